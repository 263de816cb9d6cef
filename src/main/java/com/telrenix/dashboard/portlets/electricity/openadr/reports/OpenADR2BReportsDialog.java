package com.telrenix.dashboard.portlets.electricity.openadr.reports;

import com.telrenix.dashboard.config.ConfigUtil;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDBorder;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDFixedLayout;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.dashboard.widgets.UDPopupListener;
import com.telrenix.dashboard.widgets.UDScrollPane;
import com.telrenix.dashboard.widgets.UDSpinner;
import com.telrenix.device.model.elec.IElectricityListener;
import com.telrenix.device.model.elec.oadr.AutoDRConfig;
import com.telrenix.device.model.elec.oadr.OADROpt;
import com.telrenix.device.model.elec.oadr.OADRRegistrationEvent;
import com.telrenix.device.model.elec.oadr.OADRReport;
import com.telrenix.device.model.elec.oadr.OADRReportsConfig;
import com.telrenix.device.model.elec.oadr.OADRReportsStatus;
import com.telrenix.device.model.elec.oadr.OpenADRState;
import com.telrenix.rest.UDRestResponse;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class OpenADR2BReportsDialog extends UDPopup implements UDPopupListener, ChangeListener, MouseListener, ActionListener, KeyListener, IElectricityListener {

	private JCheckBox tsEnabled = null;
	private JCheckBox tsOnChange = null;
	private UDSpinner tsMax = null;
	private UDSpinner tsMin = null;
	private UDSpinner tsDuration = null;
	private UDButton tsRegister = null;

	private JCheckBox tuEnabled = null;
	private JCheckBox tuOnChange = null;
	private UDSpinner tuMax = null;
	private UDSpinner tuMin = null;
	private UDSpinner tuDuration = null;
	private UDButton tuRegister = null;

	private JCheckBox huEnabled = null;
	private JCheckBox huOnChange = null;
	private UDSpinner huMax = null;
	private UDSpinner huMin = null;
	private UDSpinner huDuration = null;
	private UDButton huRegister = null;

	private JCheckBox registerAll = null;
	private JCheckBox includeSmartMeter = null;


	private static int DEFAULT_PANEL_WIDTH = 600;
	private static int DEFAULT_DIALOG_WIDTH = DEFAULT_PANEL_WIDTH+5;
	private static int DEFAULT_TOP_OFFSET = 5;

	private int minPeriod;
	private UDProxyDevice device = null;
	private boolean isZigbeeSEP = false;
	private boolean supportsHistory = false;
	private OADRReportsGrid reportsGrid = null;
	private UDButton refreshReports = null;

	OADRReportDetailsDialog detailsDialog = null;

	public void dispose() {
		UDControlPoint.getInstance().removeElectricityListener(this);
		super.dispose();
	}
	public OpenADR2BReportsDialog(Frame parent, Integer minPeriod) {
		super(parent, DbImages.getIcon("dialogBackground"), false, true);
		super.setAutoDisposeOnOK(false);
		setTitle(DbNLS.getString("OPEN_ADR_REPORTS_TITLE")); //$NON-NLS-1$
		setIcon(DbImages.getDialogIcon("list"));
		setSaving(DbNLS.getString("SAVE"));
		this.addPopupListener(this);
		this.minPeriod = minPeriod;
		refreshReports = UDButton.createRefreshButton(DbNLS.getString("OPEN_ADR_REFRESH_REPORTS"));
		refreshReports.putTextAtBottom();
		ops.add(refreshReports);

		//body
		setBodyBorder(null);
		getBody().setAutoscrolls(true);
		getBody().setLayout(new BorderLayout());

		JPanel components = new JPanel();
		components.setOpaque(false);
		components.setLayout(new BoxLayout(components, BoxLayout.Y_AXIS));
		ok.setEnabled(false);

		components.add(getCommonPanel());
		components.add(getTelemtryStatusPanel());
		components.add(getTelemtryUsagePanel());
		if(supportsHistory) {
			components.add(getHistoryPanel());
		}
		getBody().add(components, BorderLayout.NORTH);

		reportsGrid = new OADRReportsGrid(this);
		UDScrollPane reportsPane = new UDScrollPane(reportsGrid);
		reportsPane.addVerticalScrollBar();
		reportsPane.addHorizontalScrollBar();
		reportsPane.setBorder(UDBorder.getDefaultTitledBorder(DbNLS.getString("OPEN_ADR_REPORTS")));
		getBody().add(reportsPane, BorderLayout.CENTER);

		getBody().setPreferredSize(new Dimension(DEFAULT_PANEL_WIDTH, 700));
		getScrollPane().getViewport().setPreferredSize(new Dimension(DEFAULT_DIALOG_WIDTH, 600));
		UDControlPoint.getInstance().addElectricityListener(this);

		refreshReports.addActionListener(
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						refreshReports();
					}});
		pack();
	}
	public void actionPerformed(ActionEvent e)  {
		ok.setEnabled(true);
	}
	public void keyPressed(KeyEvent e) {
		ok.setEnabled(true);
	}
	public void keyReleased(KeyEvent e) {
	}
	public void keyTyped(KeyEvent e) {
		ok.setEnabled(true);
	}
	public void stateChanged (ChangeEvent e) {
		ok.setEnabled(true);
	}

	@Override
	public void ok() {
		OADRReportsConfig config = new OADRReportsConfig();
		config.setRegisterAll(registerAll.isSelected());
		if(isZigbeeSEP) {
			config.setIncludeSmartMeter(includeSmartMeter.isSelected());
		} else {
			config.setIncludeSmartMeter(false);
		}
		OADRReportsConfig.ReportConfig tsConfig = config.getTelemetryStatusConfig();
		OADRReportsConfig.ReportConfig tuConfig = config.getTelemetryUsageConfig();
		OADRReportsConfig.ReportConfig huConfig = config.getHistoryUsageConfig();

		if(tsConfig != null) {
			tsConfig.init(tsEnabled.isSelected(), tsOnChange.isSelected(), 
					(Integer)tsDuration.getValue(),
					(Integer)tsMin.getValue(), (Integer)tsMax.getValue());
		}
		if(tuConfig != null) {
			tuConfig.init(tuEnabled.isSelected(), tuOnChange.isSelected(), 
					(Integer)tuDuration.getValue(),
					(Integer)tuMin.getValue(), (Integer)tuMax.getValue());
		}
		if(supportsHistory && huConfig != null) {
			huConfig.init(huEnabled.isSelected(), huOnChange.isSelected(), 
					(Integer)huDuration.getValue(),
					(Integer)huMin.getValue(), (Integer)huMax.getValue());
		}
		DbUI.setHourGlass(this, true);
		UDControlPoint.firstDevice.saveSystemConfigurationFile(
				AutoDRConfig.AUTO_DR_REPORTS_CONFIG_FILE,
				config.toUDML().toString(), '\u0001');
		DbUI.setHourGlass(this, false);
		ok.setEnabled(false);
	}

	@Override
	public void cancel() {
	}

	public void refresh(boolean canRegisterOnServer) {
		device = ConfigUtil.getDevice();
		if(device==null) {
			return;
		}

		isZigbeeSEP = device.getProductInfo().isZigbeeSEPDeviceEnabled();
		includeSmartMeter.setEnabled(isZigbeeSEP);

		byte[] bytes = device.getSystemConfigurationFile(AutoDRConfig.AUTO_DR_REPORTS_CONFIG_FILE);
		if(bytes==null) {
			return;
		}

		OADRReportsConfig config = new OADRReportsConfig(new String(bytes));


		registerAll.setSelected(config.isRegisterAll());
		if(isZigbeeSEP) {
			includeSmartMeter.setSelected(config.isIncludeSmartMeter());
		}
		OADRReportsConfig.ReportConfig tsConfig = config.getTelemetryStatusConfig();
		OADRReportsConfig.ReportConfig tuConfig = config.getTelemetryUsageConfig();
		OADRReportsConfig.ReportConfig huConfig = config.getHistoryUsageConfig();

		if(tsConfig != null) {
			tsEnabled.setSelected(tsConfig.isEnabled());
			tsOnChange.setSelected(tsConfig.isOnChange());
			tsDuration.setValue(tsConfig.getDuration());
			tsMin.setValue(tsConfig.getMinPeriod());
			tsMax.setValue(tsConfig.getMaxPeriod());
		} 
		tsOnChange.setEnabled(tsConfig != null && tsConfig.isEnabled());
		tsRegister.setEnabled(tsConfig != null && tsConfig.isEnabled() && canRegisterOnServer);
		tsMin.setEnabled(tsConfig != null && tsConfig.isEnabled());
		tsMax.setEnabled(tsConfig != null && tsConfig.isEnabled());
		tsDuration.setEnabled(tsConfig != null && tsConfig.isEnabled());

		if(tuConfig != null) {
			tuEnabled.setSelected(tuConfig.isEnabled());
			tuOnChange.setSelected(tuConfig.isOnChange());
			tuDuration.setValue(tuConfig.getDuration());
			tuMin.setValue(tuConfig.getMinPeriod());
			tuMax.setValue(tuConfig.getMaxPeriod());
		} 
		tuOnChange.setEnabled(tuConfig != null && tuConfig.isEnabled());
		tuRegister.setEnabled(tuConfig != null && tuConfig.isEnabled() && canRegisterOnServer);
		tuMin.setEnabled(tuConfig != null && tuConfig.isEnabled());
		tuMax.setEnabled(tuConfig != null && tuConfig.isEnabled());
		tuDuration.setEnabled(tuConfig != null && tuConfig.isEnabled());

		if(huConfig != null && supportsHistory) {
			huEnabled.setSelected(huConfig.isEnabled());
			huOnChange.setSelected(huConfig.isOnChange());
			huDuration.setValue(huConfig.getDuration());
			huMin.setValue(huConfig.getMinPeriod());
			huMax.setValue(huConfig.getMaxPeriod());
		} 
		if(supportsHistory) {
			huOnChange.setEnabled(huConfig != null && huConfig.isEnabled());
			huRegister.setEnabled(huConfig != null && huConfig.isEnabled() && canRegisterOnServer);
			huMin.setEnabled(huConfig != null && huConfig.isEnabled());
			huMax.setEnabled(huConfig != null && huConfig.isEnabled());
			huDuration.setEnabled(huConfig != null && huConfig.isEnabled());
		}

		ok.setEnabled(false);
		refreshReports();
	}

	private void refreshReports() {
		Thread t = new Thread() {
			public void run() {
				UDProxyDevice device = ConfigUtil.getDevice();
				if(device==null) {
					return;
				}
				DbUI.setHourGlass(reportsGrid, true);
				// one refresh at a time, so an older answer is never shown over a newer one
				synchronized (reportsGrid) {
					UDRestResponse response = device.submitRESTRequest("/rest/oadr/report/status");
					if(response != null && response.isSucceeded()) {
						OADRReportsStatus reportsStatus = new OADRReportsStatus(response.getBody());
						reportsGrid.refresh(reportsStatus);
					}
				}
				DbUI.setHourGlass(reportsGrid, false);
			}
		};
		t.start();		
	}
	private JCheckBox createCheckBox(String label) {
		JCheckBox cb = new JCheckBox(DbNLS.getString(label));
		cb.setToolTipText(DbNLS.getString(label + "_TT"));
		cb.setOpaque(false);
		cb.addActionListener(this);
		return cb;
	}
	private void updateRegisterButton(UDButton button, boolean state) {
		button.setText(state ? DbNLS.getString("OPEN_ADR_UNREGISTER_REPORT") :
			DbNLS.getString("OPEN_ADR_REGISTER_REPORT"));
		button.setToolTipText(state ? DbNLS.getString("OPEN_ADR_UNREGISTER_REPORT_TT") :
			DbNLS.getString("OPEN_ADR_REGISTER_REPORT_TT"));
		button.setIcons(state ? "remove" : "edit");
	}
	private JPanel makeReportPanel(JCheckBox enabled, JCheckBox onChange,
			UDSpinner duration,  UDSpinner minPeriodSpinner,  UDSpinner maxPeriodSpinner, 
			UDButton registerButton,
			String panelTitle) {

		enabled.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						duration.setEnabled(enabled.isSelected());
						maxPeriodSpinner.setEnabled(enabled.isSelected());
						minPeriodSpinner.setEnabled(enabled.isSelected());
						onChange.setEnabled(enabled.isSelected());
						registerButton.setEnabled(enabled.isSelected());
						ok.setEnabled(true);
					}
				});

		registerButton.putTextOnRight();
		updateRegisterButton(registerButton, false);

		SpinnerNumberModel model = new SpinnerNumberModel(0, 
				0, OADRReportsConfig.MAX_DURATION, 1);
		model.addChangeListener(this);
		SpinnerNumberModel maxModel = new SpinnerNumberModel(minPeriod, 
				minPeriod, OADRReportsConfig.MAX_PERIOD, 1);
		maxModel.addChangeListener(this);
		SpinnerNumberModel minModel = new SpinnerNumberModel(minPeriod, 
				minPeriod, OADRReportsConfig.MAX_PERIOD, 1);
		minModel.addChangeListener(this);

		duration.setModel(model);
		duration.setToolTipText(DbNLS.getString("OPEN_ADR_REPORT_DURATION_TT"));
		duration.addChangeListener(this);

		maxPeriodSpinner.setModel(maxModel);
		maxPeriodSpinner.setToolTipText(DbNLS.getString("OPEN_ADR_REPORT_MAX_PERIOD_TT"));
		maxPeriodSpinner.addChangeListener(this);

		minPeriodSpinner.setModel(minModel);
		minPeriodSpinner.setToolTipText(DbNLS.getString("OPEN_ADR_REPORT_MIN_PERIOD_TT"));
		minPeriodSpinner.addChangeListener(this);

		JPanel panel = new JPanel();
		panel.setOpaque(false);
		UDFixedLayout layout = new UDFixedLayout(panel);
		layout.setHeight(DEFAULT_TOP_OFFSET);
		layout.nextLine(panel);


		layout.resetHeight();

		final int LW = 100;
		final int STRUT = 10;
		final int SPINNER_WIDTH = 65;
		layout.add(enabled, LW);
		layout.nextLine(panel);
		layout.add(onChange, LW);
		layout.add(Box.createHorizontalStrut(75), 75);
		layout.add(registerButton, LW);
		layout.nextLine(panel);
		layout.add(new JLabel(DbNLS.getString("OPEN_ADR_REPORT_DURATION")), LW);
		layout.add(duration, SPINNER_WIDTH);
		layout.add(Box.createHorizontalStrut(STRUT), STRUT);
		layout.add(new JLabel(DbNLS.getString("OPEN_ADR_REPORT_MAX_PERIOD")), LW);
		layout.add(maxPeriodSpinner, SPINNER_WIDTH);
		layout.add(Box.createHorizontalStrut(STRUT), STRUT);
		layout.add(new JLabel(DbNLS.getString("OPEN_ADR_REPORT_MIN_PERIOD")), LW);
		layout.add(minPeriodSpinner, SPINNER_WIDTH);
		panel.setBorder(UDBorder.getDefaultTitledBorder(panelTitle));
		layout.nextLine(panel);
		panel.setMaximumSize(new Dimension(OpenADR2BReportsDialog.DEFAULT_PANEL_WIDTH, layout.getTotalHeight()+10));
		panel.setPreferredSize(new Dimension(OpenADR2BReportsDialog.DEFAULT_PANEL_WIDTH, layout.getTotalHeight()+10));

		return panel;
	}
	private JPanel getCommonPanel() {

		registerAll = createCheckBox("OPEN_ADR_REPORT_REGISTER_ALL");

		JPanel panel = new JPanel();
		panel.setOpaque(false);
		UDFixedLayout layout = new UDFixedLayout(panel);
		layout.setHeight(DEFAULT_TOP_OFFSET);
		layout.nextLine(panel);


		layout.resetHeight();

		final int LW = 100;
		layout.add(registerAll, LW);
		includeSmartMeter = createCheckBox("OPEN_ADR_REPORT_INCLUDE_SMART_METER");
		layout.add(includeSmartMeter, DEFAULT_PANEL_WIDTH/2);
		layout.nextLine(panel);
		panel.setBorder(UDBorder.getDefaultTitledBorder(DbNLS.getString("OPEN_ADR_REPORT_COMMON_TITLE")));
		panel.setMaximumSize(new Dimension(OpenADR2BReportsDialog.DEFAULT_PANEL_WIDTH, layout.getTotalHeight()+10));
		panel.setPreferredSize(new Dimension(OpenADR2BReportsDialog.DEFAULT_PANEL_WIDTH, layout.getTotalHeight()+10));

		return panel;
	}

	private JPanel getTelemtryStatusPanel() {
		tsRegister = new UDButton();
		tsRegister.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						UDProxyDevice device = ConfigUtil.getDevice();
						if(device==null) {
							return;
						}
						DbUI.setHourGlass(tsRegister, true);
						device.submitRESTRequest(registerAll.isSelected() ? "/rest/oadr/report/register?type=all" : "/rest/oadr/report/register?type=status");
						DbUI.setHourGlass(tsRegister, false);
					}});

		tsEnabled = createCheckBox("OPEN_ADR_ENABLED");
		tsOnChange = createCheckBox("OPEN_ADR_REPORT_ON_CHANGE");

		tsMax = new UDSpinner();
		tsMin = new UDSpinner();
		tsDuration = new UDSpinner();

		return makeReportPanel(tsEnabled, tsOnChange,
				tsDuration, tsMin, tsMax,
				tsRegister, DbNLS.getString("OPEN_ADR_TELEMETRY_STATUS_REPORT"));
	}
	private JPanel getTelemtryUsagePanel() {

		tuRegister = new UDButton();
		tuRegister.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						UDProxyDevice device = ConfigUtil.getDevice();
						if(device==null) {
							return;
						}
						DbUI.setHourGlass(tuRegister, true);
						device.submitRESTRequest(registerAll.isSelected() ? "/rest/oadr/report/register?type=all" : "/rest/oadr/report/register?type=usage");
						DbUI.setHourGlass(tuRegister, false);
					}});

		tuEnabled = createCheckBox("OPEN_ADR_ENABLED");
		tuOnChange = createCheckBox("OPEN_ADR_REPORT_ON_CHANGE");

		tuMax = new UDSpinner();
		tuMin = new UDSpinner();
		tuDuration = new UDSpinner();

		return makeReportPanel(tuEnabled, tuOnChange,
				tuDuration, tuMin, tuMax,
				tuRegister,  DbNLS.getString("OPEN_ADR_TELEMETRY_USAGE_REPORT"));
	}
	private JPanel getHistoryPanel() {
		huRegister = new UDButton();
		huRegister.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						UDProxyDevice device = ConfigUtil.getDevice();
						if(device==null) {
							return;
						}
						DbUI.setHourGlass(huRegister, true);
						device.submitRESTRequest(registerAll.isSelected() ? "/rest/oadr/report/register?type=all" : "/rest/oadr/report/register?type=history");
						DbUI.setHourGlass(huRegister, false);
					}});

		huEnabled = createCheckBox("OPEN_ADR_ENABLED");
		huOnChange = createCheckBox("OPEN_ADR_REPORT_ON_CHANGE");

		huMax = new UDSpinner();
		huMin = new UDSpinner();
		huDuration = new UDSpinner();
		return makeReportPanel(huEnabled, huOnChange,
				huDuration, huMin, huMax,
				huRegister,  DbNLS.getString("OPEN_ADR_HISTORY_REPORT"));
	}
	@Override
	public void mouseClicked(MouseEvent e) {
		if(e.getSource() == reportsGrid) {
			OADRReport report = reportsGrid.getReport();
			if(detailsDialog == null) {
				detailsDialog = new OADRReportDetailsDialog(DbUI.getWindow());
			}
			detailsDialog.setModal(true);
			detailsDialog.refresh(report);
			detailsDialog.showAt(reportsGrid, -10, -10);
		}
	}
	@Override
	public void mouseEntered(MouseEvent e) {
	}
	@Override
	public void mouseExited(MouseEvent e) {
	}
	@Override
	public void mousePressed(MouseEvent e) {
	}
	@Override
	public void mouseReleased(MouseEvent e) {
	}
	@Override
	public void onOpenADRError() {
	}
	@Override
	public void onOpenADRStatus(OpenADRState status) {
	}
	@Override
	public void onFYPError() {
	}
	@Override
	public void onFYPStatus(boolean enabled) {
	}
	@Override
	public void onOADRRegistrationChanged(OADRRegistrationEvent event) {
	}
	@Override
	public void onOADRReportChanged(OADRReport newReport) {
		if(newReport == null) {
			return;
		}
		refreshReports();
		for(int i=0; i<reportsGrid.getRowCount(); i++) {
			OADRReport report = reportsGrid.getReport(i);
			if(report.equals(newReport)) {
				newReport.setProperties(report.getProperties());
				reportsGrid.setReport(i, newReport);
				break;
			}
		}
		if(detailsDialog == null) {
			return;
		}
		OADRReport report = detailsDialog.getReport();
		if(report == null) {
			detailsDialog.refresh(newReport);
		} else if(report.equals(newReport)) {
			detailsDialog.refresh(newReport);
		}
	}
	@Override
	public void onOADROptChanged(OADROpt opt) {
	}

}
