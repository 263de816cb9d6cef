package com.telrenix.dashboard.pages;

import com.telrenix.dashboard.ui.UDPage;

/**
 * Told by UDPageManager when a page is selected, added, removed or renamed.
 */
public interface IPageChangedListener {
	public void onPageSelected(UDPage newPage);

	public void onPageAdded(UDPage newPage);

	/**
	 * Every call passes the page concerned. For onPageRemoved, that page has already been taken
	 * out of the list.
	 */
	public void onPageRemoved(UDPage newPage);

	public void onPageRenamed(UDPage newPage);
}
