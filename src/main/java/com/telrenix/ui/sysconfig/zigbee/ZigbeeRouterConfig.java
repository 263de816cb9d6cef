/*
 * Singleton dialog that programs a USB-attached Zigbee router through TelegesisProtocolHandler,
 * using the keys, PAN ID and channels passed to getInstance. Pressing the ok button, relabelled
 * Configure Router, runs configureRouter on a background thread. That thread steps through open,
 * leave, factory reset, brand, keys, register writes and join, showing each step in the message
 * label. The button stays disabled while a run is in progress.
 */
package com.telrenix.ui.sysconfig.zigbee;

import com.telrenix.common.comm.telegesis.TelegesisProtocolHandler;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.dialog.UDDialog;
import com.telrenix.ui.widgets.UDLabel;

import java.awt.Dimension;

public class ZigbeeRouterConfig extends UDDialog {
	/**
	 * Written to registers 48 to 4B by configureRouter; the cluster ID goes to both 4B and 4C.
	 */
	public final static String UDI_BRAND_ROUTER_PROFILE_ID = "EF26";
	public final static String UDI_BRAND_ROUTER_DEVICE_ID = "FF26";
	public final static String UDI_BRAND_ROUTER_DEVICE_VERSION = "0001";
	public final static String UDI_BRAND_PLUGIN_ROUTER_CLUSTER_ID = "0001";
	private static ZigbeeRouterConfig _instance = null;
	
	private int channels = 65535;
	private String linkKey = null;
	private String networkKey = null;
	private String panID = null;
	
	private boolean isConfiguring = false;
	private UDLabel message;
	
	/**
	 * Creates the instance on the first call only; every call overwrites all four settings, so the
	 * next run uses the latest caller's values.
	 */
	public static ZigbeeRouterConfig getInstance(String linkKey, String networkKey, String panID, int channels) {
		if(_instance == null) {
			_instance = new ZigbeeRouterConfig();
		}
		_instance.setLinkKey(linkKey);
		_instance.setNetworkKey(networkKey);
		_instance.setChannels(channels);
		_instance.setPanID(panID);
		return _instance;
	}
	
	/**
	 * Size, labels and centring are set once, since the same instance is reused for every
	 * getInstance call.
	 */
	private ZigbeeRouterConfig() {
		super("Configure Zigbee Routers");
		super.setSize(new Dimension(300, 150));
		automaticDisposal = false;
		super.addKeyHandlers();
		message = new UDLabel("<html>" +
				"Please ensure the router is plugged into<br/>"+
				"one of your computer's USB ports and<br/>"+
				"then click on the Configure Router button" +
			"</html>",true);
		body.add(message);
		ok.setText("Configure Router");
		cancel.setText("Done");
		GUISystem.centerComponent(this, 0, 0);
	}
	
	/**
	 * The button is re-enabled after the run whatever configureRouter returns, since it catches
	 * exceptions itself.
	 */
	public void doOk() {
		new Thread() {
			public void run() {
				ok.setEnabled(false);
				configureRouter();
				ok.setEnabled(true);
			}
		}.start();
	}
	public int getChannels() {
		return channels;
	}


	public void setChannels(int channels) {
		this.channels = channels;
	}


	public String getLinkKey() {
		return linkKey;
	}


	public void setLinkKey(String linkKey) {
		this.linkKey = linkKey;
	}


	public String getNetworkKey() {
		return networkKey;
	}


	public void setNetworkKey(String networkKey) {
		this.networkKey = networkKey;
	}
	
	public void setVisible(boolean v) {
		super.setVisible(v);
		if(v) this.configure();
	}
	
	private void configure()
	{
		if(isConfiguring) return;
		isConfiguring = true;
	}
	private void setMessage(String msg){
		 message.setText(msg);
	}


	public String getPanID() {
		return panID;
	}


	public void setPanID(String panID) {
		this.panID = panID;
	}
	
	/**
	 * Returns false when the router cannot be opened or any step throws, and true otherwise, even
	 * if joining fails, which is shown only in the message. The handler is closed on each of these
	 * exit paths.
	 */
	private boolean configureRouter() {
		
		TelegesisProtocolHandler t = new TelegesisProtocolHandler();
	try {
		
		
		setMessage("Finding Zigbee Router");
		if(!t.open()) {
			setMessage("<html>Couldn't find Zigbee Router.<br/>Make sure it's plugged into a USB port<br/>on your computer");
			t.close();
			return false;
		}
		
		setMessage("Leaving network if any");
		// Leaves only when queryNetwork reports the router is already on a network.
		if(t.queryNetwork())
			t.leaveNetwork();
		
		setMessage("Factory resetting the router");
		t.factoryReset();
		
		setMessage("Setting UDI values");
		t.setUDIBrand();
		
		setMessage("Setting the channels");
		t.setChannelMask(65535);
		
		setMessage("Setting the Link Key");
		t.setLinkKey(getLinkKey());
		
		
		setMessage("Setting the Network Key");
		t.setNetworkKey(getNetworkKey());
		
		setMessage("Setting the PAN ID");
		t.setPANID(getPanID());
		
		setMessage("Setting router parameters");
		t.setRegister("0A", "0914", true);
		t.setRegister("10", "1000", true);
		t.setRegister("2D", "02D0", false);
		t.setRegister("2E", "801E", false);
		t.setRegister("2F", "00A0", false);
		t.setRegister("30", "8015", false);
		
		setMessage("Setting router Profile ID");
		t.setRegister("48", ZigbeeRouterConfig.UDI_BRAND_ROUTER_PROFILE_ID, false);
		t.setRegister("49", ZigbeeRouterConfig.UDI_BRAND_ROUTER_DEVICE_ID, false);
		t.setRegister("4A", ZigbeeRouterConfig.UDI_BRAND_ROUTER_DEVICE_VERSION, false);
		t.setRegister("4B", ZigbeeRouterConfig.UDI_BRAND_PLUGIN_ROUTER_CLUSTER_ID, false);
		t.setRegister("4C", ZigbeeRouterConfig.UDI_BRAND_PLUGIN_ROUTER_CLUSTER_ID, false);
		
		
		setMessage("Joining the network");
		if(t.joinNetwork()) {
			setMessage("Router configured successfully!");
		} else {
			setMessage("Could not configure the router");
		}
		
		
	} catch (Exception e) {
		t.close();
		return false;
	}
	t.close();
	return true;
	}
	
	@Override
	public boolean ok() {
		return true;
	}

}
