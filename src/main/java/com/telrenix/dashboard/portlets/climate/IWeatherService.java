package com.telrenix.dashboard.portlets.climate;

import com.telrenix.device.model.climate.ClimateConfig;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.ImageIcon;

/**
 * A weather service read by the My Weather portlet: fetches the live conditions and the forecast
 * for the location of the climate configuration, and keeps what it read in the fields below.
 */
public abstract class IWeatherService {
	protected ClimateConfig climateConfig;
	protected String condition;
	protected String iconURL;
	protected String zipCode;
	protected String cityState;
	protected String country;
	/**
	 * getForecastData fills this list in place. getForecasts hands out the list itself, so callers
	 * see later changes.
	 */
	protected ArrayList<IWeatherForecast> forecasts = new ArrayList<IWeatherForecast>();
	/** true when the last live-data read failed */
	protected boolean failed;

	public IWeatherService(ClimateConfig climateConfig) {
		this.climateConfig = climateConfig;
	}

	/** fetches the live conditions; false when the service could not be read */
	public abstract boolean getLiveData();

	/** fetches the forecast by day, today first; false when the service could not be read */
	public abstract boolean getForecastData();

	/**
	 * Takes a new climate configuration and forgets what was read for the old one; waits for a
	 * live-data read (done while holding this service) that is under way.
	 */
	public synchronized void refresh(ClimateConfig climateConfig) {
		this.climateConfig = climateConfig;
		// Clearing zipCode makes a new forecast thread wait again for a WeatherBug live read under
		// the new configuration.
		condition = iconURL = zipCode = cityState = country = null;
		failed = false;
		forecasts.clear();
	}

	public String getCondition() {
		return condition;
	}

	public ArrayList<IWeatherForecast> getForecasts() {
		return forecasts;
	}

	/** the icon of the live condition, null when there is none */
	public ImageIcon getIcon() {
		try {
			return iconURL == null ? null : new ImageIcon(new URL(iconURL));
		} catch (MalformedURLException e) {
			return null;
		}
	}

	protected String getLanguage() {
		// The language of the JVM's default locale, for example "en".
		return Locale.getDefault().getLanguage();
	}
}
