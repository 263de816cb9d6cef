/*
 * Shows the controller's OpenADR registration and lets the user register or unregister it. refresh
 * fills the server and registration id from an AutoDRConfig. The register and unregister requests
 * go out through send, which ignores the reply; the result comes back through
 * onOADRRegistrationChanged. That call arrives because the constructor registers this dialog as an
 * electricity listener, and dispose removes it again. showRegistered keeps the status text and the
 * two buttons in step, so only the action that fits the current state can be pressed.
 */
package com.telrenix.dashboard.portlets.electricity.openadr.registration;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDFixedLayout;
import com.telrenix.dashboard.widgets.UDLabel;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.dashboard.widgets.UDPopupListener;
import com.telrenix.device.model.elec.IElectricityListener;
import com.telrenix.device.model.elec.oadr.AutoDRConfig;
import com.telrenix.device.model.elec.oadr.OADROpt;
import com.telrenix.device.model.elec.oadr.OADRRegistrationEvent;
import com.telrenix.device.model.elec.oadr.OADRReport;
import com.telrenix.device.model.elec.oadr.OpenADRState;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

/**
 * The controller's registration with an OpenADR 2.0 (profile B) server: the server, whether the
 * controller is registered and under which ids, and the buttons to register (/rest/oadr/register)
 * and to cancel the registration (/rest/oadr/unregister). The controller tells the outcome with a
 * registration event.
 */
@SuppressWarnings("serial")
public class OpenADR2BRegistrationDialog extends UDPopup implements UDPopupListener, IElectricityListener {

	/**
	 * Value labels filled by refresh and by registration events; the VEN and VTN ids come only
	 * from events.
	 */
	private UDLabel server = new UDLabel();
	private UDLabel status = new UDLabel();
	private UDLabel registrationId = new UDLabel();
	private UDLabel venId = new UDLabel();
	private UDLabel vtnId = new UDLabel();
	private UDButton register = new UDButton(DbNLS.getString("OPEN_ADR_REGISTER"), DbNLS.getString("OPEN_ADR_REGISTRATION_TT"), "edit");
	private UDButton unregister = new UDButton(DbNLS.getString("OPEN_ADR_UNREGISTER"), DbNLS.getString("OPEN_ADR_UNREGISTER_TT"), "remove");

	public OpenADR2BRegistrationDialog(Frame parent) {
		super(parent, DbImages.getIcon("dialogBackground"), false);
		setTitle(DbNLS.getString("OPEN_ADR_REGISTRATION"));
		setIcon(DbImages.getDialogIcon("edit"));
		addPopupListener(this);
		// Rows are laid out on the body itself: a 120 wide label and a 300 wide value per row,
		// then the two buttons on the last line.
		UDFixedLayout fx = new UDFixedLayout(getBody());
		line(fx, "MODULE_URL", server);
		line(fx, "STATUS", status);
		line(fx, "OPEN_ADR_REGISTRATION_ID", registrationId);
		line(fx, "OPEN_ADR_VEN_ID", venId);
		line(fx, "OPEN_ADR_VTN_ID", vtnId);
		fx.add(register, 120);
		fx.add(unregister, 160);
		// The height follows the rows laid out above, plus a 10 pixel margin.
		getBody().setPreferredSize(new Dimension(450, fx.getTotalHeight() + 10));

		register.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				send("/rest/oadr/register");
			}
		});
		unregister.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				send("/rest/oadr/unregister");
			}
		});
		// Registered here and removed in dispose; without that removal a closed dialog would keep
		// receiving registration events.
		UDControlPoint.getInstance().addElectricityListener(this);
		pack();
	}

	private void line(UDFixedLayout fx, String key, UDLabel value) {
		fx.add(new JLabel(DbNLS.getString(key)), 120);
		value.setForeground(DbUI.VALUE_FOREGROUND);
		fx.add(value, 300);
		// Moves to the next row, so each call gives one label and value pair.
		fx.nextLine(getBody());
	}

	/**
	 * Sends the command to the current device while the wait cursor is shown, and does nothing
	 * when device() is null. The outcome arrives later as a registration event.
	 */
	private void send(String cmd) {
		UDProxyDevice device = device();
		if (device == null)
			return;
		DbUI.setHourGlass(this, true);
		device.submitRESTRequest(cmd);
		DbUI.setHourGlass(this, false);
	}

	/**
	 * Registered enables only unregister; not registered enables only register.
	 */
	private void showRegistered(boolean registered, String id) {
		status.setText(DbNLS.getString(registered ? "OPEN_ADR_REGISTERED" : "OPEN_ADR_NOT_REGISTERED"));
		registrationId.setText(id);
		register.setEnabled(!registered);
		unregister.setEnabled(registered);
	}

	/** Shows the registration kept in the AutoDR file. */
	public void refresh(AutoDRConfig config) {
		server.setText(config.URL);
		showRegistered(config.isRegistered(), config.RegistrationId);
	}

	public void dispose() {
		UDControlPoint.getInstance().removeElectricityListener(this);
		super.dispose();
	}

	/**
	 * Updates the status, the id and the buttons from the controller's report, plus the VEN and
	 * VTN ids that refresh does not set.
	 */
	public void onOADRRegistrationChanged(OADRRegistrationEvent event) {
		showRegistered(event.isRegistered(), event.registrationId);
		venId.setText(event.venId);
		vtnId.setText(event.vtnId);
	}

	/**
	 * Popup callbacks; the buttons act at once, so there is nothing to apply or undo.
	 */
	public void ok() {
	}

	public void cancel() {
	}

	/**
	 * The other electricity events don't concern the registration and are ignored.
	 */
	public void onOpenADRStatus(OpenADRState state) {
	}

	public void onOpenADRError() {
	}

	public void onOADRReportChanged(OADRReport report) {
	}

	public void onOADROptChanged(OADROpt opt) {
	}

	public void onFYPStatus(boolean alert) {
	}

	public void onFYPError() {
	}

	/** The controller, or null when it can't be talked to. */
	private static UDProxyDevice device() {
		UDProxyDevice device = UDControlPoint.firstDevice;
		return device != null && device.isCommunicatable() ? device : null;
	}
}
