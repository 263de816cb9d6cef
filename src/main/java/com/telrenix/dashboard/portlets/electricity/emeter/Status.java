/*
 * A Swing panel that shows an electricity meter's identity, network state and clock state in rows
 * of a fixed layout built by the constructor. The EUID and install code are filled once by init,
 * which starts two background threads against the configured device. Network, time and metering
 * events are pushed in by callers through the three on…Change methods. The last network and time
 * objects are kept, so a later time event can see a "Down" network and the time toggle button can
 * redraw without a new event.
 */
package com.telrenix.dashboard.portlets.electricity.emeter;

import com.telrenix.common.datetime.DateTime;
import com.telrenix.dashboard.config.ConfigUtil;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDBorder;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDFixedLayout;
import com.telrenix.dashboard.widgets.UDLabel;
import com.telrenix.dashboard.zigbee.ZigbeeSettings;
import com.telrenix.device.model.elec.EMeterAttribute;
import com.telrenix.device.model.elec.EMeterConfig;
import com.telrenix.device.model.elec.EMeterModule;
import com.telrenix.device.model.elec.EMeterNetwork;
import com.telrenix.device.model.elec.EMeterTime;
import com.telrenix.rest.UDRestResponse;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class Status extends JPanel  {
	UDLabel euid = null;
	UDLabel installCode = null;
	UDLabel networkStatus = null;
	UDLabel meterStatus = null;
	UDLabel meterTime = null;
	
	EMeterTime time = null;
	/**
	 * Set by onNetworkStatusChange; onTimeChange reads it to show "unsynchronized" while the
	 * status is "Down".
	 */
	EMeterNetwork network = null;
	UDButton config;
	ZigbeeSettings zs = null;
	public final boolean showMeterStatus = false;
	/**
	 * Flipped by the time button; chooses whether onTimeChange adds the long date/time before the
	 * sync text.
	 */
	boolean showTimeExtended = false;
	
	
	public void onMeteringChange(EMeterAttribute meteringInfo) {
		// With showMeterStatus fixed at false, this never writes; only the "meterStatus" attribute
		// is shown.
		if (showMeterStatus && meteringInfo.attribute.equals("meterStatus")) {
			meterStatus.setText(meteringInfo.value);
		}
	}
	
	public void onNetworkStatusChange(EMeterNetwork zNetwork) {
		this.network = zNetwork;
		
		// "Joined" maps to a fixed message key; any other status string is itself looked up as the
		// message key.
		StringBuffer sb = new StringBuffer(network.status.equalsIgnoreCase("Joined")?DbNLS.getString("ZB_SEP_JOINED_SECURELY"):DbNLS.getString(network.status));
		
		// For example, nodeId 0x1A2B, extPanId 00AB and channel 15 append " | 0x1A2B | 00AB | 15 "
		// to the status text.
		if (network.status.equalsIgnoreCase("Established") || network.status.equalsIgnoreCase("Joined"))
			sb.append(String.format(" | %s | %s | %s ", network.nodeId, network.extPanId, network.channel));
		else {
			// For any other status, the PAN details go to the Zigbee settings panel when one is
			// attached.
			if (zs!=null) zs.setPANs(network);
		}
		networkStatus.setText(sb.toString());
		if (network!=null && network.status.equals("Down") && showMeterStatus)
			meterStatus.setText(" ");
		// An error icon marks a communication error, whatever the status text says.
		if (zNetwork.commError)
			networkStatus.setIcon(DbImages.getTreeIcon(DbImages.error));
		else
			networkStatus.setIcon(null);
	}

	public void onTimeChange(EMeterTime time) {
		// The incoming time is not stored here, so the button redraws the time from before the
		// network went down.
		if (network!=null && network.status.equals("Down")){
			meterTime.setText(DbNLS.getString("SEP_TIME_UNSYNCH"));
			return;
		}
		
		
		this.time = time;
		// localTime is parsed as epoch milliseconds; non-numeric text throws
		// NumberFormatException.
		DateTime dt =  new DateTime (Long.parseLong (this.time.localTime));
		StringBuffer sb = new StringBuffer("<html>");
		if (showTimeExtended)
			sb.append (String.format ("%s | %s</html>", dt.toLongInternationalDateTimeString(), this.time.isSynchronized?DbNLS.getString("SEP_TIME_SYNCH"):DbNLS.getString("SEP_TIME_UNSYNCH")));
		else
			sb.append (String.format ("%s</html>", this.time.isSynchronized?DbNLS.getString("SEP_TIME_SYNCH"):DbNLS.getString("SEP_TIME_UNSYNCH")));
		
		meterTime.setText(sb.toString());

	}
	
	public Status () {
		super();
		setOpaque(false);
		
		// Each row is 16 pixels high, and the second argument to add is the width in pixels given
		// to that component.
		UDFixedLayout fl = new UDFixedLayout (this);
		fl.setHeight(16);
		fl.add(new UDLabel (DbNLS.getString("ZB_EUID")), 100);
		euid = new UDLabel ();
		euid.setForeground(DbUI.VALUE_FOREGROUND);
		fl.add(euid, 143);


		fl.add(new UDLabel (DbNLS.getString("ZB_INSTALL_CODE")), 100);
		installCode = new UDLabel ();
		installCode.setForeground(DbUI.VALUE_FOREGROUND);
		fl.add(installCode, 250);

	
		fl.nextLine(this);
		fl.add(new JLabel (DbNLS.getString("SEP_NETWORK_STATUS")), 100);
		
		networkStatus = new UDLabel ();
		networkStatus.setForeground(DbUI.VALUE_FOREGROUND);
		fl.add(networkStatus, 300);
		
		// meterStatus is made only when showMeterStatus is set. The flag is final, so it can not be
		// set once the label has been left out, and the callbacks that write to it find it.
		if (showMeterStatus) {
			fl.nextLine(this);
			fl.add(new JLabel (DbNLS.getString("SEP_METER_STATUS")), 100);
			
			meterStatus = new UDLabel ();
			meterStatus.setForeground(DbUI.VALUE_FOREGROUND);
			fl.add(meterStatus, 300);
		}
		
			
		fl.nextLine(this);
		meterTime = new UDLabel ();
		meterTime.setForeground(DbUI.VALUE_FOREGROUND);
		fl.add(new JLabel (DbNLS.getString("SEP_TIME_STATUS")), 100);
		
		// toggles between the short and the extended (date/time) display
		final UDButton showTime = UDButton.createHelpButton();
		showTime.setText(null);
		showTime.setToolTipText(null);
		showTime.putTextOnRight();
		fl.add (showTime, 20);
		showTime.addActionListener(new ActionListener () {
			@Override public void actionPerformed(ActionEvent arg0) {
				showTimeExtended = !showTimeExtended;
				showTime.setIcons(showTimeExtended?"minimize":"helpButton");
				// Before the first time event there is nothing cached, so a click only swaps the
				// icon.
				if (time!=null) onTimeChange(time);
			}
		});

		fl.add(meterTime, 300);
		
		setBorder(UDBorder.getDefaultTitledBorder(DbNLS.getString("SEP_STATUS_TITLE")));
	}
	
	
	/**
	 * Returns without work when no device is configured; otherwise the two fetches below run
	 * independently and may finish in either order.
	 */
	public void init() {
		final UDProxyDevice dev = ConfigUtil.getDevice();
		if (dev==null) return;
		
		Thread t = new Thread () {
			public void run() {
				// No configuration file leaves the install code blank.
				byte[] xbuf = dev.getSystemConfigurationFile(EMeterConfig.E_METER_CONFIG_FILE);
				if (xbuf==null) return;
					
				EMeterConfig config = new EMeterConfig(new String(xbuf));
				if (config==null) return;
				installCode.setText(config.LinkKey);
			}
		};
		t.start();
		
		t = new Thread () {
			public void run() {
				String addr = "/rest/emeter/module";
				// A failed or missing REST response leaves the EUID label empty.
				UDRestResponse resp = dev.submitRESTRequest(addr);
				if (resp==null || !resp.isSucceeded()) return;
				
				EMeterModule module = new EMeterModule (resp.getBody());
				if (module==null) return;
			
				euid.setText(module.euid);

			}
		};
		t.start();
		
	}


}
