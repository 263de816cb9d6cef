package com.telrenix.device.model.net;

import com.nanoxml.XMLElement;

import java.util.Vector;

/**
 * A configuration file of the controller that holds a list of rules, each with an id and a name:
 * <pre>
 * &lt;Tag&gt;&lt;rule id="1" name=".."&gt;...&lt;/rule&gt;...&lt;/Tag&gt;
 * </pre>
 * Subclasses name the root tag and read what a rule holds.
 */
public abstract class NetConfig {
	/** The controller's file of notification rules (recipient lists). */
	public static final String NOTIFICATION_CONFIG_FILE = "/CONF/NOTIFY.CFG";

	/**
	 * The live list: changes to it are written by toUDML.
	 */
	private Vector<NetRule> rules = new Vector<NetRule>();

	public NetConfig() {
	}

	/**
	 * @param udml the file's contents; when they cannot be read the list stays empty
	 */
	public NetConfig(String udml) {
		// parseRule runs from this constructor, before a subclass's own fields are set, so it must
		// not rely on them.
		try {
			XMLElement root = new XMLElement();
			root.parseString(udml);
			for (XMLElement e : root.getChildren()) {
				rules.add(parseRule(e));
			}
		} catch (Exception e) {
			// One rule that cannot be read empties the whole list, so a partial list is never
			// kept.
			rules.clear();
		}
	}

	/** The root tag of the file. */
	protected abstract String getTagName();

	/** Reads one rule element. */
	protected abstract NetRule parseRule(XMLElement e);

	public Vector<NetRule> getRules() {
		return rules;
	}

	/** The file's contents. */
	public String toUDML() {
		// Rules are written in list order, each by its own toXML.
		XMLElement root = new XMLElement(getTagName());
		for (NetRule r : rules) {
			root.addChild(r.toXML());
		}
		return root.toString();
	}
}
