/*
 * Builds the localized title for a billing popup, either from a period type alone or from a
 * BillingInfo's cycle name and cycle value.
 */
package com.telrenix.dashboard.portlets.electricity.emeter;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.MessagePopup;
import com.telrenix.device.model.elec.BillingInfo;

public class BillingInfoUtil {
	
	public static String getTitle(BillingInfo bi, String type) {
		if(bi == null) {
			if(type == null) {
				return null;
			}
			// The lookup key is the localized value of ELECT_BILLING_CYCLE_PREFIX followed by the
			// upper-cased type; for example, type "today" looks up that prefix plus "TODAY".
			return DbNLS.getString(DbNLS.getString("ELECT_BILLING_CYCLE_PREFIX").concat(type.toUpperCase()));
		}
		
		
		// An empty tier list shows an error popup and returns null, which both init callers treat
		// as failure.
		if(bi.tiers.size() == 0) {
			MessagePopup.showError(DbUI.getWindow(), DbNLS.getString("ELECT_BILLING_INFO_NONE_AVAILABLE"), true);
			return null;
		}
		
		String cycleTitle = DbNLS.getString("ELECT_BILLING_CYCLE_PREFIX");
		String cycle = " ";
		
		if(bi.name != null) {
			// The cycle name is localized the same way and falls back to a single space when the
			// name or its translation is missing.
			cycle = DbNLS.getString(cycleTitle.concat(bi.name.toUpperCase()));
			if(cycle == null) {
				cycle = " ";
			}
		}
		
		return String.format("%s : %s %s",DbNLS.getString("ELECT_BILLING_INFO"),cycle, (bi.cycle == null?" ":bi.cycle));
				
	}
}
