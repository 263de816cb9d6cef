/*
 * Panel that shows one meter message: its status, start time, duration, criticality and text, plus
 * a confirm button. onMessageStart fills the labels from the message and enables the button only
 * for an active, unscheduled, unconfirmed message that requires confirmation. onMessageScheduled
 * takes the same path. onMessageStop disables the button and, in summary mode, clears every field.
 * The msg field is shared by setStatus and the button's listener, so confirmation always goes out
 * for whichever message was set last. The constructor only creates and styles the widgets; it adds
 * none of them to the panel.
 */
package com.telrenix.dashboard.portlets.electricity.emeter;

import com.telrenix.dashboard.config.ConfigUtil;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDLabel;
import com.telrenix.dashboard.widgets.UDTextArea;
import com.telrenix.device.model.elec.EMeterMessage;
import com.telrenix.device.model.elec.SEPServiceProcessor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class MessageUI extends JPanel{
	
	/**
	 * The message currently shown. It stays null until the first event, and setStatus then shows
	 * an empty status.
	 */
	protected EMeterMessage msg =null;
	protected UDLabel status, startTime, duration, criticality;
	protected UDTextArea messageText;
	protected UDButton confirm;
	private boolean isSummary;

	public MessageUI(boolean isSummary) {
		this.isSummary = isSummary;
		this.status = new UDLabel();
		this.status.setForeground(DbUI.VALUE_FOREGROUND);
				
		this.criticality = new UDLabel();
		this.criticality.setForeground(DbUI.VALUE_FOREGROUND);
		
		this.startTime = new UDLabel();
		this.startTime.setForeground(DbUI.VALUE_FOREGROUND);
		this.duration = new UDLabel();
		this.duration.setForeground(DbUI.VALUE_FOREGROUND);
		this.messageText = new UDTextArea(2,1);
		this.messageText.setForeground(DbUI.VALUE_FOREGROUND);
		this.messageText.setOpaque(false);
		this.messageText.setLineWrap(true);
		this.messageText.setEditable(false);
		this.confirm = UDButton.createOKButton(DbNLS.getString("SEP_CONFIRM_MESSAGE"));
		// The button stays disabled until onMessageStart finds a message that can be confirmed.
		confirm.setEnabled(false);
		this.confirm.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent arg0) {
				MessageUI.this.sendConfirmation();
				
			}
		});
	}
	
	protected void setStatus(){
		if (this.msg == null){
			status.setText("");
			return;
		}
			
	
		// The status reads "state / status". An active message shows msg.status only when it needs
		// confirmation; otherwise a blank follows the slash. A blank message shows nothing.
		if (this.msg.isActive()){
			if (this.msg.requiresConfirmation){
				this.status.setText(String.format("%s / %s", SEPUtil.getEventState(this.msg.getEventState()), this.msg.status));
			}else{
				this.status.setText(String.format("%s / %s", SEPUtil.getEventState(this.msg.getEventState()), " "));
			}
		}else if (this.msg.isBlank()){
			this.status.setText("");			
		}else{
			this.status.setText(String.format("%s / %s", SEPUtil.getEventState(this.msg.getEventState()), this.msg.status));
		}
	}

	protected  void setDuration() {
		SEPUtil.setDuration(this.msg, this.duration);		
	}

	/**
	 * Nothing is sent when no device is configured. The service call runs on a new thread so the
	 * Swing event thread is not held while it waits.
	 */
	protected void sendConfirmation() {
		if (ConfigUtil.getDevice() == null)
			return;
		
		new Thread(){
			public void run(){
				SEPServiceProcessor.getInstance().sendSEMessageConfirmation(MessageUI.this.msg.id);
			}
		}.start();
	}

	public void init() {
	
	}

	public  void onMessageStart(EMeterMessage message) {
		this.msg = message;
		setStatus();
		this.startTime.setText(SEPUtil.getTimeString(this.msg.startTime));
		setDuration();
		this.criticality.setText(this.msg.priority);
		// Trace: active, not scheduled, not confirmed and requiring confirmation gives an enabled
		// button. Any other combination disables it.
		if (this.msg.isActive() && !this.msg.isScheduled()){
			if (!this.msg.isConfirmed() && this.msg.requiresConfirmation){
				if (this.msg.requiresConfirmation)
					confirm.setEnabled(true);
			}else{
				confirm.setEnabled(false);
			}
		}else{
			confirm.setEnabled(false);
		}
		this.messageText.setText(this.msg.message);

	}
	
	

	public void onMessageScheduled(EMeterMessage message) {
		// Because onMessageStart checks isScheduled, a scheduled message gets its fields filled
		// but leaves the button disabled.
		onMessageStart(message);
	
	}

	public void onMessageStop(EMeterMessage msg) {
		this.msg = msg;
		setStatus();
		confirm.setEnabled(false);
		
		// In summary mode the text that setStatus just set is overwritten with null, leaving the
		// panel empty after a stop.
		if (isSummary){
			status.setText(null);
			duration.setText(null);
			startTime.setText(null);
			criticality.setText(null);
			messageText.setText(null);
		}
	
	}
	
	

}
