package com.telrenix.ui.d2d;

import com.telrenix.device.model.UDNode;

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
		if ( catalog == null )
			catalog = new UDTriggerInsteonCatalog();
		return catalog;
	}

	public UDTriggerCatalogEntry getCatalogEntry(UDNode node)
	{
		return getTriggerCatalog().getCatalogEntry(node);
	}
}
