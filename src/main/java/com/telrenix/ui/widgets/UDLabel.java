package com.telrenix.ui.widgets;

import com.telrenix.common.ui.GUISystem;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * A label of the console's dialogs, in the default font.
 */
@SuppressWarnings("serial")
public class UDLabel extends JLabel
{
	/**
	 * @param centered whether the text is centered rather than on the left
	 */
	public UDLabel(String text, boolean centered)
	{
		// LEADING follows the component's orientation, so in right-to-left locales the text sits
		// on the right.
		super(text, centered ? SwingConstants.CENTER : SwingConstants.LEADING);
		// Applies the console's default font.
		GUISystem.initComponent(this);
	}
}
