/*
 * Reads billing cycles, tiers and daily or hourly reports from XML and builds cycle URLs from
 * month and year text.
 */
package com.telrenix.device.model.elec;

import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Test;

public class BillingTest {

	@Test
	public void billingReadWithTotalsFirst() {
		BillingInfo b = new BillingInfo("<billing name=\"cycle\" cycle=\"2024.3\">"
				+ "<tier id=\"1\" name=\"Off Peak\" price=\"0.08\" cost=\"1.20\" usage=\"15\"/>"
				+ "<tier id=\"0\" name=\"Base\" price=\"0.12\" cost=\"3.40\" usage=\"25.5\"/></billing>");
		assertEquals("2024.3", b.cycle);
		// Tier 1 comes first in the XML, yet tier 0 is read first.
		assertEquals("0", b.tiers.get(0).id);
		// The total is 3.40, the cost of tier 0, not the sum 1.20 + 3.40 = 4.60 of both tiers.
		assertEquals(3.40, b.getTotalPrice(), 1e-9);
		assertEquals(15, b.tiers.get(1).usage, 1e-9);
		// Spaces are trimmed and month and year swap, so " 3 / 2024" gives cycle 2024.3; month 13
		// or a month name gives null.
		assertEquals("/rest/billing/cycle/2024.3", BillingInfo.getSpecificCycleURL(" 3 / 2024"));
		assertNull(BillingInfo.getSpecificCycleURL("13/2024"));
		assertNull(BillingInfo.getSpecificCycleURL("March"));
	}

	@Test
	public void dailyReportsInDayOrder() {
		BillingReports r = new BillingReports("<reports cycle=\"2024.3\"><day id=\"10\" cost=\"2\" usage=\"20\"/>"
				+ "<day id=\"9\" cost=\"1\" usage=\"10\"/></reports>");
		ArrayList<BillingReport> l = r.getSortedElements();
		// Day 10 comes before day 9 in the XML, yet is sorted after it.
		assertEquals("9", ((BillingDailyReport) l.get(0)).day);
		assertEquals(20, l.get(1).totalUsage, 1e-9);
		// An hour element is read as an hourly report.
		assertTrue(new BillingReports("<reports><hour id=\"3\"/></reports>").getSortedElements().get(0) instanceof BillingHourlyReport);
		assertNull(BillingReports.getURL("cycle"));
	}
}
