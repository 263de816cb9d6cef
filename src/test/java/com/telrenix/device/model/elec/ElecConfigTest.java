/*
 * Writes the meter, electricity meter, OpenADR reports and AutoDR configurations out and reads
 * them back, checking which values survive.
 */
package com.telrenix.device.model.elec;

import static org.junit.Assert.*;

import org.junit.Test;

import com.telrenix.device.model.elec.oadr.AutoDRConfig;
import com.telrenix.device.model.elec.oadr.OADRReportsConfig;

public class ElecConfigTest {

	@Test
	public void settingsWrittenAreReadBack() {
		// The link key holds XML-special characters to show they come back unchanged.
		EMeterConfig c = new EMeterConfig(20, "ABC<&>", "", "0013A20040A1B2C3", 1 << 15, true);
		c.fastPollingTimeout = 120;
		EMeterConfig back = new EMeterConfig(c.toDIML().toString());
		assertTrue(back.Enabled);
		assertEquals("ABC<&>", back.LinkKey);
		assertEquals(1 << 15, back.channels);
		assertEquals(120, back.fastPollingTimeout);

		ElectricityMeterConfig m = new ElectricityMeterConfig("http://127.0.0.1/em", 30, true, ElectricityMeterConfig.UDI_MOD_CURR_COST_ELECT_METER);
		m.setChannelName(3, "Dryer");
		ElectricityMeterConfig mb = new ElectricityMeterConfig(m.toDIML().toString());
		// The name given to channel 3 is read back under the string key "3".
		assertEquals("Dryer", mb.channels.get("3"));
		assertEquals(ElectricityMeterConfig.UDI_MOD_CURR_COST_ELECT_METER, mb.Type);

		OADRReportsConfig r = new OADRReportsConfig();
		r.setRegisterAll(true);
		// The second of the three numbers is the minimum period, 120.
		r.getTelemetryUsageConfig().init(true, false, 60, 120, 300);
		OADRReportsConfig rb = new OADRReportsConfig(r.toUDML().toString());
		assertTrue(rb.isRegisterAll());
		assertEquals(120, rb.getTelemetryUsageConfig().getMinPeriod());
		// The status config, not set here, reads back as not enabled.
		assertFalse(rb.getTelemetryStatusConfig().isEnabled());
	}

	@Test
	public void autoDRConfigKeepsWhatItDoesNotKnow() {
		// VenName is not a field the test reads, yet it has to appear again when written.
		AutoDRConfig a = new AutoDRConfig("<AutoDRConfig><Compliance>A</Compliance><VenName>house</VenName>"
				+ "<EvaluationInterval>30</EvaluationInterval></AutoDRConfig>");
		assertTrue(a.isComplianceA());
		assertFalse(a.isRegistered());
		a.revert = true;
		AutoDRConfig back = new AutoDRConfig(a.toDIML().toString());
		assertTrue(back.revert);
		assertEquals(30, back.EvaluationInterval);
		assertTrue(back.toDIML().toString().contains("<VenName>house</VenName>"));
		// A null document gives a config that is not Compliance A.
		assertFalse(new AutoDRConfig((String) null).isComplianceA());
	}
}
