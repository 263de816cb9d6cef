package com.telrenix.dashboard.portlets;

import com.telrenix.dashboard.ui.PortletState;

/**
 * Builds the portlets of a portlet type (see UDPortletManager.registerPortletTemplate).
 */
public interface IPortletTemplate {
	/** A new portlet in the given state (not yet registered). */
	public UDPortlet create(PortletState state);

	/** Fills a portlet once it is registered and shown. */
	public void populate(UDPortlet portlet);

	/** Lets go of a portlet the user removed. */
	public void remove(UDPortlet portlet);
}
