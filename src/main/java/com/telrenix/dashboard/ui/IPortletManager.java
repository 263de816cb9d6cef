package com.telrenix.dashboard.ui;

import java.util.Enumeration;

/**
 * The keeper of the Dashboard's portlets, as the UI state code sees it. The one manager the
 * program makes is the instance (it sets itself when it is built).
 */
public abstract class IPortletManager {
	private static IPortletManager instance = null;

	/**
	 * Every subclass built becomes the instance, so the last one constructed wins. Before any is
	 * built, getInstance returns null.
	 */
	protected IPortletManager() {
		instance = this;
	}

	public static IPortletManager getInstance() {
		return instance;
	}

	/** Puts the portlet of the state's id (built from its type's template if none) in that state. */
	public abstract void restorePortletState(PortletState state);

	/** @return every portlet (each a UIStateSerializer) */
	public abstract Enumeration getPortlets();

	public abstract void setPortletVisible(PortletState state, boolean b);
}
