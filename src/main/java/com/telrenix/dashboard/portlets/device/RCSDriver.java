/*
 * Static helpers that classify a device by its family id and by the numeric values of the first
 * two characters of its type string, plus a helper that reads a fan state. The thermostat panel
 * uses isRCSThermostat to decide whether to show setpoint buttons.
 */
package com.telrenix.dashboard.portlets.device;

import com.telrenix.device.model.UDNode;

public class RCSDriver {

	public static final int RCS_CAT_RELAY = 2;
	public static final int RCS_SCAT_RELAY_PC30 = 9;
	
	public static final int RCS_CAT_CLIMATE = 5;
	public static final int RCS_SCAT_THERMOSTAT = 9;
	public static String FAN_ON_COMMAND[] = {"T_FAN_ON", "1"};
	public static String FAN_AUTO_COMMAND[] = {"T_FAN_AUTO", "0"};
	
	/**
	 * Null-safe: a missing family id gives false rather than throwing.
	 */
	public static boolean isRCSFamily(UDNode device) {
		if (device.getFamilyId()!=null && 
			device.getFamilyId().equals("3")) return true;
		return false;
	}
	
	public static boolean isRCSThermostat(UDNode device) {
		String st = device.type;
		// The characters are compared as numbers, so the first must have code 5, not the digit
		// '5'. Because of the short-circuit, type must have two or more characters only when the
		// family matches.
		if (isRCSFamily(device) && st.charAt(0)== RCS_CAT_CLIMATE && 
			 st.charAt(1)== RCS_SCAT_THERMOSTAT
			)
			return true;
		return false;
		
	}
	
	public static boolean isRCSLoadController(UDNode device) {
		String st = device.type;
		if (isRCSFamily(device) && st.charAt(0)== RCS_CAT_RELAY && 
			 st.charAt(1)== RCS_SCAT_RELAY_PC30
			)
			return true;
		return false;
		
	}
	
	/**
	 * Only the exact string "1" counts as on; null and every other value give false.
	 */
	public static boolean isFanOn(String state) {
		if (state==null) return false;
		return state.equals("1");
	}
	
}
