/*
 * Reads price, load control and message events from XML, sorts them for display, finds running and
 * next scheduled events, and replaces events on updates.
 */
package com.telrenix.device.model.elec;

import static org.junit.Assert.*;

import org.junit.Test;

public class SEPEventsTest {

	@Test
	public void priceListReadWithItsStatesAndUpdatedByEvents() {
		EMeterPriceList l = new EMeterPriceList("<prices>"
				+ "<price id=\"1\" state=\"started\" startTime=\"100\" duration=\"60\" label=\"Peak\" tier=\"2\" price=\"1250\" digits=\"3\"/>"
				+ "<price id=\"2\" state=\"scheduled\" startTime=\"900\" tier=\"1\" price=\"80\" digits=\"3\"/>"
				+ "<price id=\"3\" state=\"scheduled\" startTime=\"500\" price=\"90\" digits=\"3\"/>"
				+ "<price id=\"4\" state=\"stopped\" startTime=\"50\"/></prices>");
		// Sorted by start time, 50, 100, 500 and 900 give ids 4, 1, 3, 2.
		assertEquals(4, l.getViewSorted().size());
		assertEquals(4, l.getViewSorted().get(0).id);
		EMeterPrice running = (EMeterPrice) l.getRunningEvents().get(0);
		// Price 1250 with 3 digits gives 1250 / 1000 = 1.25.
		assertEquals(1.25, running.price.getPrice() / running.price.getPrecision(), 1e-9);
		// No generation price was given; the unset value is at least Integer.MAX_VALUE.
		assertTrue(running.generationPrice.getPrice() >= Integer.MAX_VALUE);
		assertEquals("currTier2SumDelivered", running.getMeteringAttribute(true));
		// Price 3, with no tier, has no metering attribute.
		assertNull(((EMeterPrice) l.getViewSorted().get(2)).getMeteringAttribute(true));
		// Of the scheduled prices, id 3 at 500 starts before id 2 at 900.
		assertEquals(3, l.getNextScheduledEvent().id);

		// the stop event of price 1 replaces it; the start of price 3 leaves price 2 next
		l.update(new EMeterPrice(ElecXML.parse("<price id=\"1\" state=\"stopped\" startTime=\"100\"/>")));
		l.update(new EMeterPrice(ElecXML.parse("<price id=\"3\" state=\"started\" startTime=\"500\"/>")));
		assertEquals(4, l.getViewSorted().size());
		assertEquals(3, l.getRunningEvents().get(0).id);
		assertEquals(2, l.getNextScheduledEvent().id);
		// Price 1, now stopped, is no longer active.
		assertFalse(l.getViewSorted().get(1).isActive());
	}

	@Test
	public void loadControlAndMessageStates() {
		EMeterDRLCList d = new EMeterDRLCList("<drlcs><drlc id=\"7\" state=\"scheduled\" criticality=\"Emergency\""
				+ " status=\"Opted Out\" canOptIn=\"false\" deviceClass=\"5\" coolOffset=\"2.5\"/><drlc id=\"8\"/></drlcs>");
		EMeterDRLC e = (EMeterDRLC) d.getNextScheduledEvent();
		// A scheduled event is active but not yet running.
		assertTrue(e.isActive() && !e.isRunning());
		assertTrue(e.isOptedOut() && !e.isUnconfirmed() && !e.canOptIn);
		assertEquals(2.5, e.coolingOffset, 0);
		// Offsets, setpoint and duty cycle left out read as 255, 32768 and 255.
		assertEquals(255, e.heatingOffset, 0);
		assertEquals(32768, e.coolingSetpoint, 0);
		assertEquals(255, e.dutyCycle);
		// A drlc with only an id is blank.
		assertTrue(d.getViewSorted().get(1).isBlank());

		EMeterMessage m = (EMeterMessage) new EMeterMessageList("<messages><message id=\"4\" state=\"started\""
				+ " confirm=\"true\" text=\"Save power\"/></messages>").getRunningEvents().get(0);
		assertEquals("Save power", m.message);
		assertTrue(m.requiresConfirmation && !m.isConfirmed());
		// A status of Confirmed marks the message confirmed.
		assertTrue(new EMeterMessage(ElecXML.parse("<message id=\"4\" status=\"Confirmed\"/>")).isConfirmed());
	}

	@Test
	public void deviceClassesAreCopiesFoundByMaskBit() {
		DeviceClass c = DeviceClass.getDeviceClass(0);
		// Changing the returned class leaves list[0] alone, so getDeviceClass hands out copies.
		c.setId(1);
		c.setWattage(1000);
		assertEquals(0, DeviceClass.list[0].getId());
		assertEquals("Water Heater", DeviceClass.getDeviceClass(1 << 2).getName());
		// Mask 4, bit 2, gives a class equal to list[3].
		assertEquals(DeviceClass.list[3], DeviceClass.getDeviceClass(4));
	}
}
