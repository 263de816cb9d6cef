package com.telrenix.dashboard.portlets.device;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.widgets.UDSetpointSliderWidget;

/**
 * Builds setpoint sliders whose range and ticks come from localized settings.
 */
public class ThermostatUtil {
	public static int COOL_SETPOINT = 1;
	public static int HEAT_SETPOINT = 2;
	/**
	 * Read once when the class loads.
	 */
	public static String UNIT = DbNLS.getString("T_UNIT");
	
	
	public static UDSetpointSliderWidget getSetpointWidget(int type) {
		int min = 20;
		int max = 120;
		int major = 20;
		int minor = 20;
		// Each value falls back on its own: if T_MAX_TEMP does not parse, max stays 120 while the
		// other three may still come from settings.
		try {min = Integer.parseInt( DbNLS.getString("T_MIN_TEMP"));} catch (Exception ex) {};
		try {max = Integer.parseInt( DbNLS.getString("T_MAX_TEMP"));} catch (Exception ex) {};
		try {major = Integer.parseInt( DbNLS.getString("T_MAJOR_TICK"));} catch (Exception ex) {};
		try {minor = Integer.parseInt( DbNLS.getString("T_MINOR_TICK"));} catch (Exception ex) {};
		// Any type other than COOL_SETPOINT gets the heat labels.
		return new UDSetpointSliderWidget(
				type==COOL_SETPOINT?
					DbNLS.getString("T_CSP"):
					DbNLS.getString("T_HSP"),
				type==COOL_SETPOINT?
					DbNLS.getString("T_CSP_TT"):
					DbNLS.getString("T_HSP_TT"),
				UNIT,
				min,
				max,
				major,
				minor
				);
		
	}
	
}
