package com.telrenix.device.model.em3;

import java.util.Hashtable;

import com.nanoxml.XMLElement;

/**
 * The settings of an EM3 energy monitor, as its config request answers them:
 * &lt;config&gt;&lt;debug&gt;, &lt;realtime&gt;, &lt;kyz&gt; (true or false),
 * &lt;tempUnit&gt; (C or F), &lt;interval type="N"&gt; seconds (1 power, 2 voltage, 3 temperature,
 * 4 pulse reports; 5 power, 6 pulse storage), &lt;pulseCount&gt; (the pulse count factor times
 * UD_DEFAULT_EMON_PULSE_DIVIDER).
 */
public class EM3Config {
	/** The pulse count factor is kept as an integer: the factor times this. */
	public static final int UD_DEFAULT_EMON_PULSE_DIVIDER = 10000;

	private boolean debug;
	private boolean realtime;
	private boolean kyzMode;
	private String tempUnit = "C";
	/**
	 * The default is a factor of 1.0.
	 */
	private int pulseCount = UD_DEFAULT_EMON_PULSE_DIVIDER;
	private final Hashtable<Integer, Integer> intervals = new Hashtable<Integer, Integer>();

	/**
	 * Throws if the document cannot be parsed, or if an interval type, an interval or pulseCount
	 * is not an integer, including an empty one.
	 */
	public EM3Config(String xml) throws Exception {
		XMLElement root = new XMLElement();
		root.parseString(xml);
		for (XMLElement e : root.getChildren()) {
			String tag = e.getTagName();
			// Empty elements read as "", which gives false for the flags.
			String v = e.getContents() == null ? "" : e.getContents().trim();
			if (tag.equals("debug")) {
				debug = Boolean.parseBoolean(v);
			} else if (tag.equals("realtime")) {
				realtime = Boolean.parseBoolean(v);
			} else if (tag.equals("kyz")) {
				kyzMode = Boolean.parseBoolean(v);
			} else if (tag.equals("tempUnit")) {
				// Upper-cased, so "f" is kept as "F".
				tempUnit = v.toUpperCase();
			} else if (tag.equals("interval")) {
				// A repeated type replaces the earlier interval.
				intervals.put(Integer.parseInt(e.getProperty("type")), Integer.parseInt(v));
			} else if (tag.equals("pulseCount")) {
				pulseCount = Integer.parseInt(v);
			}
		}
	}

	private int interval(int type) {
		Integer i = intervals.get(type);
		// Types the monitor did not send count as 1 second.
		return i == null ? 1 : i;
	}

	public boolean isDebug() {
		return debug;
	}

	public boolean isRealtime() {
		return realtime;
	}

	public boolean isKyzMode() {
		return kyzMode;
	}

	public String getTempUnit() {
		return tempUnit;
	}

	public int getPowerReportInterval() {
		return interval(1);
	}

	public int getVoltageReportInterval() {
		return interval(2);
	}

	public int getTempReportInterval() {
		return interval(3);
	}

	public int getPulseReportInterval() {
		return interval(4);
	}

	public int getPowerStorageInterval() {
		return interval(5);
	}

	public int getPulseStorageInterval() {
		return interval(6);
	}

	public double getPulseCountFactor() {
		// E.g. 15000 gives 1.5, and the default 10000 gives 1.0.
		return pulseCount / (double) UD_DEFAULT_EMON_PULSE_DIVIDER;
	}
}
