/*
 * Sends one of three reset requests to the configured device when a clear button is pressed,
 * chosen by the type given at construction. getClearButton builds the button, and initButton sets
 * its label and tooltip from that type and registers this listener. The request runs on a new
 * thread, with the panel's hourglass shown while it runs.
 */
package com.telrenix.dashboard.portlets.electricity.emeter;

import com.telrenix.dashboard.config.ConfigUtil;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

public class AMIClearEventsListener implements ActionListener {
    
    public static final int CLEAR_AMI_PRICE     = 0;
    public static final int CLEAR_AMI_DRLC      = 1;
    public static final int CLEAR_AMI_MESSAGE   = 2;
    
    /**
     * Indexed by the CLEAR_AMI_* constants, so their values must stay 0, 1 and 2 in this order;
     * any other type except 0xff falls outside the array.
     */
    private static String AMI_CLEAR_EVENTS_URL[] = {
                                                    "/rest/emeter/price/reset",
                                                    "/rest/emeter/drlc/reset",
                                                    "/rest/emeter/message/reset"
                                                   };
    
    /**
     * 0xff marks no action; actionPerformed then returns without sending anything.
     */
    private int type                             = 0xff;
    private JComponent panel                   = null;


    public AMIClearEventsListener(int type, JComponent panel) {
        this.type = type;
        this.panel = panel;
    }
    

    @Override
    public void actionPerformed(ActionEvent ae) {
        
        // With no configured device the press is ignored; the device is held in a final local so
        // the worker thread can use it.
        final UDProxyDevice device = ConfigUtil.getDevice();
        if (device == null) {
            return;
        }
        
        if (type == 0xff) {
            return;
        }
        
        (new Thread() {

            public void run() {
                DbUI.setHourGlass(panel, true);
                String url = null;
                url = AMI_CLEAR_EVENTS_URL[type];
                if (url == null) {
                    return;
                }                
                // Runs on the worker thread, not the event thread; the hourglass is cleared after
                // the call returns.
                device.submitRESTRequest(url);
                DbUI.setHourGlass(panel, false);
            }
        }).start();

        
    }
    

    public void initButton(UDButton button) {
        switch (type) {
        case CLEAR_AMI_PRICE:
            button.setText(DbNLS.getString("SEP_CLEAR_PRICES"));
            button.setToolTipText(DbNLS.getString("SEP_CLEAR_PRICES_TT"));
            break;

        case CLEAR_AMI_DRLC:
            button.setText(DbNLS.getString("SEP_CLEAR_DRLC"));
            button.setToolTipText(DbNLS.getString("SEP_CLEAR_DRLC_TT"));
            break;

        case CLEAR_AMI_MESSAGE:
        	button.setText(DbNLS.getString("SEP_CLEAR_MESSAGES"));
            button.setToolTipText(DbNLS.getString("SEP_CLEAR_MESSAGES_TT"));
            break;

        default:
            button.setText(" ");
            button.setToolTipText(" ");
        }
       
        button.addActionListener(this);
    }


    public static UDButton getClearButton(int type, JComponent panel) {
        UDButton clearButton = new UDButton(" "," ", "eraser");
        clearButton.putTextAtBottom();
        (new AMIClearEventsListener(type,panel)).initButton(clearButton);
        
        return clearButton;
    }
}
