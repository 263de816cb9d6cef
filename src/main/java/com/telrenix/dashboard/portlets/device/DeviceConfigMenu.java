/*
 * The menu builds each item with addItem and registers itself as its only listener. On an action
 * it dispatches on the event source: properties goes to the panel, and the other four go to the
 * driver held by DeviceManager, with the panel's node. The disable item's label is fixed from
 * isEnabled when the menu is built, so it reflects the node's state at that moment.
 */
package com.telrenix.dashboard.portlets.device;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.widgets.UDPopupMenu;
import com.telrenix.device.model.UDNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * The settings menu of a device or scene panel: its properties (when it has them), rename,
 * remove, query and disable/enable, each done by the device driver.
 */
@SuppressWarnings("serial")
public class DeviceConfigMenu extends UDPopupMenu implements ActionListener {
	private final DevicePanel panel;
	/**
	 * Stays null when hasProperties is false. A real event source never equals null, so that
	 * branch is then never taken.
	 */
	private JMenuItem properties = null;
	private final JMenuItem rename;
	private final JMenuItem remove;
	private final JMenuItem query;
	private final JMenuItem disable;

	/** @param hasProperties whether the panel has a properties popup to offer */
	public DeviceConfigMenu(DevicePanel panel, boolean hasProperties) {
		this.panel = panel;
		if (hasProperties) {
			properties = addItem(DbNLS.getString("PROPERTIES"), DbNLS.getString("PROPERTIES_TT"), "settings");
			properties.addActionListener(this);
		}
		rename = addItem(DbNLS.getString("RENAME_NODE"), DbNLS.getString("RENAME_NODE_TT"), "edit");
		remove = addItem(DbNLS.getString("REMOVE"), DbNLS.getString("REMOVE_TT"), "remove");
		query = addItem(DbNLS.getString("QUERY"), DbNLS.getString("QUERY_TT"), "query");
		boolean enabled = panel.getNode().isEnabled;
		disable = addItem(DbNLS.getString(enabled ? "DISABLE" : "ENABLE"), DbNLS.getString(enabled ? "DISABLE_TT" : "ENABLE_TT"), "disable");
		rename.addActionListener(this);
		remove.addActionListener(this);
		query.addActionListener(this);
		disable.addActionListener(this);
	}

	public JMenuItem getRenameItem() {
		return rename;
	}

	public JMenuItem getRemoveItem() {
		return remove;
	}

	public JMenuItem getQueryItem() {
		return query;
	}

	public JMenuItem getDisableItem() {
		return disable;
	}

	public void actionPerformed(ActionEvent e) {
		// The driver is looked up on every action, so one set after the menu was built is still
		// used.
		IDeviceDriver driver = DeviceManager.getDeviceDriver();
		UDNode node = panel.getNode();
		// Checked before the driver test, so properties still opens when no driver is set.
		if (e.getSource() == properties) {
			panel.showDeviceProperties();
		} else if (driver == null) {
			return;
		} else if (e.getSource() == rename) {
			driver.renameNode(node);
		} else if (e.getSource() == remove) {
			driver.removeNode(node);
		} else if (e.getSource() == query) {
			driver.queryNode(node);
		} else if (e.getSource() == disable) {
			// The driver gets only the node, not the label shown.
			driver.setNodeEnabled(node);
		}
	}
}
