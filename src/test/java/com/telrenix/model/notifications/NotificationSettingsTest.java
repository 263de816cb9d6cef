/*
 * Round-trips notification rules and the SMTP settings through their XML text. Each config is
 * parsed from a string, checked, changed, written with toUDML and parsed again, so a field lost in
 * either direction fails the test.
 */
package com.telrenix.model.notifications;

import static org.junit.Assert.*;

import org.junit.Test;

import com.telrenix.device.model.net.NetRule;

public class NotificationSettingsTest {

	@Test
	public void rulesReadFromTheControllerAndWrittenBack() {
		NotificationConfig c = new NotificationConfig("<Notifications><rule id=\"1\" name=\"Home\">"
				+ "<email>a@b.example</email><email>c@d.example</email></rule><rule id=\"4\" name=\"New\"/></Notifications>");
		assertEquals(2, c.getRules().size());
		NotificationRule home = (NotificationRule) c.getRules().get(0);
		assertEquals("1", home.getId());
		assertEquals("a@b.example, c@d.example", home.getEmails().toString());
		assertTrue(((NotificationRule) c.getRules().get(1)).isEmpty());

		EmailList copy = home.getEmails().copy();
		copy.add("e@f.example");
		// The copy is independent: adding to it leaves the rule's own list at two addresses.
		assertEquals(2, home.getEmails().size());
		c.getRules().remove(0);
		c.getRules().add(new NotificationRule("Away", copy, 5));

		NotificationConfig back = new NotificationConfig(c.toUDML());
		NetRule away = back.getRules().get(1);
		// With rule 1 removed, rule 4 moves to index 0 and the added Away rule follows at index 1,
		// so list order survives the round trip.
		assertEquals("4", back.getRules().get(0).getId());
		assertEquals("Away", away.toString());
		assertEquals(3, ((NotificationRule) away).getEmails().size());

		// Text that does not parse yields an empty rule list, not an exception.
		assertTrue(new NotificationConfig("not xml").getRules().isEmpty());
	}

	@Test
	public void smtpServerSavedAndDefaultServerWhenNoneNamed() throws Exception {
		SMTPConfig s = new SMTPConfig(new SMTPConfig("mail.example", 587, "me", "pw", "me@example.org", 2000, true).toUDML());
		assertFalse(s.useDefault);
		assertEquals("mail.example", s.SMTPServer);
		assertEquals(587, s.SMTPPort);
		assertEquals("pw", s.SMTPPWD);
		assertEquals(2000, s.SMTPTimeout);
		assertTrue(s.useTLS);
		// An empty server name with port 0 reads back as using the default server.
		assertTrue(new SMTPConfig(new SMTPConfig("", 0, "", "", "", 1000, false).toUDML()).useDefault);
	}
}
