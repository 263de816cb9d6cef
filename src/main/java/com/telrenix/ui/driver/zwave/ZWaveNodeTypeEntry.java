package com.telrenix.ui.driver.zwave;

import com.telrenix.common.ui.GUISystem;

import javax.swing.ImageIcon;

/**
 * A kind of Z-Wave node (a generic device class): its name, icon and location view.
 */
public class ZWaveNodeTypeEntry
{
	/** the generic device class, as the controller's node information gives it */
	public final String key;
	public final String name;
	public final ImageIcon icon;
	public final ZWaveLocationView locationView;

	/**
	 * @param image the icon's file in the driver's images
	 */
	public ZWaveNodeTypeEntry(UZW uzw, String key, String name, String image)
	{
		this.key = key;
		this.name = name;
		ImageIcon i = GUISystem.getImageIconFromResource(this, "images/" + image);
		this.icon = i == null ? GUISystem.nodeRspIcon : i;
		this.locationView = new ZWaveLocationView(name, uzw);
	}
}
