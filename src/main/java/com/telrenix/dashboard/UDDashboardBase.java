/*
 * Abstract main window of the dashboard application: it builds the frame, starts the device
 * control point and reacts to device, model, alert and error events. Startup runs in order: the
 * constructor builds the UI, then subclasses call initializeServices and then startApplication,
 * which either contacts a given device or searches for one. When the first device comes online, a
 * background thread authenticates it, restores saved dashboard state, prepares portlets and pages,
 * checks firmware and finally subscribes to device events. Node, scene and folder edits from
 * portlets come back through the device-driver methods, which run the device calls on worker
 * threads. Shared state includes the static instance, the batch and battery write-mode flags, and
 * the launch parameters that processParams reads.
 */
package com.telrenix.dashboard;

import com.nanoxml.XMLElement;
import com.telrenix.autoupdate.UDAutoUpdate;
import com.telrenix.common.Constants;
import com.telrenix.common.UDClientStatus;
import com.telrenix.common.datetime.DateTime;
import com.telrenix.common.properties.UDProperty;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.dashboard.config.BackupRestore;
import com.telrenix.dashboard.config.ConfigUtil;
import com.telrenix.dashboard.config.NetworkConfigPanel;
import com.telrenix.dashboard.config.SystemManagement;
import com.telrenix.dashboard.config.notifications.NotificationsConfigPanel;
import com.telrenix.dashboard.nodes.manager.UDNodesManager;
import com.telrenix.dashboard.pages.UDPageManager;
import com.telrenix.dashboard.portlets.UDPortletManager;
import com.telrenix.dashboard.portlets.climate.MyWeather;
import com.telrenix.dashboard.portlets.device.DeviceManager;
import com.telrenix.dashboard.portlets.device.DevicePanel;
import com.telrenix.dashboard.portlets.device.IDeviceDriver;
import com.telrenix.dashboard.portlets.device.MyDevices;
import com.telrenix.dashboard.portlets.device.em3.EM3Driver;
import com.telrenix.dashboard.portlets.device.em3.EM3Panel;
import com.telrenix.dashboard.portlets.device.pcm40.PCM40Panel;
import com.telrenix.dashboard.portlets.electricity.emeter.MyAMIMeter;
import com.telrenix.dashboard.portlets.electricity.emonitor.MyEnergyMonitor;
import com.telrenix.dashboard.portlets.electricity.openadr.MyOpenADR;
import com.telrenix.dashboard.portlets.programs.MyPrograms;
import com.telrenix.dashboard.resources.DbHelpNLS;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.tools.UDEventViewer;
import com.telrenix.dashboard.ui.DashboardState;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.ui.PortletTypes;
import com.telrenix.dashboard.ui.UIState;
import com.telrenix.dashboard.ui.UIStateConfigProgress;
import com.telrenix.dashboard.ui.UIStateManager;
import com.telrenix.dashboard.ui.UIStateSerializer;
import com.telrenix.dashboard.util.StringOutputStream;
import com.telrenix.dashboard.util.Util;
import com.telrenix.dashboard.widgets.InputPopup;
import com.telrenix.dashboard.widgets.MessagePopup;
import com.telrenix.dashboard.widgets.UDScrollPane;
import com.telrenix.device.model.IModelChangeListener;
import com.telrenix.device.model.ISystemAlertsListener;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDFolder;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.elec.oadr.AutoDRConfig;
import com.telrenix.resources.errormessages.ErrorEventListener;
import com.telrenix.resources.errormessages.Errors;
import com.telrenix.resources.errormessages.GUIErrorHandler;
import com.telrenix.resources.errormessages.LastError;
import com.telrenix.soap.UDHTTPUtil;
import com.telrenix.ui.UDFinder;
import com.telrenix.ui.driver.zwave.ZWaveDeviceInfo;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.zip.ZipFile;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

abstract public class UDDashboardBase extends JFrame implements ErrorEventListener, ISystemAlertsListener, IModelChangeListener, GUIErrorHandler,UIStateSerializer, IDeviceDriver{

	/**
	 * Selector passed to getHelpId; preparePortlets uses this one for both the devices and the
	 * programs portlet.
	 */
	public static final int GET_DEVICE_HELP_ID = 1;
	public static final int GET_THERMOSTAT_HELP_ID = 2;
	public static final int GET_SCENES_HELP_ID = 3;
	
	/**
	 * Last state given to restoreUIState, with its x and y overwritten by the clamped position
	 * that was applied.
	 */
	protected DashboardState state = null;

	protected UDDesktopPane desktopPane = null;

	protected TopPanel topPanel = null;	
	
	protected MyDevices myDevices = null;	
	
	protected MyPrograms myPrograms = null;	
	
	/**
	 * Set by the constructor, so getInstance returns the most recently constructed window and is
	 * null before any exists.
	 */
	private static UDDashboardBase instance = null;

	abstract public boolean supportsBatchMode();
	/**
	 * Updated only by onSystemConfigChanged for config type "6", and only when the subclass
	 * supports batch mode.
	 */
	private boolean batteryDeviceWriteModeFlag = false;
	/**
	 * Updated only by onSystemConfigChanged for config type "5", and only when the subclass
	 * supports batch mode.
	 */
	private boolean batchModeFlag = false;
	/**
	 * Launch arguments stored by startApplication and scanned by processParams once a device is
	 * authenticated.
	 */
	private String[] params = null;
	/**
	 * Guard that stops processDeviceOnLine from starting a second online thread while one is still
	 * running.
	 */
	private boolean processingDeviceOnLine = false;

	public UDDashboardBase() {		
		// The instance is published first, so code run during initializeUI can already reach this
		// window through getInstance.
		instance = this;
		// initialze stuff
		DbUI.setWindow(this);
		DbUI.setSerializer(this);
		// Both calls are made only for their side effect of initializing the string bundles before
		// the UI reads them.
		DbNLS.getInstance();
		DbHelpNLS.getInstance(); // make sure it is initialized
		GUISystem.setActiveFrame(this);
		// The UI is fully built before the frame is shown, so the window never appears half
		// assembled.
		initializeUI();
		this.setVisible(true);
	}

	public TopPanel getTopPanel() {
		return topPanel;
	}

	protected void initializeUI() {
		
		// Saved screen bounds are applied first, with a 1024 by 768 default passed along for when
		// none exist.
		this.retreiveScreenState();
		
		// Closing is left to the SystemManagement window listener added at the end of this method,
		// not to the frame itself.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		
		Image img = DbImages.root.getImage();
		this.setIconImage(img);
		this.setTitle(DbNLS.getString("MAIN_TITLE"));

		desktopPane = new UDDesktopPane();
		desktopPane.setAutoscrolls(true);
		Dimension d = new Dimension(950,695);
		desktopPane.setPreferredSize(d);
		
		topPanel = new TopPanel();
		Border etched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		
		topPanel.setBorder(etched);
		d = new Dimension(1024,60);
		topPanel.setPreferredSize(d);
		
		Container con = this.getContentPane();
		con.setLayout(new BorderLayout());
		
		con.add(topPanel, BorderLayout.NORTH);	

		// The desktop pane sits inside a scroll pane, so its 950 by 695 preferred size brings up
		// scroll bars in a smaller window.
		UDScrollPane sp = new UDScrollPane(desktopPane);
		sp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		sp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		sp.addHorizontalScrollBar();
		sp.addVerticalScrollBar();
		con.add(sp, BorderLayout.CENTER);

		// Portlets are placed into this desktop pane, so it must exist before any portlet is
		// registered.
		UDPortletManager.setPortletUIContainer(desktopPane);
		this.addWindowListener(SystemManagement.getInstance());
	}

	/**
	 * Registers this window for errors and model events and starts the non-network part of the
	 * control point; it has to run before startApplication, which uses the control point instance.
	 */
	protected void initializeServices(boolean listener, String devType) {
		// initialze stuff
		Errors.addErrorListener(this);
		Errors.setGUIErrorHandler(this);

		// The device type filter is set ahead of MinimalStart and ahead of the listener
		// registrations that follow.
		UDControlPoint.setDeviceTypeFilter(devType);
		UDControlPoint.MinimalStart(); // initialize the basic stuff, such as event manager
		UDControlPoint.getInstance().addUDModelChangeListener(this);
		UDControlPoint.getInstance().addSystemAlertsListener(this);
	}


	/**
	 * With a uuid the given device is added directly before network services start; without one,
	 * services start first and a search for the filtered device type follows.
	 */
	protected void startApplication(String uuid, URL url, String[] params) {
		if (uuid != null)  {
			UDControlPoint.getInstance().addDevices(uuid, url);
			UDControlPoint.StartServices(); // start services that use the network
		} else {
			UDControlPoint.StartServices(); // start services that use the network
			UDControlPoint.getInstance().search(UDControlPoint.deviceType, true);		
		}
		requestFocus();
		// processParams reads these later, when the first device is processed online.
		this.params = params;
	}

	/**
	 * Returns false when it has shown a popup itself or when the code is one that is left to other
	 * handlers, and true otherwise; during shutdown every error is dropped.
	 */
	public boolean errorOccured(int errorCode, String errorText, Object source) {
		if (SystemManagement.isClosing()) {
			return false;
		}

		// A 401 is reported with the text of error 701 in a modal popup.
		if (errorCode == 401) {
			MessagePopup.showError(
					this,
					Errors.getErrorMessage(701),
					true);			
			return false;
		}

		boolean handled = true;
		// Code 501 stands for a batch of errors held by the first device; if the device holds
		// none, execution falls through to the checks below and ends with true.
		if (errorCode == 501) {
			// multiple error
			LastError lastError = UDControlPoint.firstDevice.getLastError();
			if (lastError != null) {
				int count=0;
				boolean modalError = false;
				StringBuffer msgBuffer = new StringBuffer("<html>");
				for(LastError.Error error : lastError.getErrors()) {
					// Entries with code 0 are skipped, so they neither add text nor count towards
					// showing the popup.
					if (error.code == 0) {					
					} else {
						count++;
						// Each line starts with the code in brackets; for example code 12 with
						// param1 "x" gives "[12] <message> [x]<br>".
						msgBuffer.append(String.format("[%d] ",error.code));								
						
						// One modal-type error is enough to make the whole combined popup modal.
						if (isErrorModal(error.code) && !modalError) {
							modalError = true;
						}
						
						// Code -200000 is described by getDriverErrorString from param1 and tagged
						// with param2; with no param1 the generic 501 text is used.
						if (error.code == -200000) {
							if (error.param1 != null) {
								String str = getDriverErrorString(error.param1);
								if (str != null) {
									msgBuffer.append(str);
								}
								msgBuffer.append(String.format(" [%s]",error.param2 != null ? error.param2 : "n/a"));
							} else
								msgBuffer.append(Errors.getErrorMessage(501));							
						} else {
							String str = Errors.getLastError(error.code);
							if (str != null) {
								msgBuffer.append(str);
							}
							// SMTP error codes have param1 translated through Errors.getSMTPError,
							// other codes show param1 as is, and a missing param1 shows "n/a".
							msgBuffer.append(String.format(" [%s]",error.param1 != null ? Errors.isSMTPError(error.code)? Errors.getSMTPError(error.param1) : error.param1 : "n/a"));
						}
						msgBuffer.append("<br>");						
					}
				}
				// The popup appears only when at least one non-zero entry was found; for example
				// two entries with codes 0 and 7 give count 1 and a single line.
				if (count != 0) {
					handled = false;
					msgBuffer.append("</html>");
					MessagePopup.showError(this, msgBuffer.toString(), modalError);
				}

				// The batch is cleared whether or not anything was shown, so the same errors are
				// not reported twice.
				UDControlPoint.firstDevice.clearLastError();
				return handled;
				
			}
		}		

		// not handled here
		if (errorCode == 404 || errorCode == 400 || errorCode == 902 || errorCode == 701 || errorCode == -1) {
			handled = false;
			return handled;
		}

		// ok UPnP stuff
		if (errorCode > 701 && errorCode < 800){
			 if (source != null && (source instanceof UDProxyDevice)) {
				 UDControlPoint.getInstance().offLine((UDProxyDevice)source);
			 }
		 }
		 
		return handled;
	}

	public static UDDashboardBase getInstance() {

		return instance;
	}

	public MyDevices getMyDevices() {
		return myDevices;
	}
	
	public MyPrograms getMyPrograms() {
		return myPrograms;
	}

	public void onDeviceOffLine(UDProxyDevice device) {
		topPanel.onDeviceOffLine();
	}

	/**
	 * Does the full online setup on a new thread so the caller's thread is not blocked; the flag
	 * is cleared once the loop ends, whether setup finished or the device went offline.
	 */
	private void processDeviceOnLine(final UDProxyDevice device) {
        if (processingDeviceOnLine) {
            return;
        }
        
        processingDeviceOnLine = true;
        
        new Thread() {
            public void run() {
                // authenticate again while the result is 1; 2 takes the device off line, 0 goes on
                int result = 1;
                while (result == 1) {
                    // Result 1 retries authentication, 2 marks the device offline and stops, 0
                    // runs the setup below once and breaks; any other value ends the loop with no
                    // setup.
                    result = Authenticator.authenticate(device);
                    if (result == 2) {
                        topPanel.onDeviceOffLine();
                        break;
                    }
                    if (result != 0) {
                        continue;
                    }

				// The client is kept busy and the progress display running for the whole setup,
				// and both are released just before event subscription.
				UDClientStatus.setBusy(true);// retrieve stuff from ISY.
				UIStateConfigProgress.getInstance().init(true);
				
				// Saved dashboard states are restored before the portlets are prepared, so the
				// prepare steps can find portlets that were already registered by the restore.
				if (UIStateManager.loadDashboardStates(device)) {
					UIStateManager.restoreDashboard(UDDashboardBase.getInstance());
				}
				
				// Runs before any portlet is prepared and may upgrade firmware; it blocks this
				// thread until its download and upgrade steps finish.
				processParams(device);
				UDPageManager.getInstance().init();
				
				UDDashboardBase.this.prepareModules(device);
				
				UDDashboardBase.this.preparePortlets(device);
				                
                UDNodesManager.getInstance().init();
                // The nodes manager is initialized before it starts receiving model changes.
                UDControlPoint.getInstance().addUDModelChangeListener(UDNodesManager.getInstance());

                UIStateConfigProgress.increment(DbNLS.getString("PREP_MY_PAGES_UI"));
                topPanel.onDeviceOnLine(device);
                UDPageManager.prepareUI();
                                
                UIStateConfigProgress.increment(DbNLS.getString("CHECKING_FIRMWARE"));
				// Firmware checking runs on its own thread after a delay, so it does not hold up
				// the rest of this setup.
				checkSystemFirmware(device);
                
                UIStateConfigProgress.increment(DbNLS.getString("SUBSCRIBING_TO_ISY"));			
                UIStateConfigProgress.stop();
                UDClientStatus.setBusy(false);
                // Events are subscribed last, after the views exist to receive them.
                device.subscribeToEvents(true);
                    break;
                }
                
                processingDeviceOnLine = false;
            }
        }.start();
    }

	/**
	 * An already authenticated device only refreshes the top panel; only the first discovered
	 * device goes through full setup, and other devices are ignored here.
	 */
	public void onDeviceOnLine(final UDProxyDevice device) {
		if (device.isAuthenticated) {
			topPanel.onDeviceOnLine(device);
			return;
		}
        
		if (device != UDControlPoint.firstDevice) {
			return;
		}
		
		processDeviceOnLine(device);		
	}	
	
    /**
     * Each module portlet is looked up by name first and created, registered and wired to its
     * listeners only when absent, so a portlet restored from saved state is not added twice.
     */
    private void prepareModules(UDProxyDevice device)
    {
        if (device.getProductInfo().isOpenDREnabled()) {
        	UIStateConfigProgress.increment(DbNLS.getString("PREP_MY_OPEN_ADR_PORTLET"));
        	MyOpenADR mOpenADR =  (MyOpenADR)UDPortletManager.getPortlet("MyOpenADR");
			if (mOpenADR == null) {
				mOpenADR = new MyOpenADR("MyOpenADR");		
				UDPortletManager.register(mOpenADR);
				UDControlPoint.getInstance().addElectricityListener(mOpenADR);
			}
        }
        
        // A device with the SEP flag gets the meter portlet, and then the energy monitor branch is
        // skipped even if its flags are also set.
        if (device.getProductInfo().isZigbeeSEPDeviceEnabled()) {
        	UIStateConfigProgress.increment(DbNLS.getString("PREP_MY_ELEC_PORTLET"));
        	MyAMIMeter mPortlet = (MyAMIMeter)UDPortletManager.getPortlet("MySEP");
			if (mPortlet == null) {
				mPortlet = new MyAMIMeter("MySEP");		
				UDPortletManager.register(mPortlet);
				UDControlPoint.getInstance().addEMeterListener(mPortlet);
				UDControlPoint.getInstance().addElectricityListener(mPortlet);
				mPortlet.init();
			}
		} else if (device.getProductInfo().isEnergyMonitoringEnabled() || device.getProductInfo().isAnySEPDeviceEnabled()) {
        	UIStateConfigProgress.increment(DbNLS.getString("PREP_MY_ELEC_PORTLET"));
        	MyEnergyMonitor mPortlet = (MyEnergyMonitor)UDPortletManager.getPortlet("MyEnergyMonitor");
			if (mPortlet == null) {
				// The broadband flag is passed to the portlet and also decides whether it listens
				// for meter events.
				boolean energyEnabled = device.getProductInfo().isBroadBandSEPDeviceEnabled(); 
				mPortlet = new MyEnergyMonitor("MyEnergyMonitor",energyEnabled);		
				UDPortletManager.register(mPortlet);
				UDControlPoint.getInstance().addElectricityListener(mPortlet);
				UDControlPoint.getInstance().addEMonitorListener(mPortlet);
				// The Zigbee check uses the first discovered device, not the device argument.
				if  (UDControlPoint.firstDevice.getProductInfo().isZigbeeCoordinator()) {				
					UDControlPoint.getInstance().addZigbeeListener(mPortlet);					
				}	
				
				if (energyEnabled) {
					UDControlPoint.getInstance().addEMeterListener(mPortlet);
				}
				mPortlet.init();
			}
		}	
        
        if (device.getProductInfo().isWeatherEnabled()){
        	UIStateConfigProgress.increment(DbNLS.getString("PREP_MY_WB_PORTLET"));
        	MyWeather mWeather = (MyWeather)UDPortletManager.getPortlet("MyWeather");
			if (mWeather == null) {		
				mWeather = new MyWeather("MyWeather");		
				UDPortletManager.register(mWeather);
				UDControlPoint.getInstance().addClimateListener(mWeather);
			}
        }
    }

    /**
     * Creates the devices and programs portlets if they are missing, then loads the nodes; the sub
     * UI is initialized only when at least one portlet was newly created.
     */
    private void preparePortlets(UDProxyDevice device)
    {
		UIStateConfigProgress.increment(DbNLS.getString("PREP_MY_DEVICES_PORTLET"));
        boolean refresh = false;
		myDevices =  (MyDevices)UDPortletManager.getPortlet("MyDevices");
		if (myDevices == null) {
			refresh = true;
			myDevices = new MyDevices("MyDevices", getHelpId(GET_DEVICE_HELP_ID),DbHelpNLS.DB_DEVICE_PROVIDER_ID);
			// This window becomes the device driver, so portlet actions come back to the add,
			// remove and rename methods below.
			DeviceManager.setDeviceDriver(this);
			// One MyDevices instance serves as the template for four portlet types: devices and
			// scenes, devices only, scenes only and thermostats only.
			UDPortletManager.registerPortletTemplate(PortletTypes.getDevicesAndScenesType().getType(), myDevices);
			UDPortletManager.registerPortletTemplate(PortletTypes.getDevicesOnlyType().getType(), myDevices);
			UDPortletManager.registerPortletTemplate(PortletTypes.getScenesOnlyType().getType(), myDevices);
			UDPortletManager.registerPortletTemplate(PortletTypes.getThermostatsOnlyType().getType(), myDevices);
			UDPortletManager.register(myDevices);
		}
		
		UIStateConfigProgress.increment(DbNLS.getString("PREP_MY_PROGRAMS_PORTLET"));
		myPrograms =  (MyPrograms)UDPortletManager.getPortlet("MyPrograms");
		if (myPrograms == null) {
			refresh = true;
			myPrograms = new MyPrograms("MyPrograms", getHelpId(GET_DEVICE_HELP_ID),DbHelpNLS.DB_DEVICE_PROVIDER_ID);
			UDPortletManager.registerPortletTemplate(PortletTypes.getProgramsOnlyType().getType(), myPrograms);
			UDPortletManager.register(myPrograms);
		}
		
		if (refresh){
			initializeSubUI();
		}

		UIStateConfigProgress.increment(DbNLS.getString("RETRIEVING_NODES"));		
        // Nodes are refreshed after the portlets exist, so setPrimaryNodes and the views can use
        // them.
        device.refreshNodes();		
		setPrimaryNodes(device);
		UIStateConfigProgress.increment(DbNLS.getString("POPULATING_VIEWS"));		
    }

   
	public void onDeviceSpecific(UDProxyDevice device, String deviceSpecific,
            String event, XMLElement eventInfo)
    {
    }

	public void onDiscoveringNodes(UDProxyDevice device) {
	}

	public void onFolderRemoved(UDProxyDevice device, String address) {
	}

	public void onFolderRenamed(UDProxyDevice device, UDFolder folder) {
	}

	public void onGroupRemoved(UDProxyDevice device, String address) {
	}

	public void onGroupRenamed(UDProxyDevice device, UDGroup group) {
	}

	public void onInternetAccessUpdated(UDProxyDevice device,
			String inetAccess, String genericType) {
	}

	public void onModelChanged(UDProxyDevice device, UDControl control,
			Object newValue, UDNode node) {
	}

	public void onNetworkRenamed(UDProxyDevice device, String networkName) {
	}

	public void onNewDevice(UDProxyDevice device) {
		// Each new device gets a system status monitor bound to the top panel's status component.
		SystemManagement.getSystemStatusMonitor(device, topPanel.getStatusComponent());
	}

	public void onNewFolder(UDProxyDevice device, UDFolder folder) {
	}

	public void onNewGroup(UDProxyDevice device, UDGroup group) {
	}

	public void onNewNode(UDProxyDevice device, UDNode node) {
	}

	public void onNodeDiscoveryStopped(UDProxyDevice device) {
	}

	public void onNodeEnabled(UDProxyDevice device, UDNode node, boolean isEnabled) {
	}

	/**
	 * Shows a non-modal popup made of the 902 message, a colon and the node name.
	 */
	public void onNodeError(UDProxyDevice device, UDNode node) {
		String msg = Errors.getErrorMessage(902);
		String str = msg + ": " + node.name;
		MessagePopup.showError(this,
				str,
					false);

	}

	public void onNodeErrorCleared(UDProxyDevice device, UDNode node) {
	}

	public void onNodeHasPendingDeviceWrites(UDProxyDevice device, UDNode node,
			boolean isSleeping) {
	}

	public void onNodeIsWritingToDevice(UDProxyDevice device, UDNode node,
			boolean value) {
	}

	public void onNodeMoved(UDProxyDevice device, UDNode node, UDGroup parent, char role) {
	}

	public void onNodeParentChanged(UDProxyDevice device, UDNode node, UDNode parent) {
	}

	public void onNodePowerInfoChanged(UDProxyDevice device, UDNode node) {
	}

	public void onNodeRemoved(UDProxyDevice device, String nodeAddr) {
	}

	public void onNodeRemovedFromGroup(UDProxyDevice device, UDNode node,
			UDGroup group) {
	}

	public void onNodeRenamed(UDProxyDevice device, UDNode node) {
	}

	public void onNodeRevised(UDProxyDevice device, UDNode node) {
	}

	public void onNodeToGroupRoleChanged(UDProxyDevice device, UDNode node,
			UDGroup group, char oldRole) {
	}

	public void onProgress(UDProxyDevice device, String progressType,
			XMLElement event) {
		// Progress events only add their text content to the event viewer log.
		addEvent(event.getContents());	
	}

	/**
	 * Types "5" and "6" update the batch and battery write-mode flags from the first child's
	 * status value, but only when batch mode is supported; "0" and "1" refresh the time display,
	 * and any other type refreshes system options.
	 */
	public void onSystemConfigChanged(UDProxyDevice device, String configType,
			XMLElement event) {
		boolean battery = false;
		if (configType.equals("6")) {
			battery = true;
		}
		if (configType.equals("5") || battery) {
			if (supportsBatchMode()) {
				try {
					XMLElement e = event.getChildren().elementAt(0);
					if (e.getTagName().equalsIgnoreCase("status")) {
						// Only a status of 1 sets a flag true; any other number clears it, and a
						// missing child or a non-numeric value is swallowed and leaves the flag
						// unchanged.
						int val = Integer.parseInt(e.getContents());
						if (battery) {
							batteryDeviceWriteModeFlag = (val == 1) ? true : false;
						} else {
							batchModeFlag = (val == 1) ? true : false;
						}
					}
				} catch (Exception e) {}
			}
		} else
			if (configType.equalsIgnoreCase("0") || configType.equalsIgnoreCase("1")) {
				topPanel.onTimeConfigChanged();
			}
			else {
				topPanel.onSysOptionsChanged();
			}
	}

	/**
	 * "1" sets busy and "0" clears it; "2" keeps clearing until isBusy reports false; the top
	 * panel then shows busy or idle from the resulting state.
	 */
	public void onSystemStatus(UDProxyDevice device, String status) {
		if (status.equals("1")) {
			UDClientStatus.setBusy(true);
		} else if  (status.equals("0")) {
			UDClientStatus.setBusy(false);
		} else if  (status.equals("2")) {
			while (UDClientStatus.isBusy()) UDClientStatus.setBusy(false); ;
		}

		if (UDClientStatus.isBusy()) {
			topPanel.onDeviceBusy();
		} else {
			topPanel.onDeviceIdle();
		}

	}

	public void onTriggerStatus(UDProxyDevice device, String type,
			XMLElement event) {
		String textResp = null;

		// Only trigger type "3" is logged, using the event's text content.
		if (type.equals("3")) {
			textResp = event.getContents();
		}
		if (textResp != null) {
			addEvent(textResp);
			return;
		}

	}

	public void onElectricityMaxUtilizedAlert(int max) {
	}
	

	public void onElectricityPeakDemandAlert(int currentWatts, int maxWatts) {
	}

	public void onGasMaxUtilizedAlert(int max) {
	}

	public void onWaterMaxUtilizedAlert(int max) {
	}

	public void onNodeDeviceIdChanged(UDProxyDevice device, UDNode node) {
	}
	
	/**
	 * This is not a JVM entry point, since it takes the application class as well; it builds and
	 * shows the finder on the event thread with dbClass as the application to launch.
	 */
	public static void main(final Class dbClass, final String args[]) {		
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					// With no arguments the usage line is printed and the process exits with
					// status 1.
					if (args.length == 0) {
						System.err
								.println("usage: application device_type [uuid urlbase]");
						System.exit(1);
					}
					

					DbUI.initLookAndFeel();
					GUISystem.setDefaultFontSize(12);
					
					UDFinder uf = UDFinder.getInstance(DbNLS.getString("FINDER"), DbImages.root);
					uf.setModal(false);
					uf.getContentPane().setBackground(DbUI.DEFAULT_BACKGROUND);
					uf.setLauncherClass(UDIDashboardLauncher.class);
					UDIDashboardLauncher.params = args;
					
					uf.setAppClass(dbClass);
					
					String devType = args[0];
					String uuid = null;
					String uuidOption = null;
					// The second argument counts only if it starts with "uuid" and the third only
					// if it starts with "http"; the direct start needs both, otherwise the finder
					// starts with just the device type.
					if(args.length >= 2 && args[1] != null && args[1].startsWith("uuid")){
						uuidOption = args[1];
						uuid = uuidOption;
					}	
					
					String urlBase = null;
					
					String base = null;
					if(args.length >= 3 && args[2] != null && args[2].startsWith("http")){
						base = args[2];
						urlBase = base;
					}
					
					if(urlBase != null && uuid != null){
						uf.start(devType,uuidOption, base);										
					} else {
						uf.start(devType);
					}
					
					uf.setVisible(true);	
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void retreiveScreenState() {
		GUISystem.restoreFinderState(this, 1024, 768);
	}	
	
	/**
	 * Errors from the network and notification configuration panels are shown as modal popups; all
	 * others are not.
	 */
	private boolean isErrorModal(int errorCode) {
		if (NetworkConfigPanel.isNetConfigError(errorCode) || NotificationsConfigPanel.isNotificationConfigError(errorCode)) {
			return true;
		}
		
		return false;
	}

	/**
	 * Shows the message on a new thread and always modal; status and buf do not change the popup.
	 */
	public void showError(int status, StringBuffer buf, String msg) {
		new Thread(){
			public void run(){				
				boolean error = isErrorModal(status);
				MessagePopup.showError(DbUI.getWindow(), msg, true);
			}
		}.start();

	}

	public void showError(String message, String title, int type) {
		MessagePopup.showError(DbUI.getWindow(), message, true);

	}

	/**
	 * Captures the frame bounds and window state; for example an extended state of MAXIMIZED_BOTH
	 * yields maximized true and iconified false.
	 */
	public UIState getCurrentUIState() {

		DashboardState d = new DashboardState();
		Rectangle rect = getBounds();
		int extendedState = getExtendedState();

		d.setHeight(rect.height);
		d.setWidth(rect.width);
		d.setX(rect.x);
		d.setY(rect.y);
		d.setIconified( (extendedState & Frame.ICONIFIED) == Frame.ICONIFIED);
		d.setNormal(Frame.NORMAL == Frame.NORMAL);
		d.setMaximized( (extendedState & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH);
		return d;
	}

	/**
	 * Restores bounds onto the screen whose ID matches the saved one, falling back to the default
	 * screen, and always returns true.
	 */
	public boolean restoreUIState(UIState s) {
		if (s == null) {
			s = new DashboardState();
		}
		
		Rectangle toBeRestored = null;

		this.state = (DashboardState) s;
		if (this.state.getScreenId() != null) {
			String screenId = state.getScreenId().trim();
			GraphicsDevice[] gds = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
			for (int cntr = 0; cntr < gds.length; cntr++) {
				if (gds[cntr].getIDstring().trim().equals(screenId)) {
					toBeRestored = gds[cntr].getDefaultConfiguration().getBounds();
					break;
				}
			}
		}

		if (toBeRestored == null) {
			toBeRestored = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().getBounds();
		}

		Rectangle r = state.getBounds();

		// A window running past the right edge is moved left; for example screen x 0 and width
		// 1920 with r.x 1500 and width 800 gives r.x 1120. The bottom edge is checked only when
		// the right edge fits.
		if ((r.x + r.width) > (toBeRestored.x + toBeRestored.width)) {
			r.x = (toBeRestored.x + toBeRestored.width) - r.width;
		} else if ((r.y + r.height) > (toBeRestored.y + toBeRestored.height)) {
			r.y = (toBeRestored.y + toBeRestored.height) - r.height;
		}

		try {
			// The saved iconified, normal and maximized flags are combined with OR into one
			// extended state.
			int flag = 0;
			this.setBounds(r);
			if (state.isIconified())
				flag |= ICONIFIED;
			if (state.isNormal())
				flag |= NORMAL;
			if (state.isMaximized())
				flag |= MAXIMIZED_BOTH;
			this.state.setX(r.x);
			this.state.setY(r.y);
			this.setExtendedState(flag);
		} catch (Exception e) {
			setBounds(0,0,1024, 768);
			setExtendedState(getExtendedState());
		}
		return true;
	}

	/**
	 * Waits three seconds on a background thread, then reports newer firmware to the top panel and
	 * checks installed modules; an interrupt during the wait ends it with no check.
	 */
	private void checkSystemFirmware(final UDProxyDevice device) {
		new Thread() {
			public void run() {
				
				try {
					Thread.sleep(3000);
				} catch (InterruptedException ie) {
					return;
				}
				
				if (SystemManagement.checkForUpdates(device)) {
					topPanel.onNewFirmware(device.getAutoUpdateCode().versionNumber.toString());
				}
				SystemManagement.checkForInstalledModules(device, false, false);
			}			
		}.start();
	}
	
	/**
	 * Acts only when a particular launch parameter is present and the device runs a particular
	 * application; it compares the device version with the version text fetched from a server and,
	 * when the server's is higher, downloads and applies an upgrade.
	 */
	private void processParams(final UDProxyDevice device){
		boolean autoDrUpdaterEnabled = false;
		// The scan stops at the first match; duplicates of the parameter make no difference.
		for(int i=0;i<params.length;i++){
			String param = params[i];
			if(param.equals("pgeinit")){
				autoDrUpdaterEnabled = true;
				break;
			}		
		}
		
		if(!autoDrUpdaterEnabled){
			return;
		}
		
		if (!device.getApplication().equals("Insteon_UD994_OADR")){
			return;
		}
		
		
		try{
			byte[] fileContent = null;
			InputStream is = null;
			BufferedInputStream bis = null;
			String checkURL ="https://firmware.example/pge/pgever.txt";
			is = UDHTTPUtil.getRemoteStream(checkURL, null, null);
			// A failed fetch returns at once, so the delayed firmware check at the end of this
			// method does not run.
			if(is == null){
				return;			
			}

			bis = new BufferedInputStream(is);
			StringOutputStream os = new StringOutputStream();
			byte[] inbuf = new byte[100*1024];
			int c;
			while ((c = bis.read(inbuf)) != -1)
				os.write(inbuf, 0, c);
			
		
			
			String ver = os.toString();
			os.close();
			
			UDAutoUpdate.UDVersionNum currentVersionNumber = new UDAutoUpdate.UDVersionNum(device.getAppVersion());
			UDAutoUpdate.UDVersionNum availableVersionNumber = new UDAutoUpdate.UDVersionNum(ver);
			// Versions are compared by integer value; an equal or higher current version returns
			// early and skips the delayed check below.
			if (currentVersionNumber.getIntValue() >= availableVersionNumber.getIntValue()) {
				return;
			}						
			// handle AutoDR config
			fileContent = device.getSystemConfigurationFile(AutoDRConfig.AUTO_DR_CONFIG_FILE);
			if (fileContent != null) {
				AutoDRConfig dr = new AutoDRConfig(new String(fileContent));					
				// The configuration is saved with revert set to true, after the version check and
				// before any download starts.
				if (!dr.revert) {
					dr.revert = true;
				}
				device.saveSystemConfigurationFile(AutoDRConfig.AUTO_DR_CONFIG_FILE, dr.toDIML().toString(), (char)0x1);
			}
			
			String frm = String.format("%s %s", DbNLS.getString("UPGRADING_FIRMWARE"),ver);
			UIStateConfigProgress.increment(frm);
	
			File f = null;
			
			// The version is the server's text: it goes into the path as one encoded segment.
			String versionPath = URLEncoder.encode(availableVersionNumber.toString(), "UTF-8");
			String downloadURL = String.format("https://firmware.example/updates/Insteon_UD994_OADR/%s/pge_%s.zip",versionPath, versionPath);		
			is = UDHTTPUtil.getRemoteStream(downloadURL, null, null);
			if(is == null){
				return;			
			}
		
			bis = new BufferedInputStream(is);
			
			// The downloaded archive is written to the fixed auto-update file path and then opened
			// as a zip for the upgrade.
			f = new File(Constants.AUTO_UPDATE_FILE);
			FileOutputStream os2 = new FileOutputStream(f);
			byte[] inbuf2 = new byte[100*1024];
			int c2;
			while ((c2 = bis.read(inbuf2)) != -1)
				os2.write(inbuf2, 0, c2);
			
	
			bis.close();		
			os2.close();
			
			ZipFile zipFile = null;
	        zipFile = new ZipFile(f);	        	
			BackupRestore b = new BackupRestore();	    
			b.upgradeFirmware(device, this, zipFile);						
			
		} catch(Exception e){
			e.printStackTrace();
			Errors.showError("Failed Retrieving the Update Image","AutoUpdate Status",0);
			
		}		
		
		// Reached only when the upgrade path finished or failed with an exception; it repeats the
		// delayed update and module check that checkSystemFirmware does.
		new Thread(){
			public void run(){
				try {
					Thread.sleep(3000);
				} catch (InterruptedException ie) {
					return;
				}	

				if (SystemManagement.checkForUpdates(device)) {
					topPanel.onNewFirmware(device.getAutoUpdateCode().versionNumber.toString());

				}				
				SystemManagement.checkForInstalledModules(device, false, false);
								
			}
		}.start();
		
	}



	public String getId() {
		return "DBBASE";
	}

	/**
	 * Asks for a scene name, prefilled with the default, and adds the group directly on the
	 * calling thread; it returns true even when the user cancels.
	 */
	@Override
	public boolean addScene() {
		UDProxyDevice device = ConfigUtil.getDevice();
		if (device == null)
			return false;

		
		String title = DbNLS.getString("NEW_SCENE");
		InputPopup ip = new InputPopup(DbUI.getWindow(),
				title, MessagePopup.WARNING, MessagePopup.OK_CANCEL);

		ip.setInputValue(DbNLS.getString("NEW_SCENE"));
		ip.setModal(true);
		ip.showAtCenter(0, 0);
		if (ip.isOk()) {
			UDControlPoint.addGroup(ip.getInputValue(), (char)0x4);
		}
		return true;
	}
	
	@Override
	public boolean addFolder() {
		UDProxyDevice device = ConfigUtil.getDevice();
		if (device == null)
			return false;

		String title = DbNLS.getString("NEW_FOLDER");
		final InputPopup ip = new InputPopup(DbUI.getWindow(),
			title, MessagePopup.WARNING, MessagePopup.OK_CANCEL);

		ip.setInputValue(DbNLS.getString("NEW_FOLDER"));
		ip.setModal(true);
		ip.showAtCenter(0, 0);
		if (ip.isOk()) {
			// The folder is created on a worker thread, so the UI thread is not held while the
			// device responds.
			new Thread(){
				public void run(){
					UDControlPoint.addFolder(ip.getInputValue());
				}
			}.start();
		}
		return true;
	}
	
	/**
	 * Returns true at once; the device lookup and query happen on a worker thread, and a missing
	 * device makes that thread return quietly.
	 */
	@Override
	public boolean queryAll() {
		new Thread() {
			public void run() {
				UDProxyDevice device = ConfigUtil.getDevice();
				if (device == null)
					return;
				device.queryAll();
			}
		}.start();			
		return true;
	}
	
	

	@Override
	public boolean queryNode(final UDNode node) {
		new Thread() {
			public void run() {
				UDProxyDevice device = ConfigUtil.getDevice();
				if (device == null)
					return;
				
				// After querying a group the thread waits until the client is no longer busy; a
				// single node instead has its error state read.
				boolean group = (node instanceof UDGroup);
				
				device.queryAll(node.address, group);
				if (!group) {
					node.isInError();				
				} else {
					while (UDClientStatus.isBusy());
				}
			}
		}.start();			
		return true;

	}

	/**
	 * Toggles the enabled state on a worker thread, sending the opposite of the node's current
	 * flag.
	 */
	@Override
	public boolean setNodeEnabled(final UDNode node) {
		new Thread() {
			public void run() {
				UDProxyDevice device = ConfigUtil.getDevice();
				if (device == null)
					return;

				device.setNodeEnabled(node.address, !node.isEnabled);				
			}
		}.start();			
		return true;
	}

	/**
	 * Asks for confirmation first; a group is removed as a group and any other node as a node, on
	 * a worker thread.
	 */
	@Override
	public boolean removeNode(UDNode node) {
		
		boolean ok = MessagePopup.showRemoveConfirm(DbUI.getWindow(), node.name);

		if (!ok)
			return false;
		
		final UDProxyDevice dev = ConfigUtil.getDevice();
		if (dev == null)
			return false;

		new Thread() {
			public void run() {
				if (node instanceof UDGroup) {
					dev.removeGroup(node.address);
				} else {
					dev.removeNode(node.address);
				}
			}
		}.start();			

		return true;

	}

	/**
	 * Returns false only for an empty or null name; the rename itself runs on a worker thread, so
	 * its result and any validation popup come later.
	 */
	@Override
	public boolean renameNode(final UDNode node) {
		String title = DbNLS.getString("TITLE");
		InputPopup ip = new InputPopup(DbUI.getWindow(),
					title, MessagePopup.WARNING, MessagePopup.OK_CANCEL);

		ip.setInputValue(node.name);
		ip.setModal(true);
		ip.showAtCenter(0, 0);
		if (ip.isOk()) {
			final String inputValue = ip.getInputValue();
			if(inputValue == null || inputValue.equals("")){
				return false;
			}
			new Thread() {
				public void run() {
					renameNode(node, inputValue);					
			}
			}.start();			
		}
		
		return true;

	}

	/**
	 * Returns false for an empty name, an unchanged name, an invalid name (after showing an error)
	 * or when no device is found.
	 */
	private boolean renameNode(final UDNode node, final String newName) {
		if (newName == null || newName.equals("") || newName.equals(node.name))
			return false;

		if (!Util.validateElement(newName, false)) {
			String msg = String.format("<html>%s</htmal>", Errors.getErrorMessage(4000));
			MessagePopup.showError(null, msg, true);
			return false;
		}

		UDProxyDevice device = ConfigUtil.getDevice();
		if (device == null)
			return false;
		boolean ok = false;
		// Groups and folders are tested before the general node type, since renameScene and
		// renameFolder pass them in as nodes and they need their own device calls.
		if (node instanceof UDGroup) {
			ok = device.renameGroup(node.address, newName);
		} else if (node instanceof UDFolder) {
			ok = device.renameFolder(node.address, newName);	
		} else if (node instanceof UDNode) {
			ok = device.renameNode(node.address, newName);
		}
		
		return ok;
	}

	@Override
	public boolean renameScene(String address, String newName) {
		UDGroup scene = UDControlPoint.groups.get(address);
		if (scene == null)
			return false;

		return renameNode(scene, newName);
	}

	@Override
	public boolean removeScene(String address) {
		UDProxyDevice device = ConfigUtil.getDevice();
		if (device == null)
			return false;

		return device.removeGroup(address);
	}

	@Override
	public boolean removeFromScene(String gAddress, String nAddress) {
		UDProxyDevice device = ConfigUtil.getDevice();
		if (device == null)
			return false;

		return device.removeFromGroup(gAddress, nAddress);
	}

	@Override
	public boolean renameFolder(String address, String newName) {
		UDFolder folder = UDControlPoint.folders.get(address);
		if (folder == null)
			return false;

		return renameNode(folder, newName);
	}

	@Override
	public boolean removeFolder(String address) {
		UDProxyDevice device = ConfigUtil.getDevice();
		if (device == null)
			return false;

		return device.removeFolder(address);
	}

	@Override
	public boolean setParent(String address, int type,	String newParent, int newType) {
		UDProxyDevice device =  ConfigUtil.getDevice();
		if (device == null) return false;
		
		return device.setParent(address, type, newParent, newType);
	}

	/**
	 * Resolves the address through the device and goes on to the confirming removeNode, so callers
	 * by address also see the confirmation popup.
	 */
	@Override
	public boolean removeNode(String address) {
		UDProxyDevice device =  ConfigUtil.getDevice();
		if (device == null) return false;
		
		UDNode node = device.getNode(address);
		if (node == null) return false;
		
		return removeNode(node);
	}

	@Override
	public boolean renameNode(String address, String newName) {
		UDProxyDevice device =  ConfigUtil.getDevice();
		if (device == null) return false;
		
		UDNode node = device.getNode(address);
		if (node == null) return false;
		
		return renameNode(node, newName);
	}
	
	public boolean inBatchMode() {
		return batchModeFlag;
	}

	public boolean inBatteryDeviceWriteMode() {
		return batteryDeviceWriteModeFlag;
	}

    public void onNodeDevicePropertiesRefreshed(UDProxyDevice device, UDNode node)
    {
    }

    public void onNodeDevicePropertiesRefreshedComplete(UDProxyDevice device)
    {
    }

    public void onNodeDevicePropertyChanged(UDProxyDevice device, UDNode node, UDProperty<?> prop)
    {
    }

	/**
	 * A node with no device type is checked with the EM3 driver; otherwise the Z-Wave device info
	 * decides by meter type.
	 */
	@Override
	public boolean isEnergyMonitor(UDNode node) {
		if (node.getDeviceType() == null) {
			return EM3Driver.isEM3(node);
		}
		ZWaveDeviceInfo zInfo = new ZWaveDeviceInfo();
		return zInfo.isMeter(node.getDeviceType());
	}

	/**
	 * Follows the same split as isEnergyMonitor: no device type or a non-meter type gets an
	 * EM3Panel, and a Z-Wave meter gets a PCM40Panel.
	 */
	@Override
	public DevicePanel getEnergyMonitorPanel(UDNode node) {
		if (node.getDeviceType() == null) {
			return new EM3Panel(this,node, true);
		}
		ZWaveDeviceInfo zInfo = new ZWaveDeviceInfo();
		if (zInfo.isMeter(node.getDeviceType())) {
			return new PCM40Panel(this, node, true);
		}
		return new EM3Panel(this,node, true);
	}

    /**
     * Synchronized because events come from several threads; each entry is stamped with the top
     * panel's device time, or the local clock formatted as yyyy/MM/dd HH:mm:ss when that time is
     * null.
     */
    public synchronized void addEvent(String event){
		if (event == null) return;
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		DateTime dt = topPanel.getCurrentDateTime();
		UDEventViewer.getInstance().addEvent(String.format("%s : %s\n", dt == null ? format.format(System.currentTimeMillis()) : dt.toString(), event));
    }
}
