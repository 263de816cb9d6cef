package com.telrenix.dashboard.portlets.electricity.openadr.reports;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.widgets.grid.EditableOverviewGrid;
import com.telrenix.dashboard.widgets.grid.OverviewGridModel;
import com.telrenix.device.model.elec.oadr.OADRReport;
import com.telrenix.device.model.elec.oadr.OADRReportsStatus;

import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.ListSelectionModel;

/**
 * The reports the controller has with the OpenADR server, one a row: id, type, status and when
 * it was made. A click goes to the listener (the reports dialog), which shows the report's
 * details.
 */
@SuppressWarnings("serial")
public class OADRReportsGrid extends EditableOverviewGrid {

	/**
	 * Index i of this list is the report behind model row i; only refresh and setReport change
	 * either, and they change both together.
	 */
	private ArrayList<OADRReport> reports = new ArrayList<OADRReport>();
	private OverviewGridModel model;

	public OADRReportsGrid(MouseListener listener) {
		super(new OverviewGridModel(new String[] { DbNLS.getString("OPEN_ADR_REPORT_ID"), DbNLS.getString("OPEN_ADR_REPORT_TYPE"),
				DbNLS.getString("STATUS"), DbNLS.getString("OPEN_ADR_REPORT_CREATED") }), listener);
		getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		model = (OverviewGridModel) getModel();
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		return false;
	}

	/**
	 * Holds the same monitor as setReport, so a single row update cannot interleave with a full
	 * rebuild.
	 */
	public synchronized void refresh(OADRReportsStatus status) {
		isRefreshing = true;
		reports.clear();
		model.removeAll();
		for (OADRReport r : status.getReports()) {
			// Passing reports.size() makes setReport append, so rows follow the order of
			// status.getReports().
			setReport(reports.size(), r);
		}
		isRefreshing = false;
	}

	/** @return the report of the row */
	public OADRReport getReport(int row) {
		// A row outside 0..size-1 throws IndexOutOfBoundsException.
		return reports.get(row);
	}

	/** @return the selected report, or null */
	public OADRReport getReport() {
		int row = getSelectedRow();
		// A selection with no matching report, such as one left from before a rebuild, gives null
		// instead of throwing.
		return row < 0 || row >= reports.size() ? null : reports.get(row);
	}

	/** Shows the report in the row; the row after the last adds it. */
	public synchronized void setReport(int row, OADRReport r) {
		// The row must be at most reports.size(); a larger row throws IndexOutOfBoundsException
		// from reports.set.
		if (row == reports.size()) {
			reports.add(r);
		} else {
			reports.set(row, r);
		}
		model.setValueAt(r.id, row, 0);
		model.setValueAt(r.type, row, 1);
		model.setValueAt(r.status, row, 2);
		model.setValueAt(r.created, row, 3);
	}

	public void subRefresh() {
	}
}
