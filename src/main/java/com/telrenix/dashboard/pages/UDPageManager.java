package com.telrenix.dashboard.pages;

import com.telrenix.dashboard.portlets.UDPortlet;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.ui.IPortletManager;
import com.telrenix.dashboard.ui.PortletState;
import com.telrenix.dashboard.ui.UDPage;
import com.telrenix.dashboard.ui.UDPages;
import com.telrenix.dashboard.ui.UIStateManager;
import com.telrenix.dashboard.ui.UIStateSerializer;
import com.telrenix.dashboard.widgets.InputPopup;
import com.telrenix.dashboard.widgets.MessagePopup;
import com.telrenix.dashboard.widgets.UDPopupMenu;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.JMenuItem;

/**
 * The Dashboard's pages. Each page shows some of the portlets, in places of its own: its
 * portlets' states are saved on the controller in the page's file (UIStateManager), and selecting
 * a page saves those of the page left and restores those of the page selected. Portlets the page
 * does not list are hidden, except on the root page while it still has its bundled layout. The
 * list of pages is the pages file (UDPages).
 */
public class UDPageManager {
	private static UDPageManager instance = null;

	private final Vector<IPageChangedListener> listeners = new Vector<IPageChangedListener>();
	private UDPage current = null;

	/**
	 * Created lazily on first use. Synchronized so two threads cannot create two managers.
	 */
	public static synchronized UDPageManager getInstance() {
		if (instance == null) {
			instance = new UDPageManager();
		}
		return instance;
	}

	public static void addPageSelectedListener(IPageChangedListener l) {
		getInstance().listeners.add(l);
	}

	/** Reads the pages from the controller (or the bundled pages file); no page is shown yet. */
	public void init() {
		UDPages.load(UIStateManager.getPagesConfig(getDevice()));
		// With no page current, nothing is saved until a page has been shown.
		current = null;
	}

	/** Shows the root page. */
	public static void prepareUI() {
		getInstance().show(UDPages.getPage(UDPages.ROOT_PAGE_ID));
	}

	public static UDPage getCurrentPage() {
		return getInstance().current;
	}

	/** Saves the portlets of the page shown, then shows the page. */
	public static synchronized void selectPage(UDPage page) {
		UDPageManager me = getInstance();
		// Reselecting the shown page neither saves nor reloads its portlets.
		if (page == null || page == me.current) return;
		// The save must come first, because show overwrites the portlets' states with the new
		// page's.
		me.saveCurrentPage(getDevice());
		me.show(page);
	}

	/** Adds a page with the title and shows it. */
	public static UDPage addPage(String title) {
		UDPage page = UDPages.addPage(title);
		// Listeners hear of the new page before they are told it is selected.
		getInstance().fire(page, 1);
		selectPage(page);
		return page;
	}

	public static void renamePage(UDPage page, String title) {
		UDPages.renamePage(page, title);
		getInstance().fire(page, 3);
	}

	/** Removes the page and its file (the root page stays); the root page is shown if it was shown. */
	public static void removePage(UDPage page) {
		UDPageManager me = getInstance();
		if (page == null || page.getId().equals(UDPages.ROOT_PAGE_ID)) return;
		// Leaving the page first saves its portlets into its file, which is then deleted just
		// below.
		if (page == me.current) selectPage(UDPages.getPage(UDPages.ROOT_PAGE_ID));
		UDPages.removePage(page);
		UIStateManager.removePage(getDevice(), page.getId());
		me.fire(page, 2);
	}

	/** Takes a removed portlet out of the files of the pages not shown. */
	public static void removePortlet(UDPortlet portlet) {
		UDProxyDevice device = getDevice();
		UDPage current = getCurrentPage();
		for (UDPage page : UDPages.getSortedPages()) {
			// The shown page is skipped, because its states come from the live portlets and are
			// saved when it is left.
			if (page == current) continue;
			StringBuffer bundled = new StringBuffer();
			ArrayList<PortletState> states = UIStateManager.loadPortletsUIStates(device, page.getId(), bundled);
			boolean found = false;
			StringBuffer udml = new StringBuffer("<UIState>");
			for (PortletState s : states) {
				if (s.getId().equals(portlet.getId())) found = true;
				else udml.append(s.toUDML());
			}
			// Files read as the bundled layout are never uploaded, so such a page keeps that
			// layout. Files that did not list the portlet are not rewritten.
			if (found && !bundled.toString().equals("true")) {
				String path = String.format("%s/%s.%s", UIStateManager.DASHBOARD_STATE_PATH, page.getId(), UIStateManager.DASHBOARD_STATE_EXT);
				// getBytes uses the platform's default charset.
				device.uploadFile(path, udml.append("</UIState>").toString().getBytes(), '\0', null);
			}
		}
	}

	/** Saves the portlets of the page shown, and the pages, on the controller. */
	public static boolean save(UDProxyDevice device) {
		getInstance().saveCurrentPage(device);
		return UIStateManager.savePages(device);
	}

	/** The menu of a page's bread crumb: new page, rename it, remove it. */
	public static void showConfigMenu(UDPage page, Component c) {
		new PageConfigMenu(page).show(c, 0, c.getHeight());
	}

	private static UDProxyDevice getDevice() {
		return UDControlPoint.firstDevice;
	}

	private void saveCurrentPage(UDProxyDevice device) {
		// Nothing is saved before a page is shown or while there is no portlet manager.
		if (current == null || IPortletManager.getInstance() == null) return;
		UIStateManager.savePortletsUIStates(device, current.getId(), UIStateManager.getCurrentPortletsStates());
	}

	private void show(UDPage page) {
		if (page == null) return;
		IPortletManager manager = IPortletManager.getInstance();
		if (manager != null) {
			StringBuffer bundled = new StringBuffer();
			HashSet<String> ids = new HashSet<String>();
			for (PortletState s : UIStateManager.loadPortletsUIStates(getDevice(), page.getId(), bundled)) {
				manager.restorePortletState(s);
				ids.add(s.getId());
			}
			// A bundled layout leaves every portlet visible. Otherwise, portlets the page does not
			// list are hidden.
			if (!bundled.toString().equals("true")) {
				for (Enumeration e = manager.getPortlets(); e.hasMoreElements();) {
					UIStateSerializer p = (UIStateSerializer) e.nextElement();
					if (!ids.contains(p.getId())) manager.setPortletVisible((PortletState) p.getCurrentUIState(), false);
				}
			}
		}
		// The page becomes current even without a portlet manager.
		current = page;
		fire(page, 0);
	}

	/** what: 0 selected, 1 added, 2 removed, 3 renamed */
	private void fire(UDPage page, int what) {
		// Listeners run on a copy, so one may add listeners during the callback.
		for (IPageChangedListener l : new Vector<IPageChangedListener>(listeners)) {
			switch (what) {
			case 0: l.onPageSelected(page); break;
			case 1: l.onPageAdded(page); break;
			case 2: l.onPageRemoved(page); break;
			// Any code other than 0 to 2 is reported as a rename.
			default: l.onPageRenamed(page);
			}
		}
	}

	@SuppressWarnings("serial")
	private static class PageConfigMenu extends UDPopupMenu implements ActionListener {
		private final UDPage page;
		private final JMenuItem add;
		private final JMenuItem rename;
		private final JMenuItem remove;

		PageConfigMenu(UDPage page) {
			this.page = page;
			add = addItem(DbNLS.getString("NEW_PAGE"), DbNLS.getString("NEW_PAGE_TT"), "add");
			rename = addItem(DbNLS.getString("RENAME_PAGE"), DbNLS.getString("RENAME_PAGE_TT"), "page");
			remove = addItem(DbNLS.getString("REMOVE_PAGE"), DbNLS.getString("REMOVE_PAGE_TT"), "removeAll");
			// The root page cannot be removed, and removePage refuses it as well.
			remove.setEnabled(!page.getId().equals(UDPages.ROOT_PAGE_ID));
			add.addActionListener(this);
			rename.addActionListener(this);
			remove.addActionListener(this);
		}

		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == remove) {
				if (MessagePopup.showRemoveConfirm(DbUI.getWindow(), page.getTitle())) {
					runLater(new Runnable() { public void run() { removePage(page); } });
				}
				return;
			}
			boolean isNew = e.getSource() == add;
			InputPopup ip = new InputPopup(DbUI.getWindow(), DbNLS.getString(isNew ? "NEW_PAGE" : "RENAME_PAGE"), MessagePopup.WARNING, MessagePopup.OK_CANCEL);
			ip.setInputValue(isNew ? DbNLS.getString("NEW_PAGE") : page.getTitle());
			ip.setModal(true);
			ip.showAtCenter(0, 0);
			final String title = ip.getInputValue();
			// Cancel, or an empty or blank title, does nothing. Otherwise the title is trimmed.
			if (!ip.isOk() || title == null || title.trim().length() == 0) return;
			if (isNew) {
				runLater(new Runnable() { public void run() { addPage(title.trim()); } });
			} else {
				// Renaming loads nothing, so it runs on the calling thread.
				renamePage(page, title.trim());
			}
		}

		/** Pages load from the controller off the event thread. */
		private void runLater(Runnable r) {
			new Thread(r).start();
		}
	}
}
