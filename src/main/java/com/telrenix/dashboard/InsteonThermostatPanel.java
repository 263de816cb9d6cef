/*
 * Displays one thermostat node on the dashboard and sends its commands. Device events arrive
 * through update(dev, control, value), which routes each control by name. The status goes to the
 * temperature display, and setpoint, fan and calling updates go to the base panel. A mode change
 * selects the mode and then reloads setpoints from the node stored in UDControlPoint.firstDevice,
 * the same node the mode checks read. Mode and setpoint-step requests are sent on new threads, and
 * Insteon raw temperatures are halved by getTempVal before display.
 */
package com.telrenix.dashboard;

import com.udi.insteon.client.InsteonOps;
import com.telrenix.dashboard.portlets.device.DevicePropertiesPanelBase;
import com.telrenix.dashboard.portlets.device.RCSDriver;
import com.telrenix.dashboard.portlets.device.ThermostatPanel;
import com.telrenix.dashboard.portlets.device.ThermostatUtil;
import com.telrenix.dashboard.portlets.device.ZWaveDriver;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Frame;

import javax.swing.JPanel;

public class InsteonThermostatPanel extends ThermostatPanel {

	/**
	 * Each mode array pairs a localized label with its CLIMD code; index 0 is shown, and index 1
	 * is registered, compared and passed to the mode handlers.
	 */
	private static String[] OFF_COMMAND = {DbNLS.getString("OFF"), "0"};
	private static String[] AUTO_COMMAND = {DbNLS.getString("T_AUTO"), "3"};
	private static String[] HEAT_COMMAND = {DbNLS.getString("T_HEAT"), "1"}; 
	private static String[] COOL_COMMAND = {DbNLS.getString("T_COOL"), "2"}; 

	private static String[] P_AUTO_COMMAND = {DbNLS.getString("T_P_AUTO"), "5"}; 
	private static String[] P_HEAT_COMMAND = {DbNLS.getString("T_P_HEAT"), "6"}; 
	private static String[] P_COOL_COMMAND = {DbNLS.getString("T_P_COOL"), "7"}; 
	
	private static String[] FAN_ON_COMMAND = {DbNLS.getString("T_FAN_ON"), "7"}; 
	private static String[] FAN_AUTO_COMMAND = {DbNLS.getString("T_FAN_AUTO"), "8"};
	
	public InsteonThermostatPanel(Frame parent, UDNode node, boolean showFavsControl) {
		super(parent, node, showFavsControl);

		// An unknown-temperature image is used whenever the base constructor left the icon unset.
		if(super.getIcon() == null) {
			super.setIcon(DbImages.tempUnknown);
		}
		
		// Registers the seven modes in the same order as getTModes, each with its label, a key
		// string and its code.
		addThermostatMode(OFF_COMMAND[0], null, "off", OFF_COMMAND[1]);
		addThermostatMode(AUTO_COMMAND[0], null, "tAuto", AUTO_COMMAND[1]);
		addThermostatMode(HEAT_COMMAND[0], null, "tHeat", HEAT_COMMAND[1]);
		addThermostatMode(COOL_COMMAND[0], null, "tCool", COOL_COMMAND[1]);
		addThermostatMode(P_AUTO_COMMAND[0], null, "tpAuto", P_AUTO_COMMAND[1]);
		addThermostatMode(P_HEAT_COMMAND[0], null, "tpHeat", P_HEAT_COMMAND[1]);
		addThermostatMode(P_COOL_COMMAND[0], null, "tpCool", P_COOL_COMMAND[1]);

	}
	
	@Override
	public DevicePropertiesPanelBase getPropertiesPanel(boolean showFavsCtrls) {
		return new InsteonThermostatPropertiesPanel(fowner, getNode(), this, showFavsCtrls);
	}	
	
	@Override
	public void update (UDProxyDevice dev, UDControl control, Object value){
		
		// ST carries the current reading and goes to the three-argument update with no flags.
		if(control.name.equals("ST")) {
			update(value, super.getNode(), (short)0);
		} else if (control.name.equals("CLISPH")) {	
			// A heat setpoint is ignored while the stored mode is off or a cool mode; an
			// unreadable mode is -1, so the setpoint is shown.
			if(isThermostatOff() || isCoolMode()) {
				return;
			}
			String val = getTempVal(getNode(),(String)value);
			super.onHeatSetpoint(val);
		} else if (control.name.equals("CLISPC")) {	
			if(isThermostatOff() || isHeatMode()) {
				return;
			}
			String val = getTempVal(getNode(),(String)value);
			super.onCoolSetpoint(val);
		} else if (control.name.equals("CLIFS")) {	
			// Unlike the other handled controls, fan state is also passed on to
			// onPropertiesChanged.
			if(InsteonThermostatPropertiesPanel.isFanOn(getNode(), value)) {
				super.onFanState(DbImages.fan, DbNLS.getString("FAN_ON"));
			} else {
				super.onFanState(null, null);
			}
			onPropertiesChanged(control, value, null);
			return;
		} else if (control.name.equals("CLIHCS")) {
			// CLIHCS value 1 shows heating and 2 shows cooling; anything else clears the
			// indicator.
			if(value.equals("1")) {
				super.onCalling(DbImages.heating, DbNLS.getString("HEATING"));
			} else if(value.equals("2")) {
				super.onCalling(DbImages.cooling, DbNLS.getString("COOLING"));				
			} else {
				super.onCalling(null, null);				
			}
		} else if (control.name.equals("CLIMD")) {
			// Modes 3 and 5, 1 and 6, and 2 and 7 share handlers, the second of each pair being
			// the P_ variant; any other number changes nothing.
			int val = Integer.parseInt((String)value);
			if(val==0) {
				onOff(OFF_COMMAND[1]);
			} else if(val==3 || val ==5) {
				onAutoMode(val==3?AUTO_COMMAND[1]:P_AUTO_COMMAND[1]);
				// Auto reloads both setpoints and heat or cool reloads only its own; a missing
				// node or value is ignored and leaves the shown setpoint.
				try {
					UDNode node = UDControlPoint.firstDevice.nodes.get(getNode().address);
					String spval = node.getAction("CLISPC");
					onCoolSetpoint(getTempVal(getNode(),spval));
					spval = node.getAction("CLISPH");
					onHeatSetpoint(getTempVal(getNode(),spval));
				} catch(Exception E){}
			} else if(val==1 || val ==6) {
				onHeatMode(val==1?HEAT_COMMAND[1]:P_HEAT_COMMAND[1]);
				try {
					UDNode node = UDControlPoint.firstDevice.nodes.get(getNode().address);
					String spval = node.getAction("CLISPH");
					onHeatSetpoint(getTempVal(getNode(),spval));
				} catch(Exception E){}
			} else if(val==2 || val ==7) {
				onCoolMode(val==2 ? COOL_COMMAND[1] : P_COOL_COMMAND[1]);
				try {
					UDNode node = UDControlPoint.firstDevice.nodes.get(getNode().address);
					String spval = node.getAction("CLISPC");
					onCoolSetpoint(getTempVal(getNode(),spval));
				} catch(Exception E){}
			}
		} else {			
			onPropertiesChanged(control, value, null);
		}
	}
	
	public void update (Object data, UDNode node, short flags) {

        // Null data shows the localized N/A text with no icon, and data equal to that text is
        // shown as is.
        String naString = DbNLS.getString("N/A");

        if (data == null) {
        	onStatusChanged(null, naString, null);
            return;
        }

		if (data.equals(naString))	{
			onStatusChanged(null, (String) data, null);
			return;
		}
    
		String on = DbNLS.getString("ON");
		String off = DbNLS.getString("OFF");

		String status = ((String) data).trim();
		
		// Nodes that are not Insteon climate devices, RCS thermostats or Z-Wave thermostats leave
		// the display unchanged.
		if (!InsteonOps.isClimateControlDevice(node) && !RCSDriver.isRCSThermostat(node) && !ZWaveDriver.isZWaveThermostat(node)) {
			return;
		}

		// for the climate controller look at the digit/on only model
		if (InsteonOps.isClimateControllerNode(node)) {

			try
			{
				// The controller node reports 0 for off and 255 for on; another number shows --
				// with an unknown icon, and non-numeric text shows -- with no icon.
				int iStatus = Integer.parseInt(status);
				
				String s = "--";
				if (iStatus == 0) {
					s = off;
				} else if (iStatus == 255) {
					s = on;
				}
				
				onStatusChanged(iStatus == 0 ? DbImages.lightBulbOff : (iStatus == 255 ? DbImages.lightBulbOn : DbImages.lightUnknown), s, null);
				return;
				
			} catch (Exception e) {
				onStatusChanged(null, "--", null);			
				return;
			}
		}
		
		// If the value isn't a number, iStatus stays 0, so the text is still shown but in the low
		// band.
		int iStatus = 0;
		try {
			status = getTempVal(getNode(),status);
			iStatus = (int) Double.parseDouble(status);
		}catch (Exception e) {			
		}
		
		status+=ThermostatUtil.UNIT;
		// 65 and below is low, 66 to 79 mid, 80 and above high; for example, raw Insteon 150
		// becomes 75 and shows in the mid band.
		if(iStatus <=65) {
			onStatusChanged(DbImages.tempLow, status, DbUI.TEMP_LOW_COLOR); 
		} else if(iStatus>65 && iStatus<80) {
			onStatusChanged(DbImages.tempMid, status, DbUI.TEMP_MID_COLOR);
		} else {
			onStatusChanged(DbImages.tempHi, status, DbUI.TEMP_HI_COLOR);
		}

	}	
	
	/*
	 * Insteon thermostats report temperatures in half degrees;
	 * RCS and Z-Wave values are passed through unchanged
	 */
	public static String getTempVal(UDNode node, String val) {
		if (RCSDriver.isRCSThermostat(node) || ZWaveDriver.isZWaveThermostat(node)) {
			return val;
		}
		// For 145, 145 % 2 = 1 and 145 / 2 = 72, giving 72.5; 144 gives 72. Text that isn't an
		// integer, null included, comes back unchanged.
		try {
			int iVal = Integer.parseInt(val);
			int half = iVal % 2;
			val = Integer.toString(iVal / 2);
			if (half != 0) {
				val += ".5";
			}
		} catch (Exception e) {}
		return val;
	}

	private boolean isThermostatOff() {
		int mode = getThermostatMode();
		if(mode==0) return true;
		return false;
	}

	@SuppressWarnings("unused")
	private boolean isAutoMode() {
		int mode = getThermostatMode();
		if(mode==3 || mode ==5) return true;
		return false;
	}

	private boolean isHeatMode() {
		int mode = getThermostatMode();
		if(mode==1 || mode ==6) return true;
		return false;
	}

	private boolean isCoolMode() {
		int mode = getThermostatMode();
		if(mode==2 || mode ==7) return true;
		return false;
	}

	/**
	 * Reads CLIMD from the node stored under this panel's address; -1 means no device, no node or
	 * a non-numeric mode, and no mode check matches it.
	 */
	private int getThermostatMode() {
		int mode = -1;
		
		try {
			UDNode node = UDControlPoint.firstDevice.nodes.get(getNode().address);
			String mval = node.getAction("CLIMD");
			mode = Integer.parseInt(mval);
		} catch(Exception E){}
		return mode;
	}
	
	@Override
	public void setpointUpDown(final boolean isUp) {

		// BRT steps the setpoint up and DIM steps it down; nothing is sent when the device is
		// missing or can't communicate.
		Thread t = new Thread() {			
			public void run() {

				UDProxyDevice firstDevice = UDControlPoint.firstDevice;
				if (firstDevice == null || !firstDevice.isCommunicatable()) {
					return;
				}

				firstDevice.submitRequest(isUp?"BRT":"DIM", null, getNode().address);
			}
		};
		t.start();

	}

	@Override
	public void modeChanged(final String curSetting) {  
		
		// Sends curSetting as the node's new CLIMD value on a background thread, or drops it when
		// the device is missing or can't communicate.
		Thread t = new Thread() {			
			public void run() {

				UDProxyDevice firstDevice = UDControlPoint.firstDevice;

				if (firstDevice == null || !firstDevice.isCommunicatable()) {
					return;
				}

				firstDevice.submitRequest("CLIMD", curSetting, getNode().address);
			}
		};
		t.start();		
	}
	
	@Override
	public JPanel getSubPanels() {
		return null;
	}
	
	public static String[][] getTModes() {
		
		// The inner arrays are the shared static ones, so writing into them changes the labels and
		// codes this class uses afterwards.
		String[][] modes = {
				OFF_COMMAND,
				AUTO_COMMAND,
				HEAT_COMMAND,
				COOL_COMMAND,
				P_AUTO_COMMAND,
				P_HEAT_COMMAND,
				P_COOL_COMMAND
				};
		return modes;
	}

	public static String[][] getTFanModes() {
		
		String[][] modes = {
				FAN_ON_COMMAND,
				FAN_AUTO_COMMAND
				};
		return modes;
	}

	@Override
	public JPanel addDeviceSubPanel(UDNode node) {
		return null;
	}

}
