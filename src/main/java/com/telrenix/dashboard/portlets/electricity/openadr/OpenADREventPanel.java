package com.telrenix.dashboard.portlets.electricity.openadr;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDBorder;
import com.telrenix.dashboard.widgets.UDFixedLayout;
import com.telrenix.dashboard.widgets.UDLabel;
import com.telrenix.device.model.elec.oadr.EiEvent;

import java.awt.Dimension;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * A row of the OpenADR portlet showing one OpenADR 2.0 event: its status, start, duration,
 * signal, the controller's participation (opt) and market context. The title is the event id.
 */
@SuppressWarnings("serial")
public class OpenADREventPanel extends JPanel implements IOpenADRPanel {

	private String id = null;
	private TitledBorder border = UDBorder.getDefaultTitledBorder("");
	/**
	 * fx must stay declared above the labels, because the initializers below use it and run in
	 * declaration order.
	 */
	UDFixedLayout fx = new UDFixedLayout(this);
	/**
	 * These three take the first line, since field initializers run before the constructor calls
	 * nextLine.
	 */
	UDLabel status = value(fx, "OPEN_ADR_EVENT_STATUS", 120);
	UDLabel start = value(fx, "OPEN_ADR_EVENT_START", 180);
	UDLabel duration = value(fx, "OPEN_ADR_EVENT_DURATION", 60);
	UDLabel signal;
	UDLabel opt;
	UDLabel market;

	public OpenADREventPanel() {
		setOpaque(false);
		setBorder(border);
		fx.nextLine(this);
		signal = value(fx, "OPEN_ADR_EVENT_SIGNAL", 120);
		opt = value(fx, "OPEN_ADR_EVENT_OPT", 180);
		fx.nextLine(this);
		market = value(fx, "OPEN_ADR_MARKET_CONTEXT", 400);
		setPreferredSize(new Dimension(565, fx.getTotalHeight() + 20));
	}

	/** Adds a label and its value field on the layout's current line. */
	static UDLabel value(UDFixedLayout fx, String key, int width) {
		// Every label column is 80 wide; width applies only to the value field.
		fx.add(new JLabel(DbNLS.getString(key)), 80);
		UDLabel v = new UDLabel();
		v.setForeground(DbUI.VALUE_FOREGROUND);
		fx.add(v, width);
		return v;
	}

	public String getId() {
		return id;
	}

	public void refresh(EiEvent evt) {
		// Kept so getId can tell which event this row shows. Until the first refresh it is null,
		// like the OpenADR 1.0 row.
		id = evt.getId();
		border.setTitle(String.format("%s %s", DbNLS.getString("OPEN_ADR_EVENT"), id));
		status.setText(evt.status);
		// startTime is in seconds since the epoch
		start.setText(evt.startTime == 0 ? "" :
			DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(evt.startTime * 1000)));
		duration.setText(Integer.toString(evt.duration));
		signal.setText(evt.signal + " " + evt.value);
		opt.setText(DbNLS.getString(evt.isOptedIn() ? "OPEN_ADR_OPT_IN" : "OPEN_ADR_OPT_OUT"));
		market.setText(evt.marketContext);
		repaint();
	}
}
