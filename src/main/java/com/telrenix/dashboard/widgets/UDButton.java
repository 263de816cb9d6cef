package com.telrenix.dashboard.widgets;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;

import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 * The Dashboard's button: text, tool tip and a set of icons (normal, pressed, hovered) named after
 * a DbImages icon, drawn flat over the background.
 */
@SuppressWarnings("serial")
public class UDButton extends JButton {

	public UDButton() {
		// No text, tool tip or icon; callers set them afterwards.
		this(null, null, null);
	}

	/**
	 * @param text the label, or null for an icon-only button
	 * @param toolTip the tool tip
	 * @param iconName a DbImages icon name; its "Pressed" and "Hovered" variants are used too
	 */
	public UDButton(String text, String toolTip, String iconName) {
		super(text);
		setToolTipText(toolTip);
		setFont(DbUI.UD_FONT_DELICATE);
		setForeground(DbUI.DEFAULT_FOREGROUND);
		// Only the icon and text are drawn: no fill, border or focus ring, so the background
		// behind shows through.
		setOpaque(false);
		setContentAreaFilled(false);
		setBorderPainted(false);
		setFocusPainted(false);
		// One pixel each side keeps an icon-only button close to the icon's size.
		setMargin(new Insets(1, 1, 1, 1));
		if (iconName != null)
			setIcons(iconName);
	}

	/** Replaces the icons with the DbImages set of that name. */
	public void setIcons(String iconName) {
		setIcons(this, iconName);
	}

	/**
	 * Static so any AbstractButton can take the same icon set. getIcons must return at least three
	 * entries (normal, pressed, hovered), and any of them may be null.
	 */
	static void setIcons(javax.swing.AbstractButton b, String iconName) {
		ImageIcon[] icons = DbImages.getIcons(iconName);
		b.setIcon(icons[0]);
		b.setPressedIcon(icons[1]);
		b.setRolloverIcon(icons[2]);
		// Rollover is on only when a hovered icon exists.
		b.setRolloverEnabled(icons[2] != null);
	}

	public void putTextOnRight() {
		setHorizontalTextPosition(SwingConstants.RIGHT);
		setVerticalTextPosition(SwingConstants.CENTER);
	}

	public void putTextOnLeft() {
		setHorizontalTextPosition(SwingConstants.LEFT);
		setVerticalTextPosition(SwingConstants.CENTER);
	}

	public void putTextAtBottom() {
		setHorizontalTextPosition(SwingConstants.CENTER);
		setVerticalTextPosition(SwingConstants.BOTTOM);
	}

	public static UDButton createCloseButton() {
		// Icon-only: the tool tip is the button's only text.
		return new UDButton(null, DbNLS.getString("CLOSE_TT"), "close");
	}

	public static UDButton createMinimizeButton() {
		return new UDButton(null, DbNLS.getString("MINIMIZE_TT"), "minimize");
	}

	public static UDButton createConfigButton() {
		return new UDButton(null, DbNLS.getString("SETTINGS_TT"), "portletConfig");
	}

	public static UDButton createHelpButton() {
		return new UDButton(DbNLS.getString("HELP"), DbNLS.getString("HELP_TT"), "helpButton");
	}

	public static UDButton createToolsButton() {
		return new UDButton(null, DbNLS.getString("TOOLS_TT"), "tools");
	}

	public static UDButton createViewSelectionButton() {
		return new UDButton(null, DbNLS.getString("VIEW_TT"), "view");
	}

	public static UDButton createSaveButton() {
		return new UDButton(DbNLS.getString("SAVE"), DbNLS.getString("SAVE_TT"), "save");
	}

	/**
	 * The given text serves as both label and tool tip.
	 */
	public static UDButton createOKButton(String text) {
		return new UDButton(text, text, "ok");
	}

	public static UDButton createDisableButton(String text) {
		return new UDButton(text, text, "disable");
	}

	public static UDButton createRefreshButton(String text) {
		return new UDButton(text, text, "query");
	}

	public static UDButton createSearchButton(String text) {
		return new UDButton(text, text, "search");
	}
}
