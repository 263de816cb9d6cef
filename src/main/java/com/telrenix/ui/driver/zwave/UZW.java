package com.telrenix.ui.driver.zwave;

import com.nanoxml.XMLElement;
import com.telrenix.device.model.UDNode;
import com.telrenix.resources.errormessages.Errors;
import com.telrenix.rest.UDRestResponse;
import com.telrenix.ui.UDMenuSystem;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.ui.views.AbstractView;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.Closeable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the Z-Wave driver knows of the controller's Z-Wave network (one device): the dongle's state
 * and each node's information (values), the kinds of nodes (nodeType), how their values read
 * (actionValue), the trigger catalog, and the requests to the controller's Z-Wave service
 * (webServiceProcessor: POST /rest/zwave/&lt;action&gt; with a &lt;zwave&gt; body).
 */
public class UZW
{
	final ZWaveProductDriver driver;
	final UDProxyDevice device;
	final Values values = new Values();
	final WebServices webServiceProcessor = new WebServices();
	final NodeTypes nodeType;
	final ActionValues actionValue = new ActionValues();
	final PropertiesDialogs propertiesDialogMgr = new PropertiesDialogs();
	ZWaveTriggerCatalog triggerCat;

	public UZW(ZWaveProductDriver driver, UDProxyDevice device)
	{
		this.driver = driver;
		this.device = device;
		nodeType = new NodeTypes();
	}

	/** The Z-Wave dongle of the controller, as it last reported. */
	public static class Dongle
	{
		/**
		 * networkEmpty starts true, so the network counts as empty until the dongle reports
		 * otherwise.
		 */
		boolean connected, primary, networkEmpty = true, networkKeyProtected, externalAntenna;

		void read(XMLElement e)
		{
			connected = "true".equals(e.getProperty("connected"));
			primary = "true".equals(e.getProperty("primary"));
			// Only an explicit "false" makes the network non-empty, and a missing attribute reads
			// as empty. The other flags read false when missing.
			networkEmpty = !"false".equals(e.getProperty("empty"));
			networkKeyProtected = "true".equals(e.getProperty("keyProtected"));
			externalAntenna = "true".equals(e.getProperty("externalAntenna"));
		}

		public boolean isConnected()
		{
			return connected;
		}

		public boolean isPrimary()
		{
			return primary;
		}

		public boolean isNetworkEmpty()
		{
			return networkEmpty;
		}

		public boolean isNetworkKeyProtected()
		{
			return networkKeyProtected;
		}

		public boolean isExternalAntenna()
		{
			return externalAntenna;
		}
	}

	/**
	 * The dongle and the information of each node (its generic and specific device classes), from
	 * the answer of GetAllNodeInfo and then the service's events.
	 */
	public class Values implements ZWaveEventProcessor.Listener
	{
		private final Dongle dongle = new Dongle();
		/** node element by node address */
		private final Map<String, XMLElement> nodeInfo = new ConcurrentHashMap<String, XMLElement>();

		public Dongle getDongle()
		{
			return dongle;
		}

		public XMLElement getNodeInfo(String address)
		{
			return address == null ? null : nodeInfo.get(address);
		}

		public void clearNodeInfo(String address)
		{
			if ( address != null )
				nodeInfo.remove(address);
		}

		/** Takes a dongle or node element. */
		void read(XMLElement e)
		{
			// A node element without an id is ignored. An element with the same id replaces the
			// earlier one.
			if ( e.getTagName().equals("dongle") )
				dongle.read(e);
			else if ( e.getTagName().equals("node") && e.getProperty("id") != null )
				nodeInfo.put(e.getProperty("id"), e);
		}

		public void onZWaveEvent(UDProxyDevice device, String action, String node, XMLElement eventInfo)
		{
			// The event processor is shared by all devices, so events of other devices and of
			// other actions are skipped here.
			if ( device != UZW.this.device || !(action.equals("NodeInfo") || action.equals("Dongle")) )
				return;
			// The values are stored on the event thread first. Only the menu and view refresh goes
			// to the Swing thread, where it then sees the new values.
			for ( XMLElement e : eventInfo.getChildren() )
				read(e);
			EventQueue.invokeLater(new Runnable()
			{
				public void run()
				{
					if ( UDMenuSystem.menuSystem != null )
						driver.refreshDeviceMenuItems(UDMenuSystem.menuSystem);
					UPnPClientApplet c = UPnPClientApplet.client;
					if ( c != null && c.getCurrentView() != null )
						c.getCurrentView().refresh();
				}
			});
		}
	}

	/** The requests to the controller's Z-Wave service. */
	public class WebServices
	{
		/**
		 * @param body the request's elements, or null
		 * @return the controller's answer, or null when the request failed (the error is shown)
		 */
		public String submitRequest(String action, StringBuffer body)
		{
			// A null body still sends an empty <zwave></zwave> element.
			UDRestResponse r = device.submitRESTRequest("/rest/zwave/" + action, "<zwave>" + (body == null ? "" : body) + "</zwave>");
			if ( !r.isSucceeded() )
			{
				// The error is shown here, so callers only test the answer for null.
				Errors.showError(r.getStatus(), "Z-Wave " + action);
				return null;
			}
			return r.getBody();
		}

		/**
		 * @return whether the controller took the request
		 */
		public boolean submitSimpleRequest(String action, StringBuffer body)
		{
			return submitRequest(action, body) != null;
		}

		/** Reads the dongle's state and every node's information. */
		public void getAllNodeInfo()
		{
			String answer = submitRequest("GetAllNodeInfo", null);
			// On failure the earlier dongle state and node information are kept.
			if ( answer == null )
				return;
			XMLElement e = new XMLElement();
			e.parseString(answer);
			for ( XMLElement c : e.getChildren() )
				values.read(c);
		}
	}

	/** The kinds of Z-Wave nodes, by generic device class. */
	public class NodeTypes
	{
		private final Map<String, ZWaveNodeTypeEntry> entries = new Hashtable<String, ZWaveNodeTypeEntry>();
		private ZWaveLocationView generic;

		NodeTypes()
		{
			// The keys are generic device classes in decimal, as the node element's "generic"
			// attribute gives them. For example, "49" is 0x31, the meter class of ZWaveDeviceInfo.
			add("8", "Thermostat", "thermostat.png");
			add("16", "Binary Switch", "switch.png");
			add("17", "Multilevel Switch", "dimmer.png");
			add("32", "Binary Sensor", "sensor.png");
			add("33", "Multilevel Sensor", "sensor.png");
			add("49", "Meter", "meter.png");
			add("64", "Door Lock", "lock.png");
		}

		private void add(String key, String name, String image)
		{
			entries.put(key, new ZWaveNodeTypeEntry(UZW.this, key, name, image));
		}

		/**
		 * @return the entry of the node's generic device class, or null when the node's
		 *         information is not known or its class is not
		 */
		public ZWaveNodeTypeEntry getEntry(UDNode node)
		{
			XMLElement info = node == null ? null : values.getNodeInfo(node.address);
			String key = info == null ? null : info.getProperty("generic");
			return key == null ? null : entries.get(key);
		}

		/**
		 * One generic view is made lazily and shared by every call. The lock keeps two threads
		 * from each making one.
		 */
		public synchronized ZWaveLocationView getGenericLocationView()
		{
			if ( generic == null )
				generic = new ZWaveLocationView(ZWaveProductDriver.locationViewName, UZW.this);
			return generic;
		}

		public void addAllViews(Hashtable<String, AbstractView> views, UDProxyDevice device)
		{
			views.put(ZWaveProductDriver.locationViewName, getGenericLocationView());
			for ( ZWaveNodeTypeEntry e : entries.values() )
				views.put(e.name, e.locationView);
		}
	}

	/** How a node's values read, by its kind. */
	public class ActionValues
	{
		/** A value as the user reads it, with its unit. */
		public class Value
		{
			public final String fmtValUom;

			Value(String fmtValUom)
			{
				this.fmtValUom = fmtValUom;
			}
		}

		/**
		 * A status of a switch or sensor reads Off or On, of a multilevel switch Off, On or its
		 * level in percent, of a lock Unlocked or Locked; other values as they are.
		 */
		public Value formatValue(UDNode node, String control, String value)
		{
			ZWaveNodeTypeEntry entry = nodeType.getEntry(node);
			int v;
			try
			{
				// Parsing comes first, so a value that is not an integer is shown as it is,
				// whatever the node's kind.
				v = Integer.parseInt(value.trim());
			}
			catch ( NumberFormatException e )
			{
				return new Value(value);
			}
			// Only the ST control of a known kind is reworded. For example, a multilevel switch's
			// ST of "50" reads "50%", "0" reads "Off" and "255" reads "On".
			if ( entry == null || !control.equals("ST") )
				return new Value(value);
			if ( entry.key.equals("16") || entry.key.equals("32") )
				return new Value(v == 0 ? "Off" : "On");
			if ( entry.key.equals("17") )
				return new Value(v == 0 ? "Off" : v == 255 ? "On" : v + "%");
			if ( entry.key.equals("64") )
				return new Value(v == 0 ? "Unlocked" : v == 255 ? "Locked" : value);
			return new Value(value);
		}
	}

	/** The open properties dialogs of the Z-Wave nodes, closed as the console closes. */
	public static class PropertiesDialogs implements Closeable
	{
		private final List<Window> dialogs = new ArrayList<Window>();

		synchronized void add(Window w)
		{
			dialogs.add(w);
		}

		public synchronized void close()
		{
			for ( Window w : dialogs )
				w.dispose();
			// The list is cleared after disposing, so a second close does nothing and a later add
			// starts a new list.
			dialogs.clear();
		}
	}
}
