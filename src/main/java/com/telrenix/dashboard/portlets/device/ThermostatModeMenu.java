package com.telrenix.dashboard.portlets.device;

import com.telrenix.dashboard.widgets.UDPopupMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A popup menu that also listens for actions; addMenuItem and actionPerformed both have empty
 * bodies, so calling them has no effect.
 */
public class ThermostatModeMenu 
	extends UDPopupMenu
	implements ActionListener {
	
	public void addMenuItem (String name, String nlsKey, String commands) {
	}
	

	
	public void actionPerformed(ActionEvent e) {
	}
}
