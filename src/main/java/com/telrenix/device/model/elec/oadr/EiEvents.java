package com.telrenix.device.model.elec.oadr;

import com.nanoxml.XMLElement;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The OpenADR events the controller holds, the body of /rest/oadr:
 * &lt;events&gt;&lt;event .../&gt;...&lt;/events&gt; (see EiEvent), in the controller's order.
 */
public class EiEvents implements Iterable<EiEvent> {
	/**
	 * Keeps the controller's order. If an id repeats, the later event replaces the earlier one but
	 * keeps its first position.
	 */
	private final LinkedHashMap<String, EiEvent> events = new LinkedHashMap<String, EiEvent>();

	public EiEvents(XMLElement x) {
		for (XMLElement e : x.getChildren()) {
			EiEvent evt = new EiEvent(e);
			// Events without an id are dropped, since they cannot be looked up.
			if (evt.getId() != null) {
				events.put(evt.getId(), evt);
			}
		}
	}

	public int size() {
		return events.size();
	}

	public Iterator<EiEvent> iterator() {
		return events.values().iterator();
	}

	/** @return the event with this id, or null */
	public EiEvent get(String id) {
		return events.get(id);
	}
}
