package com.telrenix.dashboard.portlets.electricity.openadr;

import com.telrenix.dashboard.portlets.electricity.ElectricityUtil;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.widgets.UDBorder;
import com.telrenix.dashboard.widgets.UDFixedLayout;
import com.telrenix.dashboard.widgets.UDLabel;
import com.telrenix.device.model.elec.oadr.OpenADRState;

import java.awt.Dimension;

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
	/**
	 * Field initializers run before the constructor body, so status and mode take the first line.
	 * The prices are added after nextLine and go on the second.
	 */
	UDLabel status = OpenADREventPanel.value(fx, "OPEN_ADR_EVENT_STATUS", 120);
	UDLabel mode = OpenADREventPanel.value(fx, "OPEN_ADR_MODE", 180);
	UDLabel basePrice;
	UDLabel currentPrice;

	public OpenADR1EventPanel() {
		setOpaque(false);
		setBorder(border);
		fx.nextLine(this);
		basePrice = OpenADREventPanel.value(fx, "ELECT_BASE_PRICE", 120);
		currentPrice = OpenADREventPanel.value(fx, "ELECT_CURR_PRICE", 180);
		setPreferredSize(new Dimension(565, fx.getTotalHeight() + 20));
	}

	public String getId() {
		return null;
	}

	public void refresh(OpenADRState state) {
		// A null eventId shows as the text "null" in the title.
		border.setTitle(String.format("%s %s", DbNLS.getString("OPEN_ADR_EVENT"), state.eventId));
		status.setText(state.eventStatus);
		mode.setText(state.mode);
		basePrice.setText(ElectricityUtil.getFormattedPrice(null, state.basePrice, 100.0));
		currentPrice.setText(ElectricityUtil.getFormattedPrice(null, state.currentPrice, 100.0));
		repaint();
	}
}
