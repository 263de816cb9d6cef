/*
 * Builds the settings popup for the energy-monitor portlet. The meter-settings item is always
 * added, and the price, DRLC and message items are added only when isSEP is true. This menu is the
 * one ActionListener for all of its items. actionPerformed matches the event source against the
 * stored item references and opens the matching modal dialog next to the settings button.
 */
package com.telrenix.dashboard.portlets.electricity.emonitor;

import com.telrenix.dashboard.portlets.UDPortlet;
import com.telrenix.dashboard.portlets.electricity.MyElectricitySettingsMenu;
import com.telrenix.dashboard.portlets.electricity.emeter.DRLCSettings;
import com.telrenix.dashboard.portlets.electricity.emeter.MessageSettings;
import com.telrenix.dashboard.portlets.electricity.emeter.PriceSettings;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

@SuppressWarnings("serial")
public class SettingsMenu extends MyElectricitySettingsMenu implements ActionListener {
	
	JMenuItem meterSettings = null;
	JMenuItem priceSettings = null;
	JMenuItem messageSettings = null;
	JMenuItem drlcSettings = null;
	UDButton settingsButton = null;
	/**
	 * Controls which items exist and whether actionPerformed checks past the meter item; when
	 * false the three SEP item fields stay null.
	 */
	boolean isSEP;
	
	public SettingsMenu(UDPortlet portlet, UDButton settingsButton, boolean isSEP) {		
		super(portlet, settingsButton);
		this.isSEP = isSEP;
		// Kept so that every dialog opened from this menu can be placed relative to the button
		// that opened it.
		this.settingsButton = settingsButton;
		
		meterSettings = super.addItem(DbNLS.getString("ELECT_MON_METER_SETTINGS"), 
				DbNLS.getString("ELECT_MON_METER_SETTINGS_TT"), "meterSettings");
		meterSettings.addActionListener(this);
		
		// The SEP items are added in the order price, DRLC, message, and that is the order they
		// appear below the meter item.
		if(isSEP) {
			priceSettings = super.addItem(DbNLS.getString("SEP_PRICE_SETTINGS"), 
					DbNLS.getString("SEP_PRICE_SETTINGS_TT"), "priceSettings");
			priceSettings.addActionListener(this);
			
			drlcSettings = super.addItem(DbNLS.getString("SEP_DRLC_SETTINGS"), 
					DbNLS.getString("SEP_DRLC_SETTINGS_TT"), "drlcSettings");
			drlcSettings.addActionListener(this);
			
			messageSettings = super.addItem(DbNLS.getString("SEP_MESSAGE_SETTINGS"), 
					DbNLS.getString("SEP_MESSAGE_SETTINGS_TT"), "messageSettings");
			messageSettings.addActionListener(this);
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		
		// Checks by reference identity against the items created in the constructor, so each
		// branch fires only for its own menu item.
		if(event.getSource()==meterSettings) {
			MyEnergyMonitorSettings dlg = new MyEnergyMonitorSettings(DbUI.getWindow());
			dlg.setModal(true);
			dlg.showAt(settingsButton);
			return;
		}
		
		// Without SEP the remaining item fields are null and can never be the event source, so the
		// other checks are skipped.
		if(isSEP==false) return;
		
		if(event.getSource()==priceSettings) {
			PriceSettings dlg = new PriceSettings(DbUI.getWindow());
			// The SEP dialogs call refresh() before they are made modal and shown; the meter
			// dialog above is shown without a refresh call.
			dlg.refresh();
			dlg.setModal(true);
			dlg.showAt(settingsButton);
			return;			
		}
		
		if(event.getSource()==drlcSettings) {
			DRLCSettings dlg = new DRLCSettings(DbUI.getWindow());
			dlg.refresh();
			dlg.setModal(true);
			dlg.showAt(settingsButton);
			return;			
		}
		
		if(event.getSource()==messageSettings) {
			MessageSettings dlg = new MessageSettings(DbUI.getWindow());
			dlg.refresh();
			dlg.setModal(true);
			dlg.showAt(settingsButton);
			return;			
		}
	}
	
}
