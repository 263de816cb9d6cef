package com.telrenix.dashboard.portlets.climate;

import com.telrenix.device.model.UDValue;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * The forecast of one day: its (localized) name, the predictions, the icon and the high and low
 * temperatures.
 */
public abstract class IWeatherForecast {
	protected String lang;
	protected String day;
	protected String shortPrediction;
	protected String prediction;
	protected String iconURL;
	protected UDValue hi;
	protected UDValue lo;

	/** the icon of the day, null when there is none */
	public ImageIcon getIcon() {
		try {
			// The image is fetched from the URL on every call. A malformed URL gives null, the
			// same as no URL.
			return iconURL == null ? null : new ImageIcon(new URL(iconURL));
		} catch (MalformedURLException e) {
			return null;
		}
	}
}
