package com.telrenix.device.model.elec;

/**
 * The names of the controls an energy monitor node reports.
 */
public class EMonConstants {
	/** the node's status: the power now (channels), the temperature, the pulse count or the relay state */
	public static final String STATUS = "ST";
	/**
	 * These are the control names exactly as the node reports them; changing a value stops
	 * matching.
	 */
	public static final String POWER = "CPW";
	public static final String TOTAL_POWER = "TPW";
	public static final String POWER_FACTOR = "PF";
	public static final String CURR_VOLTAGE = "CV";
	public static final String CURR_CURRENT = "CC";
}
