/*
 * Popup menu with three entries, each opening the node selection popup limited to one kind of
 * node: devices, scenes or folders.
 */
package com.telrenix.dashboard.portlets.device;

import com.telrenix.dashboard.nodes.manager.UDNodesPopup;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.widgets.UDPopupMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class CurrentSelectionMenu extends  UDPopupMenu implements ActionListener {
    JMenuItem selectDevice = null;
    JMenuItem selectScene = null;
    JMenuItem selectFolder = null;
    public CurrentSelectionMenu() {
        super();
        // Each item gets a localized label and tooltip. This menu listens to all three and tells
        // them apart by event source.
        selectDevice = super.addItem(DbNLS.getString("SELECT_DEVICE"),DbNLS.getString("SELECT_DEVICE_TT"),"devicesRoot");
        selectDevice.addActionListener(this);
        selectScene = super.addItem(DbNLS.getString("SELECT_SCENE"),DbNLS.getString("SELECT_SCENE_TT"),"scenesRoot");
        selectScene.addActionListener(this);
        selectFolder = super.addItem(DbNLS.getString("SELECT_FOLDER"),DbNLS.getString("SELECT_FOLDER_TT"),"foldersRoot");
        selectFolder.addActionListener(this);
    }
    @Override
    public void actionPerformed(ActionEvent e) {
      if ( e.getSource() == selectDevice ) {
          UDNodesPopup.showPopup(UDNodesPopup.VIEW_TYPE_DEVICES_ONLY);
      }
      else if ( e.getSource() == selectScene ) {
          UDNodesPopup.showPopup(UDNodesPopup.VIEW_TYPE_SCENES_ONLY);

      }
      else if ( e.getSource() == selectFolder ) {
          UDNodesPopup.showPopup(UDNodesPopup.VIEW_TYPE_FOLDERS_ONLY);
      }
    }


}
