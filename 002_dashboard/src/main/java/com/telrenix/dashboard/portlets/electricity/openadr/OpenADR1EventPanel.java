package com.telrenix.dashboard.portlets.electricity.openadr;

import com.telrenix.dashboard.portlets.electricity.ElectricityUtil;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDBorder;
import com.telrenix.dashboard.widgets.UDFixedLayout;
import com.telrenix.dashboard.widgets.UDLabel;
import com.telrenix.device.model.elec.oadr.OpenADRState;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * The single row of the OpenADR portlet for an OpenADR 1.0 server: the current event, its status
 * and operation mode, and the prices. It is tied to no event id, so it stays when the event
 * list changes.
 */
@SuppressWarnings("serial")
public class OpenADR1EventPanel extends JPanel implements IOpenADRPanel {
	public static final String OPEN_ADR_1_ID = "OpenADR1";

	private TitledBorder border = UDBorder.getDefaultTitledBorder(DbNLS.getString("OPEN_ADR_EVENT"));
	private UDFixedLayout fx = new UDFixedLayout(this);
	UDLabel status = value("OPEN_ADR_EVENT_STATUS", 120);
	UDLabel mode = value("OPEN_ADR_MODE", 180);
	UDLabel basePrice;
	UDLabel currentPrice;

	public OpenADR1EventPanel() {
		setOpaque(false);
		setBorder(border);
		fx.nextLine(this);
		basePrice = value("ELECT_BASE_PRICE", 120);
		currentPrice = value("ELECT_CURR_PRICE", 180);
		setPreferredSize(new Dimension(565, fx.getTotalHeight() + 20));
	}

	private UDLabel value(String key, int width) {
		fx.add(new JLabel(DbNLS.getString(key)), 80);
		UDLabel v = new UDLabel();
		v.setForeground(DbUI.VALUE_FOREGROUND);
		fx.add(v, width);
		return v;
	}

	public String getId() {
		return null;
	}

	public void refresh(OpenADRState state) {
		border.setTitle(String.format("%s %s", DbNLS.getString("OPEN_ADR_EVENT"), state.eventId));
		status.setText(state.eventStatus);
		mode.setText(state.mode);
		basePrice.setText(ElectricityUtil.getFormattedPrice(null, state.basePrice, 100.0));
		currentPrice.setText(ElectricityUtil.getFormattedPrice(null, state.currentPrice, 100.0));
		repaint();
	}
}
