/*
 * Read-only, single-selection grid of Zigbee PANs, one row per PAN showing its extended PAN id and
 * channel. Each refresh replaces every row from a hashtable and selects the first row if there is
 * one.
 */
package com.telrenix.dashboard.zigbee;

import com.telrenix.dashboard.resources.DbNLSLists;
import com.telrenix.dashboard.widgets.grid.EditableOverviewGrid;
import com.telrenix.dashboard.widgets.grid.OverviewGridModel;
import com.telrenix.device.model.zigbee.ZigbeePAN;

import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.ListSelectionModel;

/**
 * Grid of available Zigbee PANs.
 */
public class ZigbeePANs extends EditableOverviewGrid{
	
	private static final long serialVersionUID = 2892458440860159898L;
	


	private MyGridModel model = null;
	
	public ZigbeePANs(MouseListener listener) {
		super(new MyGridModel(), listener);
		
		this.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		
		// Keeps a typed handle on the model created in the super call, for removeAll in clear.
		model = (MyGridModel) super.getModel();
	}
	/**
	 * Always empties the grid first, so a null table leaves it empty. Rows follow the hashtable's
	 * enumeration order, and isRefreshing is raised while rows are written and lowered afterwards.
	 */
	public void refresh(Hashtable<String, ZigbeePAN> pans) {		
		clear();		
		if(pans==null) return;
		ZigbeePAN pn;		
		int row=0;
		isRefreshing = true;
		for(Enumeration<ZigbeePAN> panEnum = pans.elements(); panEnum.hasMoreElements();) {	
			pn = panEnum.nextElement();
			super.setValueAt(pn.getExtPanId(), row, MyGridModel.PAN_ID_COLUMN);
			// The row index advances only after the channel is written, so both columns of one PAN
			// share a row.
			super.setValueAt(pn.getChannel(), row++, MyGridModel.CHANNEL_COLUMN);
		}
		isRefreshing = false;
		
		if(getRowCount()>0) this.changeSelection(0, 0, false, false);
	}
	
	public void clear() {
		model.removeAll();
	}
	
	/**
	 * Returns null for an empty grid or when no row is selected; otherwise returns the id column
	 * of the selected row.
	 */
	public String getSelectedPAN() {
		if(this.getRowCount()==0) return null;
		
		int selectedRow = this.getSelectedRow() ;
		if(selectedRow < 0) return null;
		return (String)this.getValueAt(selectedRow, MyGridModel.PAN_ID_COLUMN);
	}
	
	@Override
	public void subRefresh() {
	
	}
	
	static class MyGridModel extends  OverviewGridModel{
		public static final int PAN_ID_COLUMN=0;
		public static final int CHANNEL_COLUMN = 1;
		private static final long serialVersionUID = 5454163861815417124L;
		
		public MyGridModel() {
			super(DbNLSLists.ZIBGEE_PANS_COLUMNS);	
			
		}
		
		/**
		 * Every cell is read-only even though the grid extends an editable base.
		 */
		@Override
		public boolean isCellEditable(int row, int col)
	    {
	        return false;
	    }
		
		
	}
}
