/*
 * Shows the summary channel of the electricity monitor in three rows: Zigbee network status, then
 * total utilization and average cost in the larger total font, then current price, voltage and
 * current. It tracks a single CPP price event. onPriceStart remembers the event and, if it is
 * active, flashes the price label through a VisualNotification thread. onPriceStop undoes this
 * only for the same nonzero event id, by interrupting that thread and restoring the base price.
 * Fields such as totalUtil, avgCost, basePrice and currentPrice belong to AbstractChannel.
 */
package com.telrenix.dashboard.portlets.electricity.emonitor;

import com.telrenix.dashboard.portlets.electricity.VisualNotification;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDLabel;
import com.telrenix.device.model.elec.EMeterPrice;
import com.telrenix.device.model.zigbee.ZigbeeNetwork;

import java.awt.Dimension;

import javax.swing.JLabel;

@SuppressWarnings("serial")
public class Summary extends AbstractChannel  {

	private EMeterPrice price;
	private JLabel zigbeeStatus;

	public Summary() {
		super(1, DbNLS.getString("ELECT_SUMMARY_TITLE"), true);
	}
	
	public void makeGUI() {
		// A fixed preferred size of 565 by 100 holds the three rows laid out below.
		setPreferredSize(new Dimension(565, 100));

		fx.setHeight(25);
		JLabel label =new JLabel(DbNLS.getString("ZB_NETWORK_STATUS"));
		fx.add(label, 100);
		zigbeeStatus= new JLabel();
		fx.add(zigbeeStatus, 250);
		zigbeeStatus.setForeground(DbUI.VALUE_FOREGROUND);
		// Stays hidden until onZigbeeStatusChanged first runs, which makes it visible even when
		// the network passed in is null.
		zigbeeStatus.setVisible(false);
		
		fx.nextLine(this);
		label =new JLabel(DbNLS.getString("ELECT_TOTAL_UTIL"));
		fx.add(label, 50);
		// totalUtil and avgCost are not created here; they are inherited and only styled and
		// placed.
		totalUtil.setForeground(DbUI.VALUE_FOREGROUND);
		totalUtil.setFont(DbUI.UD_FONT_ELECT_TOTAL);	
		fx.add(totalUtil, 150);

		label =new JLabel(DbNLS.getString("ELECT_AVG_COST"));
		fx.add(label, 50);
		avgCost.setForeground(DbUI.VALUE_FOREGROUND);
		avgCost.setFont(DbUI.UD_FONT_ELECT_TOTAL);
		fx.add(avgCost, 165);
		fx.setHeight(25);
		
		fx.nextLine(this);

		// The third row uses height 15, shorter than the 25 used by the two rows above.
		fx.setHeight(15);
		currPrice = new UDLabel();
		label =new JLabel(DbNLS.getString("ELECT_CURR_PRICE"));
		fx.add(label, 85);
		currPrice = new UDLabel();
		currPrice.setForeground(DbUI.VALUE_FOREGROUND);
		fx.add(currPrice, 80);

		label =new JLabel(DbNLS.getString("ELECT_VOLTAGE"));
		fx.add(label, 50);
		totalVoltage = new UDLabel();
		totalVoltage.setForeground(DbUI.VALUE_FOREGROUND);
		fx.add(totalVoltage, 65);

		label =new JLabel(DbNLS.getString("ELECT_CURRENT"));
		fx.add(label, 50);
		totalCurrent = new UDLabel();
		totalCurrent.setForeground(DbUI.VALUE_FOREGROUND);
		fx.add(totalCurrent, 55);
	}

	public void onPriceStart(EMeterPrice _price) {
		// Only CPP prices are tracked; any other price start leaves the stored price and the label
		// unchanged.
		if(!_price.isCPP()) return;
	
		//active price started
		this.price = _price;
		// An inactive CPP price is still stored, so a later stop with its id matches, but nothing
		// changes on screen.
		if(price.isActive()) {
			currentPrice = price.price.getPrice();
			priceChangeThread = new VisualNotification(currPrice);
			priceChangeThread.start();
			onPriceChange(basePrice, currentPrice);
		}
	}
	
	public void onPriceScheduled(EMeterPrice price) {
	}

	public void onPriceStop(EMeterPrice price) {

		// Stops with id 0, stops arriving before any CPP start, and stops for a different event id
		// are all ignored.
		if(price.id == 0)
			return;
		
		if(this.price == null) {
			return;
		} else if(price.id != this.price.id) {
			return;
		}

		// The stopping event replaces the stored one with the same id, so a repeated stop passes
		// the checks again and only repaints the base price.
		this.price = price;
		if(priceChangeThread != null) {
			priceChangeThread.interrupt();
			priceChangeThread = null;
		}

		// Restores the normal value colour, then reports the base price as both the old and the
		// new price.
		currPrice.setForeground(DbUI.VALUE_FOREGROUND);
		onPriceChange(basePrice, basePrice);
	}
	
	
	void onZigbeeStatusChanged(ZigbeeNetwork nwk) { 
		zigbeeStatus.setVisible(true);
		if(nwk == null) return;
		
		StringBuffer buf = new StringBuffer(DbNLS.getString(nwk.status));
		// Only the Established status gets details appended; for example, channel 15 and power 8
		// give the localized status followed by " | <extPanId> | 15 | 8db".
		if(nwk.status.equalsIgnoreCase("Established")) {
			buf.append(String.format(" | %s | %s | %sdb", nwk.extPanId, nwk.channel, nwk.power));
		}
		
		zigbeeStatus.setText(buf.toString());
	}

	public void init() {
	}
}
