package com.telrenix.dashboard.ui;

import com.telrenix.upnp.UDControlPoint;

import java.util.ArrayList;

/**
 * The states of the portlets of one page (a node id: "root" or a folder's), as saved on the
 * controller or as they are now. Subclasses add what they hold beside the states.
 */
@SuppressWarnings("serial")
public class PortletsUIState extends ArrayList<PortletState> {
	/** The states saved on the controller for the page of the id, in a new object of the class. */
	public static PortletsUIState loadById(String id, Class<? extends PortletsUIState> c) {
		PortletsUIState s = create(c);
		// The states come from the first controller found. The message buffer passed in is thrown
		// away.
		s.addAll(UIStateManager.loadPortletsUIStates(UDControlPoint.firstDevice, id, new StringBuffer()));
		return s;
	}

	/** The states of the portlets as they are now, in a new object of the class. */
	public static PortletsUIState getCurrentById(String id, Class<? extends PortletsUIState> c) {
		PortletsUIState s = create(c);
		// The id is not used here; the result is the states of whatever portlets are present now.
		s.addAll(UIStateManager.getCurrentPortletsStates());
		return s;
	}

	private static PortletsUIState create(Class<? extends PortletsUIState> c) {
		try {
			// The class needs a no-argument constructor. Without one, an IllegalArgumentException
			// naming the class is thrown.
			return c.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException(c.getName(), e);
		}
	}
}
