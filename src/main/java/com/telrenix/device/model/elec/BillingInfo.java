package com.telrenix.device.model.elec;

import com.nanoxml.XMLElement;

import java.util.ArrayList;

/**
 * The billing of one period, the body of /rest/billing/today, /yesterday, /cycle and
 * /cycle/&lt;year&gt;.&lt;month&gt;:
 * <pre>
 * &lt;billing name="cycle" cycle="2024.3"&gt;&lt;tier id="0" name="Base" .../&gt;&lt;tier id="1" .../&gt;...&lt;/billing&gt;
 * </pre>
 * (see BillingTierInfo). The totals tier, id "0", is always first in tiers.
 */
public class BillingInfo {
	/** today, yesterday, cycle or other */
	public String name;
	/** year.month */
	public String cycle;
	public ArrayList<BillingTierInfo> tiers = new ArrayList<BillingTierInfo>();

	/** @throws com.nanoxml.XMLParseException on a body that is not XML */
	public BillingInfo(String body) {
		XMLElement x = ElecXML.parse(body);
		name = x.getProperty("name");
		cycle = x.getProperty("cycle");
		for (XMLElement t : x.getChildren()) {
			BillingTierInfo tier = new BillingTierInfo(t);
			if (tier.id.equals("0")) {
				tiers.add(0, tier);
			} else {
				tiers.add(tier);
			}
		}
	}

	/** @return the total cost of the period (that of tier "0"), 0 without it */
	public double getTotalPrice() {
		if (tiers.isEmpty() || !tiers.get(0).id.equals("0")) {
			return 0;
		}
		return tiers.get(0).cost;
	}

	/**
	 * @param monthYear a cycle as the user types it, month/year, e.g. 3/2024
	 * @return the URL of that cycle's billing, or null when monthYear is not a month/year
	 */
	public static String getSpecificCycleURL(String monthYear) {
		String[] p = monthYear == null ? new String[0] : monthYear.trim().split("\\s*/\\s*");
		if (p.length != 2) {
			return null;
		}
		int month = ElecXML.toInt(p[0], 0);
		int year = ElecXML.toInt(p[1], 0);
		if (month < 1 || month > 12 || year < 1) {
			return null;
		}
		return String.format("/rest/billing/cycle/%d.%d", year, month);
	}
}
