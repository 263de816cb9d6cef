package com.telrenix.dashboard.portlets;

import com.telrenix.dashboard.ui.PortletState;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.tree.SelectedDeviceListNodes;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * A portlet whose content is a column of rows (device, scene, program or event panels), each kept
 * under a key (a node address, program or event id). Its view mode (in its state) says which rows
 * it shows: all of them, those of what is selected in the trees, or those chosen in its settings.
 */
@SuppressWarnings("serial")
public class UDGridPortlet extends UDPortlet {
	/**
	 * Maps each key to its row. center holds the same components in the order they are shown.
	 */
	protected final Hashtable<String, JComponent> rows = new Hashtable<String, JComponent>();

	public UDGridPortlet(String id, String title, ImageIcon icon, ImageIcon priorityIcon, String helpId, String helpProviderId) {
		super(id, title, icon, priorityIcon, helpId, helpProviderId);
		// Rows stack top to bottom.
		center.setLayout(new BoxLayout(center, BoxLayout.Y_AXIS));
	}

	/**
	 * Adds a row under the key (replacing the row the key had). With reorder, the row goes before
	 * the first row whose name (or key, for a row without a name) sorts after its own; otherwise
	 * it goes last.
	 */
	public synchronized void addRow(String key, JComponent panel, boolean reorder) {
		JComponent old = rows.put(key, panel);
		// put has already replaced the key's row, so the old panel must also leave center.
		if (old != null) center.remove(old);
		// Ordering compares names, so an unnamed panel takes its key as its name. A named panel
		// keeps its own.
		if (panel.getName() == null) panel.setName(key);
		int index = -1;
		if (reorder) {
			Component[] cs = center.getComponents();
			// Case is ignored when comparing names, and unnamed components are skipped. For
			// example, with rows "Den" and "Porch", "kitchen" goes in at index 1.
			for (int i = 0; i < cs.length; i++) {
				if (cs[i].getName() != null && cs[i].getName().compareToIgnoreCase(panel.getName()) > 0) {
					index = i;
					break;
				}
			}
		}
		// An index of -1 appends at the end.
		center.add(panel, index);
		refreshRows();
	}

	public synchronized void removeRow(JComponent panel, String key) {
		// The caller passes the key the panel was added under. The map and center are updated
		// separately.
		rows.remove(key);
		center.remove(panel);
		refreshRows();
	}

	/** @return the row of the key, or null */
	public synchronized JComponent getPanel(String key) {
		return key == null ? null : rows.get(key);
	}

	/** @return the rows, in the order they are shown */
	public synchronized Enumeration getRows() {
		Vector<Component> v = new Vector<Component>();
		for (Component c : center.getComponents()) {
			// Only components held in rows are returned, so any other children of center are left
			// out.
			if (rows.containsValue(c)) v.add(c);
		}
		return v.elements();
	}

	public synchronized void clear() {
		rows.clear();
		center.removeAll();
		refreshRows();
	}

	public boolean isAlwaysViewMode() {
		return state.getViewMode() == PortletState.VIEW_MODE_ALWAYS;
	}

	public boolean isCurrentFolderViewMode() {
		return state.getViewMode() == PortletState.VIEW_MODE_CURRENT_FOLDER;
	}

	public boolean isCustomViewMode() {
		return state.getViewMode() == PortletState.VIEW_MODE_CUSTOM;
	}

	/** The nodes chosen for the custom view mode, or null. */
	public SelectedDeviceListNodes getViewSelectedNodes() {
		return state.getViewSelectedNodes();
	}

	public void setViewSelectionVisible(boolean visible) {
		getViewSelectionButton().setVisible(visible);
	}

	public void setViewSelectionListener(ActionListener l) {
		getViewSelectionButton().addActionListener(l);
	}

	/** The title bar's button that picks what the rows show. */
	public UDButton getViewSelectionButton() {
		// The cast holds because the constructor installs a UDInternalFrameUI and updateUI keeps
		// it.
		return ((com.telrenix.dashboard.widgets.UDInternalFrameUI) getUI()).getViewButton();
	}

	private void refreshRows() {
		// Revalidating lays the column out again after rows are added or removed; the repaint
		// clears what was drawn before.
		center.revalidate();
		center.repaint();
	}
}
