/*
 * Base panel for scene nodes that gives them the scene icon and a configuration menu with
 * scene-specific tooltips for remove and rename.
 */
package com.telrenix.dashboard.portlets.device;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;

import java.awt.Frame;

abstract public class ScenePanel
	extends DevicePanel {
	
	public ScenePanel(Frame app, UDNode node) {
		super(app, node, true);
		
		super.setIcon(DbImages.scenes);
	}
	
	public DeviceConfigMenu getDeviceConfigMenu() {
		DeviceConfigMenu dcm = new DeviceConfigMenu(this, false);
		dcm.getRemoveItem().setToolTipText(DbNLS.getString("REMOVE_SCENE_TT"));
		dcm.getRenameItem().setToolTipText(DbNLS.getString("RENAME_SCENE_TT"));
		return dcm;
	}
	

	/**
	 * Does nothing, so control updates never change a scene panel.
	 */
	public void update(UDControl command, Object data) {
		
	}
	
	/**
	 * Always returns null, so a scene panel has no device properties panel.
	 */
	public DevicePropertiesPanelBase getPropertiesPanel(boolean refreshStatus) {
		return null;
	}
}
