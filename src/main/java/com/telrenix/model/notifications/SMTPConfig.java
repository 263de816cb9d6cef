/*
 * Holds the mail server settings and turns them to and from the SMTP XML document. The XML
 * constructor starts from the defaults of port 25, a 1000 ms timeout and no TLS, then overwrites
 * each known tag it finds and ignores any others.
 */
package com.telrenix.model.notifications;

import com.nanoxml.XMLElement;

/**
 * The mail server the controller sends notifications through. An empty server name means the
 * controller's default server. As XML:
 * <pre>
 * &lt;SMTP&gt;&lt;Server&gt;..&lt;/Server&gt;&lt;Port&gt;25&lt;/Port&gt;&lt;UserID&gt;..&lt;/UserID&gt;&lt;Password&gt;..&lt;/Password&gt;
 *   &lt;From&gt;..&lt;/From&gt;&lt;Timeout&gt;1000&lt;/Timeout&gt;&lt;TLS&gt;false&lt;/TLS&gt;&lt;/SMTP&gt;
 * </pre>
 */
public class SMTPConfig {
	public boolean useDefault;
	public String SMTPServer;
	public int SMTPPort;
	public String SMTPUID;
	public String SMTPPWD;
	public String SMTPFrom;
	/** In milliseconds. */
	public int SMTPTimeout;
	public boolean useTLS;

	public SMTPConfig(String server, int port, String uid, String pwd, String from, int timeout, boolean tls) {
		SMTPServer = server;
		SMTPPort = port;
		SMTPUID = uid;
		SMTPPWD = pwd;
		SMTPFrom = from;
		SMTPTimeout = timeout;
		useTLS = tls;
		// useDefault is derived rather than passed: a null or blank server, such as "  ", means
		// the controller's default.
		useDefault = server == null || server.trim().length() == 0;
	}

	public SMTPConfig(String udml) throws Exception {
		this(null, 25, null, null, null, 1000, false);
		XMLElement root = new XMLElement();
		root.parseString(udml);
		for (XMLElement e : root.getChildren()) {
			String tag = e.getTagName();
			String v = e.getContents();
			// A Port or Timeout that is not a number makes parseInt throw, and the constructor
			// passes that on to its caller.
			if (tag.equals("Server"))
				SMTPServer = v;
			else if (tag.equals("Port"))
				SMTPPort = Integer.parseInt(v);
			else if (tag.equals("UserID"))
				SMTPUID = v;
			else if (tag.equals("Password"))
				SMTPPWD = v;
			else if (tag.equals("From"))
				SMTPFrom = v;
			else if (tag.equals("Timeout"))
				SMTPTimeout = Integer.parseInt(v);
			else if (tag.equals("TLS"))
				useTLS = Boolean.parseBoolean(v);
		}
		// Recomputed after parsing, since the delegated constructor saw a null server and set
		// useDefault to true.
		useDefault = SMTPServer == null || SMTPServer.trim().length() == 0;
	}

	public String toUDML() {
		XMLElement root = new XMLElement("SMTP");
		// When useDefault is set, the server is written empty even if SMTPServer holds a name, so
		// the file selects the default.
		add(root, "Server", useDefault ? "" : SMTPServer);
		add(root, "Port", Integer.toString(SMTPPort));
		add(root, "UserID", SMTPUID);
		add(root, "Password", SMTPPWD);
		add(root, "From", SMTPFrom);
		add(root, "Timeout", Integer.toString(SMTPTimeout));
		add(root, "TLS", Boolean.toString(useTLS));
		return root.toString();
	}

	private static void add(XMLElement root, String tag, String value) {
		XMLElement e = new XMLElement(tag);
		// A null value becomes an empty element rather than being left out.
		e.setContents(value == null ? "" : value);
		root.addChild(e);
	}
}
