package com.telrenix.dashboard;

import com.udi.insteon.client.InsteonOps;
import com.telrenix.dashboard.portlets.device.DeviceConfigMenu;
import com.telrenix.dashboard.portlets.device.DevicePropertiesPanelBase;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.tree.UDTreeNodeBase;

import java.awt.Frame;

import javax.swing.JPanel;

/**
 * Panel for one non-primary node, placed in the parent panel's sub-panel container.
 */
public class InsteonDeviceSubPanel extends InsteonDevicePanel {

    
    public InsteonDeviceSubPanel(Frame frame, UDNode node, boolean visible) {
        super (frame, node, visible, hasOps (node));
        border.setTitleFont(DbUI.UD_FONT_TITLE_SMALL);
    }
  
    /**
     * Only irrigation nodes and IOLinc nodes that are not sensors get op buttons. A null node gets
     * none.
     */
    private static boolean hasOps (UDNode node) {
        if (node == null) {
            return false;
        }

        // Show OPS for IOLinc sub-nodes that control devices 
        // and not show OPS for IOLinc sub-nodes that are sensors
        if (InsteonOps.isIrrigationDevice (node) || 
                (InsteonOps.isIOLinc (node) && !InsteonOps.isIOLincSensor (node))) {
            return true;
        }

        return false;
    }
  
    @Override
    public DevicePropertiesPanelBase getPropertiesPanel(boolean recursive) {
        //all sub-panel properties are set from the main panel
        return null;
    }
   
    @Override
    public JPanel getSubPanels () {
        //no sub-panels for the sub-panel
        return null;
    }

    @Override
    public  DeviceConfigMenu getDeviceConfigMenu () {
        // Remove, Query and Disable are hidden for sub-nodes; every other item comes from the
        // inherited menu.
        DeviceConfigMenu menu = super.getDeviceConfigMenu();
        menu.getRemoveItem().setVisible(false);
        menu.getQueryItem().setVisible(false);
        menu.getDisableItem().setVisible(false);
        return menu;
    }
    
    @Override
    public void onFolderChanged (UDTreeNodeBase newPath) {
        //device is in separate folders in the tree
        clearPath(); 
    }
    
    /**
     * The path is always cleared, the same as on a folder change.
     */
    @Override
    public void setPath () {
        clearPath();
    }

}
