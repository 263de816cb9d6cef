/*
 * Both fetches go through read, which opens a URL that HAMUtil builds from the configured location
 * and unit type, parses the envelope, and returns only its response part. getLiveData expects an
 * object with place and ob; getForecastData expects an array whose first element holds periods. A
 * fetch or parse failure ends as a false result. A missing place, ob or periods key throws
 * JSONException from the caller, since only read catches.
 */
package com.telrenix.dashboard.portlets.climate;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.device.model.UDValue;
import com.telrenix.device.model.climate.ClimateConfig;
import com.telrenix.device.model.climate.HAMUtil;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Weather service that reads the observation and the forecast of the configured station as JSON
 * over HTTP ({"success":..,"error":..,"response":..}) and fills the shared fields from them.
 */
public class HAMWeather extends IWeatherService {

	public HAMWeather(ClimateConfig climateConfig) {
		super(climateConfig);
	}

	@Override
	public boolean getLiveData() {
		JSONObject response = (JSONObject) read(HAMUtil.getObservationURL(climateConfig.LocationID, climateConfig.UnitType));
		if (response == null)
			return false;
		JSONObject place = response.getJSONObject("place");
		// optString gives "" for a missing key, so a place with neither name nor state yields ",
		// ".
		cityState = place.optString("name") + ", " + place.optString("state");
		// Unlike the other fields, zipCode stays null when the key is absent, because the default
		// is passed explicitly.
		zipCode = place.optString("zip", null);
		country = place.optString("country");
		JSONObject ob = response.getJSONObject("ob");
		condition = ob.optString("weather");
		iconURL = ob.has("icon") ? HAMUtil.getIconURL(ob.getString("icon")) : null;
		return true;
	}

	@Override
	public boolean getForecastData() {
		JSONArray response = (JSONArray) read(HAMUtil.getForecastURL(climateConfig.LocationID, climateConfig.UnitType));
		if (response == null || response.length() == 0)
			return false;
		// Only the first forecast element is read; any further elements are ignored.
		JSONArray periods = response.getJSONObject(0).getJSONArray("periods");
		// Cleared only after a successful read, so a failed fetch keeps the previous forecasts.
		forecasts.clear();
		for (int i = 0; i < periods.length(); i++) {
			JSONObject p = periods.getJSONObject(i);
			// An empty anonymous subclass, because IWeatherForecast is abstract.
			IWeatherForecast f = new IWeatherForecast() {};
			f.lang = getLanguage();
			// The service's day text is used as a localization key.
			f.day = DbNLS.getString(p.optString("day"));
			f.shortPrediction = p.optString("weatherPrimary");
			f.prediction = p.optString("weather");
			f.iconURL = p.has("icon") ? HAMUtil.getIconURL(p.getString("icon")) : null;
			f.hi = new UDValue(p.optString("maxTemp"), p.optString("tempUnits"));
			f.lo = new UDValue(p.optString("minTemp"), p.optString("tempUnits"));
			forecasts.add(f);
		}
		return true;
	}

	/** the "response" of the answer at url; null when it can't be read or reports no success */
	private Object read(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				JSONObject answer = new JSONObject(new JSONTokener(in));
				// optBoolean is false when success is missing, so such an answer also counts as a
				// failure.
				if (!answer.optBoolean("success")) {
					System.err.println("HAM Weather error: " + answer.opt("error"));
					return null;
				}
				return answer.get("response");
			} finally {
				// Runs on parse errors too, so the stream is closed before the outer catch returns
				// null.
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
