/*
 * Builds a thermostat properties view with a single fan toggle button, and sends fan and setpoint
 * commands for Insteon, RCS and Z-Wave thermostats. getDeviceProperties must run before refresh or
 * update, since both reach the button through fanOn. The button text names the action a click will
 * take, so actionPerformed picks the command by that text. setFan disables the button until a
 * later refresh or CLIFS update enables it again. Setpoints for Insteon nodes are doubled before
 * sending, the reverse of InsteonThermostatPanel.getTempVal.
 */
package com.telrenix.dashboard;

import com.udi.insteon.client.InsteonNLS;
import com.udi.insteon.client.InsteonOps;
import com.telrenix.dashboard.portlets.device.DevicePanel;
import com.telrenix.dashboard.portlets.device.RCSDriver;
import com.telrenix.dashboard.portlets.device.ThermostatPanelPropertiesBase;
import com.telrenix.dashboard.portlets.device.ZWaveDriver;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.widgets.UDOpsButton;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class InsteonThermostatPropertiesPanel extends ThermostatPanelPropertiesBase  implements ActionListener {

	/**
	 * Each array holds a label key and an Insteon CLIFS code; RCS and Z-Wave use the codes from
	 * their own drivers.
	 */
	private static String[] FAN_ON_COMMAND = {"T_FAN_ON", "7"};
	private static String[] FAN_AUTO_COMMAND = {"T_FAN_AUTO", "8"};
	/**
	 * The fan button is 200 wide and 20 pixels taller than the fan icon.
	 */
	private static Dimension FAN_DIMENSION = new Dimension (200,DbImages.fanOn.getIconHeight()+20);

	UDOpsButton fanOn;
	
	public InsteonThermostatPropertiesPanel(Frame f, UDNode node, DevicePanel parent, boolean showFavsCtrls) {
		super(f, node, parent, showFavsCtrls);
		cancel.setVisible(true);
	}

	@Override
	public JPanel getDeviceProperties() {		
		// The button starts labeled to turn the fan on, and refresh relabels it once the node's
		// CLIFS is known.
		fanOn = new UDOpsButton(DbNLS.getString(FAN_ON_COMMAND[0]), DbNLS.getString("T_FAN_ON_TT"),
				DbImages.fanOn, DbImages.fanDown);
		fanOn.setPreferredSize(FAN_DIMENSION);
		fanOn.addActionListener(this);

		JPanel p = new JPanel ();
		p.setOpaque(false);
		p.add(fanOn);

		// The fan row is appended after the base panel's properties.
		JPanel pp = super.getDeviceProperties();
		pp.setOpaque(false);
		pp.add(p);
		
		return pp;
	}
	
	public static boolean isFanOn(UDNode node, Object val) {
		
		if((ZWaveDriver.isZWaveThermostat(node))) {
			return ZWaveDriver.isFanOn((String)val);
		}
		if(RCSDriver.isRCSThermostat(node)) {
			return RCSDriver.isFanOn((String)val);
		}
		// For Insteon, 0 or 8 means auto and 255 or 7 means on; any other value counts as not on.
		if(val.equals("0") || val.equals(FAN_AUTO_COMMAND[1])) return false;
		if(val.equals("255") || val.equals( FAN_ON_COMMAND[1])) return true;
		
		return false;
		
	}
	
	@Override
	public void refresh() {		
		// Actions missing from the node are skipped, so the values already shown stay as they are.
		String fs = getNode().getAction("CLIFS");
		if(fs!=null) {
			if(isFanOn(getNode(), fs)) {
				onFanOn();
			} else {
				onFanAuto();
			}
		}
		String spval = getNode().getAction("CLISPH");
		if(spval!=null) {
			onHeatSetpoint(InsteonThermostatPanel.getTempVal(getNode(),spval));
		}

		spval = getNode().getAction("CLISPC");
		if(spval!=null) {
			onCoolSetpoint(InsteonThermostatPanel.getTempVal(getNode(),spval));
		}
	}
	
	@Override
	public void update (UDControl control, Object value, ImageIcon ic) {
		if(control.name.equals("CLIFS")) {
			if(isFanOn(getNode(), value)) {
				onFanOn();
			} else {
				onFanAuto();
			}
		}
	}
	
	@Override
	public void setCoolSetpoint(int val) {
		UDProxyDevice firstDevice = UDControlPoint.firstDevice;
		if(firstDevice == null || !firstDevice.isCommunicatable())
			return;
		// Values for Insteon nodes are doubled, so 72 is sent as 144, while RCS and Z-Wave get
		// them unchanged; the request runs on the calling thread, unlike setFan.
		if(!RCSDriver.isRCSThermostat(getNode()) && !ZWaveDriver.isZWaveThermostat(getNode())) {
			val *= 2;
		}
		firstDevice.submitRequest("CLISPC", Integer.toString(val), getNode().address);
	}
	@Override
	public void setHeatSetpoint(int val) {
		UDProxyDevice firstDevice = UDControlPoint.firstDevice;
		if(firstDevice == null || !firstDevice.isCommunicatable())
			return;
		if(!RCSDriver.isRCSThermostat(getNode()) && !ZWaveDriver.isZWaveThermostat(getNode())) {
			val *= 2;
		}
		firstDevice.submitRequest("CLISPH", Integer.toString(val), getNode().address);
	}

	/**
	 * While the fan is on, the button offers auto, and the other way round.
	 */
	private void onFanOn() {
		fanOn.setEnabled(true);
		fanOn.setToolTipText(DbNLS.getString("T_FAN_AUTO_TT"));
		fanOn.setText(DbNLS.getString(FAN_AUTO_COMMAND[0]));		
	}
	private void onFanAuto() {
		fanOn.setEnabled(true);
		fanOn.setToolTipText(DbNLS.getString("T_FAN_ON_TT"));
		fanOn.setText(DbNLS.getString(FAN_ON_COMMAND[0]));		
	}

	public void setFan(final String actionCommand) {
		
		fanOn.setEnabled(false);

		Thread t = new Thread() {			
			public void run() {

				UDProxyDevice firstDevice = UDControlPoint.firstDevice;

				if (firstDevice == null || !firstDevice.isCommunicatable()) {
					return;
				}

				firstDevice.submitRequest("CLIFS", actionCommand, getNode().address);
			}
		};
		t.start();		
	}


	@Override
	public void actionPerformed(ActionEvent e) {
		if(ZWaveDriver.isZWaveThermostat(getNode())) {
			// The text is matched against the localized T_FAN_ON label, so this lookup and
			// onFanAuto's label must give the same string.
			if(fanOn.getText().equals(DbNLS.getString("T_FAN_ON"))) {
				setFan(ZWaveDriver.FAN_ON_COMMAND[1]);
			} else {
				setFan(ZWaveDriver.FAN_AUTO_COMMAND[1]);
			}
		} else if(RCSDriver.isRCSThermostat(getNode()))  {
			if(fanOn.getText().equals(DbNLS.getString("T_FAN_ON"))) {
				setFan(RCSDriver.FAN_ON_COMMAND[1]);
			} else {
				setFan(RCSDriver.FAN_AUTO_COMMAND[1]);
			}
		} else {
			if(fanOn.getText().equals(DbNLS.getString("T_FAN_ON"))) {
				setFan(FAN_ON_COMMAND[1]);
			} else {
				setFan(FAN_AUTO_COMMAND[1]);
			}
		}
	}

	@Override
	public String getNodeDescription() {
		return InsteonNLS.getDeviceDescription(getNode().type);		
	}

	@Override
	public String getFormattedNodeAddress() {
		return InsteonOps.getFormattedInsteonAddress(getNode().address);
	}
}
