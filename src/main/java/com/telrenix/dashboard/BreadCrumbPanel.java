/*
 * Shows the pages as a horizontal row of toggle buttons, one per page, with at most MAX_PATHS (20)
 * buttons. All buttons are created once, hidden, and placed in one ButtonGroup, so at most one is
 * selected. refresh hands pages from UDPages.getSortedPages to the buttons in order. The page
 * callbacks from UDPageManager show, hide, rename or select buttons by comparing each button's
 * page reference. Pressing a button selects its page on a background thread behind an hourglass,
 * and the popup trigger opens the page's config menu.
 */
package com.telrenix.dashboard;

import com.telrenix.dashboard.pages.IPageChangedListener;
import com.telrenix.dashboard.pages.UDPageManager;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.ui.UDPage;
import com.telrenix.dashboard.ui.UDPages;
import com.telrenix.dashboard.widgets.UDToggleButton;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

public class BreadCrumbPanel extends JPanel implements IPageChangedListener {
	/**
	 * Size of the fixed button pool; read when BreadCrumbs is built and by its add limit.
	 */
	public static int MAX_PATHS = 20;
	
	BreadCrumbs breadCrumbs = null;
	
	private static Dimension buttonSize = new Dimension(25, 25);

	/**
	 * page stays null until reset assigns one, so identity checks against a real page never match
	 * an unused button.
	 */
	private class BreadCrumbButton extends UDToggleButton implements ActionListener, MouseListener {
		
		private UDPage page;
		
		public BreadCrumbButton() {
			super(" ", " ", "page");
			putTextOnRight();
			
			addActionListener(this);
			addMouseListener(this);
			setPreferredSize(buttonSize);

			setSelectedIcon(DbImages.pageSelected);
		}
		
		public void reset(UDPage p) {
			page = p;
			// Falls back to the "page" icon set when the page defines none.
			setIcons(page.getIcons()==null? "page": page.getIcons());
			setText(page.getTitle());
			setToolTipText(page.getTitle());
			setVisible(true);
			
			
			
		}

		/**
		 * @param e
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			// Acts only when the click leaves this button selected; the ButtonGroup unselects the
			// previously selected one.
			if (isSelected()) {
				DbUI.setHourGlass(this, true);

				// Page selection runs off the calling thread so the click handler returns at once;
				// the hourglass set on this button is cleared on the same source when selection
				// finishes.
				new Thread() {
					public void run() {
						UDPageManager.selectPage(page);
						DbUI.setHourGlass((BreadCrumbButton)e.getSource(), false);
					} 
				}.start();
			}
			
			
		}

		/**
		 * @param e
		 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
		 */
		@Override
		public void mouseClicked(MouseEvent e) {
			// The popup trigger is checked here and on release because platforms report it at
			// different points of the click.
			if (e.isPopupTrigger()) {
				UDPageManager.showConfigMenu(page, this);
			}
		}

		/**
		 * @param e
		 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
		 */
		@Override
		public void mouseEntered(MouseEvent e) {
			
		}

		/**
		 * @param e
		 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
		 */
		@Override
		public void mouseExited(MouseEvent e) {
			
		}

		/**
		 * @param e
		 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
		 */
		@Override
		public void mousePressed(MouseEvent e) {
			
		}

		/**
		 * @param e
		 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
		 */
		@Override
		public void mouseReleased(MouseEvent e) {
			if (e.isPopupTrigger()) {
				UDPageManager.showConfigMenu(page, this);
			}
		}

	
	}
	
	
	
	/*
	 * Create a list of fixed number of UDToggleButtons 
	 */
	private class BreadCrumbs extends ArrayList<BreadCrumbButton> {
		/**
		 * One group shared by every button in the pool, giving single selection across the row.
		 */
		ButtonGroup bg = new ButtonGroup();
		
		public BreadCrumbs() {
			// Builds the full pool up front, all hidden, so later page changes only reassign and
			// show buttons.
			for (int i=0; i<MAX_PATHS; i++) {
				BreadCrumbButton b = new BreadCrumbButton();
				b.setVisible(false);
				add(b);
				bg.add(b);
			}
			
		}
		
		@Override
		public boolean add(BreadCrumbButton b) {
			// Refuses any button beyond MAX_PATHS and returns false without adding it to the
			// group.
			if (size()>=MAX_PATHS) {
				return false;
			}
			boolean b1 = super.add(b);
			bg.add(b);
			return b1;
		}
		
		public void refresh() {
			// Hides everything first so buttons left without a page stay hidden; for example, 3
			// pages reset buttons 0 to 2 and leave 3 to 19 hidden, while 25 pages fill only the
			// first 20.
			setVisible(false);

			int i = 0;
			for (Iterator<UDPage> iter = UDPages.getSortedPages().iterator(); iter.hasNext() && i < size(); i++) {
				this.get(i).reset(iter.next());
			}
			
			// Re-enables only the buttons that received a page.
			setEnabled(true);
		}
		
		public void setVisible(boolean b) {
			for (Iterator<BreadCrumbButton> iter = this.iterator(); iter.hasNext();) {
				iter.next().setVisible(b);
			}	
		}
		
		public void setEnabled(boolean b) {
			for (Iterator<BreadCrumbButton> iter = this.iterator(); iter.hasNext();) {
				BreadCrumbButton btn = iter.next();
				// Hidden buttons are skipped so their enabled state is left unchanged.
				if (btn.isVisible()) {
					btn.setEnabled(b);
				}
			}	
		}
	
	}
	
	public BreadCrumbPanel() {
		
		
		super();

		setOpaque(false);
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		breadCrumbs = new BreadCrumbs();

		// Each button is followed by a 10 pixel gap in the row.
		for (Iterator<BreadCrumbButton> iter = breadCrumbs.iterator(); iter.hasNext();) {
			super.add(iter.next());
			this.add(Box.createHorizontalStrut(10));
		}		
		// Registers for page selection, addition, removal and rename callbacks.
		UDPageManager.addPageSelectedListener(this);
	}
	
	public void onDeviceOnLine() {
		breadCrumbs.refresh();
		
	}
	
	public void onDeviceOffLine() {
		// Buttons stay visible but cannot be clicked while the device is offline.
		breadCrumbs.setEnabled(false);
	}

	/**
	 * invoked when a page is selected or otherwise deleselected
	 * @param newPage
	 * @see com.telrenix.dashboard.pages.IPageChangedListener#onPageSelected(com.telrenix.dashboard.ui.UDPage)
	 */
	@Override
	public void onPageSelected(UDPage newPage) {
		
		for (Iterator<BreadCrumbButton> iter = breadCrumbs.iterator(); iter.hasNext();) {
			BreadCrumbButton btn = iter.next();
			// Identity comparison: only the button holding this exact page object is selected.
			btn.setSelected(btn.page == newPage);
		}
	}

	/**
	 * @param newPage
	 * @see com.telrenix.dashboard.pages.IPageChangedListener#onPageAdded(com.telrenix.dashboard.ui.UDPage)
	 */
	@Override
	public void onPageAdded(UDPage newPage) {
		// A new page takes the first hidden button, not its sorted position; when all 20 are
		// visible the page gets no button.
		for (int i=0; i< breadCrumbs.size(); i++) {
			BreadCrumbButton cb = breadCrumbs.get(i);
			if (!cb.isVisible()) {
				cb.reset(newPage);
				break;
			}
		}
		
	}

	/**
	 * @param newPage
	 * @see com.telrenix.dashboard.pages.IPageChangedListener#onPageRemoved(com.telrenix.dashboard.ui.UDPage)
	 */
	@Override
	public void onPageRemoved(UDPage newPage) {
		for (Iterator<BreadCrumbButton> iter = breadCrumbs.iterator(); iter.hasNext();) {
			BreadCrumbButton cb = iter.next();
			// Hides the first button holding this page, but the button keeps its page reference
			// until it is reset.
			if (cb.page == newPage) {
				cb.setVisible(false);
				return;
			}
		}
	}
	
	@Override
	public void onPageRenamed(UDPage newPage) {
		for (Iterator<BreadCrumbButton> iter = breadCrumbs.iterator(); iter.hasNext();) {
			BreadCrumbButton cb = iter.next();
			if (cb.page == newPage) {
				// Only the text and tooltip change; the icons are left as set by reset.
				cb.setText(newPage.getTitle());
				cb.setToolTipText(newPage.getTitle());
					
				return;
			}
		}
	}
	
	

}
