package com.telrenix.ui.views;

import com.telrenix.device.model.UDFolder;
import com.telrenix.device.model.UDNode;
import com.telrenix.upnp.UDControlPoint;

/**
 * Helpers of the views of a controller's nodes.
 */
public class ViewUtil {

	/**
	 * The folders holding the node, outermost first, as "Downstairs/Kitchen".
	 * @param withNode whether the node's own name ends the path
	 * @return null when the node is in no folder (and withNode is false)
	 */
	public static String getFolderPath(UDNode node, boolean withNode) {
		if (node == null) {
			return null;
		}
		StringBuilder path = new StringBuilder(withNode ? node.name : "");
		UDNode n = node;
		// Only folder parents are followed. A parent folder that is not known ends the path there.
		while (n.parent != null && n.parentType == UDNode.FOLDER_TYPE) {
			UDFolder f = UDControlPoint.folders.get(n.parent);
			if (f == null) {
				break;
			}
			// Example: the node "Lamp" in "Kitchen", which is in "Downstairs", gives
			// "Downstairs/Kitchen/Lamp" with withNode set.
			path.insert(0, path.length() == 0 ? f.name : f.name + "/");
			n = f;
		}
		// With withNode set, a node in no folder gives just its own name.
		return path.length() == 0 ? null : path.toString();
	}
}
