/*
 * Shows one electricity price event as a set of value labels. A price event arrives through
 * onPriceStart, onPriceScheduled or onPriceStop and is kept in eMeterPrice. Its fields are
 * formatted into the labels with SEPUtil and ElectricityUtil, while a stop only refreshes the
 * status. getPrice and isRunning read the last event kept, so one of the event calls must come
 * first.
 */
package com.telrenix.dashboard.portlets.electricity.emeter;

import com.telrenix.dashboard.portlets.electricity.ElectricityUtil;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDLabel;
import com.telrenix.device.model.elec.EMeterPrice;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class PriceUI extends JPanel {


	protected UDLabel status = null;
	protected UDLabel name = null;
	protected UDLabel startTime;
	protected UDLabel duration;
	protected UDLabel price;
	protected UDLabel generationPrice;
	protected UDLabel tier;
	protected EMeterPrice eMeterPrice = null;

	/**
	 * Creates each label with the value colour; the price event methods fill in the text.
	 */
	public PriceUI() {
		status = new UDLabel();
		status.setForeground(DbUI.VALUE_FOREGROUND);

		this.name = new UDLabel();
		this.name.setForeground(DbUI.VALUE_FOREGROUND);

		this.startTime = new UDLabel();
		this.startTime.setForeground(DbUI.VALUE_FOREGROUND);

		this.duration = new UDLabel();
		this.duration.setForeground(DbUI.VALUE_FOREGROUND);

		this.name = new UDLabel();
		this.name.setForeground(DbUI.VALUE_FOREGROUND);

		this.tier = new UDLabel();
		this.tier.setForeground(DbUI.VALUE_FOREGROUND);

		this.price = new UDLabel();
		this.price.setForeground(DbUI.VALUE_FOREGROUND);

		this.generationPrice = new UDLabel();
		this.generationPrice.setForeground(DbUI.VALUE_FOREGROUND);
	}

	protected void setStatus () {
		// SEPUtil.getEventState turns the state string into localized text, so the event state
		// must not be null.
		this.status.setText(String.format("%s",SEPUtil.getEventState(this.eMeterPrice.getEventState())));
	}

	protected void setDuration () {		
		// SEPUtil.setDuration keeps the previous label text when it gets no duration text back.
		SEPUtil.setDuration(this.eMeterPrice, this.duration);
	}

	public void init () {

	}

	public void onPriceStart (EMeterPrice priceEvent) {
		this.eMeterPrice = priceEvent;
		setStatus();
		this.startTime.setText(SEPUtil.getTimeString(this.eMeterPrice.startTime) );
		setDuration();
		this.name.setText(this.eMeterPrice.label);

		// The raw price is divided by its precision before formatting; the generation price below
		// is scaled the same way.
		String str = ElectricityUtil.getFormattedPrice (null,
				this.eMeterPrice.price.getPrice()/this.eMeterPrice.price.getPrecision(), 
				1.0);
		this.price.setText(str);

		// a generation price at or above Integer.MAX_VALUE means none is set
		if (this.eMeterPrice.generationPrice.getPrice() >= Integer.MAX_VALUE) {
			this.generationPrice.setText("--");
		}
		else {
			str = ElectricityUtil.getFormattedPrice (null,
					this.eMeterPrice.generationPrice.getPrice()/this.eMeterPrice.generationPrice.getPrecision(), 
					1.0);
			this.generationPrice.setText(str);
		}
		this.tier.setText(this.eMeterPrice.tier.toUIString());	
	}

	public void onPriceScheduled (EMeterPrice priceEvent) {
		// A scheduled price fills every label the same way as a started one.
		onPriceStart (priceEvent);
	}

	public void onPriceStop (EMeterPrice priceEvent) {
		// Only the status changes on stop; the other labels keep the values of the last start or
		// schedule.
		this.eMeterPrice = priceEvent;		
		setStatus();
	}

	public EMeterPrice getPrice() {
		return this.eMeterPrice;
	}

	public boolean isRunning () {
		// Throws NullPointerException if no price event has been received yet, since eMeterPrice
		// starts as null.
		return this.eMeterPrice.isRunning();
	}
}
