package com.telrenix.dashboard.widgets;

import com.telrenix.dashboard.ui.DbUI;

import javax.swing.JTextArea;

/**
 * A word-wrapping text area in the Dashboard's font.
 */
@SuppressWarnings("serial")
public class UDTextArea extends JTextArea {

	public UDTextArea(int rows, int columns) {
		super(rows, columns);
		setFont(DbUI.UD_FONT_DELICATE);
		setForeground(DbUI.VALUE_FOREGROUND);
		setLineWrap(true);
		// Word wrapping only takes effect because line wrap is on; lines break between words, not
		// inside them.
		setWrapStyleWord(true);
	}
}
