package com.telrenix.dashboard.portlets;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * The component the portlets are shown in (the Dashboard's desktop).
 */
public interface IPortletUIContainer {
	/**
	 * Puts the portlet on the desktop; the other methods have the signatures of JComponent's
	 * methods of the same names.
	 */
	public void addPortletToUI(UDPortlet portlet);

	public Rectangle getVisibleRect();

	public Dimension getPreferredSize();

	public void setPreferredSize(Dimension d);

	public void revalidate();
}
