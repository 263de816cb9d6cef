package com.telrenix.device.model.elec;

/**
 * Receives the smart meter's events: prices, load control events and messages as they are
 * scheduled, start and stop, and the meter's readings, format, time and network.
 */
public interface IEMeterListener {
	/**
	 * Each event kind has three calls, following SEPEvent's scheduled, started and stopped states.
	 */
	public void onPriceScheduled(EMeterPrice price);
	public void onPriceStart(EMeterPrice price);
	public void onPriceStop(EMeterPrice price);
	public void onDRLCScheduled(EMeterDRLC drlc);
	public void onDRLCStart(EMeterDRLC drlc);
	public void onDRLCStop(EMeterDRLC drlc);
	public void onMessageScheduled(EMeterMessage message);
	public void onMessageStart(EMeterMessage message);
	public void onMessageStop(EMeterMessage message);
	public void onMeteringChange(EMeterAttribute attribute);
	public void onMeteringFormatChange(EMeterFormat format);
	public void onMeteringFastPollState(boolean on);
	public void onTimeChange(EMeterTime time);
	public void onNetworkStatusChange(EMeterNetwork network);
}
