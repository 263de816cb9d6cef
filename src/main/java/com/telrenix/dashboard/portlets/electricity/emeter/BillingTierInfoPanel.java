/*
 * Displays one billing tier as a titled row of three caption/value pairs: price, average cost and
 * usage. The constructor lays out the row once, and refresh fills the values and the border title
 * from a BillingTierInfo. The tier named "Base" is treated as the totals row.
 */
package com.telrenix.dashboard.portlets.electricity.emeter;

import com.telrenix.dashboard.portlets.electricity.ElectricityUtil;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDBorder;
import com.telrenix.dashboard.widgets.UDFixedLayout;
import com.telrenix.dashboard.widgets.UDLabel;
import com.telrenix.device.model.elec.BillingTierInfo;
import com.telrenix.device.model.elec.EMeterFormat;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class BillingTierInfoPanel extends JPanel  {
	protected UDLabel price = new UDLabel();
	protected UDLabel cost = new UDLabel();
	protected UDLabel usage = new UDLabel();
	protected JLabel priceLabel;

	public BillingTierInfoPanel() {
		super();
		
		price.setForeground(DbUI.VALUE_FOREGROUND);
		cost.setForeground(DbUI.VALUE_FOREGROUND);
		usage.setForeground(DbUI.VALUE_FOREGROUND);
		
		// The six fixed column widths sum to 515 px, which lies within these 500 to 550 px bounds
		// that size the row inside its vertical BoxLayout.
		super.setMinimumSize(new Dimension(500,50));
		super.setMaximumSize(new Dimension(550,55));

		setOpaque(false);
		
		UDFixedLayout layout = new UDFixedLayout(this);
		layout.setHeight(2);
		layout.nextLine(this);
		layout.setHeight(15);
		priceLabel = new JLabel(DbNLS.getString("SEP_PRICE_PRICE"));
		layout.add(priceLabel, 55);
		layout.add(price, 75);
		
		JLabel lbl1 = new JLabel(DbNLS.getString("SEP_AVG_COST"));
		layout.add(lbl1, 55);
		layout.add(cost, 125);
		
		JLabel lbl2 = new JLabel(DbNLS.getString("SEP_USAGE"));
		layout.add(lbl2, 55);
		layout.add(usage, 150);
	}
	

	public void refresh(BillingTierInfo bti, EMeterFormat format) {
		
		// The "Base" tier is renamed in place to the localized totals label, so the
		// BillingTierInfo passed in keeps that name afterwards, and a later refresh with the same
		// object no longer sees "Base".
		boolean isBase = bti.name.equals("Base");

		if(isBase) {
			bti.name = DbNLS.getString("ELECT_BILLING_INFO_TOTALS");
			this.setBorder(UDBorder.getDefaultTitledBorder(String.format("%s",bti.name)));
		}
		else  {
			// Ordinary tiers are titled "name (id)".
			this.setBorder(UDBorder.getDefaultTitledBorder(String.format("%s (%s)",bti.name, bti.id)));		
		}	
		
		
		String priceText =  ElectricityUtil.getFormattedPrice(bti.price);
		price.setText(priceText);
		
		// Only the totals row changes its price caption to the last price; other rows keep the
		// caption set in the constructor.
		if(isBase == true) {
			priceLabel.setText(DbNLS.getString("ELECT_BILLING_LAST_PRICE"));
		}
		
		String costText = ElectricityUtil.getFormattedPrice(bti.cost);
		cost.setText(costText);
		
		String usageText = ElectricityUtil.getUsageText(format,true,bti.usage);
		usage.setText(usageText);
	}
}
