/*
 * Runs the UPnP client library against a ControllerStandIn on a free loopback port, started anew
 * for each test. The setup clears UDControlPoint's static registries, starts the server, registers
 * a recording listener and adds the device from its description URL. Each test then checks one
 * path: description and product, login, the node tree, command events, system files, REST status
 * codes, and going offline. Listener calls arrive on other threads, so they are queued and read
 * with a timeout.
 */
package com.telrenix.upnp;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.telrenix.device.model.IModelChangeListener;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.rest.UDRestResponse;
import com.telrenix.stubs.controller.ControllerStandIn;

/** The client library against the controller stand-in, on loopback. */
public class ClientLibraryTest {
	private ControllerStandIn standIn;
	private UDProxyDevice device;
	/** What the listener was told: "method" or, for a model change, "node control=value". */
	private final BlockingQueue<String> told = new LinkedBlockingQueue<String>();
	/**
	 * The dynamic proxy records every listener method without implementing each one. equals and
	 * hashCode go by identity, so the listener can be found again and removed in stop. Other
	 * Object methods return null.
	 */
	private final IModelChangeListener listener = (IModelChangeListener) Proxy.newProxyInstance(
			getClass().getClassLoader(), new Class<?>[] { IModelChangeListener.class }, (p, m, a) -> {
				if (m.getName().equals("onModelChanged")) {
					// For onModelChanged, argument 3 is the node and argument 1 the control,
					// giving for example "1A 2B 3C 1 ST=255".
					told.add(((UDNode) a[3]).address + " " + ((UDControl) a[1]).name + "=" + a[2]);
				} else if (m.getDeclaringClass() == IModelChangeListener.class) {
					told.add(m.getName());
				} else if (m.getName().equals("equals")) {
					return p == a[0];
				} else if (m.getName().equals("hashCode")) {
					return System.identityHashCode(p);
				}
				return null;
			});

	@Before
	public void connect() throws Exception {
		// These registries are static, so they are cleared before each test; otherwise one test's
		// device and groups would remain for the next.
		UDControlPoint.firstDevice = null;
		UDControlPoint.devices.clear();
		UDControlPoint.groups.clear();
		UDControlPoint.folders.clear();
		// Port 0 picks a free port, and -1 turns off search answers, so the device is reached only
		// through its description URL.
		standIn = new ControllerStandIn(0, "admin", "secret", -1).start();
		UDControlPoint.MinimalStart();
		UDControlPoint.getInstance().addUDModelChangeListener(listener);
		device = UDControlPoint.getInstance().addDevices(standIn.getUUID(), new URL(standIn.getDescriptionURL()));
	}

	@After
	public void stop() {
		UDControlPoint.getInstance().removeUDModelChangeListener(listener);
		standIn.stop();
	}

	private String next() throws InterruptedException {
		// poll gives null after five seconds, so a missing event fails the assertEquals instead of
		// hanging the test.
		return told.poll(5, TimeUnit.SECONDS);
	}

	@Test
	public void connectsFromTheDescriptionURL() throws Exception {
		assertSame(device, UDControlPoint.firstDevice);
		assertEquals("Home Controller", device.getFriendlyName());
		assertEquals("Insteon_UD994", device.getApplication());
		// Adding the device queues onNewDevice, then onDeviceOnLine.
		assertEquals("onNewDevice", next());
		assertEquals("onDeviceOnLine", next());
		assertTrue(device.authenticate("admin", "secret"));
		assertEquals(1110, device.getProductId());
		assertTrue(device.getProductInfo().isWeatherEnabled());
		assertTrue(device.getProductInfo().isELKSupported());
	}

	@Test
	public void logsInAndRefusesAWrongPassword() {
		assertFalse(device.authenticate("admin", "wrong"));
		// A refused login leaves the device unable to communicate until a correct login.
		assertFalse(device.isCommunicatable());
		assertTrue(device.authenticate("admin", "secret"));
		assertTrue(device.isCommunicatable());
	}

	@Test
	public void readsNodesScenesAndFolders() {
		assertTrue(device.authenticate("admin", "secret"));
		assertTrue(device.refreshNodes());
		assertEquals(8, device.nodes.size());
		UDNode keypad = device.getNode("1A 2B 3C 2");
		// Node "1A 2B 3C 2" is a secondary node of its device, whose primary is "1A 2B 3C 1".
		assertEquals("1A 2B 3C 1", keypad.getPrimaryNode());
		assertFalse(keypad.isDevicePrimaryNode());
		assertEquals("10002", device.getNode("1A 2B 3C 1").parent);
		assertEquals(UDNode.FOLDER_TYPE, device.getNode("1A 2B 3C 1").parentType);
		assertEquals("152", device.getNode("3A 11 22 1").getAction("CLISPC"));
		assertEquals("10001", UDControlPoint.folders.get("10002").parent);
		UDGroup evening = UDControlPoint.groups.get("20001");
		assertEquals(3, evening.getMembers(device).size());
		// The keypad's secondary node is a master in the evening scene; its primary node is a
		// master in no scene.
		assertSame(evening, UDControlPoint.getGroupWhereNodeIsMaster("1A 2B 3C 2", device));
		assertNull(UDControlPoint.getGroupWhereNodeIsMaster("1A 2B 3C 1", device));
		assertEquals("00:21:b9:01:02:03", UDControlPoint.getRootDeviceGroupAddress(device));
	}

	@Test
	public void nodeOnThenOffArrivesAsEvents() throws Exception {
		assertTrue(device.authenticate("admin", "secret"));
		device.refreshNodes();
		assertTrue(device.subscribeToEvents(false));
		// clear drops onNewDevice, onDeviceOnLine and anything else queued so far, so next()
		// returns only the events of the commands.
		told.clear();
		assertTrue(device.submitRequest("DON", null, "1A 2B 3C 1"));
		// DON without a level sets ST to the node's OL in ControllerStandIn, or to 255 when the
		// node has none.
		assertEquals("1A 2B 3C 1 ST=255", next());
		assertTrue(device.submitRequest("DOF", null, "1A 2B 3C 1"));
		assertEquals("1A 2B 3C 1 ST=0", next());
		assertEquals("0", device.getNode("1A 2B 3C 1").getAction("ST"));
	}

	@Test
	public void writesASystemFileAndReadsItBack() throws Exception {
		assertTrue(device.authenticate("admin", "secret"));
		assertNull(device.getSystemConfigurationFile("/CONF/TEST.CFG"));
		// ControllerStandIn keeps file bodies as raw bytes, so the "&" must come back unescaped.
		assertTrue(device.saveSystemConfigurationFile("/CONF/TEST.CFG", "<test>1 & 2</test>", '\0'));
		assertEquals("<test>1 & 2</test>", new String(device.getSystemConfigurationFile("/CONF/TEST.CFG"), "UTF-8"));
	}

	@Test
	public void restRequestGivesStatusAndBody() {
		assertTrue(device.authenticate("admin", "secret"));
		// Spaces in node addresses are sent as %20.
		UDRestResponse r = device.submitRESTRequest("/rest/nodes/2D%204E%205F%201");
		assertTrue(r.isSucceeded());
		assertTrue(r.getBody().contains("<name>Porch Light</name>"));
		r = device.submitRESTRequest("/rest/nodes/99%2099%2099%201");
		// An unknown node gives 404, and isSucceeded is then false.
		assertEquals(404, r.getStatus());
		assertFalse(r.isSucceeded());
	}

	@Test
	public void goesOffLineWhenTheStandInStops() throws Exception {
		assertTrue(device.authenticate("admin", "secret"));
		assertTrue(device.subscribeToEvents(false));
		told.clear();
		// Stopping ControllerStandIn ends the event stream, which the library reports as
		// onDeviceOffLine.
		standIn.stop();
		assertEquals("onDeviceOffLine", next());
		assertFalse(device.isCommunicatable());
	}
}
