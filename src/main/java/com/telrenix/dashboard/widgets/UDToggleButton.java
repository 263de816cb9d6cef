/*
 * Builds a toggle button painting only text and icons in the Dashboard font, with icons from
 * UDButton's static helper; two methods place the text beside or below the icon.
 */
package com.telrenix.dashboard.widgets;

import com.telrenix.dashboard.ui.DbUI;

import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * A two-state UDButton: same look and icon sets.
 */
@SuppressWarnings("serial")
public class UDToggleButton extends JToggleButton {

	public UDToggleButton(String text, String toolTip, String iconName) {
		super(text);
		setToolTipText(toolTip);
		setFont(DbUI.UD_FONT_DELICATE);
		setOpaque(false);
		// Without content area, border and focus ring, the parent shows through behind the button.
		setContentAreaFilled(false);
		setBorderPainted(false);
		setFocusPainted(false);
		if (iconName != null)
			setIcons(iconName);
	}

	public void setIcons(String iconName) {
		UDButton.setIcons(this, iconName);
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
