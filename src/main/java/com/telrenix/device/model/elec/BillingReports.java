package com.telrenix.device.model.elec;

import com.nanoxml.XMLElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The daily reports of a billing cycle (/rest/billing/report/cycle/&lt;year&gt;.&lt;month&gt;) or the
 * hourly reports of today or yesterday (/rest/billing/report/today, .../yesterday):
 * &lt;reports cycle="2024.3"&gt;&lt;day .../&gt;... or &lt;hour .../&gt;...&lt;/reports&gt;.
 */
public class BillingReports {
	public String cycle;
	private final ArrayList<BillingReport> reports = new ArrayList<BillingReport>();

	/** @throws com.nanoxml.XMLParseException on a body that is not XML */
	public BillingReports(String body) {
		XMLElement x = ElecXML.parse(body);
		cycle = x.getProperty("cycle", "");
		for (XMLElement r : x.getChildren()) {
			// Any child not named hour is read as a day.
			reports.add(r.getTagName().equals("hour") ? new BillingHourlyReport(r) : new BillingDailyReport(r));
		}
	}

	/** @return the reports by day or by hour */
	public ArrayList<BillingReport> getSortedElements() {
		// Sorts a copy, so the stored order stays as received.
		ArrayList<BillingReport> l = new ArrayList<BillingReport>(reports);
		Collections.sort(l, new Comparator<BillingReport>() {
			public int compare(BillingReport a, BillingReport b) {
				// Ids are days or hours, too small for the difference to overflow. The sort is
				// stable, so equal ids keep their received order.
				return a.index - b.index;
			}
		});
		return l;
	}

	/** @return the URL of the daily reports of a cycle */
	public static String getSpecificCycleURL(int month, int year) {
		// Month comes before year in the arguments but after it in the URL: (3, 2024) gives
		// .../cycle/2024.3. The range is not checked.
		return String.format("/rest/billing/report/cycle/%d.%d", year, month);
	}

	/** @return the URL of the hourly reports of today or yesterday, else null */
	public static String getURL(String type) {
		// Any other type, null included, gives null.
		if ("today".equals(type) || "yesterday".equals(type)) {
			return "/rest/billing/report/" + type;
		}
		return null;
	}
}
