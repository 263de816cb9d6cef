package com.telrenix.device.model.elec;

import com.nanoxml.XMLElement;
import com.telrenix.device.model.zigbee.ZigbeePAN;

import java.util.Hashtable;

/**
 * The state of the smart meter's Zigbee network, the body of /rest/emeter/network and of the
 * network events:
 * <pre>
 * &lt;network status="Joined" nodeId="0x1A2B" extPanId="0013A20040A1B2C3" channel="15" commError="false"&gt;
 *   &lt;pan extPanId="..." channel="11"/&gt; ... (the PANs found by the last scan)
 * &lt;/network&gt;
 * </pre>
 * status is Down, Scanning, Scan Complete, Joining, Joined or Established.
 */
public class EMeterNetwork {
	public String status;
	public String nodeId;
	public String extPanId;
	public String channel;
	public boolean commError;
	/** by extended PAN id */
	public Hashtable<String, ZigbeePAN> pans = new Hashtable<String, ZigbeePAN>();

	public EMeterNetwork(String body) {
		// Unwraps a SOAP envelope and throws when the body is not XML.
		this(ElecXML.parse(body));
	}

	public EMeterNetwork(XMLElement x) {
		// A missing status reads as Down.
		status = x.getProperty("status", "Down");
		nodeId = x.getProperty("nodeId", "");
		extPanId = x.getProperty("extPanId", "");
		channel = x.getProperty("channel", "");
		commError = ElecXML.toBool(x.getProperty("commError"));
		// Every child is read as a PAN; of two with the same extended PAN id, the last one is
		// kept.
		for (XMLElement p : x.getChildren()) {
			ZigbeePAN pan = new ZigbeePAN(p);
			pans.put(pan.getExtPanId(), pan);
		}
	}
}
