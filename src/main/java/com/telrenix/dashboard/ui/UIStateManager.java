/*
 * Loads and saves dashboard UI state as UDML (XML) files on a device reached through
 * UDProxyDevice, and falls back to bundled classpath resources when the device returns no file. A
 * lazily created singleton holds the last loaded or saved DashboardState. loadDashboardStates
 * fills it, restoreDashboard hands it to a serializer, and saveDashboardStates compares against it
 * before uploading. Portlet states are stored per page through getUIStateSystemPath, and the page
 * list is kept in /CONF/PAGES.DBU. Each device method returns early with false, null or an empty
 * list when the node is null or not communicatable.
 */
package com.telrenix.dashboard.ui;

import com.nanoxml.XMLElement;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.upnp.UDProxyDevice;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Enumeration;

public class UIStateManager {
	/**
	 * Device file holding the dashboard state, wrapped in a UIState root element.
	 */
	public static final String DASHBOARD_STATE_FILE = "/CONF/DBUSTATE.CFG";
	public static final String DASHBOARD_STATE_PATH = "/CONF";
	public static final String DASHBOARD_STATE_EXT = "DBU";
	/**
	 * Classpath resource read when the device returns no state file.
	 */
	public static final String DASHBOARD_INIT_STATE_FILE = "/com/telrenix/dashboard/ui/dbustate.cfg";
	
	
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static UIStateManager me = null;
	
	/**
	 * Null until a load finds a dashboard tag or a save runs; a save uses it as the baseline to
	 * detect whether anything changed.
	 */
	private DashboardState dashboardState = null;
	
    private UIStateManager() {
	
	}
	
	public static UIStateManager getInstance() {
		if (me == null) {
			me = new UIStateManager();
		}
		return me;
	}
	

	public void setDashboardState(final XMLElement element) {
		dashboardState = new DashboardState(element);
	}
	public void setDashboardState() {
		dashboardState = new DashboardState();
	}
	public DashboardState getDashboardState( ) {
		return dashboardState;
	}
	/**
	 * Returns false when nothing has been loaded yet; otherwise returns the serializer's own
	 * result.
	 */
	public static boolean restoreDashboard(UIStateSerializer manager) {
		UIStateConfigProgress.increment(DbNLS.getString("CONFIGURING_DASHBOARD")); //$NON-NLS-1$
		DashboardState currentState = UIStateManager.getInstance().getDashboardState();
		if (currentState==null)		{ return false; }
		return manager.restoreUIState( currentState );
	}	

	public static boolean loadDashboardStates(UDProxyDevice currentNode)
	{
		UIStateManager uiStateManager = UIStateManager.getInstance();
		
		if (currentNode==null || !currentNode.isCommunicatable()) {
			return false;
		}		

		UIStateConfigProgress.increment(DbNLS.getString("LOADING_DASHBOARD")); //$NON-NLS-1$
		byte bytes[] = currentNode.getSystemConfigurationFile(DASHBOARD_STATE_FILE);
		
		// A null result means the device has no saved state, so the bundled initial state is used
		// instead.
		if (bytes==null) {
			try {
				InputStream is = UIStateManager.class.getResourceAsStream(DASHBOARD_INIT_STATE_FILE);
				bytes = new byte[is.available()];
				is.read(bytes);
			} catch ( Exception e ) {
				return false;
			}
		}
		
		try {
			// Decodes with the platform default charset.
			String udml = new String(bytes);
			XMLElement element = new XMLElement();
			element.parseFromReader(new StringReader(udml));
			
			Enumeration<?> uInfo = element.getChildren().elements();

			// Only dashboard-state children are used. If several are present, the last one wins.
			// If none is present, true is still returned and the held state is left unchanged.
			while (uInfo.hasMoreElements()) {
				final XMLElement uiToBeRestored = (XMLElement)uInfo.nextElement();
				final String uiTag = uiToBeRestored.getTagName();

				if (uiTag.equals(DashboardState.DASHBOARD_STATE_TAG)) {
					
					uiStateManager.setDashboardState(uiToBeRestored);
				} 
			}
			return true; 
		} catch (Exception e ) {
			e.printStackTrace();
		}
		
		return false;
	}

	public static boolean saveDashboardStates(UDProxyDevice currentNode,
	        UIStateSerializer manager) {
		
		if (currentNode==null || !currentNode.isCommunicatable()) {
			return false;
		}
		
		UIStateConfigProgress.increment(DbNLS.getString("SAVING_DASHBOARD")); //$NON-NLS-1$

		UIStateManager uiStateManager = UIStateManager.getInstance();
		StringBuffer udml = new StringBuffer("<UIState>"); //$NON-NLS-1$

		
		// Gives the equality check below a non-null baseline on the first save.
		if(uiStateManager.getDashboardState()==null) {
			uiStateManager.setDashboardState();
		}
		
		
		DashboardState currentState = (DashboardState)manager.getCurrentUIState();
		// The stored baseline is updated after upload, so later saves compare against the
		// state just written.
		if (currentState.equals(uiStateManager.getDashboardState()))	{ return true; }
				
		udml.append(currentState.toUDML());
		
		udml.append("</UIState>"); //$NON-NLS-1$

		var bytes = udml.toString().getBytes();
		
		currentNode.uploadFile(DASHBOARD_STATE_FILE, bytes, '\0', null);	
		uiStateManager.dashboardState = currentState;

		return true;
	} 
	

	//
	// PORTLETS
	//
	public static boolean savePortletsUIStates(UDProxyDevice currentNode,
	        String nodeId, ArrayList<PortletState> toBeSaved) {
		
		if (currentNode==null || !currentNode.isCommunicatable()) {
			return false;
		}


		// Writes only the states whose id matches a portlet currently registered, in the portlet
		// manager's order. For example, with portlets A and B and toBeSaved holding B and C, the
		// file holds only B. The break keeps the first matching state per portlet, and states with
		// null UDML are skipped.
		var pageName = UDPages.getPageNodeId(nodeId);
		var udml = new StringBuffer("<UIState>"); //$NON-NLS-1$

		var portletManager = IPortletManager.getInstance();
		var currentPortlets = portletManager.getPortlets();
		while (currentPortlets.hasMoreElements()) {
			var curr = (UIStateSerializer)currentPortlets.nextElement();
			for (var state:toBeSaved) {
				if (!state.getId().equals(curr.getId())) {
					continue;
				}
				
				var s= state.toUDML();
				if (s!=null) {
					udml.append(s);
				}
				break;
			}
		}
		
		udml.append("</UIState>"); //$NON-NLS-1$

		var bytes = udml.toString().getBytes();
		var portletPath = getUIStateSystemPath(pageName);
		currentNode.uploadFile(portletPath, bytes, '\0', null);	

		return true;
	}

	/**
	 * defaultPage receives "true" only when the device has no file and the page is "root", "false"
	 * when the device has a file, and nothing otherwise.
	 */
	public static ArrayList<PortletState> loadPortletsUIStates(UDProxyDevice currentNode,
	        String nodeId, StringBuffer defaultPage)
	{
		var toBeRestored = new ArrayList<PortletState>();
		
		if (currentNode==null || !currentNode.isCommunicatable()) {
			return toBeRestored;
		}		


		var pageName = UDPages.getPageNodeId(nodeId);
		
		var portletPath = getUIStateSystemPath(pageName);
		var bytes = currentNode.getSystemConfigurationFile(portletPath);
		
		if (bytes==null) {
			
			// Only the root page has a bundled default; any other page without a device file
			// yields an empty list.
			if (pageName.equals("root"))
			{
				defaultPage.append("true");
				
				try {
					InputStream is = UIStateManager.class.getResourceAsStream("/com/telrenix/dashboard/ui/root.dbu");
					bytes = new byte[is.available()];
					is.read(bytes);
				} catch ( Exception e ) {
					return toBeRestored;
				}
			}
		} else {
			defaultPage.append("false");
		}
		
		if (bytes==null)
			return toBeRestored;
		
		try {
			String udml = new String(bytes);
			XMLElement element = new XMLElement();
			element.parseFromReader(new StringReader(udml));
			
			Enumeration<?> uInfo = element.getChildren().elements();

			while (uInfo.hasMoreElements()) {
				final XMLElement uiInfo = (XMLElement)uInfo.nextElement();
				final String infoTag = uiInfo.getTagName();
				
				// Children without an id are dropped. A parse failure returns the states collected
				// before the error.
				if (infoTag.equals(PortletState.PORTLET_STATE_TAG)) {
					PortletState value = new PortletState(uiInfo);
					if (value!=null && value.getId()!=null)
						toBeRestored.add(value);
				} 
			}
		} catch (Exception e ) {
			e.printStackTrace();
		}
		
		return toBeRestored;		
	}

	/**
	 * Collects a snapshot of every registered portlet's current state, in manager order. Each
	 * portlet is cast to UIStateSerializer, and its state is cast to PortletState.
	 */
	public static ArrayList<PortletState> getCurrentPortletsStates() {
		
		final var ret = new ArrayList<PortletState> ();
		var portletManager = IPortletManager.getInstance();
		var portlets = portletManager.getPortlets();
		
		while (portlets.hasMoreElements()) {
			var portlet = (UIStateSerializer)portlets.nextElement();
			var portletState = (PortletState)portlet.getCurrentUIState();
			ret.add(portletState);
		}
		return ret;
		
	}
	
	
	//
	// PAGES
	//
	public static String getPagesConfig(UDProxyDevice currentNode)
	{
		// Returns the raw text of the device's pages file, or of the bundled pages.dbu when the
		// device has none. Returns null if the node is unavailable or the resource read fails.
		if (currentNode==null || !currentNode.isCommunicatable()) {
			return null;
		}		


		byte bytes[] = currentNode.getSystemConfigurationFile("/CONF/PAGES.DBU");
		
		if (bytes==null) {
			try {
				InputStream is = UIStateManager.class.getResourceAsStream("/com/telrenix/dashboard/ui/pages.dbu");
				bytes = new byte[is.available()];
				is.read(bytes);
			} catch ( Exception e ) {
				return null;
			}
		}
		
		try {
			return new String(bytes);
		} catch (Exception e ) {
		}
		
		return null;		
	}
	
	public static boolean removePage(UDProxyDevice currentNode, String nodeId) {
	
		if (currentNode==null || !currentNode.isCommunicatable()) {
			return false;
		}
		
		// Deletes the same per-page path that the portlet save and load methods use, and returns
		// the device's result.
		return currentNode.deleteFile(getUIStateSystemPath(UDPages.getPageNodeId(nodeId)), null);
	}
	

	public static boolean savePages(UDProxyDevice currentNode) {
		
		if (currentNode==null || !currentNode.isCommunicatable()) {
			return false;
		}
		
		// Skips the upload when UDPages reports no change, but still reports success.
		if (!UDPages.isModified()) return true;
		
		var udml = UDPages.toUDML().toString();
		var bytes = udml.getBytes();
		
		currentNode.uploadFile("/CONF/PAGES.DBU", bytes, '\0', null);	

		return true;
	} 	
	
	
	/**
	 * For example, "root" becomes "/CONF/root.DBU".
	 */
	private static String getUIStateSystemPath(String nodeName) {
		return String.format("%s/%s.%s", DASHBOARD_STATE_PATH, nodeName, DASHBOARD_STATE_EXT);
	}	
}
