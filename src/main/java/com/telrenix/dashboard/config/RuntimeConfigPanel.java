/*
 * Popup that shows and edits a device's runtime options (HTML role, a grace period split into
 * minutes and seconds, and four flags), with buttons for backup, restore and reboot. The
 * constructor builds the controls in init and then loads the device's current values through
 * refresh on a background thread. A shared listener enables the ok button on any user edit. ok
 * sends the whole set back through save on another thread, and cancel sends nothing.
 */
package com.telrenix.dashboard.config;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.DbNLSLists;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.UIStateSerializer;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDFixedLayout;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.dashboard.widgets.UDPopupListener;
import com.telrenix.dashboard.widgets.UDSpinner;
import com.telrenix.device.model.SystemOptions;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RuntimeConfigPanel extends UDPopup implements UDPopupListener {

	private JComboBox htmlRole = null;
	private JCheckBox queryOnInit = null;
	private JCheckBox waitBusy = null;
	private JCheckBox compactEmail = null;
	private JCheckBox catchup = null;
	private UDSpinner graceMinutes = null;
	private UDSpinner graceSeconds = null;
	private UDButton reboot = null;
	private UDButton backup = null;
	private UDButton restore = null;

	/**
	 * Handed to ConfigUtil.reboot when the reboot button is pressed; it is kept in a field because
	 * the anonymous listener reads it after the constructor returns.
	 */
	private UIStateSerializer serializer = null;

	public RuntimeConfigPanel(Frame frame, UIStateSerializer serializer) {
		super(frame, DbImages.getIcon("topBackground"), false);
		this.serializer = serializer;
		setSaving(DbNLS.getString("RUNT_CONFIG_SAVE_TT"));
		// The panel registers itself as its own popup listener, so the popup's ok and cancel
		// actions reach the ok and cancel methods below.
		addPopupListener(this);
		setIcon(DbImages.getDialogIcon("runtimeConfig"));
		setTitle(DbNLS.getString("RUNT_CONFIG"));
		getBody().setPreferredSize(new Dimension(430, 210));

		reboot = new UDButton(DbNLS.getString("REBOOT"), DbNLS.getString("REBOOT_TT"),"reboot");
		reboot.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				ConfigUtil.reboot(RuntimeConfigPanel.this.serializer,true);
			}
		});

		backup = new UDButton(DbNLS.getString("SYSTEM_BACKUP"), DbNLS.getString("SYSTEM_BACKUP_TT"),"download");
		backup.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				UDProxyDevice device = UDControlPoint.firstDevice;
				SystemManagement.backup();
			}
		});

		restore = new UDButton(DbNLS.getString("SYSTEM_RESTORE"), DbNLS.getString("SYSTEM_RESTORE_TT"),"upload");
		restore.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				UDProxyDevice device = UDControlPoint.firstDevice;
				SystemManagement.restore();
			}
		});

		// init must run before the refresh thread starts, since refresh reads the controls that
		// init creates; starting the thread first could meet null fields.
		init();

		// The device query runs on its own thread, so building and packing the panel does not wait
		// for the device.
		new Thread() {
			@Override
			public void run() {
				refresh();
			}
		}.start();

		pack();
	}

	/**
	 * Nothing is sent on cancel, so any edits made in the panel are dropped.
	 */
	@Override
	public void cancel() {
	}

	/**
	 * The save runs on a new thread so the device call does not block the thread that handled the
	 * ok action; this method returns before the save finishes.
	 */
	@Override
	public void ok() {
		new Thread() {
			@Override
			public void run() {
				save();
			}
		}.start();
	}



	/**
	 * Combines the two spinners into total seconds, or returns 0 if init has not yet created them.
	 * Example: 2 minutes and 5 seconds give 60*2+5 = 125, which refresh splits back into 125/60 =
	 * 2 and 125%60 = 5.
	 */
	private int getGracePeriod() {
		if (graceMinutes == null || graceSeconds == null) return 0;
		int minutes = ((Integer)graceMinutes.getValue()).intValue();
		int seconds = ((Integer)graceSeconds.getValue()).intValue();
		int gp =  60*minutes + seconds;
		return gp;
	}

	/**
	 * One instance is shared by the combo box, the check boxes and both spinners. Any selection,
	 * value change or typed key enables ok, which marks the panel as edited.
	 */
	private class RTChangeListener implements ActionListener, ChangeListener, KeyListener {

		@Override
		public void stateChanged(ChangeEvent e) {
			ok.setEnabled(true);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			ok.setEnabled(true);

		}

		@Override
		public void keyPressed(KeyEvent e) {

		}

		@Override
		public void keyReleased(KeyEvent e) {
		}

		@Override
		public void keyTyped(KeyEvent e) {
			ok.setEnabled(true);
		}

	}
	private void init() {

		RTChangeListener listener = new RTChangeListener();

		htmlRole = new JComboBox(DbNLSLists.HTML_ROLE_LIST);
		htmlRole.setOpaque(false);
		htmlRole.addActionListener(listener);


		queryOnInit = new JCheckBox(DbNLS.getString("SYS_CONFIG_QUERY"));
		queryOnInit.setToolTipText(DbNLS.getString("SYS_CONFIG_QUERY_TT"));
		queryOnInit.setOpaque(false);
		queryOnInit.addActionListener(listener);

		waitBusy = new JCheckBox(DbNLS.getString("SYS_CONFIG_WAIT"));
		waitBusy.setToolTipText(DbNLS.getString("SYS_CONFIG_WAIT_TT"));
		waitBusy.setOpaque(false);
		waitBusy.addActionListener(listener);

		compactEmail = new JCheckBox(DbNLS.getString("SYS_CONFIG_EMAIL"));
		compactEmail.setToolTipText(DbNLS.getString("SYS_CONFIG_EMAIL_TT"));
		compactEmail.setOpaque(false);
		compactEmail.addActionListener(listener);


		catchup = new JCheckBox(DbNLS.getString("SYS_CONFIG_CATCHUP"));
		catchup.setToolTipText(DbNLS.getString("SYS_CONFIG_CATCHUP_TT"));
		catchup.setOpaque(false);
		catchup.addActionListener(listener);

		// Minutes range from 0 to 3600 and seconds from 0 to 60. Both models start at 0 until
		// refresh loads the device's value.
		SpinnerNumberModel minutesModel = new SpinnerNumberModel();
		minutesModel.setMinimum(0);
		minutesModel.setMaximum(3600);
		SpinnerNumberModel secondsModel = new SpinnerNumberModel();
		secondsModel.setMinimum(0);
		secondsModel.setMaximum(60);
		graceMinutes = new UDSpinner(minutesModel);
		graceSeconds = new UDSpinner(secondsModel);
		graceMinutes.addChangeListener(listener);
		graceSeconds.addChangeListener(listener);
		graceMinutes.addKeyListener(listener);
		graceSeconds.addKeyListener(listener);

		// Rows run top to bottom: HTML role, grace period, two rows of check boxes, and then,
		// after setHeight(45), the backup, restore and reboot buttons.
		UDFixedLayout layout = new UDFixedLayout(getBody());

		layout.setY(20);
		final JLabel htmlRoleLabel = new JLabel(DbNLS.getString("SYS_CONFIG_HTML_ROLE"));
		htmlRoleLabel.setToolTipText(DbNLS.getString("SYS_CONFIG_HTML_ROLE_TT"));
		layout.add(Box.createHorizontalStrut(1), 1);
		layout.add(htmlRoleLabel, 75);
		layout.add(htmlRole, 100);

		layout.nextLine(getBody());
		final JLabel gracePeriod = new JLabel(DbNLS.getString("SYS_CONFIG_GRACE_PERIOD"));
		gracePeriod.setToolTipText(DbNLS.getString("SYS_CONFIG_GRACE_PERIOD_TT"));
		layout.add(Box.createHorizontalStrut(1), 1);
		layout.add(gracePeriod, 175);
		layout.add(graceMinutes, 45);
		layout.add(graceSeconds, 45);

		layout.nextLine(getBody());
		layout.add(queryOnInit, 175);
		layout.add(waitBusy, 200);

		layout.nextLine(getBody());
		layout.add(compactEmail, 175);
		layout.add(catchup, 225);

		layout.setHeight(45);
		layout.nextLine(getBody());
		layout.add(backup, 60);
		layout.add(restore, 60);
		layout.add(reboot, 60);


		setBodyBorder(null);
	}


	private void refresh() {
		UDProxyDevice device = ConfigUtil.getDevice();

		// With no device or no options, the controls keep their defaults and ok keeps its current
		// state.
		if (device == null) return;

		SystemOptions config = UDControlPoint.firstDevice.getSystemOptions();

		if (config == null) return;

		// The device numbers roles from 1 while the combo box indexes from 0, so role 1 maps to
		// index 0; save adds the 1 back.
		int role = config.htmlRole-1;

		if (htmlRole.getSelectedIndex() != role) {
			htmlRole.setSelectedIndex(role);
		}

		compactEmail.setSelected(config.compactEmail);
		queryOnInit.setSelected(config.queryOnInit);
		waitBusy.setSelected(config.waitBusy);

		catchup.setSelected(config.programCatchUp);
		graceMinutes.setValue(config.programGracePeriod/60);
		graceSeconds.setValue(config.programGracePeriod%60);

		// This must come last. Changing the combo selection and the spinner values fires the
		// shared listener, which enables ok, so without this step the panel would open looking
		// already edited.
		ok.setEnabled(false);
	}


	private void save() {
		UDProxyDevice device = ConfigUtil.getDevice();

		if (device == null) return;
		// Every option is rebuilt from the controls, so all of them are written, not only the
		// edited ones. If nothing is selected in the combo box, getSelectedIndex is -1 and the
		// role sent is 0.
		SystemOptions config = new SystemOptions(
				"n/a",
				compactEmail.isSelected(),
				queryOnInit.isSelected(),
				waitBusy.isSelected(),
				catchup.isSelected(),
				getGracePeriod(),
				htmlRole.getSelectedIndex()+1
				);
		device.setSystemOptions(config);
	}

	@Override
	public String getHelpId() {
		return "RUNTIME_CONFIG";
	}
}
