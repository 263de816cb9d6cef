package com.telrenix.dashboard.config;

import com.telrenix.autoupdate.UDAutoUpdate;
import com.telrenix.autoupdate.UDUpdater;
import com.telrenix.common.UDClientStatus;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.dashboard.pages.UDPageManager;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.ui.UIStateConfigProgress;
import com.telrenix.dashboard.ui.UIStateManager;
import com.telrenix.dashboard.ui.UIStateSerializer;
import com.telrenix.dashboard.widgets.MessagePopup;
import com.telrenix.resources.errormessages.Errors;
import com.telrenix.ui.ModuleManagement;
import com.telrenix.ui.UDFinder;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.zip.ZipFile;

public class SystemManagement implements WindowListener {
	private static SystemStatusMonitor sysMonitor = null;
	private static boolean isClosing = false;
	
	/**
	 * Make private to ensure singleton.  Only static methods for now.
	 */
	private SystemManagement()
	{
	}
	
	public static boolean isClosing()
	{		
		return isClosing;
	}
	private static SystemManagement instance = null;

	/**
	 * Returns an instance of this object. This helps to ensure singleton
	 * 
	 * @return instance of this object
	 */
	public static SystemManagement getInstance()
	{
		if (instance == null)
		{
			instance = new SystemManagement();
		}
		
		return instance;
	}	
	/**
	 * Check for availability of updates
	 * 
	 * @param device Main ISY device; may be null
	 * @return true if update available; false otherwise
	 */
	public static boolean checkForUpdates (UDProxyDevice device)
	{
	    UDAutoUpdate udau = new UDAutoUpdate();
	    
	    // When the update list cannot be fetched, this returns false before the device is
	    // inspected, so the device's auto-update code is left unchanged.
	    if (!udau.GetUpdates())
	    {
	        return false;
	    }
	    
	    if (device == null || !device.isCommunicatable())
		{
			return false;
		}
		
	    // Stores the result on the device, so a later web upgrade in upgradeApplication reads this
	    // code. A null result means no upgrade is needed.
	    device.setAutoUpdateCode
		    (udau.isUpgradeNecessary(device.getApplication(), device.getPlatform(), 
		    		device.getAppVersion()));
		
		return (device.getAutoUpdateCode() != null);
	}
	
	/**
	 * Called to exit the application
	 * 
	 * @param normal whether normal exit or due to error
	 */
	public static void exit(boolean normal)
	{
		UDFinder.saveUIState();

		// Runs after the UI state is saved, since System.exit ends the JVM and nothing after it
		// executes. Status 0 marks a normal exit and 1 an exit due to error.
		System.exit(normal ? 0 : 1);
	}
	
	/**
	 * Reboots the controller.
	 */
	public static void reboot(String message)
	{
		UDProxyDevice device = ConfigUtil.getDevice();	
	
		if (device != null)
		{
			device.reboot(message);
		}
	}
	
	/**
	 * Reboots the controller.
	 */
	public static void reboot ()
	{
		reboot(null);
	}
	
	/**
	 * Lazy instantiation starts progress bar on first use.
	 * 
	 * @param device the non-null device to connect to
	 * @param statusComponent the non-null component to update
	 */
	public static SystemStatusMonitor getSystemStatusMonitor (UDProxyDevice device, 
			Component statusComponent)
	{
		// Created and started only on the first call; later arguments are ignored, and after
		// close() clears the field the next call starts a fresh monitor.
		if (sysMonitor == null)
		{
			sysMonitor = new SystemStatusMonitor(device, statusComponent);
			
			sysMonitor.start();
		}

		return sysMonitor;
	}

	/**
	 * Confirms to upgrade followed by an upgrade. It then upgrades firmware and restores config.
	 * 
	 * @param frame the visible Frame for modal dialog purposes
	 * @param serializer the non-null UI state serializer
	 * @param device the non-null device to update 
	 * @param fromWeb whether download from web...
	 */
	public static void confirmAndUpgrade (Frame frame, UIStateSerializer serializer, 
			UDProxyDevice device, boolean fromWeb)
	{
		if (device == null || !device.isCommunicatable())
		{
			return;
		}		        

		/*
		 * Warn the user to not disconnect the power while upgrading...
		 */
		if (!MessagePopup.showWarning(DbUI.getWindow(), DbNLS.getString("UPDATE_WARNING"), 
				MessagePopup.WARNING, true))
		{
			return;
		}
		
		/*
		 * Confirm to backup before upgrading...
		 */
		if (MessagePopup.showConfirm(DbUI.getWindow(), DbNLS.getString("BACKUP_BEFORE_UPDATE"), 
				MessagePopup.CONFIRM, true))
		{
			new BackupRestore().backup();
		}
		
		upgradeApplication(frame, serializer, fromWeb, device);					
	}

	/**
	 * Backup
	 */
	public static void backup()
	{
		new BackupRestore().backup();
	}

	/**
	 * Restore
	 */
	public static void restore()
	{
		new BackupRestore().restore(UDControlPoint.firstDevice, (UIStateSerializer) DbUI.getSerializer());
	}	
	
	/**
	 * Upgrades firmware and restores config.
	 * 
	 * @param frame the visible Frame for modal dialog purposes
	 * @param serializer the non-null UI state serializer
	 * @param fromWeb whether download from web...
	 * @param device the non-null device to update 
	 */
	private static void upgradeApplication(Frame frame, UIStateSerializer serializer, 
			boolean fromWeb, UDProxyDevice device)
	{
	    ZipFile zipFile = null;
	    
	    try
	    {
	        if (device == null)
	        {
	            return;
	        }
	        
	        if (!fromWeb)
	        	/*
	        	 * Upgrade from locally downloaded file
	        	 */
	        {
		        FileDialog fd = new FileDialog(frame, DbNLS.getString("CHOOSE_UPGRADE_FILE"), FileDialog.LOAD);
		        
		        fd.setVisible(true);
		        
		        // A null file name means the dialog was cancelled.
		        if (fd.getFile() == null)
		        {
		            return;
		        }
		        
		        zipFile = new ZipFile(fd.getDirectory() + fd.getFile());
            }
	        else
	        /*
	         * Upgrade from web site
	         */
	        {
		        // The status monitor is paused and the hourglass shown while the image downloads.
		        // Both are turned back on once the download ends, even if it throws.
		        try
		        {
		        UDClientStatus.setStatusMonitorEnabled(false);			
				DbUI.setHourGlass(frame, true);	
				
		        zipFile = UDUpdater.getUpdateImage 
		        	(device.getAutoUpdateCode(), "isy", "autoupdate");         
		        
		        }
		        finally
		        {
		        DbUI.setHourGlass(frame, false);			        
		        UDClientStatus.setStatusMonitorEnabled(true);
		        }
	       }
	        
	        /*
	         * Upgrade firmware and restore configs from current config...
	         */
 	        if (zipFile != null)
 	        {
 	            new BackupRestore().upgradeFirmware(device, serializer, zipFile);
 	        }
	    }
	    catch (Exception e)
	    {
		    com.telrenix.resources.errormessages.Errors.showError
		    (1600, ":"+e.toString());
	    }	    
	}
	
	/**Check for installed modules availability and install them as per user's wishes.
	 * 
	 * @param device
	 * @param showUpToDate
	 * @param showHourGlass
	 */
	public static void checkForInstalledModules(UDProxyDevice device, boolean showUpToDate, boolean showHourGlass)
	{	
		if (device == null ||  !device.isCommunicatable())
		{
			return;
		}		 	
		
		if (showHourGlass)
		{
			DbUI.setHourGlass(true);
		}
		
		// A null list is taken to mean every module is up to date.
		ArrayList<ModuleManagement.CustomerModule> diffList = ModuleManagement.getUpdatedModules(device.uuid);
		
		if (diffList != null)
		{
			processModuleInstallation(device, diffList);
		}
		else if (showUpToDate)
		{
			MessagePopup.showInfo(DbUI.getWindow(), DbNLS.getString("MODULES_UPTO_DATE"), true);
		}
				
		// If getUpdatedModules or the install prompt throws, the hourglass is not cleared.
		if (showHourGlass)
		{
			DbUI.setHourGlass(false);
		}
	}	

	/**
	 * Purchase modules
	 * 
	 * @param device
	 */
	public static void purchaseModules(UDProxyDevice device)
	{		
		String url = GUISystem.getExecCommand(ModuleManagement.getModulePurchaseURL(device.uuid, device.getProductId()));
		
		try {
			Runtime.getRuntime().exec(url);
		} catch (Exception e) {
			//no error message here.
		}	
	}

	/**
	 * Prompt user for processing module installation 
	 * 
	 * @param device
	 * @param diffList
	 */
	private static void processModuleInstallation(UDProxyDevice device,
			ArrayList<ModuleManagement.CustomerModule> diffList)
	{
		StringBuffer modules = 
			new StringBuffer (DbNLS.getString("MODULES_NOT_UPTO_DATE"));
				
		for (ModuleManagement.CustomerModule module : diffList)
		{
			String msg;
			
			// Only modules whose active flag differs from their installed state are listed.
			// Modules already in step add nothing, and then the prompt shows just the header.
			if (module.isActive() && !module.isInstalled())
			{
				msg = String.format("<br/><b>%s</b> : %s (%d)", 
						/*
						* (Un)Install
						*/
						DbNLS.getString("INSTALL"), module.getDescription(), module.getMid());
				modules.append(msg);
			}
			else if (!module.isActive() && module.isInstalled())
			{
				msg = String.format("<br/><b>%s</b> : %s (%d)", 
						/*
						* (Un)Install
						*/
						DbNLS.getString("UNINSTALL"), module.getDescription(), module.getMid());
				modules.append(msg);
			}
		}
		
		modules.append("</html>");

		if (MessagePopup.showConfirm(DbUI.getWindow(), modules.toString(), 
				MessagePopup.CONFIRM, true))
		{
			DbUI.setHourGlass(true);

			// A reboot follows only if the device reports that module changes succeeded.
			if (device.manageModules())
			{
				ConfigUtil.reboot((UIStateSerializer) DbUI.getSerializer(), true);
			}				
		}	
	}
	
	/**
	 * Stops monitoring, unsubscribes from the device and saves the dashboard state.
	 * @param serializer
	 */
	public static void close(UIStateSerializer serializer)
	{
		UIStateConfigProgress.getInstance().init(false);

		UDControlPoint.stopActiveThreads();
		
		// Set after active threads stop but before the monitor is interrupted, so isClosing()
		// reports true for the rest of shutdown.
		isClosing = true;
		
		if (sysMonitor != null)
		{
			// Interrupting the monitor ends its polling loop; the field is cleared so
			// getSystemStatusMonitor would start a new one.
			sysMonitor.interrupt();
			sysMonitor = null;
		}
				
	    // Events are unsubscribed only when a device is present; dashboard states and pages are
	    // still saved either way.
	    UDProxyDevice device = ConfigUtil.getDevice(false);
	    if(device != null)
	    {
	        
	        UIStateConfigProgress.increment(DbNLS.getString("UNSUB_FROM_DEVICE"));
		    device.unsubscribeFromEvents();
	    }
		
	    {
	    	UIStateManager.saveDashboardStates(UDControlPoint.firstDevice, serializer);	    	
	    	UDPageManager.save(UDControlPoint.firstDevice);	
	    }
	    
		// Online devices are stopped only after state has been saved for the first device.
		UDControlPoint.stopOnlineDevices();
		
	    Errors.Stop();    
	    
	    UIStateConfigProgress.stop();
	}

	@Override
	public void windowActivated(WindowEvent e) {
	}

	@Override
	public void windowClosed(WindowEvent e) {
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Shutdown runs on its own thread so that the event dispatch thread is not blocked while
		// it unsubscribes and saves, and exit follows close on that thread.
		new Thread(){
			@Override
			public void run()
			{
				close((UIStateSerializer) DbUI.getSerializer());
				exit(true);
			}

		}.start();

	}

	@Override
	public void windowDeactivated(WindowEvent e) {
		
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
		
	}

	@Override
	public void windowIconified(WindowEvent e) {
		
	}

	@Override
	public void windowOpened(WindowEvent e) {
		
	}
}
