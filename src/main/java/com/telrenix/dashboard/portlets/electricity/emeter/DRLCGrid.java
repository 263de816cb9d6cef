/*
 * Lists DRLC events as a vertical stack of DRLCPanel rows in a popup that has only a close button.
 * init fills it from a fetched list in view order and keeps each panel in a table keyed by event
 * id. The event callbacks update the shared list, find the matching panel by id and forward the
 * event to it. A start or scheduled event with an unknown id appends a new panel and scrolls to
 * it, while a stop with an unknown id only updates the list.
 */
package com.telrenix.dashboard.portlets.electricity.emeter;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.device.model.elec.EMeterDRLC;
import com.telrenix.device.model.elec.EMeterDRLCList;
import com.telrenix.device.model.elec.SEPEvent;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.BoxLayout;
import javax.swing.JComponent;

@SuppressWarnings("serial")
public class DRLCGrid extends UDPopup {
	private EMeterDRLCList drlcList = null;
	private Hashtable<Long, DRLCPanel> drlcPanels = new  Hashtable<Long, DRLCPanel>();
	
	public DRLCGrid(Frame parentFrame) {		
		super(parentFrame, DbImages.getIcon("dialogBackground"), false, true);
		setBodyBorder(null);
		super.setIcon(DbImages.getDialogIcon("drlcSettings"));
		super.setTitle(DbNLS.getString("SEP_DRLC_LIST_TITLE"));
		super.getBody().setLayout(new BoxLayout(super.getBody(), BoxLayout.Y_AXIS));
		super.setPreferredSize(new Dimension(600,525));
		super.getBody().setPreferredSize(new Dimension(575,1300));
		super.ok.setVisible(false);
		super.cancel.setText(DbNLS.getString("CLOSE"));
	}
	
	/**
	 * Must run before any event callback, since every callback calls update on drlcList. Each
	 * panel is refreshed once here, right after it is added.
	 */
	public void init(EMeterDRLCList drlcList) {
		this.drlcList = drlcList;
		ArrayList<SEPEvent> drlcs = this.drlcList.getViewSorted();
		
		for(SEPEvent it: drlcs) {
			EMeterDRLC drlc = (EMeterDRLC)it;
			DRLCPanel panel = new DRLCPanel(drlc);
			super.getBody().add(panel);
			panel.refresh();
			drlcPanels.put(drlc.id, panel);
		}
		pack();
	}
	
	public void onDRLCStart(EMeterDRLC drlc) {	
		
		drlcList.update(drlc);
		
		DRLCPanel drlcPanel = drlcPanels.get(drlc.id);
		
		if(drlcPanel == null) {
			drlcPanel = new DRLCPanel(drlc);
			drlcPanels.put(drlc.id, drlcPanel); 
			super.getBody().add(drlcPanel);
			scrollToNewComponent(drlcPanel) ;
		}
		
		drlcPanel.onDRLCStart(drlc);
	}
	
	public void onDRLCScheduled(EMeterDRLC drlc) {	
		drlcList.update(drlc);
		
		DRLCPanel drlcPanel = drlcPanels.get(drlc.id);
		
		if(drlcPanel == null) {
			drlcPanel = new DRLCPanel(drlc);
			drlcPanels.put(drlc.id, drlcPanel); 
			super.getBody().add(drlcPanel);
			scrollToNewComponent(drlcPanel) ;
		}
		
		drlcPanel.onDRLCScheduled(drlc);
	}
	
	public void onDRLCStop(EMeterDRLC drlc) {	
		drlcList.update(drlc);
		DRLCPanel drlcPanel = drlcPanels.get(drlc.id);
		
		if(drlcPanel == null) {
			return;
		}
			
		drlcPanel.onDRLCStop(drlc);
	}
	
	
	
	public void scrollToNewComponent(JComponent newGroupComponent) {	
		Rectangle r = newGroupComponent.getVisibleRect();
		// Moves the new panel's visible rectangle 110 px down before asking its ancestors to
		// scroll it into view; for example, a rectangle at y 0 becomes y 110.
		int offset = 110 + r.y;
		r.y = offset;
		newGroupComponent.scrollRectToVisible(r);
	}
}
