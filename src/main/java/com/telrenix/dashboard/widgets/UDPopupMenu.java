package com.telrenix.dashboard.widgets;

import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The Dashboard's drop-down menu. Items carry a tool tip and a 24x24 icon; callers add their own
 * action listeners to the items returned.
 */
@SuppressWarnings("serial")
public class UDPopupMenu extends JPopupMenu {

	public UDPopupMenu() {
		super();
	}

	/** A menu item with the DbImages icon of that name (none when the name is null). */
	public static JMenuItem createMenuItem(String text, String toolTip, String iconName) {
		return createMenuItem(text, toolTip, iconName == null ? null : DbImages.getMenuIcon(iconName));
	}

	/**
	 * Text and icon may be null; the icon is used at its own size.
	 */
	private static JMenuItem createMenuItem(String text, String toolTip, ImageIcon icon) {
		JMenuItem item = new JMenuItem(text, icon);
		item.setToolTipText(toolTip);
		item.setFont(DbUI.UD_FONT_DELICATE);
		return item;
	}

	/**
	 * Returns the item so the caller can attach its action listener.
	 */
	public JMenuItem addItem(String text, String toolTip, String iconName) {
		return addItem(createMenuItem(text, toolTip, iconName));
	}

	public JMenuItem addItem(String text, String toolTip, ImageIcon icon) {
		return addItem(createMenuItem(text, toolTip, icon));
	}

	/**
	 * Adds at the end of the menu and returns the argument.
	 */
	public JMenuItem addItem(JMenuItem item) {
		add(item);
		return item;
	}
}
