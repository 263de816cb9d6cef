package com.telrenix.device.model.elec.oadr;

import com.nanoxml.XMLElement;
import com.telrenix.device.model.elec.ElecXML;

import java.util.Map;

/**
 * The OpenADR (automated demand response) settings, kept in AUTO_DR_CONFIG_FILE:
 * <pre>
 * &lt;AutoDRConfig&gt;&lt;Enabled&gt;true&lt;/Enabled&gt;&lt;URL&gt;server&lt;/URL&gt;&lt;UserId/&gt;&lt;Password/&gt;
 * &lt;PollingInterval&gt;60&lt;/PollingInterval&gt;&lt;EvaluationInterval&gt;60&lt;/EvaluationInterval&gt;
 * &lt;Compliance&gt;B&lt;/Compliance&gt;&lt;RegistrationId/&gt;&lt;Revert&gt;false&lt;/Revert&gt;&lt;/AutoDRConfig&gt;
 * </pre>
 * Intervals are in seconds; Compliance is the OpenADR 2.0 profile, A or B. RegistrationId is set
 * by the controller once it is registered with the server. Elements this class does not know
 * are kept and written back.
 */
public class AutoDRConfig {
	/**
	 * The path of the settings file on the controller.
	 */
	public static final String AUTO_DR_CONFIG_FILE = "/CONF/AUTODR.CFG";
	public static final String AUTO_DR_REPORTS_CONFIG_FILE = "/CONF/OADRRPT.CFG";

	public boolean Enabled;
	public String URL;
	public String UserId;
	public String Password;
	public int PollingInterval = 60;
	public int EvaluationInterval = 60;
	public String Compliance = "B";
	public String RegistrationId;
	/** restore the state of the devices after an event */
	public boolean revert;
	/**
	 * Every element of the file by name, including ones without a field below, so toDIML writes
	 * them back unchanged.
	 */
	private final Map<String, String> values;

	/** @param config the file's contents */
	public AutoDRConfig(String config) {
		values = ElecXML.values(config);
		Enabled = ElecXML.toBool(values.get("Enabled"));
		URL = values.get("URL");
		UserId = values.get("UserId");
		Password = values.get("Password");
		// The interval fields' defaults of 60 are passed as the fallback for a missing
		// PollingInterval or EvaluationInterval.
		PollingInterval = ElecXML.toInt(values.get("PollingInterval"), PollingInterval);
		EvaluationInterval = ElecXML.toInt(values.get("EvaluationInterval"), EvaluationInterval);
		// Compliance is replaced only when the element is present; otherwise it stays "B".
		if (values.get("Compliance") != null) {
			Compliance = values.get("Compliance");
		}
		RegistrationId = values.get("RegistrationId");
		revert = ElecXML.toBool(values.get("Revert"));
	}

	public boolean isComplianceA() {
		// Case is ignored, so "a" also counts as profile A. Any other value counts as B.
		return "A".equalsIgnoreCase(Compliance);
	}

	public boolean isRegistered() {
		// A RegistrationId of only spaces counts as not registered.
		return RegistrationId != null && RegistrationId.trim().length() > 0;
	}

	/**
	 * The fields are copied back into values first, so edits to them are what get written. Unknown
	 * elements keep their values as read.
	 */
	public XMLElement toDIML() {
		values.put("Enabled", Boolean.toString(Enabled));
		values.put("URL", URL);
		values.put("UserId", UserId);
		values.put("Password", Password);
		values.put("PollingInterval", Integer.toString(PollingInterval));
		values.put("EvaluationInterval", Integer.toString(EvaluationInterval));
		values.put("Compliance", Compliance);
		values.put("RegistrationId", RegistrationId);
		values.put("Revert", Boolean.toString(revert));
		XMLElement x = new XMLElement("AutoDRConfig");
		for (Map.Entry<String, String> e : values.entrySet()) {
			ElecXML.add(x, e.getKey(), e.getValue());
		}
		return x;
	}
}
