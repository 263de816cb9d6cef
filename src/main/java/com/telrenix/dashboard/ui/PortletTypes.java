package com.telrenix.dashboard.ui;

/**
 * The kinds of portlet the Dashboard builds from templates: devices and scenes, devices only,
 * scenes only, thermostats only, programs.
 */
public class PortletTypes {
	public static final int PORTLET_TYPE_DEVICES_AND_SCENES = 0;
	public static final int PORTLET_TYPE_DEVICES = 1;
	public static final int PORTLET_TYPE_SCENES = 2;
	public static final int PORTLET_TYPE_THERMOSTATS = 3;
	public static final int PORTLET_TYPE_PROGRAMS = 4;

	/**
	 * The order must follow the type numbers, because the getters below pick types by array
	 * position.
	 */
	private static final PortletType[] TYPES = {
		new PortletType(PORTLET_TYPE_DEVICES_AND_SCENES, "PORTLET_TYPE_DEVICES_AND_SCENES"),
		new PortletType(PORTLET_TYPE_DEVICES, "PORTLET_TYPE_DEVICES"),
		new PortletType(PORTLET_TYPE_SCENES, "PORTLET_TYPE_SCENES"),
		new PortletType(PORTLET_TYPE_THERMOSTATS, "PORTLET_TYPE_THERMOSTATS"),
		new PortletType(PORTLET_TYPE_PROGRAMS, "PORTLET_TYPE_PROGRAMS"),
	};

	/**
	 * This returns the shared array itself, not a copy, so changing an entry changes it for every
	 * caller.
	 */
	public static PortletType[] getTypes() { return TYPES; }

	/** @return the type with the given number, or null */
	public static PortletType getType(int type) {
		for (PortletType t : TYPES) {
			if (t.getType() == type) return t;
		}
		// Numbers outside 0 to 4 give null.
		return null;
	}

	public static PortletType getDevicesAndScenesType() { return TYPES[0]; }
	public static PortletType getDevicesOnlyType() { return TYPES[1]; }
	public static PortletType getScenesOnlyType() { return TYPES[2]; }
	public static PortletType getThermostatsOnlyType() { return TYPES[3]; }
	public static PortletType getProgramsOnlyType() { return TYPES[4]; }
}
