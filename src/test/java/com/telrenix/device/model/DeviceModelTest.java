/*
 * Checks the device model's parsers against small inline XML and SOAP strings, with no device or
 * UI. Each test builds a model object from text or values, then asserts on its fields, getters or
 * the text it writes back. Covered cases include bad values falling back to defaults, unparsable
 * input, feature lists, update package checks and change notification. Two tests set the static
 * UDControlPoint.firstDevice, whose app and flags the ProductInfo checks are expected to read, and
 * leave it set afterwards.
 */
package com.telrenix.device.model;

import static org.junit.Assert.*;

import java.io.StringReader;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import com.nanoxml.XMLElement;
import com.telrenix.device.model.brultech.BrultechConfig;
import com.telrenix.device.model.climate.ClimateConfig;
import com.telrenix.device.model.climate.ClimateObservations;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

public class DeviceModelTest {

	/**
	 * Parses s with nanoxml into a new element; malformed text throws, failing the test.
	 */
	private static XMLElement xml(String s) throws Exception {
		XMLElement e = new XMLElement();
		e.parseFromReader(new StringReader(s));
		return e;
	}

	@Test
	public void climateConfigReadFromSoapAndWrittenBack() {
		// PollingInterval x is not a number and is expected to give the default; UnitType 1 gives
		// the metric unit.
		ClimateConfig c = new ClimateConfig("<s:Envelope><s:Body><ClimateConfig><Enabled>TRUE</Enabled>"
				+ "<LocationID>94105</LocationID><UnitType>1</UnitType><PollingInterval>x</PollingInterval>"
				+ "<ModuleType>1</ModuleType><Region>0.25</Region>"
				+ "<IrrigationZonesConfig><zone id=\"1\">3</zone></IrrigationZonesConfig></ClimateConfig></s:Body></s:Envelope>");
		assertTrue(c.Enabled);
		assertEquals(ClimateConfig.CLIMATE_METRIC_UNIT, c.UnitType);
		assertEquals(ClimateConfig.DEFAULT_POLLING_INTERVAL, c.PollingInterval);
		assertFalse(c.isWeatherBug());
		// A round trip through toDIML keeps the location, region and the irrigation zones block as
		// written.
		ClimateConfig back = new ClimateConfig(c.toDIML().toString());
		assertEquals("94105", back.LocationID);
		assertEquals(0.25, back.IrrigationRegion, 1e-6);
		// IrrigationKC was absent from the input and stays null.
		assertNull(back.IrrigationKC);
		assertTrue(back.toDIML().toString().contains("<IrrigationZonesConfig><zone id=\"1\">3</zone></IrrigationZonesConfig>"));
	}

	@Test
	public void unparsableClimateConfigKeepsDefaults() {
		// Truncated XML leaves the defaults: disabled and no location.
		ClimateConfig c = new ClimateConfig("<ClimateConfig><Enabled>");
		assertFalse(c.Enabled);
		assertNull(c.LocationID);
	}

	@Test
	public void productFeaturesFromProductXml() throws Exception {
		ProductInfo pi = new ProductInfo();
		pi.setProductId(ProductInfo.PID_ISY_994I_1024_IR);
		pi.processFeatures(xml("<features>"
				+ "<feature><id>21020</id><desc>Weather</desc><isInstalled>true</isInstalled><isAvailable>true</isAvailable></feature>"
				+ "<feature><id>21011</id><isInstalled>true</isInstalled></feature>"
				+ "<feature><id>21090</id><isInstalled>true</isInstalled></feature>"
				+ "<feature><id>bad</id><isInstalled>true</isInstalled></feature></features>"));
		assertTrue(pi.isIrEnabled());
		assertTrue(pi.isISYPro());
		assertTrue(pi.isWeatherEnabled());
		assertTrue(pi.isZigbeeCoordinator());
		assertFalse(pi.isURLAccessEnabled());
		// All four feature elements are kept, including the one whose id is not numeric.
		assertEquals(4, pi.getFeatures().size());

		// firstDevice is static, so this device, with its app and elk2 flag, stays set for later
		// tests.
		UDControlPoint.firstDevice = new UDProxyDevice("uuid:1", xml("<root><device><friendlyName>Home</friendlyName>"
				+ "<app>Insteon_UD994</app><elk2>true</elk2></device></root>"));
		assertTrue(pi.isElkEnabled());
		// Only the product id changes, yet the Zigbee answer and the description change with it.
		pi.setProductId(ProductInfo.PID_ISY_99I_256);
		assertFalse(pi.isZigbeeCoordinator());
		assertEquals("ISY 99i", pi.getDesc());
	}

	@Test
	public void updatePackageCheckedAgainstProduct() throws Exception {
		ProductInfo pi = new ProductInfo();
		pi.setProductId(ProductInfo.PID_ISY_99I_256);
		UDControlPoint.firstDevice = new UDProxyDevice("uuid:1", xml("<root><device><app>UPB_UD</app></device></root>"));
		byte[] pkg = "<udml><package><app>UPB_UD</app><platform>ISY-C-99</platform></package></udml>".getBytes();
		// The package's app and platform must fit the device app and product; a package wrapped in
		// udml is accepted as well as a bare one.
		assertTrue(pi.verifyUpdatePackage(new java.io.ByteArrayInputStream(pkg), pkg.length));
		byte[] other = "<package><app>Insteon_UD994</app><platform>ISY-C-994</platform></package>".getBytes();
		// A package for another app and platform is refused for this product.
		assertFalse(pi.verifyUpdatePackage(new java.io.ByteArrayInputStream(other), other.length));
		pi.setProductId(ProductInfo.PID_PCS_994U_256);
		byte[] upb994 = "<package><app>UPB_UD994</app><platform>ISY-C-994</platform></package>".getBytes();
		// After the product id changes, a package naming the matching app and platform is
		// accepted.
		assertTrue(pi.verifyUpdatePackage(new java.io.ByteArrayInputStream(upb994), upb994.length));
	}

	@Test
	public void brultechConfigRead() {
		BrultechConfig b = new BrultechConfig("<s:Envelope><s:Body><BrultechConfig><ct1><type>2</type></ct1>"
				+ "<pt><type>1</type></pt><rtInterval>5</rtInterval><option>x</option><trigger>3</trigger></BrultechConfig></s:Body></s:Envelope>");
		assertNotNull(b.getCt1());
		assertNull(b.getCt2());
		assertNotNull(b.getPt());
		assertEquals(5, b.getRealTimeInterval());
		// option x cannot be parsed and reads as 0, while the absent ct2 reads as null.
		assertEquals(0, b.getOption());
		assertEquals(3, b.getTrigger());
	}

	@Test
	public void climateObservationsFilledFromValues() {
		ClimateObservations o = new ClimateObservations();
		AtomicInteger changes = new AtomicInteger();
		o.addChangeListener(changes::incrementAndGet);
		o.onTemperatureChange(new UDValue("72.5", "F"));
		o.onHumidityChange(new UDValue("40", "%"));
		// Temperature and humidity changes fire no listener; only the last updated timestamp does,
		// once.
		assertEquals(0, changes.get());
		o.onLastUpdatedTimestampChange("2026/12/12 10:00");
		assertEquals(1, changes.get());
		assertEquals(72.5f, o.getTemperature().getFloatValue(), 0.001);
		assertEquals(40, o.getHumidity().getIntValue());
		assertEquals("2026/12/12 10:00", o.getLastUpdatedTimestamp());
	}
}
