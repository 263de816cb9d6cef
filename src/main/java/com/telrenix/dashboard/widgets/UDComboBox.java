package com.telrenix.dashboard.widgets;

import com.telrenix.dashboard.ui.DbUI;

import javax.swing.JComboBox;

/**
 * A combo box in the Dashboard's font.
 */
@SuppressWarnings({ "serial", "rawtypes", "unchecked" })
public class UDComboBox extends JComboBox {

	// Raw type: any objects can be items, and getSelectedItem needs a cast.
	public UDComboBox(Object[] items) {
		super(items);
		setFont(DbUI.UD_FONT_DELICATE);
	}
}
