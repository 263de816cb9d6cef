package com.telrenix.device.model;

/**
 * A control the controller reports values of, such as "ST" (status), "OL" (on level) or
 * "CLISPH" (heat setpoint).
 */
public class UDControl {
	/**
	 * The name is the key under which UDNode keeps the control's last value.
	 */
	public String name;
	public String label;

	public UDControl(String name, String label) {
		this.name = name;
		this.label = label;
	}
}
