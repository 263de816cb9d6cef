/*
 * Popup listing meter messages, one MessagePanel per message id, stacked vertically. init builds
 * the panels from the sorted list. The start, scheduled and stop callbacks update the shared list
 * and the panel for that id, so init must run first, or msgList is still null.
 */
package com.telrenix.dashboard.portlets.electricity.emeter;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.device.model.elec.EMeterMessage;
import com.telrenix.device.model.elec.EMeterMessageList;
import com.telrenix.device.model.elec.SEPEvent;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.util.Hashtable;

import javax.swing.BoxLayout;
import javax.swing.JComponent;

public class MessageGrid extends UDPopup {
	private EMeterMessageList msgList = null;
	private  Hashtable <Long, MessagePanel> msgPanels = new Hashtable <Long, MessagePanel> ();
	
	public MessageGrid(Frame owner) {
		super (owner, DbImages.getIcon("dialogBackground"), false, true);
		super.setBodyBorder(null);
	    super.setIcon(DbImages.getDialogIcon("messageSettings"));
	    super.setTitle(DbNLS.getString("SEP_MSG_LIST_TITLE"));
	    super.getBody().setLayout(new BoxLayout(super.getBody(), BoxLayout.Y_AXIS));
	    super.setPreferredSize(new Dimension(625, 525));
	    
	    // The body gets a fixed tall preferred size, whatever the number of panels it holds.
	    super.getBody().setPreferredSize( new Dimension(600, 1300 ));

	    // Only the cancel button is left, relabeled to close.
	    this.ok.setVisible(false);
	    this.cancel.setText(DbNLS.getString("CLOSE"));
	    
	}
	
	public void init(EMeterMessageList msgList){
		this.msgList = msgList;
		for ( SEPEvent e : msgList.getViewSorted() ) {
			EMeterMessage msg = (EMeterMessage)e;
			MessagePanel ui = new MessagePanel(msg);
			super.getBody().add(ui);
			ui.refresh();
			msgPanels.put(msg.id, ui);
		}
		super.pack();
	}

	public void onMessageStart(EMeterMessage message) {
		msgList.update(message);
		MessagePanel ui = msgPanels.get(message.id);
		// An id not yet listed gets a new panel appended at the bottom, and the view scrolls
		// toward it. onMessageStop adds nothing for an unknown id.
		if ( ui == null ) {
			ui = new MessagePanel (message);
			msgPanels.put(message.id, ui);
			super.getBody().add(ui);
			scrollToNewComponent( ui );
		}
		ui.onMessageStart(message);
	}
	
	public void onMessageScheduled(EMeterMessage message) {
		msgList.update(message);
		MessagePanel ui = msgPanels.get(message.id);
		if ( ui == null ) {
			ui = new MessagePanel (message);
			msgPanels.put(message.id, ui);
			super.getBody().add(ui);
			scrollToNewComponent( ui );
		}
		ui.onMessageScheduled(message);
	}

	public void onMessageStop(EMeterMessage message) {
		msgList.update(message);
		MessagePanel ui = msgPanels.get(message.id);
		if ( ui != null ) {
			ui.onMessageStop(message);
		}
	}

	public void scrollToNewComponent(JComponent component) {
		 Rectangle rect = component.getVisibleRect();
		 // Moves the requested rectangle 110 pixels below the component's visible part. A visible
		 // rect at y 0 asks the enclosing scroll pane to show y 110.
		 rect.y += 100+10;
		 component.scrollRectToVisible(rect);
	}
}
