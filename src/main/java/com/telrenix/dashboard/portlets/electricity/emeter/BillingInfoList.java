/*
 * Shows one billing period as a vertical stack of BillingTierInfoPanel rows in a popup that has
 * only a close button. init adds one row for each tier except the tier whose id is "0". It then
 * appends a final row for the first entry in tiers as the totals row and packs the popup to fit.
 */
package com.telrenix.dashboard.portlets.electricity.emeter;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.device.model.elec.BillingInfo;
import com.telrenix.device.model.elec.BillingTierInfo;
import com.telrenix.device.model.elec.EMeterFormat;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.BoxLayout;

public class BillingInfoList  extends UDPopup {
	UDButton chart;
	String type = null;

	private BillingInfo bi = null;
	
	public BillingInfoList(Frame parentFrame)
	{		
		super(parentFrame, DbImages.getIcon("dialogBackground"), false, true);
		setBodyBorder(null);
		super.setIcon(DbImages.getDialogIcon("priceSettings"));
		super.getBody().setLayout(new BoxLayout(super.getBody(), BoxLayout.Y_AXIS));

		super.setPreferredSize(new Dimension(600,525));
		super.getBody().setPreferredSize(new Dimension(500,350));
		super.ok.setVisible(false);
		super.cancel.setText(DbNLS.getString("CLOSE"));
	}

	/**
	 * Returns false, with no rows added, when getTitle returns null, which includes a period with
	 * no tiers after its error popup. format is passed to each row for the usage units.
	 */
	public boolean init(BillingInfo bi, EMeterFormat format, String type) 
	{
		this.bi = bi;
		
		this.type = type;
		String title = BillingInfoUtil.getTitle(bi, type);
		
		if(title == null) {
			return false;
		}
		
		super.setTitle(title);
		
		BillingTierInfo bti = bi.tiers.get(0);
		
		for(BillingTierInfo it: bi.tiers) {
			if(it.id.equals("0")) {
				continue;
			}
			BillingTierInfoPanel panel = new BillingTierInfoPanel();
			super.getBody().add(panel);
			panel.refresh(it, format);
		}
		
		BillingTierInfoPanel panel = new BillingTierInfoPanel();
		super.getBody().add(panel);
		panel.refresh(bti, format);
		pack();
		return true;
	}
}
