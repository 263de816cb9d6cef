package com.telrenix.dashboard.widgets.grid;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a Boolean cell as a centered check box, greyed when the cell cannot be edited.
 */
@SuppressWarnings("serial")
public class UDCheckBoxCellRenderer extends JCheckBox implements TableCellRenderer {

	public UDCheckBoxCellRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
		// Transparent, so the table's background shows behind the box.
		setOpaque(false);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Null or non-Boolean values show as unchecked.
		setSelected(Boolean.TRUE.equals(value));
		// Greyed whenever the model refuses edits for this cell.
		setEnabled(table.isCellEditable(row, column));
		return this;
	}
}
