/*
 * Wraps a single-selection UDList in a popup and passes the list calls straight through to it. The
 * popup registers itself as the list's selection listener, so a subclass's valueChanged sees each
 * change. A double click on a selected entry runs doOk.
 */
package com.telrenix.dashboard.widgets;

import com.telrenix.dashboard.resources.images.DbImages;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A popup to choose one entry of a list. A double click on an entry confirms it like OK.
 * Subclasses follow the selection by overriding valueChanged.
 */
@SuppressWarnings("serial")
public class ListPopup extends UDPopup implements ListSelectionListener {

	protected UDList listing;

	public ListPopup(Frame parent, String title, boolean modal) {
		super(parent, DbImages.dialogBackground, modal, true);
		setTitle(title);
		listing = new UDList();
		listing.addListSelectionListener(this);
		listing.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// The null check keeps a double click with nothing selected, such as on an empty
				// list, from confirming.
				if (e.getClickCount() == 2 && listing.getSelectedValue() != null)
					doOk();
			}
		});
		getBody().setLayout(new BorderLayout());
		add(listing);
	}

	public void clear() {
		listing.clear();
	}

	public void insert(Object o) {
		listing.insert(o);
	}

	public Object getSelectedValue() {
		return listing.getSelectedValue();
	}

	public void selectIndex(int i) {
		listing.selectIndex(i);
	}

	/**
	 * Empty here; the constructor already registers the popup as the list's listener, so
	 * overriding this is enough to follow the selection.
	 */
	public void valueChanged(ListSelectionEvent e) {
	}

	/**
	 * A single-selection list that entries are added to at the end.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static class UDList extends JList {
		private DefaultListModel model = new DefaultListModel();

		public UDList() {
			setModel(model);
			setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			setOpaque(false);
		}

		public void clear() {
			model.clear();
		}

		public void insert(Object o) {
			model.addElement(o);
		}

		// Indexes out of range, including -1 and any index on an empty list, are ignored; a valid
		// one is selected and also scrolled into view.
		public void selectIndex(int i) {
			if (i >= 0 && i < model.size()) {
				setSelectedIndex(i);
				ensureIndexIsVisible(i);
			}
		}
	}
}
