/*
 * Concrete console applet that adds the Z-Wave product driver after a clean init, turns off most
 * optional console features, and takes branding strings from the skin with built-in defaults.
 * Root, location, group and scene views are created on first request and cached in static fields,
 * so the title passed first is kept and later calls get the same instance. The move dialog is
 * never shown: getMoveDialog rewrites drop flags and hands the dialog back with the drop info as
 * its content. Group and scene views send ON and OFF requests for the selected node to the first
 * device on a background thread.
 */
package com.telrenix.client.ui;

import com.nanoxml.XMLElement;
import com.telrenix.client.oem.ui.IsyOemSkin;
import com.telrenix.client.ud2.ui.UD2ClientApplet;
import com.telrenix.common.properties.UDProperty;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UD2Skin;
import com.telrenix.common.ui.UD2SkinXml;
import com.telrenix.device.model.DeviceNodeMap;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.dialog.UDListDialog;
import com.telrenix.resources.nls.NLS;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.ui.UDMenuSystem;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.ui.d2d.UDTriggerDevice;
import com.telrenix.ui.d2d.UDTriggerNullDevice;
import com.telrenix.ui.driver.UDProductDriver;
import com.telrenix.ui.driver.UDProductDriverDefaultOverviewView;
import com.telrenix.ui.driver.zwave.ZWaveProductDriver;
import com.telrenix.ui.tree.UDDropNodesInfo;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.ui.views.AbstractView;
import com.telrenix.ui.views.LocationConfigurationView;
import com.telrenix.ui.views.LocationView;
import com.telrenix.ui.views.OverviewView;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class UDClientApplet extends UD2ClientApplet
{
    /**
     * Casts the shared static client, so it throws ClassCastException if the running client is
     * some other UPnPClientApplet subclass.
     */
    public static UDClientApplet getClient()
    {
        return (UDClientApplet) UPnPClientApplet.client;
    }

    
    /**
     * Static caches, so one instance of each view is shared by every applet object in the JVM.
     */
    private static LocationView locView = null;
    private static OverviewView overview = null;
    private static OverviewView groupScenesView = null;
    private static OverviewView scenesView = null;
    /**
     * Indexes into the rows of overviewColumns; they must stay in step with that row order.
     */
    private static int OVERVIEW_NAME_COL_NUM= 0;
    private static int OVERVIEW_STATUS_COL_NUM = 1;
    private static int OVERVIEW_ADDRESS_COL_NUM = 2;
    private static int OVERVIEW_TYPE_COL_NUM = 3;
    /**
     * Each row holds a display label and a second key; row 3 is the Type column, which subGetLabel
     * fills with the device description.
     */
    public static final String [][] overviewColumns =
                                                    {
                                                        {"Name", "Name"}, //$NON-NLS-1$ //$NON-NLS-2$
                                                        {"Current State", "ST"}, //$NON-NLS-1$ //$NON-NLS-2$
                                                        {"Address", "Address"}, //$NON-NLS-1$ //$NON-NLS-2$
                                                        {"Type", "Type"} //$NON-NLS-1$ //$NON-NLS-2$
                                                    };
    
    /**
     * Filled by getOemSkin, which the superclass constructor calls before this class's
     * initializers run. Because the field has no initializer, the instance created during that
     * call is not reset to null afterwards.
     */
    IsyOemSkin oemSkin;

	@Override
	public String getDefaultSkinXml()
	{
		return null;
	}


	@Override
	public synchronized UD2SkinXml getOemSkin()
	{
		// Lazy creation under the method's lock, so the constructor call and any later calls all
		// get one instance per applet.
		if ( oemSkin == null )
		{
			oemSkin = new IsyOemSkin();
		}
		return oemSkin;
	}
	
	@Override
	public boolean addDeviceMenuItems(JMenu deviceMenu, UDMenuSystem menuSystem)
	{
		return true;
	}

	@Override
	public String getMoveNodeMessage(UDTreeNode tn, char dropFlag, char targetFlag)
	{
		return null;
	}

	@Override
	public void onNodeDevicePropertiesRefreshed(UDProxyDevice device, UDNode node)
	{
	}
	public void onNodeDevicePropertiesRefreshedComplete(UDProxyDevice device)
	{
	}

	@Override
	public void onNodeDevicePropertyChanged(UDProxyDevice device,
											UDNode node,
											UDProperty<?> property)
	{
	}
	
	/**
	 * A dialog that never displays: setVisible always passes false and remove, reinstate and
	 * toggle are disabled. Its only role is to carry the drop info back to the caller through
	 * getContent.
	 */
	private UDListDialog moveDialog=new UDListDialog()
	{
		@Override
		protected boolean isRemoveable()
		{
			return false;
		}

		@Override
		protected boolean isReinstateable()
		{
			return false;
		}
		
		@Override
		protected boolean isToggleable()
		{
			return false;
		}

		@Override
		protected void removeSelected()
		{
		}

		@Override
		protected void toggle()
		{
		}
		
		UDDropNodesInfo nodesInfo;

		public void refresh(Object content)
		{
			// Any other argument, null included, clears the content, so getContent then returns
			// null.
			if ( content instanceof UDDropNodesInfo )

			{
				nodesInfo = (UDDropNodesInfo)content;
			}
			else
			{
				nodesInfo = null;
			}
		}
		
		public void setVisible(boolean visible)
		{
			super.setVisible(false);
		}


		public Object getContent()
		{
			return nodesInfo;
		}
	};
	
	@Override
	public UDListDialog getMoveDialog(UDDropNodesInfo nodesInfo)
	{
		// Clears the cancel flag so that a cancel from an earlier move does not carry over to this
		// one.
		moveDialog.isCanceled = false;
		moveDialog.setVisible(false);
		
		for ( int i=0; i<nodesInfo.size(); i++ )
		{
			UDDropNodesInfo.DropNodeInfo node = nodesInfo.getDropNode(i);
			if ( node.getDropFlag() != UDDropNodesInfo.NO_DROP_FLAG )
			{
				node.setDropFlag('\uffef');
			}
		}

		// Refreshes after the flags are rewritten, so getContent returns this same nodesInfo
		// object with the updated flags.
		moveDialog.refresh(nodesInfo);
		return moveDialog;
	}

	
	@Override
	public boolean showBatteryBatch()
	{
		return false;
	}

	@Override
	public synchronized void onDiscoveringNodes(UDProxyDevice device)
	{
	
		
	}
	
	
	
	@Override
	public void onNodeDiscoveryStopped(UDProxyDevice device)
	{
	}
	

	/**
	 * Once the controller is logged in, the console takes the product drivers of the node families
	 * it knows (the Z-Wave driver).
	 */
	@Override
	public void onInit(boolean launchDiscoveryProgressDialog, String error)
	{
		// A non-null error means init failed, and then no driver is added.
		if ( error == null )
			productDrivers.add(ZWaveProductDriver.getInstance());
	}
	
	@Override
	public void onFinalInit()
	{
	}
	
	public UDClientApplet()
	{
		// Writes a shared static label, so the change is seen by every reader of
		// NLS.DEVICE_MANAGEMENT_MENU_LABEL.
		NLS.DEVICE_MANAGEMENT_MENU_LABEL = "Device Management"; //$NON-NLS-1$
		this.nodeMenuOptionNotes = false;
	}
	
	/**
	 * A location view with no default buttons and an empty startSpecific.
	 */
	private LocationView newNullLocationView(String title)
	{
	    return new LocationView(title)
        {
            @Override
            public boolean addDefaultButtons()
            {
                return false;
            }
            @Override
            public void startSpecific()
            {
            }
        };
	}
		
	@Override
	public AbstractView getRootView(String title)
	{
	    // Passes a null device, so the root view and the root device view are the same cached
	    // overview.
	    return getRootDeviceView(title, null);
	}

	@Override
	public AbstractView getRootDeviceView(String title, UDProxyDevice proxyDevice)
	{
	    
	    // Built only once; proxyDevice is never used, and the title from the first call is kept.
	    if ( overview == null )
        {
	        overview = new OverviewView(title, overviewColumns, null)
            {
                @Override
                public int getNodeNameColumn()
                {
                    return OVERVIEW_NAME_COL_NUM;
                }
                
                @Override
                public int getNodeAddressColumn()
                {
                    return OVERVIEW_ADDRESS_COL_NUM;
                }

                @Override
                protected String subGetLabel( UDProxyDevice device, int column, UDNode node)
                {
                    // Only the Type column gets text from this hook, taken from
                    // getDeviceDescription; every other column gets an empty string here.
                    if ( column == OVERVIEW_TYPE_COL_NUM )
                    {
                        return client.getDeviceDescription(node);
                    }
                    return "";
                }
            };
        }
	    return overview;
	}

	

	@Override
	public LocationView getDeviceLocationView(String title, UDProxyDevice proxyDevice)
	{
	    // Same one-time caching as the overview; proxyDevice is ignored.
	    if ( locView == null )
	    {
	        locView = newNullLocationView(title);
	    }
	    return locView;
	}


	@Override
	public LocationConfigurationView getLocationConfigurationView(String title, UDProxyDevice proxyDevice)
	{
		return null;
	}
	
	/**
	 * Overview with ON and OFF buttons that act on the selected node. The group view and the scene
	 * view each get their own instance.
	 */
	static class MyGroupView extends UDProductDriverDefaultOverviewView
	{
	    public class Actions implements ActionListener
        {
            public void actionPerformed(final ActionEvent e)
            {
               // selectedNode is read inside run, so the node used is the one selected when the
               // thread runs, not when the button was clicked.
               final MyGroupView dv = MyGroupView.this;
               // send the ON/OFF command off the event thread
               new Thread()
               {
                   public void run()
                   {
                       // The action command ("DON" or "DOF", set in buildViewPane) is sent as the
                       // request name, together with the selected node's id.
                       UDControlPoint.firstDevice.submitRequest(e.getActionCommand(), null, dv.selectedNode.id);
                   }
               }.start();
            }
        }

        public MyGroupView(String title)
	    {
	        // Binds the view to whatever UDControlPoint.firstDevice is when the view is
	        // constructed.
	        super(title, overviewColumns, UDControlPoint.firstDevice);
	        buildViewPane();
	    }
	    
	    @Override
	    public int getNodeNameColumn()
	    {
	        return OVERVIEW_NAME_COL_NUM;
	    }
	    
	    @Override
	    public int getNodeAddressColumn()
	    {
	        return OVERVIEW_ADDRESS_COL_NUM;
	    }

        @Override
        protected String subGetLabel( UDProxyDevice device, int column, UDNode node)
        {
            if ( column == OVERVIEW_TYPE_COL_NUM )
            {
                return client.getDeviceDescription(node);
            }
            return "";
        }

	    @Override
	    public void buildViewPane()
	    {
	        Actions actions = new Actions();
	        // Clears ops first, so calling buildViewPane again does not add a second set of
	        // buttons.
	        ops.removeAll();
	        // The label comes from NLS, while the third argument is the command that Actions
	        // sends.
	        createButton(UDDriversNLS.getString("ON"), "DON", actions, ops);
	        createButton(UDDriversNLS.getString("OFF"), "DOF", actions, ops);
	       
	    }
	    
	}
	
	@Override
	public AbstractView getGroupView(String title)
	{
	    // Group and scene views are separate cached instances, so the title given to each one's
	    // first call is kept.
	    if ( groupScenesView == null )
			groupScenesView = new MyGroupView(title);
		return groupScenesView;
	}
	
	@Override
	public AbstractView getScenesView(String title)
	{
		if ( scenesView == null )
            scenesView = new MyGroupView(title);
		return scenesView;
	}
	
	@Override
	public int getDesiredWidth()
	{
		return 1150;
	}
	
	@Override
	public int getDesiredHeight()
	{
		return 800;
	}	
	@Override
	public String getDeviceDescription(String address)
	{
		return "";
	}
	
	@Override
	public String getDeviceDescription(UDNode node){
		
		// Uses the product driver that handles this node; a node that no driver handles is shown
		// as "unsupported".
		UDProductDriver driver = client.productDrivers.getDriver(node);
		return (driver==null)?"unsupported":driver.getDeviceDescription(node);
	}
	
	public boolean isBatteryPoweredDevice(UDNode node)
	{
		return false;
	}
	
    public static String getRestoreFilesOnlyMessage()
    {
        // Written as HTML so the confirm dialog shows bold text and line breaks.
        String message = "<html><b>This action will replace all settings on ISY, reboot ISY, and close your browser." +
                "<br>" +
                "If the restored settings do not match the settings in your INSTEON Devices," +
                "<br> please run <font color=\"red\">File->Restore Devices</font> in your next browser session." +
                "<br>" +
                "<br>Would you like to proceed?</b></html>";
        return message;
    }            
	@Override
	public int getRestoreOption(char mode)
	{
	    Object options = null;
	
	    // Only RESTORE_CONF_FILES_ONLY gets a confirm dialog, and Yes returns that mode. No,
	    // closing the dialog, or any other mode returns 2 without asking.
	    if ( mode == UDProxyDevice.RESTORE_CONF_FILES_ONLY )
	    {
	        String message = getRestoreFilesOnlyMessage();
	        if ( JOptionPane.showConfirmDialog(GUISystem.getActiveFrame(), message, "Confirm",JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION )
	            return mode;
	        return 2;
	    }
	    return 2;
	}
	
	/**
	 * Among this class's supports methods, only supportsDeviceLinkingMenu and supportsGroups
	 * return true.
	 */
	@Override
	public boolean supportsTopology()
	{
		return false;
	}
	
	@Override
	public boolean supportsRestoreDevices()
	{
		return false;
	}
	
	@Override
	public boolean supportsRestoreDevice()
	{
		return false;
	}
	
	@Override
	public boolean supportsRestoreFromDevice()
    {
        return false;
    }
	
	@Override
    public boolean supportsCopyPaste(UDTreeNode node)
    {
        return false;
    }
	
	@Override
	public boolean supportsCopyAll(UDTreeNode node) 
	{
		return false;
	}
	
	@Override
	public boolean supportsLinkByDeviceAddress()
	{
		return false;
	}

	
	@Override
	public boolean supportsLinkManagement()
	{
		return false;
	}
	
	@Override
	public boolean supportsDeviceLinkingMenu()
	{
		return true;
	}
	
	@Override
	public boolean supportsGroups()
	{
		return true;
	}
	
	@Override
	public ArrayList<JMenuItem> getReplaceableMenuItems()
    {
        // Null here and in getOtherLinkMenuItems means this client supplies no items of its own.
        return null;
    }

    @Override
    public ArrayList<JComponent> getOtherLinkMenuItems()
    {
        return null;
    }
    
	@Override
	public boolean supportsFloorPlan()
	{
		return false;
	}
	
	@Override
	public Hashtable<String, UDControl> getFloorPlanControlFilter()
	{
		return null;
	}
	
	@Override
    public void cleanUp()
    {
    }

	@Override
	public void generateTopology(OutputStream stream)
	{
		//not supported
	}
	
	@Override
	public UDTriggerDevice newTriggerDevice()
	{
		// Each call returns a new UDTriggerNullDevice.
		return new UDTriggerNullDevice();
	}

	@Override
	public void onDeviceSpecific(UDProxyDevice device,
								 String sid,
								 String varName,
								 XMLElement newVar)
    {
    }	
	
	@Override
	public ImageIcon getFrameImage()
	{
		// Reads the icon path from skin key oem.finder.icon and falls back to the bundled root.gif
		// path.
		return GUISystem.getImageIconFromResource(this,UD2Skin.getString("oem.finder.icon", "/com/telrenix/resources/images/root.gif"));
        
	}
	
	@Override
	public String getFinderTitle()
	{	
		return UD2Skin.getString("oem.finder.title", "ISY Finder");
	}
	
	@Override
	public String getDriverString(String drvString)
	{	
		// Four fixed strings are mapped to names the skin can set; any other string is returned
		// unchanged.
		if (drvString.equals("UDI Forum")){
			return UD2Skin.getString("oem.about.forum.name", "ISY Website");
		} else if (drvString.equals("UDI Wiki (Help Contents)")){
			return UD2Skin.getString("oem.about.wiki.name", "ISY FAQ");
		} else if (drvString.equals(NLS.SAVE_SYS_CONFIGURATION_MENU_LABEL)){
			return UD2Skin.getString("oem.menu.system.backup", "Backup ISY");
		} else if (drvString.equals(NLS.LOAD_SYS_CONFIGURATION_MENU_LABEL)){
			return UD2Skin.getString("oem.menu.system.restore", "Restore ISY");	
		} else {
			return drvString;
		}
	}
	
	@Override
	public boolean requiresDisclaimer()
	{
		return true;
	}
	
	@Override
	public String getCopyRight()
	{
		StringBuilder sb = new StringBuilder();
	
		sb.append(UD2Skin.getString("oem.about.title", "Example Controls Co."));
		sb.append("<br>");
		sb.append(NLS.UD_COPY_RIGHT);
	
		return sb.toString();
	}
	
	@Override
	public String getDeviceName()
	{
		return UD2Skin.getString("oem.product.console", "Administrative Console");
	}

	@Override
	public String getForumURL()
	{
		return UD2Skin.getString("oem.about.forum.url", "http://www.vendor-site.example/");
	}

	@Override
	public String getWikiURL()
	{
		return UD2Skin.getString("oem.about.wiki.url", "http://wiki.vendor-site.example");
	}
   
	@Override
	public String getErrorString(String error)
	{
    	// Error strings are passed through unchanged.
    	return error;
	}
	
	@Override
	public String getNodeAddressForSort(DeviceNodeMap map){
		// Nodes are sorted by their raw address string.
		return map.address;
	}
	
    public static void main(String [] args)
    {
        // Hands this class to the shared launcher so that the client it starts is a
        // UDClientApplet.
        UPnPClientApplet.main(null, UDClientApplet.class, args);
    }

}
