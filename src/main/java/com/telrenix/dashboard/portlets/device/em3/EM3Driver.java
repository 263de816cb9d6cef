/*
 * Static checks that classify a device node by its family id string. isEM3 accepts a family "7"
 * node that EM3DeviceInfo recognises, or a family "8" node whose type starts with the
 * energy-management category and a Brultech subcategory; isEM3Relay accepts only family "7" nodes.
 */
package com.telrenix.dashboard.portlets.device.em3;

import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.em3.EM3DeviceInfo;
import com.telrenix.ui.driver.brultech.BrultechDeviceInfo;

public class EM3Driver {
	public static boolean isBrultech(UDNode node) {
		if(node == null)
			return false;
		if(node.getFamilyId() == null)
			return false;

		if(node.getFamilyId().equals("8") &&
		   node.type.charAt(0) == BrultechDeviceInfo.UDI_CAT_ENERGY_MANAGEMENT &&
		   (node.type.charAt(1) == BrultechDeviceInfo.UDI_SCAT_BRULTECH ||
				   node.type.charAt(1) == BrultechDeviceInfo.UDI_SCAT_BRULTECH_GEM)) {
			return true;			
		}

		return false;		
	}
	
	/**
	 * Unlike isBrultech, this dereferences node with no null check.
	 */
	public static boolean isUDIFamily(UDNode node) {
		if(node.getFamilyId() != null &&
				node.getFamilyId().equals("7"))
			return true;
		return false;
	}


	public static boolean isEM3(UDNode node) {
		if( (isUDIFamily(node) && EM3DeviceInfo.isEM3(node)) ||
			isBrultech(node))
			return true;
		return false;
	}

	public static boolean isEM3Relay(UDNode node) {
		if(isUDIFamily(node) && EM3DeviceInfo.isRelay(node))
			return true;
		return false;
	}

}
