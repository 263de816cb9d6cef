/*
 * Abstract transparent panel for one node's settings within a scene. It holds the device, the node
 * and a controller node for subclasses that fill it from SceneProfileAttributes and react to
 * widget changes.
 */
package com.telrenix.dashboard;

import com.telrenix.dashboard.widgets.UDWidget;
import com.telrenix.dashboard.widgets.WidgetChangeListener;
import com.telrenix.device.model.UDNode;
import com.telrenix.upnp.UDProxyDevice;

import javax.swing.JPanel;

public abstract class SceneProfile extends JPanel implements WidgetChangeListener {
	private static final long serialVersionUID = 6731597753794654693L;
	protected UDProxyDevice device = null;
	protected UDNode node = null;
	protected UDNode controller = null;
	/**
	 * Starts false, and this class never sets it.
	 */
	public boolean isUsed = false;
	
	public SceneProfile(UDProxyDevice dev, UDNode node, UDNode controller) {
		super();
		device = dev;
		this.node = node;
		this.controller = controller;
		super.setOpaque(false);
	}
	
	abstract public void setValues(SceneProfileAttributes attr);
	abstract public void widgetChanged(UDWidget arg0);
	abstract public void setControllerColor(boolean state);
	
	/**
	 * Needs a non-null node.
	 */
	public String getNodeAddress() {
		return node.address;
	}
	
	public UDProxyDevice getDevice() {
		return device;
	}
}
