/*
 * Base popup for scene properties that holds the device and the tree node for the scene's
 * controller. Subclasses build the body through refresh and find the controller's node through
 * getControllerNode. The body is laid out vertically, so components added later stack from top to
 * bottom.
 */
package com.telrenix.dashboard.portlets.device;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.dashboard.widgets.tree.DbSceneNode;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.tree.UDTreeNodeBase;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import javax.swing.BoxLayout;

public abstract class ScenePropertiesBase extends UDPopup {
	protected UDProxyDevice device;
	protected UDTreeNodeBase controller;

	
    abstract public void refresh();
    

	
	/**
	 * The controller must not be null, since its name is read for the title before the fields are
	 * set. The popup is created with false and true flags on the shared window and dialog
	 * background.
	 */
	public ScenePropertiesBase(UDProxyDevice device, UDTreeNodeBase controller) {
		super(
			DbUI.getWindow(),
			DbImages.dialogBackground, false, true);

		super.setIcon(DbImages.settingsSmall);
		super.setTitle( DbNLS.getString("SCENE_PROPERTIES") + ": " + 
				controller.name);
		
		// The BoxLayout is bound to the body panel itself, which the layout requires, so the body
		// must not be replaced afterwards.
		this.getBody().setLayout(new BoxLayout(this.getBody(), BoxLayout.Y_AXIS));
		
		super.setBodyBorder();
		
		this.device = device;
		this.controller = controller;
		
	}
	
	/**
	 * Scene nodes resolve through the shared groups table by id, everything else through the
	 * device. The lookup may give null if the id is absent.
	 */
	public UDNode getControllerNode () {
		if (controller instanceof DbSceneNode) {
			return UDControlPoint.groups.get( controller.id);
		}
		return device.getNode(controller.id) ;
	}
}
