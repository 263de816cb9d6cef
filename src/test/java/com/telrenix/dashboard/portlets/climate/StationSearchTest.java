/*
 * Checks the climate portlet's area search and station list against the local weather server that
 * WeatherServiceTest starts. find runs a LocationList search, selects the first match and returns
 * it as a Location. The station tests pass that Location to a StationList set up through
 * WeatherServiceTest.config, confirm a row with ok() and read the chosen station. This class's
 * start and stop call WeatherServiceTest's, so both classes use the same server and base URL
 * properties.
 */
package com.telrenix.dashboard.portlets.climate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telrenix.device.model.climate.ClimateConfig;
import com.telrenix.device.model.climate.Location;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Finding an area (LocationList) and listing its stations (StationList) from the weather stand-in. */
public class StationSearchTest {

	@BeforeClass
	public static void start() throws Exception {
		// Calls WeatherServiceTest's static start so the server runs and the base URL properties
		// are set before any search.
		WeatherServiceTest.start();
	}

	@AfterClass
	public static void stop() {
		WeatherServiceTest.stop();
	}

	/**
	 * Always takes the first match, so each test's search text must put the wanted area first.
	 */
	static Location find(String text) {
		LocationList areas = new LocationList(null, "area");
		areas.search(text);
		areas.selectIndex(0);
		return (Location) areas.getSelectedValue();
	}

	@Test
	public void areaFoundByZipCodeAndByCity() {
		Location byZip = find("02108");
		assertTrue(byZip.isZip());
		assertEquals("02108", byZip.getId());
		Location byCity = find("austin");
		assertFalse(byCity.isZip());
		// A city search gives an area whose id is not its zip code, unlike the zip search above.
		assertEquals("32437", byCity.getId());
		assertEquals(30.267, byCity.getLatitude(), 0.001);
	}

	@Test
	public void closestStationsListedAndChosen() {
		StationList stations = new StationList(null, "stations");
		// Module type 1, with no location and unit type 0; the expected first row is the closest
		// station, while module 0 below lists the area's stations.
		stations.setClimateConfig(WeatherServiceTest.config(1, null, 0));
		stations.refresh(find("boston"));
		stations.selectIndex(0);
		stations.ok();
		assertEquals("BSTNA", stations.getStation().getId());
	}

	@Test
	public void stationsOfAreaListedByZipCode() {
		StationList stations = new StationList(null, "stations");
		stations.setClimateConfig(WeatherServiceTest.config(0, null, 0));
		stations.refresh(find("75201"));
		// Index 1 selects the second station listed for the area.
		stations.selectIndex(1);
		stations.ok();
		assertEquals("DLSMU", stations.getStation().getId());
	}
}
