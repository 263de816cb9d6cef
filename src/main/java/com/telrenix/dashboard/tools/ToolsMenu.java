/*
 * Builds the tools popup menu with one item, the event viewer, and opens the shared viewer next to
 * the tools button when that item is chosen.
 */
package com.telrenix.dashboard.tools;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDPopupMenu;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * The menu of the top panel's tools button: the event viewer.
 */
@SuppressWarnings("serial")
public class ToolsMenu extends UDPopupMenu implements ActionListener {
	/**
	 * The button the menu belongs to, used as the anchor where the viewer is shown.
	 */
	private final UDButton button;
	private final JMenuItem eventViewer;

	public ToolsMenu(UDButton button, UDProxyDevice device) {
		super();
		this.button = button;
		eventViewer = addItem(DbNLS.getString("EVENT_VIEWER"), DbNLS.getString("EVENT_VIEWER_TT"), "list");
		eventViewer.addActionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		// Only the event viewer item is handled; any other source is ignored.
		if (e.getSource() == eventViewer) {
			UDEventViewer.getInstance().showAt(button);
		}
	}
}
