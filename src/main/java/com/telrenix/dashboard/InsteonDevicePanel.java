/*
 * Shows one device node as a dashboard panel with operation buttons, a status line and optional
 * child panels. The constructor picks buttons by device kind, and OpsListener turns clicks and
 * presses on them into requests sent through UDControlPoint.firstDevice for the node's address.
 * Status arrives through update(device, control, status), which routes the "ST" control to
 * update(status, node, read_write). That method parses the value, maps it to a display state, and
 * getDeviceImage picks the icon for that state and device kind. getSubPanels and addDeviceSubPanel
 * share the subPanel container and the inherited subPanels map, both of which makeSubPanel must
 * create before makeDeviceSubPanel runs.
 */
package com.telrenix.dashboard;

import com.udi.insteon.client.InsteonOps;
import com.telrenix.dashboard.portlets.device.DeviceConfigMenu;
import com.telrenix.dashboard.portlets.device.DevicePanel;
import com.telrenix.dashboard.portlets.device.DevicePropertiesPanelBase;
import com.telrenix.dashboard.portlets.device.NCDDriver;
import com.telrenix.dashboard.portlets.device.RCSDriver;
import com.telrenix.dashboard.portlets.device.ZWaveDriver;
import com.telrenix.dashboard.portlets.device.em3.EM3Driver;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDOpsButton;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Pattern;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class InsteonDevicePanel extends DevicePanel {

    /**
     * Each button stays null unless the constructor creates it; OpsListener tells buttons apart by
     * comparing the event source against these references.
     */
    UDOpsButton on = null;
    UDOpsButton off = null;
    UDOpsButton dim = null;
    UDOpsButton brighten = null;
    UDOpsButton reset = null;
    /**
     * Created only when buttons are added, and shared by every button of this panel.
     */
    OpsListener opsListener = null;
    

    /**
     * Vertical container holding one InsteonDeviceSubPanel per associated non-primary node; built
     * by makeSubPanel.
     */
    JPanel subPanel;
  
    /**
     * Display states that update derives from the parsed level and that getDeviceImage turns into
     * icons.
     */
    private static final int DEVICE_ON = 1;
	private static final int DEVICE_DIM = 2;
	private static final int DEVICE_OFF = 3;
    
	public InsteonDevicePanel (Frame frame, UDNode node, boolean visible) {
	    // hasOps is false for iMeter Solo nodes, but the other constructor checks for iMeter
	    // before it checks addOps, so those nodes still get a reset button.
	    this (frame, node, visible, hasOps (node));
	} 
	
	
    public InsteonDevicePanel (Frame frame, UDNode node, boolean visible, boolean addOps) {
		super (frame, node, visible);
        
        // Fallback icon for when the superclass assigned none.
        if (super.getIcon() == null) {
            super.setIcon(DbImages.lightUnknown);
        }

        // iMeter Solo nodes get only a reset button and return here, whatever addOps says.
        if (InsteonOps.isIMeterSolo (node)) {
            opsListener = new OpsListener ();
            ArrayList ops = new ArrayList ();
            reset = new UDOpsButton (DbNLS.getString ("RESET"), DbNLS.getString ("RESET"), "eraser");
            reset.addMouseListener(opsListener);        
            ops.add(reset);
            super.addOpsButtons (ops);
            return;
        }

        if (!addOps) {
            return;
        }

        opsListener = new OpsListener ();

        ArrayList ops = new ArrayList ();

        // Dim and brighten exist only for dimmable nodes; they act on mouse press and release
        // rather than on click.
        if (UDDashboardBase.getInstance().isDimmable (getNode())) {
            dim = new UDOpsButton (DbNLS.getString ("DIM"), DbNLS.getString ("SET_DIM"), "dim");
            dim.addMouseListener(opsListener);
            brighten = new UDOpsButton (DbNLS.getString ("BRT"), DbNLS.getString ("SET_BRT"), "brt");
            brighten.addMouseListener(opsListener);
            ops.add(dim);
            ops.add(brighten);
        }

        // Controller-only nodes get no on/off pair. MorningLinc nodes and Z-Wave door locks
        // relabel the on button as lock.
        if (!InsteonOps.isControllerOnly(node)) {
            boolean isLock = InsteonOps.isMorningLinc (node) || ZWaveDriver.isZWaveDoorLock (node) ;
            on = new UDOpsButton (isLock ? DbNLS.getString ("LOCK") : DbNLS.getString ("ON"), isLock ? DbNLS.getString ("LOCK_TT") : DbNLS.getString ("TURN_ON"), "on");
            on.addMouseListener(opsListener);
            // The off label becomes unlock only for MorningLinc nodes, while the tooltip follows
            // isLock.
            off = new UDOpsButton (InsteonOps.isMorningLinc (node) ? DbNLS.getString ("UNLOCK") : DbNLS.getString ("OFF"), isLock ? DbNLS.getString ("LOCK_TT") : DbNLS.getString ("TURN_OFF"), "off");
            off.addMouseListener(opsListener);
            ops.add(on);
            ops.add(off);
        }
        
        // The list can be empty when a node is neither dimmable nor switchable.
        super.addOpsButtons (ops);
    }

    @Override
	public void update(UDProxyDevice device, UDControl control, Object statusObj)
	{
        // Only the "ST" control carries device status, and it is passed on with read_write 0 so
        // the normal on/off branches apply. Every other control goes to the properties path.
        if (control.name.equals("ST")) {
            UDNode node = super.getNode();
            update (statusObj, node, (short)0);
            return;
        }    
        onPropertiesChanged(control, statusObj, null);
    }

	/**
	 * A read_write of 10 forces the level to be shown as a percentage with the dim icon, even at 0
	 * or 100.
	 */
	public void update(Object statusObj, UDNode node, short read_write) {
    	String notAvailable = DbNLS.getString("N/A");
        
        // A null status and the localized N/A text both show N/A with no icon.
        if (statusObj == null) {
            onStatusChanged(null, notAvailable, null);
            return;
        }

        if (statusObj.equals(notAvailable)) {
            onStatusChanged(null, (String)statusObj, null);
            return;
        }

        // iMeter status is a watt count. For example, "1500" is above 1000 and is shown as "1.50
        // kW", since %-6.2f pads left-justified to six characters; "1000" is not above 1000 and
        // shows "1000.00W". Zero watts uses the off color.
        if (InsteonOps.isIMeterSolo(node)) {
            String text;
            int watts;
            boolean isKw = false;
            try {
                watts = Integer.parseInt ((String)statusObj);

                if (watts > 1000) {
                    isKw = true;
                }

            }
            catch (Exception ex) {
                // Non-numeric meter status leaves the current display unchanged.
                return;
            }
            if (read_write != 10 && read_write != 8) {
                text = String.format("%-6.2f%s", isKw ? (((double) watts)/1000d) :  ((double) watts)/1d , isKw ? "kW" : "W");
            }
            else {
                text = String.format("%-6.2f%s", isKw ? (((double) watts)/1000d) :  ((double) watts)/1d , isKw ? "kW" : "W");
            }
            onStatusChanged(DbImages.meterSettings, text , watts == 0 ? DbUI.OFF_COLOR : DbUI.ON_COLOR);
            return;
        }

        String on = DbNLS.getString("ON");
        String off = DbNLS.getString("OFF");
        String locked = DbNLS.getString("LOCKED");
        String unlocked = DbNLS.getString("UNLOCKED");
        String statusText = ((String)statusObj).trim();

        // Status that is not an optionally signed integer is shown verbatim in dim style. A digit
        // string too long for an int still passes this check and makes parseInt below throw.
        if (!Pattern.matches("-?\\d+",statusText )) { 
            onStatusChanged(getDeviceImage(DEVICE_DIM), statusText, DbUI.DIM_COLOR);
            return;
        };

        int onLevel = 0;
        // Z-Wave dimmers and switches report a percentage directly. Both 99 and 100 count as fully
        // on, 0 is off, and any other value, such as "50", is shown as "50%".
        if (ZWaveDriver.isZWaveDimmer(node) || ZWaveDriver.isZWaveSwitch(node)) {
            onLevel = Integer.parseInt(statusText);
            if (onLevel == 99 || onLevel == 100) {
                onLevel = 255;
                onStatusChanged(getDeviceImage(DEVICE_ON), on, DbUI.ON_COLOR);
            }
            else if (onLevel == 0) {
                onStatusChanged(getDeviceImage(DEVICE_OFF), off, DbUI.OFF_COLOR);
            }
            else {
                onStatusChanged(getDeviceImage(DEVICE_DIM), String.valueOf(onLevel)+"%", DbUI.DIM_COLOR);
            }
            return;
        }
    
        // RCS, NCD and EM3 nodes report percentages directly; other nodes' raw levels are
        // converted to percent by InsteonOps.
        onLevel = (RCSDriver.isRCSLoadController (node) || NCDDriver.isNCDLoadController (node) 
                    || EM3Driver.isEM3Relay (node)) ? Integer.parseInt (statusText) : InsteonOps.convertOnLevelToPercent(statusText);
        
        if (read_write == 10) {
            onStatusChanged(getDeviceImage(DEVICE_DIM), String.valueOf(onLevel)+"%", DbUI.DIM_COLOR);
        }
        else if (onLevel == 100) {
            onStatusChanged(getDeviceImage(DEVICE_ON), ((InsteonOps.isMorningLinc (node) || ZWaveDriver.isZWaveDoorLock (node)) ? locked : on), DbUI.ON_COLOR);
        }
        else if (onLevel == 0) {
            onStatusChanged(getDeviceImage(DEVICE_OFF), ((InsteonOps.isMorningLinc (node) || ZWaveDriver.isZWaveDoorLock (node)) ? unlocked : off), DbUI.OFF_COLOR);
        }
        else { 
            onStatusChanged(getDeviceImage(DEVICE_DIM), String.valueOf(onLevel)+"%", DbUI.DIM_COLOR);
        }
    }
 
    /**
     * Checks run in a fixed order: relay-style nodes, then locks, iMeter, primary motion sensors
     * and irrigation devices, and finally generic controllers or bulbs. The first match wins.
     */
    private ImageIcon getDeviceImage (int state) {
      
        UDNode node = super.getNode();

        if (ZWaveDriver.isZWaveDimmer(node) || ZWaveDriver.isZWaveSwitch(node) || RCSDriver.isRCSLoadController (node) 
                || NCDDriver.isNCDLoadController (node) || EM3Driver.isEM3Relay (node)) { 
        	switch (state) {
        		case DEVICE_ON:
        			return DbImages.switchOn;
        		case DEVICE_DIM:
        			return DbImages.switchDim;
        		case DEVICE_OFF:
        			return DbImages.switchOff;
        	}
        	return  DbImages.unknown;
        }
     
        if (InsteonOps.isMorningLinc (node) || ZWaveDriver.isZWaveDoorLock(node)) {
        	switch (state) {
        		case DEVICE_ON:
        			return DbImages.doorLocked;
        		case DEVICE_DIM:
        			return DbImages.unknown;
        		case DEVICE_OFF:
        			return DbImages.doorOpened;
        	}
        	return  DbImages.unknown;
        }
    
        if (InsteonOps.isIMeterSolo (node)) {
            return DbImages.meterSettings;
        }

        if (InsteonOps.isMotionSensor (node) && node.isDevicePrimaryNode()) {
        	switch (state) {
	    		case DEVICE_ON:
	    			return DbImages.motionOn;
	    		case DEVICE_DIM:
	    			return DbImages.unknown;
	    		case DEVICE_OFF:
	    			return DbImages.motionOff;
        	}
        	return  DbImages.unknown;
        }

        // Irrigation nodes have no dim icon, so DEVICE_DIM falls through to the generic icons
        // below.
        if (InsteonOps.isIrrigationDevice (node)) {
        	switch (state) {
        		case DEVICE_ON:
        			return DbImages.irrigationOn;
        		case DEVICE_OFF:
        			return DbImages.irrigationOff;
        	}
        }

        // Insteon controllers use switch icons, and all other nodes use light bulb icons.
        boolean isController = InsteonOps.isInsteonController (super.getNode());

        switch (state) {
    			case DEVICE_ON:
    				return isController ? DbImages.switchOn : DbImages.lightBulbOn;
    			case DEVICE_DIM:
    				return isController ? DbImages.switchDim : DbImages.lightBulbDim;
    			case DEVICE_OFF:
    				return isController ? DbImages.switchOff : DbImages.lightBulbOff;
    	}

    	return  DbImages.unknown;

    } 
	
    /**
     * Sends "BMAN" with "1" to brighten or "0" to dim; fading continues until stopFading sends
     * "SMAN". Like every request method here, it does nothing when there is no device or it cannot
     * communicate.
     */
    private void startFading (boolean br) {
        UDProxyDevice pDevice = UDControlPoint.firstDevice;

        if (pDevice == null || !pDevice.isCommunicatable()) {
            return;
        }
        pDevice.submitRequest("BMAN", br ? "1" : "0", getNode().address);
    }

    private void stopFading() {
        UDProxyDevice pDevice = UDControlPoint.firstDevice;

        if (pDevice == null || !pDevice.isCommunicatable()) {
            return;
        }
        
        pDevice.submitRequest("SMAN", null, getNode().address);
    }

    /**
     * fast selects the DFON/DFOF commands instead of DON/DOF; OpsListener sets it for clicks after
     * the first.
     */
    private void power (boolean on, boolean fast) {
        UDProxyDevice pDevice = UDControlPoint.firstDevice;

        if (pDevice == null || !pDevice.isCommunicatable()) {
            return;
        }

        if (on) { 
            pDevice.submitRequest(fast ? "DFON" : "DON", null, getNode().address);
        }
        else {
            pDevice.submitRequest(fast ? "DFOF" : "DOF", null, getNode().address);
        }     
    }

    private void reset  () {

        UDProxyDevice pDevice = UDControlPoint.firstDevice;

        if (pDevice == null || !pDevice.isCommunicatable()) {
            return;
        }

        pDevice.submitRequest("RESET", null, getNode().address);
    }

    
    @Override
    public DevicePropertiesPanelBase getPropertiesPanel(boolean recursive) {
    	
    	// Nodes without properties get no properties panel at all.
    	if (!InsteonUtil.hasProperties (getNode()))
    		return null;
    	
        return new InsteonDevicePropertiesPanel (fowner, getNode(), this, recursive);
    }

    @Override
    public DeviceConfigMenu getDeviceConfigMenu () {
    	// For nodes without properties, this builds a menu with the false flag instead of the
    	// inherited menu.
    	if (!InsteonUtil.hasProperties (getNode())) {
    		return new DeviceConfigMenu (this, false);
    	}
    	return super.getDeviceConfigMenu ();
    }

    @Override
    public JPanel getSubPanels () {

        ArrayList<UDNode> deviceNodes = InsteonOps.getAssociatedDevices(super.getNode(), UDControlPoint.firstDevice);

        // A single associated node, or none, gives no sub-panels. Otherwise primary nodes are
        // skipped and each other node gets a sub-panel.
        if (deviceNodes.size() <= 1) {
            return null; //no sub-panels
        }
        
        // Each call builds a new container, but makeSubPanel reuses an existing map, so entries
        // from earlier calls remain in it.
        subPanel = makeSubPanel ();
       
        for (UDNode node :deviceNodes) {
        	
            if (node.isDevicePrimaryNode()) {
                continue;
            }
            
            makeDeviceSubPanel(node);
		}

        return subPanel;
    }

    @Override
    public DevicePanel getSubPanel(UDNode node) {
    	// The map stays null until a sub-panel has been made.
    	if ( subPanels == null )
    		return null;
        return subPanels.get (node);
    }

    @Override
    public JPanel addDeviceSubPanel(UDNode node) {
    	// The container is returned only when this call created it, so the caller can add it once.
    	// Otherwise the new panel joins the existing container and null is returned.
    	boolean newpanel = false;
        if (subPanels == null && subPanel == null) {
            makeSubPanel ();
            newpanel = true;
        }
        makeDeviceSubPanel(node);
        if ( newpanel ) {
        	return subPanel;
        }
        return null;
    }
    
    /**
     * Creates the map lazily but always replaces the container.
     */
    private JPanel makeSubPanel () {
        if (subPanels == null) {
            subPanels = new Hashtable<>();
        }
        subPanel = new JPanel ();
        subPanel.setOpaque(false);
        subPanel.setLayout(new BoxLayout(subPanel, BoxLayout.Y_AXIS));
        return subPanel;
    }
    
    private InsteonDeviceSubPanel makeDeviceSubPanel(UDNode node) {
        // The sub-panel inherits this panel's visibility setting and is registered in the map
        // before it is added to the container.
        InsteonDeviceSubPanel panel = new InsteonDeviceSubPanel(fowner, node, settings.isVisible());
        subPanels.put(node, panel);
        subPanel.add(panel);
        
        // Non-primary MorningLinc sub-nodes are registered but hidden.
        if (InsteonOps.isMorningLinc (node) && !node.isDevicePrimaryNode()) { 
            panel.setVisible(false);
        }

        return panel;
    }
   
    private static boolean hasOps (UDNode node) {
        //iMeter and SynchroLinc do not have Ops
        if (InsteonOps.isIMeterSolo (node) || InsteonOps.isSynchroLinc (node)) {
            return false;
        }

        return true;
    }

    /**
     * On, off and reset act on click. Dim and brighten act on press and release, so a fade lasts
     * as long as the button is held.
     */
    public class OpsListener implements MouseListener {

        @Override
        public void mouseClicked(MouseEvent e) {
            if (e.getSource() == on) {
                // A double click delivers a first event with count 1 and then one with count 2, so
                // a normal command is sent before the fast one.
                power (true, e.getClickCount() > 1);
            }
            else if (e.getSource() == off) {
                power (false, e.getClickCount() > 1);
            }
            else if (e.getSource() == reset) {
                reset ();
            }
        }

        @Override
        public void mouseEntered(MouseEvent e) {
        }

        
        @Override
        public void mouseExited(MouseEvent e) {
        }

        
        @Override
        public void mousePressed(MouseEvent e) {
            // Panels without dim buttons ignore presses, which also keeps on/off presses from
            // reaching the fade logic.
            if (dim == null || brighten == null) {
                return;
            }

            if (e.getSource() == dim) {
                startFading (false);
            }
            else if (e.getSource() == brighten) {
                startFading (true);
            }
        }

        
        @Override
        public void mouseReleased(MouseEvent e) {
            if (dim == null || brighten == null) {
                return;
            }

            if (e.getSource() == dim || e.getSource() == brighten) {
                stopFading ();
                
            }
        }
    }
}
