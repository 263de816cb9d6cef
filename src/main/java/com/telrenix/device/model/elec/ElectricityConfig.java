package com.telrenix.device.model.elec;

import com.nanoxml.XMLElement;

import java.util.Map;

/**
 * The billing settings, kept in ELECTRICITY_CONFIG_FILE:
 * &lt;ElectricityConfig&gt;&lt;BasePrice&gt;12&lt;/BasePrice&gt;&lt;EnrollmentGroup&gt;0&lt;/EnrollmentGroup&gt;
 * &lt;ProviderId&gt;...&lt;/ProviderId&gt;&lt;/ElectricityConfig&gt;. The base price is in cents per
 * kWh; the enrollment group (0 to 255) selects the utility's load control events that apply.
 */
public class ElectricityConfig {
	public static final String ELECTRICITY_CONFIG_FILE = "/CONF/ELEC.CFG";

	public int BasePrice;
	public int EnrollmentGroup;
	public String ProviderId;

	/** @param enrollmentGroup a number, or its text */
	public ElectricityConfig(int basePrice, Object enrollmentGroup, String providerId) {
		BasePrice = basePrice;
		// String.valueOf accepts a number or text; null gives "null", which parses to 0.
		EnrollmentGroup = ElecXML.toInt(String.valueOf(enrollmentGroup), 0);
		ProviderId = providerId;
	}

	/** @param config the file's contents */
	public ElectricityConfig(String config) {
		Map<String, String> v = ElecXML.values(config);
		// Missing values read as 0 and a null ProviderId, which toDIML then leaves out.
		BasePrice = ElecXML.toInt(v.get("BasePrice"), 0);
		EnrollmentGroup = ElecXML.toInt(v.get("EnrollmentGroup"), 0);
		ProviderId = v.get("ProviderId");
	}

	public XMLElement toDIML() {
		XMLElement x = new XMLElement("ElectricityConfig");
		ElecXML.add(x, "BasePrice", BasePrice);
		ElecXML.add(x, "EnrollmentGroup", EnrollmentGroup);
		// add returns the parent, so this returns the whole element.
		return ElecXML.add(x, "ProviderId", ProviderId);
	}
}
