package com.telrenix.device.model;

import com.nanoxml.XMLElement;

/**
 * The controller's busy status: its state code, the operations still queued and the delay
 * between them (ms).
 */
public class SystemStatus {
	/** The state code of a controller that is busy writing to devices. */
	public static final int BUSY = 10;
	private int status;
	private int numRemainingOps;
	private int delayBetweenOps;

	/**
	 * Unknown tags are skipped, and a missing or non-numeric value reads as 0. So an element
	 * without a code never reports BUSY.
	 */
	public SystemStatus(XMLElement e) {
		for (XMLElement c : e.getChildren()) {
			int v = UDNode.parseInt(c.getContents(), 0);
			if (c.getTagName().equals("code")) {
				status = v;
			} else if (c.getTagName().equals("remaining")) {
				numRemainingOps = v;
			} else if (c.getTagName().equals("delay")) {
				delayBetweenOps = v;
			}
		}
	}

	public int getStatus() {
		return status;
	}

	public int getNumRemainingOps() {
		return numRemainingOps;
	}

	public int getDelayBetweenOps() {
		return delayBetweenOps;
	}
}
