package com.telrenix.device.model;

import com.nanoxml.XMLElement;

/**
 * The controller's network settings, kept in its file {@link #NETWORK_CONFIG_FILE}:
 * <pre>
 * &lt;NetworkConfig&gt;&lt;DHCP&gt;false&lt;/DHCP&gt;&lt;UPnP&gt;true&lt;/UPnP&gt;&lt;IP&gt;..&lt;/IP&gt;&lt;Mask&gt;..&lt;/Mask&gt;
 *   &lt;Gateway&gt;..&lt;/Gateway&gt;&lt;DNS&gt;..&lt;/DNS&gt;&lt;HTTPPort&gt;80&lt;/HTTPPort&gt;&lt;HTTPSPort&gt;443&lt;/HTTPSPort&gt;
 *   &lt;ClientSecurity protocol="3.3" strength="0" verifyPeer="false"/&gt;&lt;ServerSecurity .../&gt;
 * &lt;/NetworkConfig&gt;
 * </pre>
 * The security elements are there only on a controller that supports TLS.
 */
public class NetworkConfig {
	/**
	 * A path on the controller, not on the local machine.
	 */
	public static final String NETWORK_CONFIG_FILE = "/CONF/NETWORK.CFG";

	/**
	 * Defaults kept when the file leaves a tag out.
	 */
	public boolean isDHCP = true;
	public boolean isUPnP = true;
	public String ip;
	public String mask;
	public String gateway;
	public String dns;
	public int httpPort = 80;
	public int httpsPort = 443;
	public Security clientSecurity;
	public Security serverSecurity;

	/**
	 * TLS settings of one side of the controller's connections.
	 */
	public static class Security {
		/** SSL/TLS protocol version: "3.0" is SSL 3, "3.1" to "3.3" are TLS 1.0 to 1.2. */
		public String protocol = "3.3";
		/** Index of the cipher strength. */
		public int strength;
		/** Whether the other side's certificate must be verified. */
		public boolean verifyPeer;

		public void init(String protocol, int strength, boolean verifyPeer) {
			this.protocol = protocol;
			this.strength = strength;
			this.verifyPeer = verifyPeer;
		}

		XMLElement toXML(String tag) {
			XMLElement e = new XMLElement(tag);
			e.setProperty("protocol", protocol);
			e.setProperty("strength", Integer.toString(strength));
			e.setProperty("verifyPeer", Boolean.toString(verifyPeer));
			return e;
		}

		/**
		 * Missing attributes fall back to protocol "3.3", strength 0 and verifyPeer false; a
		 * non-numeric strength throws NumberFormatException.
		 */
		static Security parse(XMLElement e) {
			Security s = new Security();
			s.init(e.getProperty("protocol", "3.3"), Integer.parseInt(e.getProperty("strength", "0")),
					Boolean.parseBoolean(e.getProperty("verifyPeer")));
			return s;
		}
	}

	/**
	 * Addresses from DHCP.
	 */
	public NetworkConfig(int httpPort, int httpsPort, boolean tls) {
		this.httpPort = httpPort;
		this.httpsPort = httpsPort;
		// Without TLS both stay null, and toXML then writes no security elements.
		if (tls) {
			clientSecurity = new Security();
			serverSecurity = new Security();
		}
	}

	/**
	 * Static addresses.
	 */
	public NetworkConfig(String ip, String mask, String gateway, String dns, int httpPort, int httpsPort, boolean tls) {
		this(httpPort, httpsPort, tls);
		// The shared constructor runs first, so ports and security are set the same way as with
		// DHCP.
		this.isDHCP = false;
		this.ip = ip;
		this.mask = mask;
		this.gateway = gateway;
		this.dns = dns;
	}

	/**
	 * Reads the contents of the network configuration file.
	 */
	public NetworkConfig(String udml) throws Exception {
		XMLElement root = new XMLElement();
		root.parseString(udml);
		// Unknown tags are ignored, a missing tag keeps its field's default, and a non-numeric
		// port throws to the caller.
		for (XMLElement e : root.getChildren()) {
			String tag = e.getTagName();
			String v = e.getContents();
			if (tag.equals("DHCP"))
				isDHCP = Boolean.parseBoolean(v);
			else if (tag.equals("UPnP"))
				isUPnP = Boolean.parseBoolean(v);
			else if (tag.equals("IP"))
				ip = v;
			else if (tag.equals("Mask"))
				mask = v;
			else if (tag.equals("Gateway"))
				gateway = v;
			else if (tag.equals("DNS"))
				dns = v;
			else if (tag.equals("HTTPPort"))
				httpPort = Integer.parseInt(v);
			else if (tag.equals("HTTPSPort"))
				httpsPort = Integer.parseInt(v);
			else if (tag.equals("ClientSecurity"))
				clientSecurity = Security.parse(e);
			else if (tag.equals("ServerSecurity"))
				serverSecurity = Security.parse(e);
		}
	}

	public void setUPnPEnabled(boolean enabled) {
		isUPnP = enabled;
	}

	/**
	 * The contents of the network configuration file.
	 */
	public String toUDML() {
		return toXML(true);
	}

	/**
	 * With addresses false, IP, Mask, Gateway and DNS are left out.
	 */
	private String toXML(boolean addresses) {
		XMLElement root = new XMLElement("NetworkConfig");
		add(root, "DHCP", Boolean.toString(isDHCP));
		add(root, "UPnP", Boolean.toString(isUPnP));
		if (addresses) {
			add(root, "IP", ip);
			add(root, "Mask", mask);
			add(root, "Gateway", gateway);
			add(root, "DNS", dns);
		}
		add(root, "HTTPPort", Integer.toString(httpPort));
		add(root, "HTTPSPort", Integer.toString(httpsPort));
		if (clientSecurity != null)
			root.addChild(clientSecurity.toXML("ClientSecurity"));
		if (serverSecurity != null)
			root.addChild(serverSecurity.toXML("ServerSecurity"));
		return root.toString();
	}

	/**
	 * A null value writes no element, so unset addresses do not appear in the file.
	 */
	private static void add(XMLElement root, String tag, String value) {
		if (value == null)
			return;
		XMLElement e = new XMLElement(tag);
		e.setContents(value);
		root.addChild(e);
	}

	/**
	 * The settings as HTML lines, for showing to the user.
	 */
	@Override
	public String toString() {
		StringBuffer b = new StringBuffer();
		b.append("DHCP: ").append(isDHCP).append("<br>");
		// Addresses are listed only for static settings.
		if (!isDHCP) {
			b.append("IP: ").append(ip).append("<br>Mask: ").append(mask);
			b.append("<br>Gateway: ").append(gateway).append("<br>DNS: ").append(dns).append("<br>");
		}
		b.append("HTTP: ").append(httpPort).append("<br>HTTPS: ").append(httpsPort);
		b.append("<br>UPnP: ").append(isUPnP);
		return b.toString();
	}

	/**
	 * Same settings; with DHCP the addresses the controller was given do not count.
	 */
	@Override
	public boolean equals(Object o) {
		// Both sides are written with this object's DHCP flag. With DHCP on, differing addresses
		// are ignored; a differing DHCP flag still makes them unequal, because DHCP itself is
		// written.
		return o instanceof NetworkConfig && toXML(!isDHCP).equals(((NetworkConfig) o).toXML(!isDHCP));
	}

	@Override
	public int hashCode() {
		// Hashes the same text that equals compares, so equal configs share a hash.
		return toXML(!isDHCP).hashCode();
	}
}
