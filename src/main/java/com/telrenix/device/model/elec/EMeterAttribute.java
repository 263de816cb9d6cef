package com.telrenix.device.model.elec;

import com.nanoxml.XMLElement;

/**
 * A metering value the meter reports, as sent in a metering event:
 * &lt;attribute name="instantaneousDemand" value="2500" dtoL="6" dtoR="3"/&gt;. The value is
 * raw (before the meter's multiplier and divisor, see EMeterFormat); dtoL and dtoR are the
 * digits to show left and right of the decimal point.
 */
public class EMeterAttribute {
	public String attribute;
	public String value;
	public int dtoL;
	public int dtoR;

	public EMeterAttribute(XMLElement x) {
		attribute = x.getProperty("name", "");
		// A missing value reads as "0" and a missing name as empty.
		value = x.getProperty("value", "0");
		// Without dtoL or dtoR the value shows 6 digits left and 3 right of the point.
		dtoL = ElecXML.toInt(x.getProperty("dtoL"), 6);
		dtoR = ElecXML.toInt(x.getProperty("dtoR"), 3);
	}
}
