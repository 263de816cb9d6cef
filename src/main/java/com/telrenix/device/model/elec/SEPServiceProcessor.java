package com.telrenix.device.model.elec;

/**
 * Sends the user's answers to meter events to the controller: opting in or out of a load
 * control event (/rest/emeter/drlc/&lt;id&gt;/optin, .../optout) and confirming a message
 * (/rest/emeter/message/&lt;id&gt;/confirm). The controller passes them on to the meter, which
 * reports the new status as an event.
 */
public class SEPServiceProcessor {
	private static final SEPServiceProcessor instance = new SEPServiceProcessor();

	/**
	 * The instance holds no state, so sharing the one eagerly made copy is enough.
	 */
	public static SEPServiceProcessor getInstance() {
		return instance;
	}

	/** @return true when the controller accepted the request */
	public boolean sendSEOptIn(long drlcId) {
		// The id goes into the path in decimal, e.g. 42 gives /rest/emeter/drlc/42/optin. A
		// successful response with a null body counts as refused.
		return SEPRESTProcessor.get("/rest/emeter/drlc/" + drlcId + "/optin") != null;
	}

	public boolean sendSEOptOut(long drlcId) {
		return SEPRESTProcessor.get("/rest/emeter/drlc/" + drlcId + "/optout") != null;
	}

	public boolean sendSEMessageConfirmation(long messageId) {
		return SEPRESTProcessor.get("/rest/emeter/message/" + messageId + "/confirm") != null;
	}
}
