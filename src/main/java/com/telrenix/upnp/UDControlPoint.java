package com.telrenix.upnp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiPredicate;
import java.util.function.Consumer;

import com.nanoxml.XMLElement;
import com.telrenix.device.model.IModelChangeListener;
import com.telrenix.device.model.ISystemAlertsListener;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDFolder;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.UDValue;
import com.telrenix.device.model.climate.IClimateListener;
import com.telrenix.device.model.elec.IBillingListener;
import com.telrenix.device.model.elec.IEMeterListener;
import com.telrenix.device.model.elec.IEMonitorListener;
import com.telrenix.device.model.elec.IElectricityListener;
import com.telrenix.device.model.zigbee.IZigbeeEventListener;
import com.telrenix.device.model.programs.ProgramNode;
import com.telrenix.device.model.programs.ProgramTrigger;
import com.telrenix.device.model.programs.UDPrograms;
import com.telrenix.resources.errormessages.Errors;
import com.telrenix.rest.UDRestResponse;
import com.telrenix.soap.UDHTTPUtil;

/**
 * The client's control point: it finds and keeps the controllers it talks to, holds the scenes
 * and folders, and hands each event of a device to the listeners.
 * <p>
 * Discovery sends an SSDP search to the address the setting (system property)
 * "telrenix.search.address" names (default the standard multicast group 239.255.255.250), on the
 * port "telrenix.search.port" names (default 1900).
 */
public class UDControlPoint {

	/** The controller the programs work with: the first one connected. */
	public static UDProxyDevice firstDevice;
	/** The connected controllers, by uuid. */
	public static Hashtable<String, UDProxyDevice> devices = new Hashtable<String, UDProxyDevice>();
	/** The scenes, by address. */
	public static Hashtable<String, UDGroup> groups = new Hashtable<String, UDGroup>();
	/** The folders, by address. */
	public static Hashtable<String, UDFolder> folders = new Hashtable<String, UDFolder>();
	/** The device type searched for and accepted; null accepts any. */
	public static String deviceType;

	/** How long a search waits for answers (ms). */
	public static final int SEARCH_WAIT = 3000;

	/**
	 * Created on first use under the class lock (see getInstance).
	 */
	private static UDControlPoint instance;
	private DatagramSocket searchSocket;
	/**
	 * Copy-on-write lists, so a listener may add or remove listeners while an event is being
	 * handed out from a device's event thread. Iteration works on a snapshot.
	 */
	private final List<IModelChangeListener> modelListeners = new CopyOnWriteArrayList<IModelChangeListener>();
	private final List<ISystemAlertsListener> alertsListeners = new CopyOnWriteArrayList<ISystemAlertsListener>();
	/** The listener type of each family of events, by the events' control. */
	private static final Map<String, Class<?>> FAMILIES = Map.of("_CLIMATE", IClimateListener.class,
			"_ELEC", IElectricityListener.class, "_EMETER", IEMeterListener.class, "_EMON", IEMonitorListener.class,
			"_BILLING", IBillingListener.class, "_ZIGBEE", IZigbeeEventListener.class);
	/**
	 * Each family's list is made on its first listener.
	 */
	private final Map<String, List<Object>> familyListeners = new ConcurrentHashMap<String, List<Object>>();

	public static synchronized UDControlPoint getInstance() {
		if (instance == null) {
			instance = new UDControlPoint();
		}
		return instance;
	}

	public static void setDeviceTypeFilter(String type) {
		deviceType = type;
	}

	/** Sets up what works without the network: the control point and its listener lists. */
	public static void MinimalStart() {
		getInstance();
	}

	/** Starts what uses the network: the socket that searches send from and answers come to. */
	public static synchronized void StartServices() {
		UDControlPoint cp = getInstance();
		// The socket is made once. If making it fails, it stays null and search finds nothing.
		if (cp.searchSocket == null) {
			try {
				cp.searchSocket = new DatagramSocket();
				// receive wakes every 500 ms, so discover can check its deadline.
				cp.searchSocket.setSoTimeout(500);
			} catch (IOException e) {
				Errors.showError(-1, e.getMessage());
			}
		}
	}

	/** Stops the search socket and every device's event connection. */
	public static synchronized void stopActiveThreads() {
		UDControlPoint cp = getInstance();
		if (cp.searchSocket != null) {
			cp.searchSocket.close();
			cp.searchSocket = null;
		}
		// The devices stay known; only their event connections end.
		for (UDProxyDevice d : devices.values()) {
			d.unsubscribeFromEvents();
		}
	}

	/** Takes every device off line. */
	public static void stopOnlineDevices() {
		for (UDProxyDevice d : devices.values()) {
			// offLine tells the listeners only about devices that were on line.
			getInstance().offLine(d);
		}
	}

	/**
	 * Searches the LAN for devices of the type and connects each that answers.
	 * @param stopAtFirst whether to stop at the first device connected
	 * @return the number of devices connected
	 */
	public int search(String type, boolean stopAtFirst) {
		StartServices();
		if (searchSocket == null) {
			return 0;
		}
		// An array so the callback can count.
		int[] found = { 0 };
		try {
			discover(searchSocket, type, (usn, location) -> {
				try {
					// A uuid that is already known is skipped. A device that can't be read or is
					// of another type is not counted.
					if (!devices.containsKey(usn) && addDevices(usn, new URL(location)) != null) {
						found[0]++;
					}
				} catch (IOException e) {
					Errors.showError(-1, e.getMessage());
				}
				// Answering false ends the search at once.
				return !(stopAtFirst && found[0] > 0);
			});
		} catch (IOException e) {
			Errors.showError(-1, e.getMessage());
		}
		return found[0];
	}

	/**
	 * Sends an SSDP search for the device type (null: any) to the address and port the settings
	 * name, and hands each answer's uuid and description URL to the callback until the wait ends
	 * or the callback answers false.
	 */
	public static void discover(DatagramSocket s, String type, BiPredicate<String, String> answer) throws IOException {
		// The settings are read on every search, so they can change between searches.
		InetAddress addr = InetAddress.getByName(System.getProperty("telrenix.search.address", "239.255.255.250"));
		int port = Integer.parseInt(System.getProperty("telrenix.search.port", "1900"));
		// MX: 1 asks devices to answer within a second. The wait of SEARCH_WAIT (3 s) leaves time
		// for late answers.
		byte[] msg = ("M-SEARCH * HTTP/1.1\r\nHOST: " + addr.getHostAddress() + ":" + port
				+ "\r\nMAN: \"ssdp:discover\"\r\nMX: 1\r\nST: " + (type == null ? "ssdp:all" : type) + "\r\n\r\n").getBytes("US-ASCII");
		s.send(new DatagramPacket(msg, msg.length, addr, port));
		long end = System.currentTimeMillis() + SEARCH_WAIT;
		// The buffer is reused for every answer. An answer longer than 2048 bytes is cut short.
		byte[] buf = new byte[2048];
		while (System.currentTimeMillis() < end) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			try {
				s.receive(p);
			} catch (SocketTimeoutException e) {
				continue;
			}
			String location = null;
			String usn = null;
			// Header names are matched without regard to case.
			for (String line : new String(p.getData(), 0, p.getLength(), "US-ASCII").split("\r\n")) {
				int i = line.indexOf(':');
				if (i > 0 && line.substring(0, i).trim().equalsIgnoreCase("LOCATION")) {
					location = line.substring(i + 1).trim();
				} else if (i > 0 && line.substring(0, i).trim().equalsIgnoreCase("USN")) {
					usn = line.substring(i + 1).trim();
					// Only the part before "::" is kept. Example: "uuid:abc::upnp:rootdevice"
					// gives "uuid:abc", so a device's several answers share one key.
					usn = usn.contains("::") ? usn.substring(0, usn.indexOf("::")) : usn;
				}
			}
			// An answer without both LOCATION and USN is ignored.
			if (location != null && usn != null && !answer.test(usn, location)) {
				return;
			}
		}
	}

	/**
	 * Reads the device's description and connects it: it becomes the first device when there is
	 * none, and the listeners are told it is new and on line.
	 * @return the device, or null when the description can't be read or is of another type
	 */
	public UDProxyDevice addDevices(String uuid, URL descriptionURL) {
		UDRestResponse r = UDHTTPUtil.request(descriptionURL.toString(), "GET", null, null, null);
		XMLElement desc = r.isSucceeded() ? UDProxyDevice.parse(r.getBody()) : null;
		if (desc == null) {
			Errors.showError(404, descriptionURL.toString());
			return null;
		}
		UDProxyDevice d = new UDProxyDevice(uuid, descriptionURL, desc);
		// A device of another type is dropped without an error being shown.
		if (deviceType != null && !deviceType.equals(d.getDeviceType())) {
			return null;
		}
		// Stored before the listeners are told, so they find it in devices.
		devices.put(uuid, d);
		if (firstDevice == null) {
			firstDevice = d;
		}
		fire(l -> l.onNewDevice(d));
		// Listeners always hear onNewDevice before onDeviceOnLine.
		fire(l -> l.onDeviceOnLine(d));
		return d;
	}

	/** Takes the device off line (it stays known); the listeners are told once. */
	public void offLine(UDProxyDevice device) {
		// Read before setOnline, so a second call tells no one. setOnline(false) also closes the
		// event connection.
		boolean was = device.isOnline();
		device.setOnline(false);
		device.isAuthenticated = false;
		if (was) {
			fire(l -> l.onDeviceOffLine(device));
		}
	}

	public void addUDModelChangeListener(IModelChangeListener l) {
		// A listener added twice is called once.
		if (!modelListeners.contains(l)) {
			modelListeners.add(l);
		}
	}

	public void removeUDModelChangeListener(IModelChangeListener l) {
		modelListeners.remove(l);
	}

	public void addSystemAlertsListener(ISystemAlertsListener l) {
		if (!alertsListeners.contains(l)) {
			alertsListeners.add(l);
		}
	}

	public void removeSystemAlertsListener(ISystemAlertsListener l) {
		alertsListeners.remove(l);
	}

	private void addFamilyListener(String control, Object l) {
		// computeIfAbsent is atomic on the concurrent map, so two first listeners share one list.
		List<Object> list = familyListeners.computeIfAbsent(control, c -> new CopyOnWriteArrayList<Object>());
		if (!list.contains(l)) {
			list.add(l);
		}
	}

	public void addClimateListener(IClimateListener l) {
		addFamilyListener("_CLIMATE", l);
	}

	public void addElectricityListener(IElectricityListener l) {
		addFamilyListener("_ELEC", l);
	}

	public void removeElectricityListener(IElectricityListener l) {
		// A family without listeners gets a throwaway list, so the remove does nothing.
		familyListeners.getOrDefault("_ELEC", new ArrayList<Object>()).remove(l);
	}

	public void addEMeterListener(IEMeterListener l) {
		addFamilyListener("_EMETER", l);
	}

	public void addEMonitorListener(IEMonitorListener l) {
		addFamilyListener("_EMON", l);
	}

	public void addBillingListener(IBillingListener l) {
		addFamilyListener("_BILLING", l);
	}

	public void addZigbeeListener(IZigbeeEventListener l) {
		addFamilyListener("_ZIGBEE", l);
	}

	/**
	 * Hands an event of a listener family (weather, electricity, meter, monitor, billing, Zigbee)
	 * to its listeners: the action names the listener's method, and the children of eventInfo are
	 * its arguments in order, each made from its element as the parameter's type needs (a number,
	 * a flag, a text, a value with its "unit", or a model object built from the element).
	 */
	private void fireFamily(String control, String method, XMLElement info) {
		List<Object> listeners = familyListeners.get(control);
		// No reflection is done when nobody listens.
		if (listeners == null || listeners.isEmpty()) {
			return;
		}
		List<XMLElement> args = info.getChildren();
		// The first public method with this name and number of parameters is used. An event whose
		// method matches none is ignored.
		for (Method m : FAMILIES.get(control).getMethods()) {
			if (!m.getName().equals(method) || m.getParameterCount() != args.size()) {
				continue;
			}
			try {
				Object[] values = new Object[args.size()];
				for (int i = 0; i < values.length; i++) {
					// If one argument can't be made, no listener is called and the error is shown.
					values[i] = argument(m.getParameterTypes()[i], args.get(i));
				}
				for (Object l : listeners) {
					// An exception from one listener stops the listeners after it.
					m.invoke(l, values);
				}
			} catch (Exception e) {
				Errors.showError(1000, control + " " + method + ": " + e);
			}
			return;
		}
	}

	private static Object argument(Class<?> type, XMLElement e) throws Exception {
		String v = e.getContents();
		if (type == int.class) {
			// A missing or unreadable int becomes 0, while float and double throw.
			return parse(v);
		} else if (type == float.class) {
			return Float.parseFloat(v);
		} else if (type == double.class) {
			return Double.parseDouble(v);
		} else if (type == boolean.class) {
			// Anything but "true" (any case) is false.
			return "true".equalsIgnoreCase(v);
		} else if (type == String.class) {
			return v;
		} else if (type == UDValue.class) {
			return new UDValue(v, e.getProperty("unit"));
		}
		// Any other parameter type needs a public constructor taking the XMLElement.
		return type.getConstructor(XMLElement.class).newInstance(e);
	}

	void fire(Consumer<IModelChangeListener> event) {
		for (IModelChangeListener l : modelListeners) {
			event.accept(l);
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

	private static XMLElement childElement(XMLElement e, String tag) {
		for (XMLElement c : e.getChildren()) {
			if (c.getTagName().equals(tag)) {
				return c;
			}
		}
		// A missing child gives an empty element, so handlers never receive a null eventInfo.
		return new XMLElement(tag);
	}

	/**
	 * Hands one event of the device to the listeners. An event is an Event element with a
	 * control, an action, a node and eventInfo: a control value of a node or scene ("ST", "OL",
	 * ...), a trigger event ("_PRG", the action being its type: "0" a program's status, eventInfo
	 * holding the program's id, status and enabled flag; "3" a text line, eventInfo's contents), the
	 * controller's progress ("_PROGRESS", the action its type, eventInfo's contents the text), busy
	 * status ("_STATUS", the action "1" busy, "0" idle, "2" cleared) or a system configuration
	 * change ("_CONFIG", the action its type: "0"/"1" time, "5"/"6" batch and battery write modes,
	 * eventInfo holding the status), a utility alert
	 * ("_ALERT", the action naming it, eventInfo holding its values), a node added to or removed
	 * from the controller ("_NODE"), linking mode begun or ended ("_LINK", the action "start" or
	 * "stop"), or an event of a registered processor (its control being the processor's name).
	 */
	void onEvent(UDProxyDevice device, XMLElement event) {
		String control = child(event, "control");
		String action = child(event, "action");
		XMLElement info = childElement(event, "eventInfo");
		// Events without a control or an action are dropped.
		if (control == null || action == null) {
			return;
		}
		// A registered processor comes before every built-in control, even "_NODE" or "ST".
		EventProcessor processor = eventProcessors.get(control);
		if (processor != null) {
			processor.onEvent(device, action, child(event, "node"), info);
		} else if (control.equals("_NODE")) {
			onNodeEvent(device, action, child(event, "node"));
		} else if (control.equals("_PORTAL")) {
			for (IPortalStateListener l : portalListeners) {
				l.onPortalStateChanged(device, action);
			}
		} else if (control.equals("_PRG")) {
			UDPrograms programs = device.getLoadedPrograms();
			String id = child(info, "id");
			// Nothing is updated until the programs have been read (getPrograms).
			ProgramNode p = programs == null || id == null ? null : programs.get(id);
			if (p instanceof ProgramTrigger) {
				((ProgramTrigger) p).setStatus(child(info, "status"));
				((ProgramTrigger) p).setEnabled(!"false".equals(child(info, "enabled")));
			}
			// Listeners are told even when the program is unknown.
			fire(l -> l.onTriggerStatus(device, action, info));
		} else if (control.equals("_PROGRESS")) {
			fire(l -> l.onProgress(device, action, info));
		} else if (control.equals("_STATUS")) {
			fire(l -> l.onSystemStatus(device, action));
		} else if (control.equals("_CONFIG")) {
			fire(l -> l.onSystemConfigChanged(device, action, info));
		} else if (control.equals("_ALERT")) {
			// Missing or unreadable values become 0.
			int value = parse(child(info, "value"));
			int max = parse(child(info, "max"));
			for (ISystemAlertsListener l : alertsListeners) {
				if (action.equals("electricityMax")) {
					l.onElectricityMaxUtilizedAlert(value);
				} else if (action.equals("electricityPeak")) {
					l.onElectricityPeakDemandAlert(value, max);
				} else if (action.equals("gasMax")) {
					l.onGasMaxUtilizedAlert(value);
				} else if (action.equals("waterMax")) {
					l.onWaterMaxUtilizedAlert(value);
				}
			}
		} else if (control.equals("_LINK")) {
			fire(l -> {
				if (action.equals("start")) {
					l.onDiscoveringNodes(device);
				} else {
					l.onNodeDiscoveryStopped(device);
				}
			});
		} else if (FAMILIES.containsKey(control)) {
			fireFamily(control, action, info);
		} else {
			String address = child(event, "node");
			UDNode node = device.getNode(address);
			if (node == null && address != null) {
				// An address that is not a node may be a scene.
				node = groups.get(address);
			}
			if (node == null) {
				return;
			}
			// The value is stored before the listeners run, so they read the new one.
			node.setAction(control, action);
			UDControl c = device.controls.get(control);
			// A control the description did not list is named and labelled by its own id.
			UDControl fc = c == null ? new UDControl(control, control) : c;
			// A final copy for the lambda.
			UDNode fn = node;
			fire(l -> l.onModelChanged(device, fc, action, fn));
		}
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return 0;
		}
	}

	/** The address of the device's root scene, or null. */
	public static String getRootDeviceGroupAddress(UDProxyDevice device) {
		// Returns the first scene that says it is a root; with several roots, which one is found
		// depends on the table's order.
		for (UDGroup g : groups.values()) {
			if (g.isRootNode()) {
				return g.address;
			}
		}
		return null;
	}

	/** The scene (other than the root) where the node is a controller, or null. */
	public static UDGroup getGroupWhereNodeIsMaster(String address, UDProxyDevice device) {
		for (UDGroup g : groups.values()) {
			if (!g.isRootNode() && g.getMembers(device).contains(address) && g.getRole(address) == UDGroup.ROLE_CONTROLLER) {
				return g;
			}
		}
		return null;
	}

	/**
	 * Makes a new scene on the first device.
	 * @param flag the scene's flags, sent to the controller
	 * @return the new scene, or null when it failed
	 */
	public static UDGroup addGroup(String name, char flag) {
		// The flag is sent as its number. Example: 'A' gives "flag=65".
		String address = create("group?name=" + encode(name) + "&flag=" + (int) flag);
		if (address == null) {
			return null;
		}
		UDGroup g = new UDGroup(address, name);
		// Stored and announced only once the controller answers with the new address.
		groups.put(address, g);
		getInstance().fire(l -> l.onNewGroup(firstDevice, g));
		return g;
	}

	/** Makes a new folder on the first device; null when it failed. */
	public static UDFolder addFolder(String name) {
		String address = create("folder?name=" + encode(name));
		if (address == null) {
			return null;
		}
		UDFolder f = new UDFolder(address, name);
		folders.put(address, f);
		getInstance().fire(l -> l.onNewFolder(firstDevice, f));
		return f;
	}

	private static String create(String what) {
		// No scene or folder can be made before a device is connected.
		if (firstDevice == null) {
			return null;
		}
		UDRestResponse r = firstDevice.submitRESTRequest("/rest/new/" + what);
		// The body, trimmed, is the new address.
		return r.isSucceeded() ? r.getBody().trim() : null;
	}

	private static String encode(String s) {
		try {
			// Spaces become "%20" rather than "+". Example: "Living Room" gives "Living%20Room".
			return java.net.URLEncoder.encode(s, "UTF-8").replace("+", "%20");
		} catch (IOException e) {
			return s;
		}
	}

	private final java.util.List<IPortalStateListener> portalListeners = new java.util.concurrent.CopyOnWriteArrayList<IPortalStateListener>();

	public void addPortalStateListener(IPortalStateListener l) {
		if (!portalListeners.contains(l)) {
			portalListeners.add(l);
		}
	}

	public void removePortalStateListener(IPortalStateListener l) {
		portalListeners.remove(l);
	}

	/** What the events of one service of the controller (such as a protocol family's) go to. */
	public interface EventProcessor {
		/**
		 * @param node the event's node, or null
		 */
		void onEvent(UDProxyDevice device, String action, String node, XMLElement eventInfo);
	}

	private final Map<String, EventProcessor> eventProcessors = new ConcurrentHashMap<String, EventProcessor>();

	/** Hands the events whose control is the name to the processor. */
	public void registerEventProcessor(String name, EventProcessor processor) {
		// A second processor under the same name replaces the first.
		eventProcessors.put(name, processor);
	}

	/** A node added ("added": the nodes are read again) or removed ("removed"). */
	private void onNodeEvent(UDProxyDevice device, String action, String address) {
		// The whole node table is read again before the new node is looked up. If the read fails,
		// no one is told.
		if (action.equals("added") && device.refreshNodes()) {
			UDNode n = device.getNode(address);
			if (n != null) {
				fire(l -> l.onNewNode(device, n));
			}
		} else if (action.equals("removed") && device.nodes.remove(address) != null) {
			for (UDGroup g : groups.values()) {
				g.removeMember(device, address);
			}
			fire(l -> l.onNodeRemoved(device, address));
		}
	}
}
