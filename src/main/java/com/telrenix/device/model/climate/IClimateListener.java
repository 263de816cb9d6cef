/*
 * Declares the callbacks that receive the weather module's values, one method per reported
 * quantity. Text conditions such as clouds, coverage, intensity and weather arrive as String, and
 * measured quantities arrive as UDValue, which carries value and unit separately. Most quantities
 * come in up to three forms: the current reading, one suffixed Today and one suffixed Tomorrow,
 * each with its own method. An implementer must provide every method, even those it ignores.
 */
package com.telrenix.device.model.climate;

import com.telrenix.device.model.UDValue;

/**
 * Receives the controller's climate (weather module) values, one callback a value, and the
 * time stamp that closes each batch of updates.
 */
public interface IClimateListener {
	/**
	 * Takes no argument, so the listener learns only that a failure happened, not its cause.
	 */
	public void onClimateError();
	public void onCloudConditionChangeToday(String value);
	public void onCloudConditionChangeTomorrow(String value);
	public void onCloudConditionChanged(String value);
	public void onCoverageChangeToday(String value);
	public void onCoverageChangeTomorrow(String value);
	public void onCoverageChanged(String value);
	/**
	 * UDValue.getFloatValue returns 0 for missing or non-numeric text, so a listener that must
	 * tell a real zero from no data should look at getValue.
	 */
	public void onDewPointChange(UDValue value);
	public void onElevationChanged(UDValue value);
	public void onEvaportranspirationChange(UDValue value);
	public void onFeelsLikeChange(UDValue value);
	public void onGustDirectionChange(UDValue value);
	public void onGustSpeedChange(UDValue value);
	public void onGustSpeedChangeTomorrow(UDValue value);
	public void onHumidityChange(UDValue value);
	public void onHumidityChangeTomorrow(UDValue value);
	public void onHumidtyChangeToday(UDValue value);
	public void onInstensityChangeToday(String value);
	public void onInstensityChangeTomorrow(String value);
	public void onIntensityChanged(String value);
	public void onIrrigationRequirementChange(UDValue value);
	/**
	 * The time stamp arrives as unparsed text, and any parsing is left to the listener.
	 */
	public void onLastUpdatedTimestampChange(String value);
	public void onLightChange(UDValue value);
	public void onPressureChange(UDValue value);
	public void onRainChangeTomorrow(UDValue value);
	public void onRainForecastChangeToday(UDValue value);
	public void onRainTodayChange(UDValue value);
	public void onSnowChangeTomorrow(UDValue value);
	public void onSnowForecastChangeToday(UDValue value);
	/**
	 * An average comes as its own callback and is not derived from the high and low callbacks.
	 */
	public void onTemperatureAverageChangeToday(UDValue value);
	public void onTemperatureAverageChangeTomorrow(UDValue value);
	public void onTemperatureChange(UDValue value);
	public void onTemperatureHighChange(UDValue value);
	public void onTemperatureHighChangeToday(UDValue value);
	public void onTemperatureHighChangeTomorrow(UDValue value);
	public void onTemperatureLowChange(UDValue value);
	public void onTemperatureLowChangeToday(UDValue value);
	public void onTemperatureLowChangeTomorrow(UDValue value);
	public void onTemperatureRateChange(UDValue value);
	public void onWaterDeficitChange(UDValue value);
	public void onWeatherConditionChangeToday(String value);
	public void onWeatherConditionChangeTomorrow(String value);
	public void onWeatherConditionChanged(String value);
	public void onWindDirectionChange(UDValue value);
	public void onWindSpeedChange(UDValue value);
	public void onWindSpeedChangeTomorrow(UDValue value);
}
