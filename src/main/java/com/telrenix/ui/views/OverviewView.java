package com.telrenix.ui.views;

import com.telrenix.device.model.DeviceNodeMap;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.ui.driver.UDProductDriver;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * A table of the nodes under the selected tree node: the members of a scene, what a folder or a
 * device holds, or every node of the controller (at its root). Each column shows the node's name,
 * its address, the value of a control of the controller (such as "ST", formatted by the node's
 * product driver when it has one), or what subGetLabel gives.
 */
@SuppressWarnings("serial")
public abstract class OverviewView extends AbstractView
{
	protected final String[][] columns;
	protected final UDProxyDevice device;
	protected List<UDNode> rows = new ArrayList<UDNode>();
	protected final AbstractTableModel model = new AbstractTableModel()
	{
		public int getRowCount()
		{
			return rows.size();
		}

		public int getColumnCount()
		{
			return columns.length;
		}

		@Override
		public String getColumnName(int column)
		{
			return columns[column][0];
		}

		public Object getValueAt(int row, int column)
		{
			// rows is empty whenever getDevice is null (see refresh), so this never gets a null
			// device.
			return getLabel(getDevice(), column, rows.get(row));
		}
	};
	protected final JTable table;

	/**
	 * @param columns each column's label and what it shows ("Name", "Address", a control's name, or
	 *            another id that subGetLabel answers for)
	 * @param device the controller, or null for the first one
	 */
	public OverviewView(String title, String[][] columns, UDProxyDevice device)
	{
		super(title);
		this.columns = columns;
		this.device = device;
		table = new JTable(model);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	public abstract int getNodeNameColumn();

	public abstract int getNodeAddressColumn();

	/**
	 * @return the label of a column that is neither the name, the address nor a control
	 */
	protected abstract String subGetLabel(UDProxyDevice device, int column, UDNode node);

	public UDProxyDevice getDevice()
	{
		return device == null ? UDControlPoint.firstDevice : device;
	}

	public String getLabel(UDProxyDevice device, int column, UDNode node)
	{
		UDProductDriver driver = UPnPClientApplet.client.productDrivers.getDriver(node);
		// Name and address are matched by column index before the control lookup, so these two
		// columns never reach subGetLabel.
		if ( column == getNodeNameColumn() )
			return node.name;
		if ( column == getNodeAddressColumn() )
			return driver == null ? node.address : driver.getFormattedDeviceAddress(node);
		String control = columns[column][1];
		// A column whose id is not one of the controller's controls is left to the subclass.
		if ( !device.controls.containsKey(control) )
			return subGetLabel(device, column, node);
		String value = node.getAction(control);
		return driver == null ? formatValue(control, value) : driver.getLabel(node, control, value);
	}

	/**
	 * A control's value as the user reads it: a status level (0-255) as Off, On or a percentage of
	 * full on; any other value as it is.
	 */
	public static String formatValue(String control, String value)
	{
		if ( value == null )
			return "";
		if ( !control.equals("ST") )
			return value;
		try
		{
			int v = Integer.parseInt(value.trim());
			// Values outside 0-255 are shown as the controller sent them.
			if ( v < 0 || v > 255 )
				return value;
			// Example: 128 gives round(128 * 100 / 255) = round(50.2) = "50%". A value of 1 gives
			// "0%", not Off; only 0 is Off and only 255 is On.
			return v == 0 ? UDDriversNLS.getString("OFF") : v == 255 ? UDDriversNLS.getString("ON") : Math.round(v * 100f / 255) + "%";
		}
		catch ( NumberFormatException e )
		{
			return value;
		}
	}

	/**
	 * The nodes of the selected tree node, in the client's address order: a scene's members, a
	 * folder's nodes or a device's own and those under it; every node at the root.
	 */
	protected List<UDNode> getNodes(UDProxyDevice device)
	{
		String id = selectedNode == null ? null : selectedNode.id;
		UDGroup scene = id == null ? null : UDControlPoint.groups.get(id);
		// True for a folder or a node of the controller. A scene is tested first, and the root
		// scene is none of these, so the root shows every node.
		boolean under = id != null && (UDControlPoint.folders.containsKey(id) || device.nodes.containsKey(id));
		ArrayList<UDNode> list = new ArrayList<UDNode>();
		for ( UDNode n : device.nodes.values() )
		{
			// A folder shows only the nodes directly in it, not those in folders under it. A
			// device shows itself and the nodes whose parent is it.
			if ( scene != null && !scene.isRootNode() ? scene.getMembers(device).contains(n.address)
					: !under || id.equals(n.address) || id.equals(n.parent) )
				list.add(n);
		}
		Collections.sort(list, new Comparator<UDNode>()
		{
			public int compare(UDNode a, UDNode b)
			{
				UPnPClientApplet c = UPnPClientApplet.client;
				// The client's sort keys are compared as strings, character by character.
				return c.getNodeAddressForSort(new DeviceNodeMap(a)).compareTo(c.getNodeAddressForSort(new DeviceNodeMap(b)));
			}
		});
		return list;
	}

	/**
	 * Reads the nodes again and shows their present values (on the event thread).
	 */
	public void refresh()
	{
		UDProxyDevice d = getDevice();
		// The list is replaced rather than changed in place, and the table is told afterwards.
		rows = d == null ? new ArrayList<UDNode>() : getNodes(d);
		model.fireTableDataChanged();
	}

}
