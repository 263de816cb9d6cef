package com.telrenix.device.model.elec;

import com.nanoxml.XMLElement;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * XML helpers shared by the electricity, OpenADR and Zigbee models.
 * <p>
 * Two forms are used with the controller: the bodies of REST replies and events carry their
 * values as attributes (&lt;price id="3" state="started" .../&gt;); the configuration files
 * (/CONF/...) carry one child element a value (&lt;Enabled&gt;true&lt;/Enabled&gt;), as the
 * other configuration files of the controller do.
 */
public final class ElecXML {

	private ElecXML() {
	}

	/**
	 * Parses a reply body; a SOAP envelope is unwrapped to its payload.
	 * @throws com.nanoxml.XMLParseException when the body is not XML
	 */
	public static XMLElement parse(String xml) {
		XMLElement x = new XMLElement();
		x.parseString(xml);
		// The tag is matched exactly, with its "s:" prefix; other envelopes are returned as they
		// are.
		if (x.getTagName().equals("s:Envelope")) {
			// The payload is the first child of the envelope's first child; an envelope without
			// them throws.
			x = x.getChildren().elementAt(0).getChildren().elementAt(0);
		}
		return x;
	}

	/**
	 * The child values of a configuration file, by tag; empty for a null or unreadable file, so
	 * that every field keeps its default.
	 */
	public static Map<String, String> values(String xml) {
		try {
			return values(parse(xml));
		} catch (Exception e) {
			return new LinkedHashMap<String, String>();
		}
	}

	public static Map<String, String> values(XMLElement x) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (x != null) {
			for (XMLElement c : x.getChildren()) {
				// A repeated tag keeps its last value, at the position of its first occurrence.
				m.put(c.getTagName(), c.getContents());
			}
		}
		return m;
	}

	/** The first child with this tag, or null. */
	public static XMLElement child(XMLElement x, String tag) {
		for (XMLElement c : x.getChildren()) {
			if (c.getTagName().equals(tag)) {
				return c;
			}
		}
		return null;
	}

	public static int toInt(String s, int def) {
		try {
			// Null, blank, non-numeric or out-of-range text gives def.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static long toLong(String s, long def) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static double toDouble(String s, double def) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** "true" (any case) or "1". */
	public static boolean toBool(String s) {
		// Anything else, including "yes" and null, is false.
		return s != null && (s.trim().equalsIgnoreCase("true") || s.trim().equals("1"));
	}

	/** Adds &lt;tag&gt;value&lt;/tag&gt; to the parent; a null value adds nothing. */
	public static XMLElement add(XMLElement parent, String tag, Object value) {
		if (value != null) {
			XMLElement c = new XMLElement(tag);
			c.setContents(value.toString());
			parent.addChild(c);
		}
		return parent;
	}
}
