package com.telrenix.dashboard.portlets.electricity.openadr;

import com.telrenix.dashboard.modules.InetModuleSettings;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDSpinner;
import com.telrenix.device.model.elec.oadr.AutoDRConfig;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SpinnerNumberModel;

/**
 * The OpenADR settings: the server (URL, user and password), how often it is polled, the
 * evaluation interval, the OpenADR 2.0 profile (compliance A or B) and whether devices are put
 * back after an event. Kept in the controller's AutoDR file.
 */
@SuppressWarnings("serial")
public class OpenADRSettings extends InetModuleSettings {

	private UDSpinner evaluationInterval;
	private JComboBox compliance;
	private JCheckBox revert;
	private AutoDRConfig config = null;

	public OpenADRSettings(Frame parent) {
		super(parent, DbNLS.getString("OPEN_ADR_SETTINGS_TT"), "openADR", true, false);
		getBody().setPreferredSize(new Dimension(370, 275));
		pack();
	}

	@Override
	public void makeGUI() {
	}

	@Override
	public void makeSubGUI() {
		fx.nextLine(getBody());
		indent();
		fx.add(new JLabel(DbNLS.getString("OPEN_ADR_EVALUATION_INTERVAL")), 150);
		evaluationInterval = new UDSpinner(new SpinnerNumberModel(60, 1, 65536, 1));
		evaluationInterval.addChangeListener(okActivator);
		fx.add(evaluationInterval, 75);

		fx.nextLine(getBody());
		indent();
		fx.add(new JLabel(DbNLS.getString("OPEN_ADR_COMPLIANCE")), 150);
		compliance = new JComboBox(new String[] { "A", "B" });
		compliance.addActionListener(okActivator);
		fx.add(compliance, 75);

		fx.nextLine(getBody());
		indent();
		revert = getCheckBox(DbNLS.getString("OPEN_ADR_REVERT"));
		revert.addActionListener(okActivator);
		fx.add(revert, 300);
	}

	@Override
	public void updateUI() {
		super.updateUI();
		evaluationInterval.setEnabled(enabled.isSelected());
		compliance.setEnabled(enabled.isSelected());
		revert.setEnabled(enabled.isSelected());
	}

	/** Reads the AutoDR file; without one the defaults are shown. */
	@Override
	public void refresh() {
		UDProxyDevice device = device();
		if (device == null)
			return;
		byte[] file = device.getSystemConfigurationFile(AutoDRConfig.AUTO_DR_CONFIG_FILE);
		config = new AutoDRConfig(file == null ? null : new String(file));
		enabled.setSelected(config.Enabled);
		url.setText(config.URL);
		userid.setText(config.UserId);
		password.setText(config.Password);
		pollingInterval.setValue(config.PollingInterval);
		evaluationInterval.setValue(config.EvaluationInterval);
		compliance.setSelectedItem(config.isComplianceA() ? "A" : "B");
		revert.setSelected(config.revert);
		updateUI();
		ok.setEnabled(false);
	}

	/** Writes the AutoDR file; what the dialog doesn't show (the registration) is kept. */
	@Override
	public void ok() {
		UDProxyDevice device = device();
		if (device == null || config == null)
			return;
		config.Enabled = enabled.isSelected();
		config.URL = url.getText();
		config.UserId = userid.getText();
		config.Password = new String(password.getPassword());
		config.PollingInterval = (Integer) pollingInterval.getValue();
		config.EvaluationInterval = (Integer) evaluationInterval.getValue();
		config.Compliance = (String) compliance.getSelectedItem();
		config.revert = revert.isSelected();
		DbUI.setHourGlass(this, true);
		device.saveSystemConfigurationFile(AutoDRConfig.AUTO_DR_CONFIG_FILE, config.toDIML().toString(), '\u0001');
		DbUI.setHourGlass(this, false);
	}

	@Override
	public void cancel() {
	}

	/** The controller, or null when it can't be talked to. */
	private static UDProxyDevice device() {
		UDProxyDevice device = UDControlPoint.firstDevice;
		return device != null && device.isCommunicatable() ? device : null;
	}
}
