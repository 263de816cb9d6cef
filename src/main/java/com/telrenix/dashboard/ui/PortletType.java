package com.telrenix.dashboard.ui;

import com.telrenix.dashboard.resources.DbNLS;

/**
 * A kind of portlet the user can add: its number (the key of the portlet template that builds
 * it) and the string key of its name.
 */
public class PortletType {
	private final int type;
	private final String nameKey;

	public PortletType(int type, String nameKey) {
		this.type = type;
		this.nameKey = nameKey;
	}

	public int getType() {
		return type;
	}

	/** The name shown in lists. */
	@Override
	public String toString() {
		// The name is looked up from its key on each call and is not kept.
		return DbNLS.getString(nameKey);
	}
}
