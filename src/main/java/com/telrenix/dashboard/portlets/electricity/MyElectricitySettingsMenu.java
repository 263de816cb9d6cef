package com.telrenix.dashboard.portlets.electricity;

import com.telrenix.dashboard.portlets.PortletConfigMenu;
import com.telrenix.dashboard.portlets.UDPortlet;
import com.telrenix.dashboard.widgets.UDButton;

/**
 * The settings menu of an electricity portlet: the portlet's properties, then the items each
 * portlet adds; the dialogs they open are shown at the settings button.
 */
@SuppressWarnings("serial")
public class MyElectricitySettingsMenu extends PortletConfigMenu {
	protected UDButton settingsButton;

	public MyElectricitySettingsMenu(UDPortlet portlet, UDButton settingsButton) {
		super(portlet);
		// Kept for subclasses, which show their items' dialogs at this button.
		this.settingsButton = settingsButton;
	}
}
