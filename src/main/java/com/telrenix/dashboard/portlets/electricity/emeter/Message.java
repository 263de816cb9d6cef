/*
 * Summary panel for the current meter message, with a button that fetches the full message list
 * from SEPRESTProcessor and opens it in a modal MessageGrid. Message callbacks update this panel
 * through MessageUI. They are also forwarded to the grid while this panel holds it.
 */
package com.telrenix.dashboard.portlets.electricity.emeter;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDBorder;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDFixedLayout;
import com.telrenix.device.model.elec.EMeterMessage;
import com.telrenix.device.model.elec.EMeterMessageList;
import com.telrenix.device.model.elec.SEPRESTProcessor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JLabel;

public class Message extends MessageUI {

	UDButton list = null;
	MessageGrid grid = null;
	
	public Message(boolean isSummary) {
		super(isSummary);
		
		super.setOpaque(false);
		
		UDFixedLayout fx = new UDFixedLayout(this);

		// line 1
		fx.setHeight(2);
		fx.nextLine(this);
		fx.setHeight(15);
		fx.add(new JLabel(DbNLS.getString("SEP_STATUS_TITLE")),65);
		fx.add(status, 175);
		fx.add(new JLabel(DbNLS.getString("SEP_PRIORITY")),65);
		fx.add(criticality, 100);
		
		fx.nextLine(this);
		fx.add(new JLabel(DbNLS.getString("SEP_START_TIME")),65);
		fx.add(startTime, 175);
		fx.add(new JLabel(DbNLS.getString("SEP_DURATION")),65);
		fx.add(duration, 100);

		fx.nextLine(this);
		fx.add(new JLabel(DbNLS.getString("SEP_MESSAGE")),65);
		fx.setHeight(35);

		fx.add(messageText, 485);

		fx.nextLine(this);
		fx.setHeight(45);
		list = new UDButton(DbNLS.getString("SEP_MSG_LIST"), DbNLS.getString("SEP_MSG_LIST_TT"),"list");
		list.addActionListener( new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				// The grid is created before the fetch and dropped once showAt returns. Only in
				// that span does the field hold a value, so callbacks arriving then are forwarded
				// to the open list.
				grid = new MessageGrid(DbUI.getWindow());
				DbUI.setHourGlass(list, true);
				// Shows an hourglass while the list is fetched; none opens when it can't be.
				EMeterMessageList mList = SEPRESTProcessor.getMessageList();
				if(mList == null) {
					DbUI.setHourGlass(list, false);
					grid = null;
					return;
				}
				grid.init(mList);
				DbUI.setHourGlass(list, false);
				grid.setModal(true);
				grid.showAt(list);
				grid = null;
			}
			
		});
		
		fx.add(list,75);
		
		fx.add(Box.createHorizontalStrut(50),50);
		fx.add(confirm, 75);
		
		setBorder(UDBorder.getDefaultTitledBorder(DbNLS.getString("SEP_MESSAGES_TITLE")));
		
	}

	@Override
	public void init(){
	}
	
	@Override
	public void onMessageStart(EMeterMessage message) {
		
		// Only an active message that is not merely scheduled is shown; any other start clears the
		// panel by passing null.
		if ( message.isActive() && !message.isScheduled() ) {
			super.onMessageStart(message);
		} else {
			super.onMessageStop(null);
		}

		if ( grid != null ) {
			grid.onMessageStart(message);
		}
	}
	@Override
	public void onMessageScheduled(EMeterMessage message) {
		// A scheduled message clears the panel only if its id matches the message shown now.
		if ( msg!=null && message.id == msg.id ) {
			super.onMessageStop(null);
		}
		if ( grid != null ) {
			grid.onMessageScheduled(message);
		}
	}
	
	@Override
	public void onMessageStop(EMeterMessage message) {
		if ( grid != null && message != null ) {
			grid.onMessageStop(message);
		}
		// A null message clears the panel without checking ids. The grid call above is made only
		// for a non-null message, since it uses the message.
		if ( message == null ) {
			super.onMessageStop(message);
			return;
		}

		// A stop for any other message leaves the shown one in place.
		if ( msg!=null && message.id == msg.id ) {
			super.onMessageStop(message);
		}
	}
}
