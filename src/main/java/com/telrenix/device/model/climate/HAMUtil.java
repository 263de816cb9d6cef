package com.telrenix.device.model.climate;

/**
 * Builds the URLs of the JSON weather service (observations, closest stations, forecasts, place
 * search, icons). Its base address is the system property "telrenix.weather.ham.url"; the default
 * points at the weather-services stand-in on this machine.
 */
public class HAMUtil {
	public static final String BASE_URL_PROPERTY = "telrenix.weather.ham.url";
	public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8091/ham";
	public static final int CLOSEST_STATIONS_LIMIT = 10;

	public static String getBaseURL() {
		// Read on every call, so a changed property applies to the next URL built.
		return System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
	}

	/** the latest observation of a station (or of a zip code's area), in English units */
	public static String getObservationURL(String stationId) {
		// WBUtil.encode turns a null id into the text "null" rather than throwing.
		return getBaseURL() + "/observations/" + WBUtil.encode(stationId);
	}

	/** the latest observation of a station in the given ClimateConfig unit type */
	public static String getObservationURL(String stationId, int unitType) {
		return getObservationURL(stationId) + "?units=" + units(unitType);
	}

	public static String getForecastURL(String stationId, int unitType) {
		return getBaseURL() + "/forecasts/" + WBUtil.encode(stationId) + "?units=" + units(unitType);
	}

	public static String getClosestStationsURL(double latitude, double longitude) {
		// Coordinates go in unencoded, in Double.toString form, e.g. p=40.5,-74.25&limit=10.
		return getBaseURL() + "/observations/closest?p=" + latitude + "," + longitude + "&limit="
				+ CLOSEST_STATIONS_LIMIT;
	}

	/** the places whose zip code or city name is the text given */
	public static String getPlaceSearchURL(String zipOrCity) {
		return getBaseURL() + "/places/search?query=" + WBUtil.encode(zipOrCity);
	}

	public static String getIconURL(String icon) {
		return getBaseURL() + "/icons/" + WBUtil.encode(icon) + ".png";
	}

	private static String units(int unitType) {
		// Any unit type but metric (1), unknown values included, asks for English units.
		return unitType == ClimateConfig.CLIMATE_METRIC_UNIT ? "metric" : "english";
	}
}
