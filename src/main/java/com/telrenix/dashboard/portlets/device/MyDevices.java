/*
 * Shows one grid row per device node or scene of the first controller and keeps those rows in step
 * with controller model events and folder-tree selections. The constructors register the portlet
 * for node selections and model changes, and remove() unregisters it. populate() clears the grid,
 * then adds sorted nodes and groups through onNewNode and onNewGroup. Those methods ask the device
 * driver which panel to build and apply the portlet state's scenes-only, thermostat-only and
 * devices-only filters. Non-primary nodes become sub-panels inside their primary node's row,
 * getPanel resolves either kind, and the view mode or tree selection decides which rows are
 * visible.
 */
package com.telrenix.dashboard.portlets.device;

import com.nanoxml.XMLElement;
import com.telrenix.common.properties.UDProperty;
import com.telrenix.dashboard.nodes.manager.UDNodesManager;
import com.telrenix.dashboard.portlets.IPortletTemplate;
import com.telrenix.dashboard.portlets.PortletSettingsBase;
import com.telrenix.dashboard.portlets.UDGridPortlet;
import com.telrenix.dashboard.portlets.UDPortlet;
import com.telrenix.dashboard.portlets.device.em3.EM3Driver;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.ui.PortletState;
import com.telrenix.dashboard.ui.UIState;
import com.telrenix.dashboard.ui.UIStateConfigProgress;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.tree.DbFolderNode;
import com.telrenix.dashboard.widgets.tree.DbRootNode;
import com.telrenix.dashboard.widgets.tree.DbSceneNode;
import com.telrenix.dashboard.widgets.tree.SelectedDeviceListNodes;
import com.telrenix.device.model.IModelChangeListener;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDFolder;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.driver.zwave.ZWaveDeviceInfo;
import com.telrenix.ui.tree.UDTreeNodeBase;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class MyDevices extends UDGridPortlet
	implements IPortletTemplate, IModelChangeListener
{
	public MyDevices(final String id,
					 final String title,
					 final ImageIcon icon,
					 final ImageIcon priorityIcon,
					 final String helpId,
					 final String helpProviderId)
	{
		super(id, title, icon, priorityIcon, helpId, helpProviderId);
		// The view selection button opens a CurrentSelectionMenu through ViewSelectionListener;
		// tree and view-mode handling later hide or show this button.
		super.setViewSelectionVisible(true);
		super.setViewSelectionListener(new ViewSelectionListener());
		// Both registrations are undone in remove(), so a portlet discarded without remove() keeps
		// receiving selection and model callbacks.
		UDNodesManager.addNodeSelectedListener(this);
		UDControlPoint.getInstance().addUDModelChangeListener(this);
	}
	
	public MyDevices(final String id, final String helpId, final String helpProviderId)
	{
		this(id, DbNLS.getString("MY_DEVICES"), DbImages.lightingFrameIcon,
				DbImages.lightingPanelIcon, helpId, helpProviderId);
		
		// Default placement: x 15, y 5, 375 wide by 400 high.
		this.setBounds(15, 5, 375, 400);
		this.setVisible(true);
	}
	
	public MyDevices(final PortletState state, final String helpId, final String helpProviderId)
	{
		this(state.getId(), state.getTitle(), DbImages.getIcon(state.getIcon()),
				DbImages.getIcon(state.getIcon()), helpId, helpProviderId);
		// The field is set only after the chained constructor returns; populate and the onNew*
		// handlers read it to filter rows.
		this.state = state;
	}
	
	/**
	 * Rows are keyed by node address; reorder is false during bulk population and true for single
	 * nodes arriving through events.
	 */
	public void addNewNode(final UDNode node, final DevicePanel panel, final boolean reorder)
	{
		super.addRow(node.address, panel, reorder);
	}

	public void addNewNode(final UDNode node,
							  final DevicePanel panel)
	{
		super.addRow(node.address, panel, true);
	}

	/**
	 * Attaches a secondary node to its primary node's panel; primary nodes get their own row
	 * instead, so they return here untouched.
	 */
	public void addNewSubNode(final UDNode node)
	{
		if(node.isDevicePrimaryNode()) {
			return;
		}

		final UDProxyDevice device = UDControlPoint.firstDevice;

		if(node.getPrimaryNode() == null) {
			return;
		}
		
		// The primary node is looked up in the first controller's node table; an unknown address
		// silently drops the sub-node.
		final UDNode primaryNode = device.nodes.get(node.getPrimaryNode());
		if(primaryNode == null) {
			return;
		}
		
		final DevicePanel primaryPanel = getPanel(primaryNode);
		if(primaryPanel == null) {
			return;
		}
		primaryPanel.addSubNode(node);
	}

	public void removeNode(final UDNode node)
	{
		final DevicePanel panel = getPanel(node);
		
		if(panel == null) {
			return;
		}
		
		super.removeRow(panel, node.address);
	}


	public ImageIcon getDefaultDeviceIcon() { return DbImages.lightUnknown; }

	/**
	 * Resolves the panel for any node. Primary nodes, EM3 nodes and groups (when no device type is
	 * set) or primary and PMC40 nodes (when it is set) own a top-level row keyed by address. Any
	 * other node is found inside its primary node's panel. For example, a secondary node with a
	 * non-PMC40 type has its primary looked up, that panel fetched, then getSubPanel(node).
	 */
	public DevicePanel getPanel(final UDNode node)
	{
		if(node.getDeviceType() == null)
		{
			if( node.isDevicePrimaryNode() || EM3Driver.isEM3(node) || node instanceof UDGroup )    {
				return (DevicePanel)super.getPanel(node.address);
			}
		} else {
			// The Z-Wave info object is built per call only to test the PMC40 type.
			ZWaveDeviceInfo zwDevInfo = new ZWaveDeviceInfo();
			if( node.isDevicePrimaryNode() || zwDevInfo.isPMC40(node.getDeviceType() )) {
				return (DevicePanel)super.getPanel(node.address);
			}
		}
		
		final UDProxyDevice device = UDControlPoint.firstDevice;
		
		if(node.getPrimaryNode() == null) {
			return null;
		}
		
		final UDNode primaryNode = device.nodes.get(node.getPrimaryNode());
		if(primaryNode == null) {
			return null;
		}
		
		// Recursive, but the primary node normally returns at the top-level branch above.
		final DevicePanel parentPanel = getPanel(primaryNode);
		
		if(parentPanel == null) {
			return null;
		}
		
		return parentPanel.getSubPanel(node);
	}
	
	/**
	 * Copies the current show-settings flag into every DevicePanel row; other row types are
	 * skipped.
	 */
	private void refreshShowSettings()
	{
		final Enumeration nodes = super.getRows();
		
		while(nodes.hasMoreElements()) {
			final JComponent comp = (JComponent)nodes.nextElement();
			if(comp instanceof DevicePanel) {
				((DevicePanel)comp).setShowSettings(isShowSettings());
			}
		}
	}
	
	@Override
	public boolean restoreUIState(final UIState uiState)
	{
		// The view is rebuilt only when the base class restored the state successfully.
		if(!super.restoreUIState(uiState)) {
			return false;
		}
		return refreshPortletView();
	}
	
	@Override
	public void showPortletProperties()
	{
		final PortletSettingsBase settings = new PortletSettingsBase(DbUI.getWindow(), this, false);
		
		final UDButton configButton = getPortletConfigButton();
		if(configButton != null) {
			// The settings popup is anchored 10 pixels inside the config button's bottom-right
			// corner; without a button nothing is shown.
			settings.showAt(configButton, configButton.getWidth()-10, configButton.getHeight()-10);
		}
	}
	
	@Override
	public void onFolderSelected(UDTreeNodeBase node)
	{
		
		// With a state in always or custom view mode, tree selection does not change row
		// visibility and the view selection button stays hidden.
		if(state != null && (super.isAlwaysViewMode() || super.isCustomViewMode())) {
			super.setViewSelectionVisible(false);
			return;
		}
		super.setViewSelectionVisible(true);
		/*
		 * show only the selected scene and its members
		 */
		if( node instanceof DbSceneNode && (state == null || !state.isScenesOnly()))
		{
			// A selected scene shows itself and its members, except in scenes-only state, where it
			// falls through and matches rows by id like any other node.
			selectSceneMembers(UDControlPoint.firstDevice, node);
			return;
		}
		
		// Every row is cast to DevicePanel. A null or root selection shows all rows, and a folder
		// shows rows whose node parent equals the folder id. Any other selection shows only the
		// row whose address equals the selected id. Each panel is then told of the change.
		Enumeration nodes = getRows();
		while(nodes.hasMoreElements()) {
			final DevicePanel panel = (DevicePanel)nodes.nextElement();

			if(node == null || node instanceof DbRootNode) {
				panel.setVisible(true);
			} else 
			if( node instanceof DbFolderNode )
			{
				if(panel.getNode().parent == null) {
					panel.setVisible(false);
				} else {
					panel.setVisible(panel.getNode().parent.equals(node.id));
				}
			}
			else
			{
				panel.setVisible(panel.getNode().address.equals(node.id));
			}
			panel.onFolderChanged(node);
		}
	}

	@Override
	public void onDeviceSelected(UDTreeNodeBase node)
	{
		// Device and scene selections share the folder logic, which branches on the node's class.
		onFolderSelected(node);
	}

	@Override
	public void onSceneSelected(UDTreeNodeBase node)
	{
		onFolderSelected(node);
	}
	
	@Override
	public boolean refreshPortletView()
	{
		// Settings and a full repopulate come first, so visibility is applied to freshly built
		// rows.
		refreshShowSettings();
		populate();
		
		if(super.isAlwaysViewMode()) {
			super.setViewSelectionVisible(false);
			// When a state is set, onFolderSelected returns at its mode check, so here it only
			// hides the selection button and leaves rows as populate made them.
			onFolderSelected(UDNodesManager.getFoldersTree().getRootNode());
			return true;
		}
			
		if( super.isCurrentFolderViewMode()) {
			// Current-folder mode follows whatever is selected in the folders tree.
			onFolderSelected(UDNodesManager.getFoldersTree().getSelectedNode());
			return true;
		}
		
		// Custom view: a null selection list shows every row. Otherwise each row is shown only if
		// its folders-tree leaf, found by controller uuid and node address, is included in the
		// view. Rows with no leaf are hidden.
		super.setViewSelectionVisible(false);
		final SelectedDeviceListNodes nodes = super.getViewSelectedNodes();
		if( nodes == null) {
			Enumeration allNodes = getRows();
			while(allNodes.hasMoreElements()) {
				DevicePanel panel = (DevicePanel)allNodes.nextElement();
				panel.setVisible(true);
			}
			return true;
		}

		Enumeration allNodes = getRows();
		while(allNodes.hasMoreElements()) {
			DevicePanel panel = (DevicePanel)allNodes.nextElement();
			UDProxyDevice device = UDControlPoint.firstDevice;
			UDTreeNodeBase leafNode = UDNodesManager.getFoldersTree()
											  .getLeafNode(device.uuid, panel.getNode().address);
			if(leafNode == null) {
				panel.setVisible(false);
				continue;
			}
			panel.setVisible(nodes.includeInView(leafNode));
		}
		return true;
	}
	

	@Override
	public Icon getComponentIcon(String id)
	{
		// First tries a top-level row with this id, then falls back to the sub-panel inside the
		// node's primary row.
		DevicePanel panel = (DevicePanel)getPanel(id);
		if(panel != null) {
			return panel.getIcon();
		}
		
		try {
			UDNode node = UDControlPoint.firstDevice.getNode(id);
			if(node == null) return null;
			DevicePanel parentPanel = (DevicePanel)getPanel(node.getPrimaryNode());
			if(parentPanel == null) return null;
			DevicePanel subPanel = parentPanel.getSubPanel(node);
			if(subPanel == null) return null;
			
			return subPanel.getIcon();
		}
		catch(Exception ex)
		{
			// Any failure during the fallback lookup, such as no first controller, yields no icon
			// rather than an error.
			return null;
		}
	}
	
	@Override
	public UDPortlet create(PortletState state) {
		// Template factory: builds a portlet from saved state, reusing this instance's help ids.
		return new MyDevices(state, helpId, helpProviderId);
	}

	@Override
	public void populate(final UDPortlet portlet) {
		final MyDevices myDev = (MyDevices)portlet;
		myDev.populate();
	}

	@Override
	public void remove(final UDPortlet portlet) {
		// Both casts throw ClassCastException if the portlet is not a MyDevices.
		UDNodesManager.removeNodeSelectedListener((MyDevices)portlet);
		UDControlPoint.getInstance().removeUDModelChangeListener((MyDevices)portlet);
	}
	
	/**
	 * clear() runs first, so repopulating never duplicates rows. With no controller the grid stays
	 * empty. Devices are skipped in scenes-only state and scenes in thermostat-only state.
	 * onNewGroup also drops scenes in devices-only state.
	 */
	public void populate()
	{
		clear();
	
		UDProxyDevice device = UDControlPoint.firstDevice;
		if(device == null) {
			return;
		}
		
		if(!state.isScenesOnly()) {
			populateDevices(device);
		}
		
		if(state.isThermostatOnly()) {
			return;
		}
		
		populateScenes(device);
	}
	
	/**
	 * Nothing changes if there is no controller or it cannot communicate. Otherwise only the
	 * selected scene's own panel stays visible among scene panels, and other rows are visible
	 * exactly when their address is in the group's member set.
	 */
	private void selectSceneMembers(final UDProxyDevice device, UDTreeNodeBase sceneNode)
	{
		if(device == null || !device.isCommunicatable()) {
			return;
		}

		final UDGroup group = UDControlPoint.groups.get(sceneNode.id);
		if(group == null) {
			return;
		}
		
		final Set members = group.getMembers(device);
		
		final Enumeration panels = getRows();
		while(panels.hasMoreElements()) {
			final DevicePanel panel = (DevicePanel)panels.nextElement();
			if(panel instanceof ScenePanel) {
				if(panel.getNode().address.equals(sceneNode.id)) { 
					panel.setVisible(true);
				} else {
					panel.setVisible(false);
				}
				continue;
			}
			
			if(members.contains(panel.getNode().address)) {
				panel.setVisible(true);
			} else {
				panel.setVisible(false);
			}
		}
	}
	
	/**
	 * Nodes are sorted by UDNode's natural order and added with reorder false, so the grid is
	 * built in that order without resorting per row. The progress indicator advances once for the
	 * whole pass.
	 */
	private void populateDevices(final UDProxyDevice device)
	{
		/*
		 * now sort the collection prior to placement
		 */
		final ArrayList sortedNodes = new ArrayList();
		final Enumeration nodes = device.nodes.elements();
		while( nodes.hasMoreElements() ) {
			sortedNodes.add((UDNode)nodes.nextElement());
		}
		Collections.sort(sortedNodes);
		
		UIStateConfigProgress.increment(DbNLS.getString("CONFIGURING_NODES"));
		
		for(Iterator n = sortedNodes.iterator();n.hasNext();) {
			final UDNode node = (UDNode)n.next();
			
			// Nodes the driver calls non-displayable get no row and no state replay.
			if(!DeviceManager.getDeviceDriver().isDisplayable(node)) {
				continue;
			}
			onNewNode(device, node, false);
			
			// Replays each control's current action value through onModelChanged, so a new panel
			// starts by showing the node's present state.
			final Enumeration controlNames = device.controls.elements();			
			while(controlNames.hasMoreElements()) {
				final UDControl control = (UDControl)controlNames.nextElement();
				final String controlValue = node.getAction(control.name); 
				if(controlValue != null) {
					onModelChanged(device, control, controlValue , node);
				}
			}
		}
	}
	
	private void populateScenes(UDProxyDevice device)
	{

		/*
		 * now sort the collection prior to placement
		 */
		final ArrayList sortedNodes = new ArrayList();
		final Enumeration groups = UDControlPoint.groups.elements();
		while( groups.hasMoreElements() ) {
			// Groups are sorted as UDNode, then cast back to UDGroup when placed.
			sortedNodes.add((UDNode)groups.nextElement());
		}
		Collections.sort(sortedNodes);
		
		for(Iterator n = sortedNodes.iterator();n.hasNext();) {
			UDGroup group = (UDGroup)n.next();
			
			onNewGroup(device, group, false);
		}
	}
	
	public void onInternetAccessUpdated(UDProxyDevice device, String access,
			String url)
	{
	}
	
	public void updateNodeStatus(final UDProxyDevice device,
			 final UDNode node,
			 final UDControl control, 
			 Object value)
	{
		// getPanel reaches sub-panels too; updates for nodes without a panel are ignored.
		final DevicePanel panel = getPanel(node);
		if(panel == null) return;
		panel.update(device, control, value);
	}

	public void onModelChanged(UDProxyDevice device, UDControl control,
			Object value, UDNode node)
	{
		// Model changes are handed to the driver together with this portlet; without a driver they
		// are dropped.
		if(DeviceManager.getDeviceDriver() == null)
			return;
		
		DeviceManager.getDeviceDriver().onModelChanged(device, this, control, value, node);
	}

	public void onNetworkRenamed(final UDProxyDevice device, final String name)
	{
		// do nothing
	}

	public void onNewDevice(UDProxyDevice device) {
		// do nothing..
	}

	public void onNewFolder(UDProxyDevice dev,
			UDFolder folder)
	{
	}

	public void onNewGroup(UDProxyDevice device, UDGroup group)
	{
		onNewGroup(device, group, true);
	}
	
	private void onNewGroup(UDProxyDevice device, UDGroup group, boolean reorder)
	{

		// Scenes are left out of thermostat-only and devices-only portlets.
		if(state.isThermostatOnly() || state.isDevicesOnly()) {
			return;
		}
		
		addNewNode(group, DeviceManager.getDeviceDriver().getScenePanel(group), reorder);
	}

	public void onGroupRemoved(UDProxyDevice device, String nodeID)
	{
		onNodeRemoved(device, nodeID);
	}

	public void onGroupRenamed(UDProxyDevice device, UDGroup node)
	{
		onNodeRenamed(device, node);
	}

	public void onNewNode(UDProxyDevice device, UDNode node)
	{
		onNewNode(device, node, true);
	}
	
	/**
	 * Thermostats are shown unless scenes-only. Energy monitors and all other nodes are shown
	 * unless scenes-only or thermostat-only.
	 */
	private void onNewNode(UDProxyDevice device, UDNode node, boolean reorder)
	{
		if(DeviceManager.getDeviceDriver().isThermostat(node))
		{
			if(state.isScenesOnly()) {
				return;
			}
			
			addNewNode(node, DeviceManager.getDeviceDriver().getThermostatPanel(node), reorder);
		}
		else
		if(DeviceManager.getDeviceDriver().isEnergyMonitor(node))
		{
			if(state.isScenesOnly() || state.isThermostatOnly()) {
				return;
			}
			addNewNode(node, DeviceManager.getDeviceDriver().getEnergyMonitorPanel(node), reorder);
		} 
		else
		{
			if(state.isThermostatOnly() || state.isScenesOnly()) {
				return;
			}
			
			// The driver sets the primary-node flag before the test below, so the row or sub-panel
			// choice follows the driver's decision.
			DeviceManager.getDeviceDriver().setPrimaryNode(device, node);
			if( node.isDevicePrimaryNode()) {
				addNewNode(node, DeviceManager.getDeviceDriver().getDevicePanel(node), reorder);
			} else {
				addNewSubNode(node);
			}
		}
	}

	public void onNodeRenamed(UDProxyDevice device, UDNode node)
	{
		final DevicePanel panel = getPanel(node);
		if(panel == null) return;
		
		panel.onNodeRenamed();
	}

	public void onNodeRemoved(UDProxyDevice device, String nodeID)
	{
		// Uses the base class lookup by id, not the node-aware getPanel, and does nothing for ids
		// without a row.
		final DevicePanel panel = (DevicePanel)getPanel(nodeID);
		if(panel == null) return;
	
		removeRow(panel, nodeID);
	}

	public void onNodeEnabled(UDProxyDevice device, UDNode node, boolean enabled)
	{
		final DevicePanel panel = getPanel(node);
		if(panel == null) return;
		
		// The enabled flag picks which panel callback runs.
		if(enabled) {
			panel.onDeviceEnabled();
		} else {
			panel.onDeviceDisabled();
		}
	}

	public void onNodeError(UDProxyDevice device, UDNode node)
	{
		final DevicePanel panel = getPanel(node);
		if(panel == null) return;

		panel.onNodeError();
	}

	public void onNodeErrorCleared(final UDProxyDevice device,
				 	   				final UDNode node)
	{
		final DevicePanel panel = getPanel(node);
		if(panel == null) return;

		panel.onNodeErrorCleared();
	}
	
	/**
	 * This portlet does not display pending or in-progress device writes.
	 */
	public void onNodeHasPendingDeviceWrites(UDProxyDevice device,
			UDNode node, boolean hasPendingWrites)
	{
		// no op
	}

	public void onNodeIsWritingToDevice(UDProxyDevice device, UDNode node,
			boolean isWriting)
	{
		// no op
	}

	/**
	 * Group membership moves do not change device rows here.
	 */
	public void onNodeMoved(UDProxyDevice device, UDNode node, UDGroup srcGroup,
			char fromGroupRole)
	{
		// no op
	}

	public void onNodePowerInfoChanged(final UDProxyDevice device, final UDNode node)
	{
		final DevicePanel panel = getPanel(node);
		if(panel == null) return;
		
		panel.onNodePowerInfoChanged();
	}

	public void onNodeRemovedFromGroup(UDProxyDevice device, UDNode node,
			UDGroup oldGroup)
	{
		// no op
	}

	public void onNodeToGroupRoleChanged(UDProxyDevice device, UDNode node,
			UDGroup group, char role)
	{
		// no op
	}

	public void onDeviceOffLine(UDProxyDevice device)
	{
		// no op
	}

	public void onDeviceOnLine(UDProxyDevice device)
	{
		// no op
		
	}

	public void onDeviceSpecific(UDProxyDevice device, String udi,
			String message, XMLElement root)
	{
		// no op
	}

	public void onDiscoveringNodes(UDProxyDevice device)
	{
		// no op
	}

	public void onFolderRemoved(UDProxyDevice device, String folderID)
	{
		// no op.
	}

	public void onFolderRenamed(UDProxyDevice device, UDFolder folder)
	{
		// no op
	}

	public void onNodeParentChanged(UDProxyDevice device, UDNode node,
			UDNode oldPrimaryNode)
	{
		// no op
	}

	public void onNodeRevised(UDProxyDevice device, UDNode node)
	{
		// no op
	}

	public void onProgress(UDProxyDevice device, String message,
			XMLElement paramsElement)
	{
		// no op
	}

	public void onSystemConfigChanged(UDProxyDevice device, String systemType,
			XMLElement paramsElement)
	{
		// no op
	}

	public void onSystemStatus(UDProxyDevice device, String status)
	{
		// no op
	}

	public void onTriggerStatus(UDProxyDevice device, String action,
			XMLElement paramsElement)
	{
		// no op
	}

	public void onNodeDeviceIdChanged(UDProxyDevice device, UDNode node)
	{
		// no op
	}

	public void onNodeDiscoveryStopped(UDProxyDevice device)
	{
		// no op
	}

	public void onNodeDevicePropertiesRefreshed(UDProxyDevice device, UDNode node)
	{
		// no op
	}

	public void onNodeDevicePropertiesRefreshedComplete(UDProxyDevice device)
	{
		// no op
	}

	public void onNodeDevicePropertyChanged(UDProxyDevice device, UDNode node,
			UDProperty<?> property)
	{
		// no op
	}

	@Override
	public void onProgramSelected(UDTreeNodeBase node)
	{
		// no op
	}


	public void onLinkerEvent(UDProxyDevice device, String command,
			XMLElement xml) {
		
	}

	public void onNodeSupportedTypeInfoChanged(UDProxyDevice dev, String nodeAddr) {
	
		
	}

	


// helper classes
	
	private class ViewSelectionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			// A new menu is built on each click and shown 5 pixels right and 25 down from the view
			// selection button.
			final CurrentSelectionMenu menu = new CurrentSelectionMenu();
			menu.show(getViewSelectionButton(), 5, 25);
		}
	}

	
}
