package com.telrenix.dashboard.config;

import com.telrenix.common.datetime.DateTime;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * The clock of the top panel: the date and time while the controller is on line (this computer's
 * clock, every second), and the notice of new firmware when there is some.
 */
@SuppressWarnings("serial")
public class ClockPanel extends JPanel implements ActionListener {
	private final JLabel time = new JLabel();
	private final JLabel firmware = new JLabel();
	private final Timer timer = new Timer(1000, this);
	private boolean online = false;

	public ClockPanel() {
		setOpaque(false);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		time.setFont(DbUI.UD_FONT_TITLE_SMALL);
		time.setForeground(DbUI.getTimeForeground());
		firmware.setFont(DbUI.UD_FONT_SMALL);
		firmware.setVisible(false);
		add(time);
		add(firmware);
	}

	public void onDeviceOnLine() {
		online = true;
		refreshClock();
		timer.start();
	}

	public void onDeviceOffLine() {
		online = false;
		timer.stop();
		refreshClock();
	}

	/** Shows the time now (nothing while off line). */
	public void refreshClock() {
		DateTime dt = getCurrentDateTime();
		time.setText(dt == null ? " " : dt.toLongInternationalDateTimeString());
	}

	public void onNewFirmware(String firm) {
		firmware.setText(String.format("%s %s", DbNLS.getString("NEW_FIRMWARE"), firm));
		firmware.setToolTipText(DbNLS.getString("NEW_FIRMWARE_TT"));
		firmware.setVisible(true);
	}

	/** The date and time now, or null while off line. */
	public DateTime getCurrentDateTime() {
		return online ? new DateTime() : null;
	}

	public void actionPerformed(ActionEvent e) {
		refreshClock();
	}
}
