package com.telrenix.device.model.climate;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the URLs of the XML weather service (live data, forecast, station search, icons).
 * Its base address is the system property "telrenix.weather.wb.url"; the default points at the
 * weather-services stand-in on this machine.
 */
public class WBUtil {
	public static final String BASE_URL_PROPERTY = "telrenix.weather.wb.url";
	public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8091/wb";
	/** icon sizes, width x height, of the live condition and of a forecast day */
	public static final String DEFAULT_WB_ICON_SIZE = "50x42";
	public static final String DEFAULT_WB_FORECAST_SIZE = "32x27";

	public static String getBaseURL() {
		// Read on every call, so a changed property applies to the next URL built.
		return System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
	}

	/**
	 * @param locationId a station ID, zip code or city code
	 * @param unitType ClimateConfig.CLIMATE_ENGLISH_UNIT or CLIMATE_METRIC_UNIT
	 */
	public static String getLiveDataURL(String locationId, int unitType) {
		// The unit type goes in as its number, 0 or 1, unlike HAMUtil's "english" and "metric".
		return getBaseURL() + "/live?location=" + encode(locationId) + "&unittype=" + unitType;
	}

	public static String getForecastURL(String zipCode, int unitType) {
		// Whatever id is passed is sent as the zip parameter.
		return getBaseURL() + "/forecast?zip=" + encode(zipCode) + "&unittype=" + unitType;
	}

	/** the stations of the area of a zip code */
	public static String getSearchURLByZipCode(String zipCode) {
		return getBaseURL() + "/search?zip=" + encode(zipCode);
	}

	/** the stations of the area of a city code */
	public static String getSearchURLByCityCode(String cityCode) {
		return getBaseURL() + "/search?city=" + encode(cityCode);
	}

	/**
	 * Turns an icon name of the service's answers into the URL of its image.
	 *
	 * @param size width x height, e.g. DEFAULT_WB_ICON_SIZE
	 * @param lang language code, e.g. "en"
	 */
	public static String calculateIconURL(String icon, String size, String lang) {
		// Size and language are inserted unencoded, so they must already be usable in a path, e.g.
		// "50x42" and "en".
		return getBaseURL() + "/icons/" + size + "/" + lang + "/" + encode(icon) + ".png";
	}

	/**
	 * Package-private; HAMUtil calls it too.
	 */
	static String encode(String s) {
		try {
			// String.valueOf turns null into "null" instead of throwing, and spaces become "+".
			// UTF-8 is always supported, so the catch is not reached.
			return URLEncoder.encode(String.valueOf(s), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
}
