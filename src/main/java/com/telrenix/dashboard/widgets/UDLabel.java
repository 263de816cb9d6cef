/*
 * Gives a Swing label the Dashboard's delicate font and default foreground, with helpers that put
 * the text right of the icon or centered under it.
 */
package com.telrenix.dashboard.widgets;

import com.telrenix.dashboard.ui.DbUI;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * A label in the Dashboard's font.
 */
@SuppressWarnings("serial")
public class UDLabel extends JLabel {

	/**
	 * Starts with empty text, so setText can fill it later.
	 */
	public UDLabel() {
		this("");
	}

	public UDLabel(String text) {
		super(text);
		setFont(DbUI.UD_FONT_DELICATE);
		setForeground(DbUI.DEFAULT_FOREGROUND);
	}

	public void putTextOnRight() {
		setHorizontalTextPosition(SwingConstants.RIGHT);
		setVerticalTextPosition(SwingConstants.CENTER);
	}

	public void putTextAtBottom() {
		setHorizontalTextPosition(SwingConstants.CENTER);
		setVerticalTextPosition(SwingConstants.BOTTOM);
	}
}
