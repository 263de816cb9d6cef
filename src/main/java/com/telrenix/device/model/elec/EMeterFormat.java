package com.telrenix.device.model.elec;

import com.nanoxml.XMLElement;

/**
 * How the meter's readings are scaled and shown:
 * &lt;format multiplier="1" divisor="1000" sumDtoL="8" sumDtoR="3" demDtoL="6" demDtoR="3" uom="kW-kWh"/&gt;.
 * A reading times multiplier, divided by divisor, is in the units of uom ("power-energy"); 0 means
 * not given. sum... are the digits of summations, dem... those of demand.
 */
public class EMeterFormat {
	public int multiplier;
	public int divisor;
	public int sumDtoL;
	public int sumDtoR;
	public int demDtoL;
	public int demDtoR;
	public String uom;

	public EMeterFormat(XMLElement x) {
		// A missing or unparsable value is 0, meaning not given; divisor may be 0, so check it
		// before dividing.
		multiplier = ElecXML.toInt(x.getProperty("multiplier"), 0);
		divisor = ElecXML.toInt(x.getProperty("divisor"), 0);
		sumDtoL = ElecXML.toInt(x.getProperty("sumDtoL"), 0);
		sumDtoR = ElecXML.toInt(x.getProperty("sumDtoR"), 0);
		demDtoL = ElecXML.toInt(x.getProperty("demDtoL"), 0);
		demDtoR = ElecXML.toInt(x.getProperty("demDtoR"), 0);
		// uom stays null when absent.
		uom = x.getProperty("uom");
	}
}
