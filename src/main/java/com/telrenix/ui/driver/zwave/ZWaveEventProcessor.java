package com.telrenix.ui.driver.zwave;

import com.nanoxml.XMLElement;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Takes the events of the controller's Z-Wave service (registered with the control point under the
 * service's name) and hands each to its listeners: the node values, the progress dialogs.
 */
public class ZWaveEventProcessor implements UDControlPoint.EventProcessor
{
	/** What listens to the Z-Wave events. */
	public interface Listener
	{
		/**
		 * @param action what happened: "Mode" (eventInfo's mode: 0 none, 2 include, 3 exclude, 4 shift
		 *            primary, 5 learn mode), "Progress" (its text), "NodeInfo" (a node element),
		 *            "Dongle" (a dongle element)
		 */
		void onZWaveEvent(UDProxyDevice device, String action, String node, XMLElement eventInfo);
	}

	private static ZWaveEventProcessor instance;
	/**
	 * A copy-on-write list lets a listener register while events are being delivered, without
	 * disturbing the loop.
	 */
	private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

	/**
	 * The instance is made lazily. The lock makes sure every caller gets the same one.
	 */
	public static synchronized ZWaveEventProcessor getInstance()
	{
		if ( instance == null )
			instance = new ZWaveEventProcessor();
		return instance;
	}

	public void addEventListener(Listener l)
	{
		// Duplicates are skipped so that a listener gets each event once.
		if ( !listeners.contains(l) )
			listeners.add(l);
	}

	public void onEvent(UDProxyDevice device, String action, String node, XMLElement eventInfo)
	{
		// Every listener gets every event of every device and action, so each listener filters for
		// itself.
		for ( Listener l : listeners )
			l.onZWaveEvent(device, action, node, eventInfo);
	}
}
