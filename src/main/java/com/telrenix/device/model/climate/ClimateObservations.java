/*
 * Keeps the most recent climate readings and forecasts, fed through the IClimateListener callbacks
 * and read back through getters. Each value callback overwrites one field with the value it is
 * given, and every getter returns null until its callback has run. Only
 * onLastUpdatedTimestampChange tells the registered IClimateChangeListener objects. A producer
 * that sends the timestamp after the readings therefore lets listeners read a complete set. The
 * listener list and the fields have no synchronization, so callbacks and reads from different
 * threads need ordering outside this class.
 */
package com.telrenix.device.model.climate;

import com.telrenix.device.model.UDValue;

import java.util.ArrayList;

/**
 * This class stores climate observation values.
 */

public class ClimateObservations implements IClimateListener {
    /**
     * Set only by onLastUpdatedTimestampChange, which is also the one callback that notifies
     * listeners.
     */
    private String lastUpdatedTimestamp = null;
    /**
     * Current readings; each stays null until its callback delivers a value, so callers of the
     * getters must allow for null.
     */
    private UDValue temperature = null;
    private UDValue temperatureHigh = null;
    private UDValue temperatureLow = null;
    private UDValue feelsLike  = null;
    private UDValue temperatureRate = null;
    private UDValue humidity = null;
    private UDValue pressure = null;
    private UDValue dewPoint = null;
    private UDValue windSpeed = null;
    private UDValue windDirection = null;
    private UDValue gustSpeed = null;
    private UDValue gustDirection = null;
    private UDValue rainToday = null;
    private UDValue light = null;
    /**
     * Filled by onEvaportranspirationChange and read through getEt.
     */
    private UDValue et = null;
    /**
     * Set by onIrrigationRequirementChange and onWaterDeficitChange; the second stores into the
     * Yesterday field.
     */
    private UDValue irrigationRequirement = null;
    private UDValue waterDeficitYesterday = null;
    /**
     * Text descriptions of current conditions, separate from the Today and Tomorrow sets below.
     */
    private String coverage = null;
    private String intensity = null;
    private String weatherCondition = null;
    private String cloudCondition = null;
    /**
     * Today's values arrive through the callbacks ending in Today; forecastHumidityToday is filled
     * by onHumidtyChangeToday.
     */
    private UDValue highTempToday = null;
    private UDValue lowTempToday = null;
    private UDValue averageTempToday = null;
    private UDValue forecastRainToday = null;
    private UDValue forecastSnowToday = null;
    private UDValue forecastHumidityToday = null;
    private String  coverageToday = null;
    private String  intensityToday = null;
    private String  weatherConditionToday = null;
    private String  cloudConditionToday = null;
    /**
     * Tomorrow's values, filled by the callbacks ending in Tomorrow.
     */
    private String coverageTomorrow = null;
    private String intensityTomorrow = null;
    private String weatherConditionTomorrow = null;
    private String cloudConditionTomorrow = null;
    private UDValue averageTempTomorrow = null;
    private UDValue highTempTomorrow = null;
    private UDValue lowTempTomorrow = null;
    private UDValue humidityTomorrow = null;
    private UDValue windSpeedTomorrow = null;
    private UDValue gustSpeedTomorrow = null;
    private UDValue rainTomorrow = null;
    private UDValue snowTomorrow = null;
    
    /**
     * Created in the constructor, so add, remove and notify never see a null list; as an ArrayList
     * it allows the same listener to be registered more than once.
     */
    private ArrayList<IClimateChangeListener> changeListeners = null;
    
    /**
     * climateChanged carries no data; once called, a listener reads whatever getters it needs.
     */
    public interface IClimateChangeListener{
    	public void climateChanged();
    }
    
    /**
     * default constructor.
     */
    
    public ClimateObservations() {
    	// Each instance starts with an empty list, so notifications before any add do nothing.
    	changeListeners = new ArrayList<IClimateChangeListener>();
    }
    
    /**
     * add a listener to climate observations
     * @param listener climate change Listener
     */
    
    public void addChangeListener(IClimateChangeListener listener) {
    	// There is no duplicate check, so a listener added twice is called twice per notification.
    	// A null listener is stored as well and would be called during the next notification.
    	changeListeners.add(listener);
    }
    
    /**
     * remove a climate change listener
     * @param listener climate change listener
     */
    
    public void removeChangeListener(IClimateChangeListener listener) {
    	// Removes a single matching entry by equals, so a listener added twice is still called
    	// once after one removal; an unknown listener is ignored.
    	changeListeners.remove(listener);
    }
    
    /**
     * Calls listeners in registration order on the caller's thread. A listener that adds or
     * removes listeners from inside climateChanged makes the for-each iterator throw
     * ConcurrentModificationException.
     */
    private void notifyListeners() {
    	for(IClimateChangeListener listener:changeListeners)
    		listener.climateChanged();
    }
    
	/* (non-Javadoc)
	 * @see IClimateListener#onDewPointChange(com.telrenix.device.model.UDValue)
	 */
	@Override
	public void onDewPointChange(UDValue value) {
		// Like the other value callbacks, it only replaces the stored reference and sends no
		// notification.
		this.dewPoint = value;
	}
	
	/* (non-Javadoc)
	 * @see IClimateListener#onClimateError()
	 */
	@Override
	public void onClimateError() {	
	}
	
	/* (non-Javadoc)
	 * @see IClimateListener#onFeelsLikeChange(com.telrenix.device.model.UDValue)
	 */
	@Override
	public void onFeelsLikeChange(UDValue value) {
		// Overwrites any earlier value; passing null clears the reading, so getFeelsLike returns
		// null again.
		this.feelsLike = value;
	}
	
	/* (non-Javadoc)
	 * @see IClimateListener#onGustDirectionChange(com.telrenix.device.model.UDValue)
	 */
	@Override
	public void onGustDirectionChange(UDValue value) {
		// Gust direction is stored apart from windDirection, which has its own callback.
		this.gustDirection = value;
	}
	
	/* (non-Javadoc)
	 * @see IClimateListener#onGustSpeedChange(com.telrenix.device.model.UDValue)
	 */
	@Override
	public void onGustSpeedChange(UDValue value) {
		this.gustSpeed = value;
	}
	
	/* (non-Javadoc)
	 * @see IClimateListener#onHumidityChange(com.telrenix.device.model.UDValue)
	 */
	@Override
	public void onHumidityChange(UDValue value) {
		// Current humidity; today's and tomorrow's forecast humidity use separate callbacks and
		// fields.
		this.humidity = value;
	}
	

	/* (non-Javadoc)
	 * @see IClimateListener#onLightChange(com.telrenix.device.model.UDValue)
	 */
	@Override
	public void onLightChange(UDValue value) {
		this.light = value;
	}
	
	/* (non-Javadoc)
	 * @see IClimateListener#onPressureChange(com.telrenix.device.model.UDValue)
	 */
	@Override
	public void onPressureChange(UDValue value) {
		// Stores pressure with no range check, keeping whatever UDValue arrives.
		this.pressure = value;
	}
	
	/* (non-Javadoc)
	 * @see IClimateListener#onRainTodayChange(com.telrenix.device.model.UDValue)
	 */
	@Override
	public void onRainTodayChange(UDValue value) {
		this.rainToday = value;
	}
	
	/* (non-Javadoc)
	 * @see IClimateListener#onTemperatureChange(com.telrenix.device.model.UDValue)
	 */
	@Override
	public void onTemperatureChange(UDValue value) {
		// The current temperature; highs and lows go to separate fields through their own
		// callbacks.
		this.temperature = value;
	}
	
	/* (non-Javadoc)
	 * @see IClimateListener#onTemperatureHighChange(com.telrenix.device.model.UDValue)
	 */
	@Override
	public void onTemperatureHighChange(UDValue value) {
		this.temperatureHigh = value;
	}
	
	/* (non-Javadoc)
	 * @see IClimateListener#onTemperatureLowChange(com.telrenix.device.model.UDValue)
	 */
	@Override
	public void onTemperatureLowChange(UDValue value) {
		this.temperatureLow = value;
	}
	
	/* (non-Javadoc)
	 * @see IClimateListener#onTemperatureRateChange(com.telrenix.device.model.UDValue)
	 */
	@Override
	public void onTemperatureRateChange(UDValue value) {
		// Kept apart from the temperature itself; nothing here derives it from successive
		// readings.
		this.temperatureRate = value;
	}
	
	/* (non-Javadoc)
	 * @see IClimateListener#onWindDirectionChange(com.telrenix.device.model.UDValue)
	 */
	@Override
	public void onWindDirectionChange(UDValue value) {
		this.windDirection = value;
	}
	
	/* (non-Javadoc)
	 * @see IClimateListener#onWindSpeedChange(com.telrenix.device.model.UDValue)
	 */
	@Override
	public void onWindSpeedChange(UDValue value) {
		// Wind speed for now; onWindSpeedChangeTomorrow fills the forecast field.
		this.windSpeed = value;
	}
	
	/* (non-Javadoc)
	 * @see IClimateListener#onEvaportranspirationChange(com.telrenix.device.model.UDValue)
	 */
	@Override
	public void onEvaportranspirationChange(UDValue value) {
		// Stored in et, which getEt returns.
		this.et = value;
	}
	
	/**
	 * Kept for getIrrigationRequirement; no listener is told.
	 */
	@Override
	public void onIrrigationRequirementChange(UDValue value) {
		this.irrigationRequirement = value;
		
	}

	@Override
	public void onWaterDeficitChange(UDValue value) {
		// The value lands in waterDeficitYesterday and is read back through
		// getWaterDeficitYesterday.
		this.waterDeficitYesterday = value;
		
	}
	/**
	 * 
	 * @return temperature value
	 */
	public UDValue getTemperature() {
		// Null until onTemperatureChange has been called with a value.
		return temperature;
	}
	
	/**
	 * 
	 * @return temperature high value
	 */
	
	public UDValue getTemperatureHigh() {
		return temperatureHigh;
	}
	
	/**
	 * 
	 * @return temperature low
	 */
	
	public UDValue getTemperatureLow() {
		return temperatureLow;
	}
	
	/**
	 * 
	 * @return Feels like value
	 */
	
	public UDValue getFeelsLike() {
		return feelsLike;
	}
	
	/**
	 * 
	 * @return temperature rate
	 */
	
	public UDValue getTemperatureRate() {
		// Returns the value last given to onTemperatureRateChange, not a rate computed here.
		return temperatureRate;
	}
	
	/**
	 * 
	 * @return humidity
	 */
	
	public UDValue getHumidity() {
		return humidity;
	}
	
	/**
	 * 
	 * @return pressure 
	 */
	public UDValue getPressure() {
		return pressure;
	}
	
	/**
	 * 
	 * @return dew point value
	 */
	public UDValue getDewPoint() {
		return dewPoint;
	}
	
	/**
	 * 
	 * @return windSpeed value
	 */
	
	public UDValue getWindSpeed() {
		return windSpeed;
	}
	
	/**
	 * 
	 * @return wind direction
	 */
	
	public UDValue getWindDirection() {
		return windDirection;
	}
	
	/**
	 * 
	 * @return gust Speed 
	 */
	
	public UDValue getGustSpeed() {
		return gustSpeed;
	}
	
	/**
	 * 
	 * @return gust direction
	 */
	
	public UDValue getGustDirection() {
		return gustDirection;
	}
	
	/**
	 * 
	 * @return rain today value
	 */
	
	public UDValue getRainToday() {
		return rainToday;
	}
	
	/**
	 * 
	 * @return light value
	 */
	
	public UDValue getLight() {
		// Null until onLightChange is called.
		return light;
	}
	
	/**
	 * 
	 * @return evapotranspiration value 
	 */
	
	public UDValue getEt()
	{
		// Returns the evapotranspiration value held in et, or null before the first
		// onEvaportranspirationChange call.
		return et;
	}
	
	/**
	 * 
	 * @return irrigation requirement value 
	 */
	public UDValue getIrrigationRequirement()
	{
		return irrigationRequirement;
	}
	
	/**
	 * 
	 * @return water defecit
	 */
	
	public UDValue getWaterDeficitYesterday()
	{
		// Returns what onWaterDeficitChange last stored.
		return waterDeficitYesterday;
	}
	
	/**
	 * 
	 * @return current coverage
	 */
	
	public String getCoverage() {
		// Current coverage text from onCoverageChanged; the day-specific values come from
		// getCoverageToday and getCoverageTomorrow.
		return coverage;
	}
	
	/**
	 * 
	 * @return intensity at the moment
	 */
	
	public String getIntensity() {
		// From onIntensityChanged; the Today and Tomorrow intensity fields come through the
		// Instensity-spelled callbacks.
		return intensity;
	}
	
	/**
	 * 
	 * @return general weather condition
	 */
	
	public String getWeatherCondition() {
		return weatherCondition;
	}
	
	/**
	 * 
	 * @return cloud condition
	 */
	
	public String getCloudCondition() {
		return cloudCondition;
	}
	
	/**
	 * 
	 * @return tomorrow coverage
	 */
	public String getCoverageTomorrow() {
		// Filled by onCoverageChangeTomorrow.
		return coverageTomorrow;
	}
	
	/**
	 * 
	 * @return expected intensity
	 */
	
	public String getIntensityTomorrow() {
		// Filled by onInstensityChangeTomorrow.
		return intensityTomorrow;
	}
	
	/**
	 * 
	 * @return expected Condition
	 */
	
	public String getWeatherConditionTomorrow() {
		return weatherConditionTomorrow;
	}
	
	/**
	 * 
	 * @return expected cloud condition 
	 */
	
	public String getCloudConditionTomorrow() {
		return cloudConditionTomorrow;
	}
	
	/**
	 * 
	 * @return tomorrow average temperature 
	 */
	
	public UDValue getAverageTempTomorrow() {
		// Null until onTemperatureAverageChangeTomorrow has run.
		return averageTempTomorrow;
	}
	
	/**
	 * 
	 * @return tomorrow high temperature
	 */
	
	public UDValue getHighTempTomorrow() {
		return highTempTomorrow;
	}
	
	/**
	 * 
	 * @return tomorrow low temperature
	 */
	
	public UDValue getLowTempTomorrow() {
		return lowTempTomorrow;
	}
	
	/**
	 * 
	 * @return expected humidity
	 */
	
	public UDValue getHumidityTomorrow() {
		return humidityTomorrow;
	}
	
	/**
	 * 
	 * @return expected wind speed
	 */
	
	public UDValue getWindSpeedTomorrow() {
		return windSpeedTomorrow;
	}
	
	/**
	 * 
	 * @return tomorrow gust speed
	 */
	public UDValue getGustSpeedTomorrow() {
		// Null until onGustSpeedChangeTomorrow is called.
		return gustSpeedTomorrow;
	}
	
	/**
	 * 
	 * @return tomorrow rain value
	 */
	
	public UDValue getRainTomorrow() {
		// Filled by onRainChangeTomorrow; snow tomorrow has its own callback and field.
		return rainTomorrow;
	}
	
	/**
	 * 
	 * @return tomorrow snow value
	 */
	
	public UDValue getSnowTomorrow() {
		return snowTomorrow;
	}
	
	/**
	 * 
	 * @return last updated time stamp
	 */
	
	public String getLastUpdatedTimestamp() {
		// Null until the first onLastUpdatedTimestampChange; a listener called by climateChanged
		// already sees the new value here.
		return lastUpdatedTimestamp;
	}

	
	/* (non-Javadoc)
	 * @see com.telrenix.device.model.climate.IClimateListener#onElevationChanged(com.telrenix.device.model.UDValue)
	 */
	@Override
	public void onElevationChanged(UDValue value) {
		
	}
	
	/* (non-Javadoc)
	 * @see com.telrenix.device.model.climate.IClimateListener#onCoverageChanged(java.lang.String)
	 */
	@Override
	public void onCoverageChanged(String value) {
		// Coverage for now; callbacks ending in Today or Tomorrow fill the forecast coverage
		// fields.
		this.coverage = value;
	}

	/* (non-Javadoc)
	 * @see com.telrenix.device.model.climate.IClimateListener#onIntensityChanged(java.lang.String)
	 */
	@Override
	public void onIntensityChanged(String value) {
		this.intensity = value;
	}

	/* (non-Javadoc)
	 * @see com.telrenix.device.model.climate.IClimateListener#onWeatherConditionChanged(java.lang.String)
	 */
	@Override
	public void onWeatherConditionChanged(String value) {
		this.weatherCondition = value;
	}

	/* (non-Javadoc)
	 * @see com.telrenix.device.model.climate.IClimateListener#onCloudConditionChanged(java.lang.String)
	 */
	@Override
	public void onCloudConditionChanged(String value) {
		// Holds the latest cloud text; an empty string is stored as given, not turned into null.
		this.cloudCondition = value;
	}

	/* (non-Javadoc)
	 * @see com.telrenix.device.model.climate.IClimateListener#onTemperatureAverageChangeTomorrow(com.telrenix.device.model.UDValue)
	 */

	@Override
	public void onTemperatureAverageChangeTomorrow(UDValue value) {
		// Tomorrow's average; the high and low arrive through their own callbacks.
		this.averageTempTomorrow = value;
	}

	/* (non-Javadoc)
	 * @see com.telrenix.device.model.climate.IClimateListener#onTemperatureHighChangeTomorrow(com.telrenix.device.model.UDValue)
	 */
	@Override
	public void onTemperatureHighChangeTomorrow(UDValue value) {
		this.highTempTomorrow = value;
	}
	
	/* (non-Javadoc)
	 * @see com.telrenix.device.model.climate.IClimateListener#onTemperatureLowChangeTomorrow(com.telrenix.device.model.UDValue)
	 */
	@Override
	public void onTemperatureLowChangeTomorrow(UDValue value) {
		this.lowTempTomorrow = value;
	}

	/* (non-Javadoc)
	 * @see com.telrenix.device.model.climate.IClimateListener#onHumidityChangeTomorrow(com.telrenix.device.model.UDValue)
	 */
	@Override
	public void onHumidityChangeTomorrow(UDValue value) {
		this.humidityTomorrow = value;
	}
	
	/* (non-Javadoc)
	 * @see com.telrenix.device.model.climate.IClimateListener#onWindSpeedChangeTomorrow(com.telrenix.device.model.UDValue)
	 */
	@Override
	public void onWindSpeedChangeTomorrow(UDValue value) {
		this.windSpeedTomorrow = value;
	}
	
	/* (non-Javadoc)
	 * @see com.telrenix.device.model.climate.IClimateListener#onGustSpeedChangeTomorrow(com.telrenix.device.model.UDValue)
	 */
	@Override
	public void onGustSpeedChangeTomorrow(UDValue value) {
		this.gustSpeedTomorrow = value;
	}
	
	/* (non-Javadoc)
	 * @see com.telrenix.device.model.climate.IClimateListener#onRainChangeTomorrow(com.telrenix.device.model.UDValue)
	 */
	@Override
	public void onRainChangeTomorrow(UDValue value) {
		this.rainTomorrow = value;
	}
	
	/* (non-Javadoc)
	 * @see com.telrenix.device.model.climate.IClimateListener#onSnowChangeTomorrow(com.telrenix.device.model.UDValue)
	 */
	@Override
	public void onSnowChangeTomorrow(UDValue value) {
		// Tomorrow's snow, read by getSnowTomorrow.
		this.snowTomorrow = value;
	}
	
	/* (non-Javadoc)
	 * @see com.telrenix.device.model.climate.IClimateListener#onCoverageChangeTomorrow(java.lang.String)
	 */

	@Override
	public void onCoverageChangeTomorrow(String value) {
		this.coverageTomorrow = value;
	}

	/* (non-Javadoc)
	 * @see com.telrenix.device.model.climate.IClimateListener#onInstensityChangeTomorrow(java.lang.String)
	 */
	@Override
	public void onInstensityChangeTomorrow(String value) {
		// The method name must stay as spelled, because @Override ties it to the same name in
		// IClimateListener.
		this.intensityTomorrow = value;
	}
	
	/* (non-Javadoc)
	 * @see com.telrenix.device.model.climate.IClimateListener#onWeatherConditionChangeTomorrow(java.lang.String)
	 */

	@Override
	public void onWeatherConditionChangeTomorrow(String value) {
		this.weatherConditionTomorrow = value;
	}
	
	/* (non-Javadoc)
	 * @see com.telrenix.device.model.climate.IClimateListener#onCloudConditionChangeTomorrow(java.lang.String)
	 */
	@Override
	public void onCloudConditionChangeTomorrow(String value) {
		this.cloudConditionTomorrow = value;
	}

	/* (non-Javadoc)
	 * @see com.telrenix.device.model.climate.IClimateListener#onLastUpdatedTimestampChange(java.lang.String)
	 */

	@Override
	public void onLastUpdatedTimestampChange(String value) {
		// The field is set before listeners run, so getLastUpdatedTimestamp inside climateChanged
		// returns this value.
		this.lastUpdatedTimestamp = value;
		// Fires on every call, even when the timestamp equals the previous one or is null, so a
		// listener may run more than once for unchanged data.
		this.notifyListeners();
	}
	
	/**
	 * 
	 * @return high temp today
	 */
	
	public UDValue getHighTempToday() {
		// Null until onTemperatureHighChangeToday delivers a value.
		return highTempToday;
	}

	/**
	 * 
	 * @return low temp today
	 */
	
	public UDValue getLowTempToday() {
		return lowTempToday;
	}

	/**
	 * 
	 * @return average temp today
	 */
	
	public UDValue getAverageTempToday() {
		// Set by onTemperatureAverageChangeToday.
		return averageTempToday;
	}

	/**
	 * 
	 * @return expected rain forecast
	 */
	
	public UDValue getForecastRainToday() {
		// Filled by onRainForecastChangeToday.
		return forecastRainToday;
	}

	/**
	 * 
	 * @return expected snow forecast
	 */
	
	public UDValue getForecastSnowToday() {
		return forecastSnowToday;
	}

	/**
	 * 
	 * @return forecasted humidity
	 */
	
	public UDValue getForecastHumidityToday() {
		// Filled by onHumidtyChangeToday, the only callback that sets this field.
		return forecastHumidityToday;
	}

	/**
	 * 
	 * @return Coverage today
	 */
	
	public String getCoverageToday() {
		return coverageToday;
	}

	/**
	 * 
	 * @return Intensity today
	 */
	
	public String getIntensityToday() {
		return intensityToday;
	}

	/**
	 * 
	 * @return weather condition today
	 */
	
	public String getWeatherConditionToday() {
		return weatherConditionToday;
	}

	/**
	 * 
	 * @return cloud condition today
	 */
	
	public String getCloudConditionToday() {
		// Set by onCloudConditionChangeToday.
		return cloudConditionToday;
	}

	/* (non-Javadoc)
	 * @see com.telrenix.device.model.climate.IClimateListener#onRainForecastChangeToday(com.telrenix.device.model.UDValue)
	 */

	@Override
	public void onRainForecastChangeToday(UDValue value) {
		// Stored in forecastRainToday, separate from the observed rainToday.
		this.forecastRainToday = value;
	}

	/* (non-Javadoc)
	 * @see com.telrenix.device.model.climate.IClimateListener#onSnowForecastChangeToday(com.telrenix.device.model.UDValue)
	 */
	@Override
	public void onSnowForecastChangeToday(UDValue value) {
		this.forecastSnowToday = value;
	}
	
	/* (non-Javadoc)
	 * @see com.telrenix.device.model.climate.IClimateListener#onTemperatureHighChangeToday(com.telrenix.device.model.UDValue)
	 */

	@Override
	public void onTemperatureHighChangeToday(UDValue value) {
		// Today's high goes to highTempToday, separate from temperatureHigh, which
		// onTemperatureHighChange sets.
		this.highTempToday = value;
	}
	
	/* (non-Javadoc)
	 * @see com.telrenix.device.model.climate.IClimateListener#onTemperatureLowChangeToday(com.telrenix.device.model.UDValue)
	 */
	@Override
	public void onTemperatureLowChangeToday(UDValue value) {
		this.lowTempToday = value;
	}

	/* (non-Javadoc)
	 * @see com.telrenix.device.model.climate.IClimateListener#onTemperatureAverageChangeToday(com.telrenix.device.model.UDValue)
	 */

	@Override
	public void onTemperatureAverageChangeToday(UDValue value) {
		this.averageTempToday = value;
	}
	
	/* (non-Javadoc)
	 * @see com.telrenix.device.model.climate.IClimateListener#onCoverageChangeToday(java.lang.String)
	 */
	@Override
	public void onCoverageChangeToday(String value) {
		// Today's coverage, apart from the current coverage set by onCoverageChanged.
		this.coverageToday = value;
	}

	/* (non-Javadoc)
	 * @see com.telrenix.device.model.climate.IClimateListener#onInstensityChangeToday(java.lang.String)
	 */

	@Override
	public void onInstensityChangeToday(String value) {
		// Spelled to match IClimateListener; it fills intensityToday.
		this.intensityToday = value;
	}
	
	/* (non-Javadoc)
	 * @see com.telrenix.device.model.climate.IClimateListener#onWeatherConditionChangeToday(java.lang.String)
	 */
	@Override
	public void onWeatherConditionChangeToday(String value) {
		this.weatherConditionToday = value;

	}
	
	/* (non-Javadoc)
	 * @see com.telrenix.device.model.climate.IClimateListener#onCloudConditionChangeToday(java.lang.String)
	 */
	@Override
	public void onCloudConditionChangeToday(String value) {
		// Fills cloudConditionToday; like every value callback except the timestamp, it notifies
		// nobody.
		this.cloudConditionToday = value;
	}

	/* (non-Javadoc)
	 * @see com.telrenix.device.model.climate.IClimateListener#onHumidtyChangeToday(com.telrenix.device.model.UDValue)
	 */
	@Override
	public void onHumidtyChangeToday(UDValue value) {
		// Stores into forecastHumidityToday, which getForecastHumidityToday reads back rather than
		// a getter named after the callback.
		this.forecastHumidityToday = value;
	}
}
