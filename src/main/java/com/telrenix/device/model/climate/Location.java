package com.telrenix.device.model.climate;

import org.json.JSONObject;

/**
 * An area found by a place search: its city, state, country, position and either the zip code it
 * was found by or its city code.
 */
public class Location extends AWSLocation {
	private String state;
	private String zipCode;
	private double latitude;
	private double longitude;

	/**
	 * @param result one entry of the place search's response: {"place":{name,state,country,zip,
	 *            citycode},"loc":{lat,long}}
	 * @param byZip true when the area was searched by its zip code: it is then known by the zip
	 *            code, else by its city code
	 */
	public Location(JSONObject result, boolean byZip) {
		// A missing place, loc, lat or long throws a JSONException; the optional fields just
		// become null.
		JSONObject place = result.getJSONObject("place");
		JSONObject loc = result.getJSONObject("loc");
		city = place.optString("name", null);
		state = place.optString("state", null);
		country = place.optString("country", null);
		// Only one of zipCode and cityCode is set, and that choice decides isZip and getId.
		if (byZip)
			zipCode = place.optString("zip", null);
		else
			cityCode = place.optString("citycode", null);
		latitude = loc.getDouble("lat");
		longitude = loc.getDouble("long");
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getZipCode() {
		return zipCode;
	}

	public boolean isZip() {
		// A zip search whose place had no zip counts as not a zip, and getId then gives the city
		// code this constructor never set.
		return zipCode != null;
	}

	/** the zip code for an area found by zip code, else the city code */
	@Override
	public String getId() {
		return isZip() ? zipCode : getCityCode();
	}

	@Override
	public String toString() {
		// e.g. "Springfield, IL 62701 US", or "Springfield, IL US" for an area found by city code.
		return city + ", " + state + " " + (isZip() ? zipCode + " " : "") + country;
	}
}
