/*
 * Builds a properties panel for an energy-monitor node whose controls each send one setting
 * straight to the device through EMonRequestProcessor, rather than collecting edits for a single
 * save. getDeviceProperties creates the widgets and wires their listeners. refresh then runs init
 * on a new thread, which fetches the node's configuration over REST, parses it into EM3Config and
 * loads the values into those widgets. init therefore needs getDeviceProperties to have run first,
 * since it uses the fields that method creates. The bottom button row is rebuilt with reset kWh
 * and reset pulse buttons, plus a reboot action on ok for non-relay nodes.
 */
package com.telrenix.dashboard.portlets.device.em3;

import com.telrenix.dashboard.config.ConfigUtil;
import com.telrenix.dashboard.portlets.device.DevicePanel;
import com.telrenix.dashboard.portlets.device.DevicePropertiesPanelBase;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.widgets.UDBorder;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDLabel;
import com.telrenix.dashboard.widgets.UDSpinner;
import com.telrenix.dashboard.widgets.UDWidget;
import com.telrenix.dashboard.widgets.WidgetChangeListener;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.elec.EMonitorCommands;
import com.telrenix.device.model.em3.EM3Config;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.rest.UDRestResponse;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class EM3OptionDialog extends DevicePropertiesPanelBase implements
		WidgetChangeListener, ChangeListener {

	private static final long serialVersionUID = -4597296813093806380L;

	/**
	 * Bounds for every integer interval spinner; with a step of 1 their values stay whole numbers
	 * from 1 to 65535.
	 */
	public static	int 	MIN_INTERVAL = 1;
	public static	int 	MAX_INTERVAL = 65535;	
	public static	int 	MIN_TRIGGER = 1;
	public static	int 	MAX_TRIGGER = 65535;	
	private UDSpinner powerReportInterval;
	private UDSpinner voltageReportInterval;
	private UDSpinner tempReportInterval;
	private UDSpinner pulseReportInterval;
	private UDSpinner powerStorageInterval;
	private UDSpinner pulseStorageInterval;
	private UDSpinner pulseCountFactor;
	/**
	 * Range and default for the pulse count factor spinner, whose step is 0.001.
	 */
	public static	double 		MIN_PULSE_COUNT_FACTOR = 0.0001;
	public static	double 		MAX_PULSE_COUNT_FACTOR = 1000;
	public static	double 		DEFAULT_PULSE_COUNT_FACTOR = 1;
	
	private JCheckBox debug;
	private JCheckBox realtime;
	private JComboBox tempUnit;
	private JCheckBox kyzMode;

	private UDButton resetKWH;
	private UDButton resetPulse;

	/**
	 * Choices for the temperature unit combo box. init selects one by the text from
	 * cfg.getTempUnit(); since the combo box is not editable, text matching neither entry leaves
	 * the selection unchanged.
	 */
	private static String[] tempUnits = {
		"C", "F"
	};
	
	/**
	 * Node passed at construction; the pulse factor and reset listeners use this field, while the
	 * other listeners call getNode().
	 */
	private UDNode node;
	public EM3OptionDialog(Frame parent, UDNode node, DevicePanel panel, boolean modal) {
		super(parent, node, panel, false, modal);
		this.node = node;
		this.cancel.setText("Close");
	}
	
	@Override
	public void refresh() {
		// init performs a REST round trip, so it runs on its own thread rather than the caller's;
		// its widget updates therefore happen off the Swing event thread.
		new Thread() {
			@Override
			public void run() {
				init();
			}
		}.start();
	}
	
	/**
	 * Returns early without touching ok when there is no device or the request fails. Once a
	 * response succeeds, ok is enabled even if parsing or loading throws.
	 */
	public void init() {
		UDProxyDevice proxy = ConfigUtil.getDevice();
		if(proxy == null)
			return;
		UDRestResponse response = proxy.submitRESTRequest(EMonitorCommands.getConfigCommand(getNode()));
		if(response == null || !response.isSucceeded())
			return;
		try {
			// Any exception here is swallowed, so fields set before the failure keep their new
			// values and later ones keep their old values.
			EM3Config cfg = new EM3Config(response.getBody());
			
			// setSelected on a check box does not fire its action listeners, so unlike the combo
			// box these need no detaching to avoid echoing values back to the device.
			debug.setSelected(cfg.isDebug());
			realtime.setSelected(cfg.isRealtime());
			kyzMode.setSelected(cfg.isKyzMode());

			// detach the listener so loading the current unit does not send it back to the device
			ActionListener actionListener[] = tempUnit.getActionListeners();
			// With no listener registered, this indexing throws and the catch below skips every
			// later field.
			ActionListener temp = actionListener[0];
			tempUnit.removeActionListener(temp);
			tempUnit.setSelectedItem(cfg.getTempUnit());
			tempUnit.addActionListener(temp);

			// These only change the displayed numbers; each interval reaches the device only when
			// its save button is pressed.
			powerReportInterval.setValue(cfg.getPowerReportInterval());
			voltageReportInterval.setValue(cfg.getVoltageReportInterval());
			tempReportInterval.setValue(cfg.getTempReportInterval());			
			pulseReportInterval.setValue(cfg.getPulseReportInterval());
			powerStorageInterval.setValue(cfg.getPowerStorageInterval());
			pulseStorageInterval.setValue(cfg.getPulseStorageInterval());
			pulseCountFactor.setValue(cfg.getPulseCountFactor());
		} catch(Exception e) {
		}
		ok.setEnabled(true);
	}

	/**
	 * Both listener interfaces have empty bodies here; changes flow through the action listeners
	 * set up in getDeviceProperties.
	 */
	@Override
	public void widgetChanged(UDWidget widget) {
	}

	@Override
	public JPanel getDeviceProperties() {
		// Each interval spinner shows MIN_INTERVAL until init loads the device's value.
		this.powerReportInterval = new UDSpinner(new SpinnerNumberModel(1, MIN_INTERVAL, MAX_INTERVAL, 1));
		this.powerReportInterval.setValue(MIN_INTERVAL);

		this.voltageReportInterval = new UDSpinner(new SpinnerNumberModel(1, MIN_INTERVAL, MAX_INTERVAL, 1));
		this.voltageReportInterval.setValue(MIN_INTERVAL);

		this.tempReportInterval = new UDSpinner(new SpinnerNumberModel(1, MIN_INTERVAL, MAX_INTERVAL, 1));
		this.tempReportInterval.setValue(MIN_INTERVAL);

		this.pulseReportInterval = new UDSpinner(new SpinnerNumberModel(1, MIN_INTERVAL, MAX_INTERVAL, 1));
		this.pulseReportInterval.setValue(MIN_INTERVAL);
		
		this.powerStorageInterval = new UDSpinner(new SpinnerNumberModel(1, MIN_INTERVAL, MAX_INTERVAL, 1));
		this.powerStorageInterval.setValue(MIN_INTERVAL);
		
		this.pulseStorageInterval = new UDSpinner(new SpinnerNumberModel(1, MIN_INTERVAL, MAX_INTERVAL, 1));
		this.pulseStorageInterval.setValue(MIN_INTERVAL);		
		
		this.pulseCountFactor = new UDSpinner(new SpinnerNumberModel(DEFAULT_PULSE_COUNT_FACTOR, MIN_PULSE_COUNT_FACTOR, MAX_PULSE_COUNT_FACTOR, 0.001));
		// Shows the default factor of 1 until init loads the device's value.
		this.pulseCountFactor.setValue(DEFAULT_PULSE_COUNT_FACTOR);		

		this.debug = new JCheckBox(UDDriversNLS.getString("DEBUG_MODE"));
		this.debug.setOpaque(false);		

		this.realtime = new JCheckBox(UDDriversNLS.getString("REALTIME_MODE"));
		this.realtime.setOpaque(false);				

		this.tempUnit = new JComboBox(EM3OptionDialog.tempUnits);
		this.tempUnit.setOpaque(false);				
		
		this.kyzMode = new JCheckBox(UDDriversNLS.getString("KYZ_MODE"));
		this.kyzMode.setOpaque(false);				

		// Without a device, no layout or listeners are built and null is returned, although the
		// widgets above already exist.
		UDProxyDevice device = ConfigUtil.getDevice();
		if(device == null)
			return null;
 		// Captured so the anonymous listeners can pass the dialog itself to EMonRequestProcessor.
 		final EM3OptionDialog dialog = this;
		JPanel optPanel = new JPanel();
		optPanel.setOpaque(false);
		// This panel receives five components. When the row count is nonzero, GridLayout ignores
		// the column count and uses as many columns as needed, so all five sit on one row.
		optPanel.setLayout(new GridLayout(1, 3));
		// Each toggle sends its new state to the device as soon as it is clicked.
		this.debug.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				EMonRequestProcessor.setDebug(dialog, device, getNode(), debug.isSelected());
			}
		} );
		
		this.realtime.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// One check box drives both requests: selecting it starts real-time reporting and
				// clearing it stops it.
				if(realtime.isSelected())
					EMonRequestProcessor.startRT(dialog, device, getNode());
				else
					EMonRequestProcessor.stopRT(dialog, device, getNode());
			}
		} );
		this.tempUnit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				EMonRequestProcessor.setTempUnit(dialog, device, getNode(), (String)tempUnit.getSelectedItem());
			}
		} );		
		this.kyzMode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				EMonRequestProcessor.setKYZMode(dialog, device, getNode(), kyzMode.isSelected());
			}
		} );		
		
		optPanel.add(debug);
		optPanel.add(realtime);
		optPanel.add(kyzMode);
		optPanel.add(new UDLabel(UDDriversNLS.getString("TEMP_UNIT")));
		optPanel.add(tempUnit);

		JPanel outerPanel = new JPanel();
		outerPanel.setOpaque(false);
		outerPanel.setLayout(new BoxLayout(outerPanel,BoxLayout.Y_AXIS));
		
		outerPanel.add(optPanel);
		
		JPanel panelTemp;
		UDButton btnTemp;
		
		panelTemp = new JPanel();
		panelTemp.setOpaque(false);
		panelTemp.setBorder(UDBorder.getDefaultTitledBorder(UDDriversNLS.getString("PW_R_INT")));
		panelTemp.add(this.powerReportInterval);
		btnTemp = UDButton.createSaveButton();
		btnTemp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// The integer after the node selects which interval is written. Going by the
				// spinner each button reads, 1 is power report, 2 voltage report, 3 temperature
				// report, 4 pulse report, 5 power storage and 6 pulse storage.
				EMonRequestProcessor.setInterval(dialog, device, getNode(), 1, (Integer)powerReportInterval.getValue());
			}} );
		panelTemp.add(btnTemp);

		outerPanel.add(panelTemp);
		
		panelTemp = new JPanel();
		panelTemp.setOpaque(false);
		panelTemp.setBorder(UDBorder.getDefaultTitledBorder(UDDriversNLS.getString("VA_R_INT")));
		panelTemp.add(this.voltageReportInterval);
		btnTemp = UDButton.createSaveButton();
		btnTemp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				EMonRequestProcessor.setInterval(dialog, device, getNode(), 2, (Integer)voltageReportInterval.getValue());
			}});		
		panelTemp.add(btnTemp);				
		
		outerPanel.add(panelTemp);
		
		panelTemp = new JPanel();
		panelTemp.setOpaque(false);
		panelTemp.setBorder(UDBorder.getDefaultTitledBorder(UDDriversNLS.getString("TEMP_R_INT")));
		panelTemp.add(this.tempReportInterval);
		btnTemp = UDButton.createSaveButton();
		btnTemp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				EMonRequestProcessor.setInterval(dialog, device, getNode(), 3, (Integer)tempReportInterval.getValue());
			}});				
		panelTemp.add(btnTemp);				
		
		outerPanel.add(panelTemp);		

		panelTemp = new JPanel();
		panelTemp.setOpaque(false);
		panelTemp.setBorder(UDBorder.getDefaultTitledBorder(UDDriversNLS.getString("PLS_R_INT")));
		panelTemp.add(this.pulseReportInterval);
		btnTemp = UDButton.createSaveButton();
		btnTemp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				EMonRequestProcessor.setInterval(dialog, device, getNode(), 4, (Integer)pulseReportInterval.getValue());
			}});				
		
		panelTemp.add(btnTemp);				
		outerPanel.add(panelTemp);
		
		panelTemp = new JPanel();
		panelTemp.setOpaque(false);
		panelTemp.setBorder(UDBorder.getDefaultTitledBorder(UDDriversNLS.getString("PLS_CNT_FACTOR")));
		panelTemp.add(this.pulseCountFactor);
		btnTemp = UDButton.createSaveButton();
		btnTemp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// the device stores the factor as an integer scaled by the pulse divider
				int newPulseCount = (int)((Double)pulseCountFactor.getValue() * (double)EM3Config.UD_DEFAULT_EMON_PULSE_DIVIDER);
				// Sent through setOption rather than setInterval, so this 4 is a separate code
				// from the pulse report interval's 4.
				EMonRequestProcessor.setOption(dialog, device, node, 4, newPulseCount);
			}});				
		panelTemp.add(btnTemp);				
		
		outerPanel.add(panelTemp);		
		
		panelTemp = new JPanel();
		panelTemp.setOpaque(false);
		panelTemp.setBorder(UDBorder.getDefaultTitledBorder(UDDriversNLS.getString("PW_S_INT")));
		panelTemp.add(this.powerStorageInterval);
		btnTemp = UDButton.createSaveButton();
		btnTemp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				EMonRequestProcessor.setInterval(dialog, device, getNode(), 5, (Integer)powerStorageInterval.getValue());
			}});				
		panelTemp.add(btnTemp);				
		
		outerPanel.add(panelTemp);				

		panelTemp = new JPanel();
		panelTemp.setOpaque(false);
		panelTemp.setBorder(UDBorder.getDefaultTitledBorder(UDDriversNLS.getString("PLS_S_INT")));
		panelTemp.add(this.pulseStorageInterval);
		btnTemp = UDButton.createSaveButton();
		btnTemp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				EMonRequestProcessor.setInterval(dialog, device, getNode(), 6, (Integer)pulseStorageInterval.getValue());
			}});				
		panelTemp.add(btnTemp);				
		
		outerPanel.add(panelTemp);	
		
		// The base class's ok and cancel buttons are removed and added back after the reset
		// buttons, so the row reads reset kWh, reset pulse, ok, close.
		ops.remove(ok);
		ops.remove(cancel);
		// Relay nodes still get ok added back to the row, but it receives no reboot label or
		// listener here.
		if(!EM3Driver.isEM3Relay(getNode())) {
			this.ok.setText(DbNLS.getString("REBOOT"));
			this.ok.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent ae) {
					EMonRequestProcessor.reboot(dialog, device, getNode());
				}
			} );	
		}
		
		this.resetKWH = UDButton.createRefreshButton(DbNLS.getString("RESET_KWH")); 
		this.resetPulse = UDButton.createRefreshButton(DbNLS.getString("RESET_PULSE"));
		this.resetKWH.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// The reset selector is 1 for the kWh counter and 8 for the pulse counter.
				EMonRequestProcessor.reset(dialog, device, node, 1);
			}
		} );
		this.resetPulse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				EMonRequestProcessor.reset(dialog, device, node, 8);
			}
		} );
		
		ops.add(this.resetKWH);
		ops.add(this.resetPulse);		
		ops.add(this.ok);
		ops.add(this.cancel);
		
		return outerPanel;		
	}

	@Override
	public void update(UDControl control, Object value, ImageIcon icon) {
	}

	@Override
	public String getNodeDescription() {
		return null;
	}

	@Override
	public String getFormattedNodeAddress() {
		return null;
	}

	@Override
	public void stateChanged(ChangeEvent event) {
	}

}
