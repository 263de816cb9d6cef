package com.telrenix.dashboard.widgets;

/**
 * Told when a UDPopup is confirmed (OK, Enter) or dismissed (Cancel, Escape, window close).
 */
public interface UDPopupListener {
	/**
	 * Runs with isOk true, before any auto-dispose.
	 */
	public void ok();
	/**
	 * Runs with isOk false, before dispose.
	 */
	public void cancel();
}
