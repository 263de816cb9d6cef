/*
 * Panel that stacks a DRLC panel above a Message panel and forwards DRLC and message events to
 * them. init initializes both panels. It skips this when no device is configured, runs it on the
 * calling thread for portal clients, and otherwise runs it on a new background thread.
 */
package com.telrenix.dashboard.portlets.electricity.emeter;

import com.telrenix.dashboard.config.ConfigUtil;
import com.telrenix.device.model.elec.EMeterDRLC;
import com.telrenix.device.model.elec.EMeterMessage;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class Operations extends JPanel{
	Message message = null; 
	DRLC drlc = null;
	
	public Operations(){
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setOpaque(false);
		drlc = new DRLC();
		message = new Message(true);
		
		// The DRLC panel is given the full portlet width, while the message panel is narrower.
		drlc.setPreferredSize(new Dimension(565, 165));
		message.setPreferredSize(new Dimension(510, 215));
		
		add(drlc);
		add(message);
	}
	
	public void onDRLCStart(EMeterDRLC drlc) {
		this.drlc.onDRLCStart(drlc);
	}
	
	
	public void onDRLCScheduled(EMeterDRLC drlc) {
		this.drlc.onDRLCScheduled(drlc);
	}

	public void onDRLCStop(EMeterDRLC drlc) {	
		this.drlc.onDRLCStop(drlc);
	}

	public void onMessageStart(EMeterMessage message) {
		this.message.onMessageStart(message);		
	}

	public void onMessageScheduled(EMeterMessage message) {
		this.message.onMessageScheduled(message);	
	}

	public void onMessageStop(EMeterMessage message) {
		this.message.onMessageStop(message);		
	}

	public void init() {
		// Without a configured device, neither panel is initialized.
		final UDProxyDevice dev = ConfigUtil.getDevice();
		if (dev == null)
			return;
		
		// The Thread is used as a plain Runnable in one branch: calling run() executes drlc.init
		// and then message.init on the current thread, with no new thread started.
		Thread t = new Thread(){
			public void run(){
				drlc.init();
				message.init();
			}
		};
	
		// portal clients initialize synchronously on the calling thread
		if (dev.isPortalClient()){
			t.run();
		}else{
			// On this path the panels initialize concurrently with the caller, so init returns
			// before their data is loaded.
			t.start();
		}
	}	

}
