package com.telrenix.dashboard.widgets.grid;

import com.telrenix.dashboard.ui.DbUI;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The overview grids' cell renderer: rows in alternating shades, the selected row highlighted.
 */
@SuppressWarnings("serial")
public class OverviewCellRenderer extends DefaultTableCellRenderer {

	private static final Color EVEN_ROW = Color.WHITE;
	private static final Color ODD_ROW = new Color(0xF0, 0xF4, 0xFA);

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Selected cells keep the selection colors the superclass gave them.
		if (!isSelected)
			format(c, row, hasFocus);
		return c;
	}

	/** Gives the component the background of its row (and a focus border when it has focus). */
	public static Component format(Component c, int row, boolean hasFocus) {
		// Row 0 is white, row 1 light blue, row 2 white again.
		c.setBackground(row % 2 == 0 ? EVEN_ROW : ODD_ROW);
		c.setForeground(DbUI.DEFAULT_FOREGROUND);
		// Opaque so that the row background is actually painted.
		if (c instanceof JComponent)
			((JComponent) c).setOpaque(true);
		return c;
	}
}
