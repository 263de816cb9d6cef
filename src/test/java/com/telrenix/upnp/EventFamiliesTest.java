/*
 * Feeds hand-written controller event XML straight to UDControlPoint.onEvent, with no device or
 * connection. It checks that _CLIMATE events update a ClimateObservations listener, and that
 * _EMETER events reach an IEMeterListener as the method named in the action, with the eventInfo
 * parsed into its argument.
 */
package com.telrenix.upnp;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.nanoxml.XMLElement;
import com.telrenix.device.model.climate.ClimateObservations;
import com.telrenix.device.model.elec.EMeterPrice;
import com.telrenix.device.model.elec.IEMeterListener;

/** The controller's weather and electricity events reach the listeners registered for them. */
public class EventFamiliesTest {

	private static XMLElement event(String xml) {
		XMLElement e = new XMLElement();
		e.parseString(xml);
		return e;
	}

	@Test
	public void familyEventsReachTheirListenersWithTheirArguments() {
		UDControlPoint cp = UDControlPoint.getInstance();
		ClimateObservations climate = new ClimateObservations();
		cp.addClimateListener(climate);
		List<Object> prices = new ArrayList<Object>();
		// The proxy listener records the method name and the price label, for example
		// "onPriceStart:Peak".
		cp.addEMeterListener((IEMeterListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IEMeterListener.class }, (p, m, a) -> prices.add(m.getName() + ":" + ((EMeterPrice) a[0]).label)));

		// The source device is passed as null: the event is routed only by its control and action.
		cp.onEvent(null, event("<Event><control>_CLIMATE</control><action>onTemperatureChange</action>"
				+ "<eventInfo><value unit=\"F\">72.5</value></eventInfo></Event>"));
		cp.onEvent(null, event("<Event><control>_CLIMATE</control><action>onCoverageChanged</action>"
				+ "<eventInfo><value>Scattered</value></eventInfo></Event>"));
		cp.onEvent(null, event("<Event><control>_EMETER</control><action>onPriceStart</action>"
				+ "<eventInfo><price id=\"1\" state=\"started\" label=\"Peak\" tier=\"2\" price=\"1250\" digits=\"3\"/></eventInfo></Event>"));
		// an unknown method, or one given the wrong number of arguments, reaches nobody
		cp.onEvent(null, event("<Event><control>_EMETER</control><action>onPriceStart</action><eventInfo/></Event>"));

		// The value and its unit attribute are stored as sent, 72.5 in F.
		assertEquals(72.5f, climate.getTemperature().getFloatValue(), 0.001);
		assertEquals("F", climate.getTemperature().getUnit());
		assertEquals("Scattered", climate.getCoverage());
		assertEquals("[onPriceStart:Peak]", prices.toString());
	}
}
