/*
 * Shows CA certificates in a read-only, single-selection table with columns for common name,
 * issuer name and a localized yes/no root flag. refresh empties the model, walks the common names
 * of a TLSCertificates set and writes one row per certificate in enumeration order. It then
 * selects the first row if any rows were written. getSelectedCN reads the common name back from
 * the selected row, so callers use it after refresh to find which certificate the user picked.
 */
package com.telrenix.dashboard.config;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.DbNLSLists;
import com.telrenix.dashboard.widgets.grid.EditableOverviewGrid;
import com.telrenix.dashboard.widgets.grid.OverviewGridModel;
import com.telrenix.device.model.TLSCertificate;
import com.telrenix.device.model.TLSCertificates;

import java.awt.event.MouseListener;
import java.util.Enumeration;

import javax.swing.ListSelectionModel;

/**
 * Widget that lists all trusted CA certificates as read from a 
 * configuration file.
 * 
 *
 */
public class CACerts extends EditableOverviewGrid {
	private static final long serialVersionUID = 2892458440860159898L;

	private MyGridModel model = null;
	
	/** creates the widget */
	public CACerts(MouseListener ml) {
		super (new MyGridModel(), ml);
		// Only one row can be selected, so getSelectedCN names at most one certificate.
		getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getColumnModel().getColumn(MyGridModel.IS_ROOT_COLUMN).setMaxWidth(75);
		// The cast holds because the constructor hands a MyGridModel to the superclass.
		model = (MyGridModel)super.getModel();
	}

	/**
	 * Does nothing; the list is filled through {@link #refresh(TLSCertificates)}.
	 */
	@Override
	public void subRefresh() {		
	}

	static class MyGridModel extends OverviewGridModel {
		
		private static final long serialVersionUID = 5454163861815417124L;
		
		public static final int COMMON_NAME_COLUMN = 0;
		public static final int ISSUER_NAME_COLUMN = 1;
		public static final int IS_ROOT_COLUMN = 2;

		
		public MyGridModel()
		{
			super(DbNLSLists.CA_CERTS_COLUMNS);
		}
		
		/**
		 * Every cell reports false, so users cannot edit the listed certificates in place.
		 */
		public boolean isCellEditable(@SuppressWarnings("unused") int row, @SuppressWarnings("unused") int col)
		{
			return false;
		}
	}

	/**
	 * Refreshes the list with given CA certificates.
	 * @param cert certificates
	 */
	
	public void refresh (TLSCertificates cert) {
		clear ();

		if (cert == null)
			return;
		
		isRefreshing=true;
		
		int row = 0;
		for (Enumeration<String> e = cert.getCommonNames(); e.hasMoreElements();) {
			String next = e.nextElement ();
			TLSCertificate c = cert.getCertificate(next);
			if (c == null)
				return;
			super.setValueAt(c.getCommonName(), row, MyGridModel.COMMON_NAME_COLUMN);
			super.setValueAt(c.getIssuerName(), row, MyGridModel.ISSUER_NAME_COLUMN);
			super.setValueAt(c.isRoot()?DbNLS.getString("YES"):DbNLS.getString("NO"), row, MyGridModel.IS_ROOT_COLUMN);
			
			row++;
		}
		isRefreshing=false;
		
		// Selecting row 0 lets getSelectedCN return the first certificate's name before the user
		// clicks anything.
		if (this.getRowCount() > 0)
			this.changeSelection(0, 0, false, false);
	}

	/**
	 * Clears all information in this list.
	 */
	public void clear () {
		model.removeAll();
	}
	
	public String getSelectedCN () {
		if (this.getRowCount() == 0)
			return null;
		
		// getSelectedRow returns -1 when no row is selected.
		if (this.getSelectedRow() < 0)
			return null;
		
		return (String)this.getValueAt(this.getSelectedRow(), MyGridModel.COMMON_NAME_COLUMN);		
	}


}
