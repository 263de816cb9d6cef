/*
 * Password prompt that accepts only text exactly equal to the device's uuid and shows an error
 * popup when the two differ.
 */
package com.telrenix.dashboard.zigbee;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.MessagePopup;
import com.telrenix.dashboard.widgets.PasswordPopup;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Frame;

/**
 * Password dialog for entering advanced mode; the password is the device's uuid.
 *
 */

public class AdvancedModePopup extends PasswordPopup {
	private UDProxyDevice device;

	public AdvancedModePopup(Frame frame, UDProxyDevice device, String buttonChoice) {
		super(frame, DbNLS.getString(buttonChoice));
		this.device = device;
	}

	/**
	 * Returns false silently when there is no device, no password or the dialog was not confirmed.
	 * The error popup appears only for a mismatch, and the comparison is exact and case-sensitive.
	 */
	public boolean isValidPassword() {
		if(device==null) return false;
		if(getPassword()==null) return false;
		if(!isOk()) return false;
		
        if(!(new String(getPassword())).equals(device.uuid)) {
            MessagePopup.showError(DbUI.getWindow(), 
        		DbNLS.getString("SEP_ADVANCED_MODE_INVALID_PWD"), true);
            return false;
        }
        
        return true;
	}

}
