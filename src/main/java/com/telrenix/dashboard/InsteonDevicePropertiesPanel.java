/*
 * Shows and edits ramp rate and on level for dimmable nodes. getDeviceProperties builds the two
 * widgets and registers this panel as their listener; refresh and update then push the node's "RR"
 * and "OL" values into them. widgetChanged sends user edits to the device on new threads.
 * getDeviceProperties must run before refresh or update, because both dereference the widgets.
 */
package com.telrenix.dashboard;

import com.udi.insteon.client.InsteonNLS;
import com.udi.insteon.client.InsteonOps;
import com.telrenix.dashboard.portlets.device.DevicePanel;
import com.telrenix.dashboard.portlets.device.DevicePropertiesPanelBase;
import com.telrenix.dashboard.widgets.UDWidget;
import com.telrenix.dashboard.widgets.WidgetChangeListener;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class InsteonDevicePropertiesPanel extends DevicePropertiesPanelBase implements WidgetChangeListener {
    /**
     * Both widgets stay null until getDeviceProperties runs for a dimmable node.
     */
    private InsteonRampRateWidget rr;
    private InsteonOnLevelWidget ol;
    
    public static Dimension PROPERTIES_LABELS_DIMENSTION = new java.awt.Dimension(75, 15);   
    
    public InsteonDevicePropertiesPanel(Frame frame, UDNode node,  DevicePanel owner, boolean visible) {
        super(frame, node, owner, false, visible);
    }
    
    @Override
    public JPanel getDeviceProperties() {
        //RR and OL does not apply to non-dimmable devices
        if (!UDDashboardBase.getInstance().isDimmable (getNode())) {
            return null;
        }

        JPanel propertiesPanel = new JPanel();
        propertiesPanel.setOpaque(false);

        rr = new InsteonRampRateWidget();
        ol = new InsteonOnLevelWidget ();

        ol.addWidgetChangeListener(this);
        rr.addWidgetChangeListener(this);

        propertiesPanel.setLayout(new BoxLayout(propertiesPanel, BoxLayout.Y_AXIS));
        propertiesPanel.add(ol.getComponent());
        propertiesPanel.add(rr.getComponent());
            
        return propertiesPanel;
    }

    @Override
    public void refresh () {
        //RR and OL does not apply to non-dimmable devices
        if (!UDDashboardBase.getInstance().isDimmable (getNode())) {
            return;
        }
    
        // Values come from the node's stored actions; a missing value leaves that widget as it is.
        String value = getNode().getAction("RR");

        if (value != null) {
            rr.setWidgetValue(value, getNode());
        }
      
        value = getNode().getAction("OL");
    
        if (value != null) {
            ol.setWidgetValue(value, getNode());
        }
    }
    
    @Override
    public void update (UDControl control, Object statusObj, ImageIcon icon) {
        // Non-dimmable nodes never create the widgets, so they return before touching them.
        if (! UDDashboardBase.getInstance().isDimmable (getNode())) {
            return;
        }
        
        if (control.name.equals("RR")) {
            rr.setWidgetValue(statusObj, getNode());
        }
        else if (control.name.equals("OL")) {
            ol.setWidgetValue(statusObj, getNode());
        }
    }
    
    @Override
    public void widgetChanged(UDWidget widget) {
        final UDProxyDevice pDevice = UDControlPoint.firstDevice;
    
        if (pDevice == null || !pDevice.isCommunicatable()) {
            return;
        }
        // An on level of "0" sends DOF, and any other value sends DON with that level; the level
        // is then stored with "OL". For example, "128" sends DON "128" and then OL "128".
        if (widget == ol) {
            final String val = (String) ol.getValue();
            
            final String cmd;
            final String param;
            
            if (val.equals("0")) {
                cmd = "DOF";
                param = null;
            }
            else {
                cmd = "DON";
                param = val;
            }
          
            // Both requests run in order on a new thread, so the calling thread does not wait on
            // the device.
            new Thread() {
                @Override
				public void run() {
                	pDevice.submitRequest(cmd, param, getNode().address);
                    pDevice.submitRequest("OL", val, getNode().address);
               }
            }.start();
        }
        else if (widget == rr) {
        	new Thread() {
        		@Override
				public void run() 
        		{
        			// Unlike the on level, the ramp rate is read on the worker thread when it
        			// runs, not when the change is reported.
        			String val = (String) rr.getValue();
                	pDevice.submitRequest("RR", val, getNode().address);
        		}
        	}.start();
        }
    }

    @Override
    public String getNodeDescription() {
        return InsteonNLS.getDeviceDescription (getNode().type);
    }
    
    @Override
    public String getFormattedNodeAddress () {
        return InsteonOps.getFormattedInsteonAddress (getNode().address);
    }
}
