package com.telrenix.dashboard.nodes.manager;

import com.telrenix.dashboard.portlets.device.DeviceManager;
import com.telrenix.dashboard.portlets.device.IDeviceDriver;
import com.telrenix.dashboard.portlets.device.ScenePropertiesBase;
import com.telrenix.dashboard.resources.DbHelpNLS;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.TreePopup;
import com.telrenix.dashboard.widgets.UDBorder;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDPopupListener;
import com.telrenix.dashboard.widgets.UDPopupMenu;
import com.telrenix.dashboard.widgets.tree.UDDashboardTreeBase;
import com.telrenix.ui.tree.UDTreeNodeBase;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

/**
 * The popup of the trees of the controller's nodes (UDNodesManager): the devices, the scenes or
 * the folders alone (a portlet's selection), or all three (the device manager). Each tree's
 * settings button offers what the device driver does for it: add and link devices, query them;
 * add a scene and show the profiles of the scene or controller selected; add a folder.
 */
@SuppressWarnings("serial")
public class UDNodesPopup extends TreePopup implements UDPopupListener, ActionListener {
	public static final int VIEW_TYPE_ALL = 0;
	public static final int VIEW_TYPE_DEVICES_ONLY = 1;
	public static final int VIEW_TYPE_SCENES_ONLY = 2;
	public static final int VIEW_TYPE_FOLDERS_ONLY = 3;

	private static UDNodesPopup instance = null;
	private final int viewType;
	private JMenuItem addDevice, linkDevices, queryAll, addScene, sceneProperties, addFolder;

	private UDNodesPopup(Frame parent, int viewType) {
		super(parent, false);
		this.viewType = viewType;
		// The title tells the full device manager apart from a popup for picking a single node.
		setTitle(DbNLS.getString(viewType == VIEW_TYPE_ALL ? "DEVICE_MANAGER" : "SELECT_NODE"));
		setIcon(DbImages.deviceManager);
		setBodyBorder(null);
		addPopupListener(this);
		UDDashboardTreeBase d = UDNodesManager.getDevicesTree();
		UDDashboardTreeBase s = UDNodesManager.getScenesTree();
		UDDashboardTreeBase f = UDNodesManager.getFoldersTree();
		// Without a devices tree the popup keeps its title and icon but shows no trees and no
		// settings buttons.
		if (d == null) {
			return;
		}
		// The three trees are shared by every popup, so each popup resets all of their settings
		// buttons. Otherwise a button set by an earlier device manager would stay on a single-tree
		// view.
		for (UDDashboardTreeBase t : new UDDashboardTreeBase[] { d, s, f }) {
			t.setSettingsButton(viewType == VIEW_TYPE_ALL ? settingsButton(t) : null);
		}
		if (viewType == VIEW_TYPE_DEVICES_ONLY) {
			addTree(d);
		} else if (viewType == VIEW_TYPE_SCENES_ONLY) {
			addTree(s);
		} else if (viewType == VIEW_TYPE_FOLDERS_ONLY) {
			addTree(f);
		} else {
			addTrees(d, s, f);
		}
	}

	private UDButton settingsButton(final UDDashboardTreeBase tree) {
		final UDButton b = UDButton.createConfigButton();
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The menu is rebuilt on each click, so the item fields always point at the newest
				// menu's items.
				UDBorder.showMenu(getTreeMenu(tree), b, 10, 5);
			}
		});
		return b;
	}

	/** The menu of a tree's settings button: the tree's own operations, then expand and collapse. */
	public UDPopupMenu getTreeMenu(UDDashboardTreeBase tree) {
		UDPopupMenu m = new UDPopupMenu();
		// Trees are matched by identity. Any tree that is neither the devices nor the scenes tree
		// gets the folder menu.
		if (tree == UDNodesManager.getDevicesTree()) {
			addDevice = item(m, "NEW_DEVICE", "add");
			linkDevices = item(m, "LINK_DEVICES", "linking");
			queryAll = item(m, "QUERY_ALL", "query");
		} else if (tree == UDNodesManager.getScenesTree()) {
			addScene = item(m, "ADD_SCENE", "add");
			sceneProperties = item(m, "SCENE_PROPERTIES", "settings");
		} else {
			addFolder = item(m, "ADD_FOLDER", "add");
		}
		m.addSeparator();
		m.addItem(tree.getExpandMenuItem());
		m.addItem(tree.getCollapseMenuItem());
		return m;
	}

	private JMenuItem item(UDPopupMenu m, String key, String icon) {
		JMenuItem i = m.addItem(DbNLS.getString(key), DbNLS.getString(key + "_TT"), icon);
		i.addActionListener(this);
		return i;
	}

	/** Runs a tree menu's entry; the driver's own dialogs may be modal, so it runs off the event thread. */
	public void actionPerformed(ActionEvent e) {
		final IDeviceDriver driver = DeviceManager.getDeviceDriver();
		// With no device driver, every menu entry does nothing.
		if (driver == null) {
			return;
		}
		final Object source = e.getSource();
		// Scene properties runs on the calling thread, because it only shows a popup. Everything
		// else runs in a new thread.
		if (source == sceneProperties) {
			showSceneProperties(UDNodesManager.getScenesTree().getSelectedNode());
			return;
		}
		new Thread() {
			public void run() {
				if (source == addDevice) {
					driver.addDevice();
				} else if (source == linkDevices) {
					driver.linkDevices();
				} else if (source == queryAll) {
					driver.queryAll();
				} else if (source == addScene) {
					driver.addScene();
				} else if (source == addFolder) {
					driver.addFolder();
				}
			}
		}.start();
	}

	/**
	 * Shows the scene profiles (on level, ramp rate, ...) of the members of the scene selected, or
	 * of the scene's controller selected.
	 * @return the popup shown, or null when nothing fit is selected
	 */
	public static ScenePropertiesBase showSceneProperties(UDTreeNodeBase node) {
		IDeviceDriver driver = DeviceManager.getDeviceDriver();
		// The scenes tree's root has no scene profiles, so it yields null like an empty selection.
		if (driver == null || node == null || node == UDNodesManager.getScenesTree().getRootNode()) {
			return null;
		}
		ScenePropertiesBase p = driver.getSceneProperties(node);
		if (p != null) {
			p.refresh();
			p.showAtCenter(0, 0);
		}
		return p;
	}

	/** Shows the trees of the view type, centered; one popup at a time. */
	public static UDNodesPopup showPopup(int viewType) {
		return showPopup(viewType, null, -1, -1);
	}

	/**
	 * Shows the trees of the view type at the offset from the invoker (centered when both are -1).
	 * @return the popup shown
	 */
	public static UDNodesPopup showPopup(int viewType, JComponent invoker, int x, int y) {
		// Asking again for the view type already shown only focuses it. A different view type
		// disposes the old popup and builds a new one.
		if (instance != null && instance.viewType == viewType && instance.isVisible()) {
			instance.requestFocus();
			return instance;
		}
		if (instance != null) {
			instance.dispose();
		}
		instance = new UDNodesPopup(DbUI.getWindow(), viewType);
		// Only x and y decide centering. The invoker is ignored then, which is why the
		// one-argument form passes null.
		if (x == -1 && y == -1) {
			instance.showAtCenter(0, 0);
		} else {
			instance.showAt(invoker, x, y);
		}
		return instance;
	}

	/** The device manager: the devices, scenes and folders trees together. */
	public static UDNodesPopup showDeviceManager(JComponent invoker, int x, int y) {
		return showPopup(VIEW_TYPE_ALL, invoker, x, y);
	}

	@Override
	public String getHelpId() {
		return "DEVICE_MANAGER";
	}

	@Override
	public String getHelpProviderId() {
		return DbHelpNLS.DEFAULT_HELP_PROVIDER_ID;
	}

	/**
	 * Closing clears the instance, so the next showPopup builds a new popup.
	 */
	public void ok() {
		instance = null;
	}

	/**
	 * Same as ok.
	 */
	public void cancel() {
		instance = null;
	}
}
