package com.telrenix.dashboard.ui;

import com.nanoxml.XMLElement;

import java.io.StringReader;
import java.util.ArrayList;

/**
 * The Dashboard's pages, in the order they are shown, as read from and written to the pages
 * file: &lt;Pages&gt;&lt;Page id=".." title=".." icons=".."/&gt;...&lt;/Pages&gt;. The first page
 * is the root page.
 */
public class UDPages {
	public static final String ROOT_PAGE_ID = "root";
	private static final String PAGES_TAG = "Pages";
	private static final String PAGE_TAG = "Page";

	private static final ArrayList<UDPage> pages = new ArrayList<UDPage>();
	private static boolean modified = false;

	/** Replaces the pages with those of the pages file; a root page is always there. */
	public static synchronized void load(String udml) {
		pages.clear();
		modified = false;
		try {
			XMLElement e = new XMLElement();
			e.parseFromReader(new StringReader(udml));
			for (XMLElement p : e.getChildren()) {
				// Children that are not Page elements, or that have no id, are skipped.
				if (p.getTagName().equals(PAGE_TAG) && p.getProperty("id") != null && getPage(p.getProperty("id")) == null) {
					// The id is stored in file-name form, and the title falls back to the raw id
					// when it is missing.
					pages.add(new UDPage(getPageNodeId(p.getProperty("id")), p.getProperty("title", p.getProperty("id")), p.getProperty("icons")));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (getPage(ROOT_PAGE_ID) == null) {
			// The root page goes first, with its id as its title and the default icons.
			pages.add(0, new UDPage(ROOT_PAGE_ID, ROOT_PAGE_ID, null));
		}
	}

	public static synchronized ArrayList<UDPage> getSortedPages() {
		return new ArrayList<UDPage>(pages);
	}

	public static synchronized UDPage getPage(String id) {
		for (UDPage p : pages) {
			if (p.getId().equals(id)) return p;
		}
		return null;
	}

	/** Adds a page with the title, under a new id. */
	public static synchronized UDPage addPage(String title) {
		// The search starts at the current number of pages and moves up to the first unused id.
		// With three pages it tries "page3", then "page4".
		int n = pages.size();
		while (getPage("page" + n) != null) n++;
		UDPage p = new UDPage("page" + n, title, null);
		pages.add(p);
		modified = true;
		return p;
	}

	/** Removes the page; the root page stays. */
	public static synchronized boolean removePage(UDPage page) {
		if (page == null || page.getId().equals(ROOT_PAGE_ID)) return false;
		// The flag is set only if the page was actually in the list.
		modified |= pages.remove(page);
		return true;
	}

	public static synchronized void renamePage(UDPage page, String title) {
		page.setTitle(title);
		modified = true;
	}

	/**
	 * The id of the page a node id stands for, as used in file names: "root" for none, else the
	 * id with each character other than a letter or digit made '_'.
	 */
	public static String getPageNodeId(String nodeId) {
		// A null id, or one that is empty or all spaces, stands for the root page.
		if (nodeId == null || nodeId.trim().length() == 0) return ROOT_PAGE_ID;
		// For example, " 1A 2B " becomes "1A_2B".
		return nodeId.trim().replaceAll("[^A-Za-z0-9]", "_");
	}

	public static synchronized boolean isModified() {
		return modified;
	}

	/** The pages file; writing it clears the modified flag. */
	public static synchronized StringBuffer toUDML() {
		StringBuffer b = new StringBuffer("<").append(PAGES_TAG).append('>');
		for (UDPage p : pages) {
			b.append('<').append(PAGE_TAG);
			UIState.append(b, "id", p.getId());
			UIState.append(b, "title", p.getTitle());
			UIState.append(b, "icons", p.getIcons());
			b.append("/>");
		}
		// This clears the modified flag whether or not the text is saved, so call it only to save.
		modified = false;
		return b.append("</").append(PAGES_TAG).append('>');
	}
}
