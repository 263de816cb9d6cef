package com.telrenix.ui.driver;

import com.telrenix.device.model.UDNode;
import com.telrenix.ui.UDMenuSystem;
import com.telrenix.ui.views.AbstractView;
import com.telrenix.ui.views.OverviewView;

import javax.swing.JMenu;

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
		return node == null ? "" : node.address;
	}

	/**
	 * @return a control's value as the user reads it
	 */
	public String getLabel(UDNode node, String controlName, Object value)
	{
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
}
