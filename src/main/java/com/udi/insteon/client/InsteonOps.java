package com.udi.insteon.client;

import java.util.ArrayList;
import java.util.Collections;

import com.telrenix.device.model.UDNode;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

/**
 * Insteon addressing and device-kind helpers. An Insteon node address is the device's three
 * address bytes and the node's group (button), as "1A 2B 3C 1". A node's type is
 * "category.subcategory.version.x" (decimal); the device kinds below are told by its category and
 * subcategory.
 */
public class InsteonOps
{
	/** the ramp rates, in seconds, that the rate values 0 to 31 select */
	public static final double[] rampRates = { 540, 480, 420, 360, 300, 270, 240, 210, 180, 150, 120, 90, 60, 47, 43, 38.5,
			34, 32, 30, 28, 26, 23.5, 21.5, 19, 8.5, 6.5, 4.5, 2, 0.5, 0.3, 0.2, 0.1 };

	/**
	 * @return the group part of a node address, such as "1" for "1A 2B 3C 1", or null when it has none
	 */
	public static String getInsteonGroup(String address)
	{
		if ( address == null )
			return null;
		String[] parts = address.trim().split("\\s+");
		// Only an address of exactly four parts has a group; "1A 2B 3C" alone, or five parts,
		// gives null.
		return parts.length == 4 ? parts[3] : null;
	}

	/** Device categories. */
	public static final int CAT_CONTROLLER = 0;
	public static final int CAT_DIMMER = 1;
	public static final int CAT_SWITCH = 2;
	public static final int CAT_BRIDGE = 3;
	public static final int CAT_IRRIGATION = 4;
	public static final int CAT_CLIMATE = 5;
	public static final int CAT_SENSOR_ACTUATOR = 7;
	public static final int CAT_ENERGY = 9;
	public static final int CAT_ACCESS = 15;
	public static final int CAT_SECURITY = 16;

	/** The subcategories of KeypadLinc dimmers (the later ones, from 65, are the second version). */
	private static final int[] KPL_DIMMERS = { 12, 27, 28, 65, 66 };
	/** The subcategories of KeypadLinc relays (44 is the second version). */
	private static final int[] KPL_RELAYS = { 15, 30, 44 };

	/** The part of the node's type at the index (0 category, 1 subcategory), -1 when it has none. */
	private static int typePart(UDNode node, int index)
	{
		if ( node == null || node.type == null )
			return -1;
		String[] parts = node.type.trim().split("\\.");
		try {
			// A missing part and a non-numeric part both give -1, which matches no category, since
			// all the categories are 0 or more.
			return index < parts.length ? Integer.parseInt(parts[index].trim()) : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * With no subcategories given, any subcategory of the category matches. Otherwise the node's
	 * subcategory must be one of those listed, and a type with no subcategory (-1) matches none.
	 */
	private static boolean is(UDNode node, int category, int... subcategories)
	{
		if ( typePart(node, 0) != category )
			return false;
		int sub = typePart(node, 1);
		for ( int s : subcategories )
			if ( s == sub )
				return true;
		return subcategories.length == 0;
	}

	private static boolean isGroup(UDNode node, String group)
	{
		// The group must not be null; the callers pass literals.
		return node != null && group.equals(getInsteonGroup(node.address));
	}

	/** A node of an Insteon device: a default-family node whose address has a group. */
	private static boolean isInsteon(UDNode node)
	{
		return node != null && node.isDefaultFamilyId() && getInsteonGroup(node.address) != null;
	}

	/**
	 * @param withGroup whether to keep the group part
	 * @return the device part of a node address ("1A 2B 3C" for "1A 2B 3C 1"), or the address with its group
	 */
	public static String getInsteonAddress(String address, boolean withGroup)
	{
		if ( address == null )
			return null;
		String a = address.trim();
		if ( withGroup || getInsteonGroup(a) == null )
			return a;
		// Drops the text after the last space, which is the group when the parts are separated by
		// single spaces.
		return a.substring(0, a.lastIndexOf(' ')).trim();
	}

	/** The device address as the devices' labels print it: "1A.2B.3C". */
	public static String getFormattedInsteonAddress(String address)
	{
		String a = getInsteonAddress(address, false);
		return a == null ? null : a.replaceAll("\\s+", ".").toUpperCase();
	}

	/**
	 * Makes the address of a new device's node from what the user typed: three hex bytes, with or
	 * without separators (space, dot, colon, dash), as "1A 2B 3C 1".
	 * @param family the device type chosen (unused: every Insteon device's first node is group 1)
	 * @return null when the text is not three hex bytes
	 */
	public static String formatNodeAddress(String typed, String family)
	{
		if ( typed == null )
			return null;
		// Separators are removed before the check, so "1a.2b.3c", "1A:2B:3C" and "1a2b3c" all give
		// "1A 2B 3C 1". Seven hex digits, or any other character, gives null.
		String hex = typed.replaceAll("[\\s.:\\-]", "").toUpperCase();
		if ( !hex.matches("[0-9A-F]{6}") )
			return null;
		return hex.substring(0, 2) + " " + hex.substring(2, 4) + " " + hex.substring(4, 6) + " 1";
	}

	/** An on level (0-255) as a percent (0-100); 0 for a value that is not a number. */
	public static int convertOnLevelToPercent(String onLevel)
	{
		try {
			int v = Integer.parseInt(onLevel.trim());
			// The level is clamped first, so 300 gives 100 and -5 gives 0. 128 gives round(50.2) =
			// 50. A null level throws inside the try and gives 0.
			return (int) Math.round(Math.max(0, Math.min(255, v)) * 100.0 / 255.0);
		} catch (Exception e) {
			return 0;
		}
	}

	/** A percent (0-100) as an on level (0-255). */
	public static int convertPercentToOnLevel(int percent)
	{
		// 50 gives round(127.5) = 128, and 128 converts back to 50. Out-of-range percents are
		// clamped to 0 or 100.
		return (int) Math.round(Math.max(0, Math.min(100, percent)) * 255.0 / 100.0);
	}

	public static String convertPercentToOnLevelString(int percent)
	{
		return Integer.toString(convertPercentToOnLevel(percent));
	}

	public static boolean isDimmable(UDNode node)
	{
		// KeypadLinc dimmers share the dimmer category, but only their load node (group 1) dims;
		// the other buttons are left out.
		return isInsteon(node) && is(node, CAT_DIMMER) && !isKeypadLincButton(node);
	}

	public static boolean isSwitchedDevice(UDNode node)
	{
		return is(node, CAT_SWITCH);
	}

	public static boolean isClimateControlDevice(UDNode node)
	{
		return isInsteon(node) && is(node, CAT_CLIMATE);
	}

	/**
	 * A thermostat's other nodes (groups 2 and up: cooling, heating, fan), which report its state
	 * as a controller; the thermostat is shown by its first node.
	 */
	public static boolean isClimateControllerNode(UDNode node)
	{
		return isClimateControlDevice(node) && !isGroup(node, "1");
	}

	/** Whether the node is its device's primary node: group 1 of an Insteon device, or a node of another kind. */
	public static boolean isPrimaryNode(UDNode node)
	{
		// A null node is not Insteon, so it counts as primary.
		return !isInsteon(node) || isGroup(node, "1");
	}

	/** The primary node (group 1) of the node's device on the first device, or null. */
	public static UDNode getPrimaryNode(UDNode node)
	{
		UDProxyDevice device = UDControlPoint.firstDevice;
		if ( node == null || device == null )
			return null;
		// The stored primary address is used only while that node is on the device. Otherwise the
		// lookup uses the device address with group 1.
		if ( node.getPrimaryNode() != null && device.getNode(node.getPrimaryNode()) != null )
			return device.getNode(node.getPrimaryNode());
		return device.getNode(getInsteonAddress(node.address, false) + " 1");
	}

	/** The nodes of the node's device (the node itself included), in address order. */
	public static ArrayList<UDNode> getAssociatedDevices(UDNode node, UDProxyDevice device)
	{
		ArrayList<UDNode> list = new ArrayList<UDNode>();
		if ( node == null || device == null )
			return list;
		// A node with no primary is treated as the primary itself, so the list gathers that node
		// and every node that names it as primary.
		String primary = node.getPrimaryNode() == null ? node.address : node.getPrimaryNode();
		for ( UDNode n : device.nodes.values() )
			if ( n == node || primary.equals(n.address) || primary.equals(n.getPrimaryNode()) )
				list.add(n);
		// Addresses compare as strings, so group "10" sorts before group "2".
		Collections.sort(list, (a, b) -> a.address.compareTo(b.address));
		return list;
	}

	public static boolean isKeypadLinc(UDNode node)
	{
		return is(node, CAT_DIMMER, KPL_DIMMERS) || is(node, CAT_SWITCH, KPL_RELAYS);
	}

	/** A KeypadLinc button other than the load's (group 1). */
	public static boolean isKeypadLincButton(UDNode node)
	{
		// The group check keeps a KeypadLinc node without a group from counting as a button.
		return isKeypadLinc(node) && getInsteonGroup(node.address) != null && !isGroup(node, "1");
	}

	public static boolean isKeypadLincRelay(UDNode node)
	{
		return is(node, CAT_SWITCH, KPL_RELAYS);
	}

	public static boolean isKeypadLincV2(UDNode node)
	{
		return is(node, CAT_DIMMER, 65, 66) || is(node, CAT_SWITCH, 44);
	}

	/** The KeypadLinc with a countdown timer. */
	public static boolean isKPLTimer(UDNode node)
	{
		return is(node, CAT_DIMMER, 27);
	}

	/** The general controllers (ControLinc, RemoteLinc and the like). */
	public static boolean isControLinc(UDNode node)
	{
		return is(node, CAT_CONTROLLER);
	}

	/** The IR transmitter, which responds to scenes although its category is the controllers'. */
	public static boolean isIRLincTx(UDNode node)
	{
		return is(node, CAT_CONTROLLER, 12);
	}

	public static boolean isInsteonBridge(UDNode node)
	{
		return is(node, CAT_BRIDGE);
	}

	public static boolean isMotionSensor(UDNode node)
	{
		return is(node, CAT_SECURITY, 1, 3);
	}

	public static boolean isTriggerLinc(UDNode node)
	{
		return is(node, CAT_SECURITY, 2);
	}

	public static boolean isIOLinc(UDNode node)
	{
		return is(node, CAT_SENSOR_ACTUATOR, 0);
	}

	/** The IOLinc's sensor (its second node), an input. */
	public static boolean isIOLincSensor(UDNode node)
	{
		return isIOLinc(node) && isGroup(node, "2");
	}

	public static boolean isIOInput(UDNode node)
	{
		return isIOLincSensor(node);
	}

	public static boolean isIrrigationDevice(UDNode node)
	{
		return is(node, CAT_IRRIGATION);
	}

	public static boolean isMorningLinc(UDNode node)
	{
		return is(node, CAT_ACCESS, 6);
	}

	/** The iMeter Solo, which only reports power. */
	public static boolean isIMeterSolo(UDNode node)
	{
		return is(node, CAT_ENERGY, 7);
	}

	public static boolean isSynchroLinc(UDNode node)
	{
		return is(node, CAT_SWITCH, 13);
	}

	/** Sensors and remotes that sleep between uses and must be woken to be written. */
	public static boolean isBatteryPoweredDevice(UDNode node)
	{
		// All of category 16 counts as battery powered, and so does category 0 except
		// subcategories 4 and 12.
		return is(node, CAT_SECURITY) || (is(node, CAT_CONTROLLER) && !is(node, CAT_CONTROLLER, 4, 12));
	}

	/** Devices that only send: remotes, sensors and the IOLinc's sensor. */
	public static boolean isControllerOnly(UDNode node)
	{
		return (is(node, CAT_CONTROLLER) && !isIRLincTx(node)) || is(node, CAT_SECURITY) || isIOLincSensor(node);
	}

	/** Devices that only respond: irrigation, locks, meters, the IR transmitter. */
	public static boolean isResponderOnly(UDNode node)
	{
		return isIrrigationDevice(node) || is(node, CAT_ACCESS) || is(node, CAT_ENERGY) || isIRLincTx(node);
	}

	/** Whether the device can control a scene (send to its responders). */
	public static boolean isInsteonController(UDNode node)
	{
		// A node whose type has no numeric category is never taken as a controller.
		return node != null && !isResponderOnly(node) && typePart(node, 0) >= 0;
	}
}
