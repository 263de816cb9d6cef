package com.telrenix.dashboard.widgets;

import com.telrenix.dashboard.ui.DbUI;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * The Dashboard's borders. An instance is a titled border that also shows a small component
 * (a settings button) at the right end of the title line; a click there presses the button. The
 * component is only painted there, never showing: showMenu shows its menus over the host.
 */
@SuppressWarnings("serial")
public class UDBorder extends TitledBorder {

	/**
	 * One etched border shared by every titled border built here.
	 */
	private static final Border LINE = BorderFactory.createEtchedBorder();

	public static Border getDefaultBorder() {
		return BorderFactory.createEmptyBorder(5, 5, 5, 5);
	}

	public static TitledBorder getDefaultTitledBorder(String title) {
		TitledBorder b = BorderFactory.createTitledBorder(LINE, title);
		b.setTitleFont(DbUI.UD_FONT_TITLE_SMALL);
		b.setTitleColor(DbUI.DEVICE_TITLE_FOREGROUND);
		return b;
	}

	/**
	 * Gives the component a titled border that carries titleComponent (for example a settings
	 * button) on the title line.
	 */
	public static UDBorder getCompTitledBorder(JComponent c, JComponent titleComponent, String title) {
		UDBorder b = new UDBorder(c, titleComponent, title);
		// Installs the border on c itself as well as returning it.
		c.setBorder(b);
		return b;
	}

	private JComponent host;
	private JComponent titleComponent;
	/**
	 * Paints titleComponent without adding it to the host. It is never on screen and gets no
	 * events of its own, which is why the host listener forwards clicks.
	 */
	private CellRendererPane renderer = new CellRendererPane();
	/**
	 * Set on each paint. Before the first paint it is empty, so clicks do nothing.
	 */
	private Rectangle compBounds = new Rectangle();

	public UDBorder(JComponent host, JComponent titleComponent, String title) {
		super(LINE, title);
		setTitleFont(DbUI.UD_FONT_TITLE_SMALL);
		setTitleColor(DbUI.DEVICE_TITLE_FOREGROUND);
		this.host = host;
		this.titleComponent = titleComponent;
		// Links the component back to this border so that showMenu can find where it is painted.
		titleComponent.putClientProperty(UDBorder.class, this);
		host.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Only buttons are pressed. Other title components are painted but ignore clicks.
				// The point is in host coordinates, like compBounds.
				if (compBounds.contains(e.getPoint()) && UDBorder.this.titleComponent instanceof AbstractButton)
					((AbstractButton) UDBorder.this.titleComponent).doClick();
			}
		});
	}

	/**
	 * Shows the menu at (x, y) from the title component: when a border paints it (it is then not
	 * showing), over that border's host at the place it is painted.
	 */
	public static void showMenu(JPopupMenu menu, JComponent titleComponent, int x, int y) {
		UDBorder b = (UDBorder) titleComponent.getClientProperty(UDBorder.class);
		// A component not painted by a border, or one actually on screen, shows the menu relative
		// to itself.
		if (b == null || titleComponent.isShowing()) {
			menu.show(titleComponent, x, y);
		} else {
			// Offset by the painted place: (0, h), where h is the painted height, opens the menu
			// just under the painted button.
			menu.show(b.host, b.compBounds.x + x, b.compBounds.y + y);
		}
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		super.paintBorder(c, g, x, y, width, height);
		Dimension d = titleComponent.getPreferredSize();
		int top = getBorderInsets(c).top;
		// Placed 8 px from the right edge and centred in the top inset. A 16x16 button with width
		// 300 and top inset 20 lands at x 276, y 2.
		compBounds.setBounds(x + width - d.width - 8, y + Math.max(0, (top - d.height) / 2), d.width, d.height);
		// The border must be installed on a JComponent, or this cast fails.
		renderer.paintComponent(g, titleComponent, (JComponent) c, compBounds);
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		Insets i = super.getBorderInsets(c, insets);
		int h = titleComponent.getPreferredSize().height;
		// The top inset grows to fit the component: a 22 px button raises an 18 px inset to 22.
		if (i.top < h)
			i.top = h;
		return i;
	}
}
