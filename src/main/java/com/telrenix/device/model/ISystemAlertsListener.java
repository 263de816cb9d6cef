package com.telrenix.device.model;

/**
 * Told of the controller's utility alerts: a maximum utilization or peak demand reached.
 */
public interface ISystemAlertsListener {
	void onElectricityMaxUtilizedAlert(int max);
	/**
	 * Peak demand gives both the current load and the limit, in watts.
	 */
	void onElectricityPeakDemandAlert(int currentWatts, int maxWatts);
	void onGasMaxUtilizedAlert(int max);
	void onWaterMaxUtilizedAlert(int max);
}
