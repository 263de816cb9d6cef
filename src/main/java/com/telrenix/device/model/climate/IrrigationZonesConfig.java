package com.telrenix.device.model.climate;

import com.nanoxml.XMLElement;

/**
 * The irrigation zones part of the climate configuration, kept as the controller sent it so that
 * it is written back unchanged.
 */
public class IrrigationZonesConfig {
	/**
	 * Held as given and never parsed here, so content this class does not know survives the round
	 * trip.
	 */
	private final XMLElement zones;

	public IrrigationZonesConfig(XMLElement zones) {
		this.zones = zones;
	}

	public String toUDML() {
		return zones.toString();
	}
}
