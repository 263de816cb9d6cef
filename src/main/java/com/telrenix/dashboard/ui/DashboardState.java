package com.telrenix.dashboard.ui;

import com.nanoxml.XMLElement;

/**
 * The Dashboard's main window: bounds, the screen it was on and whether it was iconified, normal
 * or maximized. Saved as one element of the dashboard state file.
 */
public class DashboardState extends UIState {
	public static final String DASHBOARD_STATE_TAG = "DashboardState";

	private String screenId = null;
	private boolean normal = true;
	private boolean maximized = false;

	/** The default: a 1024x768 window at the top left corner. */
	public DashboardState() {
		width = 1024;
		height = 768;
	}

	public DashboardState(XMLElement e) {
		super(e);
		// A stored width or height of zero or less falls back to the 1024x768 default.
		if (width <= 0) width = 1024;
		if (height <= 0) height = 768;
		screenId = e.getProperty("screen");
		normal = getBoolean(e, "normal");
		maximized = getBoolean(e, "maximized");
	}

	@Override
	public String toUDML() {
		// The shared bounds attributes come first, then the screen and the window-state flags.
		StringBuffer b = new StringBuffer("<").append(DASHBOARD_STATE_TAG);
		appendAttributes(b);
		append(b, "screen", screenId);
		append(b, "normal", normal);
		append(b, "maximized", maximized);
		return b.append("/>").toString();
	}

	public String getScreenId() { return screenId; }
	public boolean isNormal() { return normal; }
	public boolean isMaximized() { return maximized; }

	public void setScreenId(String screenId) { this.screenId = screenId; }
	public void setNormal(boolean normal) { this.normal = normal; }
	public void setMaximized(boolean maximized) { this.maximized = maximized; }
}
