package com.telrenix.common.datetime;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The controller's date and time: a moment as NTP time (seconds since 1900-01-01 UTC) with the
 * wall clock it shows in a time zone (tmzOffset, the standard offset from UTC in seconds, plus an
 * hour while dst is on), and the controller's location settings that go with it (latitude,
 * longitude, daylight saving rule, sunrise and sunset as NTP times).
 * <p>
 * Times are shown in 24 hour form when military is set (a setting shared by every DateTime),
 * otherwise with AM/PM.
 */
public class DateTime {

	/** Seconds from 1900-01-01 (the NTP epoch) to 1970-01-01. */
	public static final long NTP_EPOCH_OFFSET = 2208988800L;

	/**
	 * Static, so setMilitary changes the output of every DateTime, including ones already made.
	 */
	private static boolean military = false;

	/** The wall clock: month is 1 to 12. */
	public int year, month, day, hour, minute, second;
	/** The moment, in NTP seconds. */
	public long ntp;
	/** Standard offset from UTC, in seconds (-18000 is UTC-5). */
	public float tmzOffset;
	/** Whether daylight saving time is on, which adds an hour to the wall clock. */
	public boolean dst;
	/**
	 * set() never touches this or the four location fields below, so a DateTime from a constructor
	 * or FromNTP leaves them null or zero until a caller fills them.
	 */
	public String dstRuleId = null;
	public float latitude;
	public float longitude;
	public long sunrise_ntp;
	public long sunset_ntp;

	/** Now, on this computer's clock and in its time zone. */
	public DateTime() {
		// Whole seconds only: the milliseconds are dropped before moving from the Unix epoch to
		// the NTP epoch, so Unix 0 becomes 2208988800.
		this(System.currentTimeMillis() / 1000 + NTP_EPOCH_OFFSET);
	}

	/** The given NTP time, in this computer's time zone. */
	public DateTime(long ntp) {
		// The raw offset leaves out daylight saving. The extra hour is carried by the dst flag,
		// which is tested at the given moment rather than now.
		TimeZone tz = TimeZone.getDefault();
		long millis = (ntp - NTP_EPOCH_OFFSET) * 1000L;
		set(ntp, tz.getRawOffset() / 1000, tz.inDaylightTime(new java.util.Date(millis)));
	}

	private DateTime(long ntp, float tmzOffset, boolean dst) {
		set(ntp, tmzOffset, dst);
	}

	/**
	 * @return the given NTP time on the wall clock of the zone (offset and daylight saving time)
	 *         of the given DateTime
	 */
	public static DateTime FromNTP(long ntp, DateTime zone) {
		// Only the offset and dst are copied; the location settings of zone are not.
		return new DateTime(ntp, zone.tmzOffset, zone.dst);
	}

	private void set(long ntp, float tmzOffset, boolean dst) {
		this.ntp = ntp;
		this.tmzOffset = tmzOffset;
		this.dst = dst;
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// The calendar works in UTC, so shifting the moment by the offset and the DST hour yields
		// the wall clock fields directly. With -18000 and dst on, the shift is -14400000 ms, which
		// is UTC-4.
		c.setTimeInMillis((ntp - NTP_EPOCH_OFFSET) * 1000L + Math.round(tmzOffset * 1000.0) + (dst ? 3600000L : 0L));
		year = c.get(Calendar.YEAR);
		// Calendar months run 0 to 11.
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		second = c.get(Calendar.SECOND);
	}

	public boolean isDST() {
		return dst;
	}

	public static void setMilitary(boolean value) {
		military = value;
	}

	public static boolean isMilitary() {
		return military;
	}

	/** The time with seconds: "14:05:09", or "2:05:09 PM". */
	public String toLongTimeString() {
		return time(true);
	}

	/** Year first: "2024/03/07 14:05:09". */
	public String toLongInternationalDateTimeString() {
		return String.format("%04d/%02d/%02d %s", year, month, day, time(true));
	}

	/** The controller's short form, month first and without seconds: "3/7/2024 2:05 PM". */
	public String toISYDefaultDateTimeString() {
		return String.format("%d/%d/%04d %s", month, day, year, time(false));
	}

	@Override
	public String toString() {
		return toLongInternationalDateTimeString();
	}

	private String time(boolean seconds) {
		String s = seconds ? String.format(":%02d", second) : "";
		if (military) {
			return String.format("%02d:%02d%s", hour, minute, s);
		}
		// Hour 0 shows as 12 AM and hour 12 as 12 PM; hour 14 shows as 2 PM.
		int h = hour % 12 == 0 ? 12 : hour % 12;
		return String.format("%d:%02d%s %s", h, minute, s, hour < 12 ? "AM" : "PM");
	}
}
