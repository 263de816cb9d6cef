/*
 * Holds which reports are offered and the settings for each one, read from the config file text
 * and written back by toUDML. The three ReportConfig objects, one per report, are created once and
 * filled in by the constructor. The getters hand out those same objects, so calling init on one
 * changes what toUDML writes. Reading and writing use the same tag names, so a written element
 * parses back to the same values.
 */
package com.telrenix.device.model.elec.oadr;

import com.nanoxml.XMLElement;
import com.telrenix.device.model.elec.ElecXML;

import java.util.Map;

/**
 * Which reports the controller offers the OpenADR server, kept in
 * AutoDRConfig.AUTO_DR_REPORTS_CONFIG_FILE:
 * <pre>
 * &lt;OADRReportsConfig&gt;&lt;RegisterAll&gt;false&lt;/RegisterAll&gt;&lt;IncludeSmartMeter&gt;false&lt;/IncludeSmartMeter&gt;
 * &lt;TelemetryStatus&gt;&lt;Enabled&gt;true&lt;/Enabled&gt;&lt;OnChange&gt;false&lt;/OnChange&gt;&lt;Duration&gt;60&lt;/Duration&gt;
 * &lt;MinPeriod&gt;60&lt;/MinPeriod&gt;&lt;MaxPeriod&gt;300&lt;/MaxPeriod&gt;&lt;/TelemetryStatus&gt;
 * &lt;TelemetryUsage&gt;...&lt;/TelemetryUsage&gt;&lt;HistoryUsage&gt;...&lt;/HistoryUsage&gt;&lt;/OADRReportsConfig&gt;
 * </pre>
 * Duration is in minutes (up to MAX_DURATION), the periods in seconds (up to MAX_PERIOD).
 */
public class OADRReportsConfig {
	public static final int MAX_DURATION = 1440;
	public static final int MAX_PERIOD = 3600;

	/** The settings of one report. */
	public static class ReportConfig {
		private boolean enabled;
		private boolean onChange;
		private int duration;
		/**
		 * Before read or init is called, a report is disabled, with duration 0 and both periods
		 * 60.
		 */
		private int minPeriod = 60;
		private int maxPeriod = 60;

		public void init(boolean enabled, boolean onChange, int duration, int minPeriod, int maxPeriod) {
			this.enabled = enabled;
			this.onChange = onChange;
			this.duration = duration;
			this.minPeriod = minPeriod;
			this.maxPeriod = maxPeriod;
		}

		void read(XMLElement x) {
			Map<String, String> v = ElecXML.values(x);
			// The current duration and periods are passed as the second argument to toInt, and
			// only then does init overwrite all five fields together.
			init(ElecXML.toBool(v.get("Enabled")), ElecXML.toBool(v.get("OnChange")),
					ElecXML.toInt(v.get("Duration"), duration), ElecXML.toInt(v.get("MinPeriod"), minPeriod),
					ElecXML.toInt(v.get("MaxPeriod"), maxPeriod));
		}

		XMLElement write(String tag) {
			XMLElement x = new XMLElement(tag);
			ElecXML.add(x, "Enabled", enabled);
			ElecXML.add(x, "OnChange", onChange);
			ElecXML.add(x, "Duration", duration);
			ElecXML.add(x, "MinPeriod", minPeriod);
			// Writes the five settings under the same tags that read looks for, inside an element
			// whose name the caller gives.
			return ElecXML.add(x, "MaxPeriod", maxPeriod);
		}

		public boolean isEnabled() {
			return enabled;
		}

		public boolean isOnChange() {
			return onChange;
		}

		public int getDuration() {
			return duration;
		}

		public int getMinPeriod() {
			return minPeriod;
		}

		public int getMaxPeriod() {
			return maxPeriod;
		}
	}

	private boolean registerAll;
	private boolean includeSmartMeter;
	private final ReportConfig status = new ReportConfig();
	private final ReportConfig usage = new ReportConfig();
	private final ReportConfig history = new ReportConfig();

	public OADRReportsConfig() {
	}

	/** @param config the file's contents */
	public OADRReportsConfig(String config) {
		XMLElement x;
		try {
			x = ElecXML.parse(config);
		} catch (Exception e) {
			// If the text cannot be parsed, every setting keeps its initial value: both flags are
			// false and all three reports stay as ReportConfig sets them up.
			return;
		}
		Map<String, String> v = ElecXML.values(x);
		registerAll = ElecXML.toBool(v.get("RegisterAll"));
		includeSmartMeter = ElecXML.toBool(v.get("IncludeSmartMeter"));
		// Sections are matched by exact tag name and any other tag is ignored. A missing section
		// keeps its defaults, and a repeated section is read again, so the last one wins.
		for (XMLElement c : x.getChildren()) {
			if (c.getTagName().equals("TelemetryStatus")) {
				status.read(c);
			} else if (c.getTagName().equals("TelemetryUsage")) {
				usage.read(c);
			} else if (c.getTagName().equals("HistoryUsage")) {
				history.read(c);
			}
		}
	}

	public boolean isRegisterAll() {
		return registerAll;
	}

	public void setRegisterAll(boolean registerAll) {
		this.registerAll = registerAll;
	}

	public boolean isIncludeSmartMeter() {
		return includeSmartMeter;
	}

	public void setIncludeSmartMeter(boolean includeSmartMeter) {
		this.includeSmartMeter = includeSmartMeter;
	}

	public ReportConfig getTelemetryStatusConfig() {
		return status;
	}

	public ReportConfig getTelemetryUsageConfig() {
		return usage;
	}

	public ReportConfig getHistoryUsageConfig() {
		return history;
	}

	public XMLElement toUDML() {
		XMLElement x = new XMLElement("OADRReportsConfig");
		ElecXML.add(x, "RegisterAll", registerAll);
		ElecXML.add(x, "IncludeSmartMeter", includeSmartMeter);
		// All three sections are always written in this fixed order, even when they are disabled.
		x.addChild(status.write("TelemetryStatus"));
		x.addChild(usage.write("TelemetryUsage"));
		x.addChild(history.write("HistoryUsage"));
		return x;
	}
}
