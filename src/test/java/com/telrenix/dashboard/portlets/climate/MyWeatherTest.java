package com.telrenix.dashboard.portlets.climate;

import static com.telrenix.dashboard.DashboardTestSupport.click;
import static com.telrenix.dashboard.DashboardTestSupport.closeWindows;
import static com.telrenix.dashboard.DashboardTestSupport.connect;
import static com.telrenix.dashboard.DashboardTestSupport.find;
import static com.telrenix.dashboard.DashboardTestSupport.waitFor;
import static com.telrenix.dashboard.DashboardTestSupport.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.widgets.MessagePopup;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDTextField;
import com.telrenix.device.model.climate.ClimateConfig;
import com.telrenix.device.model.climate.HAMUtil;
import com.telrenix.device.model.climate.Location;
import com.telrenix.device.model.climate.WBUtil;
import com.telrenix.stubs.controller.ControllerStandIn;
import com.telrenix.stubs.weather.WeatherServer;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.GraphicsEnvironment;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;

import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * My Weather against the controller stand-in and the weather-services stand-in, joined as the
 * Dashboard's start-up joins it (the portlet made, listening to the controller's climate events,
 * events subscribed to); its settings opened from its settings menu.
 */
public class MyWeatherTest {
	private static WeatherServer weather;
	private ControllerStandIn controller;
	private UDProxyDevice device;
	private MyWeather portlet;

	@BeforeClass
	public static void startWeather() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		weather = new WeatherServer();
		int port = weather.start(0);
		System.setProperty(WBUtil.BASE_URL_PROPERTY, "http://127.0.0.1:" + port + "/wb");
		System.setProperty(HAMUtil.BASE_URL_PROPERTY, "http://127.0.0.1:" + port + "/ham");
	}

	@AfterClass
	public static void stopWeather() {
		weather.stop();
	}

	@Before
	public void start() throws Exception {
		controller = new ControllerStandIn(0, "admin", "admin", -1).start();
		device = connect(controller);
		portlet = new MyWeather("MyWeather");
		UDControlPoint.getInstance().addClimateListener(portlet);
		device.subscribeToEvents(true);
	}

	@After
	public void stop() throws Exception {
		closeWindows();
		controller.stop();
	}

	/** The settings opened from the portlet's settings menu (modal, on the event thread), once they show the climate file's station. */
	private WeatherSettings openSettings(String station) throws Exception {
		SwingUtilities.invokeLater(() -> click(portlet.getPortletConfigMenu(), DbNLS.getString("WEATHER_SETTINGS_TITLE")));
		WeatherSettings settings = window(WeatherSettings.class);
		waitFor(station, () -> find(settings, UDTextField.class, null).getText());
		return settings;
	}

	private ClimateConfig climateFile() {
		return new ClimateConfig(new String(device.getSystemConfigurationFile(ClimateConfig.CLIMATE_CONFIG_FILE)));
	}

	@Test
	public void climateEventsOfTheControllerShown() throws Exception {
		waitFor("24mph", () -> portlet.gust.getText());
		assertEquals("49.00\u00B0F", portlet.feels.getText());
		assertEquals("55.00\u00B0F", portlet.hi.getText());
		assertEquals("66.00%", portlet.hum.getText());
		assertEquals("15mph NE", portlet.wind.getText());
		assertEquals("0.31in", portlet.rain.getText());
	}

	@Test
	public void liveConditionsAndForecastInBothUnitTypes() throws Exception {
		waitFor("<html>Light Rain<br/>51.80\u00B0F</html>", () -> portlet.condition.getText());
		assertEquals("Boston, MA 02108 USA", portlet.location.getText());
		waitFor(true, () -> portlet.f1.getText() != null && portlet.f1.getText().contains("58.00\u00B0F"));
		assertTrue(portlet.f1.getText().contains(LocalDate.now().plusDays(1).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH)));

		WeatherSettings settings = openSettings("KBOS");
		find(settings, JRadioButton.class, DbNLS.getString("WEATHER_METRIC")).doClick();
		settings.doOk();
		waitFor("<html>Light Rain<br/>11.00\u00B0C</html>", () -> portlet.condition.getText());
		waitFor(true, () -> portlet.f1.getText().contains("14.40\u00B0C") && portlet.f3.getText().contains("17.80\u00B0C"));
	}

	/** Each save of a new station shows that station's conditions, not those the save's climate events read. */
	@Test
	public void fiveNewStationsSavedInARowEachShown() throws Exception {
		String[][] saves = { { "KDAL", "Sunny", "Dallas, TX 75201 USA", "85.00" }, { "KAUS", "Mostly Sunny", "Austin, TX 73301 USA", "90.00" },
				{ "BSTNA", "Showers", "Boston, MA 02108 USA", "58.00" }, { "DLSMU", "Partly Cloudy", "Dallas, TX 75201 USA", "85.00" },
				{ "KBOS", "Light Rain", "Boston, MA 02108 USA", "58.00" } };
		// the portlet shows the climate file's station first, as it does before a user opens its settings
		waitFor("Boston, MA 02108 USA", () -> portlet.location.getText());
		waitFor(true, () -> portlet.f1.getText() != null && portlet.f1.getText().contains("58.00"));
		String station = "KBOS";
		for (String[] save : saves) {
			WeatherSettings settings = openSettings(station);
			SwingUtilities.invokeAndWait(() -> find(settings, UDTextField.class, null).setText(save[0]));
			settings.doOk();
			waitFor(true, () -> portlet.f1.getText().contains(save[3]));
			waitFor("<html>" + save[1] + "<br/>51.80\u00B0F</html>", () -> portlet.condition.getText());
			assertEquals(save[2], portlet.location.getText());
			station = save[0];
		}
	}

	private static long forecastThreads() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getSimpleName().equals("WeatherForecastData")).count();
	}

	/**
	 * A WeatherBug service that fails ends the forecast threads' wait for its zip code; the settings
	 * saved then switch the portlet to the service they name.
	 */
	@Test
	public void failedWeatherBugRefreshEndsTheForecastWait() throws Exception {
		String wb = System.getProperty(WBUtil.BASE_URL_PROPERTY);
		System.setProperty(WBUtil.BASE_URL_PROPERTY, wb.replace("/wb", "/none"));
		try {
			ClimateConfig file = climateFile();
			file.ModuleType = 0;
			device.saveSystemConfigurationFile(ClimateConfig.CLIMATE_CONFIG_FILE, file.toDIML().toString(), '\u0001');
			long before = forecastThreads();
			portlet = new MyWeather("MyWeather");
			waitFor(true, () -> portlet.weatherService instanceof WeatherBug);
			WeatherSettings settings = openSettings("KBOS");
			SwingUtilities.invokeAndWait(() -> find(settings, UDTextField.class, null).setText("KDAL"));
			settings.doOk();
			waitFor(true, () -> portlet.weatherService instanceof HAMWeather);
			waitFor(true, () -> forecastThreads() <= before);
		} finally {
			System.setProperty(WBUtil.BASE_URL_PROPERTY, wb);
		}
	}

	@Test
	public void settingsSavedToTheClimateFileAndReadBack() throws Exception {
		WeatherSettings settings = openSettings("KBOS");
		SwingUtilities.invokeAndWait(() -> find(settings, UDTextField.class, null).setText("KDAL"));
		find(settings, JRadioButton.class, DbNLS.getString("WEATHER_METRIC")).doClick();
		settings.doOk();
		assertEquals("KDAL", climateFile().LocationID);
		assertEquals(ClimateConfig.CLIMATE_METRIC_UNIT, climateFile().UnitType);

		WeatherSettings again = openSettings("KDAL");
		assertTrue(find(again, JRadioButton.class, DbNLS.getString("WEATHER_METRIC")).isSelected());
		again.doCancel();
	}

	@Test
	public void areaFoundByZipCodeAndCityAndStationChosen() throws Exception {
		WeatherSettings settings = openSettings("KBOS");
		SwingUtilities.invokeLater(() -> find(settings, UDButton.class, DbNLS.getString("WEATHER_FIND_STATION")).doClick());
		LocationList areas = window(LocationList.class);
		areas.search("austin");
		areas.selectIndex(0);
		assertEquals("32437", ((Location) areas.getSelectedValue()).getId());
		areas.search("02108");
		areas.selectIndex(0);
		SwingUtilities.invokeLater(areas::doOk);
		StationList stations = window(StationList.class);
		stations.selectIndex(0);
		stations.doOk();
		waitFor("BSTNA", () -> find(settings, UDTextField.class, null).getText());
		settings.doCancel();
	}

	@Test
	public void unknownStationAnsweredWithTheServiceError() throws Exception {
		WeatherSettings settings = openSettings("KBOS");
		SwingUtilities.invokeAndWait(() -> find(settings, UDTextField.class, null).setText("NOWHERE"));
		SwingUtilities.invokeLater(settings::doOk);
		SwingUtilities.invokeAndWait(window(MessagePopup.class)::doOk);
		// the settings close once the error is answered (their OK goes on to close them)
		waitFor(false, settings::isShowing);
		assertEquals("KBOS", climateFile().LocationID);
	}
}
