/*
 * Starts a dashboard application of a given class on its own thread, either from a known device or
 * from a uuid and description URL. Each launch creates the instance by reflection, initializes its
 * services with rdt, then starts the application with the shared static params.
 */
package com.telrenix.dashboard;

import com.telrenix.dev.UDDevice;
import com.telrenix.ui.IAppLauncher;

import java.net.MalformedURLException;
import java.net.URL;

public class UDIDashboardLauncher extends IAppLauncher{
	/**
	 * Extra arguments passed to every started application; null unless assigned elsewhere.
	 */
	public static String params[] = null;
	
	public void launch(final Class appClass, final String rdt, UDDevice device) {
		// Any null argument turns the launch into a no-op.
		if ( appClass == null || rdt == null || device == null ) return ;
		
		new Thread(){
			public void run() {
				try {
					// UD Dashboard
					//create the base class
					UDDashboardBase dashboard = null;
					try {
						dashboard =  (UDDashboardBase)appClass.newInstance();
					} catch(InstantiationException ie) {
						ie.printStackTrace();
					} catch (IllegalAccessException ie) {
						ie.printStackTrace();
					}
					dashboard.initializeServices(false, rdt);		
					

					// A malformed description URL is printed and the launch stops.
					URL descURL = new URL(device.getDescriptionURL());
					dashboard.startApplication(device.getLANDevice(), descURL, params);
				} catch (MalformedURLException e) {							
					e.printStackTrace();
				}
			}
		}.start();
	}

	public void launch(final Class appClass, final String rdt, String uuid, String descURL) {
		// The same null guard applies; here the LAN device is built from uuid and descURL rather
		// than taken from a device.
		if ( appClass == null || rdt == null || uuid == null || descURL == null ) return ;
		
		new Thread(){
			public void run() {
				try {
					// UD Dashboard
					//create the base class
					UDDashboardBase dashboard = null;
					try {
						dashboard =  (UDDashboardBase)appClass.newInstance();
					} catch(InstantiationException ie) {
						ie.printStackTrace();
					} catch (IllegalAccessException ie) {
						ie.printStackTrace();
					}
					dashboard.initializeServices(false, rdt);
					

					URL descURLO = new URL(descURL);
					dashboard.startApplication(UDDevice.getLANDevice(uuid, descURL), descURLO, params);
				} catch (MalformedURLException e) {							
					e.printStackTrace();
				}
			}
		}.start();
	}
}
