package com.telrenix.dashboard.ui;

import com.nanoxml.XMLElement;

import java.awt.Rectangle;

/**
 * The saved state of a window: its bounds and whether it is iconified. Subclasses add their own
 * attributes and write themselves as one XML element (toUDML) that their XML constructor reads.
 */
public abstract class UIState {
	protected int x = 0;
	protected int y = 0;
	protected int width = 0;
	protected int height = 0;
	protected boolean iconified = false;
	/**
	 * modified is neither written by appendAttributes nor read by the XML constructor, so it never
	 * survives a save and load.
	 */
	protected boolean modified = false;

	protected UIState() {
	}

	/** Reads the attributes written by appendAttributes. */
	protected UIState(XMLElement e) {
		x = getInt(e, "x");
		y = getInt(e, "y");
		width = getInt(e, "width");
		height = getInt(e, "height");
		iconified = getBoolean(e, "iconified");
	}

	/** @return the element, tag and attributes, that the XML constructor of the subclass reads */
	public abstract String toUDML();

	protected void appendAttributes(StringBuffer b) {
		append(b, "x", x);
		append(b, "y", y);
		append(b, "width", width);
		append(b, "height", height);
		append(b, "iconified", iconified);
	}

	protected static void append(StringBuffer b, String name, Object value) {
		// A null value writes no attribute, and the getters then read it back as 0 or false.
		if (value == null) return;
		// & is escaped first so that the entities added after it are not escaped again: a<b
		// becomes a&lt;b.
		String v = value.toString().replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
		b.append(' ').append(name).append("=\"").append(v).append('"');
	}

	protected static int getInt(XMLElement e, String name) {
		try {
			// A missing or non-numeric attribute reads as 0. Spaces around the number are allowed.
			return Integer.parseInt(e.getProperty(name, "0").trim());
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	protected static boolean getBoolean(XMLElement e, String name) {
		// Only "true", in any case, counts. Any other text reads as false.
		return "true".equalsIgnoreCase(e.getProperty(name, "false").trim());
	}

	public Rectangle getBounds() {
		return new Rectangle(x, y, width, height);
	}

	public int getX() { return x; }
	public int getY() { return y; }
	public int getWidth() { return width; }
	public int getHeight() { return height; }
	public boolean isIconified() { return iconified; }
	public boolean isModified() { return modified; }

	public void setX(int x) { this.x = x; }
	public void setY(int y) { this.y = y; }
	public void setWidth(int width) { this.width = width; }
	public void setHeight(int height) { this.height = height; }
	public void setIconified(boolean iconified) { this.iconified = iconified; }
	public void setModified(boolean modified) { this.modified = modified; }

	/** Same kind of state written the same way. */
	@Override
	public boolean equals(Object o) {
		// modified is not written, so it never affects equality. hashCode uses the same text, so
		// it agrees with equals.
		return o != null && o.getClass() == getClass() && ((UIState) o).toUDML().equals(toUDML());
	}

	@Override
	public int hashCode() {
		return toUDML().hashCode();
	}
}
