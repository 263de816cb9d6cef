package com.telrenix.dashboard.widgets;

/**
 * Told when the user changes a widget's value.
 */
public interface WidgetChangeListener {
	/**
	 * Called after each user change; never called while the widget's listeners are disabled.
	 */
	public void widgetChanged(UDWidget widget);
}
