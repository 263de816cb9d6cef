package com.telrenix.dashboard.widgets.grid;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * A table model of rows of values under fixed column names. Writing a value one row past the
 * last row adds a row. Cells are read-only unless a subclass says otherwise.
 */
@SuppressWarnings("serial")
public class OverviewGridModel extends AbstractTableModel {

	private String[] columns;
	private Vector<Object[]> rows = new Vector<Object[]>();

	public OverviewGridModel(String[] columns) {
		this.columns = columns;
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getColumnCount() {
		return columns.length;
	}

	@Override
	public String getColumnName(int col) {
		return columns[col];
	}

	public Object getValueAt(int row, int col) {
		return rows.get(row)[col];
	}

	@Override
	public void setValueAt(Object value, int row, int col) {
		// Only the row just past the end can be added; a larger index throws from the Vector.
		if (row == rows.size()) {
			// A new row has every cell null except the one being written.
			rows.add(new Object[columns.length]);
			rows.get(row)[col] = value;
			fireTableRowsInserted(row, row);
		} else {
			rows.get(row)[col] = value;
			fireTableCellUpdated(row, col);
		}
	}

	/**
	 * The row must exist, or the Vector throws.
	 */
	public void removeRow(int row) {
		rows.remove(row);
		fireTableRowsDeleted(row, row);
	}

	public void removeAll() {
		rows.clear();
		fireTableDataChanged();
	}
}
