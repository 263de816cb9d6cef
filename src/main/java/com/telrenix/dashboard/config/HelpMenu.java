/*
 * A popup menu for the help button with one About entry; choosing it opens a modal SystemInfoPanel
 * placed at the help button passed to the constructor.
 */
package com.telrenix.dashboard.config;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDPopupMenu;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class HelpMenu extends UDPopupMenu implements ActionListener {

	UDButton helpButton = null;
	JMenuItem about = null;
	UDProxyDevice device = null;
	public HelpMenu(UDButton helpButton, UDProxyDevice device) {
		super();
		this.helpButton = helpButton;
		about = super.addItem(DbNLS.getString("SYS_ABOUT"), DbNLS.getString("SYS_ABOUT_TT"), "about");
		about.addActionListener(this);
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		// Only events from the About item are handled.
		if (ev.getSource() == about) {
			SystemInfoPanel dlg = new SystemInfoPanel(DbUI.getWindow());
			dlg.setModal(true);
			dlg.showAt(helpButton);
		}
	}

}
