package com.telrenix.device.model;

import java.util.Hashtable;

import com.nanoxml.XMLElement;

/**
 * A node of the controller (a device or one of its buttons/sub-devices), as the controller reports
 * it: its address, name, type, parent (folder or primary node) and the last value of each control.
 */
public class UDNode implements Comparable<UDNode> {
	/** The kinds of things a parent (or a move target) may be. */
	public static final int NODE_TYPE = 1;
	public static final int GROUP_TYPE = 2;
	public static final int FOLDER_TYPE = 3;

	public String address;
	public String name;
	/** The device type, such as "1.32.65.0" (category.subcategory.version.reserved). */
	public String type;
	public String typeReadable;
	/** The address of the parent, or null. */
	public String parent;
	/** The kind of parent (FOLDER_TYPE, ...), 0 when there is none. */
	public int parentType;
	public boolean isEnabled = true;
	/** Power information: the device class and its wattage, duty cycle period and delays. */
	public int deviceClass;
	public int wattage;
	public int dcPeriod;
	public int startDelay;
	public int endDelay;

	protected String primaryNode;
	protected String familyId;
	protected String deviceType;
	protected boolean inError;
	/** The last value of each control, by control name (such as "ST", "OL", "RR"). */
	protected final Hashtable<String, String> actions = new Hashtable<String, String>();

	public UDNode(String address, String name) {
		this.address = address;
		this.name = name;
	}

	/** Reads a node, group or folder element of the controller's nodes document. */
	public UDNode(XMLElement e) {
		// Unknown tags are skipped, and a repeated tag overwrites the earlier value.
		for (XMLElement c : e.getChildren()) {
			String tag = c.getTagName();
			String v = c.getContents();
			if (tag.equals("address")) {
				address = v;
			} else if (tag.equals("name")) {
				name = v;
			} else if (tag.equals("type")) {
				type = v;
			} else if (tag.equals("typeReadable")) {
				typeReadable = v;
			} else if (tag.equals("parent")) {
				// A missing or non-numeric parent type counts as a folder.
				setParent(v, parseInt(c.getProperty("type"), FOLDER_TYPE));
			} else if (tag.equals("enabled")) {
				// The node stays enabled unless the text is "false" in any case. A missing tag
				// keeps it enabled.
				isEnabled = !"false".equalsIgnoreCase(v);
			} else if (tag.equals("pnode")) {
				primaryNode = v;
			} else if (tag.equals("family")) {
				familyId = v;
			} else if (tag.equals("devtype")) {
				deviceType = v;
			} else if (tag.equals("power")) {
				// Missing or non-numeric power attributes read as 0.
				deviceClass = parseInt(c.getProperty("class"), 0);
				wattage = parseInt(c.getProperty("wattage"), 0);
				dcPeriod = parseInt(c.getProperty("dcPeriod"), 0);
				startDelay = parseInt(c.getProperty("startDelay"), 0);
				endDelay = parseInt(c.getProperty("endDelay"), 0);
			} else if (tag.equals("property")) {
				// A property without an id or a value is not stored.
				setAction(c.getProperty("id"), c.getProperty("value"));
			}
		}
	}

	/**
	 * Surrounding blanks are trimmed, so " 12 " gives 12. Null or non-numeric text gives def.
	 */
	static int parseInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public void setParent(String parent, int parentType) {
		// An empty parent counts as none, and with no parent the type is always 0.
		this.parent = parent == null || parent.length() == 0 ? null : parent;
		this.parentType = this.parent == null ? 0 : parentType;
	}

	/** The last value reported for the control, or null. */
	public String getAction(String control) {
		return actions.get(control);
	}

	public void setAction(String control, String value) {
		if (control != null && value != null) {
			// The table takes no null keys or values, so pairs with a null are dropped here.
			actions.put(control, value);
		}
	}

	/** The address of the device's primary node, or null when the controller names none. */
	public String getPrimaryNode() {
		return primaryNode;
	}

	/** Links the node to the primary node of its device. */
	public void setPrimaryNode(String address) {
		primaryNode = address;
	}

	public boolean isDevicePrimaryNode() {
		// A node with no primary node counts as its own primary.
		return primaryNode == null || primaryNode.equals(address);
	}

	/** The family of the device's protocol ("1" Insteon, "4" Z-Wave, ...); null for the default family. */
	public String getFamilyId() {
		return familyId;
	}

	public boolean isDefaultFamilyId() {
		// A missing family counts as the default, the same as "1".
		return familyId == null || familyId.equals("1");
	}

	/** The device type of non-default families (such as Z-Wave), or null. */
	public String getDeviceType() {
		return deviceType;
	}

	public boolean isInError() {
		return inError;
	}

	public void setInError(boolean inError) {
		this.inError = inError;
	}

	public int compareTo(UDNode o) {
		// Nodes sort by name, ignoring case. A null name sorts as the text "null".
		return String.valueOf(name).compareToIgnoreCase(String.valueOf(o.name));
	}

	@Override
	public String toString() {
		// This gives null for a node read without a name.
		return name;
	}
}
