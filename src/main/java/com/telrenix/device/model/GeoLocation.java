package com.telrenix.device.model;

import com.telrenix.common.datetime.DSTRule;
import com.telrenix.dashboard.resources.DbNLS;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A place the user can pick to set the controller's coordinates, time zone and daylight saving
 * rule at once. The first of {@link #getGeoLocations()} is the custom location, which the user
 * fills in.
 */
public class GeoLocation {
	/** Daylight saving rules by id, the rule "off" first. */
	public static final LinkedHashMap<String, DSTRule> dstRules = new LinkedHashMap<String, DSTRule>();
	static {
		// The map keeps insertion order, so "OFF" stays first when iterated; only the "OFF" rule
		// is built with the flag set.
		String[][] rules = { { "OFF", "None" }, { "NA", "US / Canada" }, { "EU", "Europe" },
				{ "AU", "Australia (south-east)" }, { "NZ", "New Zealand" } };
		for (String[] r : rules) {
			dstRules.put(r[0], new DSTRule(r[0], r[1], r[0].equals("OFF")));
		}
	}

	/**
	 * Each row is name, latitude, longitude, hours from UTC, rule id. The numbers must stay double
	 * literals such as -10.0, since getGeoLocations casts them to Double and an int literal would
	 * fail the cast.
	 */
	private static final Object[][] PLACES = {
		{ "Honolulu, HI", 21.31, -157.86, -10.0, "OFF" },
		{ "Anchorage, AK", 61.22, -149.90, -9.0, "NA" },
		{ "Los Angeles, CA", 34.05, -118.24, -8.0, "NA" },
		{ "Vancouver, BC", 49.28, -123.12, -8.0, "NA" },
		{ "Phoenix, AZ", 33.45, -112.07, -7.0, "OFF" },
		{ "Denver, CO", 39.74, -104.99, -7.0, "NA" },
		{ "Chicago, IL", 41.88, -87.63, -6.0, "NA" },
		{ "New York, NY", 40.71, -74.01, -5.0, "NA" },
		{ "Toronto, ON", 43.65, -79.38, -5.0, "NA" },
		{ "London, UK", 51.51, -0.13, 0.0, "EU" },
		{ "Paris, France", 48.86, 2.35, 1.0, "EU" },
		{ "Berlin, Germany", 52.52, 13.40, 1.0, "EU" },
		{ "Tokyo, Japan", 35.68, 139.69, 9.0, "OFF" },
		{ "Sydney, Australia", -33.87, 151.21, 10.0, "AU" },
		{ "Auckland, New Zealand", -36.85, 174.76, 12.0, "NZ" },
	};

	public String name;
	public double latitude;
	public double longitude;
	/** Hours from UTC. */
	public double tzOffset;
	/** Null for the custom location or an unknown rule id. */
	public DSTRule dstRule;

	/**
	 * A location from the controller's values, to be matched against the list.
	 */
	public GeoLocation(double latitude, double longitude, double tzOffset, String dstRuleId) {
		this(null, latitude, longitude, tzOffset, dstRuleId);
	}

	private GeoLocation(String name, double latitude, double longitude, double tzOffset, String dstRuleId) {
		this.name = name;
		this.latitude = latitude;
		this.longitude = longitude;
		this.tzOffset = tzOffset;
		// An id not in dstRules gives null, like the custom location, so equals treats the two
		// alike.
		this.dstRule = dstRuleId == null ? null : dstRules.get(dstRuleId);
	}

	/**
	 * The custom location followed by the known places.
	 */
	public static ArrayList<GeoLocation> getGeoLocations() {
		ArrayList<GeoLocation> list = new ArrayList<GeoLocation>();
		// The custom location sits at 0, 0, offset 0, with no rule, so a controller location with
		// exactly those values matches it.
		list.add(new GeoLocation(DbNLS.getString("CUSTOM_LOCATION"), 0, 0, 0, null));
		for (Object[] p : PLACES) {
			list.add(new GeoLocation((String) p[0], (Double) p[1], (Double) p[2], (Double) p[3], (String) p[4]));
		}
		return list;
	}

	/**
	 * Same place, time zone and rule. The controller keeps coordinates as floats, so they match
	 * to within a few thousandths of a degree.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GeoLocation))
			return false;
		GeoLocation g = (GeoLocation) o;
		// Rules compare by reference, which works because every rule comes from the one dstRules
		// map. Example: latitudes 40.712 and 40.71 differ by 0.002 and match.
		return Math.abs(latitude - g.latitude) < 0.005 && Math.abs(longitude - g.longitude) < 0.005
				&& Math.abs(tzOffset - g.tzOffset) < 0.01 && dstRule == g.dstRule;
	}

	@Override
	public int hashCode() {
		// Only the rounded offset is hashed, since coordinates match within a tolerance and cannot
		// be hashed exactly; -5.0 gives -5.
		return (int) Math.round(tzOffset);
	}

	@Override
	public String toString() {
		// Null for a location built from controller values, which has no name.
		return name;
	}
}
