/*
 * Popup for ticking which folder-tree nodes to include, starting from a given selection. It builds
 * a FolderDeviceList over the folder tree root from UDNodesManager, puts it in a scroll pane, and
 * listens to its own popup events. ok commits any open cell edit so the last click reaches the
 * node marks, cancel clears all marks, and callers read the result through getSelectedNodes.
 */
package com.telrenix.dashboard.nodes.manager;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.dashboard.widgets.UDPopupListener;
import com.telrenix.dashboard.widgets.UDScrollPane;
import com.telrenix.dashboard.widgets.tree.SelectedDeviceListNodes;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

@SuppressWarnings("serial")
public class FolderDeviceListDialog extends UDPopup implements UDPopupListener {
    private FolderDeviceList fl = null;
    private FolderListListener sl = null;
    
    /**
     * Every handler is empty, so registering it on the model and list triggers no action.
     */
    private class FolderListListener implements TableModelListener, MouseListener {
    	public void tableChanged ( TableModelEvent tme ) {
    	}

		public void mouseClicked(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}

		public void mousePressed(MouseEvent e) {
		}

		public void mouseReleased(MouseEvent e) {
		}
		
    }

	public FolderDeviceListDialog (Frame parent, final String title, final SelectedDeviceListNodes selectedNodes) {
		super (parent, DbImages.menuBackground, false);
    	this.setIcon(DbImages.getDialogIcon("filter"));
    	super.setTitle (String.format("%s : %s",DbNLS.getString("MANAGE_FOLDER_DEVICES"),title) );
		
		sl = new FolderListListener ();
        fl = new FolderDeviceList(sl, UDNodesManager.getFoldersTree().getRootNode(), selectedNodes );
        fl.getModel().addTableModelListener(sl);
        
        fl.setAutoscrolls (true);
        fl.setPreferredScrollableViewportSize( new Dimension (400, 175));
        this.getBody().setPreferredSize ( new Dimension (500, 250));
        this.getBody().setLayout ( new BorderLayout ( ));
        UDScrollPane sp = new UDScrollPane( fl);
        sp.addVerticalScrollBar();
        this.add( sp, BorderLayout.CENTER);
        addPopupListener(this);
        this.pack ();
	}

	@Override
	public void ok() {
    	// Stopping the editor writes a box still being edited through setValueAt before the
    	// selection is read.
    	if ( fl.getCellEditor() != null )
    		fl.getCellEditor().stopCellEditing();
	}

	@Override
	public void cancel() {
		fl.clear();
	}

	@Override
	public  String getHelpId() {
		  return ("MANAGE_FOLDERS");
	}
	
	public SelectedDeviceListNodes getSelectedNodes(){
		return fl.getSelectedNodes();
	}

}
