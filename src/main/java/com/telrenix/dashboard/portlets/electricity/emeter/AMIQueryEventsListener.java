/*
 * Sends a query request for price, DRLC or message events to the configured device when a query
 * button is pressed. Price and DRLC first show a modal AMIQueryDialog: cancelling sends nothing,
 * and a scheduled choice rewrites the URL with the chosen offset. Message queries skip the dialog
 * and send their fixed URL. The request is submitted on a new thread, with the panel's hourglass
 * shown meanwhile.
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

public class AMIQueryEventsListener implements ActionListener {
    
    public static final int QUERY_AMI_PRICE     = 0;
    public static final int QUERY_AMI_DRLC      = 1;
    public static final int QUERY_AMI_MESSAGE   = 2;
    
    /**
     * Indexed by the QUERY_AMI_* constants, so they must stay 0, 1 and 2 in this order; the DRLC
     * entry carries an offset of -100 that is sent as is unless a scheduled offset replaces it.
     */
    private static String AMI_QUERY_EVENTS_URL[] = {
                                                    "/rest/emeter/price/query",
                                                    "/rest/emeter/drlc/query?offset=-100",
                                                    "/rest/emeter/message/query"
                                                   };
    
    /**
     * 0xff means no action. Price and DRLC share the values 0 and 1 with AMIQueryDialog's
     * AMI_QUERY_PRICE and AMI_QUERY_DRLC, so the type is passed to the dialog unchanged.
     */
    private int type                             = 0xff;
    private JComponent panel                     = null;


    public AMIQueryEventsListener(int type, JComponent panel) {
        this.type = type;
        this.panel = panel;
    }
    
    
    @Override
    public void actionPerformed(ActionEvent ae) {
        
        final UDProxyDevice device = ConfigUtil.getDevice();
        if (device == null) {
            return;
        }
        
        if (type == 0xff) {
            return;
        }

        String url = null;
        url = AMI_QUERY_EVENTS_URL[type];
        
        if (type != QUERY_AMI_MESSAGE) {
            //bring up a dialog for price and drlc
            AMIQueryDialog dialog = new AMIQueryDialog(DbUI.getWindow(), type);
            // Set modal before showing, so the choice below is read after the user closes the
            // dialog.
            dialog.setModal(true);
            dialog.showAt(panel);
            
            if (!dialog.isOk()) {
                return; // cancel
            }
            
            if (dialog.isScheduled()) {
                int offset = dialog.getOffset();
                // Appends the offset to the base URL. With offset 5 the price URL becomes
                // "/rest/emeter/price/query?offset=5&maxListing=9". The DRLC base's own query
                // string gives way to the chosen offset. A current query sends the base URL
                // unchanged.
                url = String.format("%s?offset=%d&maxListing=9", url.split("\\?")[0], offset);
            }
        }
        
        // Copied to a final local so the worker thread can read it.
        final String finalUrl = url;
        
        (new Thread() {

            public void run() {
                DbUI.setHourGlass(panel, true);
                if (finalUrl == null) {
                    return;
                }                
                device.submitRESTRequest(finalUrl);
                DbUI.setHourGlass(panel, false);
            }
        }).start();

        
    }


    public void initButton(UDButton button) {
        switch (type) {
        case QUERY_AMI_PRICE:
            button.setText(DbNLS.getString("SEP_QUERY_PRICES"));
            button.setToolTipText(DbNLS.getString("SEP_QUERY_PRICES_TT"));
            break;

        case QUERY_AMI_DRLC:
            button.setText(DbNLS.getString("SEP_QUERY_DRLC"));
            button.setToolTipText(DbNLS.getString("SEP_QUERY_DRLC_TT"));
            break;

        case QUERY_AMI_MESSAGE:
        	button.setText(DbNLS.getString("SEP_QUERY_MESSAGES"));
            button.setToolTipText(DbNLS.getString("SEP_QUERY_MESSAGES_TT"));
            break;
        default:
            button.setText(" ");
            button.setToolTipText(" ");
        }
       
        button.addActionListener(this);
    }


    public static UDButton getQueryButton(int type, JComponent panel) {
        // Refresh-style button with its text under the icon; initButton sets its label and tooltip
        // from the type.
        UDButton queryButton = UDButton.createRefreshButton(" ");
        queryButton.putTextAtBottom();
        (new AMIQueryEventsListener(type,panel)).initButton(queryButton);
        return queryButton;
    }
}
