package com.telrenix.device.model.elec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The events of one kind the controller holds, kept current by the events it sends (update).
 * Lists are in start time order, then by id.
 */
public class SEPEventList {
	private static final Comparator<SEPEvent> BY_START = new Comparator<SEPEvent>() {
		public int compare(SEPEvent a, SEPEvent b) {
			if (a.startTime != b.startTime) {
				// Comparing instead of subtracting avoids a long overflow that would flip the
				// sign.
				return a.startTime < b.startTime ? -1 : 1;
			}
			return a.id < b.id ? -1 : (a.id == b.id ? 0 : 1);
		}
	};

	protected final ArrayList<SEPEvent> events = new ArrayList<SEPEvent>();

	/** Replaces the event with the same id, or adds it. */
	public synchronized void update(SEPEvent e) {
		// Removing by id first keeps at most one event per id; the order comes only from
		// getViewSorted.
		remove(e);
		events.add(e);
	}

	public synchronized void remove(SEPEvent e) {
		// Walking backwards keeps removals from skipping the next element.
		for (int i = events.size() - 1; i >= 0; i--) {
			if (events.get(i).id == e.id) {
				events.remove(i);
			}
		}
	}

	public synchronized ArrayList<SEPEvent> getViewSorted() {
		// A sorted copy is returned, so callers can iterate without the lock and the held list is
		// left unchanged.
		ArrayList<SEPEvent> l = new ArrayList<SEPEvent>(events);
		Collections.sort(l, BY_START);
		return l;
	}

	public synchronized ArrayList<SEPEvent> getRunningEvents() {
		ArrayList<SEPEvent> l = new ArrayList<SEPEvent>();
		for (SEPEvent e : getViewSorted()) {
			if (e.isRunning()) {
				l.add(e);
			}
		}
		return l;
	}

	public synchronized ArrayList<SEPEvent> getScheduledEvents() {
		ArrayList<SEPEvent> l = new ArrayList<SEPEvent>();
		for (SEPEvent e : getViewSorted()) {
			if (e.isScheduled()) {
				l.add(e);
			}
		}
		return l;
	}

	/** The scheduled event that starts first, or null. */
	public SEPEvent getNextScheduledEvent() {
		ArrayList<SEPEvent> l = getScheduledEvents();
		return l.isEmpty() ? null : l.get(0);
	}
}
