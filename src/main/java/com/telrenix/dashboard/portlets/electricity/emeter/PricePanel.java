/*
 * Bordered PriceUI panel for one price event. It lays out three rows of label and value pairs:
 * status, name and tier; start time and duration; price and generation price. The value widgets
 * come from PriceUI. refresh fills them by passing the stored price to PriceUI.onPriceStart, and
 * the border title is the event id.
 */
package com.telrenix.dashboard.portlets.electricity.emeter;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.widgets.UDBorder;
import com.telrenix.dashboard.widgets.UDFixedLayout;
import com.telrenix.device.model.elec.EMeterPrice;

import java.awt.Dimension;

import javax.swing.JLabel;

@SuppressWarnings("serial")
public class PricePanel extends PriceUI {
	
	public PricePanel(EMeterPrice item){
		// The price must be set before the border is built, because the border title reads its id.
		eMeterPrice = item;
		setOpaque(false);
		
		UDFixedLayout fx = new UDFixedLayout(this);
		// A height-2 spacer line comes first, followed by rows of height 15.
		fx.setHeight(2);
		fx.nextLine(this);
		fx.setHeight(15);
		fx.add(new JLabel(DbNLS.getString("SEP_STATUS_TITLE")), 65);
		fx.add(status, 175);
		
		fx.add(new JLabel(DbNLS.getString("SEP_PRICE_NAME")), 65);
		fx.add(name, 125);
		
		fx.add(new JLabel(DbNLS.getString("SEP_PRICE_TIER")), 40);
		fx.add(tier, 100);
		
		
		fx.nextLine(this);
		fx.add(new JLabel(DbNLS.getString("SEP_START_TIME")), 65);
		fx.add(startTime, 175);
		
		fx.add(new JLabel(DbNLS.getString("SEP_DURATION")), 65);
		fx.add(duration, 150);
		
		fx.nextLine(this);
		fx.add(new JLabel(DbNLS.getString("SEP_PRICE_PRICE")), 65);
		fx.add(price, 175);
		
		fx.add(new JLabel(DbNLS.getString("SEP_GENERATION_PRICE")), 65);
		fx.add(generationPrice, 175);
	
		// Fixed minimum and maximum sizes stop a vertical BoxLayout parent from stretching the
		// panel beyond 130 in height.
		super.setMinimumSize(new Dimension (625, 120));
		super.setMaximumSize(new Dimension (625, 130));
		
		setBorder(UDBorder.getDefaultTitledBorder(Long.toString(this.eMeterPrice.id)));
		
	}
	public void refresh(){
		// The display is filled by reusing the start handler with the stored price.
		super.onPriceStart(eMeterPrice);
	}

}
