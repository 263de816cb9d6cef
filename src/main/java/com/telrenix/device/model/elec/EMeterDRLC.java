package com.telrenix.device.model.elec;

import com.nanoxml.XMLElement;

/**
 * A demand response / load control event:
 * <pre>
 * &lt;drlc id="7" state="started" startTime="..." duration="120" criticality="Green"
 *       status="Unconfirmed" stopReason="" deviceClass="5" dutyCycle="50" avgLoadAdj="255"
 *       coolOffset="2.5" heatOffset="255" coolSetpoint="32768" heatSetpoint="32768" canOptIn="true"/&gt;
 * </pre>
 * status is Unconfirmed, Opted In or Opted Out; deviceClass is the mask of the device classes
 * (DeviceClass) the event applies to. 255 (offsets, duty cycle, load adjustment) and 32768
 * (setpoints) mean not set.
 */
public class EMeterDRLC extends SEPEvent {
	public static final String UNCONFIRMED = "Unconfirmed";
	public static final String OPTED_IN = "Opted In";
	public static final String OPTED_OUT = "Opted Out";

	public String criticality;
	public String status;
	public String stopReason;
	public int deviceClass;
	public int dutyCycle;
	public int avgLoadAdjustment;
	public double coolingOffset;
	public double heatingOffset;
	public double coolingSetpoint;
	public double heatingSetpoint;
	public boolean canOptIn;

	public EMeterDRLC(XMLElement x) {
		super(x);
		criticality = x.getProperty("criticality", "");
		// A missing status reads as Unconfirmed, so isUnconfirmed holds for it.
		status = x.getProperty("status", UNCONFIRMED);
		stopReason = x.getProperty("stopReason", "");
		deviceClass = ElecXML.toInt(x.getProperty("deviceClass"), 0);
		// The defaults are the not-set values 255 and 32768, so a missing or unparsable attribute
		// reads as not set, not as zero.
		dutyCycle = ElecXML.toInt(x.getProperty("dutyCycle"), 255);
		avgLoadAdjustment = ElecXML.toInt(x.getProperty("avgLoadAdj"), 255);
		coolingOffset = ElecXML.toDouble(x.getProperty("coolOffset"), 255);
		heatingOffset = ElecXML.toDouble(x.getProperty("heatOffset"), 255);
		coolingSetpoint = ElecXML.toDouble(x.getProperty("coolSetpoint"), 32768);
		heatingSetpoint = ElecXML.toDouble(x.getProperty("heatSetpoint"), 32768);
		// A missing canOptIn allows opting in; only "false", in any case, forbids it.
		canOptIn = !"false".equalsIgnoreCase(x.getProperty("canOptIn"));
	}

	public boolean isUnconfirmed() {
		// Status compares ignoring case.
		return UNCONFIRMED.equalsIgnoreCase(status);
	}

	public boolean isOptedIn() {
		return OPTED_IN.equalsIgnoreCase(status);
	}

	public boolean isOptedOut() {
		return OPTED_OUT.equalsIgnoreCase(status);
	}
}
