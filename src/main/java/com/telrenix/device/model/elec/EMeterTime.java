package com.telrenix.device.model.elec;

import com.nanoxml.XMLElement;

/**
 * The meter's clock, as sent in a time event: &lt;time localTime="1700000000" synchronized="true"/&gt;.
 * localTime is a decimal number read as a DateTime value.
 */
public class EMeterTime {
	public String localTime;
	public boolean isSynchronized;

	public EMeterTime(XMLElement x) {
		// A missing localTime is "0"; the value stays text.
		localTime = x.getProperty("localTime", "0");
		isSynchronized = ElecXML.toBool(x.getProperty("synchronized"));
	}
}
