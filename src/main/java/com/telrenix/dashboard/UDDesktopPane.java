package com.telrenix.dashboard;

import com.telrenix.dashboard.portlets.IPortletUIContainer;
import com.telrenix.dashboard.portlets.UDPortlet;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;

import java.awt.Graphics;

import javax.swing.JDesktopPane;

/**
 * The Dashboard's desktop: the portlets are its internal frames, over the desktop background.
 */
@SuppressWarnings("serial")
public class UDDesktopPane extends JDesktopPane implements IPortletUIContainer {

	public UDDesktopPane() {
		super();
		setBackground(DbUI.DEFAULT_BACKGROUND);
	}

	public void addPortletToUI(UDPortlet portlet) {
		add(portlet);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// The image is stretched to the pane's current size on each paint and drawn after the
		// default fill, so it covers the background colour.
		g.drawImage(DbImages.desktopBackground.getImage(), 0, 0, getWidth(), getHeight(), this);
	}
}
