/*
 * Starts one local weather server on a free port for the class and points the WeatherBug and HAM
 * base URL system properties at its /wb and /ham paths, so both services read from it.
 * StationSearchTest calls the same start and stop. config builds the ClimateConfig each test hands
 * to a service: module type, location id and unit type. Each test calls getLiveData before reading
 * conditions and getForecastData before reading forecasts.
 */
package com.telrenix.dashboard.portlets.climate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telrenix.device.model.climate.ClimateConfig;
import com.telrenix.device.model.climate.HAMUtil;
import com.telrenix.device.model.climate.WBUtil;
import com.telrenix.stubs.weather.WeatherServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The live conditions and forecast read as MyWeather reads them, from the weather stand-in. */
public class WeatherServiceTest {
	/**
	 * Static so StationSearchTest's start and stop work on the same server.
	 */
	static WeatherServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = new WeatherServer();
		// Port 0 lets the server pick a free port; the port it returns goes into both base URLs.
		int port = server.start(0);
		System.setProperty(WBUtil.BASE_URL_PROPERTY, "http://127.0.0.1:" + port + "/wb");
		System.setProperty(HAMUtil.BASE_URL_PROPERTY, "http://127.0.0.1:" + port + "/ham");
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	static ClimateConfig config(int module, String location, int units) {
		ClimateConfig c = new ClimateConfig();
		c.ModuleType = module;
		c.LocationID = location;
		c.UnitType = units;
		return c;
	}

	@Test
	public void weatherBugReadsLiveConditionsAndMetricForecast() {
		IWeatherService ws = new WeatherBug(config(0, "KDAL", ClimateConfig.CLIMATE_METRIC_UNIT));
		assertTrue(ws.getLiveData());
		assertEquals("Sunny", ws.getCondition());
		assertEquals("Dallas, TX", ws.cityState);
		assertEquals("75201", ws.zipCode);
		assertTrue(ws.getForecastData());
		// Index 1 is the second forecast entry; its high is in Celsius because the config asks for
		// metric units.
		IWeatherForecast day1 = ws.getForecasts().get(1);
		assertEquals(29.4f, day1.hi.getFloatValue(), 0.01);
		assertEquals("\u00B0C", day1.hi.getUnit());
		assertTrue(day1.iconURL.contains("/icons/" + WBUtil.DEFAULT_WB_FORECAST_SIZE + "/"));
	}

	@Test
	public void hamWeatherReadsLiveConditionsAndEnglishForecast() {
		IWeatherService ws = new HAMWeather(config(1, "KBOS", ClimateConfig.CLIMATE_ENGLISH_UNIT));
		assertTrue(ws.getLiveData());
		assertEquals("Light Rain", ws.getCondition());
		assertEquals("Boston, MA", ws.cityState);
		assertTrue(ws.getForecastData());
		// The HAM forecast for this station is expected to hold four entries.
		assertEquals(4, ws.getForecasts().size());
		assertEquals(58f, ws.getForecasts().get(1).hi.getFloatValue(), 0.01);
		assertEquals("\u00B0F", ws.getForecasts().get(1).hi.getUnit());
	}

	@Test
	public void unknownLocationFailsBothServices() {
		// An id the server does not know makes getLiveData return false for both services instead
		// of throwing.
		assertFalse(new WeatherBug(config(0, "NOWHERE", 0)).getLiveData());
		assertFalse(new HAMWeather(config(1, "NOWHERE", 0)).getLiveData());
	}
}
