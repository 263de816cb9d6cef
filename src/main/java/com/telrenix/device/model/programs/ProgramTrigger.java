package com.telrenix.device.model.programs;

/**
 * A program of the controller: whether it is enabled, and its status (running, last result).
 */
public class ProgramTrigger extends ProgramNode implements Comparable<ProgramTrigger> {
	private boolean enabled;
	private String status;

	public ProgramTrigger(String id, String name, String parentId, boolean enabled, String status) {
		super(id, name, parentId);
		this.enabled = enabled;
		this.status = status;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** Such as "idle", "running", "then" or "else" (the branch last run). */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int compareTo(ProgramTrigger o) {
		// A null name compares as the text "null". Case is ignored.
		return String.valueOf(name).compareToIgnoreCase(String.valueOf(o.name));
	}
}
