package com.telrenix.ui.driver;

import com.telrenix.common.properties.UDPropertyFactory;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.UDMenuSystem;
import com.telrenix.ui.d2d.UDTriggerCatalog;
import com.telrenix.ui.d2d.UDTriggerCatalogEntry;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.ui.tree.UDTreeNodeBase;
import com.telrenix.ui.views.AbstractView;
import com.telrenix.ui.views.OverviewView;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * What the console knows of the devices of one protocol family (such as Z-Wave): how they are
 * described and shown, their views, menus and trigger catalog. The console keeps one driver a
 * family in its productDrivers.
 */
public abstract class UDProductDriver
{
	protected final String familyId;

	/**
	 * @param familyId the family of the nodes the driver serves, as UDNode.getFamilyId() gives it
	 */
	public UDProductDriver(String familyId)
	{
		// This is the key under which UDProductDrivers holds the driver. Two drivers with the same
		// id cannot both be registered.
		this.familyId = familyId;
	}

	public String getFamilyId()
	{
		return familyId;
	}

	/**
	 * @return the kind of device the node is, as the Type column shows it
	 */
	public abstract String getDeviceDescription(UDNode node);

	/**
	 * @return whether the controller has the family's module (the driver's menus and catalog are then used)
	 */
	public boolean isModuleSupported()
	{
		return true;
	}

	/**
	 * Builds the family's trigger catalog, once the controller is logged in.
	 */
	public void loadTriggerCatalog()
	{
	}

	/**
	 * Called once every driver's catalog is loaded.
	 */
	public void onTriggersLoaded()
	{
	}

	public String getFormattedDeviceAddress(UDNode node)
	{
		// A null node reads as an empty address, not null, so labels and table cells can take the
		// result as it is.
		return node == null ? "" : node.address;
	}

	/**
	 * @return a control's value as the user reads it
	 */
	public String getLabel(UDNode node, String controlName, Object value)
	{
		// A missing value reads as an empty string. Otherwise its text is formatted by the
		// control's name.
		return value == null ? "" : OverviewView.formatValue(controlName, value.toString());
	}

	/**
	 * @return the view of the node where it stands, or null for the console's own
	 */
	public AbstractView getLocationView(UDNode node)
	{
		return null;
	}

	/**
	 * @return the family's menu of the menu bar, or null
	 */
	public JMenu getDeviceMenu()
	{
		return null;
	}

	public void refreshDeviceMenuItems(UDMenuSystem menuSystem)
	{
	}

	/* The node's kind, as the family knows it. */

	public String getProductType(UDNode node)
	{
		// The node must not be null here, unlike in getFormattedDeviceAddress.
		return node.type;
	}

	public String getReadableProductType(UDNode node)
	{
		return node.typeReadable;
	}

	/**
	 * @return the node's status as the driver words it, or null
	 */
	public String getStatus(UDNode node)
	{
		return null;
	}

	public boolean isController(UDNode node)
	{
		return false;
	}

	public boolean isResponder(UDNode node)
	{
		return true;
	}

	public ImageIcon getNodeIcon(UDNode node, Component c)
	{
		return GUISystem.nodeRspIcon;
	}

	/**
	 * This resolves to the name-based overload, so a subclass that overrides only that one formats
	 * both.
	 */
	public String getLabel(UDNode node, UDControl control, Object value)
	{
		return getLabel(node, control.name, value);
	}

	/**
	 * Adds the driver's views, by name.
	 */
	public void addAllViews(Hashtable<String, AbstractView> views, UDProxyDevice device)
	{
	}

	/**
	 * @return the makers of the properties of the node's device, or null
	 */
	public UDPropertyFactory getPropertyFactory(UDNode node)
	{
		return null;
	}

	/* The family's trigger catalog, which the console's trigger device asks for the nodes of the family. */

	/**
	 * @return the family's catalog, or null when it has none
	 */
	public UDTriggerCatalog getTriggerCatalog(UDNode node)
	{
		return null;
	}

	public UDTriggerCatalogEntry getCatalogEntry(UDNode node)
	{
		// A family without a catalog has no entries, so a null result here means either no catalog
		// or no entry.
		UDTriggerCatalog catalog = getTriggerCatalog(node);
		return catalog == null ? null : catalog.getCatalogEntry(node);
	}

	/* Menus: the items of a node's menu, and the actions of those and of the device menu. */

	/**
	 * Adds the driver's items to the menu of the node, whose actions go to the listener.
	 */
	public void addNodeMenuItems(UDTreeNodeBase node, JPopupMenu menu, ActionListener al)
	{
	}

	public void addNodeOtherMenuItems(UDTreeNodeBase node, JPopupMenu menu, ActionListener al)
	{
	}

	/**
	 * @return whether the action was the driver's (it is then done)
	 */
	public boolean onNodeMenuAction(String action, UDTreeNode node)
	{
		return false;
	}

	/**
	 * @return whether the action of the device menu was the driver's (it is then done)
	 */
	public boolean onDeviceMenuAction(String action, UDMenuSystem menuSystem)
	{
		return false;
	}

	/* The controller's events of the family's nodes. */

	public void onNodeSupportedTypeInfoChanged(UDProxyDevice device, String nodeAddr)
	{
	}

	public void onDiscoveringNodes(UDProxyDevice device, String nodeAddr, Integer status)
	{
	}

	public void onNodeDiscoveryStopped(UDProxyDevice device, String node, Integer reason)
	{
	}

	/**
	 * The managers are closed in the order they were registered.
	 */
	private final List<Closeable> propertiesDialogManagers = new ArrayList<Closeable>();

	/**
	 * @param manager closes the driver's open properties dialogs, as the console closes
	 */
	protected void registerPropertiesDialogManager(Closeable manager)
	{
		propertiesDialogManagers.add(manager);
	}

	public void closePropertiesDialogs()
	{
		// An IOException from one manager is dropped so that the managers after it are still
		// closed.
		for ( Closeable c : propertiesDialogManagers )
			try
			{
				c.close();
			}
			catch ( IOException e )
			{
			}
	}
}
