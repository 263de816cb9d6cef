package com.telrenix.ui.d2d;

import java.util.Vector;

/**
 * What a program may test and do with one kind of node: the operators and values of its status
 * and of the commands it sends (control), the actions it takes, and its link properties.
 */
public class UDTriggerCatalogEntry implements Cloneable
{
	public Vector<NCAEntry> statusOps = new Vector<NCAEntry>();
	public Vector<NCAEntry> statusValues = new Vector<NCAEntry>();
	public Vector<NCAEntry> controlOps = new Vector<NCAEntry>();
	public Vector<NCAEntry> controlValues = new Vector<NCAEntry>();
	public Vector<NCAEntry> actionValues = new Vector<NCAEntry>();
	public Vector<NCAEntry> linkProperties = new Vector<NCAEntry>();

	/**
	 * A copy whose lists can be changed without changing this entry's.
	 */
	@Override
	public UDTriggerCatalogEntry clone()
	{
		// Builds a new UDTriggerCatalogEntry instead of calling super.clone, so the copy is always
		// of this class. The lists are new but hold the same NCAEntry objects.
		UDTriggerCatalogEntry c = new UDTriggerCatalogEntry();
		c.statusOps.addAll(statusOps);
		c.statusValues.addAll(statusValues);
		c.controlOps.addAll(controlOps);
		c.controlValues.addAll(controlValues);
		c.actionValues.addAll(actionValues);
		c.linkProperties.addAll(linkProperties);
		return c;
	}
}
