package com.telrenix.device.model;

import java.util.ArrayList;
import java.util.Collections;

import com.telrenix.upnp.UDControlPoint;

/**
 * Views of the nodes the control point holds.
 */
public class UDNodes {

	/** The scenes sorted by name, without the root scene when excludeRoot is set. */
	public static ArrayList<UDGroup> getSortedGroups(boolean excludeRoot) {
		// Built fresh on each call, so callers may reorder or trim it without touching the control
		// point's group map.
		ArrayList<UDGroup> list = new ArrayList<UDGroup>();
		for (UDGroup g : UDControlPoint.groups.values()) {
			if (!excludeRoot || !g.isRootNode()) {
				list.add(g);
			}
		}
		Collections.sort(list);
		return list;
	}
}
