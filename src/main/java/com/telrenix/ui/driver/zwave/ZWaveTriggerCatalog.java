/*
 * Fills catalogMap in the constructor with one entry per generic device class key (16, 32, 17 and
 * 64), each made of status ops and values, control values and action values, and picks an entry
 * for each node through the driver's node types.
 */
package com.telrenix.ui.driver.zwave;

import com.telrenix.device.model.UDNode;
import com.telrenix.ui.d2d.NCAEntry;
import com.telrenix.ui.d2d.UDTriggerCatalog;
import com.telrenix.ui.d2d.UDTriggerCatalogEntry;

/**
 * What programs may test and do with each kind of Z-Wave node (by its generic device class);
 * nodes of other kinds may only be tested.
 */
public class ZWaveTriggerCatalog extends UDTriggerCatalog
{
	private final UZW uzw;

	public ZWaveTriggerCatalog(UZW uzw)
	{
		this.uzw = uzw;
		// Nodes with no known class get this entry: only the is and is not tests, with no values.
		defaultCatalogEntry = new UDTriggerCatalogEntry();
		isOps(defaultCatalogEntry.statusOps);

		UDTriggerCatalogEntry onOff = new UDTriggerCatalogEntry();
		isOps(onOff.statusOps);
		onOff.statusValues.add(NCAEntry.create("Off", "ST", "0"));
		onOff.statusValues.add(NCAEntry.create("On", "ST", "255"));
		isOps(onOff.controlOps);
		onOff.controlValues.add(NCAEntry.create("On", "DON"));
		onOff.controlValues.add(NCAEntry.create("Off", "DOF"));
		// The sensor entry is cloned here, before onOff's action values are filled in, and goes
		// under key 32.
		UDTriggerCatalogEntry sensor = onOff.clone();
		onOff.actionValues.addAll(onOff.controlValues);
		catalogMap.put("16", onOff);
		catalogMap.put("32", sensor);

		UDTriggerCatalogEntry dimmer = onOff.clone();
		dimmer.statusOps.add(NCAEntry.create("<", "LT"));
		dimmer.statusOps.add(NCAEntry.create(">", "GT"));
		dimmer.statusOps.add(NCAEntry.create("<=", "LE"));
		dimmer.statusOps.add(NCAEntry.create(">=", "GE"));
		// Each level goes just before the last status value: from Off, On the list grows to Off,
		// 10%, On, then Off, 10%, 20%, On, and ends as Off, 10% to 90%, On.
		for ( int level = 10; level < 100; level += 10 )
			dimmer.statusValues.add(dimmer.statusValues.size() - 1, NCAEntry.create(level + "%", "ST", Integer.toString(level)));
		dimmer.controlValues.add(NCAEntry.create("Brighten", "BRT"));
		dimmer.controlValues.add(NCAEntry.create("Dim", "DIM"));
		// The actions are rebuilt from the dimmer's control values, so Brighten and Dim can be
		// done as well as tested.
		dimmer.actionValues.clear();
		dimmer.actionValues.addAll(dimmer.controlValues);
		catalogMap.put("17", dimmer);

		UDTriggerCatalogEntry lock = new UDTriggerCatalogEntry();
		isOps(lock.statusOps);
		lock.statusValues.add(NCAEntry.create("Unlocked", "ST", "0"));
		lock.statusValues.add(NCAEntry.create("Locked", "ST", "255"));
		// Lock and Unlock are action values only, with no control values; they send SECMD 1 or 0,
		// while the status reads 255 or 0.
		lock.actionValues.add(NCAEntry.create("Lock", "SECMD", "1"));
		lock.actionValues.add(NCAEntry.create("Unlock", "SECMD", "0"));
		catalogMap.put("64", lock);
	}

	private static void isOps(java.util.Vector<NCAEntry> ops)
	{
		ops.add(NCAEntry.create("is", "IS"));
		ops.add(NCAEntry.create("is not", "ISNOT"));
	}

	/**
	 * @return the node's generic device class, or "" (the default entry) when it is not known
	 */
	@Override
	public String getCatalogMapKeyString(UDNode node)
	{
		ZWaveNodeTypeEntry entry = uzw.nodeType.getEntry(node);
		return entry == null ? "" : entry.key;
	}
}
