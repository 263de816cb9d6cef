/*
 * Adds OpenADR items to the shared electricity settings menu: clear and refresh events, then,
 * after a separator, settings, registration, reports and opt schedules. Each item has its own
 * anonymous listener. The clear, refresh, registration, reports and opt listeners start a new
 * thread for their device work, so the menu callback returns immediately. The registration,
 * reports and opt threads read the auto-DR configuration file from the device and parse it into an
 * AutoDRConfig. They stop with an error popup when that config reports compliance A. The settings
 * item opens its dialog directly on the calling thread. The hourglass is shown on the portlet or
 * dialog while the slow work runs.
 */
package com.telrenix.dashboard.portlets.electricity.openadr;

import com.telrenix.dashboard.config.ConfigUtil;
import com.telrenix.dashboard.portlets.electricity.MyElectricitySettingsMenu;
import com.telrenix.dashboard.portlets.electricity.openadr.opt.OADROptDialog;
import com.telrenix.dashboard.portlets.electricity.openadr.registration.OpenADR2BRegistrationDialog;
import com.telrenix.dashboard.portlets.electricity.openadr.reports.OpenADR2BReportsDialog;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.MessagePopup;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.device.model.elec.oadr.AutoDRConfig;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

@SuppressWarnings("serial")
public class OpenADRSettingsMenu extends MyElectricitySettingsMenu{

	
	/**
	 * Holds the same button as the constructor parameter, which the listeners below capture to
	 * position their dialogs.
	 */
	UDButton settingsButton = null;
	JMenuItem clearEvents = null;
	JMenuItem refreshEvents = null;
	JMenuItem oadrSettings = null;
	JMenuItem oadrRegistration = null;
	JMenuItem oadrReports = null;
	JMenuItem oadrOpt = null;


	
	public OpenADRSettingsMenu(final MyOpenADR portlet, final UDButton settingsButton) {
		super(portlet, settingsButton);
		// Separates whatever the superclass constructor put in the menu from the OpenADR items
		// added here.
		super.addSeparator();
		this.settingsButton = settingsButton;
		
		clearEvents = super.addItem(DbNLS.getString("OPEN_ADR_CLEAR_EVENTS"), DbNLS.getString("OPEN_ADR_CLEAR_EVENTS_TT"), "eraser");
		clearEvents.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				// The device check runs before the thread is created, so no thread starts when
				// there is no device.
				final UDProxyDevice proxyDevice = ConfigUtil.getDevice();
				if (proxyDevice == null)
					return;
				
				Thread t = new Thread() {
					public void run() {
						
						DbUI.setHourGlass(portlet, true);
						// The response of the clear request is ignored and the rows are rebuilt
						// either way.
						proxyDevice.submitRESTRequest("/rest/oadr/clear");
						// refreshEvents(true) clears the rows and reloads through
						// refreshAllEvents(false), which runs the REST load inline on this
						// background thread. That inner call also toggles the portlet hourglass,
						// so the hourglass is already off before the rows are rebuilt.
						portlet.refreshEvents(true);
						DbUI.setHourGlass(portlet, false);
						
					}
				};
				t.start();	
			}
		});
		
		refreshEvents = super.addItem(DbNLS.getString("OPEN_ADR_REFRESH_EVENTS"), DbNLS.getString("OPEN_ADR_CLEAR_REFRESH_TT"), "query");
		refreshEvents.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// Here the device is only checked; refreshEvents looks it up again itself when it
				// reloads.
				if (ConfigUtil.getDevice() == null) return;

		
				Thread t = new Thread() {
					public void run() {
						DbUI.setHourGlass(portlet, true);
						// Follows the same reload path as after a clear, but without first sending
						// the clear request to the device.
						portlet.refreshEvents(true);
						DbUI.setHourGlass(portlet, false);
					}
				};
				t.start();							
			}
		});		
		
		
		super.addSeparator();
		oadrSettings = super.addItem(DbNLS.getString("OPEN_ADR_SETTINGS"), DbNLS.getString("OPEN_ADR_SETTINGS_TT"), "openADR");
		oadrSettings.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {
				// Runs on the listener's thread: the dialog is shown first and then refreshed,
				// with the hourglass set on the dialog for the duration of the refresh.
				OpenADRSettings oadr = new OpenADRSettings(DbUI.getWindow()); 
				oadr.showAt(settingsButton, -20, 10);
				DbUI.setHourGlass(oadr,  true);
				oadr.refresh();				
				DbUI.setHourGlass(oadr,  false);
			}
		});
		
		oadrRegistration = super.addItem(DbNLS.getString("OPEN_ADR_REGISTRATION"), DbNLS.getString("OPEN_ADR_REGISTRATION_TT"), "edit");
		oadrRegistration.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {
				Thread t = new Thread() {
					public void run() {
						// The device lookup and the config file read happen inside the thread; a
						// missing device or a missing file ends the action without any message.
						final UDProxyDevice proxyDevice = ConfigUtil.getDevice();
						if(proxyDevice==null) return;
						byte[] autoDRFile = proxyDevice.getSystemConfigurationFile(AutoDRConfig.AUTO_DR_CONFIG_FILE);
						if(autoDRFile==null) return;
						
						// The file bytes are decoded with the platform default charset before
						// AutoDRConfig parses them.
						AutoDRConfig config = new AutoDRConfig(new String(autoDRFile));
						// Registration needs profile B; a compliance-A configuration shows an
						// error popup and no dialog opens.
						if(config.isComplianceA()) {
							MessagePopup.showError(DbUI.getWindow(), 
									DbNLS.getString("OPEN_ADR_REGISTRATION_REQUIRES_PROFILE_B_ERROR"), 
									true);
							return;
						}
						
						OpenADR2BRegistrationDialog oadr = new OpenADR2BRegistrationDialog(DbUI.getWindow());
						oadr.showAt(settingsButton, -20, -10);
						DbUI.setHourGlass(oadr,  true);
						oadr.refresh(config);				
						DbUI.setHourGlass(oadr,  false);	

					}
				};
				
				t.start();								
			}
		});
		
		oadrReports = super.addItem(DbNLS.getString("OPEN_ADR_REPORTS_TITLE"), DbNLS.getString("OPEN_ADR_REPORTS_TT"), "list");
		oadrReports.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {
				Thread t = new Thread() {
					public void run() {
						final UDProxyDevice proxyDevice = ConfigUtil.getDevice();
						if(proxyDevice==null) return;
						byte[] autoDRFile = proxyDevice.getSystemConfigurationFile(AutoDRConfig.AUTO_DR_CONFIG_FILE);
						if(autoDRFile==null) return;
						AutoDRConfig config = new AutoDRConfig(new String(autoDRFile));
						
						if(config.isComplianceA()) {
							MessagePopup.showError(DbUI.getWindow(), 
									DbNLS.getString("OPEN_ADR_REPORT_REQUIRES_PROFILE_B_ERROR"), 
									true);
							return;
						}
						
						// The reports dialog is built with the config's EvaluationInterval and is
						// refreshed with the config's registration flag.
						OpenADR2BReportsDialog oadr = new OpenADR2BReportsDialog(DbUI.getWindow(), config.EvaluationInterval);
						oadr.showAt(settingsButton, -20, 10);
						
						DbUI.setHourGlass(oadr,  true);
						oadr.refresh(config.isRegistered());				
						DbUI.setHourGlass(oadr,  false);
					}
				};
				t.start();					
			}
		});
		
		
		oadrOpt = super.addItem(DbNLS.getString("OPEN_ADR_OPT_SCHEDULES"), DbNLS.getString("OPEN_ADR_OPT_TT"), "opt");
		oadrOpt.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {
				Thread t = new Thread() {
					public void run() {
						final UDProxyDevice proxyDevice = ConfigUtil.getDevice();
						if(proxyDevice==null) return;
						byte[] autoDRFile = proxyDevice.getSystemConfigurationFile(AutoDRConfig.AUTO_DR_CONFIG_FILE);
						if(autoDRFile==null) return;
						
						AutoDRConfig config = new AutoDRConfig(new String(autoDRFile));						
						// Applies the same compliance-A check as the registration and reports
						// items before opening the opt dialog.
						if(config.isComplianceA()) {
							MessagePopup.showError(DbUI.getWindow(), 
									DbNLS.getString("OPEN_ADR_REPORT_REQUIRES_PROFILE_B_ERROR"), 
									true);
							return;
						}
						
						// Unlike the registration and reports dialogs, this dialog receives
						// nothing from the parsed config; its refresh takes no arguments.
						OADROptDialog dlg = new OADROptDialog(DbUI.getWindow());
						dlg.showAt(settingsButton, -20, 10);
						DbUI.setHourGlass(dlg,  true);
						dlg.refresh();				
						DbUI.setHourGlass(dlg,  false);
					}
				};
				
				t.start();			
						
			}
		});		
		
		
	}

}
