package com.telrenix.dashboard.portlets.device;

import com.telrenix.device.model.UDNode;

public class NCDDriver
{
	
	/**
	 * @param node
	 * @return true if node belongs to the NCD family (family id 9)
	 */
	public static boolean isNCDFamily(final UDNode node) 
	{
		// A null family id counts as not NCD.
		if(node.getFamilyId() != null && node.getFamilyId().equals("9")) {
			return true;
		}
		
		return false;
	}

	public static final int NCD_CAT_RELAY			 		 = 2;
	public static final int NCD_SCAT_RELAY			 		 = 2;

	
	/**
	 * @return true if node is an NCD relay (category and subcategory are the first two chars of its type)
	 */
	public static boolean isNCDLoadController(final UDNode node) 
	{
		String deviceType = node.type;
		
		// Both the family check and the first two characters of the type must match the relay
		// category and subcategory constants.
		if(NCDDriver.isNCDFamily(node) &&
		   deviceType.charAt(0) == NCD_CAT_RELAY &&
		   deviceType.charAt(1) == NCD_SCAT_RELAY) {
			return true;
		}
			
		return false;
	}
	
}
