/*
 * Shows one scene member as a row: the node name, an on-level widget and a ramp-rate widget.
 * setValues fills both widgets from stored attributes. widgetChanged checks an on-level edit
 * against the kind of device, and when it rejects the edit it shows an error popup and restores
 * the old value. An accepted level, or any ramp-rate edit, is sent on a new thread to this node
 * together with the scene's controller address.
 */
package com.telrenix.dashboard;

import com.udi.insteon.client.InsteonNLS;
import com.udi.insteon.client.InsteonOps;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.MessagePopup;
import com.telrenix.dashboard.widgets.UDLabel;
import com.telrenix.dashboard.widgets.UDWidget;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.GridLayout;

public class SceneProfileLight extends SceneProfile {
	private InsteonOnLevelWidget onLevel = null;
	private InsteonRampRateWidget rampRate = null;
	private UDLabel label = null;
	public boolean isUsed = false;
	private boolean isRelay = false;
	private boolean isButton = false;
	private boolean isKPLLoad = false;


	public SceneProfileLight(final UDProxyDevice device, UDNode n, UDNode controller) {
		super(device, n, controller);
		setLayout(new GridLayout(1,3));
		label = new UDLabel();

		add(label);

		onLevel = new InsteonOnLevelWidget();
        add(onLevel.getComponent());
        onLevel.addWidgetChangeListener(this);

        rampRate = new InsteonRampRateWidget();
        add(rampRate.getComponent());
        rampRate.addWidgetChangeListener(this);



        // These flags drive validation and sending: relays and keypad buttons get a disabled ramp
        // rate, and isKPLLoad marks a keypad's primary node, which gets the keypad-specific checks
        // in widgetChanged.
        isRelay=n!=null && InsteonOps.isSwitchedDevice(n);
        isButton = n!=null && InsteonOps.isKeypadLincButton(n);
        isKPLLoad = n!= null && InsteonOps.isKeypadLinc(n) && n.isDevicePrimaryNode();
        label.setText(n.name);
        rampRate.setEnabled(!isRelay && !isButton);
	}

	@Override
	public void setValues(SceneProfileAttributes att) {
		UDNode curNode = null;

		if(att.node!=null) {
			curNode = UDControlPoint.firstDevice.getNode(att.node);
			onLevel.setValue(att.onLevel,curNode);
			rampRate.setValue(att.rampRate,curNode);
		}
	}

	@Override
	public void widgetChanged(UDWidget w) {
		final UDProxyDevice fdev = getDevice();
		final String faddr = node.address;

		if(w==onLevel) {
			String val = (String) onLevel.getValue();
			// On a keypad's primary node, 0 is rejected only on a button conflict, and a level
			// other than 0 or 255 is rejected only for relays; a dimming keypad load accepts any
			// level.
			if (isKPLLoad) {
				if (val.equals("0")) {
					//Turning the load off is rejected when it conflicts with a mutually exclusive keypad button.
					boolean mutexProblem = false;
					if(!(controller instanceof UDGroup)) {
						UDNode cnode = controller;
						if(cnode != null && InsteonOps.isKeypadLincButton(cnode)) {
							char cbtn = cnode.type.charAt(2);
							// A conflict exists only when the controller is a keypad button on the
							// same Insteon address as this load, and it is either a keypad relay
							// or its type character is below '6'.
							if (InsteonOps.getInsteonAddress(faddr, false).equals (InsteonOps.getInsteonAddress (cnode.address, false))
									&& (InsteonOps.isKeypadLincRelay(cnode) || cbtn < '6')) {
								mutexProblem = true;
							}
						}
					}
					if (mutexProblem) {
						MessagePopup.showError(DbUI.getWindow(),InsteonNLS.getMutexNotSupportedMessage (isRelay), true);
						// Restores the level shown before the edit; the return then skips sending
						// anything.
						onLevel.setValue(Integer.toString(onLevel.getOldValue()), null);
						return;
					}
				}
				else if (!val.equals("255") && isRelay) { //set onlevel for relay not just off/on but 20-100%
					MessagePopup.showError(DbUI.getWindow(),DbNLS.getString("NO_ONLEVEL_FOR_RELAYS"), true);
					onLevel.setValue(Integer.toString(onLevel.getOldValue()), null);
					return;
				}
			}
			else if ((isRelay || isButton) && !val.equals("255") && !val.equals("0")) { //set onlevel for relay not just off/on but 20-100%
				MessagePopup.showError(DbUI.getWindow(),DbNLS.getString("NO_ONLEVEL_FOR_RELAYS"), true);
				onLevel.setValue(Integer.toString(onLevel.getOldValue()), null);
				return;
			}

			final String fcmd;
			final String faction;
			// Level 0 becomes DOF with no argument, and any other level becomes DON with the level
			// as its argument, so 128 becomes DON "128".
			if(val.equals("0")) {
				fcmd = "DOF";
				faction = null;
			} else {
				fcmd ="DON";
				faction = val;
			}

			Thread t = new Thread() {
				@Override
				public void run() {
					if(!faddr.equals("Global")) {
						// Keypad buttons skip the DON/DOF request and get only the S_OL_SP
						// on-level setting; other nodes get both.
						if (!isButton) {
							fdev.submitRequest(fcmd, faction, faddr);
						}
						fdev.sendDeviceSpecific("S_OL_SP", faddr, controller.address, '\1', new StringBuffer(Integer.toString(onLevel.getIntValue())));
					}
				}
			};
			t.start();
			return;
		}

		// Any widget other than onLevel reaches this point, so the change is treated as a
		// ramp-rate edit.
		final String frfcmd = "S_RR_SP";

		Thread t = new Thread() {

			@Override
			public void run() {
				if(!faddr.equals("Global")) {
					fdev.sendDeviceSpecific(frfcmd, faddr, controller.address, '\1', new StringBuffer((String) rampRate.getValue()));
				}
			}
		};

		t.start();

	}

	@Override
	public void setControllerColor(boolean inScene) {
		if(label!=null) {
			// The suffix below is added at most once, and passing false only restores the title
			// colour without removing it.
			label.setForeground(inScene?DbUI.CONTROLLER_IN_SCENE_COLOR:DbUI.DEVICE_TITLE_FOREGROUND);
			if(inScene) {
				if(!label.getText().endsWith(" [Applied Locally]")) {
					label.setText(label.getText()+" [Applied Locally]");
				}
			}
		}
	}
}
