/*
 * Stand-in of the home-automation controller (the device the clients talk to), for runs and tests
 * on this machine. It is not the device: a plain HTTP server on 127.0.0.1 that keeps its state in
 * memory, loaded at start from the data file it ships (controller.xml beside this class: the
 * description, product, configuration, options, nodes, scenes, folders, programs and system
 * files), and answers from that state and what it is sent.
 *
 * Start: java com.telrenix.stubs.controller.ControllerStandIn [port [user [password [searchPort]]]]
 * (defaults 8080 admin admin, no search answers); in tests, new ControllerStandIn(...).start().
 *
 * Every path but /desc needs basic authentication with the user and password; others get 401.
 *   GET  /desc                                the device description (no authentication)
 *   GET  /rest/config                         the controller's configuration (app, version, platform)
 *   GET  /rest/product                        the product id, description and features
 *   GET  /rest/nodes                          folders, nodes and scenes (with members and roles)
 *   GET  /rest/nodes/<addr>                   one node, scene or folder
 *   GET  /rest/nodes/<addr>/cmd/<CMD>[/<val>] a command: DON [level], DOF, DFON, DFOF, BRT, DIM, OL, RR,
 *                                             CLISPH, CLISPC, CLIMD, CLIFS, BMAN, SMAN (below) and RESET
 *                                             (no status change); on a scene it goes to each member
 *   GET  /rest/nodes/<addr>/rename?name=N     rename a node, scene or folder
 *   GET  /rest/nodes/<addr>/remove            remove it (a folder's contents go to the root)
 *   GET  /rest/nodes/<addr>/enable, /disable
 *   GET  /rest/nodes/<addr>/move?parent=P&type=T     new parent (T: 3 folder, 0 or empty parent: root)
 *   GET  /rest/nodes/<scene>/members/add/<addr>?role=R, /members/remove/<addr>
 *   GET  /rest/new/group?name=N&flag=F, /rest/new/folder?name=N    answers the new address
 *   GET  /rest/new/node?address=A&name=N&type=T&option=O   adds a device (its first node), answers the node
 *   GET  /rest/nodes/<addr>/power?class=C&wattage=W&dcPeriod=P&startDelay=S&endDelay=E   power information
 *   GET  /rest/linking/start, /rest/linking/stop?option=O     linking mode, told by "_LINK" events
 *                                             (action "start", "stop"), a "_PROGRESS" line each, busy
 *                                             ("_STATUS" 1) from start to stop (idle, 0); a second start or
 *                                             stop changes nothing
 *   BMAN [1|0] begins brightening or dimming a node (a scene's members), SMAN ends it: the status
 *   moves one step (as BRT or DIM) when it ends.
 *   GET  /rest/ds/G_SP?node=C&context=S       scene profiles (OL, RR; a thermostat's CLIFS, CLIMD, CLISPH,
 *                                             CLISPC) of scene S's members, for controller C ("none": the scene's own)
 *   GET  /rest/ds/S_<attr>_SP?node=A&context=C&value=V    set a member's profile attribute
 *   GET  /rest/query, /rest/query/<addr>      status of every node (or one, or a scene's members) sent as events,
 *                                             between busy and idle ("_STATUS" 1, 0) with "_PROGRESS" lines
 *   GET  /rest/programs                       programs and program folders
 *   GET  /rest/programs/<id>/<cmd>            run (there are no conditions: same as runThen), runThen,
 *                                             runElse, stop, enable, disable
 *   GET  /rest/errors, /rest/errors/clear     the last errors (commands that failed), and clearing them
 *   GET  /rest/sys/status                     busy status (the stand-in queues nothing)
 *   GET  /rest/sys/options, POST /rest/sys/options (options given replace those held)
 *   GET  /rest/sys/ntp/sync                   "synchronize" (succeeds when NTP is enabled with a host)
 *   GET  /rest/sys/reboot                     ends every event connection
 *   GET  /rest/subscribe[?initial=true]       the event stream: a long-lived response, one line a
 *                                             change, <Event><control/><action/><node/><eventInfo/></Event>;
 *                                             "_PRG" events (action "0") carry a program's id and status
 *   GET, POST, DELETE /file/<path>            system files (such as /file/CONF/PAGES.DBU): read, write, delete
 *   GET  /rest/time, POST /rest/time          clock (NTP seconds), zone, DST, location, sunrise/sunset; a
 *                                             POST sends a "_CONFIG" event of type "0" (time changed)
 *   POST /rest/sys/credentials                new user and password (<credentials><user/><password/>)
 *   GET  /rest/sys/mail/test/<rule>           a test mail to a rule of /CONF/NOTIFY.CFG (needs /CONF/SMTP.CFG)
 *                                             (sent nowhere: kept as /file/LOG/MAIL.TXT)
 *   GET  /rest/sys/config, /rest/sys/config/clear   the /CONF files a backup holds; removing them
 *   GET  /rest/modules/manage                 install the modules bought (there are none to change)
 *   GET  /rest/portal                         the portal and its connection state
 *   POST /rest/zwave/<action>                 the Z-Wave service (body <zwave>...</zwave>): GetAllNodeInfo (the dongle
 *                                             and each Z-Wave node's generic/specific class), GetVersion; IncludeDevice,
 *                                             ExcludeDevice (after 0.5 s a waiting device joins, or the last Z-Wave node
 *                                             leaves), ReplicateSendPrimary, StartLearnMode, StopIncludeExclude (modes 2,
 *                                             3, 4, 5, 0, as "Mode" events); Protect/UnprotectNetworkKey,
 *                                             SetActiveAntenna <type> ("Dongle" events); Sync, SyncFull [<id>]
 *                                             ("NodeInfo" events); SetConfigParam <id><param><size><value> (the node's
 *                                             property CONFIG_<param>); RemoveFailedNode <id>; UpgradeZWaveFirmware
 *                                             (needs the file /ZWAVE/FIRMWARE.BIN); RepairLinks, HealNetwork, DumpNode,
 *                                             FactoryResetDongle ("Progress" events). Its events have the control
 *                                             UDIZWaveWebServices; a node added or removed sends a "_NODE" event
 *                                             (action "added" or "removed").
 * Climate: the weather readings of the data file (<climate>, in English units) go out as "_CLIMATE"
 * events (action: the listener method; eventInfo: the value with its unit), in the unit type of
 * /CONF/CLIMATE.CFG, with a subscription's initial status and when that file is written with
 * ?process=true.
 * The smart meter and billing (data in controller.xml's emeter and billing; "_EMETER" and
 * "_BILLING" events as UDControlPoint hands them on; the meter's status and started prices go out
 * with ?initial=true):
 *   GET  /rest/emeter/price, /drlc, /message  the lists; .../<kind>/reset empties one, .../<kind>/query
 *                                             sends its events again
 *   GET  /rest/emeter/drlc/<id>/optin, /optout, /rest/emeter/message/<id>/confirm   the user's answer
 *   GET  /rest/emeter/metering/fastpoll?on|off, /rest/emeter/module, /rest/emeter/network
 *   GET  /rest/emeter/network/leave           the network goes down; writing /CONF/EMETER.CFG with
 *                                             the XPanId of a PAN found joins it
 *   GET  /rest/billing/today, /yesterday, /cycle, /cycle/<y>.<m>, .../reset (today, yesterday, cycle)
 *   GET  /rest/billing/report/today, /yesterday, /cycle/<y>.<m>
 * sepEvent(...) plays the utility: a new price, load control event or message reaches the meter.
 *   GET  /rest/oadr, /rest/oadr/clear         the OpenADR events (<events><event .../></events>), clearing them
 *   GET  /rest/oadr/register, /unregister     registration with the OpenADR server (the RegistrationId of
 *                                             /CONF/AUTODR.CFG; needs it enabled with a URL); a "_ELEC" event tells it
 *   GET  /rest/oadr/report/status             the reports (<reports><report ...><property/></report></reports>)
 *   GET  /rest/oadr/report/register?type=T    registers report T (status, usage, history or all; needs registration)
 *   GET  /rest/oadr/opt, /opt/add?type=&eventId=&reason=&startTime=&duration=, /opt/remove?id=
 *                                             opt schedules; adding one opts the event (or those starting in
 *                                             the period) in or out
 * Energy monitor and OpenADR events go out as "_EMON" and "_ELEC" events (the listener method as action,
 * its arguments in eventInfo); the monitor's readings and the OpenADR state are sent on subscribing
 * with initial status, and
 * monitorReading(...) and serverEvent(...) play the monitor measuring and the OpenADR server sending an event.
 * The setting telrenix.standin.features (feature ids, comma separated) keeps only those features of
 * the data file's product, e.g. 21010,21011,21020 for a product with an energy monitor and no
 * Zigbee smart meter.
 * An energy monitor node's options (EMonitorCommands), kept per node:
 *   GET  /rest/emon/<addr>/config             <config><debug/><realtime/><kyz/><tempUnit/><interval type="N"/><pulseCount/></config>
 *   GET  /rest/emon/<addr>/option/<f>/<v>     option 1 temperature unit (4 C, else F), 2 debug, 3 KYZ (1 on), 4 pulse count
 *   GET  /rest/emon/<addr>/interval/<t>/<s>, /rt/start, /rt/stop, /reboot/<delay>, /reset/<type> (accepted)
 * Discovery: with a search port, UDP SSDP searches to 127.0.0.1:<searchPort> are answered with the
 * description's LOCATION and USN.
 */
package com.telrenix.stubs.controller;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;

import com.nanoxml.XMLElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ControllerStandIn {
	private static final String END = "";
	private String user;
	private String password;
	private final HttpServer server;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final DatagramSocket searchSocket;
	private final XMLElement data;
	private final XMLElement nodes;
	private final XMLElement programs;
	private final XMLElement options;
	/** System files by path, each byte a char (ISO-8859-1), so binary files keep their bytes. */
	private final Map<String, String> files = new HashMap<String, String>();
	private final List<String> errors = new ArrayList<String>();
	/** Scene profiles: context (scene or controller) + "|" + member -> attribute -> value. */
	private final Map<String, Map<String, String>> profiles = new HashMap<String, Map<String, String>>();
	private final List<BlockingQueue<String>> subscribers = new CopyOnWriteArrayList<BlockingQueue<String>>();
	private int nextAddress = 30001;
	/** The nodes being brightened ("BRT") or dimmed ("DIM") until SMAN. */
	private final Map<XMLElement, String> fading = new HashMap<XMLElement, String>();

	/**
	 * @param port the HTTP port on 127.0.0.1, 0 for any free one
	 * @param searchPort the UDP port answering searches, -1 for none, 0 for any free one
	 */
	public ControllerStandIn(int port, String user, String password, int searchPort) throws IOException {
		this.user = user;
		this.password = password;
		data = new XMLElement();
		InputStream in = ControllerStandIn.class.getResourceAsStream("controller.xml");
		try {
			data.parseFromReader(new InputStreamReader(in, "UTF-8"));
		} finally {
			in.close();
		}
		String only = System.getProperty("telrenix.standin.features");
		if (only != null) {
			// the product keeps only the features the setting names (ids, comma separated)
			child(child(data, "product"), "features").getChildren()
					.removeIf(f -> !("," + only + ",").contains("," + child(f, "id").getContents() + ","));
		}
		nodes = child(data, "nodes");
		programs = child(data, "programs");
		options = child(data, "options");
		for (XMLElement f : child(data, "files").getChildren()) {
			files.put(f.getProperty("path"), new String(f.getContents().getBytes("UTF-8"), "ISO-8859-1"));
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setExecutor(pool);
		server.createContext("/", this::handle);
		searchSocket = searchPort < 0 ? null : new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), searchPort));
	}

	public ControllerStandIn start() {
		server.start();
		if (searchSocket != null) {
			Thread t = new Thread(this::answerSearches, "stand-in search");
			t.setDaemon(true);
			t.start();
		}
		return this;
	}

	/** Stops serving: the event connections end and the port is freed. */
	public void stop() {
		for (BlockingQueue<String> q : subscribers) {
			q.add(END);
		}
		if (searchSocket != null) {
			searchSocket.close();
		}
		server.stop(0);
		pool.shutdownNow();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public int getSearchPort() {
		return searchSocket.getLocalPort();
	}

	public String getDescriptionURL() {
		return "http://127.0.0.1:" + getPort() + "/desc";
	}

	public String getUUID() {
		return child(child(data, "device"), "UDN").getContents();
	}

	public static void main(String[] args) throws IOException {
		ControllerStandIn s = new ControllerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 1 ? args[1] : "admin", args.length > 2 ? args[2] : "admin",
				args.length > 3 ? Integer.parseInt(args[3]) : -1).start();
		System.out.println("Controller stand-in: " + s.getUUID() + " " + s.getDescriptionURL());
	}

	private void answerSearches() {
		byte[] buf = new byte[2048];
		while (!searchSocket.isClosed()) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				searchSocket.receive(p);
				String msg = new String(p.getData(), 0, p.getLength(), "US-ASCII");
				String type = child(child(data, "device"), "deviceType").getContents();
				if (msg.startsWith("M-SEARCH") && (msg.contains("ST: ssdp:all") || msg.contains("ST: " + type))) {
					byte[] a = ("HTTP/1.1 200 OK\r\nST: " + type + "\r\nUSN: " + getUUID() + "::" + type + "\r\nLOCATION: "
							+ getDescriptionURL() + "\r\n\r\n").getBytes("US-ASCII");
					searchSocket.send(new DatagramPacket(a, a.length, p.getSocketAddress()));
				}
			} catch (IOException e) {
				// closed
			}
		}
	}

	private static XMLElement child(XMLElement e, String tag) {
		for (XMLElement c : e.getChildren()) {
			if (c.getTagName().equals(tag)) {
				return c;
			}
		}
		return null;
	}

	private static XMLElement element(String tag, String contents) {
		XMLElement e = new XMLElement(tag);
		e.setContents(contents);
		return e;
	}

	private static Map<String, String> query(HttpExchange x) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		String raw = x.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String p : raw.split("&")) {
				int i = p.indexOf('=');
				if (i > 0) {
					q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
				}
			}
		}
		return q;
	}

	private static void send(HttpExchange x, int status, String body) throws IOException {
		send(x, status, body.getBytes("UTF-8"));
	}

	private static void send(HttpExchange x, int status, byte[] b) throws IOException {
		x.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		x.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		if (b.length > 0) {
			x.getResponseBody().write(b);
		}
		x.close();
	}

	private static String result(int status) {
		return "<RestResponse succeeded=\"" + (status == 200) + "\"><status>" + status + "</status></RestResponse>";
	}

	private boolean authorized(HttpExchange x) {
		String a = x.getRequestHeaders().getFirst("Authorization");
		try {
			return a != null && a.startsWith("Basic ")
					&& new String(Base64.getDecoder().decode(a.substring(6)), "UTF-8").equals(user + ":" + password);
		} catch (Exception e) {
			return false;
		}
	}

	private void handle(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath();
			if (path.equals("/desc")) {
				XMLElement root = new XMLElement("root");
				root.addChild(element("URLBase", "http://127.0.0.1:" + getPort()));
				root.addChild(child(data, "device"));
				send(x, 200, root.toString());
			} else if (!authorized(x)) {
				x.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"controller\"");
				send(x, 401, result(401));
			} else if (path.equals("/rest/subscribe")) {
				subscribe(x, "true".equals(query(x).get("initial")));
			} else if (path.startsWith("/file/")) {
				file(x, path.substring(5));
			} else {
				String body;
				synchronized (this) {
					body = rest(x, path, query(x));
				}
				if (body == null) {
					send(x, 404, result(404));
				} else {
					send(x, 200, body);
				}
			}
		} catch (RuntimeException e) {
			send(x, 400, result(400));
		}
	}

	private synchronized void file(HttpExchange x, String path) throws IOException {
		String m = x.getRequestMethod();
		if (m.equals("GET")) {
			String f = files.get(path);
			send(x, f == null ? 404 : 200, f == null ? result(404).getBytes("UTF-8") : f.getBytes("ISO-8859-1"));
		} else if (m.equals("DELETE")) {
			send(x, files.remove(path) == null ? 404 : 200, result(200));
		} else {
			files.put(path, new String(x.getRequestBody().readAllBytes(), "ISO-8859-1"));
			if (path.equals("/CONF/CLIMATE.CFG") && "true".equals(query(x).get("process"))) {
				climate(null);
			}
			joinFromConfig(path);
			send(x, 200, result(200));
		}
	}

	private void subscribe(HttpExchange x, boolean initial) throws IOException {
		BlockingQueue<String> q = new LinkedBlockingQueue<String>();
		synchronized (this) {
			if (initial) {
				queryNodes(null, q);
				climate(q);
				meterStatus(q);
				readings(null, q);
				// the OpenADR state, then the started prices: the meter shows its own price over OpenADR's
				status(q);
				for (XMLElement p : child(emeter(), "prices").getChildren()) {
					if (p.getProperty("state", "").equals("started")) {
						meterEvent("onPriceStart", p, q);
					}
				}
			}
			subscribers.add(q);
		}
		x.sendResponseHeaders(200, 0);
		OutputStream out = x.getResponseBody();
		try {
			for (String e; (e = q.take()) != END;) {
				out.write((e + "\n").getBytes("UTF-8"));
				out.flush();
			}
		} catch (InterruptedException | IOException e) {
			// the server stops, or the client went away
		} finally {
			subscribers.remove(q);
			x.close();
		}
	}

	private void event(String control, String action, String node, XMLElement info, BlockingQueue<String> to) {
		XMLElement e = new XMLElement("Event");
		e.addChild(element("control", control));
		e.addChild(element("action", action));
		e.addChild(element("node", node));
		e.addChild(info == null ? new XMLElement("eventInfo") : info);
		if (to != null) {
			to.add(e.toString());
		} else {
			for (BlockingQueue<String> q : subscribers) {
				q.add(e.toString());
			}
		}
	}

	/** A line of the controller's progress, as a "_PROGRESS" event. */
	private void progress(String text) {
		XMLElement info = new XMLElement("eventInfo");
		info.setContents(text);
		event("_PROGRESS", "1", null, info, null);
	}

	/** The node, scene or folder element with the address, or null. */
	private XMLElement find(String address) {
		for (XMLElement e : nodes.getChildren()) {
			XMLElement a = child(e, "address");
			if (a != null && a.getContents().equals(address)) {
				return e;
			}
		}
		return null;
	}

	/** The node's value of the property, or def when it has none. */
	private static String value(XMLElement node, String id, String def) {
		for (XMLElement c : node.getChildren()) {
			if (c.getTagName().equals("property") && id.equals(c.getProperty("id"))) {
				return c.getProperty("value");
			}
		}
		return def;
	}

	private static XMLElement members(XMLElement group) {
		XMLElement m = child(group, "members");
		if (m == null) {
			m = new XMLElement("members");
			group.addChild(m);
		}
		return m;
	}

	private void setProperty(XMLElement node, String id, String value) {
		XMLElement p = null;
		for (XMLElement c : node.getChildren()) {
			if (c.getTagName().equals("property") && id.equals(c.getProperty("id"))) {
				p = c;
			}
		}
		if (p == null) {
			p = new XMLElement("property");
			p.setProperty("id", id);
			node.addChild(p);
		}
		p.setProperty("value", value);
		event(id, value, child(node, "address").getContents(), null, null);
	}

	/** Sends the status of every node (address null), of a node, or of a scene's members. */
	private void queryNodes(String address, BlockingQueue<String> to) {
		XMLElement target = address == null ? null : find(address);
		for (XMLElement e : nodes.getChildren()) {
			String a = e.getTagName().equals("node") ? child(e, "address").getContents() : null;
			boolean member = false;
			if (target != null && target.getTagName().equals("group")) {
				for (XMLElement l : members(target).getChildren()) {
					member |= l.getContents().equals(a);
				}
			}
			if (a != null && (target == null || target == e || member)) {
				for (XMLElement p : e.getChildren()) {
					if (p.getTagName().equals("property")) {
						event(p.getProperty("id"), p.getProperty("value"), a, null, to);
					}
				}
			}
		}
	}

	/** Carries out a command on a node; false when the node doesn't take it. */
	private boolean command(XMLElement node, String cmd, String value) {
		if (!node.getTagName().equals("node")) {
			return false;
		}
		int st = Integer.parseInt(value(node, "ST", "0"));
		if (cmd.equals("DON")) {
			setProperty(node, "ST", value != null ? value : value(node, "OL", "255"));
		} else if (cmd.equals("DFON")) {
			setProperty(node, "ST", "255");
		} else if (cmd.equals("DOF") || cmd.equals("DFOF")) {
			setProperty(node, "ST", "0");
		} else if (cmd.equals("BRT")) {
			setProperty(node, "ST", Integer.toString(Math.min(255, st + 8)));
		} else if (cmd.equals("DIM")) {
			setProperty(node, "ST", Integer.toString(Math.max(0, st - 8)));
		} else if (cmd.equals("BMAN")) {
			fading.put(node, "1".equals(value) ? "BRT" : "DIM");
		} else if (cmd.equals("SMAN") && fading.containsKey(node)) {
			command(node, fading.remove(node), null);
		} else if (cmd.matches("OL|RR|CLISPH|CLISPC|CLIMD|CLIFS") && value != null) {
			setProperty(node, cmd, value);
		} else if (!cmd.matches("SMAN|RESET")) {
			return false;
		}
		return true;
	}

	private String rest(HttpExchange x, String path, Map<String, String> q) throws IOException {
		String[] p = path.substring(1).split("/");
		String what = p.length > 1 ? p[1] : "";
		String sys = systemConfiguration(x, path);
		if (sys != null) {
			return sys;
		} else if (path.equals("/rest/config")) {
			return child(data, "config").toString();
		} else if (path.equals("/rest/product")) {
			return child(data, "product").toString();
		} else if (path.equals("/rest/nodes")) {
			return nodes.toString();
		} else if (what.equals("nodes")) {
			return nodeRequest(p, q);
		} else if (what.equals("new") && p.length == 3 && p[2].equals("node")) {
			return newNode(q);
		} else if (what.equals("linking") && p.length == 3) {
			boolean start = p[2].equals("start");
			if (start == linking) {
				return result(200);
			}
			linking = start;
			if (start) {
				event("_STATUS", "1", null, null, null);
			}
			progress(start ? "Linking started" : "Linking stopped");
			event("_LINK", start ? "start" : "stop", null, null, null);
			if (!start) {
				event("_STATUS", "0", null, null, null);
			}
			return result(200);
		} else if (what.equals("new") && p.length == 3) {
			XMLElement e = new XMLElement(p[2].equals("group") ? "group" : "folder");
			String address = Integer.toString(nextAddress++);
			e.addChild(element("address", address));
			e.addChild(element("name", q.get("name")));
			nodes.addChild(e);
			return address;
		} else if (what.equals("ds") && p.length == 3) {
			return deviceSpecific(p[2], q);
		} else if (what.equals("query")) {
			event("_STATUS", "1", null, null, null);
			progress("Querying " + (p.length > 2 ? p[2] : "all nodes"));
			queryNodes(p.length > 2 ? p[2] : null, null);
			progress("Query done");
			event("_STATUS", "0", null, null, null);
			return result(200);
		} else if (path.equals("/rest/programs")) {
			return programs.toString();
		} else if (what.equals("programs") && p.length == 4) {
			return program(p[2], p[3]);
		} else if (path.equals("/rest/errors")) {
			StringBuilder s = new StringBuilder("<errors>");
			for (String e : errors) {
				s.append(e);
			}
			return s.append("</errors>").toString();
		} else if (path.equals("/rest/errors/clear")) {
			errors.clear();
			return result(200);
		} else if (path.equals("/rest/sys/status")) {
			return "<status><code>0</code><remaining>0</remaining><delay>0</delay></status>";
		} else if (path.equals("/rest/sys/options")) {
			if (x.getRequestMethod().equals("POST")) {
				XMLElement given = new XMLElement();
				given.parseString(new String(x.getRequestBody().readAllBytes(), "UTF-8"));
				for (XMLElement o : given.getChildren()) {
					options.getChildren().remove(child(options, o.getTagName()));
					options.addChild(o);
				}
				return result(200);
			}
			return options.toString();
		} else if (path.equals("/rest/sys/ntp/sync")) {
			XMLElement host = child(options, "ntpHost");
			boolean ok = "true".equals(child(options, "ntpEnabled").getContents()) && host != null
					&& host.getContents().length() > 0;
			child(options, "ntpActive").setContents(Boolean.toString(ok));
			return ok ? result(200) : null;
		} else if (what.equals("zwave") && p.length == 3) {
			return zwave(p[2], new String(x.getRequestBody().readAllBytes(), "UTF-8"));
		} else if (what.equals("oadr")) {
			return oadr(p, q);
		} else if (path.equals("/rest/sys/reboot")) {
			for (BlockingQueue<String> s : subscribers) {
				s.add(END);
			}
			return result(200);
		} else if (what.equals("emon") && p.length > 3 && find(p[2]) != null) {
			return emon(p);
		} else if (what.equals("emeter") || what.equals("billing")) {
			return what.equals("emeter") ? meter(p, x.getRequestURI().getRawQuery()) : billing(p);
		}
		return null;
	}

	private String nodeRequest(String[] p, Map<String, String> q) {
		XMLElement e = find(p[2]);
		if (e == null) {
			errors.add("<error code=\"404\" param1=\"" + p[2] + "\"/>");
			return null;
		}
		String op = p.length > 3 ? p[3] : "";
		if (op.equals("")) {
			return e.toString();
		} else if (op.equals("cmd") && p.length > 4) {
			String value = p.length > 5 ? p[5] : null;
			boolean ok = true;
			if (e.getTagName().equals("group")) {
				for (XMLElement l : members(e).getChildren()) {
					XMLElement n = find(l.getContents());
					ok &= n != null && command(n, p[4], value);
				}
			} else {
				ok = command(e, p[4], value);
			}
			if (!ok) {
				errors.add("<error code=\"400\" param1=\"" + p[4] + "\" param2=\"" + p[2] + "\"/>");
			}
			return ok ? result(200) : null;
		} else if (op.equals("rename")) {
			child(e, "name").setContents(q.get("name"));
		} else if (op.equals("remove")) {
			nodes.getChildren().remove(e);
			for (XMLElement o : nodes.getChildren()) {
				XMLElement parent = child(o, "parent");
				if (parent != null && parent.getContents().equals(p[2])) {
					o.getChildren().remove(parent);
				}
				if (o.getTagName().equals("group")) {
					removeMember(o, p[2]);
				}
			}
		} else if (op.equals("power")) {
			e.getChildren().remove(child(e, "power"));
			XMLElement power = new XMLElement("power");
			for (String a : new String[] { "class", "wattage", "dcPeriod", "startDelay", "endDelay" }) {
				power.setProperty(a, q.get(a));
			}
			e.addChild(power);
		} else if (op.equals("enable") || op.equals("disable")) {
			XMLElement en = child(e, "enabled");
			if (en == null) {
				e.addChild(en = new XMLElement("enabled"));
			}
			en.setContents(Boolean.toString(op.equals("enable")));
		} else if (op.equals("move")) {
			e.getChildren().remove(child(e, "parent"));
			String parent = q.get("parent");
			if (parent != null && parent.length() > 0 && !"0".equals(q.get("type"))) {
				XMLElement pe = element("parent", parent);
				pe.setProperty("type", q.get("type"));
				e.addChild(pe);
			}
		} else if (op.equals("members") && p.length == 6 && e.getTagName().equals("group") && find(p[5]) != null) {
			removeMember(e, p[5]);
			if (p[4].equals("add")) {
				XMLElement link = element("link", p[5]);
				link.setProperty("type", q.containsKey("role") ? q.get("role") : "32");
				members(e).addChild(link);
			}
		} else {
			return null;
		}
		return result(200);
	}

	private static void removeMember(XMLElement group, String address) {
		for (XMLElement l : new ArrayList<XMLElement>(members(group).getChildren())) {
			if (l.getContents().equals(address)) {
				members(group).getChildren().remove(l);
			}
		}
	}

	/** Scene profiles: G_SP reads those of a scene's members, S_xx_SP sets attribute xx of one. */
	private String deviceSpecific(String cmd, Map<String, String> q) {
		String node = q.get("node");
		String context = q.get("context");
		if (cmd.equals("G_SP")) {
			XMLElement scene = find(context);
			if (scene == null) {
				return null;
			}
			String of = "none".equals(node) ? context : node;
			StringBuilder s = new StringBuilder("<SPs>");
			for (XMLElement l : members(scene).getChildren()) {
				XMLElement n = find(l.getContents());
				Map<String, String> sp = profiles.get(of + "|" + l.getContents());
				s.append("<SP><node>").append(l.getContents()).append("</node>");
				// on level and ramp rate, and a thermostat's settings: those set, else the node's own
				for (String attr : new String[] { "OL", "RR", "CLIFS", "CLIMD", "CLISPH", "CLISPC" }) {
					String v = sp != null && sp.containsKey(attr) ? sp.get(attr) : value(n, attr, attr.startsWith("CLI") ? null : "");
					if (v != null) {
						s.append('<').append(attr).append('>').append(v).append("</").append(attr).append('>');
					}
				}
				s.append("</SP>");
			}
			return s.append("</SPs>").toString();
		} else if (cmd.matches("S_[A-Z]+_SP") && find(node) != null && q.get("value") != null) {
			String key = context + "|" + node;
			if (!profiles.containsKey(key)) {
				profiles.put(key, new Hashtable<String, String>());
			}
			profiles.get(key).put(cmd.substring(2, cmd.length() - 3), q.get("value"));
			return result(200);
		}
		return null;
	}

	/** A program command; the program's new status goes out as a "_PRG" event of type "0". */
	private String program(String id, String cmd) {
		XMLElement prg = null;
		for (XMLElement e : programs.getChildren()) {
			if (id.equals(e.getProperty("id")) && !"true".equals(e.getProperty("folder"))) {
				prg = e;
			}
		}
		if (prg == null) {
			return null;
		}
		String branch = cmd.equals("runElse") ? "else" : "then";
		if (cmd.matches("run|runThen|runElse")) {
			XMLElement actions = child(prg, branch);
			for (XMLElement c : actions == null ? new ArrayList<XMLElement>() : actions.getChildren()) {
				XMLElement n = find(c.getProperty("node"));
				if (n != null) {
					command(n, c.getContents(), null);
				}
			}
			prg.setProperty("status", branch);
		} else if (cmd.equals("stop")) {
			prg.setProperty("status", "idle");
		} else if (cmd.equals("enable") || cmd.equals("disable")) {
			prg.setProperty("enabled", Boolean.toString(cmd.equals("enable")));
		} else {
			return null;
		}
		XMLElement info = new XMLElement("eventInfo");
		info.addChild(element("id", id));
		info.addChild(element("status", prg.getProperty("status")));
		info.addChild(element("enabled", prg.getProperty("enabled", "true")));
		event("_PRG", "0", null, info, null);
		return result(200);
	}

	/** System configuration paths (time, credentials, mail, backup, modules, portal); null for others. */
	private String systemConfiguration(HttpExchange x, String path) throws IOException {
		XMLElement time = child(data, "time");
		boolean post = x.getRequestMethod().equals("POST");
		XMLElement given = new XMLElement();
		if (post && path.matches("/rest/time|/rest/sys/credentials")) {
			given.parseString(new String(x.getRequestBody().readAllBytes(), "UTF-8"));
		}
		if (path.equals("/rest/time") && post) {
			for (XMLElement e : given.getChildren()) {
				if (e.getTagName().equals("NTP")) {
					clockOffset = Long.parseLong(e.getContents()) - ntpNow();
				} else {
					child(time, e.getTagName()).setContents(e.getContents());
				}
			}
			event("_CONFIG", "0", null, null, null);
			return result(200);
		} else if (path.equals("/rest/time")) {
			child(time, "NTP").setContents(Long.toString(ntpNow() + clockOffset));
			return time.toString();
		} else if (path.equals("/rest/sys/credentials") && post) {
			user = child(given, "user").getContents();
			password = child(given, "password").getContents();
			return result(200);
		} else if (path.startsWith("/rest/sys/mail/test/")) {
			String rules = files.get("/CONF/NOTIFY.CFG");
			if (!files.containsKey("/CONF/SMTP.CFG") || rules == null || !rules.contains("id=\"" + path.substring(20) + "\"")) {
				return null;
			}
			files.put("/LOG/MAIL.TXT", "test mail to rule " + path.substring(20));
			return result(200);
		} else if (path.equals("/rest/sys/config")) {
			XMLElement list = new XMLElement("files");
			list.setProperty("name", "/CONF");
			for (String f : files.keySet()) {
				if (f.startsWith("/CONF/")) {
					list.addChild(element("entry", f.substring(6)));
				}
			}
			return list.toString();
		} else if (path.equals("/rest/sys/config/clear")) {
			files.keySet().removeIf(f -> f.startsWith("/CONF/"));
			return result(200);
		} else if (path.equals("/rest/modules/manage")) {
			return result(200);
		} else if (path.equals("/rest/portal")) {
			return child(data, "portal").toString();
		}
		return null;
	}

	// The smart meter and billing

	private static final String[][] SEP_KINDS = { { "price", "prices", "Price" }, { "drlc", "drlcs", "DRLC" },
			{ "message", "messages", "Message" } };

	private XMLElement emeter() {
		return child(data, "emeter");
	}

	/** The meter's network, time, format, readings and billing totals, as events. */
	private void meterStatus(BlockingQueue<String> to) {
		XMLElement m = emeter();
		meterEvent("onNetworkStatusChange", child(m, "network"), to);
		for (XMLElement e : m.getChildren()) {
			String tag = e.getTagName();
			if (tag.equals("time") || tag.equals("format") || tag.equals("attribute")) {
				meterEvent(tag.equals("time") ? "onTimeChange" : tag.equals("format") ? "onMeteringFormatChange"
						: "onMeteringChange", e, to);
			}
		}
		XMLElement info = new XMLElement("eventInfo");
		info.addChild(child(m, "billing"));
		event("_BILLING", "totalCostChanged", null, info, to);
	}

	private void meterEvent(String action, XMLElement arg, BlockingQueue<String> to) {
		XMLElement info = new XMLElement("eventInfo");
		info.addChild(arg);
		event("_EMETER", action, null, info, to);
	}

	/** Sends a price, load control event or message as its state tells: scheduled, start or stop. */
	private void sepEvent(String kind, XMLElement e) {
		String state = e.getProperty("state", "");
		meterEvent("on" + kind + (state.equals("scheduled") ? "Scheduled" : state.equals("started") ? "Start" : "Stop"), e, null);
	}

	/**
	 * A new (or changed) price, load control event or message from the utility: it joins the
	 * meter's list, replacing the one with its id, and goes to the subscribed clients.
	 */
	public synchronized void sepEvent(XMLElement e) {
		for (String[] k : SEP_KINDS) {
			if (k[0].equals(e.getTagName())) {
				XMLElement list = child(emeter(), k[1]);
				list.getChildren().remove(sepFind(list, e.getProperty("id")));
				list.addChild(e);
				sepEvent(k[2], e);
			}
		}
	}

	private static XMLElement sepFind(XMLElement list, String id) {
		for (XMLElement e : list.getChildren()) {
			if (e.getProperty("id", "").equals(id)) {
				return e;
			}
		}
		return null;
	}

	private long clockOffset;
	private boolean linking;

	private static long ntpNow() {
		return System.currentTimeMillis() / 1000 + 2208988800L;
	}

	// The Z-Wave service: its network is the Z-Wave nodes (family 4); the data file's "zwave" element
	// holds the dongle, the version, each node's information and the devices waiting to join.

	private static final String ZWAVE = "UDIZWaveWebServices";
	private String zwaveMode = "0";

	private String zwave(String action, String body) {
		XMLElement zw = child(data, "zwave");
		XMLElement dongle = child(zw, "dongle");
		XMLElement given = new XMLElement();
		given.parseString(body.length() == 0 ? "<zwave/>" : body);
		XMLElement idElement = child(given, "id");
		String id = idElement == null ? null : idElement.getContents();
		dongle.setProperty("empty", Boolean.toString(child(zw, "node") == null));
		if (action.equals("GetAllNodeInfo")) {
			StringBuilder s = new StringBuilder("<zwave>").append(dongle);
			for (XMLElement e : zw.getChildren()) {
				if (e.getTagName().equals("node")) {
					s.append(e);
				}
			}
			return s.append("</zwave>").toString();
		} else if (action.equals("GetVersion")) {
			return "<zwave>" + child(zw, "version") + "</zwave>";
		} else if (action.matches("IncludeDevice|ExcludeDevice|ReplicateSendPrimary|StartLearnMode|StopIncludeExclude")) {
			zwaveMode = Integer.toString(java.util.Arrays.asList("StopIncludeExclude", "", "IncludeDevice", "ExcludeDevice",
					"ReplicateSendPrimary", "StartLearnMode").indexOf(action));
			zwaveEvent("Mode", null, element("mode", zwaveMode));
			if (zwaveMode.matches("2|3")) {
				final String mode = zwaveMode;
				pool.execute(() -> {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						return;
					}
					synchronized (this) {
						if (mode.equals(zwaveMode) && (mode.equals("2") ? includeWaiting(zw) : excludeLast(zw))) {
							zwaveMode = "0";
							zwaveEvent("Mode", null, element("mode", "0"));
						}
					}
				});
			}
		} else if (action.matches("ProtectNetworkKey|UnprotectNetworkKey|SetActiveAntenna")) {
			if (action.equals("SetActiveAntenna")) {
				dongle.setProperty("externalAntenna", Boolean.toString("1".equals(child(given, "type").getContents())));
			} else {
				dongle.setProperty("keyProtected", Boolean.toString(action.equals("ProtectNetworkKey")));
			}
			zwaveEvent("Dongle", null, dongle);
		} else if (action.matches("Sync|SyncFull")) {
			for (XMLElement e : zw.getChildren()) {
				if (e.getTagName().equals("node") && (id == null || id.equals(e.getProperty("id")))) {
					zwaveEvent("NodeInfo", e.getProperty("id"), e);
				}
			}
		} else if (action.equals("SetConfigParam") && id != null && find(id) != null) {
			setProperty(find(id), "CONFIG_" + child(given, "param").getContents(), child(given, "value").getContents());
		} else if (action.equals("RemoveFailedNode") && id != null && find(id) != null) {
			removeZWaveNode(zw, find(id));
		} else if (action.equals("UpgradeZWaveFirmware") && !files.containsKey("/ZWAVE/FIRMWARE.BIN")) {
			return null;
		} else if (!action.matches("RepairLinks|HealNetwork|DumpNode|FactoryResetDongle|UpgradeZWaveFirmware")) {
			return null;
		} else {
			zwaveEvent("Progress", id, element("text", action + " done"));
		}
		return result(200);
	}

	private void zwaveEvent(String action, String node, XMLElement content) {
		XMLElement info = new XMLElement("eventInfo");
		info.addChild(content);
		event(ZWAVE, action, node, info, null);
	}

	/** The first waiting device joins: it becomes a node, with its information. */
	private boolean includeWaiting(XMLElement zw) {
		XMLElement waiting = child(zw, "waiting");
		if (waiting.getChildren().isEmpty()) {
			return false;
		}
		XMLElement n = waiting.getChildren().remove(0);
		XMLElement info = child(n, "info");
		n.getChildren().remove(info);
		String address = child(n, "address").getContents();
		info.setTagName("node");
		info.setProperty("id", address);
		nodes.addChild(n);
		zw.addChild(info);
		event("_NODE", "added", address, null, null);
		zwaveEvent("NodeInfo", address, info);
		zwaveEvent("Progress", address, element("text", "Added " + child(n, "name").getContents()));
		return true;
	}

	/** The last Z-Wave node leaves, and waits to join again. */
	private boolean excludeLast(XMLElement zw) {
		XMLElement last = null;
		for (XMLElement e : nodes.getChildren()) {
			XMLElement f = child(e, "family");
			if (f != null && f.getContents().equals("4")) {
				last = e;
			}
		}
		if (last == null) {
			return false;
		}
		XMLElement info = removeZWaveNode(zw, last);
		if (info != null) {
			info.setTagName("info");
			last.addChild(info);
		}
		child(zw, "waiting").addChild(last);
		zwaveEvent("Progress", null, element("text", "Removed " + child(last, "name").getContents()));
		return true;
	}

	/** @return the node's information, removed with it */
	private XMLElement removeZWaveNode(XMLElement zw, XMLElement n) {
		String address = child(n, "address").getContents();
		nodes.getChildren().remove(n);
		for (XMLElement g : nodes.getChildren()) {
			if (g.getTagName().equals("group")) {
				removeMember(g, address);
			}
		}
		XMLElement info = null;
		for (XMLElement e : zw.getChildren()) {
			if (e.getTagName().equals("node") && address.equals(e.getProperty("id"))) {
				info = e;
			}
		}
		zw.getChildren().remove(info);
		event("_NODE", "removed", address, null, null);
		return info;
	}

	/** Adds a device: its first node, with the address, name and type given, off. */
	private String newNode(Map<String, String> q) {
		String address = q.get("address");
		if (address == null || find(address) != null) {
			return null;
		}
		XMLElement e = new XMLElement("node");
		e.addChild(element("address", address));
		e.addChild(element("name", q.get("name")));
		e.addChild(element("type", q.get("type")));
		e.addChild(element("enabled", "true"));
		e.addChild(element("pnode", address));
		XMLElement st = new XMLElement("property");
		st.setProperty("id", "ST");
		st.setProperty("value", "0");
		e.addChild(st);
		nodes.addChild(e);
		// a new device joins the root scene, as every device does
		for (XMLElement g : nodes.getChildren()) {
			if ("true".equals(g.getProperty("root"))) {
				XMLElement link = element("link", address);
				link.setProperty("type", "32");
				members(g).addChild(link);
			}
		}
		return e.toString();
	}

	/**
	 * Sends the climate readings as "_CLIMATE" events, converted to metric units (C, mm, km/h) when
	 * the climate file's UnitType is 1.
	 */
	private void climate(BlockingQueue<String> to) {
		String conf = files.get("/CONF/CLIMATE.CFG");
		boolean metric = conf != null && conf.contains("<UnitType>1</UnitType>");
		for (XMLElement r : child(data, "climate").getChildren()) {
			String unit = r.getProperty("unit", "");
			String value = r.getContents();
			if (metric && unit.matches("F|in|mph")) {
				double v = Double.parseDouble(value);
				v = unit.equals("F") ? (v - 32) * 5 / 9 : unit.equals("in") ? v * 25.4 : v * 1.609;
				value = Double.toString(Math.round(v * 10) / 10.0);
				unit = unit.equals("F") ? "C" : unit.equals("in") ? "mm" : "km/h";
			}
			XMLElement info = new XMLElement("eventInfo");
			XMLElement v = element("value", value);
			v.setProperty("unit", unit);
			info.addChild(v);
			event("_CLIMATE", r.getTagName(), null, info, to);
		}
	}

	private String meter(String[] p, String query) {
		XMLElement m = emeter();
		String what = p.length > 2 ? p[2] : "";
		String op = p.length > 3 ? p[3] : "";
		if (what.equals("module") && p.length == 3) {
			return child(m, "module").toString();
		} else if (what.equals("network")) {
			XMLElement n = child(m, "network");
			if (op.equals("leave")) {
				n.setProperty("status", "Down");
				n.setProperty("nodeId", "");
				meterEvent("onNetworkStatusChange", n, null);
				return result(200);
			}
			return p.length == 3 ? n.toString() : null;
		} else if (what.equals("metering") && op.equals("fastpoll") && query != null) {
			XMLElement info = new XMLElement("eventInfo");
			info.addChild(element("value", Boolean.toString(query.startsWith("on"))));
			event("_EMETER", "onMeteringFastPollState", null, info, null);
			return result(200);
		}
		for (String[] k : SEP_KINDS) {
			if (!k[0].equals(what)) {
				continue;
			}
			XMLElement list = child(m, k[1]);
			if (p.length == 3) {
				return list.toString();
			} else if (op.equals("reset")) {
				list.getChildren().clear();
				return result(200);
			} else if (op.equals("query")) {
				for (XMLElement e : list.getChildren()) {
					sepEvent(k[2], e);
				}
				return result(200);
			}
			XMLElement e = sepFind(list, op);
			String answer = p.length == 5 ? p[4] : "";
			if (e == null || !e.getProperty("state", "").matches("scheduled|started")) {
				return null;
			} else if (what.equals("drlc") && answer.matches("optin|optout")) {
				e.setProperty("status", answer.equals("optin") ? "Opted In" : "Opted Out");
			} else if (what.equals("message") && answer.equals("confirm")) {
				e.setProperty("status", "Confirmed");
			} else {
				return null;
			}
			sepEvent(k[2], e);
			return result(200);
		}
		return null;
	}

	/** Joins the PAN that a written meter configuration names, when the last scan found it. */
	private void joinFromConfig(String path) {
		if (!path.equals("/CONF/EMETER.CFG")) {
			return;
		}
		XMLElement cfg = new XMLElement();
		cfg.parseString(files.get(path));
		XMLElement pan = child(cfg, "XPanId");
		XMLElement n = child(emeter(), "network");
		for (XMLElement found : n.getChildren()) {
			if (pan != null && found.getProperty("extPanId").equals(pan.getContents())) {
				n.setProperty("status", "Joined");
				n.setProperty("extPanId", pan.getContents());
				n.setProperty("channel", found.getProperty("channel"));
				n.setProperty("nodeId", "0x1A2B");
				meterEvent("onNetworkStatusChange", n, null);
			}
		}
	}

	/** Billing of a period or its reports, by name (today, yesterday, cycle) or by cycle (y.m). */
	private String billing(String[] p) {
		XMLElement b = child(data, "billing");
		boolean report = p.length > 2 && p[2].equals("report");
		int i = report ? 3 : 2;
		String name = p.length > i ? p[i] : "";
		String cycle = p.length > i + 1 && name.equals("cycle") && !p[i + 1].equals("reset") ? p[i + 1] : null;
		boolean reset = p.length > i + 1 && p[p.length - 1].equals("reset");
		for (XMLElement e : b.getChildren()) {
			boolean match = e.getTagName().equals(report ? "reports" : "billing")
					&& (cycle != null ? cycle.equals(e.getProperty("cycle")) && !e.getProperty("name", "").matches("today|yesterday")
							: name.equals(e.getProperty("name")));
			if (match && reset && !report) {
				for (XMLElement t : e.getChildren()) {
					t.setProperty("cost", "0");
					t.setProperty("usage", "0");
				}
				return result(200);
			} else if (match && !reset) {
				return e.toString();
			}
		}
		return null;
	}

	/* The energy monitor and OpenADR. */
	private int nextOadrId = 1;

	private XMLElement oadr(String tag) {
		return child(child(data, "oadr"), tag);
	}

	/** Sends a "_EMON" or "_ELEC" event: the listener method and its arguments. */
	private void family(String control, String method, BlockingQueue<String> to, XMLElement... args) {
		XMLElement info = new XMLElement("eventInfo");
		for (XMLElement a : args) {
			info.addChild(a);
		}
		event(control, method, null, info, to);
	}

	/** Sends the readings of a channel of the monitor (all channels for null). */
	private void readings(String channel, BlockingQueue<String> to) {
		XMLElement emon = child(data, "emon");
		for (XMLElement c : emon.getChildren()) {
			String id = c.getProperty("id");
			if (channel == null || channel.equals(id)) {
				family("_EMON", "onElectricityUtilizationChange", to, element("interval", emon.getProperty("interval")),
						element("channel", id), element("util", c.getProperty("util")), element("type", c.getProperty("unit")));
				if (c.getProperty("voltage") != null) {
					family("_EMON", "onElectricityVoltageChange", to, element("channel", id), element("voltage", c.getProperty("voltage")), element("unit", "V"));
					family("_EMON", "onElectricityCurrentChange", to, element("channel", id), element("current", c.getProperty("current")), element("unit", "A"));
				}
			}
		}
	}

	/** The monitor measured the energy used on a channel in its last interval. */
	public synchronized void monitorReading(int channel, float util) {
		for (XMLElement c : child(data, "emon").getChildren()) {
			if (c.getProperty("id").equals(Integer.toString(channel))) {
				c.setProperty("util", Float.toString(util));
				readings(c.getProperty("id"), null);
			}
		}
	}

	/** The OpenADR server sent an event (&lt;event id=... /&gt;): it replaces the one with its id. */
	public synchronized void serverEvent(String eventXml) {
		XMLElement e = new XMLElement();
		e.parseString(eventXml);
		removeById(oadr("events"), e.getProperty("id"));
		oadr("events").addChild(e);
		status(null);
	}

	/** Sends the controller's OpenADR state; the current event is the first active one. */
	private void status(BlockingQueue<String> to) {
		XMLElement o = child(data, "oadr");
		XMLElement s = new XMLElement("oadrState");
		s.setProperty("profile", o.getProperty("profile"));
		s.setProperty("basePrice", o.getProperty("basePrice"));
		s.setProperty("currentPrice", o.getProperty("basePrice"));
		for (XMLElement e : oadr("events").getChildren()) {
			if ("active".equals(e.getProperty("status")) && s.getProperty("eventId") == null) {
				s.setProperty("eventId", e.getProperty("id"));
				s.setProperty("eventStatus", "ACTIVE");
				s.setProperty("currentPrice", o.getProperty("eventPrice"));
			}
		}
		family("_ELEC", "onOpenADRStatus", to, s);
	}

	private static void removeById(XMLElement list, String id) {
		for (XMLElement e : new ArrayList<XMLElement>(list.getChildren())) {
			if (e.getProperty("id").equals(id)) {
				list.getChildren().remove(e);
			}
		}
	}

	private String oadr(String[] p, Map<String, String> q) {
		String op = p.length > 2 ? p[2] : "";
		String sub = p.length > 3 ? p[3] : "";
		XMLElement autoDR = new XMLElement();
		autoDR.parseString(files.get("/CONF/AUTODR.CFG"));
		XMLElement regId = child(autoDR, "RegistrationId");
		boolean registered = regId != null && regId.getContents() != null && regId.getContents().length() > 0;
		if (op.equals("")) {
			return oadr("events").toString();
		} else if (op.equals("clear")) {
			oadr("events").getChildren().clear();
		} else if (op.equals("register") || op.equals("unregister")) {
			XMLElement url = child(autoDR, "URL");
			if (op.equals("register") && (url == null || !"true".equals(child(autoDR, "Enabled").getContents()))) {
				return null;
			}
			if (regId == null) {
				autoDR.addChild(regId = new XMLElement("RegistrationId"));
			}
			regId.setContents(op.equals("register") ? "reg-" + nextOadrId++ : "");
			files.put("/CONF/AUTODR.CFG", autoDR.toString());
			XMLElement r = new XMLElement("registration");
			r.setProperty("registered", Boolean.toString(op.equals("register")));
			r.setProperty("registrationId", regId.getContents());
			r.setProperty("venId", getUUID());
			r.setProperty("vtnId", url == null ? "" : url.getContents());
			family("_ELEC", "onOADRRegistrationChanged", null, r);
		} else if (op.equals("report") && sub.equals("status")) {
			return oadr("reports").toString();
		} else if (op.equals("report") && sub.equals("register") && registered) {
			String type = q.get("type");
			for (String t : new String[] { "status", "usage", "history" }) {
				if (t.equals(type) || "all".equals(type)) {
					report(t);
				}
			}
		} else if (op.equals("opt") && sub.equals("")) {
			return oadr("opts").toString();
		} else if (op.equals("opt") && sub.equals("add")) {
			XMLElement opt = new XMLElement("opt");
			opt.setProperty("id", "opt-" + nextOadrId++);
			for (String a : new String[] { "type", "eventId", "reason", "startTime", "duration" }) {
				opt.setProperty(a, q.containsKey(a) ? q.get(a) : "");
			}
			long from = Long.parseLong(opt.getProperty("startTime"));
			long to = from + 60 * Long.parseLong(opt.getProperty("duration"));
			for (XMLElement e : oadr("events").getChildren()) {
				long start = Long.parseLong(e.getProperty("startTime"));
				if (q.get("eventId") != null && q.get("eventId").length() > 0 ? e.getProperty("id").equals(q.get("eventId")) : start >= from && start < to) {
					e.setProperty("opt", q.get("type"));
				}
			}
			oadr("opts").addChild(opt);
			family("_ELEC", "onOADROptChanged", null, opt);
			status(null);
		} else if (op.equals("opt") && sub.equals("remove")) {
			removeById(oadr("opts"), q.get("id"));
		} else {
			return null;
		}
		return result(200);
	}

	/** Makes (or makes again) the report of the type, from the monitor's readings, and tells it. */
	private void report(String type) {
		for (XMLElement r : new ArrayList<XMLElement>(oadr("reports").getChildren())) {
			if (r.getProperty("type").equals(type)) {
				oadr("reports").getChildren().remove(r);
			}
		}
		XMLElement r = new XMLElement("report");
		r.setProperty("id", "rr-" + nextOadrId++);
		r.setProperty("specifierId", type + "-spec");
		r.setProperty("type", type);
		r.setProperty("status", "registered");
		r.setProperty("created", new java.util.Date().toString());
		XMLElement emon = child(data, "emon");
		float total = 0;
		for (XMLElement c : emon.getChildren()) {
			total += Float.parseFloat(c.getProperty("util"));
		}
		XMLElement prop = new XMLElement("property");
		prop.setProperty("name", type.equals("status") ? "online" : type.equals("usage") ? "powerW" : "energyWh");
		prop.setProperty("value", type.equals("status") ? "true"
				: Float.toString(type.equals("usage") ? total * 3600 / Integer.parseInt(emon.getProperty("interval")) : total));
		r.addChild(prop);
		oadr("reports").addChild(r);
		family("_ELEC", "onOADRReportChanged", null, r);
	}

	/** The energy monitor options by node address. */
	private final Map<String, XMLElement> emonConfigs = new HashMap<String, XMLElement>();

	/** An energy monitor node's option set, or its options read. */
	private String emon(String[] p) {
		XMLElement c = emonConfigs.computeIfAbsent(p[2], a -> new XMLElement("config"));
		String op = p[3];
		String tag = null, value = null;
		if (op.equals("config")) {
			return c.toString();
		} else if (op.equals("option") && p.length == 6 && p[4].matches("[1-4]")) {
			tag = new String[] { "tempUnit", "debug", "kyz", "pulseCount" }[Integer.parseInt(p[4]) - 1];
			value = tag.equals("tempUnit") ? (p[5].equals("4") ? "C" : "F") : tag.equals("pulseCount") ? p[5] : Boolean.toString(p[5].equals("1"));
		} else if (op.equals("rt") && p.length == 5) {
			tag = "realtime";
			value = Boolean.toString(p[4].equals("start"));
		} else if (op.equals("interval") && p.length == 6) {
			for (XMLElement i : new ArrayList<XMLElement>(c.getChildren())) {
				if (p[4].equals(i.getProperty("type"))) {
					c.getChildren().remove(i);
				}
			}
			XMLElement i = element("interval", Integer.toString(Integer.parseInt(p[5])));
			i.setProperty("type", p[4]);
			c.addChild(i);
		} else if (!(op.matches("reboot|reset") && p.length == 5)) {
			return null;
		}
		if (tag != null) {
			c.getChildren().remove(child(c, tag));
			c.addChild(element(tag, value));
		}
		return result(200);
	}
}
