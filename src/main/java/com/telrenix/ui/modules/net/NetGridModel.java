/*
 * Keeps the rules in one vector, maps each column to a rule's name, the rule itself or its id, and
 * fires the table event for each change so NetGrid and its renderers follow.
 */
package com.telrenix.ui.modules.net;

import com.telrenix.device.model.net.NetRule;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * The rows of a {@link NetGrid}, one rule a row: the rule's name (column 0), the rule itself
 * (column 1, drawn by the renderer of its class) and its id (column 2).
 */
public class NetGridModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;

	private final String[] columns;
	private final Vector<NetRule> rules = new Vector<NetRule>();

	public NetGridModel(String[] columns) {
		this.columns = columns;
	}

	public int getColumnCount() {
		return columns.length;
	}

	@Override
	public String getColumnName(int column) {
		return columns[column];
	}

	public int getRowCount() {
		return rules.size();
	}

	@Override
	public Class<?> getColumnClass(int column) {
		// Column 1 takes the first rule's class, so the table uses the renderer set for that kind
		// of rule; an empty model falls back to NetRule.
		if (column == 1)
			return rules.isEmpty() ? NetRule.class : rules.get(0).getClass();
		return column == 2 ? Integer.class : String.class;
	}

	public Object getValueAt(int row, int column) {
		NetRule r = rules.get(row);
		if (column == 0)
			return r.getName();
		// Any column past 1 gives the id, parsed to an Integer; an id that is not a decimal number
		// throws NumberFormatException.
		return column == 1 ? r : Integer.valueOf(r.getId());
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		// Only the name can be set; the single-cell update fired here is the one NetGrid passes on
		// to its change listener.
		if (column == 0 && value != null) {
			rules.get(row).setName(value.toString());
			fireTableCellUpdated(row, column);
		}
	}

	public NetRule getRule(int row) {
		return row < 0 || row >= rules.size() ? null : rules.get(row);
	}

	/**
	 * This is the live vector: NetGrid reads and copies it, and changes made straight through it
	 * fire no event.
	 */
	public Vector<NetRule> getRules() {
		return rules;
	}

	public void setRule(int row, NetRule rule) {
		rules.set(row, rule);
		fireTableRowsUpdated(row, row);
	}

	public void addRule(NetRule rule) {
		rules.add(rule);
		fireTableRowsInserted(rules.size() - 1, rules.size() - 1);
	}

	public void removeRule(int row) {
		rules.remove(row);
		fireTableRowsDeleted(row, row);
	}

	/**
	 * The list must not be this model's own vector, since clear would empty it before the copy.
	 */
	public void setRules(Vector<NetRule> list) {
		rules.clear();
		rules.addAll(list);
		fireTableDataChanged();
	}
}
