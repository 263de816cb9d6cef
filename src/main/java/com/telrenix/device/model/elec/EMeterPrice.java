package com.telrenix.device.model.elec;

import com.nanoxml.XMLElement;

/**
 * A price published by the utility through the meter:
 * <pre>
 * &lt;price id="3" state="started" startTime="..." duration="60" label="Peak" tier="2"
 *        price="1250" digits="3" genPrice="900" genDigits="3" cpp="false"/&gt;
 * </pre>
 * price is in units of 10^-digits of the currency per kWh (1250 with 3 digits is 1.25); a
 * missing generation price, or one of 0xffffffff, means none.
 */
public class EMeterPrice extends SEPEvent {

	/** A price and the number of its decimal digits. */
	public static class Price {
		private final int price;
		private final int digits;

		public Price(long price, int digits) {
			// Clamping keeps the 0xffffffff none value (4294967295) at 2147483647 instead of
			// letting the cast wrap it to -1.
			this.price = (int) Math.min(price, Integer.MAX_VALUE);
			this.digits = digits;
		}

		public int getPrice() {
			return price;
		}

		/** 10^digits: the price divided by it is in currency units. */
		public double getPrecision() {
			// E.g. 3 digits gives 1000, and 1250 / 1000 = 1.25.
			return Math.pow(10, digits);
		}
	}

	/** The price tier, 1 to 15; 0 when the price is not tied to a tier. */
	public static class Tier {
		public final int tier;

		public Tier(int tier) {
			this.tier = tier;
		}

		public String toUIString() {
			return tier == 0 ? "-" : "Tier " + tier;
		}
	}

	public String label;
	public Price price;
	public Price generationPrice;
	public Tier tier;
	private boolean cpp;

	public EMeterPrice(XMLElement x) {
		super(x);
		label = x.getProperty("label", "");
		tier = new Tier(ElecXML.toInt(x.getProperty("tier"), 0));
		price = new Price(ElecXML.toLong(x.getProperty("price"), 0), ElecXML.toInt(x.getProperty("digits"), 0));
		// A missing generation price defaults to the none value 0xffffffff, which Price stores
		// clamped.
		generationPrice = new Price(ElecXML.toLong(x.getProperty("genPrice"), 0xffffffffL),
				ElecXML.toInt(x.getProperty("genDigits"), 0));
		cpp = ElecXML.toBool(x.getProperty("cpp"));
	}

	/** A critical peak price. */
	public boolean isCPP() {
		return cpp;
	}

	/**
	 * @return the name of the metering attribute that sums this price's tier (as sent in
	 *         metering events), e.g. currTier2SumDelivered; null without a tier
	 */
	public String getMeteringAttribute(boolean delivered) {
		// Tier 0 has no currTier attribute.
		if (tier.tier == 0) {
			return null;
		}
		return "currTier" + tier.tier + (delivered ? "SumDelivered" : "SumReceived");
	}
}
