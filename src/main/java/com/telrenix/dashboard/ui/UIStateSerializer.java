package com.telrenix.dashboard.ui;

/**
 * A window or portlet whose on-screen state (bounds, iconified, settings) is saved on the
 * controller and restored from it.
 */
public interface UIStateSerializer {
	/** @return the id the state is saved under */
	public String getId();

	/** @return a new state object describing the component as it is now */
	public UIState getCurrentUIState();

	/** Puts the component in the given state; false if it could not. */
	public boolean restoreUIState(UIState state);
}
