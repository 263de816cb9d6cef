package com.telrenix.model.notifications;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The e-mail addresses a notification goes to.
 */
public class EmailList extends ArrayList<String> {
	private static final long serialVersionUID = 1L;

	public EmailList() {
	}

	/**
	 * Private: callers get a separate list through copy().
	 */
	private EmailList(Collection<String> c) {
		super(c);
	}

	/**
	 * A new list holding the same address strings; changing one list leaves the other as it was.
	 */
	public EmailList copy() {
		return new EmailList(this);
	}

	/** The addresses separated by ", ". */
	@Override
	public String toString() {
		return String.join(", ", this);
	}
}
