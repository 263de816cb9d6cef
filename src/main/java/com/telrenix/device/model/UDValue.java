package com.telrenix.device.model;

/**
 * A value reported by the controller with its unit of measure, such as "72.5" and "F".
 */
public class UDValue {
	private final String value;
	private final String unit;

	public UDValue(String value, String unit) {
		this.value = value;
		// A null unit becomes empty, so toString gives "72.5" rather than "72.5null".
		this.unit = unit == null ? "" : unit;
	}

	public String getValue() {
		return value;
	}

	public String getUnit() {
		return unit;
	}

	/** The value as a number; 0 when it is missing or not a number. */
	public float getFloatValue() {
		try {
			return Float.parseFloat(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public int getIntValue() {
		// Rounds half up: 72.5 gives 73, -0.5 gives 0, and a missing value gives 0.
		return Math.round(getFloatValue());
	}

	@Override
	public String toString() {
		return value + unit;
	}
}
