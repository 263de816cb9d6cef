package com.telrenix.dashboard.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.io.File;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The Dashboard's look: colours, fonts and sizes shared by all screens, the main window, the UI
 * state serializer and the hour glass.
 */
public class DbUI {

	public static final Color DEFAULT_BACKGROUND = new Color(0xEE, 0xF2, 0xF7);
	public static final Color DEFAULT_FOREGROUND = new Color(0x20, 0x20, 0x20);
	public static final Color VALUE_FOREGROUND = new Color(0x00, 0x33, 0x99);
	public static final Color DEVICE_TITLE_FOREGROUND = new Color(0x10, 0x10, 0x50);
	public static final Color CONTROLLER_IN_SCENE_COLOR = new Color(0xB0, 0x40, 0x00);
	public static final Color PATH_COLOR = Color.GRAY;
	public static final Color ON_COLOR = new Color(0x00, 0x99, 0x00);
	public static final Color OFF_COLOR = Color.GRAY;
	public static final Color DIM_COLOR = new Color(0x66, 0x99, 0x00);
	public static final Color UNKNOWN_COLOR = Color.LIGHT_GRAY;
	public static final Color HEAT_SETPOINT_COLOR = new Color(0xCC, 0x33, 0x00);
	public static final Color COOL_SETPOINT_COLOR = new Color(0x00, 0x66, 0xCC);
	/**
	 * These are the same objects as the setpoint colours, so changing either setpoint colour
	 * changes the matching temperature colour too.
	 */
	public static final Color TEMP_HI_COLOR = HEAT_SETPOINT_COLOR;
	public static final Color TEMP_MID_COLOR = new Color(0x33, 0x99, 0x33);
	public static final Color TEMP_LOW_COLOR = COOL_SETPOINT_COLOR;
	public static final Color TREE_NODE_COLOR = DEFAULT_FOREGROUND;
	public static final Color TREE_NODE_SELECTED_COLOR = Color.WHITE;
	public static final Color TREE_NODE_SELECTED_BACKGROUND = new Color(0x33, 0x66, 0x99);
	public static final Color TABLE_TREE_NODE_SELECTED_COLOR = TREE_NODE_SELECTED_BACKGROUND;

	public static final Font UD_FONT = new Font("SansSerif", Font.BOLD, 12);
	public static final Font UD_FONT_DELICATE = new Font("SansSerif", Font.PLAIN, 11);
	public static final Font UD_FONT_SMALL = new Font("SansSerif", Font.PLAIN, 10);
	public static final Font UD_FONT_TITLE = new Font("SansSerif", Font.BOLD, 14);
	public static final Font UD_FONT_TITLE_SMALL = new Font("SansSerif", Font.BOLD, 12);
	public static final Font UD_FONT_STATUS = new Font("SansSerif", Font.BOLD, 11);
	public static final Font UD_FONT_NODE_INFO = new Font("SansSerif", Font.PLAIN, 11);
	public static final Font UD_FONT_PATH = new Font("SansSerif", Font.ITALIC, 10);
	public static final Font UD_FONT_SETPOINT = new Font("SansSerif", Font.BOLD, 16);
	public static final Font UD_FONT_TEMPERARTURE = new Font("SansSerif", Font.BOLD, 20);
	public static final Font UD_FONT_ELECT_TOTAL = new Font("SansSerif", Font.BOLD, 16);
	public static final Font UD_FONT_ELECT_PRICE = new Font("SansSerif", Font.BOLD, 13);
	public static final Font UD_FONT_TREE_NODE_SELECTED = new Font("SansSerif", Font.BOLD, 12);

	/** Largest size of a device or program row while it is collapsed. */
	public static final Dimension MAX_DEVICE_PANEL_COLLAPSED_DIM = new Dimension(400, 70);

	private static Frame window = null;
	private static Object serializer = null;

	/** The Dashboard's main window, owner of every popup. */
	public static Frame getWindow() {
		return window;
	}

	public static void setWindow(Frame w) {
		window = w;
	}

	/** The UI state serializer (the main window), handed to the configuration screens. */
	public static Object getSerializer() {
		return serializer;
	}

	public static void setSerializer(Object s) {
		serializer = s;
	}

	/** Shows (true) or clears (false) the wait cursor on the component's window. */
	public static void setHourGlass(Component c, boolean on) {
		if (c == null)
			return;
		Component w = SwingUtilities.getRoot(c);
		Cursor cur = on ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : Cursor.getDefaultCursor();
		c.setCursor(cur);
		if (w != null && w != c)
			w.setCursor(cur);
	}

	/** Shows or clears the wait cursor on the main window. */
	public static void setHourGlass(boolean on) {
		setHourGlass(window, on);
	}

	/**
	 * A missing os.name reads as an empty string, so the answer is false.
	 */
	public static boolean isMac() {
		return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
	}

	/**
	 * Run this before any component is built, since Swing components take their defaults from
	 * UIManager when they are created. If the look and feel fails to load, the error is printed
	 * and the default panel and label colours are still set.
	 */
	public static void initLookAndFeel() {
		try {
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		UIManager.put("Panel.background", DEFAULT_BACKGROUND);
		UIManager.put("Label.foreground", DEFAULT_FOREGROUND);
	}

	public static Font getConfigInfoButtonFont() {
		return UD_FONT_DELICATE;
	}

	public static Font getSunriseSunsetFont() {
		return UD_FONT_STATUS;
	}

	public static Color getTimeForeground() {
		return VALUE_FOREGROUND;
	}

	/**
	 * The local UI driver file (uidriver.xml) in the user's Dashboard folder, or null when there is
	 * none.
	 */
	public static String getUIDriverFile(Component c) {
		File f = new File(System.getProperty("user.home"), ".dashboard" + File.separator + "uidriver.xml");
		return f.exists() ? f.getAbsolutePath() : null;
	}
}
