/*
 * Singleton that builds the programs tree from the current device's programs and owns it. It also
 * listens to that tree for selection and edits, and sends renamed nodes to the device driver on a
 * background thread. getProgramsTree is the entry point that triggers the lazy build. Listener
 * registration and the init program id are kept on the same single instance.
 */
package com.telrenix.dashboard.programs;

import com.telrenix.dashboard.config.ConfigUtil;
import com.telrenix.dashboard.portlets.device.DeviceManager;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.tree.DbDeviceNode;
import com.telrenix.dashboard.widgets.tree.DbFolderNode;
import com.telrenix.dashboard.widgets.tree.DbProgramFolderNode;
import com.telrenix.dashboard.widgets.tree.DbRootNode;
import com.telrenix.dashboard.widgets.tree.DbSceneNode;
import com.telrenix.dashboard.widgets.tree.UDDashboardTreeBase;
import com.telrenix.dashboard.widgets.tree.UDProgramsTree;
import com.telrenix.device.model.programs.UDPrograms;
import com.telrenix.ui.tree.UDTreeNodeBase;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class UDProgramsManager implements TreeSelectionListener, TreeModelListener
{
	/**
	 * Null until init gets the device's programs; init builds it once and reuses it.
	 */
	private UDProgramsTree 		programsTree = null;
  
	private DbProgramFolderNode programsRootNode = null;
	private ArrayList<IProgramSelectedListener> programListeners = null;
	
	private static UDProgramsManager instance = null;
	private UDButton programsSettings = null;
	/**
	 * Set only after the whole build, including prepareTree, succeeds; inited alone only means an
	 * attempt was made.
	 */
	private boolean isInit = false;
	private boolean inited = false;
	private String initProgram = null;
	
	private UDProgramsManager( )
	{
	
		programListeners  = new ArrayList<IProgramSelectedListener>();;
	}
	
	/**
	 * Unlike getProgramTree, this runs init first, so it may reach the device and is the one to
	 * call before the tree exists.
	 */
	public static UDProgramsTree getProgramsTree()
	{
		getInstance().init();
		return getInstance().programsTree;
	}
	
	public static UDProgramsManager getInstance()
	{
		if ( instance == null )
			instance = new UDProgramsManager();
	
		return instance;
	}
	
	/**
	 * Returns the field as is, so it is null when init has not built the tree yet.
	 */
	public static UDProgramsTree getProgramTree()
	{
		return getInstance().programsTree;
	}
	

	/**
	 * Runs at most once after the programs can be read: inited is set before any work, so a failed
	 * attempt (no device, or prepareTree failing) is not retried and leaves programsTree null or
	 * partly set up.
	 */
	public boolean init() 
	{		
		if (inited) return true;		
		inited = true;

		UDProxyDevice dev = ConfigUtil.getDevice();
		if ( dev == null )
			return false;
		
		// A device may exist before its programs are available; init is then retried on a later call.
		UDPrograms programs = UDDbPrograms.getPrograms();
		if ( programs == null )
		{
			inited = false;
			return false;
		}
		
		// The root node wraps the programs model's root, and the tree adds this manager as
		// selection and model listener, so edits come back through treeNodesChanged.
		programsRootNode = new DbProgramFolderNode(programs.getRoot());
		programsTree = new UDProgramsTree(programsRootNode);
		programsTree.setCellRenderer(new ProgramsTreeCellRenderer());
		programsTree.setPrograms(programs);		
		programsTree.addTreeSelectionListener(this);
		programsTree.getModel().addTreeModelListener(this);
		
        programsSettings = UDButton.createConfigButton();
        programsSettings.addActionListener(
            	  
        		new ActionListener() {
        			public void actionPerformed(ActionEvent e) { 
        		        ProgramTreeConfigMenu menu = new ProgramTreeConfigMenu(programsTree);
		        		
		        		// Shows the menu on the tree, 10 pixels right of the settings button's x
		        		// position and 5 pixels down.
		        		menu.show(programsTree, programsSettings.getX() + 10, 5);
                   }            			
        
        }); 

        programsTree.setSettingsButton(programsSettings);
        programsTree.setTitle(DbNLS.getString("MY_PROGRAMS"));

		// On failure, inited stays true and the partly set up tree is kept without refresh or
		// sort.
		if ( !programsTree.prepareTree(dev))
			return false;
		
		programsTree.refresh();	
		programsTree.sort();
		
		isInit = true;
		
		return true;
	}
	
	
	/**
	 * Adding the same listener twice is ignored, so each listener is held at most once.
	 */
	public static void addProgramSelectedListener(IProgramSelectedListener pl)
	{
		if ( getInstance().programListeners.contains(pl) ) return;
		
		getInstance().programListeners.add(pl);
	}
	
	public static void removeProgramSelectedListener(IProgramSelectedListener p)
	{
		getInstance().programListeners.remove(p);
	}
	
	public static void removeAllProgramSelectedListeners()
	{
		getInstance().programListeners.clear();
	}
	
	/**
	 * Returns the live list, not a copy, so changes to it affect the manager's listeners.
	 */
	public static ArrayList<IProgramSelectedListener> getProgramSelectedListeners()
	{
		
		return getInstance().programListeners;
	}
	
	public static void selectProgram(UDTreeNodeBase node)
	{
	}
	
	public static void selectProgram(String id, boolean exactMatch)
	{
	}
	
	public static void setInitProgram(String id)
	{
		getInstance().initProgram = id;
	}
	
    public void valueChanged(TreeSelectionEvent e) 
    {       
    	// A cleared selection gives a null lead path, and then no one is notified.
    	TreePath path = e.getNewLeadSelectionPath();
    	if ( path == null ) return;
    	
    	UDTreeNodeBase node = (UDTreeNodeBase) (path.getLastPathComponent());
    	notifyNodeListeners ( node, (UDDashboardTreeBase) e.getSource() );       	
    }
    
    /**
     * After an in-place edit the user object holds the typed text while the name still holds the
     * old one. A mismatch marks the node unsaved and clears the user object, and any node still
     * unsaved is then renamed. For example, editing "Lights" to "Lamps" gives newName "Lamps" and
     * oldName "Lights", and the device gets "Lamps".
     */
    public void treeNodesChanged(TreeModelEvent e) 
    {
    	UDTreeNodeBase node = getNodeFromEvent(e);
    	  
    	String newName = (String)node.getUserObject();
    	String oldName = node.getName();
  
    	// user object should be same as node name
    	if ( newName != null && !newName.equals(oldName) )
    	{
    		node.setSaved(false);
    		node.setUserObject(null);
    	}
    	
    	if ( node.isSaved() ) return;

    	renameNode ( node, newName, oldName);
    }
  
    /**
     * The event path ends at the parent of the changed nodes, and childIndices picks the changed
     * child. When the root itself changed, childIndices is null; the exception is swallowed and
     * the path end, the root, is returned.
     */
    private UDTreeNodeBase getNodeFromEvent(TreeModelEvent e)
    {
    	UDTreeNodeBase node =
        		 	  (UDTreeNodeBase)e.getPath()[e.getPath().length -1];
      
        try {
        	node = (UDTreeNodeBase) 
            node.getChildAt(e.getChildIndices()[0] );
        } catch ( Exception ee) {

        }
        
        return node;
    }
    
    public void treeNodesInserted(TreeModelEvent e) 
    {
    }
 
    public void treeNodesRemoved(TreeModelEvent e) 
    {
    }
 
    public void treeStructureChanged(TreeModelEvent e) 
    {
    }
    
    
    private void leafNodeUpdated(String nid, String name, String oldName)
    {
    	
    }
    
    
    private void notifyNodeListeners(UDTreeNodeBase node, UDDashboardTreeBase tree )
    {

    }
    

    /**
     * The new name is set at once on the calling thread, and the device call runs on a new thread.
     * If the driver returns false, the old name is put back. Nothing is done when there is no
     * device or driver.
     */
    private void renameNode(final UDTreeNodeBase node, final String newName, final String oldName)
    {        	
    	final UDProxyDevice dev = ConfigUtil.getDevice();
    	if ( dev == null ) return;
    	
		if(DeviceManager.getDeviceDriver()==null)
			return;
		
    	node.setName(newName);
    	Thread t = new Thread() {
    		public void run()
    		{       	
    			DbUI.setHourGlass(true);
    			// The root node is checked first and renamed through the device's root group
    			// address instead of a node id.
    			if ( node instanceof DbRootNode )
    			{
    				if (! 
    						DeviceManager.getDeviceDriver().renameScene(UDControlPoint.getRootDeviceGroupAddress(dev), newName) )
    				{
    					node.setName(oldName);
    				}
    			}
    			else if ( node instanceof DbFolderNode )
    			{
    				if (! DeviceManager.getDeviceDriver().renameFolder(node.id, newName) )
    				{
    					node.setName(oldName);
    				}	
    			}
    			else if ( node instanceof DbSceneNode )
    			{	

    				if (!DeviceManager.getDeviceDriver().renameScene(node.id, newName) )
    				{
    					node.setName(oldName);
    				}
    			}
    			else if ( node instanceof DbDeviceNode )
    			{
    				if ( ! DeviceManager.getDeviceDriver().renameNode(node.id, newName))
    				{
    					node.setName(oldName);
    				}
    			}
    			// The hourglass is cleared after whichever branch ran, including when no node type
    			// matched.
    			DbUI.setHourGlass(false);
    		}
    	};
    	  	
    	t.start();
    }
}
