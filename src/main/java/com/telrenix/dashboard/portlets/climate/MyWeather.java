/*
 * A dashboard portlet that shows the current weather condition with its temperature, a three-day
 * forecast, and panels of temperature and wind details. The constructor builds the layout, then
 * refresh loads the climate configuration on a background thread and creates weatherService from
 * it. The IClimateListener callbacks write their values straight into labels. onTemperatureChange
 * starts a WeatherLiveData thread, which waits for weatherService and then shows the condition,
 * icon, location and temperature. WeatherForecastData runs from the constructor and again after
 * the settings dialog, and fills f1 to f3. Callbacks and worker threads share weatherService,
 * climateConfig, conditionString and the cached UDValue fields.
 */
package com.telrenix.dashboard.portlets.climate;

import com.telrenix.dashboard.config.ConfigUtil;
import com.telrenix.dashboard.portlets.PortletConfigMenu;
import com.telrenix.dashboard.portlets.UDPortlet;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDBorder;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDFixedLayout;
import com.telrenix.dashboard.widgets.UDLabel;
import com.telrenix.dashboard.widgets.UDPopupMenu;
import com.telrenix.device.model.UDValue;
import com.telrenix.device.model.climate.ClimateConfig;
import com.telrenix.device.model.climate.IClimateListener;
import com.telrenix.upnp.UDControlPoint;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class MyWeather extends UDPortlet implements IClimateListener {
	/**
	 * Shows the condition text above the current temperature as HTML, written by setTemp; its icon
	 * is set by WeatherLiveData.
	 */
	UDLabel condition;
	UDLabel location;

	/**
	 * Stays null until the refresh thread or showPortletProperties assigns it; both worker threads
	 * poll until it is set.
	 */
	IWeatherService weatherService;
	/**
	 * Last condition text shown; WeatherLiveData compares against it so the icon is replaced only
	 * when the condition changes.
	 */
	String conditionString;
	/**
	 * Last value from onTemperatureChange; while it is null, setTemp shows 0 with a "?" unit.
	 */
	UDValue currentTemp;
	/**
	 * These four hold one half each of the gust and wind labels, whose callbacks arrive separately
	 * and are combined by setGust and setWind.
	 */
	UDValue gustDirection;
	UDValue gustSpeed;
	UDValue windDirection;
	UDValue windSpeed;
	UDLabel feels;
	UDLabel hi;
	UDLabel lo;
	UDLabel rain;
	UDLabel gust;
	UDLabel hum;
	UDLabel wind;
	UDLabel dew;


	/**
	 * Forecast labels filled by WeatherForecastData with forecast entries 1, 2 and 3 in that
	 * order.
	 */
	UDLabel f1;
	UDLabel f2;
	UDLabel f3;

	public static int WB_REFRESH_INTERVAL = 1000;

	/**
	 * Null until the device's climate file is read; WeatherForecastData waits an extra 3 s per
	 * round while it is null.
	 */
	ClimateConfig climateConfig=null;

	public MyWeather(String key) {
		super(key,DbNLS.getString("MY_WEATHER"),DbImages.getIcon("weather"), DbImages.getIcon("weather"), "MY_WEATHER",null);

		center.setLayout(new BorderLayout());
		center.setOpaque(false);
		setMaximumSize(null);
		setBounds(405, 585, 465, 255);

		updatePortletConfigButton(DbNLS.getString("WEATHER_SETTINGS"),DbNLS.getString("WEATHER_SETTINGS_TT"));

		// Left block of the top row: condition on top, location text underneath.
		JPanel l = new JPanel( );
		l.setOpaque(false);
		l.setLayout(new BorderLayout());


		location = new UDLabel();

		condition = new UDLabel();
		condition.setForeground(DbUI.VALUE_FOREGROUND);
		condition.setFont(DbUI.UD_FONT_TEMPERARTURE);
		condition.putTextOnRight();

		l.add(condition, BorderLayout.CENTER);
		l.add(location, BorderLayout.SOUTH);

		JPanel panel1 = new JPanel();
		panel1.setOpaque(false);
		panel1.setLayout(new BorderLayout());
		panel1.add(l, BorderLayout.WEST);
		// Top row: condition and location on the west side, the forecast strip filling the rest.
		panel1.add(getForecastPanel(), BorderLayout.CENTER);
		center.add(panel1, BorderLayout.NORTH);

		JPanel panel2 = new JPanel();
		panel2.setOpaque(false);
		// Temperature and wind detail panels side by side below the top row.
		panel2.setLayout(new BoxLayout(panel2, BoxLayout.X_AXIS));
		panel2.add(getTempPanel());
		panel2.add(getWindPanel());

		center.add(panel2, BorderLayout.CENTER);

		// Both background tasks start only after every label exists, since the worker threads
		// write into f1 to f3, condition and location.
		refresh();
		new WeatherForecastData().start();
	}

	/**
	 * Creates f1 to f3 with text below the icon, after a 25-pixel horizontal gap.
	 */
	private JPanel getForecastPanel() {

		f1 = new UDLabel();
		f1.setForeground(DbUI.VALUE_FOREGROUND);
		f1.putTextAtBottom();

		f2 = new UDLabel();
		f2.setForeground(DbUI.VALUE_FOREGROUND);
		f2.putTextAtBottom();

		f3 = new UDLabel();
		f3.setForeground(DbUI.VALUE_FOREGROUND);
		f3.putTextAtBottom();

		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		panel.add(Box.createHorizontalStrut(25));
		panel.add(f1);
		panel.add(f2);
		panel.add(f3);

		return panel;
	}


	/**
	 * Four rows, each a caption added with 65 and a value label with 100; nextLine is called
	 * between rows but not after the last one.
	 */
	private JPanel getTempPanel() {
		JPanel panel = new JPanel();
		panel.setOpaque(false);


		UDFixedLayout g = new UDFixedLayout(panel);
		g.setHeight(15);

		g.add(new JLabel(DbNLS.getString("WEATHER_FEELS_LIKE")),65);
		feels = new UDLabel();
		feels.setForeground(DbUI.VALUE_FOREGROUND);
		g.add(feels, 100);
		g.nextLine(panel);
		g.add(new JLabel(DbNLS.getString("WEATHER_HI")),65);
		hi = new UDLabel();
		hi.setForeground(DbUI.VALUE_FOREGROUND);
		g.add(hi, 100);
		g.nextLine(panel);

		g.add(new JLabel(DbNLS.getString("WEATHER_LOW")),65);
		lo = new UDLabel();
		lo.setForeground(DbUI.VALUE_FOREGROUND);
		g.add(lo, 100);
		g.nextLine(panel);

		g.add(new JLabel(DbNLS.getString("WEATHER_HUMIDITY")),65);
		hum = new UDLabel();
		hum.setForeground(DbUI.VALUE_FOREGROUND);
		g.add(hum, 100);
		panel.setBorder(UDBorder.getDefaultBorder());

		return panel;
	}

	/**
	 * Same row pattern as getTempPanel, but value labels get 75 instead of 100.
	 */
	private JPanel getWindPanel() {
		JPanel panel = new JPanel();
		panel.setOpaque(false);

		UDFixedLayout g = new UDFixedLayout(panel);
		g.setHeight(15);


		g.add(new JLabel(DbNLS.getString("WEATHER_RAIN")),65);
		rain = new UDLabel();
		rain.setForeground(DbUI.VALUE_FOREGROUND);
		g.add(rain, 100);
		g.nextLine(panel);

		g.add(new JLabel(DbNLS.getString("WEATHER_WIND")),65);
		wind = new UDLabel();
		wind.setForeground(DbUI.VALUE_FOREGROUND);
		g.add(wind, 75);
		g.nextLine(panel);

		g.add(new JLabel(DbNLS.getString("WEATHER_GUST")),65);
		gust = new UDLabel();
		gust.setForeground(DbUI.VALUE_FOREGROUND);

		g.add(gust, 75);
		g.nextLine(panel);

		g.add(new JLabel(DbNLS.getString("WEATHER_DEW_POINT")),65);
		dew = new UDLabel();
		dew.setForeground(DbUI.VALUE_FOREGROUND);
		g.add(dew, 75);
		panel.setBorder(UDBorder.getDefaultBorder());

		return panel;
	}

	/**
	 * With no configured device nothing is loaded, so weatherService stays null until the settings
	 * dialog creates one.
	 */
	private void refresh() {
		if(ConfigUtil.getDevice()==null)
			return;

		// loads the climate configuration from the device and picks the matching weather service
		new Thread()
		{
			@Override
			public void run()
			{
				// Reads the file from UDControlPoint.firstDevice, not from the device that
				// ConfigUtil.getDevice returned.
				byte [] data =UDControlPoint.firstDevice.getSystemConfigurationFile(ClimateConfig.CLIMATE_CONFIG_FILE);

				// Without a file, climateConfig and weatherService stay null, so WeatherLiveData
				// keeps waiting and WeatherForecastData keeps adding its 3 s pause.
				if (data == null)
					return;
				climateConfig = new ClimateConfig(new String(data));

				// Any module type other than the WeatherBug constant gets HAMWeather.
				if(climateConfig.ModuleType == ClimateConfig.CLIMATE_WEATHERBUG_MODULE)
					weatherService = new WeatherBug(climateConfig);
				else
					weatherService = new HAMWeather(climateConfig);
			}
		}.start();
	}

	@Override
	public void onClimateError() {

	}

	@Override
	public void onDewPointChange(UDValue dewPoint) {

		// Goes through getTempString so a unit that already carries a degree sign does not get a
		// second one.
		dew.setText(getTempString(dewPoint));

	}

	@Override
	public void onEvaportranspirationChange(UDValue evaporanspiration) {

	}

	@Override
	public void onFeelsLikeChange(UDValue feelsLike) {
		// Always inserts a degree sign, unlike getTempString; value 72.5 with unit "F" gives
		// "72.50°F".
		feels.setText(String.format("%4.2f\u00B0%s", feelsLike.getFloatValue(), feelsLike.getUnit()));
	}

	@Override
	public void onGustDirectionChange(UDValue gustDir) {
		// Stored even before a speed exists; setGust shows nothing until gustSpeed arrives.
		gustDirection = gustDir;
		setGust();
	}

	@Override
	public void onGustSpeedChange(UDValue gustSpeed) {
		this.gustSpeed = gustSpeed;
		setGust();
	}

	@Override
	public void onHumidityChange(UDValue humidity) {
		// No degree sign here; 45 with unit "%" gives "45.00%".
		hum.setText(String.format("%4.2f%s", humidity.getFloatValue(), humidity.getUnit()));
	}


	@Override
	public void onIrrigationRequirementChange(UDValue irrigationAmount) {

	}

	@Override
	public void onLightChange(UDValue light) {

	}

	@Override
	public void onPressureChange(UDValue pressure) {

	}

	@Override
	public void onRainTodayChange(UDValue rainToday) {
		rain.setText(String.format("%4.2f%s", rainToday.getFloatValue(), rainToday.getUnit()));
	}

	@Override
	public void onTemperatureChange(UDValue temperature) {
		// Every change starts a fresh WeatherLiveData, which fetches live data again and redraws
		// the condition label with this temperature.
		currentTemp = temperature;
		new WeatherLiveData().start();
	}

	@Override
	public void onTemperatureHighChange(UDValue temperatureHigh) {

		hi.setText(getTempString(temperatureHigh));
	}

	@Override
	public void onTemperatureLowChange(UDValue temperatureLow) {

		lo.setText(getTempString(temperatureLow));

	}

	@Override
	public void onTemperatureRateChange(UDValue temperatureRate) {

	}

	@Override
	public void onWaterDeficitChange(UDValue waterDefict) {

	}

	@Override
	public void onWindDirectionChange(UDValue windDir) {
		// The wind label updates only once both direction and speed have arrived.
		this.windDirection = windDir;
		setWind();
	}

	@Override
	public void onWindSpeedChange(UDValue windSpeed) {
		this.windSpeed = windSpeed;
		setWind();
	}
	/**
	 * Before any data this shows "?" above "0.00°?"; with condition "Sunny" and 21.5 "C" it shows
	 * "Sunny" above "21.50°C".
	 */
	private void setTemp() {
		String text = String.format("<html>%s<br/>%4.2f\u00B0%s</html>", getConditionString(), getCurrentTemp(), getUnit() );
		condition.setText(text);
	}
	private String getConditionString() {
		return (conditionString == null) ? "?" : conditionString;
	}
	private String getUnit() {
		return (currentTemp==null)? "?" : currentTemp.getUnit();
	}

	private float getCurrentTemp() {
		return (currentTemp==null)? 0 : currentTemp.getFloatValue();
	}

	/**
	 * Adds a degree sign only when the unit lacks one: 68 with "°F" and 68 with "F" both give
	 * "68.00°F".
	 */
	private String getTempString(UDValue v) {
		if(v.getUnit().contains("\u00B0"))
			return String.format("%4.2f%s", v.getFloatValue(), v.getUnit());
		return String.format("%4.2f\u00B0%s", v.getFloatValue(), v.getUnit());
	}


	/**
	 * Speed is required and direction optional: 12 "mph" with direction "NW" gives "12mph NW",
	 * without a direction "12mph".
	 */
	private void setGust() {
		if(gustSpeed==null)
			return;
		if(gustDirection!=null)
			gust.setText(String.format("%d%s %s", gustSpeed.getIntValue(), gustSpeed.getUnit(), gustDirection.getValue()));
		else
			gust.setText(String.format("%d%s", gustSpeed.getIntValue(), gustSpeed.getUnit()));

	}

	/**
	 * Unlike setGust, nothing is shown until both values exist.
	 */
	private void setWind() {
		if(windDirection==null || windSpeed==null)
			return;
		wind.setText(String.format("%d%s %s", windSpeed.getIntValue(), windSpeed.getUnit(), windDirection.getValue()));

	}

	private void setForecast(final IWeatherForecast wf, final UDLabel label) {

		// the icon is fetched from its URL, so load it off the calling thread
		new Thread()
		{
			@Override
			public void run()
			{
				label.setIcon(wf.getIcon());
			}}.start();
		// Three HTML lines: the day, then the high caption and value, then the low caption and
		// value; day and captions are white, values keep the label's foreground.
		label.setText(String.format("<html><font color=\"white\">%s<br/>%s &nbsp;</font>%s<br/><font color=\"white\">%s </font>%s</html>", 
				wf.day, DbNLS.getString("WEATHER_HI"), getTempString(wf.hi), DbNLS.getString("WEATHER_LOW"), getTempString(wf.lo)));
		// The short text shows only temperatures, so the full prediction goes into the tooltip.
		label.setToolTipText(wf.prediction);


	}

	/**
	 * This waits in 100 ms steps until some thread assigns weatherService, with no limit on the
	 * wait. It then fetches live data once and shows it, holding the service so that a refresh for
	 * new settings comes before or after, not between.
	 */
	private class WeatherLiveData extends Thread {
		public void run() {
			while (weatherService == null) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			synchronized (weatherService) {
				// The failed flag is what lets WeatherForecastData stop waiting for a zip code
				// that a failed fetch will never supply.
				weatherService.failed = !weatherService.getLiveData();
				if (!weatherService.failed) {
					// A null icon from the service keeps the previous icon on screen.
					if (conditionString == null
							|| !conditionString.equals(weatherService.getCondition())) {
						conditionString = weatherService.getCondition();
						ImageIcon icon = weatherService.getIcon();
						if (icon != null) {
							condition.setIcon(icon);
						}
					}
				
					// Location reads "cityState zip country", or "cityState country" when the
					// service has no zip code.
					if(weatherService.zipCode!=null)
						location.setText(weatherService.cityState + " " + weatherService.zipCode + " " + weatherService.country );
					else
						location.setText(weatherService.cityState + " " + weatherService.country );
					setTemp();
				}
			}
		}
	}

	/**
	 * This polls every 500 ms for the weather service and, for WeatherBug, for the zip code that
	 * live data gives and the forecast is keyed by, until live data has failed. While no climate
	 * configuration is loaded, it adds a further 3 s per round.
	 */
	private class WeatherForecastData extends Thread {
		public void run() {

			// Leaves the loop once a service exists and it is not WeatherBug, has a zip code, or
			// has failed live data.
			while(weatherService == null || (weatherService.zipCode == null && weatherService instanceof WeatherBug && !weatherService.failed)) {
				try {
					Thread.sleep(500);
					if(climateConfig==null) {
						Thread.sleep(3000);
						continue;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// Entries 1 to 3 go to f1 to f3 and entry 0 is not shown, so the list must hold at
			// least four entries or get throws.
			if (weatherService.getForecastData() == true) {
				ArrayList<IWeatherForecast> forecasts = weatherService.getForecasts();

				IWeatherForecast wf1 = forecasts.get(1);
				setForecast(wf1,f1);

				IWeatherForecast wf2 = forecasts.get(2);
				setForecast(wf2,f2);

				IWeatherForecast wf3 = forecasts.get(3);
				setForecast(wf3,f3);								
			}
		}
	}

	@Override
	public UDPopupMenu getPortletConfigMenu() {
		// The cast relies on the superclass returning a PortletConfigMenu; only its title and
		// tooltip are changed here.
		PortletConfigMenu popup = (PortletConfigMenu)super.getPortletConfigMenu();
		popup.setPropertiesMenuTitle(DbNLS.getString("WEATHER_SETTINGS_TITLE"));
		popup.setPropertiesMenuTooltip(DbNLS.getString("WEATHER_SETTINGS_TT"));
		
		return popup;
	}
	
	@Override
	public void showPortletProperties() {

		final WeatherSettings dlg = new WeatherSettings(DbUI.getWindow());
		dlg.setModal(true);

		UDButton b = getPortletConfigButton();

		// The dialog is placed at the portlet's config button only when that button exists.
		if(b != null)
		dlg.showAt(b);
		// Cancelling leaves the current service and its displayed data as they were.
		if(dlg.isOk()==false)
			return;

		// An existing service of the selected type is reconfigured in place. A new one is created
		// when none exists yet or when the module type selects a different service class.
		new Thread()
		{
			public void run()
			{
				if(dlg.getClimateConfig().ModuleType == ClimateConfig.CLIMATE_WEATHERBUG_MODULE) {

					if(!(weatherService instanceof WeatherBug))
						weatherService = new WeatherBug(dlg.getClimateConfig());
					else
						weatherService.refresh(dlg.getClimateConfig());
				}
				else {
				
					if(!(weatherService instanceof HAMWeather))
						weatherService = new HAMWeather(dlg.getClimateConfig());
					else
						weatherService.refresh(dlg.getClimateConfig());					
				}				
				// The service is already set at this point, so both threads skip their waiting and
				// redraw with the new settings.
				new WeatherLiveData().start();
				new WeatherForecastData().start();
			}

		}.start();		
	}

	/**
	 * These today and tomorrow callbacks leave the display unchanged; the forecast labels are
	 * filled only from the weather service by WeatherForecastData.
	 */
	@Override
	public void onTemperatureAverageChangeTomorrow(UDValue value) {
		
		
	}

	@Override
	public void onTemperatureHighChangeTomorrow(UDValue value) {
		
	}

	@Override
	public void onTemperatureLowChangeTomorrow(UDValue value) {
		
		
	}

	@Override
	public void onHumidityChangeTomorrow(UDValue value) {
		
		
	}

	@Override
	public void onWindSpeedChangeTomorrow(UDValue value) {
		
		
	}

	@Override
	public void onGustSpeedChangeTomorrow(UDValue value) {
		
		
	}

	@Override
	public void onRainChangeTomorrow(UDValue value) {
		
		
	}

	@Override
	public void onSnowChangeTomorrow(UDValue value) {
		
		
	}

	@Override
	public void onCoverageChangeTomorrow(String value) {
		
		
	}

	@Override
	public void onInstensityChangeTomorrow(String value) {
		
		
	}

	@Override
	public void onWeatherConditionChangeTomorrow(String value) {
		
		
	}

	@Override
	public void onCloudConditionChangeTomorrow(String value) {
		
		
	}

	@Override
	public void onLastUpdatedTimestampChange(String value) {
		
		
	}

	@Override
	public void onTemperatureHighChangeToday(UDValue value) {
		
		
	}

	@Override
	public void onTemperatureLowChangeToday(UDValue value) {
		
		
	}

	@Override
	public void onTemperatureAverageChangeToday(UDValue value) {
		
		
	}

	@Override
	public void onHumidtyChangeToday(UDValue value) {
		
		
	}

	@Override
	public void onRainForecastChangeToday(UDValue value) {
		
		
	}

	@Override
	public void onSnowForecastChangeToday(UDValue value) {
		
		
	}

	@Override
	public void onCoverageChangeToday(String value) {
		
		
	}

	@Override
	public void onInstensityChangeToday(String value) {
		
		
	}

	@Override
	public void onElevationChanged(UDValue value) {

	}

	@Override
	public void onCoverageChanged(String value) {
		

	}

	@Override
	public void onIntensityChanged(String value) {
		

	}

	@Override
	public void onWeatherConditionChanged(String value) {
		

	}

	@Override
	public void onCloudConditionChanged(String value) {
		

	}

	@Override
	public void onWeatherConditionChangeToday(String value) {
		
		
	}

	@Override
	public void onCloudConditionChangeToday(String value) {
		
		
	}


}
