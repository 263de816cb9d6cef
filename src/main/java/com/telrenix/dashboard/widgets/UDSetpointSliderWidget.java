/*
 * Sets the inherited slider t to a setpoint range with tick marks and shows its current value,
 * with the unit, in the tool tip.
 */
package com.telrenix.dashboard.widgets;

import com.telrenix.dashboard.ui.DbUI;

/**
 * A slider for a thermostat setpoint, in whole degrees between min and max, with ticks.
 */
@SuppressWarnings("serial")
public class UDSetpointSliderWidget extends UDSliderWidget {

	private String unit;

	public UDSetpointSliderWidget(String title, String toolTip, String unit, int min, int max, int majorTick, int minorTick) {
		super(null, title, toolTip, true);
		this.unit = unit;
		t.setMinimum(min);
		t.setMaximum(max);
		t.setValue(min);
		t.setMajorTickSpacing(majorTick);
		t.setMinorTickSpacing(minorTick);
		t.setPaintTicks(true);
		label.setFont(DbUI.UD_FONT_SETPOINT);
	}

	public int getIntValue() {
		return t.getValue();
	}

	/**
	 * Built anew on each request: label tool tip "Setpoint", unit "°" and value 21 give "Setpoint:
	 * 21°"; a null tool tip drops the prefix.
	 */
	@Override
	public String getToolTipText() {
		String tt = label.getToolTipText();
		return (tt == null ? "" : tt + ": ") + t.getValue() + (unit == null ? "" : unit);
	}
}
