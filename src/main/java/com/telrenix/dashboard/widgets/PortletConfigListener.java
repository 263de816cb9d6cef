package com.telrenix.dashboard.widgets;

/**
 * Gives the menu that a portlet's settings button opens.
 */
public interface PortletConfigListener {
	public UDPopupMenu getPortletConfigMenu();
}
