package com.telrenix.dashboard.widgets;

/**
 * Told the value of the item chosen in a UDSelection.
 */
public interface UDSelectionListener {
	/**
	 * Called on every pick, even of the item already shown.
	 */
	public void selectionChanged(String value);
}
