package com.telrenix.ui.driver.brultech;

/**
 * The type codes of Brultech energy monitor nodes (family 8): the first character of a node's type
 * is its category, the second its subcategory, as raw character codes.
 */
public class BrultechDeviceInfo {
	/**
	 * These are raw character codes, compared with the type's characters: 9 is the tab character,
	 * not the digit '9'.
	 */
	public static final char UDI_CAT_ENERGY_MANAGEMENT = 9;
	public static final char UDI_SCAT_BRULTECH = 1;
	public static final char UDI_SCAT_BRULTECH_GEM = 2;
}
