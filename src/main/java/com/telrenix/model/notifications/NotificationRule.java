/*
 * A recipient list rule that extends the base id and name with the e-mail addresses it reads from
 * and writes to email child elements.
 */
package com.telrenix.model.notifications;

import com.nanoxml.XMLElement;
import com.telrenix.device.model.net.NetRule;

/**
 * A named list of recipients that the controller's notifications are sent to:
 * &lt;rule id="1" name=".."&gt;&lt;email&gt;a@b.example&lt;/email&gt;...&lt;/rule&gt;
 */
public class NotificationRule extends NetRule {
	private EmailList emails;

	public NotificationRule(String name, EmailList emails, int id) {
		super(name, id);
		this.emails = emails;
	}

	public NotificationRule(XMLElement e) {
		super(e);
		emails = new EmailList();
		for (XMLElement c : e.getChildren()) {
			// Only email children with contents are kept, so other tags and empty email elements
			// are skipped.
			if (c.getTagName().equals("email") && c.getContents() != null)
				emails.add(c.getContents());
		}
	}

	public EmailList getEmails() {
		return emails;
	}

	public void setEmails(EmailList emails) {
		this.emails = emails;
	}

	/** No recipients yet. */
	public boolean isEmpty() {
		// A null list counts as empty, just as toXML writes no email elements for it.
		return emails == null || emails.isEmpty();
	}

	@Override
	public XMLElement toXML() {
		// The base element already carries the id and name, and each address is appended as an
		// email child in list order.
		XMLElement e = super.toXML();
		if (emails != null) {
			for (String a : emails) {
				XMLElement c = new XMLElement("email");
				c.setContents(a);
				e.addChild(c);
			}
		}
		return e;
	}
}
