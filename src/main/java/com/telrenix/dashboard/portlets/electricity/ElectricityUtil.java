package com.telrenix.dashboard.portlets.electricity;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.device.model.elec.EMeterFormat;

import java.util.StringTokenizer;

public class ElectricityUtil {
	public static String getFormattedPrice(String uom, int n,  double base) {
		// Base of zero gives Infinity or NaN in the text instead of an exception, since the
		// division is done in double.
		return String.format("%s %4.3f / %s",getCurrency(),n/base, getPowerUOM(uom,true));
	}
	public static String getFormattedPrice(String uom, double n, double base) {
		return String.format("%s %4.3f / %s",getCurrency(), n/base, getPowerUOM(uom,true));
	}
	public static String getAverageCost(double costPerHour, double precision) {
		// A zero precision gives Infinity or NaN in the text rather than throwing.
		return String.format("%s %4.3f / %s",getCurrency(), costPerHour/precision, DbNLS.getString("ELECT_HOUR"));
	}
	public static String getFormattedPower(float usage, String uom, boolean isKWH) {
		return String.format("%6.3f %s",usage,getPowerUOM(uom, isKWH));
	}
	// uom has the form "<power>-<energy>"
	public static String getPowerUOM(String uom, boolean isKWH) {
		// A null uom falls back to the default units; a missing part after "-" also falls back,
		// e.g. "W" gives "W" and "kWh".
		if(uom == null) return (isKWH ? "kWh" : "kW");
		StringTokenizer st = new StringTokenizer(uom,"-");
		String kw = st.hasMoreTokens() ? st.nextToken() : null;
		if(kw == null) kw = "kW";
		String kwh = st.hasMoreTokens() ? st.nextToken() : null;
		if(kwh == null) kwh = "kWh";
		return (isKWH ? kwh : kw);
	}
	public static String getCurrency() {
		return DbNLS.getString("DEFAULT_CURRENCY_SYMBOL");
	}
	/** An amount of money, e.g. a cost or a price in currency units. */
	public static String getFormattedPrice(double amount) {
		return String.format("%s %4.3f", getCurrency(), amount);
	}
	/**
	 * A usage (isKWH: energy) or demand in the meter's units, with the digits the format gives for
	 * summations or demand; without a format, or with no digits, three decimals.
	 */
	public static String getUsageText(EMeterFormat format, boolean isKWH, double usage) {
		int left = format == null ? 0 : (isKWH ? format.sumDtoL : format.demDtoL);
		int right = format == null ? 0 : (isKWH ? format.sumDtoR : format.demDtoR);
		String pattern = (left == 0 && right == 0) ? "%6.3f %s" : "%" + (left > 0 ? String.valueOf(left) : "") + "." + right + "f %s";
		return String.format(pattern, usage, getPowerUOM(format == null ? null : format.uom, isKWH));
	}
}
