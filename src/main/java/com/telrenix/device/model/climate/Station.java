package com.telrenix.device.model.climate;

import com.nanoxml.XMLElement;

import org.json.JSONObject;

/**
 * A weather station, as listed by a station search (XML) or a closest-stations search (JSON).
 */
public class Station extends AWSLocation {
	private String id;
	private String name;
	private String state;
	private String distance;

	/** from an aws:station element: attributes id, name, city, state, country, citycode */
	public Station(XMLElement xml) {
		id = xml.getProperty("id");
		name = xml.getProperty("name");
		city = xml.getProperty("city");
		state = xml.getProperty("state");
		country = xml.getProperty("country");
		// The XML form carries a city code; the JSON form below never sets one.
		cityCode = xml.getProperty("citycode");
	}

	/**
	 * from one entry of the closest stations: {"id","name","place":{name,state,country},
	 * "relativeTo":{distanceKM,distanceMI}}; the distance is shown in the units of unitType.
	 */
	public Station(JSONObject json, int unitType) {
		id = json.optString("id", null);
		name = json.optString("name", null);
		JSONObject place = json.optJSONObject("place");
		// Without place, city, state and country keep whatever AWSLocation left in them.
		if (place != null) {
			city = place.optString("name", null);
			state = place.optString("state", null);
			country = place.optString("country", null);
		}
		JSONObject rel = json.optJSONObject("relativeTo");
		if (rel != null) {
			boolean metric = unitType == ClimateConfig.CLIMATE_METRIC_UNIT;
			// optDouble gives NaN for a missing key, so the text can read "NaN km"; otherwise it
			// reads e.g. "3.2 mi".
			distance = rel.optDouble(metric ? "distanceKM" : "distanceMI") + (metric ? " km" : " mi");
		}
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String toString() {
		// The distance part appears only for JSON stations that had relativeTo.
		return id + "  " + name + "  (" + city + ", " + state + ")" + (distance == null ? "" : "  " + distance);
	}
}
