/*
 * Scene control panel with dim, brighten, on and off buttons that share one OpsListener. Each
 * button action sends a group request to UDControlPoint.firstDevice, addressed to this panel's
 * scene node. Dim and brighten start fading on mouse press and stop it on release. On and off use
 * the click count to choose normal or fast commands. Sub-panel and update hooks do nothing here.
 */
package com.telrenix.dashboard;

import com.telrenix.dashboard.portlets.device.ScenePanel;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.widgets.UDOpsButton;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class InsteonScenePanel extends ScenePanel{
	UDOpsButton on = null;
	UDOpsButton off = null;
	UDOpsButton dim = null;
	UDOpsButton brighten = null;
	OpsListener opsListener = null;
	public InsteonScenePanel (Frame parentFrame, UDNode node) {
		super(parentFrame, node);
		this.opsListener = new OpsListener();
		// Buttons go to addOpsButtons in the order dim, brighten, on, off.
		ArrayList<UDOpsButton> ops = new ArrayList<UDOpsButton>();
		this.dim = new UDOpsButton(DbNLS.getString("DIM"), DbNLS.getString("SET_DIM"), "dim");
		this.dim.addMouseListener(this.opsListener);
		this.brighten = new UDOpsButton(DbNLS.getString("BRT"), DbNLS.getString("SET_BRT"), "brt");
		this.brighten.addMouseListener(this.opsListener);
		ops.add(this.dim);
		ops.add(this.brighten);
		
		this.on = new UDOpsButton(DbNLS.getString("ON"), DbNLS.getString("TURN_ON"), "on");
		this.on.addMouseListener(this.opsListener);
		this.off = new UDOpsButton(DbNLS.getString("OFF"), DbNLS.getString("TURN_OFF"), "off");
		this.off.addMouseListener(this.opsListener);
		ops.add(this.on);
		ops.add(this.off);
		
		super.addOpsButtons(ops);

	}
	
	public class OpsListener implements MouseListener {

		public void mouseClicked(MouseEvent e) {
			
			// A click count above 1 selects the fast command. AWT also reports the first click of
			// a double-click with count 1, so a double-click sends the normal command and then the
			// fast one.
			if (e.getSource()==on) power(true, (e.getClickCount() > 1));
			else if (e.getSource()==off) power(false,(e.getClickCount() > 1));
		}
		public void mouseEntered(MouseEvent e) {			
		}
		public void mouseExited(MouseEvent e) {			
		}
		public void mousePressed(MouseEvent e) {
			if (dim==null || brighten==null) return;
			// Pressing dim or brighten starts fading, and releasing either one stops it, so a fade
			// lasts as long as the button is held.
			if (e.getSource()==dim) startFading(false);
			else if (e.getSource()==brighten) startFading(true);		
		}
		public void mouseReleased(MouseEvent e) {
			if (dim==null || brighten==null) return;
			if (e.getSource()==dim ||
				e.getSource()==brighten) stopFading();		}
	}

	
	
	/**
	 * BMAN carries "1" to brighten and "0" to dim.
	 */
	private void startFading(boolean bright) {
    	UDProxyDevice root_device = UDControlPoint.firstDevice;
		// With no root device, or one that is not communicable, the request is dropped without
		// notice. The same guard appears in stopFading and power.
		if (root_device==null || !root_device.isCommunicatable()) return;
		
		root_device.submitGroupRequest("BMAN",bright?"1":"0", this.getNode().address);		
	}
	
	private void stopFading() {
    	UDProxyDevice root_device = UDControlPoint.firstDevice;
		if (root_device==null || !root_device.isCommunicatable()) return;
		
		// SMAN is sent with no parameter and ends whichever fade is running.
		root_device.submitGroupRequest("SMAN",null, this.getNode().address);		
	}
	
	private void power(boolean on, boolean fast) {
    	UDProxyDevice root_device = UDControlPoint.firstDevice;
		if (root_device==null || !root_device.isCommunicatable()) return;
		// The command is chosen as DON or DFON for on, and DOF or DFOF for off, with the F forms
		// used when fast is true.
		if (on) 
			if (fast)
				root_device.submitGroupRequest("DFON",null, this.getNode().address);	
			else
				root_device.submitGroupRequest("DON",null, this.getNode().address);
		else {
			if (fast)
				root_device.submitGroupRequest("DFOF",null, this.getNode().address);
			else 
				root_device.submitGroupRequest("DOF",null, this.getNode().address);
		} 	
	}

	@Override
	public JPanel getSubPanels() {
		
		return null ;
	}

	@Override
	public JPanel addDeviceSubPanel(UDNode node) {
		return null;
	}

	@Override
	public void update(UDProxyDevice node, UDControl control, Object newValue) {
		
	}

}
