/*
 * Base panel for a demand-response event. It creates the status, criticality, start time and
 * duration labels and the opt-in and opt-out buttons, and keeps them in step with the current
 * EMeterDRLC. Start, scheduled and stop callbacks replace the stored event, then refresh the
 * status text and button states. A VisualNotification on the status label runs from an active
 * start until the stop.
 */
package com.telrenix.dashboard.portlets.electricity.emeter;

import com.telrenix.dashboard.portlets.electricity.VisualNotification;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDLabel;
import com.telrenix.device.model.elec.EMeterDRLC;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public class DRLCUI extends JPanel  {

	protected UDLabel status;
	protected UDLabel startTime;
	protected UDLabel duration;
	protected UDLabel criticality;
	
	protected UDButton optIn;
	protected UDButton optOut;

	protected EMeterDRLC drlc;
	protected VisualNotification statusNotification = null;
	
	public DRLCUI () {
		this.status = new UDLabel();
		this.status.setForeground(DbUI.VALUE_FOREGROUND);

		this.criticality = new UDLabel();
		this.criticality.setForeground(DbUI.VALUE_FOREGROUND);

		this.startTime = new UDLabel();
		this.startTime.setForeground(DbUI.VALUE_FOREGROUND);

		this.duration = new UDLabel();
		this.duration.setForeground(DbUI.VALUE_FOREGROUND);

		
		optIn = UDButton.createOKButton(DbNLS.getString("SEP_OPT_IN"));
		optIn.setToolTipText(DbNLS.getString("SEP_OPT_IN_TT"));
		// The listener reads the drlc field at click time, so the opt request goes to whichever
		// event was stored last.
		optIn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                SEPUtil.drlcOpt( drlc, true);
            }
		});


		optOut = UDButton.createDisableButton(DbNLS.getString("SEP_OPT_OUT"));
		optOut.setToolTipText(DbNLS.getString("SEP_OPT_OUT_TT"));

		optOut.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                SEPUtil.drlcOpt( drlc, false);
            }
		});

		
		// Both buttons start disabled; setButtons enables them once an active event arrives.
		optIn.setEnabled(false);
		optOut.setEnabled(false);
	}
	
	public void init() {
	
	}
	
	public void onDRLCStart(EMeterDRLC drlc) {

		this.drlc = drlc;	
		setStatus();
		setButtons();
		// Criticality, start time and duration are written only for an active event; an inactive
		// one leaves the previous text in place.
		if ( drlc.isActive() ) {
			criticality.setText(drlc.criticality);
			startTime.setText(SEPUtil.getTimeString(drlc.startTime));
			setDuration();
			if ( this.statusNotification == null ) {
				this.statusNotification = new VisualNotification(status);
				this.statusNotification.start();
			}
		}
	}
	
	public void onDRLCScheduled(EMeterDRLC drlc) {
		onDRLCStart(drlc);
	}
	
	public void onDRLCStop(EMeterDRLC drlc) {
		this.drlc= drlc;
		setStatus();
		setButtons();
		startTime.setText(null);
		duration.setText(null);	
		criticality.setText(null);
		if ( this.statusNotification != null ) {
			this.statusNotification.interrupt();
			this.statusNotification = null;
		}
		// Puts the status label back to the normal value colour once the notification is gone.
		status.setForeground(DbUI.VALUE_FOREGROUND);
	}

	protected void setStatus() {
		if ( drlc.isActive() ) {
			status.setText(String.format("%s / %s", SEPUtil.getEventState( drlc.getEventState()), drlc.status));
		} else if (drlc.isBlank()) {
			status.setText("");
		} else {
			status.setText(String.format("%s / %s",  SEPUtil.getEventState( drlc.getEventState()),drlc.stopReason));
		}
	}
	protected void setDuration() {
		SEPUtil.setDuration(drlc, duration);
	}
	
	protected boolean isEmergency() {
		// Matches any of three criticality values, ignoring case; for these the opt-out button
		// stays disabled.
		if ( ! ( drlc.criticality.equalsIgnoreCase("emergency") ||  drlc.criticality.equalsIgnoreCase("Planned Outage") || 
				drlc.criticality.equalsIgnoreCase("Service Disconnect"))) {
			return ( false );
		} else {
			return ( true );
		}
	}
	
	protected void setButtons() {
		if ( ! drlc.isActive()) {
			optIn.setEnabled(false);
			optOut.setEnabled(false);
			return;
		} 

		// An active event that is neither unconfirmed, opted in nor opted out leaves both buttons
		// as they were.
		if ( drlc.isUnconfirmed()) {
			optIn.setEnabled(true);
			optOut.setEnabled(!isEmergency());
		} else if (drlc.isOptedIn() ) {
			optIn.setEnabled(false);
			optOut.setEnabled(!isEmergency());
		} else if (drlc.isOptedOut() ) {
			optIn.setEnabled( drlc.canOptIn );
			optOut.setEnabled(false);
		}
		
		
	}
	
}
