package com.telrenix.ui.d2d;

import com.udi.insteon.client.InsteonOps;
import com.telrenix.device.model.UDNode;

import java.util.HashMap;
import java.util.Map;

/**
 * The catalog of what programs may test and do with each kind of node. The map holds, under a
 * node's catalog key, either one entry for the whole device or an array with one entry per group
 * (button) of the device, indexed by group - 1.
 */
public abstract class UDTriggerCatalog
{
	/**
	 * Insteon device type keys ("category.subcategory"), by the way the devices are driven.
	 */
	public static class DeviceTypes
	{
		public final String[] dimControlAndResponse = { "01.20", "01.22", "01.24", "01.2D", "01.32" };
		public final String[] dimResponseOnly = { "01.00", "01.0E", "01.1A", "01.1D", "01.3A" };
		public final String[] keypadLincDimmer = { "01.09", "01.0C", "01.1B", "01.1C", "01.41", "01.42" };
		public final String[] keypadLincRelay = { "02.0F", "02.1E", "02.2C" };
		public final String[] switchControlAndResponse = { "02.0A", "02.29", "02.2A" };
		public final String[] switchResponseOnly = { "02.08", "02.09", "02.1F", "02.37" };
		public final String[] switchControllerOnly = { "00.05", "00.0E" };
		public final String[] generalizedController = { "00.04", "00.06", "00.10", "00.12" };
		public final String[] totalineThermostat = { "05.0B", "05.0F", "05.10", "05.11" };
		public final String[] noDirectAccess = { "10.01", "10.02", "10.08" };
		/**
		 * allRelays holds exactly the keys of keypadLincRelay, switchControlAndResponse and
		 * switchResponseOnly. It has to be kept in step when one of those lists changes.
		 */
		public final String[] allRelays = { "02.0F", "02.1E", "02.2C", "02.0A", "02.29", "02.2A", "02.08", "02.09", "02.1F", "02.37" };
	}

	protected final DeviceTypes devType = new DeviceTypes();
	/**
	 * Values are either a UDTriggerCatalogEntry or a UDTriggerCatalogEntry[]. getCatalogEntry
	 * tells them apart with instanceof, so no other type may be stored.
	 */
	protected final Map<String, Object> catalogMap = new HashMap<String, Object>();
	/** the entry of the nodes whose key is not in the map */
	protected UDTriggerCatalogEntry defaultCatalogEntry;
	/** the entry of scenes (groups of nodes) */
	public UDTriggerCatalogEntry groupCatalogEntry = new UDTriggerCatalogEntry();

	/**
	 * @return the key under which the node's entry is kept, or null when the node has none
	 */
	public abstract String getCatalogMapKeyString(UDNode node);

	/**
	 * @return the node's entry (for a device with an entry per group, its group's), the default
	 *         entry when its key is not in the map, or null when it has no key
	 */
	public UDTriggerCatalogEntry getCatalogEntry(UDNode node)
	{
		String key = getCatalogMapKeyString(node);
		if ( key == null )
			return null;
		Object o = catalogMap.containsKey(key) ? catalogMap.get(key) : defaultCatalogEntry;
		// A single entry serves every group of the device, and the group is read only for arrays.
		if ( !(o instanceof UDTriggerCatalogEntry[]) )
			return (UDTriggerCatalogEntry) o;
		UDTriggerCatalogEntry[] entries = (UDTriggerCatalogEntry[]) o;
		try
		{
			// Group "3" gives index 2. A group past the array's end gives null. So does a group
			// that is not a number, or any other exception while reading it.
			int index = Integer.parseInt(InsteonOps.getInsteonGroup(node.address)) - 1;
			return index >= 0 && index < entries.length ? entries[index] : null;
		}
		catch ( Exception e )
		{
			return null;
		}
	}
}
