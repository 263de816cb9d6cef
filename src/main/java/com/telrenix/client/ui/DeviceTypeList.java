package com.telrenix.client.ui;

import java.awt.event.ItemListener;

import javax.swing.JComboBox;

import com.telrenix.device.model.DeviceTypeInfo;

/**
 * The kinds of devices a user may add (DeviceTypeInfo), one of each device category the
 * controller links by address.
 */
@SuppressWarnings("serial")
public class DeviceTypeList extends JComboBox<DeviceTypeInfo> {
	/** The types offered: dimmer, relay, keypad, thermostat, sensor/actuator, motion sensor. */
	private static final String[] TYPES = { "1.32.65.0", "2.42.67.0", "1.66.68.0", "5.11.16.0", "7.0.65.0", "16.1.0.0" };

	/** @param listener told when the choice changes */
	public DeviceTypeList(ItemListener listener) {
		// Items keep the order of TYPES, and the first one added becomes the initial selection.
		for (String t : TYPES) {
			addItem(new DeviceTypeInfo(t));
		}
		// The listener is added after filling, so it is not told of the initial selection.
		addItemListener(listener);
	}
}
