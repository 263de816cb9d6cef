/*
 * Lets the user view, add and remove the controller's OpenADR opt schedules through its REST
 * interface. refresh reads /rest/oadr to fill the event choice, then reads /rest/oadr/opt to
 * rebuild the grid. It fills the opts list and the grid rows in the same order, so a grid row
 * index is also an index into opts. addOpt and removeOpt each send one request, built from the
 * form or from the selected row, then call refresh so the grid shows what the controller now
 * holds. Each request goes to the device returned by device(), and nothing is sent while that is
 * null.
 */
package com.telrenix.dashboard.portlets.electricity.openadr.opt;

import com.nanoxml.XMLElement;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDBorder;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDFixedLayout;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.dashboard.widgets.UDPopupListener;
import com.telrenix.dashboard.widgets.UDScrollPane;
import com.telrenix.dashboard.widgets.UDSpinner;
import com.telrenix.dashboard.widgets.grid.EditableOverviewGrid;
import com.telrenix.dashboard.widgets.grid.OverviewGridModel;
import com.telrenix.device.model.elec.oadr.EiEvent;
import com.telrenix.device.model.elec.oadr.EiEvents;
import com.telrenix.device.model.elec.oadr.OADROpt;
import com.telrenix.rest.UDRestResponse;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;

/**
 * The opt schedules: when the controller opts in to or out of OpenADR events, for one event or
 * for every event in a period. The controller lists them at /rest/oadr/opt, adds one with
 * /rest/oadr/opt/add?type=&amp;eventId=&amp;reason=&amp;startTime=&amp;duration= and removes one with
 * /rest/oadr/opt/remove?id=.
 */
@SuppressWarnings("serial")
public class OADROptDialog extends UDPopup implements UDPopupListener {

	/** the reasons OpenADR 2.0 gives for an opt */
	static final String[] REASONS = { "participating", "notParticipating", "economic", "emergency", "mustRun",
			"outageRunStatus", "overrideStatus", "x-schedule" };

	private OptGrid grid = new OptGrid();
	/**
	 * Opts as parsed by the last refresh, in grid row order; removeOpt reads the id of the
	 * selected row from here.
	 */
	private ArrayList<OADROpt> opts = new ArrayList<OADROpt>();
	/** the event ids; the first entry, empty, stands for every event in the period */
	private JComboBox event = new JComboBox(new String[] { "" });
	/**
	 * addOpt sends index 0 as optIn and index 1 as optOut, so the order of these two entries
	 * matters.
	 */
	private JComboBox type = new JComboBox(new String[] { DbNLS.getString("OPEN_ADR_OPT_IN"), DbNLS.getString("OPEN_ADR_OPT_OUT") });
	private JComboBox reason = new JComboBox(REASONS);
	private JSpinner start = new JSpinner(new SpinnerDateModel());
	/**
	 * Starts at 60, steps by 1 and stays within 1 to 65536; addOpt sends the value as the duration
	 * parameter.
	 */
	private UDSpinner duration = new UDSpinner(new SpinnerNumberModel(60, 1, 65536, 1));
	private UDButton add = new UDButton(DbNLS.getString("OPEN_ADR_ADD_OPT"), DbNLS.getString("OPEN_ADR_ADD_OPT_TT"), "add");
	private UDButton remove = new UDButton(DbNLS.getString("OPEN_ADR_REMOVE_OPT"), DbNLS.getString("OPEN_ADR_REMOVE_OPT_TT"), "remove");

	public OADROptDialog(Frame parent) {
		super(parent, DbImages.getIcon("dialogBackground"), false);
		setTitle(DbNLS.getString("OPEN_ADR_OPT_SCHEDULES"));
		setIcon(DbImages.getDialogIcon("opt"));
		addPopupListener(this);
		getBody().setLayout(new BorderLayout());

		JPanel form = new JPanel();
		form.setOpaque(false);
		UDFixedLayout fx = new UDFixedLayout(form);
		fx.add(new JLabel(DbNLS.getString("OPEN_ADR_EVENT")), 100);
		fx.add(event, 150);
		fx.add(type, 100);
		fx.add(reason, 150);
		fx.nextLine(form);
		fx.add(new JLabel(DbNLS.getString("OPEN_ADR_EVENT_START")), 100);
		fx.add(start, 150);
		fx.add(new JLabel(DbNLS.getString("OPEN_ADR_EVENT_DURATION")), 100);
		fx.add(duration, 65);
		fx.nextLine(form);
		fx.add(add, 120);
		fx.add(remove, 120);
		form.setBorder(UDBorder.getDefaultTitledBorder(DbNLS.getString("OPEN_ADR_OPT_TT")));
		getBody().add(form, BorderLayout.NORTH);

		UDScrollPane pane = new UDScrollPane(grid);
		pane.addVerticalScrollBar();
		getBody().add(pane, BorderLayout.CENTER);
		getBody().setPreferredSize(new Dimension(600, 350));

		add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addOpt();
			}
		});
		remove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeOpt();
			}
		});
		pack();
	}

	/** Reads the events (for the event choice) and the opt schedules. */
	public void refresh() {
		UDProxyDevice device = device();
		if (device == null)
			return;
		// The event choice is refilled only when this request succeeds; otherwise it keeps its old
		// entries, and the opt request below still runs.
		UDRestResponse rsp = device.submitRESTRequest("/rest/oadr");
		if (rsp != null && rsp.isSucceeded()) {
			// The selection is taken before the items are cleared and set again afterwards. If
			// that event id is no longer listed, the non-editable combo ignores it and the empty
			// entry, added first, stays selected.
			Object selected = event.getSelectedItem();
			event.removeAllItems();
			event.addItem("");
			for (EiEvent evt : new EiEvents(parse(rsp.getBody())))
				event.addItem(evt.getId());
			event.setSelectedItem(selected);
		}
		rsp = device.submitRESTRequest("/rest/oadr/opt");
		if (rsp == null || !rsp.isSucceeded())
			return;
		// The list and the grid are cleared only after a successful reply, so a failed request
		// leaves the previous rows and their ids in place.
		opts.clear();
		grid.model.removeAll();
		for (XMLElement x : parse(rsp.getBody()).getChildren()) {
			OADROpt opt = new OADROpt(x);
			// The row is read before the add, so entry 0 fills row 0, entry 1 fills row 1, and so
			// on.
			int row = opts.size();
			opts.add(opt);
			grid.setValueAt(opt.isOptIn() ? DbNLS.getString("OPEN_ADR_OPT_IN") : DbNLS.getString("OPEN_ADR_OPT_OUT"), row, 0);
			grid.setValueAt(opt.eventId, row, 1);
			grid.setValueAt(opt.reason, row, 2);
			// A start time of 0 is shown blank; any other value is taken as seconds and multiplied
			// by 1000 for Date, e.g. 90 becomes 90000 ms, shown in the short local date and time
			// format.
			grid.setValueAt(opt.startTime == 0 ? "" : DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
					.format(new Date(opt.startTime * 1000)), row, 3);
			grid.setValueAt(opt.duration, row, 4);
		}
	}

	/**
	 * Wraps a response body in a NanoXML element; refresh reads its children as events or as opts.
	 */
	private static XMLElement parse(String body) {
		XMLElement x = new XMLElement();
		x.parseString(body);
		return x;
	}

	/** Sends the schedule of the form, then lists the schedules again. */
	void addOpt() {
		UDProxyDevice device = device();
		if (device == null)
			return;
		try {
			// The event id is URL encoded, and the empty entry gives an empty eventId. The start
			// is the spinner's Date in whole seconds, e.g. 1500 ms gives 1.
			String cmd = String.format("/rest/oadr/opt/add?type=%s&eventId=%s&reason=%s&startTime=%d&duration=%d",
					type.getSelectedIndex() == 0 ? "optIn" : "optOut",
					URLEncoder.encode((String) event.getSelectedItem(), "UTF-8"), reason.getSelectedItem(),
					((Date) start.getValue()).getTime() / 1000, duration.getValue());
			// The wait cursor is set only once the command is built, and the finally block clears
			// it whether the request or the refresh fails.
			DbUI.setHourGlass(this, true);
			// The reply is not checked; the refresh that follows shows whether the schedule was
			// added.
			device.submitRESTRequest(cmd);
			refresh();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DbUI.setHourGlass(this, false);
		}
	}

	/** Removes the selected schedule. */
	void removeOpt() {
		UDProxyDevice device = device();
		// Row indexes match opts because refresh fills both together; -1 means nothing is
		// selected, and then nothing is sent.
		int row = grid.getSelectedRow();
		if (device == null || row < 0)
			return;
		DbUI.setHourGlass(this, true);
		device.submitRESTRequest("/rest/oadr/opt/remove?id=" + opts.get(row).id);
		refresh();
		DbUI.setHourGlass(this, false);
	}

	/**
	 * Popup listener callbacks; each button already sends its change, so there is nothing left to
	 * apply or undo.
	 */
	public void ok() {
	}

	public void cancel() {
	}

	/** The opt schedules, one a row: opt in or out, event, reason, start and duration. */
	static class OptGrid extends EditableOverviewGrid {
		/**
		 * The grid's own model, cast once so refresh can clear it with removeAll.
		 */
		OverviewGridModel model;

		OptGrid() {
			super(new OverviewGridModel(new String[] { DbNLS.getString("OPEN_ADR_EVENT_OPT"), DbNLS.getString("OPEN_ADR_EVENT"),
					DbNLS.getString("OPEN_ADR_OPT_REASON"), DbNLS.getString("OPEN_ADR_EVENT_START"),
					DbNLS.getString("OPEN_ADR_EVENT_DURATION") }), null);
			model = (OverviewGridModel) getModel();
		}

		/**
		 * Always false, so the rows change only when refresh fills them from the controller's
		 * reply.
		 */
		@Override
		public boolean isCellEditable(int row, int col) {
			return false;
		}

		public void subRefresh() {
		}
	}

	/** The controller, or null when it can't be talked to. */
	private static UDProxyDevice device() {
		// The first device the control point knows; one that can't be talked to is treated like
		// none.
		UDProxyDevice device = UDControlPoint.firstDevice;
		return device != null && device.isCommunicatable() ? device : null;
	}
}
