/*
 * Shows one demand-response event in a titled panel. It uses the status, criticality, start time
 * and duration fields from DRLCUI and adds device classes, setpoints, offsets, duty cycle and
 * average load adjustment read from the EMeterDRLC. The constructor lays these out in fixed rows.
 * refresh fills every field from the stored event and starts the status notification when the
 * event is active. The start and scheduled overrides let the base class update the shared fields,
 * then redraw the event-specific ones through setEventProperties.
 */
package com.telrenix.dashboard.portlets.electricity.emeter;

import com.telrenix.dashboard.portlets.electricity.VisualNotification;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.MessagePopup;
import com.telrenix.dashboard.widgets.UDBorder;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDFixedLayout;
import com.telrenix.dashboard.widgets.UDLabel;
import com.telrenix.device.model.elec.DeviceClass;
import com.telrenix.device.model.elec.EMeterDRLC;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JLabel;

public class DRLCPanel extends DRLCUI {
	UDLabel deviceClasses;
	UDLabel dutyCycle;
	UDLabel avgLoadAdj;
	UDLabel cs;
	UDLabel co;
	UDLabel hs;
	UDLabel ho;

	
	UDButton showDeviceClasses;
	public DRLCPanel(EMeterDRLC drlc) {
		
		// The event must be stored before the border is built at the end, because the border title
		// is the event id. The labels and opt buttons added below already exist, since the DRLCUI
		// constructor runs first.
		this.drlc = drlc;
		
		super.setOpaque(false);
		
		UDFixedLayout fx = new UDFixedLayout(this);

		fx.setHeight(2);
		fx.nextLine(this);

		fx.setHeight(22);
		optIn.putTextOnRight();
		optOut.putTextOnRight();
		
		fx.add(new JLabel(DbNLS.getString("SEP_STATUS_TITLE")),65);
		fx.add(status, 175);
		fx.add(new JLabel(DbNLS.getString("SEP_CRITICALITY")),65);
		fx.add(criticality, 100);
		fx.add(optIn, 116);

		fx.nextLine(this);
		fx.add(new JLabel(DbNLS.getString("SEP_START_TIME")),65);
		fx.add(startTime, 175);
		fx.add(new JLabel(DbNLS.getString("SEP_DURATION")),65);
		fx.add(duration, 100);
		fx.add(optOut,125);

		fx.setHeight(17);
		fx.nextLine(this);

		fx.add(new JLabel(DbNLS.getString("SEP_DRLC_DEVICE_CLASSES")) , 100);
		this.deviceClasses = new UDLabel();
		this.deviceClasses.setForeground(DbUI.VALUE_FOREGROUND);
		fx.add(deviceClasses, 400);
		
		this.showDeviceClasses = UDButton.createHelpButton();
		this.showDeviceClasses.setText(null);
		this.showDeviceClasses.setToolTipText( null);
		this.showDeviceClasses.putTextOnRight();
		fx.add( this.showDeviceClasses ,25);
		
		// Opens a popup listing the device classes three per line. The label text is split on "|",
		// so each token keeps the spaces from " | ". A break follows every third token (indices 2,
		// 5, 8...), and a "|" joins the others except after the last. For tokens A, B, C, D the
		// popup gets "<html>A|B|C<br/>D</html>".
		this.showDeviceClasses.addActionListener( new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				StringBuffer str = new StringBuffer ("<html>");
				StringTokenizer st = new StringTokenizer(deviceClasses.getText(), "|");

				for ( int i = 0, nToks = st.countTokens(); i < nToks; i++ ) {
					str.append(st.nextToken());
					if ( i!=0 && (i+1)%3 == 0  ) {
						str.append("<br/>");
					} else if ( i!=(nToks-1)) {
						str.append("|");
					} 
				}
				
				str.append("</html>");
				MessagePopup.showInfo(DbUI.getWindow(), str.toString(), true);
			}
		});
		
		fx.setHeight(17);
		fx.nextLine(this);
		

		fx.add(new JLabel(DbNLS.getString("SEP_DRLC_COOL_SETPOINT")),80);
		cs = new UDLabel();
		cs.setForeground(DbUI.VALUE_FOREGROUND);
		fx.add(cs,50);
		
		fx.add(new JLabel(DbNLS.getString("SEP_DRLC_COOL_OFFSET")),80);
		co = new UDLabel();
		co.setForeground(DbUI.VALUE_FOREGROUND);
		fx.add(co,50);
		
		fx.add(new JLabel(DbNLS.getString("SEP_DRLC_HEAT_SETPOINT")),80);
		hs = new UDLabel();
		hs.setForeground(DbUI.VALUE_FOREGROUND);
		fx.add(hs,50);
		
		fx.add(new JLabel(DbNLS.getString("SEP_DRLC_HEAT_OFFSET")),80);
		ho = new UDLabel();
		ho.setForeground(DbUI.VALUE_FOREGROUND);
		fx.add(ho,50);
		
		
		fx.nextLine(this);

		fx.add(new JLabel(DbNLS.getString("SEP_DRLC_DUTY_CYCLE")),80);
		dutyCycle = new UDLabel();
		dutyCycle.setForeground(DbUI.VALUE_FOREGROUND);
		fx.add(dutyCycle,50);
		
		fx.add(new JLabel(DbNLS.getString("SEP_DRLC_AVG_LOAD_ADJ")),80);
		avgLoadAdj = new UDLabel();
		avgLoadAdj.setForeground(DbUI.VALUE_FOREGROUND);
		fx.add(avgLoadAdj,50);
		
        setBorder(UDBorder.getDefaultTitledBorder(Long.toString(this.drlc.id)));

      super.setMinimumSize(new Dimension( 625, 130));
      super.setMaximumSize(new Dimension( 625, 140));
	}
	
	public void refresh(){
		setStatus();
		setButtons();
		criticality.setText(drlc.criticality);
		startTime.setText(SEPUtil.getTimeString(drlc.startTime));
		setDuration();
		setEventProperties();
		// The notification is started only once. onDRLCStop in DRLCUI interrupts it and sets the
		// field back to null, which lets a later active event start a new one.
		if ( drlc.isActive() && this.statusNotification == null ) {
			this.statusNotification = new VisualNotification(status);
			this.statusNotification.start();
		}
	}
	
	@Override
	public void onDRLCStart(EMeterDRLC drlc) {
		super.onDRLCStart(drlc);
		setEventProperties();
	}

	/**
	 * super.onDRLCScheduled calls onDRLCStart, which dispatches to the override above, so
	 * setEventProperties runs there and again here.
	 */
	@Override
	public void onDRLCScheduled(EMeterDRLC drlc) {
		super.onDRLCScheduled(drlc);
		setEventProperties();
	}

	/**
	 * Collects one DeviceClass for each set bit among the low 16 bits of the event's class mask;
	 * higher bits are ignored. A mask of 5 (bits 0 and 2) yields the classes for masks 1 and 4.
	 */
	private ArrayList<DeviceClass> getDeviceClasses() {
		ArrayList<DeviceClass> ret = new ArrayList <DeviceClass>(); 
		for ( int i=0; i<16; i++ ) {
			int c = this.drlc.deviceClass;
			int m = 1 << i;
			if ( ( c & m ) == m ) {
				ret.add(DeviceClass.getDeviceClass(m));
			}
		}
		return ( ret );
	}

	private void setEventProperties() {
	    
		ArrayList<DeviceClass> l = getDeviceClasses();
		
		// A mask with no bits or all 16 bits set is shown as the single all-classes text.
		// Otherwise the names are joined with " | ", the separator the help popup splits on.
		if ( l.size() == 16 ||  l.size() == 0 ) {
			this.deviceClasses.setText(DbNLS.getString("SEP_DRLC_ALL_DEVICE_CLASSES"));
		} else {
			StringBuffer b = new StringBuffer();
			
			for ( int i=0; i<l.size(); i++ ) {
				b.append(l.get(i).getName());
				if ( i<(l.size()-1)) {
					b.append(" | ");
				}
			}
			
			this.deviceClasses.setText(b.toString());
		}

		// A value equal to its marker shows as "--": 255 for percentages and offsets, 32768 for
		// setpoints. Other values get a percent sign, or two decimals and a degree sign.
		if ( this.drlc.dutyCycle == 255 ) {
		    dutyCycle.setText("--");
		} else {		
		    dutyCycle.setText(String.format("%d%%", this.drlc.dutyCycle ));
		}
		if ( this.drlc.avgLoadAdjustment == 255 ) {
		    avgLoadAdj.setText("--");
		} else {		
		    avgLoadAdj.setText(String.format("%d%%", this.drlc.avgLoadAdjustment ));
		}


		if ( this.drlc.coolingOffset == 255 ) {
			co.setText( "--");
		} else {
		    co.setText( String.format("%3.2f\u00b0", this.drlc.coolingOffset ));
		}
		
		if ( this.drlc.heatingOffset == 255 ) {
		    ho.setText( "--");
		} else {
		    ho.setText( String.format("%3.2f\u00b0", this.drlc.heatingOffset ));
		}
		
		if ( this.drlc.coolingSetpoint == 32768 ) {
		    cs.setText( "--");
		} else {
		    cs.setText( String.format("%3.2f\u00b0", this.drlc.coolingSetpoint ));
		}
		
		if ( this.drlc.heatingSetpoint == 32768 ) {
		    hs.setText( "--");
		} else {
		    hs.setText( String.format("%3.2f\u00b0", this.drlc.heatingSetpoint ));
		}
		

	}

	
}
