package com.telrenix.dashboard.widgets.grid;

import com.telrenix.dashboard.ui.DbUI;

import java.awt.event.MouseListener;

import javax.swing.JTable;

/**
 * A table over an OverviewGridModel whose cells may be edited in place. isRefreshing is set by
 * subclasses while they fill the rows themselves.
 */
@SuppressWarnings("serial")
public abstract class EditableOverviewGrid extends JTable {

	protected boolean isRefreshing = false;

	public EditableOverviewGrid(OverviewGridModel model, MouseListener ml) {
		super(model);
		setFont(DbUI.UD_FONT_DELICATE);
		setRowHeight(22);
		setFillsViewportHeight(true);
		setDefaultRenderer(Object.class, new OverviewCellRenderer());
		// An open edit is ended when the table loses focus, so a typed value is not left pending
		// in the editor.
		putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		if (ml != null)
			addMouseListener(ml);
	}

	/** Reloads the rows. */
	public abstract void subRefresh();

	/** Selects the cell and scrolls to it. */
	public void selectRow(int row, int col) {
		// Out-of-range rows are ignored, so on an empty table nothing is selected.
		if (row < 0 || row >= getRowCount())
			return;
		changeSelection(row, col, false, false);
	}

	/** Selects the cell and opens its editor. */
	public void editCell(int row, int col) {
		selectRow(row, col);
		// Focus moves to the editor only when the cell could be edited and an editor component
		// exists, so typing goes straight into it.
		if (editCellAt(row, col) && getEditorComponent() != null)
			getEditorComponent().requestFocusInWindow();
	}
}
