package com.telrenix.dashboard.ui;

/**
 * A page of the Dashboard: a set of portlets with their places, shown under one bread crumb.
 * Its id names the file its portlets' states are saved in on the controller.
 */
public class UDPage {
	/**
	 * The id cannot change after the page is built, because it names the page's saved state file.
	 */
	private final String id;
	private String title;
	private String icons;

	public UDPage(String id, String title, String icons) {
		this.id = id;
		this.title = title;
		this.icons = icons;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** @return the name of the page's button icons, or null for the default ones */
	public String getIcons() {
		return icons;
	}

	@Override
	public String toString() {
		// The title is what lists show, so a null title shows as "null".
		return title;
	}
}
