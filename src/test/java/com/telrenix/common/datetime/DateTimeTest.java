/*
 * Checks that an NTP time is converted into another DateTime's zone and shown in the long, default
 * and 24-hour formats.
 */
package com.telrenix.common.datetime;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class DateTimeTest {

	@After
	public void tearDown() {
		// Military mode is static, so it is reset for the tests that follow.
		DateTime.setMilitary(false);
	}

	@Test
	public void ntpTimeIsShownInTheZoneOfTheGivenDateTime() {
		DateTime zone = new DateTime();
		zone.tmzOffset = -18000; // UTC-5
		zone.dst = true;
		// 2024-03-07 19:05:09 UTC
		long ntp = 1709838309L + DateTime.NTP_EPOCH_OFFSET;
		// 19:05:09 UTC at UTC-5 is 14:05:09, and with dst set the expected hour is one later, 3:05
		// PM.
		DateTime t = DateTime.FromNTP(ntp, zone);
		assertEquals("2024/03/07 3:05:09 PM", t.toLongInternationalDateTimeString());
		assertEquals("3/7/2024 3:05 PM", t.toISYDefaultDateTimeString());
		DateTime.setMilitary(true);
		assertEquals("15:05:09", t.toLongTimeString());
	}
}
