package com.telrenix.device.model.net;

import com.nanoxml.XMLElement;

/**
 * One rule of a {@link NetConfig}: an id the controller refers to it by, and a name for the user.
 */
public abstract class NetRule {
	private int id;
	private String name;

	public NetRule(String name, int id) {
		this.name = name;
		this.id = id;
	}

	public NetRule(XMLElement e) {
		// The id attribute must be an integer, otherwise this throws. Inside NetConfig that
		// empties the list.
		this(e.getProperty("name", ""), Integer.parseInt(e.getProperty("id")));
	}

	public String getId() {
		// Kept as an int but given out as text, e.g. 7 gives "7".
		return Integer.toString(id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The rule element; subclasses add what the rule holds. */
	public XMLElement toXML() {
		XMLElement e = new XMLElement("rule");
		e.setProperty("id", getId());
		e.setProperty("name", name);
		return e;
	}

	@Override
	public String toString() {
		return name;
	}
}
