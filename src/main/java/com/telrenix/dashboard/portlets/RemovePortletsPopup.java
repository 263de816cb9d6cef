/*
 * A UDPopup dialog that shows the given portlets in one list where several can be picked, and
 * gives the picked entries back through getSelectedPortlets.
 */
package com.telrenix.dashboard.portlets;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.dashboard.widgets.UDScrollPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * Lists the portlets that can be removed (by title); OK removes those selected.
 */
@SuppressWarnings("serial")
public class RemovePortletsPopup extends UDPopup {
	protected JList list;

	public RemovePortletsPopup(Frame parent, boolean modal, Object[] portlets) {
		super(parent, DbImages.dialogBackground, modal);
		setTitle(DbNLS.getString("REMOVE_PORTLETS"));
		setIcon(DbImages.getDialogIcon("removeAll"));
		// The array is used as given. Each element must be a UDPortlet, because the renderer below
		// casts it.
		list = new JList(portlets);
		// Lets ctrl and shift clicks pick any set of rows, not only one contiguous run.
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		list.setCellRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList l, Object value, int index, boolean selected, boolean focus) {
				// Hands the title, not the portlet, to the default renderer, so the row text is
				// getTitle() rather than toString().
				return super.getListCellRendererComponent(l, ((UDPortlet) value).getTitle(), index, selected, focus);
			}
		});
		getBody().setLayout(new BorderLayout());
		UDScrollPane sp = new UDScrollPane(list);
		sp.addVerticalScrollBar();
		sp.setPreferredSize(new Dimension(300, 150));
		add(sp, BorderLayout.CENTER);
		pack();
	}

	/** The portlets selected. */
	public Object[] getSelectedPortlets() {
		// Entries come back in ascending list order. The array is empty when nothing is selected.
		return list.getSelectedValuesList().toArray();
	}
}
