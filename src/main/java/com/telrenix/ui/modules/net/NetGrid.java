package com.telrenix.ui.modules.net;

import com.nanoxml.XMLElement;
import com.telrenix.device.model.net.NetConfig;
import com.telrenix.device.model.net.NetRule;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.event.MouseListener;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * A grid of the rules of one of the controller's rule files ({@link NetConfig}): read from the
 * controller, added, copied, removed and edited here, and written back as a whole. Subclasses name
 * the file and make its configuration and new rules.
 */
public abstract class NetGrid extends JTable {
	private static final long serialVersionUID = 1L;

	private final NetGridModel model;

	public NetGrid(NetGridModel model, final INetGridChangeListener listener, MouseListener mListener) {
		super(model);
		this.model = model;
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		if (mListener != null)
			addMouseListener(mListener);
		model.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				// Row updates, inserts, deletes and reloads fire with ALL_COLUMNS or another type,
				// so only setValueAt's cell update reaches the listener.
				if (listener != null && e.getType() == TableModelEvent.UPDATE && e.getColumn() != TableModelEvent.ALL_COLUMNS)
					listener.netGridChanged(e.getFirstRow(), e.getColumn());
			}
		});
	}

	/** An empty configuration of the file. */
	protected abstract NetConfig getNewConfiguration();

	/** The file's path on the controller. */
	protected abstract String getConfigFilePath();

	/** The configuration the file's contents hold. */
	protected abstract NetConfig getConfiguration(byte[] b);

	/** A new rule, with the next free id. */
	public abstract NetRule getNewRule();

	/** Reads the rules from the controller; none when it has no such file. */
	public boolean refresh() {
		// Uses the first device found; with none, the grid is left as it was.
		UDProxyDevice device = UDControlPoint.firstDevice;
		if (device == null)
			return false;
		byte[] b = device.getSystemConfigurationFile(getConfigFilePath());
		// A missing file gives an empty grid rather than an error.
		model.setRules((b == null ? getNewConfiguration() : getConfiguration(b)).getRules());
		select(0);
		return true;
	}

	/** Writes the rules to the controller, which applies them. */
	public boolean save() {
		// Stops the editor first so a name typed but not yet committed is saved too.
		if (isEditing())
			getCellEditor().stopCellEditing();
		UDProxyDevice device = UDControlPoint.firstDevice;
		if (device == null)
			return false;
		// The saved configuration holds the grid's own rule objects.
		NetConfig c = getNewConfiguration();
		c.getRules().addAll(model.getRules());
		return device.saveSystemConfigurationFile(getConfigFilePath(), c.toUDML(), (char) 1);
	}

	/** The selected rule; null when none is. */
	public NetRule getNetRule() {
		return model.getRule(getSelectedRow());
	}

	/** Replaces the selected rule. */
	public void setNetRule(NetRule rule) {
		int row = getSelectedRow();
		// Nothing happens when no row is selected.
		if (row >= 0)
			model.setRule(row, rule);
	}

	/** The id of the selected rule; null when none is selected. */
	public String getResourceID() {
		NetRule r = getNetRule();
		return r == null ? null : r.getId();
	}

	/** One more than the highest id in use (1 for the first rule). */
	public int getNextID() {
		int max = 0;
		// Ids must parse as integers, or this throws. Ids 1, 4, 2 give 5; an empty grid gives 1.
		for (NetRule r : model.getRules())
			max = Math.max(max, Integer.parseInt(r.getId()));
		return max + 1;
	}

	public void addNewRule() {
		model.addRule(getNewRule());
		select(model.getRowCount() - 1);
	}

	/** Adds a copy of the selected rule, under the next free id. */
	public void duplicateRule() {
		NetRule r = getNetRule();
		if (r == null)
			return;
		// The copy is written as XML with the next id, wrapped in an empty configuration and read
		// back, so get(0) is the only rule it holds.
		XMLElement root = new XMLElement();
		root.parseString(getNewConfiguration().toUDML());
		XMLElement copy = r.toXML();
		copy.setProperty("id", Integer.toString(getNextID()));
		root.addChild(copy);
		try {
			model.addRule(getConfiguration(root.toString().getBytes("UTF-8")).getRules().get(0));
		} catch (java.io.UnsupportedEncodingException e) {
			// Every Java platform has UTF-8, so this is not expected to happen.
			return;
		}
		select(model.getRowCount() - 1);
	}

	public void removeSelectedRow() {
		int row = getSelectedRow();
		if (row < 0)
			return;
		model.removeRule(row);
		// Selects the row that moved into the removed one's place, or the new last row; none when
		// the grid is now empty.
		select(Math.min(row, model.getRowCount() - 1));
	}

	private void select(int row) {
		// Out-of-range rows are ignored, so callers may pass 0 or -1 on an empty grid.
		if (row >= 0 && row < model.getRowCount())
			setRowSelectionInterval(row, row);
	}
}
