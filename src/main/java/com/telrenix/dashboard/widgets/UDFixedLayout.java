package com.telrenix.dashboard.widgets;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.HashMap;

/**
 * Lays components out in rows at fixed places. Each add() puts the component at the current
 * place with the given width and the current row height, then moves right by the width and the
 * horizontal gap; nextLine() starts a new row under the current one. The row height stays until
 * setHeight or resetHeight changes it. It installs itself as the container's layout manager, so
 * the container's preferred size covers what was added.
 */
public class UDFixedLayout implements LayoutManager {

	public static final int DEFAULT_COMPONENT_HEIGHT = 25;
	public static final int DEFAULT_X = 5;
	public static final int DEFAULT_Y = 5;
	public static final int DEFAULT_HORIZONTAL_GAP = 5;
	public static final int DEFAULT_VERTICAL_GAP = 5;

	private Container container;
	/**
	 * Keyed by component, so a component added twice keeps only its last place.
	 */
	private HashMap<Component, Rectangle> places = new HashMap<Component, Rectangle>();
	private int componentHeight;
	private int startX;
	private int hGap;
	private int vGap;
	private int x;
	private int y;
	private int height;

	public UDFixedLayout(Container c) {
		this(c, DEFAULT_COMPONENT_HEIGHT, DEFAULT_X, DEFAULT_Y, DEFAULT_HORIZONTAL_GAP, DEFAULT_VERTICAL_GAP);
	}

	public UDFixedLayout(Container c, int componentHeight, int x, int y, int hGap, int vGap) {
		this.container = c;
		this.componentHeight = componentHeight;
		this.startX = x;
		this.hGap = hGap;
		this.vGap = vGap;
		this.x = x;
		this.y = y;
		this.height = componentHeight;
		// Replaces whatever layout the container had.
		c.setLayout(this);
	}

	/**
	 * Only components added here get a place. Ones added straight to the container get no bounds
	 * and do not count toward the preferred size.
	 */
	public void add(Component c, int width) {
		places.put(c, new Rectangle(x, y, width, height));
		container.add(c);
		// From x 5, with width 100 and gap 5, the next component starts at 110.
		x += width + hGap;
	}

	/** Moves right without placing anything. */
	public void indent(int width) {
		// Unlike add, no gap is added.
		x += width;
	}

	/** Starts a new row under the current one and lays the container out again. */
	public void nextLine(Container c) {
		x = startX;
		// With height 25 and gap 5, the next row starts 30 lower. Changing the height does not
		// move components already placed.
		y += height + vGap;
		c.revalidate();
	}

	public void setHeight(int h) {
		height = h;
	}

	public void resetHeight() {
		height = componentHeight;
	}

	public void setY(int y) {
		this.y = y;
	}

	/** The bottom of the lowest component placed so far. */
	public int getTotalHeight() {
		// 0 when nothing is placed; insets are not included.
		int h = 0;
		for (Rectangle r : places.values())
			h = Math.max(h, r.y + r.height);
		return h;
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
		places.remove(comp);
	}

	public Dimension preferredLayoutSize(Container parent) {
		int w = 0, h = 0;
		for (Component c : parent.getComponents()) {
			Rectangle r = places.get(c);
			if (r != null) {
				w = Math.max(w, r.x + r.width);
				h = Math.max(h, r.y + r.height);
			}
		}
		Insets in = parent.getInsets();
		// The right and bottom margins repeat startX and vGap: a right edge at 210 with startX 5
		// and no insets gives width 215.
		return new Dimension(w + in.left + in.right + startX, h + in.top + in.bottom + vGap);
	}

	public Dimension minimumLayoutSize(Container parent) {
		// Fixed places cannot shrink, so the minimum size is the preferred size.
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		for (Component c : parent.getComponents()) {
			Rectangle r = places.get(c);
			if (r != null)
				c.setBounds(r.x + in.left, r.y + in.top, r.width, r.height);
		}
	}
}
