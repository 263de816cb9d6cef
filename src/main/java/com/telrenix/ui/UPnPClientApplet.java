package com.telrenix.ui;

import com.nanoxml.XMLElement;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.dashboard.Authenticator;
import com.telrenix.device.model.DeviceNodeMap;
import com.telrenix.device.model.IModelChangeListener;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDFolder;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.dialog.UDListDialog;
import com.telrenix.ui.d2d.UDTriggerDevice;
import com.telrenix.ui.driver.UDProductDriver;
import com.telrenix.ui.driver.UDProductDrivers;
import com.telrenix.ui.tree.DeviceLocationNode;
import com.telrenix.ui.tree.FolderNode;
import com.telrenix.ui.tree.GroupNode;
import com.telrenix.ui.tree.RootNode;
import com.telrenix.ui.tree.UDDropNodesInfo;
import com.telrenix.ui.tree.UDTreeBase;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.ui.tree.UDTreeNodeBase;
import com.telrenix.ui.views.AbstractView;
import com.telrenix.ui.views.LocationConfigurationView;
import com.telrenix.ui.views.LocationView;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * The administrative console's main window. It finds the controller (searching where the client
 * library's setting points, or at the uuid and description URL it is given), logs in, reads the
 * nodes, scenes and folders and the trigger catalogs, and shows two trees (the network: folders,
 * devices and scenes; and the scenes) beside the view of the node selected, which the client's
 * hooks give. It follows the controller's events: values refresh the view shown, other changes
 * rebuild the trees.
 */
@SuppressWarnings("serial")
public abstract class UPnPClientApplet extends JFrame implements IModelChangeListener
{
	/** the console running */
	public static UPnPClientApplet client;

	/** the drivers of the node families other than the controller's own */
	public final UDProductDrivers productDrivers = new UDProductDrivers();
	/** whether a node's menu offers its notes */
	protected boolean nodeMenuOptionNotes = true;
	protected UDProxyDevice device;
	protected UDTriggerDevice triggerDevice;
	protected UDTreeBase networkTree;
	protected UDTreeBase scenesTree;
	protected final JTabbedPane trees = new JTabbedPane();
	protected final JPanel viewPane = new JPanel(new BorderLayout());
	protected AbstractView currentView;

	public UPnPClientApplet()
	{
		// The static points at the newest console created.
		client = this;
	}

	/* The client's hooks. */

	public abstract boolean addDeviceMenuItems(JMenu deviceMenu, UDMenuSystem menuSystem);

	/**
	 * @return the question asked before the node is moved, or null to move it without asking
	 */
	public abstract String getMoveNodeMessage(UDTreeNode tn, char dropFlag, char targetFlag);

	/**
	 * @return the dialog that settles the drop, shown before the nodes are moved
	 */
	public abstract UDListDialog getMoveDialog(UDDropNodesInfo nodesInfo);

	public abstract boolean showBatteryBatch();

	/**
	 * Called once the controller is logged in (error null), or when it can't be reached or
	 * logged in (error says why).
	 */
	public abstract void onInit(boolean launchDiscoveryProgressDialog, String error);

	/** Called once the window is shown. */
	public abstract void onFinalInit();

	public abstract AbstractView getRootView(String title);

	public abstract AbstractView getRootDeviceView(String title, UDProxyDevice proxyDevice);

	public abstract LocationView getDeviceLocationView(String title, UDProxyDevice proxyDevice);

	public abstract LocationConfigurationView getLocationConfigurationView(String title, UDProxyDevice proxyDevice);

	public abstract AbstractView getGroupView(String title);

	public abstract AbstractView getScenesView(String title);

	public abstract int getDesiredWidth();

	public abstract int getDesiredHeight();

	public abstract String getDeviceDescription(String address);

	public abstract String getDeviceDescription(UDNode node);

	/**
	 * @return the mode to restore in, once the user agrees; 2 when nothing is to be restored
	 */
	public abstract int getRestoreOption(char mode);

	public abstract boolean supportsTopology();

	public abstract boolean supportsRestoreDevices();

	public abstract boolean supportsRestoreDevice();

	public abstract boolean supportsRestoreFromDevice();

	public abstract boolean supportsCopyPaste(UDTreeNode node);

	public abstract boolean supportsCopyAll(UDTreeNode node);

	public abstract boolean supportsLinkByDeviceAddress();

	public abstract boolean supportsLinkManagement();

	public abstract boolean supportsDeviceLinkingMenu();

	public abstract boolean supportsGroups();

	public abstract ArrayList<JMenuItem> getReplaceableMenuItems();

	public abstract ArrayList<JComponent> getOtherLinkMenuItems();

	public abstract boolean supportsFloorPlan();

	public abstract Hashtable<String, UDControl> getFloorPlanControlFilter();

	/** Called as the console closes. */
	public abstract void cleanUp();

	public abstract void generateTopology(OutputStream stream);

	/**
	 * @return the source of the trigger catalogs of the console's programs
	 */
	public abstract UDTriggerDevice newTriggerDevice();

	public abstract ImageIcon getFrameImage();

	public abstract String getFinderTitle();

	/**
	 * @return the client's wording of a label of the console's menus
	 */
	public abstract String getDriverString(String drvString);

	public abstract boolean requiresDisclaimer();

	public abstract String getCopyRight();

	/**
	 * @return the console's name, for its window and About box
	 */
	public abstract String getDeviceName();

	public abstract String getForumURL();

	public abstract String getWikiURL();

	public abstract String getErrorString(String error);

	/**
	 * @return what the node is sorted by in the overviews
	 */
	public abstract String getNodeAddressForSort(DeviceNodeMap map);

	/** Adds the client's entries to the File menu. */
	public void addFileMenuEntries(JMenu menu)
	{
	}

	/** Brings back what the user set in an earlier session, as the window opens. */
	public void restoreGuiState()
	{
	}

	/** Keeps what the user set, as the console closes. */
	public void saveGuiState()
	{
	}

	public UDTriggerDevice getTriggerDevice()
	{
		return triggerDevice;
	}

	/* The start. */

	/**
	 * Starts the console.
	 * @param deviceType the type of controller searched for; null for any
	 * @param appClass the console's class
	 * @param args a uuid ("uuid:...") and a description URL ("http://..."), or nothing to search
	 */
	public static void main(String deviceType, final Class<? extends UPnPClientApplet> appClass, String[] args)
	{
		String uuid = null;
		String url = null;
		// A later argument with the same prefix replaces an earlier one; arguments matching
		// neither prefix are ignored.
		for ( String a : args )
		{
			if ( a.startsWith("uuid") )
				uuid = a;
			else if ( a.startsWith("http") )
				url = a;
		}
		final UPnPClientApplet[] app = new UPnPClientApplet[1];
		try
		{
			// The frame is built on the event thread. A constructor failure comes out of
			// invokeAndWait as an exception, is printed, and start never runs.
			EventQueue.invokeAndWait(new Runnable()
			{
				public void run()
				{
					try
					{
						app[0] = appClass.getDeclaredConstructor().newInstance();
					}
					catch ( Exception e )
					{
						throw new IllegalStateException(e);
					}
				}
			});
			// start runs on the calling thread because it waits on the network and on login, and
			// it moves onto the event thread for its dialogs and the window.
			app[0].start(deviceType, uuid, url);
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

	/**
	 * Finds, connects and logs in to the controller, reads its model and catalogs, and shows the
	 * window.
	 * @return false when the controller can't be found or the user gave up logging in
	 */
	public boolean start(String deviceType, String uuid, String url) throws Exception
	{
		UDControlPoint.setDeviceTypeFilter(deviceType);
		UDControlPoint.MinimalStart();
		UDControlPoint cp = UDControlPoint.getInstance();
		// The listener is registered before devices are added or searched for, so events from then
		// on reach this console.
		cp.addUDModelChangeListener(this);
		// Both the uuid and the URL are needed to go straight to a controller; with only one of
		// them, a search is done.
		if ( uuid != null && url != null )
			cp.addDevices(uuid, new URL(url));
		else
			cp.search(deviceType, true);
		device = UDControlPoint.firstDevice;
		if ( device == null )
			return fail("No controller found");
		if ( !login() )
			return fail("Not logged in to " + device.getFriendlyName());
		onInit(false, null);
		device.refreshNodes();
		loadTriggers();
		device.subscribeToEvents(true);
		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
				showWindow();
			}
		});
		onFinalInit();
		return true;
	}

	/**
	 * The error dialog has no parent because the window is not shown yet.
	 */
	private boolean fail(String error)
	{
		onInit(false, error);
		JOptionPane.showMessageDialog(null, getErrorString(error), getFinderTitle(), JOptionPane.ERROR_MESSAGE);
		return false;
	}

	/**
	 * Asks for the user and password until the controller takes them or the user cancels.
	 */
	private boolean login() throws Exception
	{
		// The result is passed out of the event-thread Runnable through the array. Authenticate's
		// 1 asks again, 0 means logged in, and any other value gives up.
		final int[] rc = new int[1];
		do
		{
			EventQueue.invokeAndWait(new Runnable()
			{
				public void run()
				{
					rc[0] = Authenticator.authenticate(device);
				}
			});
		}
		while ( rc[0] == 1 );
		return rc[0] == 0;
	}

	/**
	 * Builds the trigger catalogs: the console's, then those of the drivers of the controller's
	 * modules.
	 */
	protected void loadTriggers()
	{
		triggerDevice = newTriggerDevice();
		if ( triggerDevice != null )
			triggerDevice.getTriggerCatalog();
		for ( UDProductDriver d : productDrivers.getDrivers() )
			if ( d.isModuleSupported() )
				d.loadTriggerCatalog();
		for ( UDProductDriver d : productDrivers.getDrivers() )
			if ( d.isModuleSupported() )
				d.onTriggersLoaded();
	}

	private void showWindow()
	{
		// The active frame is set first because the menus' dialogs take it as their parent.
		GUISystem.setActiveFrame(this);
		setTitle(getDeviceName() + " - " + device.getFriendlyName());
		ImageIcon icon = getFrameImage();
		if ( icon != null )
			setIconImage(icon.getImage());
		setJMenuBar(new UDMenuSystem(this).getMenuBar());

		networkTree = newTree(new RootNode(device.getFriendlyName(), device));
		UDGroup root = rootGroup();
		// Uses the controller's root scene for the name and address when there is one; otherwise
		// it is "Scenes" with no address.
		scenesTree = newTree(new GroupNode(root == null ? "Scenes" : root.name, root == null ? null : root.address, device));
		trees.addTab("Network", new JScrollPane(networkTree));
		trees.addTab("Scenes", new JScrollPane(scenesTree));
		reloadTrees();

		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, trees, viewPane);
		// For example, a desired width of 1000 puts the divider at 250.
		split.setDividerLocation(getDesiredWidth() / 4);
		getContentPane().add(split);
		// Closing the window goes through exit(), so state is saved and threads are stopped; it is
		// never simply hidden.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				exit();
			}
		});
		GUISystem.restoreFinderState(this, getDesiredWidth(), getDesiredHeight());
		restoreGuiState();
		setVisible(true);
		// Selecting the root row shows its view as soon as the window opens.
		networkTree.setSelectionRow(0);
	}

	private UDTreeBase newTree(UDTreeNodeBase root)
	{
		final UDTreeBase tree = new UDTreeBase(root, true)
		{
			// A drop on either tree goes through the move dialog.
			@Override
			protected void nodesDropped(UDDropNodesInfo info)
			{
				moveNodes(info);
			}
		};
		tree.addListeners();
		tree.addTreeSelectionListener(new TreeSelectionListener()
		{
			public void valueChanged(TreeSelectionEvent e)
			{
				showView(tree, tree.getSelectedNode());
			}
		});
		return tree;
	}

	private static UDGroup rootGroup()
	{
		// Returns the first root scene in the map's order, or null when there is none.
		for ( UDGroup g : UDControlPoint.groups.values() )
			if ( g.isRootNode() )
				return g;
		return null;
	}

	/**
	 * Fills the trees again from the model: in the network tree each folder, device and scene
	 * under its folder (or primary node), a scene's members under it; in the scenes tree every
	 * scene.
	 */
	protected void reloadTrees()
	{
		clear(networkTree);
		clear(scenesTree);
		Hashtable<String, UDTreeNode> placed = new Hashtable<String, UDTreeNode>();
		ArrayList<UDNode> pending = new ArrayList<UDNode>(UDControlPoint.folders.values());
		pending.addAll(device.nodes.values());
		for ( UDGroup g : UDControlPoint.groups.values() )
			if ( !g.isRootNode() )
				pending.add(g);
		// Passes repeat while any node was placed. A node goes in once its parent is the root
		// (null parent) or is already placed, so a child listed before its folder is placed on a
		// later pass. Worst case is one pass per node.
		for ( boolean progress = true; progress; )
		{
			progress = false;
			for ( Iterator<UDNode> i = pending.iterator(); i.hasNext(); )
			{
				UDNode n = i.next();
				UDTreeNode parent = n.parent == null ? (UDTreeNode) networkTree.getRootNode() : placed.get(n.parent);
				if ( parent != null )
				{
					// placed is keyed by address because a node's parent is matched by address.
					placed.put(n.address, place(parent, n));
					i.remove();
					progress = true;
				}
			}
		}
		// Nodes whose parent never got placed, because it is not in the model or the parents form
		// a cycle, end up under the root.
		for ( UDNode n : pending )
			place((UDTreeNode) networkTree.getRootNode(), n);
		networkTree.expandAll();
		scenesTree.expandAll();
	}

	private static void clear(UDTreeBase tree)
	{
		tree.getRootNode().removeAllChildren();
		((javax.swing.tree.DefaultTreeModel) tree.getModel()).reload();
	}

	private UDTreeNode place(UDTreeNode parent, UDNode n)
	{
		UDTreeNode tn;
		if ( n instanceof UDFolder )
			tn = new FolderNode(n.name, n.address, device);
		else if ( n instanceof UDGroup )
		{
			tn = new GroupNode(n.name, n.address, device);
			// Members the controller does not know are skipped. A member appears both under the
			// scene and at its own place.
			for ( String m : ((UDGroup) n).getMembers(device) )
			{
				UDNode member = device.getNode(m);
				if ( member != null )
					networkTree.addObject(tn, deviceNode(member));
			}
			// The scenes tree gets a separate node for the scene.
			scenesTree.addObject(new GroupNode(n.name, n.address, device));
		}
		else
			tn = deviceNode(n);
		networkTree.addObject(parent, tn);
		return tn;
	}

	/**
	 * Shows the view of the tree node: the overview at the network's root and of a folder, the
	 * group view of a scene (the scenes view in the scenes tree), the location view of a device
	 * (its driver's, or the client's, beside the client's configuration view when it has one).
	 */
	protected void showView(UDTreeBase tree, UDTreeNodeBase selected)
	{
		// Any other selection, null included, leaves the view that is shown as it is.
		if ( !(selected instanceof UDTreeNode) )
			return;
		UDTreeNode tn = (UDTreeNode) selected;
		AbstractView view;
		LocationConfigurationView config = null;
		if ( tree == scenesTree )
			view = getScenesView("Scenes");
		else if ( tn instanceof RootNode )
			view = getRootDeviceView(tn.name, tn.device);
		else if ( tn instanceof FolderNode )
			view = getRootView(tn.name);
		else if ( tn instanceof GroupNode )
			view = getGroupView(tn.name);
		else
		{
			UDNode node = device.getNode(tn.id);
			UDProductDriver driver = productDrivers.getDriver(node);
			// The driver's view comes first, and the client's view is used only when there is no
			// driver or it gives none.
			view = driver == null ? null : driver.getLocationView(node);
			if ( view == null )
				view = getDeviceLocationView(tn.name, tn.device);
			config = getLocationConfigurationView(tn.name, tn.device);
		}
		viewPane.removeAll();
		currentView = view;
		if ( view != null )
		{
			view.start(tn);
			JComponent shown = view;
			// A configuration view puts both views in tabs; without one, the location view is
			// shown alone.
			if ( config != null )
			{
				config.start(tn);
				JTabbedPane tabs = new JTabbedPane();
				tabs.addTab(view.getTitle(), view);
				tabs.addTab(config.getTitle(), config);
				shown = tabs;
			}
			viewPane.add(new JLabel(tn.name), BorderLayout.NORTH);
			viewPane.add(shown, BorderLayout.CENTER);
		}
		// Needed after removing and adding components, or the pane keeps its old layout and
		// picture.
		viewPane.revalidate();
		viewPane.repaint();
	}

	public AbstractView getCurrentView()
	{
		return currentView;
	}

	/**
	 * Moves the dropped nodes, as the client's move dialog settles them: into the folder (or the
	 * root), or into the scene, dropped on. A node the dialog leaves out, or whose move the user
	 * does not confirm, stays.
	 */
	public void moveNodes(UDDropNodesInfo info)
	{
		UDListDialog dialog = getMoveDialog(info);
		dialog.setVisible(true);
		// Cancelling, or content that is not drop information, moves nothing.
		if ( dialog.isCanceled || !(dialog.getContent() instanceof UDDropNodesInfo) )
			return;
		final UDDropNodesInfo drop = (UDDropNodesInfo) dialog.getContent();
		final UDTreeNodeBase target = drop.getDropTarget();
		// Dropping on anything but a scene, the root included, is a move into a folder; on the
		// root the parent is null.
		final int targetType = target instanceof GroupNode ? UDNode.GROUP_TYPE : UDNode.FOLDER_TYPE;
		final String parent = target instanceof RootNode ? null : target.id;
		final ArrayList<UDTreeNode> moved = new ArrayList<UDTreeNode>();
		for ( int i = 0; i < drop.size(); i++ )
		{
			UDDropNodesInfo.DropNodeInfo n = drop.getDropNode(i);
			if ( n.getDropFlag() == UDDropNodesInfo.NO_DROP_FLAG || !(n.getSelectedNode() instanceof UDTreeNode) )
				continue;
			UDTreeNode tn = (UDTreeNode) n.getSelectedNode();
			String message = getMoveNodeMessage(tn, n.getDropFlag(), (char) targetType);
			// A null message moves the node without asking; otherwise only Yes moves it.
			if ( message == null
					|| JOptionPane.showConfirmDialog(this, message, getDeviceName(), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION )
				moved.add(tn);
		}
		// The controller is asked on one background thread, in the order the nodes were accepted.
		// The trees are not changed here.
		new Thread()
		{
			public void run()
			{
				for ( UDTreeNode tn : moved )
				{
					int type = tn instanceof FolderNode ? UDNode.FOLDER_TYPE : tn instanceof GroupNode ? UDNode.GROUP_TYPE : UDNode.NODE_TYPE;
					device.setParent(tn.id, type, parent, targetType);
				}
			}
		}.start();
	}

	/**
	 * Closes the console.
	 */
	public void exit()
	{
		// Order matters: the GUI state is saved while the window still exists, and the drivers'
		// dialogs and the control point's threads are closed before the frame goes and the process
		// ends.
		saveGuiState();
		cleanUp();
		for ( UDProductDriver d : productDrivers.getDrivers() )
			d.closePropertiesDialogs();
		UDControlPoint.stopActiveThreads();
		dispose();
		System.exit(0);
	}

	/* The controller's events. */

	private void refreshView()
	{
		// Events come from the control point's threads, so the view is touched only on the event
		// thread.
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				if ( currentView != null )
					currentView.refresh();
			}
		});
	}

	private void modelChanged()
	{
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				// Events may come before the window builds the trees, so the rebuild waits until
				// the trees exist.
				if ( networkTree != null )
					reloadTrees();
				if ( currentView != null )
					currentView.refresh();
			}
		});
	}

	public void onNewDevice(UDProxyDevice device)
	{
	}

	public void onDeviceOnLine(UDProxyDevice device)
	{
	}

	public void onDeviceOffLine(UDProxyDevice device)
	{
		// Only the controller this console is connected to marks the title off line.
		if ( device == this.device )
			EventQueue.invokeLater(new Runnable()
			{
				public void run()
				{
					setTitle(getDeviceName() + " - " + getErrorString("off line"));
				}
			});
	}

	public void onModelChanged(UDProxyDevice device, UDControl control, Object value, UDNode node)
	{
		refreshView();
	}

	public void onNewNode(UDProxyDevice device, UDNode node)
	{
		modelChanged();
	}

	public void onNodeRenamed(UDProxyDevice device, UDNode node)
	{
		modelChanged();
	}

	public void onNodeRemoved(UDProxyDevice device, String address)
	{
		modelChanged();
	}

	public void onNodeEnabled(UDProxyDevice device, UDNode node, boolean isEnabled)
	{
		refreshView();
	}

	public void onNodeError(UDProxyDevice device, UDNode node)
	{
		refreshView();
	}

	public void onNodeErrorCleared(UDProxyDevice device, UDNode node)
	{
		refreshView();
	}

	public void onNodeRevised(UDProxyDevice device, UDNode node)
	{
		modelChanged();
	}

	public void onNodeParentChanged(UDProxyDevice device, UDNode node, UDNode parent)
	{
		modelChanged();
	}

	public void onNodeMoved(UDProxyDevice device, UDNode node, UDGroup group, char role)
	{
		modelChanged();
	}

	public void onNodeRemovedFromGroup(UDProxyDevice device, UDNode node, UDGroup group)
	{
		modelChanged();
	}

	public void onNodeToGroupRoleChanged(UDProxyDevice device, UDNode node, UDGroup group, char oldRole)
	{
	}

	public void onNodePowerInfoChanged(UDProxyDevice device, UDNode node)
	{
	}

	public void onNodeHasPendingDeviceWrites(UDProxyDevice device, UDNode node, boolean hasPending)
	{
	}

	public void onNodeIsWritingToDevice(UDProxyDevice device, UDNode node, boolean isWriting)
	{
	}

	public void onNodeDeviceIdChanged(UDProxyDevice device, UDNode node)
	{
	}

	public void onNodeSupportedTypeInfoChanged(UDProxyDevice device, String address)
	{
		// Every driver is told before the view refreshes.
		for ( UDProductDriver d : productDrivers.getDrivers() )
			d.onNodeSupportedTypeInfoChanged(device, address);
		refreshView();
	}

	public void onNewGroup(UDProxyDevice device, UDGroup group)
	{
		modelChanged();
	}

	public void onGroupRenamed(UDProxyDevice device, UDGroup group)
	{
		modelChanged();
	}

	public void onGroupRemoved(UDProxyDevice device, String address)
	{
		modelChanged();
	}

	public void onNewFolder(UDProxyDevice device, UDFolder folder)
	{
		modelChanged();
	}

	public void onFolderRenamed(UDProxyDevice device, UDFolder folder)
	{
		modelChanged();
	}

	public void onFolderRemoved(UDProxyDevice device, String address)
	{
		modelChanged();
	}

	public void onLinkerEvent(UDProxyDevice device, String type, XMLElement event)
	{
	}

	public void onNetworkRenamed(UDProxyDevice device, String name)
	{
	}

	public void onInternetAccessUpdated(UDProxyDevice device, String access, String url)
	{
	}

	public void onProgress(UDProxyDevice device, String type, XMLElement event)
	{
	}

	public void onSystemConfigChanged(UDProxyDevice device, String type, XMLElement event)
	{
	}

	public void onSystemStatus(UDProxyDevice device, String status)
	{
	}

	public void onTriggerStatus(UDProxyDevice device, String id, XMLElement event)
	{
	}

	/**
	 * Whether the user is an extended administrator (the setting telrenix.admin.ext), who is
	 * offered the drivers' firmware image uploads.
	 */
	public static boolean isAdminExt()
	{
		// Boolean.getBoolean is true only when the system property is "true", ignoring case; if it
		// is unset, the answer is false.
		return Boolean.getBoolean("telrenix.admin.ext");
	}

	/**
	 * A device node of the network tree; its menu (on a right-click) holds its product driver's
	 * items, whose actions go to the driver.
	 */
	private UDTreeNode deviceNode(final UDNode n)
	{
		return new DeviceLocationNode(n.name, n.address, n, device)
		{
			@Override
			public JPopupMenu getMenu(int driverId)
			{
				final UDTreeNode tn = this;
				final UDProductDriver driver = productDrivers.getDriver(n);
				// A node without a driver, or whose driver adds no items, has no menu (null).
				if ( driver == null )
					return null;
				JPopupMenu menu = new JPopupMenu();
				// Both sets of items share one listener, which hands the command and this tree
				// node to the driver.
				ActionListener al = new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						driver.onNodeMenuAction(e.getActionCommand(), tn);
					}
				};
				driver.addNodeMenuItems(tn, menu, al);
				driver.addNodeOtherMenuItems(tn, menu, al);
				return menu.getComponentCount() == 0 ? null : menu;
			}
		};
	}
}
