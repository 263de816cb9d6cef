package com.telrenix.dashboard.widgets;

import javax.swing.ImageIcon;

/**
 * A command button of a device or program row (on, off, dim, ...), text under the icon.
 */
@SuppressWarnings("serial")
public class UDOpsButton extends UDButton {

	public UDOpsButton(String text, String toolTip, String iconName) {
		super(text, toolTip, iconName);
		// Text sits under the icon.
		putTextAtBottom();
	}

	public UDOpsButton(String text, String toolTip, ImageIcon icon, ImageIcon pressedIcon) {
		// No DbImages set: the given icons are used, and there is no hovered icon.
		super(text, toolTip, null);
		setIcon(icon);
		setPressedIcon(pressedIcon);
		putTextAtBottom();
	}
}
