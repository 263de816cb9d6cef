package com.telrenix.device.model;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import com.nanoxml.XMLElement;
import com.telrenix.upnp.UDProxyDevice;

/**
 * A scene: a group of nodes, each with its role in it (controller or responder), kept per device.
 */
public class UDGroup extends UDNode {
	/**
	 * Roles are stored as these chars. getRole gives 0 for an address that is not a member.
	 */
	public static final char ROLE_CONTROLLER = 0x10;
	public static final char ROLE_RESPONDER = 0x20;

	/** The member addresses (Set of String) of each device (UDProxyDevice). */
	public Hashtable<UDProxyDevice, Set<String>> deviceNodes = new Hashtable<UDProxyDevice, Set<String>>();
	/** The role of each member, by address. */
	public Hashtable<String, Character> roles = new Hashtable<String, Character>();
	private boolean root;

	public UDGroup(String address, String name) {
		super(address, name);
	}

	/** Reads a group element; its members are those of the given device. */
	public UDGroup(XMLElement e, UDProxyDevice device) {
		super(e);
		// Only the exact text "true" marks the root scene. Groups built from an address and name
		// are never root.
		root = "true".equals(e.getProperty("root"));
		for (XMLElement c : e.getChildren()) {
			if (c.getTagName().equals("members")) {
				for (XMLElement link : c.getChildren()) {
					// A missing or non-numeric type reads as responder. The cast keeps only the
					// low 16 bits of the number.
					addMember(device, link.getContents(), (char) parseInt(link.getProperty("type"), ROLE_RESPONDER));
				}
			}
		}
	}

	/** The addresses of the members of the device; empty when it has none. */
	public Set<String> getMembers(UDProxyDevice device) {
		// An unknown device gets an empty set stored for it, so even a lookup adds the device to
		// deviceNodes.
		Set<String> m = deviceNodes.get(device);
		if (m == null) {
			m = new HashSet<String>();
			deviceNodes.put(device, m);
		}
		return m;
	}

	public void addMember(UDProxyDevice device, String address, char role) {
		getMembers(device).add(address);
		// Roles are keyed by address alone, not per device. The same address on two devices shares
		// one role, and removing it from one drops the role for both.
		roles.put(address, role);
	}

	public void removeMember(UDProxyDevice device, String address) {
		getMembers(device).remove(address);
		roles.remove(address);
	}

	/** The member's role (ROLE_CONTROLLER, ROLE_RESPONDER), 0 when it is not a member. */
	public char getRole(String address) {
		Character r = roles.get(address);
		return r == null ? 0 : r;
	}

	/** Whether this is the controller's root scene, the one holding every node. */
	public boolean isRootNode() {
		return root;
	}
}
