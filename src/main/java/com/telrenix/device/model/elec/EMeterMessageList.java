package com.telrenix.device.model.elec;

import com.nanoxml.XMLElement;

/**
 * The message events the controller holds: the body of /rest/emeter/message,
 * &lt;messages&gt;&lt;message .../&gt;...&lt;/messages&gt; (see EMeterMessage).
 */
public class EMeterMessageList extends SEPEventList {

	public EMeterMessageList(String body) {
		// Each child is one message; for a repeated id only the last is kept.
		for (XMLElement x : ElecXML.parse(body).getChildren()) {
			update(new EMeterMessage(x));
		}
	}
}
