package com.telrenix.device.model.elec;

import com.nanoxml.XMLElement;

/**
 * The running billing totals the controller sends as an event:
 * &lt;billing costToday="1.23" costPeriod="45.60" usagePeriod="345.2" cycleEnd="2024/03/31"/&gt;
 * (currency units and kWh).
 */
public class BillingEvent {
	public double totalCostToday;
	public double totalCostPeriod;
	public double totalUsagePeriod;
	public String cycleEndTime;

	public BillingEvent(XMLElement x) {
		// Missing or unparsable amounts read as 0, which cannot be told apart from a real zero.
		totalCostToday = ElecXML.toDouble(x.getProperty("costToday"), 0);
		totalCostPeriod = ElecXML.toDouble(x.getProperty("costPeriod"), 0);
		totalUsagePeriod = ElecXML.toDouble(x.getProperty("usagePeriod"), 0);
		cycleEndTime = x.getProperty("cycleEnd");
	}
}
