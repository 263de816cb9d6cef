/*
 * Shows one meter message in the MessageGrid list, laying out the status, priority, time,
 * duration, text and confirm widgets from MessageUI in four rows. refresh replays onMessageStart
 * for the stored message to fill those fields.
 */
package com.telrenix.dashboard.portlets.electricity.emeter;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.widgets.UDBorder;
import com.telrenix.dashboard.widgets.UDFixedLayout;
import com.telrenix.device.model.elec.EMeterMessage;

import java.awt.Dimension;

import javax.swing.JLabel;

public class MessagePanel extends MessageUI {

	public MessagePanel(EMeterMessage msg) {
		super(false);
		// The message must be stored before the border is made at the end, whose title is the
		// message id.
		this.msg = msg;
		
		
		super.setOpaque(false);
		
		UDFixedLayout fx = new UDFixedLayout(this);

		fx.setHeight(2);
		fx.nextLine(this);
		fx.setHeight(15);
		
		// line 1	
		fx.add(new JLabel(DbNLS.getString("SEP_STATUS_TITLE")),65);
		fx.add(status, 175);
		fx.add(new JLabel(DbNLS.getString("SEP_PRIORITY")),65);
		fx.add(criticality, 100);
		
		fx.nextLine(this);
		fx.add(new JLabel(DbNLS.getString("SEP_START_TIME")),65);
		fx.add(startTime, 175);
		fx.add(new JLabel(DbNLS.getString("SEP_DURATION")),65);
		fx.add(duration, 100);

		fx.setHeight(35);
		fx.nextLine(this);
		fx.add(new JLabel(DbNLS.getString("SEP_MESSAGE")),65);
		fx.add(messageText, 485);

		fx.setHeight(30);
		fx.nextLine(this);
		
		confirm.putTextOnRight();
		fx.add(confirm, 75);
		
		
		// The minimum and maximum sizes hold each panel between 142 and 150 pixels high in the
		// grid's vertical stack.
		super.setMinimumSize(new Dimension( 650, 142));
		super.setMaximumSize(new Dimension( 650, 150));
		setBorder(UDBorder.getDefaultTitledBorder(Long.toString(this.msg.id)));
		
	}

	public void refresh() {
		super.onMessageStart(msg);
	}
}
