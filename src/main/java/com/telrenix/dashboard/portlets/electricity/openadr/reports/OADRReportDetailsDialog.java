/*
 * Shows one OpenADR report in a popup: a summary line with its id, type, status and specifier, and
 * a read-only table of its properties sorted by name. refresh stores the report, so getReport can
 * tell the caller which report is on screen, and then rebuilds the table.
 */
package com.telrenix.dashboard.portlets.electricity.openadr.reports;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.dashboard.widgets.UDScrollPane;
import com.telrenix.dashboard.widgets.grid.OverviewGridModel;
import com.telrenix.device.model.elec.oadr.OADRReport;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * One OpenADR report: its id, type, status, specifier and the values it carries (name and
 * value, one a row).
 */
@SuppressWarnings("serial")
public class OADRReportDetailsDialog extends UDPopup {

	/**
	 * The report last passed to refresh, which may be null.
	 */
	private OADRReport report = null;
	private JLabel summary = new JLabel();
	private OverviewGridModel properties = new OverviewGridModel(new String[] { DbNLS.getString("NAME"),
			DbNLS.getString("OPEN_ADR_REPORT_VALUE") });

	public OADRReportDetailsDialog(Frame parent) {
		super(parent, DbImages.getIcon("dialogBackground"), false);
		setTitle(DbNLS.getString("OPEN_ADR_REPORTS"));
		setIcon(DbImages.getDialogIcon("list"));
		getBody().setLayout(new BorderLayout());
		getBody().add(summary, BorderLayout.NORTH);
		JTable table = new JTable(properties);
		// Disabled so the table can't be edited or selected.
		table.setEnabled(false);
		getBody().add(new UDScrollPane(table), BorderLayout.CENTER);
		getBody().setPreferredSize(new Dimension(450, 250));
		pack();
	}

	public OADRReport getReport() {
		return report;
	}

	public void refresh(OADRReport report) {
		this.report = report;
		// A null report is stored, but the summary and the table are left as they were.
		if (report == null)
			return;
		summary.setText(String.format("%s (%s) %s %s", report.id, report.type, report.status, report.specifierId));
		properties.removeAll();
		int row = 0;
		// Copied into a TreeMap so the rows come in key order, e.g. keys b and a give a in row 0
		// and b in row 1; row advances only after both columns are set.
		for (Map.Entry<String, String> p : new TreeMap<String, String>(report.getProperties()).entrySet()) {
			properties.setValueAt(p.getKey(), row, 0);
			properties.setValueAt(p.getValue(), row++, 1);
		}
	}
}
