/*
 * Builds the meter portlet's settings menu: meter, price, demand-response and message settings
 * dialogs, then, after a separator, Zigbee configuration and a soft reset. Each item reports to
 * actionPerformed, which opens the matching dialog next to the settings button. The Zigbee and
 * reset items first show an advanced-mode password popup, and events from other items go to the
 * parent menu.
 */
package com.telrenix.dashboard.portlets.electricity.emeter;

import com.telrenix.dashboard.config.ConfigUtil;
import com.telrenix.dashboard.portlets.UDPortlet;
import com.telrenix.dashboard.portlets.electricity.MyElectricitySettingsMenu;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.zigbee.AdvancedModePopup;
import com.telrenix.dashboard.zigbee.ZigbeeSettings;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

@SuppressWarnings("serial")
public class SettingsMenu extends MyElectricitySettingsMenu implements ActionListener {

    JMenuItem priceSettings = null;
    JMenuItem messageSettings = null;
    JMenuItem meterSettings = null;
    JMenuItem drlcSettings = null;    
    JMenuItem zigbeeConfig = null;
    JMenuItem softReset = null;

    /**
     * Anchor that the dialogs opened from this menu are shown next to.
     */
    UDButton settingsButton = null;
	
    public SettingsMenu (UDPortlet p, UDButton btn) {

    	super(p,btn);

    	this.settingsButton = btn;
    	
    	this.meterSettings = super.addItem(DbNLS.getString("SEP_METER_SETTINGS"), DbNLS.getString("SEP_METER_SETTINGS_TT"), "meterSettings");
    	this.meterSettings.addActionListener(this);
    	this.priceSettings = super.addItem(DbNLS.getString("SEP_PRICE_SETTINGS"), DbNLS.getString("SEP_PRICE_SETTINGS_TT"), "priceSettings");
    	this.priceSettings.addActionListener(this);
    	
    	this.drlcSettings = super.addItem(DbNLS.getString("SEP_DRLC_SETTINGS"), DbNLS.getString("SEP_DRLC_SETTINGS_TT"), "drlcSettings");
    	this.drlcSettings.addActionListener(this);

       	this.messageSettings = super.addItem(DbNLS.getString("SEP_MESSAGE_SETTINGS"), DbNLS.getString("SEP_MESSAGE_SETTINGS_TT"), "messageSettings");
    	this.messageSettings.addActionListener(this);    	

    	super.addSeparator();
    	this.zigbeeConfig = super.addItem(DbNLS.getString("SEP_CONFIG"), DbNLS.getString("SEP_CONFIG_TT"), "settings");
    	this.zigbeeConfig.addActionListener(this);
    	
    	this.softReset = super.addItem(DbNLS.getString("SEP_SOFT_RESET"), DbNLS.getString("SEP_SOFT_REST_TT"), "reboot");
    	this.softReset.addActionListener(this);
    }    
    
    private ZigbeeSettings getZigbeeSettings () {
		final UDProxyDevice device = ConfigUtil.getDevice(); 
		if (device == null) return null;
		
		// The warning popup asks for the advanced-mode password, and its result is read only after
		// it has been shown.
		AdvancedModePopup p = new AdvancedModePopup(DbUI.getWindow(), device, "SEP_ADVANCED_MODE_WARNING");
		p.showAtCenter(0, 0);
		
		// The settings dialog is built whatever the password result, with isValidPassword passed
		// in, so it is created even when the check fails.
		ZigbeeSettings z = new ZigbeeSettings(DbUI.getWindow(), DbNLS.getString("SEP_CONFIGURE_METER_TT"), "meterSettings", true, p.isValidPassword());
		return z;
		
    }
    
    private void doSoftReset () {
		final UDProxyDevice device = ConfigUtil.getDevice(); 
		if (device == null) return;
		
		AdvancedModePopup p = new AdvancedModePopup(DbUI.getWindow(), device, "SEP_SOFT_RESET_WARNING");
		p.showAtCenter(0, 0);
		// The reset is sent only after a valid password.
		if (!p.isValidPassword()) return;
	
		DbUI.setHourGlass(DbUI.getWindow(), true);
		// The network leave request runs on the calling thread, with the hourglass shown while it
		// waits.
		device.submitRESTRequest("/rest/emeter/network/leave");
		DbUI.setHourGlass(DbUI.getWindow(), false);
    }
    
	@Override
	public void actionPerformed(ActionEvent arg0) {
		if (arg0.getSource() == this.meterSettings) {
			MeterSettings settings = new MeterSettings(DbUI.getWindow());
			// refresh is called before showAt, so loading starts before the modal dialog is shown.
			settings.refresh();
			settings.setModal(true);
			settings.showAt(this.settingsButton);
		}
		else 
    	if (arg0.getSource() == this.priceSettings) {
    		PriceSettings settings = new PriceSettings(DbUI.getWindow());
  			settings.refresh();
  			settings.setModal(true);
  			settings.showAt(this.settingsButton);
    	}
    	else 
    		if (arg0.getSource() == this.drlcSettings) {
    			DRLCSettings settings = new DRLCSettings(DbUI.getWindow());
    			settings.refresh();
    			settings.setModal(true);
    			settings.showAt(this.settingsButton);
    		}
    	else 
        	if (arg0.getSource() == this.messageSettings) {
        		MessageSettings settings = new MessageSettings(DbUI.getWindow());
      			settings.refresh();
      			settings.setModal(true);
      			settings.showAt(this.settingsButton);
        	}
		else if (arg0.getSource() == this.zigbeeConfig) {
    		ZigbeeSettings settings =  getZigbeeSettings();
    		// With no configured device, no dialog is opened.
    		if (settings == null) return;
    		settings.setModal(true);
    		// Here the dialog is made modal before refresh, the reverse of the order used by the
    		// other items.
    		settings.refresh();
    		settings.showAt(settingsButton);
    		settings = null;
		}
		else if (arg0.getSource() == this.softReset) {
			this.doSoftReset();
		}	
		else super.actionPerformed(arg0);
	}


}
