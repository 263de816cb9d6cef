package com.telrenix.common.datetime;

/**
 * A daylight saving time rule as the controller knows it: its id (what DateTime.dstRuleId holds),
 * the name shown in lists, and whether it is the rule of places without daylight saving time.
 * A rule equals another rule with its id.
 */
public class DSTRule {

	private final String id;
	private final String name;
	private final boolean off;

	public DSTRule(String id, String name, boolean off) {
		// id must not be null, because equals and hashCode call its methods.
		this.id = id;
		this.name = name;
		this.off = off;
	}

	public String getId() {
		return id;
	}

	/** True for the rule that never applies daylight saving time. */
	public boolean isOff() {
		return off;
	}

	@Override
	public boolean equals(Object o) {
		// Only id is compared: rules with the same id but different names or off values are equal.
		if (o instanceof DSTRule) return id.equals(((DSTRule) o).id);
		return false;
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
