package com.telrenix.dashboard.widgets.grid;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

/**
 * Edits a Boolean cell with a centered check box; one click commits the change.
 */
@SuppressWarnings("serial")
public class UDCheckBoxCellEditor extends DefaultCellEditor {

	public UDCheckBoxCellEditor() {
		// Centered to line up with UDCheckBoxCellRenderer.
		super(new JCheckBox());
		((JCheckBox) getComponent()).setHorizontalAlignment(SwingConstants.CENTER);
		// Editing, and with it the toggle, starts on the first click.
		setClickCountToStart(1);
	}
}
