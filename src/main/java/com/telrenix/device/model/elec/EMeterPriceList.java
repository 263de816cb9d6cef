package com.telrenix.device.model.elec;

import com.nanoxml.XMLElement;

/**
 * The price events the controller holds: the body of /rest/emeter/price,
 * &lt;prices&gt;&lt;price .../&gt;...&lt;/prices&gt; (see EMeterPrice).
 */
public class EMeterPriceList extends SEPEventList {

	public EMeterPriceList(String body) {
		// Each child is one price; for a repeated id only the last is kept.
		for (XMLElement x : ElecXML.parse(body).getChildren()) {
			update(new EMeterPrice(x));
		}
	}
}
