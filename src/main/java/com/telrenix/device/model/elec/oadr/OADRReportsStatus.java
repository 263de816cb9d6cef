package com.telrenix.device.model.elec.oadr;

import com.nanoxml.XMLElement;
import com.telrenix.device.model.elec.ElecXML;

import java.util.ArrayList;

/**
 * The reports the controller has with the OpenADR server, the body of /rest/oadr/report/status:
 * &lt;reports&gt;&lt;report .../&gt;...&lt;/reports&gt; (see OADRReport).
 */
public class OADRReportsStatus {
	private final ArrayList<OADRReport> reports = new ArrayList<OADRReport>();

	public OADRReportsStatus(String body) {
		// Nothing here catches a failure of ElecXML.parse; it reaches the caller.
		for (XMLElement r : ElecXML.parse(body).getChildren()) {
			reports.add(new OADRReport(r));
		}
	}

	/**
	 * The live list, not a copy.
	 */
	public ArrayList<OADRReport> getReports() {
		return reports;
	}
}
