package com.telrenix.device.model.elec;

import com.nanoxml.XMLElement;

/**
 * The load control (DRLC) events the controller holds: the body of /rest/emeter/drlc,
 * &lt;drlcs&gt;&lt;drlc .../&gt;...&lt;/drlcs&gt; (see EMeterDRLC).
 */
public class EMeterDRLCList extends SEPEventList {

	public EMeterDRLCList(String body) {
		// Each child is one event; of children sharing an id, update keeps only the last.
		for (XMLElement x : ElecXML.parse(body).getChildren()) {
			update(new EMeterDRLC(x));
		}
	}
}
