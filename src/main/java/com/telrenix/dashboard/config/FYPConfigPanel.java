/*
 * A dialog that edits the device's FYP configuration file: an enable box, a polling interval and a
 * URL. The constructor builds the controls and loads the current file through refresh on a
 * background thread. Any edit enables OK through the shared listener, and ok writes a new
 * FYPConfig back to the device.
 */
package com.telrenix.dashboard.config;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDFixedLayout;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.dashboard.widgets.UDPopupListener;
import com.telrenix.dashboard.widgets.UDSpinner;
import com.telrenix.dashboard.widgets.UDTextField;
import com.telrenix.device.model.elec.FYPConfig;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FYPConfigPanel extends UDPopup implements UDPopupListener {

	/**
	 * Any key, checkbox or spinner change marks the form as edited by enabling OK; toggling the
	 * checkbox also switches the URL and interval fields on or off.
	 */
	private class FYPConfigListener implements KeyListener, ActionListener, ChangeListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			ok.setEnabled(true);
			
			if (e.getSource() == enabled) {
				updateFYPSettings(enabled.isSelected());
			}
		}

		@Override
		public void keyPressed(KeyEvent e) {
			ok.setEnabled(true);
			
		}

		@Override
		public void keyReleased(KeyEvent e) {
		}

		@Override
		public void keyTyped(KeyEvent e) {
			ok.setEnabled(true);
			
		}

		@Override
		public void stateChanged(ChangeEvent e) {
			ok.setEnabled(true);
			
			
		}
	}
	
	JCheckBox enabled;
	UDSpinner pollingInterval;
	UDTextField url;
	
	FYPConfigListener nc = null;
	public FYPConfigPanel(Frame parent) {
		super(parent, DbImages.getIcon("dialogBackground"), false);
		UDProxyDevice device = ConfigUtil.getDevice();
		// If no device is online, the constructor stops here, leaving the controls null and the
		// dialog empty.
		if (device == null) return;
				
		addPopupListener(this);
		setIcon(DbImages.getDialogIcon("electricity"));
		setTitle(DbNLS.getString("FYP_MENU_TITLE"));

		UDFixedLayout layout = new UDFixedLayout(getBody());
		getBody().setPreferredSize(new Dimension(700, 125));
		
		nc = new FYPConfigListener();		
		
		enabled = new JCheckBox(DbNLS.getString("ENABLED"));
		enabled.setOpaque(false);
		enabled.addActionListener(nc);
		layout.add(enabled, 75);
		
		layout.nextLine(getBody());
		// The interval may range from 1 to 65536, and 60 is shown until the device file has been
		// read.
		SpinnerNumberModel pollingIntervalModel = new SpinnerNumberModel();
		pollingIntervalModel.setMinimum(1);
		pollingIntervalModel.setMaximum(65536);
		pollingIntervalModel.setValue(60);
		pollingIntervalModel.addChangeListener(nc);
		
		pollingInterval = new UDSpinner(pollingIntervalModel);
		layout.add(new JLabel(DbNLS.getString("POLLING_INTERVAL")), 150);
		layout.add(pollingInterval, 65);
		
		layout.nextLine(getBody());
		JLabel urlLabel = new JLabel(DbNLS.getString("MODULE_URL"));				
		url = new UDTextField(50);
		url.addKeyListener(nc);
		
		layout.add(urlLabel, 150);
		layout.add(url, 450);
		
		new Thread() {
			@Override
			public void run() {
				DbUI.setHourGlass(FYPConfigPanel.this, true);
				refresh();
				// Leaves OK disabled after loading, which also covers the default-URL path, where
				// refresh does not disable it.
				ok.setEnabled(false);
				DbUI.setHourGlass(FYPConfigPanel.this, false);
			}
		}.start();	
				
		setSaving(DbNLS.getString("SAVE"));
		pack();
	}

	@Override
	public void cancel() {
		
	}

	@Override
	public void ok() {
		
		setAutoDisposeOnOK(true);
		UDProxyDevice device = ConfigUtil.getDevice();
		if (device == null) return;	
		
		// When FYP is enabled and the URL is empty, ok returns without saving; a disabled config
		// is saved whatever the URL holds.
		if (enabled.isSelected() && (url.getText() == null || url.getText().equals(""))) {
			return;
		}		
		
		FYPConfig config = new FYPConfig(url.getText(), ((Integer) pollingInterval.getValue()).intValue(), enabled.isSelected());
				
		DbUI.setHourGlass(this, true);
		// The config is serialized with toDIML and written under FYP_CONFIG_FILE, with the hour
		// glass shown during the call.
		device.saveSystemConfigurationFile(FYPConfig.FYP_CONFIG_FILE, config.toDIML().toString(), (char)0x01	);
		DbUI.setHourGlass(this, false);
	}

	/**
	 * If the device returns the FYP file, fills the controls from the parsed FYPConfig. Otherwise
	 * it shows the default URL with the fields disabled and the checkbox left as it was.
	 */
	public void refresh() {
		UDProxyDevice device = ConfigUtil.getDevice();
		if (device == null) return;

		byte[] data = device.getSystemConfigurationFile(FYPConfig.FYP_CONFIG_FILE);
				
		FYPConfig config = null;
		
		if (data != null) {				
				config = new FYPConfig(new String(data));
				updateFYPSettings(config.Enabled);
				
				enabled.setSelected(config.Enabled);
				url.setText(config.URL);
				pollingInterval.setValue(config.PollingInterval);
				
				// Cleared after the spinner is set, because that change fires stateChanged, which
				// enables OK.
				ok.setEnabled(false);
				return;
		} else {	
			url.setText(FYPConfig.FLEX_YOUR_POWER_URL);
			updateFYPSettings(false);			
		} 
		
	}
	
	private void updateFYPSettings(boolean enabled) {
		url.setEnabled(enabled);
		pollingInterval.setEnabled(enabled);
	}
}
