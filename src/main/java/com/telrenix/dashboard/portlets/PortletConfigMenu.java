/*
 * A popup menu that starts with a single properties item and listens to it itself. Choosing the
 * item asks the portlet to show its properties. Subclasses can reach the portlet and the item, and
 * the two setters change the item's text and tooltip.
 */
package com.telrenix.dashboard.portlets;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.widgets.UDPopupMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * The menu of a portlet's settings button; its properties item opens the portlet's properties.
 */
@SuppressWarnings("serial")
public class PortletConfigMenu extends UDPopupMenu implements ActionListener {
	protected UDPortlet portlet;
	protected JMenuItem properties;

	public PortletConfigMenu(UDPortlet portlet) {
		super();
		this.portlet = portlet;
		properties = addItem(DbNLS.getString("PORTLET_PROPERTIES"), DbNLS.getString("PORTLET_PROPERTIES_TT"), "portletConfig");
		properties.addActionListener(this);
	}

	public void setPropertiesMenuTitle(String title) {
		properties.setText(title);
	}

	public void setPropertiesMenuTooltip(String tooltip) {
		properties.setToolTipText(tooltip);
	}

	public void actionPerformed(ActionEvent e) {
		// Events from any other source are ignored here.
		if (e.getSource() == properties) {
			portlet.showPortletProperties();
		}
	}
}
