/*
 * Static helpers for SEP events in the electricity portlet format timestamps, durations and
 * localized event states, and send a demand-response opt-in or opt-out. They keep no state of
 * their own.
 */
package com.telrenix.dashboard.portlets.electricity.emeter;

import com.telrenix.common.datetime.DateTime;
import com.telrenix.dashboard.config.ConfigUtil;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.widgets.UDLabel;
import com.telrenix.device.model.elec.EMeterDRLC;
import com.telrenix.device.model.elec.EMeterMessage;
import com.telrenix.device.model.elec.EMeterPrice;
import com.telrenix.device.model.elec.SEPEvent;
import com.telrenix.device.model.elec.SEPServiceProcessor;
import com.telrenix.upnp.UDControlPoint;

public class SEPUtil {

	/**
	 * Throws NumberFormatException if s is not a decimal long.
	 */
	public static String getTimeString (String s) {
		return getTimeString (Long.parseLong(s));
	}

	public static String getTimeString (long l) {
		DateTime t = null;		
		// Without a first device no DateTime is built and null is returned, so callers must allow
		// for a null time text.
		if (UDControlPoint.firstDevice != null) {
			if (UDControlPoint.firstDevice.getProductInfo().isZigbeeSEPDeviceEnabled()) {
				t = new DateTime (l);
			}
			else {
				t = new DateTime (l);
			}
		}
		if (t==null) return null;
		return t.toLongInternationalDateTimeString();
	}


	public static String getShortTimeString (String s) {
		return getShortTimeString (Long.parseLong(s));
	}

	/**
	 * Same rules as getTimeString, but uses the shorter default date-time format.
	 */
	public static String getShortTimeString (long l) {
		DateTime t = null;		
		if (UDControlPoint.firstDevice != null) {
			if (UDControlPoint.firstDevice.getProductInfo().isZigbeeSEPDeviceEnabled()) {
				t = new DateTime (l);
			}
			else {
				t = new DateTime (l);
			}
		}
		if (t==null) return null;
		return t.toISYDefaultDateTimeString();
	}



	public static void setDuration (SEPEvent sepEvent,  UDLabel duration) {
		
		String str = SEPUtil.getDurationString(sepEvent);
		
		if (str == null) return;
		duration.setText(str);		
	}
	
	/**
	 * Durations are whole minutes split into hours and remainder: 135 gives "2 <hours> 15
	 * <minutes>", while 45 gives only "45 <minutes>" because the hours part is left out when it is
	 * zero.
	 */
	public static String getDurationString (SEPEvent sepEvent) {
		// a duration of 0 or 0xffff means the event has no end
		if (sepEvent.duration == 0 || sepEvent.duration == 0xffff) {
			// The check order matters: a message reads forever, a price reads until changed, and
			// any other event reads until canceled.
			if (sepEvent instanceof EMeterMessage) return DbNLS.getString("SEP_FOREVER"); 
			if (sepEvent instanceof EMeterPrice) return DbNLS.getString("SEP_UNTIL_CHANGED");
			return DbNLS.getString("SEP_UNTIL_CANCELED");
		}
		else {
			int hours = sepEvent.duration / 60;
			int minutes = sepEvent.duration % 60;
			
			StringBuffer	buf = new StringBuffer ();
			if (hours > 0)	buf.append(String.format("%d %s ", hours, DbNLS.getString("SEP_HOURS")));
			buf.append(String.format("%d %s", minutes, DbNLS.getString("SEP_MINUTES")));
			return buf.toString();
		}
	}

	/**
	 * @param state
	 * @return the localized text for the event state
	 */
	public static String getEventState (String state) {
		// Builds the resource key from the state, so "started" becomes SEP_EVENT_STARTED; a null
		// state throws NullPointerException.
		StringBuffer b = new StringBuffer ("SEP_EVENT_");
		b.append(state.toUpperCase());
		return DbNLS.getString(b.toString());

	}
	
	public static void drlcOpt (final EMeterDRLC drlc, final boolean isOpt) {
		// Does nothing when no device is configured.
		if (ConfigUtil.getDevice() == null) return;
		
		// The opt-in or opt-out request runs on its own thread so the caller is not blocked while
		// it is sent; no result or error comes back to the caller.
		new Thread () {
			public void run () {
				SEPServiceProcessor obj = SEPServiceProcessor.getInstance();
				if (isOpt)	obj.sendSEOptIn(drlc.id);
				else			obj.sendSEOptOut(drlc.id);
			}
		}.start();
	}	
}
