/*
 * Fills the scene properties view for a controller. It walks the scene folder's children and
 * filters them through displayDevice. For each remaining device it builds a SceneProfile relative
 * to the controller node. Each profile then gets the stored attributes for its address, or
 * defaults. Climate profiles are added first, then the rest, and the view is packed.
 */
package com.telrenix.dashboard;

import com.udi.insteon.client.InsteonOps;
import com.telrenix.dashboard.portlets.device.DeviceManager;
import com.telrenix.dashboard.portlets.device.ScenePropertiesBase;
import com.telrenix.dashboard.widgets.tree.DbSceneNode;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.tree.UDTreeNodeBase;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

@SuppressWarnings("serial")
public class InsteonSceneProperties extends ScenePropertiesBase {

	InsteonSceneProperties(UDProxyDevice device, UDTreeNodeBase node) {
		super(device, node);
	}
	
	private boolean displayDevice (UDNode d ) {
		if (d==null) return false;
		// A device is kept only if it is displayable and not an IO input, or if it is a KeypadLinc
		// button.
		if (!(DeviceManager.getDeviceDriver().isDisplayable(d) && !InsteonOps.isIOInput(d)) && 
				!InsteonOps.isKeypadLincButton(d)) return false;

		// When the controller is a scene node itself, every non-button device passes and
		// KeypadLinc buttons are hidden.
		if (!(controller instanceof DbSceneNode)) {
			if (InsteonOps.isKeypadLinc(d)) {
				// If the controller id has no device node, KeypadLinc devices are hidden.
				UDNode cn = device.getNode(controller.id);
				if (cn==null) return false;
				if (!InsteonOps.isKeypadLinc(cn) && InsteonOps.isKeypadLincButton(d)) return false;
				// A KeypadLinc button that shares the controller button's address is hidden.
				if (InsteonOps.isKeypadLincButton(cn) && InsteonOps.isKeypadLincButton(d) && cn.address.equals(d.address)) return false;
				if (InsteonOps.isKeypadLincButton(cn) && !InsteonOps.isKeypadLincV2(cn))
				{
					// With a non-V2 KeypadLinc button as controller, only groups other than "1"
					// are shown. This is a string equality test.
					if (!"1".equals(InsteonOps.getInsteonGroup(d.address)))
						return true;
					else
						return false;
				}
			}
		} else return !InsteonOps.isKeypadLincButton(d);

		return true;
	}

	@Override
	public void refresh() {
		
		// A scene-node controller is its own folder. Any other controller uses its parent tree
		// node as the folder.
		UDTreeNodeBase folder = controller instanceof DbSceneNode ? controller:(UDTreeNodeBase)controller.getParent();
		Hashtable<String, SceneProfileAttributes> attributes = SceneProfileAttributes.getSceneAttributes(UDControlPoint.firstDevice, folder.id, controller.id);

		UDNode cn = getControllerNode();
		Vector<SceneProfile> controlProfiles = new Vector<SceneProfile>();
		Enumeration<?> e = folder.children();
		while(e.hasMoreElements()) {
			UDTreeNodeBase target=(UDTreeNodeBase)e.nextElement();			
			UDNode n = UDControlPoint.firstDevice.getNode(target.id);
			// Ids with no device node give null, which displayDevice rejects.
			if (!displayDevice(n)) continue;
			
    		SceneProfile controllerProfile = SceneProfileFactory.create(this.device, n, cn);
    		if (controllerProfile!=null) controlProfiles.add(controllerProfile);
    		
    	}
		
		// climate devices first, then the rest
		for (int i = 0; i<2; ++i) {
			for(SceneProfile p : controlProfiles) {
				// Pass 0 keeps only climate profiles and pass 1 keeps only the others.
				if ((i==0 && !(p instanceof SceneProfileClimate)) || (i==1 && (p instanceof SceneProfileClimate)) ) continue;
				
				SceneProfileAttributes attr = attributes.get(p.getNodeAddress());
				// A device with no stored attributes gets defaults tagged with its own address.
				if (attr==null) {
					attr = new SceneProfileAttributes();
					attr.setDefaults();
					attr.node = p.getNodeAddress();									
				}
				p.setValues(attr);
				// The profile whose address equals the controller id is marked with the controller
				// color.
				p.setControllerColor(p.getNodeAddress().equals(controller.id));
				add(p);
				
			}
		}
    	this.pack();
	}
}
