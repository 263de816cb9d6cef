package com.telrenix.device.model;

import com.nanoxml.XMLElement;

/**
 * A kind of address notifications can go to, such as plain e-mail or a carrier's e-mail to text
 * gateway, as listed by the controller (/WEB/MAILTO.XML):
 * <pre>
 * &lt;providers&gt;&lt;provider name="Carrier SMS" instructions="10-digit-number" domain="sms.carrier.example"/&gt;...&lt;/providers&gt;
 * </pre>
 * An address is made as instructions@domain; the user then replaces the instructions part.
 */
public class NotificationProvider {
	public String name = "E-mail";
	/** What the user types before the '@'. */
	public String instructions = "name";
	/** The part after the '@'; null when the user chooses it. */
	public String domain = null;

	/**
	 * Plain e-mail to any domain.
	 */
	public NotificationProvider() {
	}

	public NotificationProvider(XMLElement e) {
		// A missing name or instructions attribute keeps the plain e-mail default.
		name = e.getProperty("name", name);
		instructions = e.getProperty("instructions", instructions);
		// No default here: without the attribute domain is null, and the user types the domain.
		domain = e.getProperty("domain");
	}

	@Override
	public String toString() {
		return name;
	}
}
