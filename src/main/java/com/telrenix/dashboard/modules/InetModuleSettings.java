/*
 * Extends the base module settings popup with a URL row and, when showCredentials is true, user id
 * and password rows, each wired to the shared change listener so edits enable the ok button. The
 * base constructor builds its rows and calls makeGUI first; this constructor then adds its own
 * rows and calls makeSubGUI as the hook for subclasses. updateUI ties these fields to the enabled
 * check box.
 */
package com.telrenix.dashboard.modules;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.widgets.UDPasswordField;
import com.telrenix.dashboard.widgets.UDTextField;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JLabel;

public abstract class InetModuleSettings extends ModuleSettings {
    protected UDTextField url;
    protected JLabel urlLabel;
    protected UDTextField userid;
    protected UDPasswordField password;
    
    /**
     * Empty hook run last in the constructor, after the URL and credential rows exist, so an
     * override can add rows below them.
     */
    public void makeSubGUI() {
    }
    
        //constructor
    public InetModuleSettings (final Frame parent, final String title, final String iconName, final boolean showCredentials, boolean startRefresh) {
            	
        super(parent, title, iconName, startRefresh);
        
        //body and layout
        getBody().setPreferredSize(new Dimension ( 370, 175));
        
        //add url
        fx.nextLine(getBody());
        indent();
        urlLabel = new JLabel(DbNLS.getString("MODULE_URL"));
        fx.add(urlLabel, 150);
        url = new UDTextField(40);
        url.addActionListener(getOkActivator());
        url.addKeyListener(getOkActivator());
        fx.add(url, 200);

        //add credentials
        if ( showCredentials ) {
            // userid and password stay null unless showCredentials is true, which is why updateUI
            // checks them before use.
            fx.nextLine(getBody());
            indent();
            final JLabel useridLabel = new JLabel(DbNLS.getString("UID"));
            fx.add(useridLabel, 105);
            userid = new UDTextField(40);
            userid.addKeyListener(getOkActivator());
            fx.add(userid, 150);
            fx.nextLine(getBody());
            indent();
            final JLabel passwordLabel = new JLabel(DbNLS.getString("PWD"));
            fx.add(passwordLabel, 105);
            password = new UDPasswordField(40);
            password.addKeyListener(getOkActivator());
            fx.add(password,150);
        }

        makeSubGUI();
    }

    @Override
    public void updateUI() {
        url.setEnabled(enabled.isSelected());
        if ( userid != null )
            userid.setEditable(enabled.isSelected());
        if ( password != null )
            password.setEditable(enabled.isSelected());
    }
	}
