/*
 * Chooses the scene-profile panel for a node: climate-control devices get the thermostat layout,
 * MorningLinc or switched devices the on/off relay layout, and every other node the light layout
 * with on-level and ramp rate.
 */
package com.telrenix.dashboard;

import com.udi.insteon.client.InsteonOps;
import com.telrenix.device.model.UDNode;
import com.telrenix.upnp.UDProxyDevice;

public class SceneProfileFactory {
	public static SceneProfile create(UDProxyDevice dev, UDNode n, UDNode controller) {
		if(InsteonOps.isClimateControlDevice(n)) {
			return new SceneProfileClimate(dev,n,controller);
		} else if(InsteonOps.isMorningLinc(n) || InsteonOps.isSwitchedDevice(n)) {
			return new SceneProfileRelay(dev,n, controller);
		} else {
			return new SceneProfileLight(dev,n, controller);
		}
	}
}
