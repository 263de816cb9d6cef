package com.telrenix.device.model.elec;

import com.nanoxml.XMLElement;

/**
 * One price tier of a billing period: &lt;tier id="1" name="Off Peak" price="0.08" cost="1.20" usage="15.0"/&gt;.
 * Tier "0" (named Base) holds the totals of the period and its last price. price and cost are in
 * currency units, usage in kWh.
 */
public class BillingTierInfo {
	public String id;
	public String name;
	public double price;
	public double cost;
	public double usage;

	public BillingTierInfo(XMLElement x) {
		// A tier with no id counts as the totals tier, which BillingInfo moves to the front.
		id = x.getProperty("id", "0");
		name = x.getProperty("name", "");
		// Missing or bad amounts become 0.
		price = ElecXML.toDouble(x.getProperty("price"), 0);
		cost = ElecXML.toDouble(x.getProperty("cost"), 0);
		usage = ElecXML.toDouble(x.getProperty("usage"), 0);
	}
}
