/*
 * Holds one node's scene settings as strings and loads every node's settings for a scene from the
 * device. getSceneAttributes sends a G_SP request, unwraps a SOAP envelope if one is present, and
 * turns each SP element into an instance keyed by its node address.
 */
package com.telrenix.dashboard;

import com.nanoxml.XMLElement;
import com.telrenix.device.model.UDGroup;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;

public class SceneProfileAttributes {
	public String node = null;
	public String onLevel = null;
	public String rampRate = null;
	public String fanState = null;
	
	public String thermostatMode = null;
	public String heatSetpoint = null;
	public String coolSetpoint = null;
		
	public String scene = null;
	public String controllerNode = null;
	
	/**
	 * Zeroes the numeric settings but leaves node, scene and controllerNode unchanged.
	 */
	public void setDefaults() {
		onLevel = "0";
		rampRate = "0";
		fanState = "0";
		thermostatMode = "0";
		heatSetpoint = "0";
		coolSetpoint = "0";
	}

	public static Hashtable<String, SceneProfileAttributes> getSceneAttributes(UDProxyDevice dev, String group, String controllerId) {
		UDGroup g = UDControlPoint.groups.get(group);
		Hashtable<String, SceneProfileAttributes> sceneAttr = new Hashtable<String, SceneProfileAttributes>();
		if (g != null) {
			// When controllerId equals the group, "none" is sent to ask for the scene's own profiles rather
			// than a controller's.
			Object o = dev.sendDeviceSpecific("G_SP", group.equals(controllerId) ? "none":controllerId, group, '\0', null);
					
			// An unknown group or a null reply gives an empty table, never null.
			if (o == null) {
				return sceneAttr;
			}
			
			StringReader aStringReader = new StringReader((String)o);
			XMLElement theDocument = new XMLElement();
			
			try
			{
				theDocument.parseFromReader(aStringReader);
				
				// Inside an envelope, the first child is the body, and the body's first child
				// holds the SP elements.
				if (theDocument.getTagName().equals("s:Envelope")) {
					XMLElement body = theDocument.getChildren().elementAt(0);
					theDocument = body.getChildren().elementAt(0);
				}
				
				for (Enumeration<?> e = theDocument.getChildren().elements(); e.hasMoreElements(); ) {
					XMLElement profile = (XMLElement)e.nextElement(); // each profile
					if (profile.getTagName().equals("SP")) {

						SceneProfileAttributes attr = new SceneProfileAttributes();

						// Unknown child tags are ignored, and settings missing from the reply stay
						// null.
						for (Enumeration<?> e2 = profile.getChildren().elements(); e2.hasMoreElements(); ) {
							XMLElement dt = (XMLElement)e2.nextElement(); // each attribute
							if(dt.getTagName().equals("node")) {
								attr.node = dt.getContents();
							} else if(dt.getTagName().equals("OL")) {
								attr.onLevel = dt.getContents();
							} else if(dt.getTagName().equals("RR")) {
								attr.rampRate = dt.getContents();
							} else if(dt.getTagName().equals("CLIFS")) {
								attr.fanState = dt.getContents();
							} else if(dt.getTagName().equals("CLIMD")) {
								attr.thermostatMode = dt.getContents();
							} else if(dt.getTagName().equals("CLISPH")) {
								attr.heatSetpoint = dt.getContents();
							} else if(dt.getTagName().equals("CLISPC")) {
								attr.coolSetpoint = dt.getContents();
							}
						}
						attr.scene = group;
						attr.controllerNode = group.equals(controllerId) ? "none":controllerId;
						
						// A later SP for the same node replaces the earlier one. An SP without a
						// node child makes put throw, which ends parsing and returns the profiles
						// gathered so far.
						sceneAttr.put(attr.node, attr);
					}
				}

				return sceneAttr;
			} catch (Exception e) {
			}
		}
		
		return sceneAttr;
	}
}
