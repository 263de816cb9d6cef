package com.telrenix.device.model.elec.oadr;

import com.nanoxml.XMLElement;

import java.util.Hashtable;

/**
 * A report the OpenADR server asked for:
 * <pre>
 * &lt;report id="rr-1" specifierId="..." type="status" status="active" created="..."&gt;
 *   &lt;property name="..." value="..."/&gt;...
 * &lt;/report&gt;
 * </pre>
 * type is status, usage or history. Reports are the same by id (the server's request id).
 */
public class OADRReport {
	public String id;
	public String specifierId;
	public String type;
	public String status;
	public String created;
	/**
	 * Property names are the keys; a later property with the same name replaces an earlier one.
	 */
	private Hashtable<String, String> properties = new Hashtable<String, String>();

	public OADRReport(XMLElement x) {
		id = x.getProperty("id", "");
		specifierId = x.getProperty("specifierId", "");
		type = x.getProperty("type", "");
		status = x.getProperty("status", "");
		created = x.getProperty("created", "");
		// Children without a name are skipped. A missing value is stored as an empty string.
		for (XMLElement p : x.getChildren()) {
			if (p.getProperty("name") != null) {
				properties.put(p.getProperty("name"), p.getProperty("value", ""));
			}
		}
	}

	public Hashtable<String, String> getProperties() {
		return properties;
	}

	/**
	 * Replaces the table itself; the argument is not copied.
	 */
	public void setProperties(Hashtable<String, String> properties) {
		this.properties = properties;
	}

	/**
	 * Only id counts, so two reads of the same request are equal even if their status or
	 * properties differ.
	 */
	public boolean equals(Object o) {
		return o instanceof OADRReport && ((OADRReport) o).id.equals(id);
	}

	public int hashCode() {
		return id.hashCode();
	}
}
