package com.telrenix.ui.driver;

import com.telrenix.device.model.UDNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;

/**
 * The console's product drivers, by the family of nodes they serve.
 */
public class UDProductDrivers
{
	/** the family of the nodes that name none */
	public static final String DEFAULT_FAMILY = "1";

	private final Hashtable<String, UDProductDriver> drivers = new Hashtable<String, UDProductDriver>();

	public void add(UDProductDriver driver)
	{
		// Drivers are keyed by family id, so adding a second driver for the same family replaces
		// the first.
		drivers.put(driver.getFamilyId(), driver);
	}

	/**
	 * @return the driver of the node's family, or null when there is none
	 */
	public UDProductDriver getDriver(UDNode node)
	{
		// A null node has no driver. A node that names no family goes to the DEFAULT_FAMILY
		// driver.
		if ( node == null )
			return null;
		return drivers.get(node.getFamilyId() == null ? DEFAULT_FAMILY : node.getFamilyId());
	}

	public Collection<UDProductDriver> getDrivers()
	{
		// This is a copy, so callers can iterate it while drivers are added, and changing it
		// leaves the registry as it is.
		return new ArrayList<UDProductDriver>(drivers.values());
	}
}
