/*
 * Reports whether a node has properties: false when any of the three InsteonOps device checks
 * matches, true otherwise.
 */
package com.telrenix.dashboard;

import com.udi.insteon.client.InsteonOps;
import com.telrenix.device.model.UDNode;

public class InsteonUtil {
	public static boolean hasProperties(UDNode node) {
			return !InsteonOps.isMorningLinc(node) && !InsteonOps.isIMeterSolo(node) && !InsteonOps.isSynchroLinc(node);
	}
}
