package com.telrenix.dashboard.zigbee;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.telrenix.device.model.elec.EMeterConfig;

/** The channel mask of the meter's configuration as the channel boxes read and write it. */
public class ZigbeeChannelsTest {

	@Test
	public void aMeterConfigurationWithoutChannelsOffersAllOfThem() {
		ZigbeeChannels channels = new ZigbeeChannels(true, null);
		channels.setChannels(new EMeterConfig("<EMeterConfig/>").channels);
		assertEquals(new EMeterConfig("<EMeterConfig/>").channels, channels.getChannels());
		// With bit "channel - 1" per channel, bits 10 to 25 set give 0xFFFF after the shift:
		// channels 11 to 26, none above.
		assertEquals(0xFFFF, channels.getChannels() >>> 10);
	}
}
