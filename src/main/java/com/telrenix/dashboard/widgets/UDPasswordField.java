package com.telrenix.dashboard.widgets;

import com.telrenix.dashboard.ui.DbUI;

import javax.swing.JPasswordField;

/**
 * A password field in the Dashboard's font.
 */
@SuppressWarnings("serial")
public class UDPasswordField extends JPasswordField {

	/**
	 * columns sets the preferred width in characters.
	 */
	public UDPasswordField(int columns) {
		super(columns);
		setFont(DbUI.UD_FONT_DELICATE);
	}
}
