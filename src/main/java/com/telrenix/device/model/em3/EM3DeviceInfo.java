package com.telrenix.device.model.em3;

import com.telrenix.device.model.UDNode;

/**
 * What an EM3 energy monitor node (family 7) is. Its type is "category.subcategory.kind.x"
 * (decimal): the energy management category (9), the EM3 subcategory (49) and the kind of node
 * (1 the monitor itself, 2 a mains channel, 3 a circuit channel, 4 a temperature sensor, 5 a pulse
 * counter, 6 a relay).
 */
public class EM3DeviceInfo {
	public static final int CAT_ENERGY_MANAGEMENT = 9;
	public static final int SCAT_EM3 = 49;
	public static final int MAIN = 1;
	public static final int MAIN_CHANNEL = 2;
	public static final int CHANNEL = 3;
	public static final int TEMP_SENSOR = 4;
	public static final int PULSE_COUNTER = 5;
	public static final int RELAY = 6;

	private static int part(UDNode node, int index) {
		if (node == null || node.type == null) {
			return -1;
		}
		String[] p = node.type.trim().split("\\.");
		try {
			return index < p.length ? Integer.parseInt(p[index].trim()) : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static boolean isKind(UDNode node, int kind) {
		return isEM3(node) && part(node, 2) == kind;
	}

	public static boolean isEM3(UDNode node) {
		return part(node, 0) == CAT_ENERGY_MANAGEMENT && part(node, 1) == SCAT_EM3;
	}

	public static boolean isMain(UDNode node) {
		return isKind(node, MAIN);
	}

	public static boolean isMainChannel(UDNode node) {
		return isKind(node, MAIN_CHANNEL);
	}

	public static boolean isChannel(UDNode node) {
		return isKind(node, CHANNEL);
	}

	public static boolean isTempSensor(UDNode node) {
		return isKind(node, TEMP_SENSOR);
	}

	public static boolean isPulseCounter(UDNode node) {
		return isKind(node, PULSE_COUNTER);
	}

	public static boolean isRelay(UDNode node) {
		return isKind(node, RELAY);
	}
}
