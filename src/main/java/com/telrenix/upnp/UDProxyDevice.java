package com.telrenix.upnp;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;

import com.nanoxml.XMLElement;
import com.telrenix.autoupdate.IUpdateHandler;
import com.telrenix.autoupdate.UDAutoUpdate;
import com.telrenix.common.datetime.DateTime;
import com.telrenix.device.model.NetworkConfig;
import com.telrenix.model.notifications.SMTPConfig;
import com.telrenix.device.model.ISYConfig;
import com.telrenix.device.model.ProductInfo;
import com.telrenix.device.model.SystemOptions;
import com.telrenix.device.model.SystemStatus;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDFolder;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.programs.UDPrograms;
import com.telrenix.resources.errormessages.Errors;
import com.telrenix.resources.errormessages.LastError;
import com.telrenix.rest.UDRestResponse;
import com.telrenix.soap.UDHTTPUtil;

/**
 * The client's side of one controller: the values of its description, and what is asked of it.
 * Requests go over HTTP with basic authentication to the base of the description URL; events
 * come on a streaming connection that subscribeToEvents opens, one XML element a line.
 */
public class UDProxyDevice implements IUpdateHandler {
	public String uuid;
	/** The nodes of the device, by address. */
	public Hashtable<String, UDNode> nodes = new Hashtable<String, UDNode>();
	/** The controls the device reports values of, by name. */
	public Hashtable<String, UDControl> controls = new Hashtable<String, UDControl>();
	public boolean isAuthenticated;

	private String friendlyName;
	private String application;
	private String appVersion;
	private String platform;
	private String buildTimestamp;
	private String deviceType;
	private boolean elk2;
	private final String descriptionURL;
	private String baseURL;
	private String user;
	private String password;
	private boolean online;
	private ProductInfo productInfo;
	private String productDescription;
	private LastError lastError;
	private UDPrograms programs;
	private volatile HttpURLConnection events;

	/**
	 * @param description the device's description document (its root, or its device element)
	 */
	public UDProxyDevice(String uuid, XMLElement description) {
		this(uuid, null, description);
	}

	/**
	 * @param descriptionURL where the description was read; requests go to its base
	 */
	public UDProxyDevice(String uuid, URL descriptionURL, XMLElement description) {
		this.uuid = uuid;
		this.descriptionURL = descriptionURL == null ? null : descriptionURL.toString();
		if (descriptionURL != null) {
			baseURL = descriptionURL.getProtocol() + "://" + descriptionURL.getAuthority();
		}
		for (XMLElement e : description.getChildren()) {
			if (e.getTagName().equals("device")) {
				readDescription(e);
			}
		}
		readDescription(description);
		online = descriptionURL != null;
	}

	private void readDescription(XMLElement device) {
		for (XMLElement e : device.getChildren()) {
			String tag = e.getTagName();
			String v = e.getContents();
			if (tag.equals("friendlyName")) {
				friendlyName = v;
			} else if (tag.equals("app")) {
				application = v;
			} else if (tag.equals("app_version")) {
				appVersion = v;
			} else if (tag.equals("platform")) {
				platform = v;
			} else if (tag.equals("build_timestamp")) {
				buildTimestamp = v;
			} else if (tag.equals("elk2")) {
				elk2 = "true".equalsIgnoreCase(v);
			} else if (tag.equals("deviceType")) {
				deviceType = v;
			} else if (tag.equals("controls")) {
				for (XMLElement c : e.getChildren()) {
					UDControl control = new UDControl(child(c, "name"), child(c, "label"));
					controls.put(control.name, control);
				}
			}
		}
	}

	private static String child(XMLElement e, String tag) {
		for (XMLElement c : e.getChildren()) {
			if (c.getTagName().equals(tag)) {
				return c.getContents();
			}
		}
		return null;
	}

	static XMLElement parse(String xml) {
		try {
			XMLElement e = new XMLElement();
			e.parseFromReader(new StringReader(xml));
			return e;
		} catch (Exception e) {
			return null;
		}
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
		} catch (IOException e) {
			return s;
		}
	}

	public String getFriendlyName() {
		return friendlyName;
	}

	/** The application the controller runs, such as "Insteon_UD994" or "UPB_UD". */
	public String getApplication() {
		return application;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getPlatform() {
		return platform;
	}

	public String getBuildTimestamp() {
		return buildTimestamp;
	}

	/** Whether the controller's firmware has the second version of the ELK security panel integration. */
	public boolean isElk2() {
		return elk2;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getDescriptionURL() {
		return descriptionURL;
	}

	/**
	 * The product and its features, read from the controller once logged in, with the
	 * controller's configuration; null when they can't be read.
	 */
	public ProductInfo getProductInfo() {
		if (productInfo == null) {
			XMLElement product = getXML("/rest/product");
			XMLElement config = getXML("/rest/config");
			if (product == null || config == null) {
				return null;
			}
			ProductInfo pi = new ProductInfo();
			for (XMLElement e : product.getChildren()) {
				if (e.getTagName().equals("id")) {
					pi.setProductId(Integer.parseInt(e.getContents()));
				} else if (e.getTagName().equals("desc")) {
					productDescription = e.getContents();
				} else if (e.getTagName().equals("features")) {
					pi.processFeatures(e);
				}
			}
			ISYConfig ic = new ISYConfig();
			ic.init(null, new ByteArrayInputStream(config.toString().getBytes()));
			pi.setISYConfig(ic);
			productInfo = pi;
		}
		return productInfo;
	}

	public int getProductId() {
		ProductInfo pi = getProductInfo();
		return pi == null ? 0 : pi.getProductId();
	}

	public String getProductDescription() {
		getProductInfo();
		return productDescription;
	}

	/**
	 * Logs in: the controller is asked for its configuration with these credentials, which are
	 * kept for later requests when it answers.
	 * @return false when the controller refuses them or can't be reached
	 */
	public boolean authenticate(String user, String password) {
		UDRestResponse r = UDHTTPUtil.request(baseURL + "/rest/config", "GET", null, user, password);
		isAuthenticated = r.isSucceeded();
		if (isAuthenticated) {
			this.user = user;
			this.password = password;
		}
		return isAuthenticated;
	}

	/** Whether requests can be made: the device is on line and logged in. */
	public boolean isCommunicatable() {
		return online && isAuthenticated;
	}

	boolean isOnline() {
		return online;
	}

	void setOnline(boolean online) {
		this.online = online;
		if (!online) {
			unsubscribeFromEvents();
		}
	}

	/**
	 * Sends a request to the controller. A controller that can't be reached is taken off line; a
	 * request without a path is not sent and fails (status 0).
	 * @param path the path under the controller's base, such as "/rest/nodes"
	 */
	public UDRestResponse submitRESTRequest(String path) {
		return request("GET", path, null);
	}

	private UDRestResponse request(String method, String path, byte[] body) {
		if (path == null) {
			return new UDRestResponse(0, null);
		}
		UDRestResponse r = UDHTTPUtil.request(baseURL + path, method, body, user, password);
		if (r.getStatus() == -1 && online) {
			UDControlPoint.getInstance().offLine(this);
		}
		return r;
	}

	private XMLElement getXML(String path) {
		UDRestResponse r = submitRESTRequest(path);
		return r.isSucceeded() ? parse(r.getBody()) : null;
	}

	private boolean ok(String path) {
		return submitRESTRequest(path).isSucceeded();
	}

	/**
	 * Reads the nodes, scenes and folders into the model (the device's nodes, the control point's
	 * groups and folders).
	 */
	public boolean refreshNodes() {
		XMLElement doc = getXML("/rest/nodes");
		if (doc == null) {
			return false;
		}
		Hashtable<String, UDNode> ns = new Hashtable<String, UDNode>();
		for (XMLElement e : doc.getChildren()) {
			if (e.getTagName().equals("node")) {
				UDNode n = new UDNode(e);
				ns.put(n.address, n);
			} else if (e.getTagName().equals("group")) {
				UDGroup g = new UDGroup(e, this);
				UDControlPoint.groups.put(g.address, g);
			} else if (e.getTagName().equals("folder")) {
				UDFolder f = new UDFolder(e);
				UDControlPoint.folders.put(f.address, f);
			}
		}
		nodes = ns;
		return true;
	}

	/** The node with the address, or null. */
	public UDNode getNode(String address) {
		return address == null ? null : nodes.get(address);
	}

	/**
	 * Sends a command to a node, such as "DON", "DOF", "DFON", "DFOF", "BRT", "DIM", "OL", "RR",
	 * "CLISPH", "CLISPC", "CLIMD" or "CLIFS". A command the controller refuses is reported
	 * (Errors, code 501), so that its last errors are shown.
	 * @param value the command's value, or null
	 */
	public boolean submitRequest(String cmd, String value, String address) {
		UDRestResponse r = submitRESTRequest("/rest/nodes/" + enc(address) + "/cmd/" + cmd + (value == null ? "" : "/" + enc(value)));
		if (!r.isSucceeded() && r.getStatus() > 0) {
			Errors.showError(501, address, this);
		}
		return r.isSucceeded();
	}

	/** Sends a command to a scene, which the controller sends to its members. */
	public boolean submitGroupRequest(String cmd, String value, String address) {
		return submitRequest(cmd, value, address);
	}

	/**
	 * Sends a device-specific command: "G_SP" reads the scene profiles (on level, ramp rate) of
	 * the members of a scene; "S_xx_SP" sets attribute xx of a member's profile.
	 * @param node the member, or for G_SP the controller whose profiles are asked ("none" for the scene's)
	 * @param context the scene (or controller) the profile belongs to
	 * @param flag unused by the controller's stand-in; sent along
	 * @param value the value to set, or null
	 * @return the controller's answer, or null when it failed
	 */
	public Object sendDeviceSpecific(String cmd, String node, String context, char flag, StringBuffer value) {
		UDRestResponse r = submitRESTRequest("/rest/ds/" + cmd + "?node=" + enc(node) + "&context=" + enc(context)
				+ "&flag=" + (int) flag + (value == null ? "" : "&value=" + enc(value.toString())));
		return r.isSucceeded() ? r.getBody() : null;
	}

	/** Asks every node for its status; the answers come as events. */
	public boolean queryAll() {
		return ok("/rest/query");
	}

	/** Asks one node, or the members of a scene, for their status. */
	public boolean queryAll(String address, boolean isGroup) {
		return ok("/rest/query/" + enc(address));
	}

	/** Reads a system file, such as "/CONF/PAGES.DBU"; null when it can't be read. */
	public byte[] getSystemConfigurationFile(String path) {
		try {
			HttpURLConnection c = UDHTTPUtil.open(baseURL + "/file" + path, "GET", user, password);
			return c.getResponseCode() == 200 ? UDHTTPUtil.readAll(c.getInputStream()) : null;
		} catch (IOException e) {
			if (online) {
				UDControlPoint.getInstance().offLine(this);
			}
			return null;
		}
	}

	/**
	 * Writes a system file.
	 * @param flag '\u0001' when the controller reads the file back into its configuration at once
	 */
	public boolean saveSystemConfigurationFile(String path, String content, char flag) {
		try {
			return request("POST", "/file" + path + (flag == 1 ? "?process=true" : ""), content.getBytes("UTF-8"))
					.isSucceeded();
		} catch (IOException e) {
			return false;
		}
	}

	public boolean saveSystemConfigurationFile(String path, String content) {
		return saveSystemConfigurationFile(path, content, '\0');
	}

	/**
	 * Deletes a system file.
	 * @param progress unused (callers give null)
	 */
	public boolean deleteFile(String path, Object progress) {
		return request("DELETE", "/file" + path, null).isSucceeded();
	}

	/**
	 * Opens the event connection, on which the controller sends each change; a thread reads it
	 * and hands each event to the control point. When the connection ends the device goes off line.
	 * @param initialStatus whether the controller first sends the status of every node
	 */
	public synchronized boolean subscribeToEvents(boolean initialStatus) {
		if (events != null) {
			return true;
		}
		final HttpURLConnection c;
		try {
			c = UDHTTPUtil.open(baseURL + "/rest/subscribe?initial=" + initialStatus, "GET", user, password);
			c.setReadTimeout(0);
			if (c.getResponseCode() != 200) {
				return false;
			}
		} catch (IOException e) {
			UDControlPoint.getInstance().offLine(this);
			return false;
		}
		events = c;
		Thread t = new Thread("events " + uuid) {
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"));
					for (String line; (line = in.readLine()) != null && events == c;) {
						XMLElement e = parse(line);
						if (e != null) {
							UDControlPoint.getInstance().onEvent(UDProxyDevice.this, e);
						}
					}
				} catch (IOException e) {
					// the connection ended
				}
				if (events == c) {
					events = null;
					UDControlPoint.getInstance().offLine(UDProxyDevice.this);
				}
			}
		};
		t.setDaemon(true);
		t.start();
		return true;
	}

	public synchronized void unsubscribeFromEvents() {
		HttpURLConnection c = events;
		events = null;
		if (c != null) {
			// closing waits for the reader, blocked on the stream, so it is done on a thread of its own
			Thread t = new Thread(c::disconnect, "unsubscribe " + uuid);
			t.setDaemon(true);
			t.start();
		}
	}

	/** The controller's last errors, read from it; null when they can't be read. */
	public LastError getLastError() {
		XMLElement e = getXML("/rest/errors");
		lastError = e == null ? null : new LastError(e);
		return lastError;
	}

	public void clearLastError() {
		ok("/rest/errors/clear");
		lastError = null;
	}

	private boolean nodeOp(String address, String op) {
		return ok("/rest/nodes/" + enc(address) + "/" + op);
	}

	public boolean renameNode(String address, String newName) {
		UDNode n = getNode(address);
		if (n == null || !nodeOp(address, "rename?name=" + enc(newName))) {
			return false;
		}
		n.name = newName;
		UDControlPoint.getInstance().fire(l -> l.onNodeRenamed(this, n));
		return true;
	}

	public boolean renameGroup(String address, String newName) {
		UDGroup g = UDControlPoint.groups.get(address);
		if (g == null || !nodeOp(address, "rename?name=" + enc(newName))) {
			return false;
		}
		g.name = newName;
		UDControlPoint.getInstance().fire(l -> l.onGroupRenamed(this, g));
		return true;
	}

	public boolean renameFolder(String address, String newName) {
		UDFolder f = UDControlPoint.folders.get(address);
		if (f == null || !nodeOp(address, "rename?name=" + enc(newName))) {
			return false;
		}
		f.name = newName;
		UDControlPoint.getInstance().fire(l -> l.onFolderRenamed(this, f));
		return true;
	}

	public boolean removeNode(String address) {
		if (!nodeOp(address, "remove")) {
			return false;
		}
		nodes.remove(address);
		for (UDGroup g : UDControlPoint.groups.values()) {
			g.removeMember(this, address);
		}
		UDControlPoint.getInstance().fire(l -> l.onNodeRemoved(this, address));
		return true;
	}

	public boolean removeGroup(String address) {
		if (!nodeOp(address, "remove")) {
			return false;
		}
		UDControlPoint.groups.remove(address);
		UDControlPoint.getInstance().fire(l -> l.onGroupRemoved(this, address));
		return true;
	}

	/** Removes a folder; what it held goes to the root. */
	public boolean removeFolder(String address) {
		if (!nodeOp(address, "remove")) {
			return false;
		}
		UDControlPoint.folders.remove(address);
		java.util.List<UDNode> all = new java.util.ArrayList<UDNode>(nodes.values());
		all.addAll(UDControlPoint.groups.values());
		all.addAll(UDControlPoint.folders.values());
		for (UDNode n : all) {
			if (address.equals(n.parent)) {
				n.setParent(null, 0);
			}
		}
		UDControlPoint.getInstance().fire(l -> l.onFolderRemoved(this, address));
		return true;
	}

	public boolean setNodeEnabled(String address, boolean enabled) {
		UDNode n = getNode(address);
		if (n == null || !nodeOp(address, enabled ? "enable" : "disable")) {
			return false;
		}
		n.isEnabled = enabled;
		UDControlPoint.getInstance().fire(l -> l.onNodeEnabled(this, n, enabled));
		return true;
	}

	/** Removes a node from a scene. */
	public boolean removeFromGroup(String group, String address) {
		UDGroup g = UDControlPoint.groups.get(group);
		UDNode n = getNode(address);
		if (g == null || n == null || !nodeOp(group, "members/remove/" + enc(address))) {
			return false;
		}
		g.removeMember(this, address);
		UDControlPoint.getInstance().fire(l -> l.onNodeRemovedFromGroup(this, n, g));
		return true;
	}

	/**
	 * Moves a node, scene or folder: into a folder (newType FOLDER_TYPE; a null parent is the
	 * root), or a node into a scene as a responder (newType GROUP_TYPE).
	 * @param type the kind of what is moved (NODE_TYPE, GROUP_TYPE, FOLDER_TYPE)
	 */
	public boolean setParent(String address, int type, String newParent, int newType) {
		UDNode n = type == UDNode.GROUP_TYPE ? UDControlPoint.groups.get(address)
				: type == UDNode.FOLDER_TYPE ? UDControlPoint.folders.get(address) : getNode(address);
		if (n == null) {
			return false;
		}
		if (newType == UDNode.GROUP_TYPE) {
			UDGroup g = UDControlPoint.groups.get(newParent);
			if (g == null || !nodeOp(newParent, "members/add/" + enc(address) + "?role=" + (int) UDGroup.ROLE_RESPONDER)) {
				return false;
			}
			g.addMember(this, address, UDGroup.ROLE_RESPONDER);
			UDControlPoint.getInstance().fire(l -> l.onNodeMoved(this, n, g, UDGroup.ROLE_RESPONDER));
			return true;
		}
		UDNode old = n.parent == null ? null : UDControlPoint.folders.get(n.parent);
		if (!nodeOp(address, "move?parent=" + (newParent == null ? "" : enc(newParent)) + "&type=" + newType)) {
			return false;
		}
		n.setParent(newParent, newType);
		UDControlPoint.getInstance().fire(l -> l.onNodeParentChanged(this, n, old));
		return true;
	}

	/** The programs and their folders, read from the controller; null when they can't be read. */
	public UDPrograms getPrograms() {
		XMLElement e = getXML("/rest/programs");
		if (e != null) {
			programs = new UDPrograms(e);
		}
		return e == null ? null : programs;
	}

	/**
	 * Sends a command to a program: "run", "runThen", "runElse", "stop", "enable" or "disable".
	 * Its new status comes as an event.
	 */
	public boolean submitProgramCommand(String id, String cmd) {
		return ok("/rest/programs/" + enc(id) + "/" + cmd);
	}

	UDPrograms getLoadedPrograms() {
		return programs;
	}

	/**
	 * Restarts the controller; it goes off line until it is back.
	 * @param message unused by the controller (callers show it themselves), may be null
	 */
	public void reboot(String message) {
		ok("/rest/sys/reboot");
	}

	public SystemStatus getSystemStatus() {
		XMLElement e = getXML("/rest/sys/status");
		return e == null ? null : new SystemStatus(e);
	}

	public SystemOptions getSystemOptions() {
		XMLElement e = getXML("/rest/sys/options");
		return e == null ? null : new SystemOptions(e);
	}

	/** Saves the runtime options (not the NTP settings). */
	public boolean setSystemOptions(SystemOptions options) {
		return request("POST", "/rest/sys/options", options.toRuntimeXML().getBytes()).isSucceeded();
	}

	/** Saves the NTP settings. */
	public boolean setNTP(SystemOptions options) {
		return request("POST", "/rest/sys/options", options.toNTPXML().getBytes()).isSucceeded();
	}

	/** Has the controller set its clock from its NTP server now. */
	public boolean synchWithNTS() {
		return ok("/rest/sys/ntp/sync");
	}
	// System configuration: firmware updates, date and time, credentials, network, mail, backup

	/** The controller's mail server settings file. */
	public static final String SMTP_CONFIG_FILE = "/CONF/SMTP.CFG";
	private UDAutoUpdate.UDUpdateCode autoUpdateCode;

	/** The firmware update offered for this controller; null when none is needed. */
	public UDAutoUpdate.UDUpdateCode getAutoUpdateCode() {
		return autoUpdateCode;
	}

	public void setAutoUpdateCode(UDAutoUpdate.UDUpdateCode code) {
		autoUpdateCode = code;
	}

	/** Writes a file as it is, such as a firmware image or a key store (see IUpdateHandler). */
	public boolean saveSystemConfigurationImage(String file, byte[] contents, char flag) {
		return uploadFile(file, contents, flag, null);
	}

	public boolean saveAndProcessSystemConfigurationFile(String file, String contents) {
		return saveSystemConfigurationFile(file, contents, (char) 1);
	}

	public boolean isIsy99() {
		ProductInfo pi = getProductInfo();
		return pi != null && pi.isISY99();
	}

	/** Whether the controller takes TLS settings (the 992/994 series). */
	public boolean isTLSSupported() {
		ProductInfo pi = getProductInfo();
		return pi != null && pi.is992();
	}

	/** The date, time, zone, daylight saving time and location of the controller; null when unread. */
	public DateTime getSystemDateTime() {
		XMLElement e = getXML("/rest/time");
		if (e == null)
			return null;
		DateTime zone = new DateTime();
		zone.tmzOffset = Float.parseFloat(child(e, "TMZOffset"));
		zone.dst = Boolean.parseBoolean(child(e, "DST"));
		DateTime d = DateTime.FromNTP(Long.parseLong(child(e, "NTP")), zone);
		d.dstRuleId = child(e, "DSTRule");
		d.latitude = Float.parseFloat(child(e, "Lat"));
		d.longitude = Float.parseFloat(child(e, "Long"));
		d.sunrise_ntp = Long.parseLong(child(e, "Sunrise"));
		d.sunset_ntp = Long.parseLong(child(e, "Sunset"));
		return d;
	}

	/** Sets the controller's clock, zone, daylight saving rule and location. */
	public boolean setSystemDateTime(DateTime d) {
		XMLElement x = new XMLElement("DT");
		String[] v = { "NTP", Long.toString(d.ntp), "TMZOffset", Integer.toString((int) d.tmzOffset), "DST",
				Boolean.toString(d.dst), "DSTRule", d.dstRuleId, "Lat", Float.toString(d.latitude), "Long",
				Float.toString(d.longitude) };
		for (int i = 0; i < v.length; i += 2)
			x.addChild(element(v[i], v[i + 1]));
		return post("/rest/time", x);
	}

	private static XMLElement element(String tag, String contents) {
		XMLElement e = new XMLElement(tag);
		e.setContents(contents == null ? "" : contents);
		return e;
	}

	private boolean post(String path, XMLElement body) {
		try {
			return request("POST", path, body.toString().getBytes("UTF-8")).isSucceeded();
		} catch (IOException e) {
			return false;
		}
	}

	/** Changes the user name and password of the controller; later requests use the new ones. */
	public boolean setUserCredentials(String user, String password) {
		XMLElement x = new XMLElement("credentials");
		x.addChild(element("user", user));
		x.addChild(element("password", password));
		boolean ok = post("/rest/sys/credentials", x);
		if (ok) {
			this.user = user;
			this.password = password;
		}
		return ok;
	}

	/** The network settings of the controller's file; null when it can't be read. */
	public NetworkConfig getNetworkConfig() {
		byte[] b = getSystemConfigurationFile(NetworkConfig.NETWORK_CONFIG_FILE);
		try {
			return b == null ? null : new NetworkConfig(new String(b, "UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	/** The mail server settings; the default server when the controller has none. */
	public SMTPConfig getSMTPConfig() {
		byte[] b = getSystemConfigurationFile(SMTP_CONFIG_FILE);
		try {
			return new SMTPConfig(new String(b, "UTF-8"));
		} catch (Exception e) {
			return new SMTPConfig(null, 25, null, null, null, 1000, false);
		}
	}

	public boolean setSMTPConfig(SMTPConfig config) {
		return saveSystemConfigurationFile(SMTP_CONFIG_FILE, config.toUDML(), (char) 1);
	}

	/** Has the controller send a test mail to the recipients of a notification rule. */
	public boolean sendTestEmail(String ruleId) {
		return ok("/rest/sys/mail/test/" + enc(ruleId));
	}

	/**
	 * The list of the configuration files a backup holds: &lt;files name="dir"&gt;&lt;entry&gt;file&lt;/entry&gt;...
	 */
	public String getSystemConfiguration() {
		UDRestResponse r = submitRESTRequest("/rest/sys/config");
		return r.isSucceeded() ? r.getBody() : null;
	}

	/** Removes the configuration files, before a backup is restored. */
	public boolean clearConfiguration() {
		return ok("/rest/sys/config/clear");
	}

	/** Has the controller install the modules bought and remove the others. */
	public boolean manageModules() {
		return ok("/rest/modules/manage");
	}

	/** The portal the controller reports to: &lt;portal&gt;&lt;name/&gt;&lt;state/&gt;&lt;/portal&gt;; null when unread. */
	public XMLElement getPortalInfo() {
		return getXML("/rest/portal");
	}

	/** How a new device's links are treated (InsteonLinkOptions): reset it, or read its links and ignore or import them. */
	public static final char DISCOVER_NODE_AND_RESET = '\u0001';
	public static final char DISCOVER_NODE_AND_CRAWL_NO_LINKS = '\u0002';
	public static final char DISCOVER_NODE_AND_CRAWL_WITH_LINKS = '\u0003';
	/** Adding a device by address resets it, as the reset option of linking does. */
	public static final char ADD_NODE_AND_RESET = DISCOVER_NODE_AND_RESET;

	/** Adds a node to a scene in a role (UDGroup.ROLE_CONTROLLER or ROLE_RESPONDER). */
	public boolean addToGroup(String group, String address, char role) {
		UDGroup g = UDControlPoint.groups.get(group);
		UDNode n = getNode(address);
		if (g == null || n == null || !nodeOp(group, "members/add/" + enc(address) + "?role=" + (int) role)) {
			return false;
		}
		g.addMember(this, address, role);
		UDControlPoint.getInstance().fire(l -> l.onNodeMoved(this, n, g, role));
		return true;
	}

	/** Sets a node's power information: its device class, wattage, duty cycle period and delays. */
	public boolean setNodePowerInfo(String address, int deviceClass, int wattage, int dcPeriod, int startDelay, int endDelay) {
		UDNode n = getNode(address);
		if (n == null || !nodeOp(address, "power?class=" + deviceClass + "&wattage=" + wattage + "&dcPeriod=" + dcPeriod
				+ "&startDelay=" + startDelay + "&endDelay=" + endDelay)) {
			return false;
		}
		n.deviceClass = deviceClass;
		n.wattage = wattage;
		n.dcPeriod = dcPeriod;
		n.startDelay = startDelay;
		n.endDelay = endDelay;
		UDControlPoint.getInstance().fire(l -> l.onNodePowerInfoChanged(this, n));
		return true;
	}

	/**
	 * Adds a device by the address of its first node; the controller answers the new node.
	 * @param type the device type (such as "1.32.65.0")
	 * @param linkOption one of the DISCOVER_NODE_ options
	 */
	public boolean addNode(String address, String name, String type, char linkOption) {
		XMLElement e = getXML("/rest/new/node?address=" + enc(address) + "&name=" + enc(name == null ? address : name)
				+ "&type=" + enc(type) + "&option=" + (int) linkOption);
		if (e == null) {
			return false;
		}
		UDNode n = new UDNode(e);
		nodes.put(n.address, n);
		UDControlPoint.getInstance().fire(l -> l.onNewNode(this, n));
		return true;
	}

	/**
	 * Puts the controller in linking mode: devices whose set button is pressed are added. The
	 * controller tells of it with a "_LINK" event.
	 * @param progress unused (callers give null)
	 */
	public boolean discoverNodes(Object progress) {
		return ok("/rest/linking/start");
	}

	/** Ends linking mode, the devices found being added with the link option. */
	public boolean cancelNodesDiscovery(char linkOption) {
		return ok("/rest/linking/stop?option=" + (int) linkOption);
	}

	/**
	 * Whether the controller is reached through a remote portal rather than directly; callers then
	 * load what they show before going on. This library talks to controllers directly.
	 */
	public boolean isPortalClient() {
		return false;
	}

	/**
	 * Writes a system file from its bytes.
	 * @param flag as for saveSystemConfigurationFile
	 * @param progress unused (callers give null)
	 */
	public boolean uploadFile(String path, byte[] content, char flag, Object progress) {
		return request("POST", "/file" + path + (flag == 1 ? "?process=true" : ""), content).isSucceeded();
	}

	/** A restore mode: the controller's configuration files only, not the devices' own settings. */
	public static final char RESTORE_CONF_FILES_ONLY = '\u0001';

	/**
	 * Sends a request with an XML body (POST), such as a command of a protocol family's service.
	 */
	public UDRestResponse submitRESTRequest(String path, String body) {
		return request("POST", path, body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	/** Whether the firmware is 2.8 or later (what batch writes need). */
	public boolean is28Compliant() {
		return new UDAutoUpdate.UDVersionNum(getAppVersion()).getIntValue() >= 2008000;
	}

	/** Whether the product is a Pro unit. */
	public boolean isIsyPro() {
		ProductInfo pi = getProductInfo();
		return pi != null && pi.isISYPro();
	}
}
