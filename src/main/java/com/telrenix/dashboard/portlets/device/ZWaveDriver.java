/*
 * Static helpers that classify Z-Wave devices by their family id and by the numeric value of the
 * second character of the type string, plus a fan state check.
 */
package com.telrenix.dashboard.portlets.device;

import com.telrenix.device.model.UDNode;

public class ZWaveDriver {

	public static final String ZWAVE_FAMILY = "4";
	
	public static final int RCS_CAT_CLIMATE = 5;
	public static final int RCS_SCAT_THERMOSTAT = 9;
	public static String FAN_ON_COMMAND[] = {"T_FAN_ON", "1"};
	public static String FAN_AUTO_COMMAND[] = {"T_FAN_AUTO", "0"};
	
	/**
	 * Null-safe on the family id; it must equal ZWAVE_FAMILY exactly.
	 */
	public static boolean isZWaveFamily(UDNode device) {
		if (device.getFamilyId()!=null && 
			device.getFamilyId().equals(ZWAVE_FAMILY)) return true;
		return false;
	}
	
	/**
	 * Compares the character code with 8, so a digit '8' would not match. The type needs two or
	 * more characters only when the family matches.
	 */
	public static boolean isZWaveThermostat(UDNode device) {
		String st = device.type;
		if (isZWaveFamily(device) && 
			 st.charAt(1)== 8
			)
			return true;
		return false;
	}
	
	public static boolean isZWaveSwitch(UDNode device) {
		String st = device.type;
		if (isZWaveFamily(device) && 
			 st.charAt(1)== 16
			)
			return true;
		return false;
	}
	
	/**
	 * The thermostat panel uses this to leave out its setpoint buttons.
	 */
	public static boolean isZWaveDimmer(UDNode device) {
		String st = device.type;
		if (isZWaveFamily(device) && 
			 st.charAt(1)== 17
			)
			return true;
		return false;
	}
	
	
	public static boolean isZWaveDoorLock(UDNode device) {
		String st = device.type;
		if (isZWaveFamily(device) && 
			 st.charAt(1)== 64
			)
			return true;
		return false;
	}
	
	/**
	 * True only for the exact string "1"; null gives false.
	 */
	public static boolean isFanOn(String state) {
		if (state==null) return false;
		return state.equals("1");
	}
	
}
