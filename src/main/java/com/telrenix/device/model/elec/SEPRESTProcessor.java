package com.telrenix.device.model.elec;

import com.telrenix.rest.UDRestResponse;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

/**
 * Reads the meter's event lists from the controller over REST.
 */
public class SEPRESTProcessor {
	/**
	 * Each list is read from the controller as one document, parsed by the matching list class.
	 */
	public static final String PRICE_LIST_URL = "/rest/emeter/price";
	public static final String DRLC_LIST_URL = "/rest/emeter/drlc";
	public static final String MESSAGE_LIST_URL = "/rest/emeter/message";

	/** @return the prices, or null without a device, on a failed request or an unreadable body */
	public static EMeterPriceList getPriceList() {
		// A null body covers both "no device" and a failed request.
		String b = get(PRICE_LIST_URL);
		try {
			return b == null ? null : new EMeterPriceList(b);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** @return the load control events, or null as for getPriceList */
	public static EMeterDRLCList getDRLCList() {
		String b = get(DRLC_LIST_URL);
		try {
			return b == null ? null : new EMeterDRLCList(b);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** @return the messages, or null as for getPriceList */
	public static EMeterMessageList getMessageList() {
		String b = get(MESSAGE_LIST_URL);
		try {
			return b == null ? null : new EMeterMessageList(b);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** @return the body of a successful request to the first device, else null */
	static String get(String url) {
		// Only the first device found is asked; any others are never used.
		UDProxyDevice device = UDControlPoint.firstDevice;
		if (device == null) {
			return null;
		}
		UDRestResponse r = device.submitRESTRequest(url);
		// A successful response without a body still gives null.
		return (r == null || !r.isSucceeded()) ? null : r.getBody();
	}
}
