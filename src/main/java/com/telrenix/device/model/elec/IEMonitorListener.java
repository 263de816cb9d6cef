/*
 * Callbacks for an energy monitor's readings and prices. Each per-channel reading carries its
 * channel number and a unit or type string that describes the value.
 */
package com.telrenix.device.model.elec;

/**
 * Receives the readings of an energy monitor (per channel) and the price changes.
 */
public interface IEMonitorListener {
	public void onPriceChange(int basePrice, int currentPrice);
	public void onElectricityCurrentChange(int channel, float current, String unit);
	public void onElectricityVoltageChange(int channel, float voltage, String unit);
	public void onElectricityUtilizationChange(int interval, int channel, float util, String type);
	public void onElectricityPolarizedChange(int channel, float energyUsed, String unit);
	public void onElectricityTotalChange(int channel, float total, String unit);
	/**
	 * This reading has no channel number, like the price and raw packet calls.
	 */
	public void onElectricityChannelChange(float energyUsed);
	public void onElectricityRawPacketChange(String packet);
}
