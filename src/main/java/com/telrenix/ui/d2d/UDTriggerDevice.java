package com.telrenix.ui.d2d;

import com.telrenix.device.model.UDNode;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.ui.driver.UDProductDriver;

/**
 * The source of the trigger catalogs that the console's programs use for the controller's nodes.
 */
public abstract class UDTriggerDevice
{
	private UDTriggerCatalog catalog;

	/**
	 * The catalog of the controller's Insteon devices, built on first use (it reads the product's
	 * features from the first device).
	 */
	public synchronized UDTriggerCatalog getTriggerCatalog()
	{
		// Built once per UDTriggerDevice, and the lock keeps two threads from each building a
		// catalog.
		if ( catalog == null )
			catalog = new UDTriggerInsteonCatalog();
		return catalog;
	}

	/**
	 * @return the node's entry: of its family's product driver, when the node is of another family
	 *         than the controller's own and the console has a driver with a catalog for it; else of
	 *         the catalog
	 */
	public UDTriggerCatalogEntry getCatalogEntry(UDNode node)
	{
		// A null node skips the driver lookup and reaches the catalog, which gives null for it.
		UDProductDriver driver = node == null || node.isDefaultFamilyId() || UPnPClientApplet.client == null ? null
				: UPnPClientApplet.client.productDrivers.getDriver(node);
		// A driver without a catalog for the node falls through to the controller's own catalog.
		if ( driver != null && driver.getTriggerCatalog(node) != null )
			return driver.getCatalogEntry(node);
		return getTriggerCatalog().getCatalogEntry(node);
	}
}
