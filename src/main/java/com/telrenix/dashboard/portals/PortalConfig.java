/*
 * Shows the controller's portal name and connection state as two labelled rows in a two-by-two
 * grid. refresh fills both labels from the portal info of the first device and repacks the dialog
 * to fit them. onPortalStateChanged then updates only the state label when told of a change,
 * passing the update to the event thread.
 */
package com.telrenix.dashboard.portals;

import com.nanoxml.XMLElement;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.upnp.IPortalStateListener;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * The portal the controller reports to, and the state of its connection, kept current while the
 * dialog is open.
 */
@SuppressWarnings("serial")
public class PortalConfig extends UDPopup implements IPortalStateListener {
	private final JLabel name = new JLabel();
	private final JLabel state = new JLabel();

	public PortalConfig(Frame owner) {
		super(owner, DbImages.topBackground, false);
		setIcon(DbImages.getDialogIcon("root"));
		setTitle(DbNLS.getString("PORTAL_MENU_TITLE"));
		getBody().setLayout(new GridLayout(2, 2, 10, 5));
		getBody().add(new JLabel(DbNLS.getString("PORTAL_NAME")));
		getBody().add(name);
		getBody().add(new JLabel(DbNLS.getString("PORTAL_STATE")));
		getBody().add(state);
		// The inherited cancel control is hidden, since nothing here is edited.
		cancel.setVisible(false);
		pack();
	}

	/** Reads the portal and its state from the controller, and sizes the dialog to them. */
	public boolean refresh() {
		UDProxyDevice device = UDControlPoint.firstDevice;
		// With no device or no portal info, the name reads as none, the state is blank and refresh
		// returns false.
		XMLElement p = device == null ? null : device.getPortalInfo();
		if (p == null) {
			name.setText(DbNLS.getString("PORTAL_NONE"));
			state.setText("");
		} else {
			// Children are matched by tag name and other tags are ignored. A tag that is absent
			// leaves its label's earlier text.
			for (XMLElement e : p.getChildren()) {
				if (e.getTagName().equals("name"))
					name.setText(e.getContents());
				else if (e.getTagName().equals("state"))
					state.setText(e.getContents());
			}
		}
		pack();
		return p != null;
	}

	public void onPortalStateChanged(UDProxyDevice device, final String newState) {
		// The listener may be called off the event thread, so the label is set later on the Swing
		// event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				state.setText(newState);
			}
		});
	}
}
