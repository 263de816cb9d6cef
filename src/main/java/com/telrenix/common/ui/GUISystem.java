/*
 * Holds the client's shared UI state and desktop helpers as statics: icons loaded once when the
 * class is initialised, the frame that dialogs elsewhere use as owner, a product flag, and the
 * font size that new components take. setDefaultFontSize changes every look-and-feel font and
 * records the size, and initComponent and createButton then apply that recorded size to each
 * component they get. The remaining methods place frames on the screen, switch the wait cursor,
 * name backup files and build the command that opens a URL on the platform.
 */
package com.telrenix.common.ui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * Shared look and desktop helpers of the client programs: menu icons, fonts, the active frame,
 * centering, the wait cursor and the platform's commands.
 */
public class GUISystem {

	/**
	 * Each icon is resolved against this class when the class is first used; a missing image gives
	 * an empty icon, so building a menu never meets a null.
	 */
	public static final ImageIcon aboutIcon = icon("/com/telrenix/resources/images/about.png");
	public static final ImageIcon advancedIcon = icon("/com/telrenix/resources/images/advanced.png");
	public static final ImageIcon antennaIcon = icon("/com/telrenix/resources/images/antenna.png");
	public static final ImageIcon deviceAddIcon = icon("/com/telrenix/resources/images/deviceAdd.png");
	public static final ImageIcon deviceRemoveIcon = icon("/com/telrenix/resources/images/deviceRemove.png");
	public static final ImageIcon enabledIcon = icon("/com/telrenix/resources/images/enabled.png");
	public static final ImageIcon errorIcon = icon("/com/telrenix/resources/images/error.png");
	public static final ImageIcon eventViewerIcon = icon("/com/telrenix/resources/images/eventViewer.png");
	public static final ImageIcon factoryResetIcon = icon("/com/telrenix/resources/images/factoryReset.png");
	public static final ImageIcon firmUpgradeIcon = icon("/com/telrenix/resources/images/firmUpgrade.png");
	public static final ImageIcon healNetworkIcon = icon("/com/telrenix/resources/images/healNetwork.png");
	public static final ImageIcon helpIcon = icon("/com/telrenix/resources/images/help.png");
	public static final ImageIcon nodeConfigIcon = icon("/com/telrenix/resources/images/nodeConfig.png");
	public static final ImageIcon nodeRspIcon = icon("/com/telrenix/resources/images/nodeRsp.png");
	public static final ImageIcon protectedIcon = icon("/com/telrenix/resources/images/protected.png");
	public static final ImageIcon unprotectedIcon = icon("/com/telrenix/resources/images/unprotected.png");
	public static final ImageIcon removeIcon = icon("/com/telrenix/resources/images/remove.png");
	public static final ImageIcon replicateRecvIcon = icon("/com/telrenix/resources/images/replicateRecv.png");
	public static final ImageIcon replicateSendIcon = icon("/com/telrenix/resources/images/replicateSend.png");
	public static final ImageIcon restoreDeviceIcon = icon("/com/telrenix/resources/images/restoreDevice.png");
	public static final ImageIcon stopIcon = icon("/com/telrenix/resources/images/stop.png");
	public static final ImageIcon synchronizeIcon = icon("/com/telrenix/resources/images/synchronize.png");
	public static final ImageIcon synchronizeAllIcon = icon("/com/telrenix/resources/images/synchronizeAll.png");
	public static final ImageIcon synchronizeSomeIcon = icon("/com/telrenix/resources/images/synchronizeSome.png");
	public static final ImageIcon toolsIcon = icon("/com/telrenix/resources/images/tools.png");
	public static final ImageIcon uploadIcon = icon("/com/telrenix/resources/images/upload.png");

	/**
	 * Stays null until setActiveFrame is called; FileUtils and the theme manager pass it as the
	 * owner of their dialogs.
	 */
	private static Frame activeFrame = null;
	private static boolean isUD2 = false;
	/**
	 * Kept so that components built after setDefaultFontSize get the same size; 12 until that is
	 * first called.
	 */
	private static int defaultFontSize = 12;

	private static ImageIcon icon(String path) {
		URL url = GUISystem.class.getResource(path);
		// An empty icon rather than null, unlike getImageIconFromResource below.
		return url == null ? new ImageIcon() : new ImageIcon(url);
	}

	/** The image at that class path resource (relative to the object's class), or null. */
	public static ImageIcon getImageIconFromResource(Object o, String path) {
		// Resolved against the runtime class of o, so a path without a leading "/" is taken from
		// that class's package.
		URL url = o.getClass().getResource(path);
		return url == null ? null : new ImageIcon(url);
	}

	public static void setIsUD2(boolean b) {
		isUD2 = b;
	}

	public static boolean isUD2() {
		return isUD2;
	}

	public static Frame getActiveFrame() {
		return activeFrame;
	}

	public static void setActiveFrame(Frame f) {
		activeFrame = f;
	}

	public static boolean isMac() {
		return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
	}

	/** Sets every font of the look and feel to this size. */
	public static void setDefaultFontSize(int size) {
		defaultFontSize = size;
		Enumeration<Object> keys = UIManager.getDefaults().keys();
		// Only FontUIResource values are replaced; each keeps its family and style and changes
		// only its size.
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			Object value = UIManager.get(key);
			if (value instanceof FontUIResource)
				UIManager.put(key, new FontUIResource(((Font) value).deriveFont((float) size)));
		}
	}

	/** Gives a label or other component the default font. */
	public static void initComponent(JComponent c) {
		// Derived from the component's own font, so a bold label stays bold and only its size
		// changes.
		c.setFont(c.getFont().deriveFont((float) defaultFontSize));
	}

	public static JButton createButton(String text) {
		JButton b = new JButton(text);
		initComponent(b);
		return b;
	}

	/** Centers the component on the screen, moved by the offsets. */
	public static void centerComponent(Component c, int x, int y) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension d = c.getSize();
		// For a 1920x1080 screen, an 800x600 component and offsets (0, 0), this gives (560, 240);
		// the clamp to 0 keeps the top-left corner on screen when the component is larger than the
		// screen or an offset is negative.
		c.setLocation(Math.max(0, (screen.width - d.width) / 2 + x), Math.max(0, (screen.height - d.height) / 2 + y));
	}

	/** Gives the frame this size (at most the screen's) and centers it. */
	public static void restoreFinderState(Frame f, int width, int height) {
		// The bounds of the screen the frame's graphics configuration belongs to, so the frame is
		// never sized larger than that screen.
		Rectangle screen = f.getGraphicsConfiguration().getBounds();
		f.setSize(Math.min(width, screen.width), Math.min(height, screen.height));
		centerComponent(f, 0, 0);
	}

	public static void setHourGlass(Component c, boolean on) {
		if (c == null)
			return;
		// The same cursor goes on the component and on its root window, so the wait cursor shows
		// over the whole window and not only over the component.
		Cursor cur = on ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : Cursor.getDefaultCursor();
		c.setCursor(cur);
		Component root = SwingUtilities.getRoot(c);
		if (root != null)
			root.setCursor(cur);
	}

	/** A file name for a new backup, dated: Backup_2024-01-31_1530.zip. */
	public static String getBackupFileName() {
		// Local time to the minute, so two backups made within the same minute get the same name.
		return "Backup_" + new SimpleDateFormat("yyyy-MM-dd_HHmm").format(new Date()) + ".zip";
	}

	/** The command that opens the URL in the platform's browser. */
	public static String getExecCommand(String url) {
		// Lowercased first so the checks ignore case; macOS is tested first, Windows next, and any
		// other system falls through to xdg-open.
		String os = System.getProperty("os.name", "").toLowerCase();
		if (os.startsWith("mac"))
			return "open " + url;
		if (os.startsWith("windows"))
			return "rundll32 url.dll,FileProtocolHandler " + url;
		return "xdg-open " + url;
	}
}
