package com.telrenix.dashboard.config;

import com.telrenix.common.datetime.DateTime;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The clock of the top panel: the controller's date and time while it is on line (read from the
 * controller when it comes on line and when its time configuration changes, then advanced every
 * second), and the notice of new firmware when there is some.
 */
@SuppressWarnings("serial")
public class ClockPanel extends JPanel implements ActionListener {
	private final JLabel time = new JLabel();
	private final JLabel firmware = new JLabel();
	/**
	 * Fires on the Swing thread once a second to advance the shown time.
	 */
	private final Timer timer = new Timer(1000, this);
	private boolean online = false;
	/** The controller's date and time as last read, and this computer's clock (ms) then. */
	private DateTime read = null;
	private long readAt;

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

	/**
	 * Because online is already cleared, this blanks the time.
	 */
	public void onDeviceOffLine() {
		online = false;
		timer.stop();
		showClock();
	}

	/** Reads the controller's date and time again, off the UI thread, and shows it. */
	public void refreshClock() {
		// Querying the device can block, so it is kept off the UI thread.
		new Thread() {
			public void run() {
				UDProxyDevice device = ConfigUtil.getDevice(false);
				DateTime dt = device == null ? null : device.getSystemDateTime();
				synchronized (ClockPanel.this) {
					// A failed read keeps the earlier reading, so the clock goes on from it.
					if (dt != null) {
						read = dt;
						readAt = System.currentTimeMillis();
					}
				}
				// The labels are only changed on the Swing thread.
				SwingUtilities.invokeLater(ClockPanel.this::showClock);
			}
		}.start();
	}

	/** Shows the time now (nothing while off line or before the controller's time is read). */
	private void showClock() {
		DateTime dt = getCurrentDateTime();
		time.setText(dt == null ? " " : dt.toLongInternationalDateTimeString());
	}

	public void onNewFirmware(String firm) {
		firmware.setText(String.format("%s %s", DbNLS.getString("NEW_FIRMWARE"), firm));
		firmware.setToolTipText(DbNLS.getString("NEW_FIRMWARE_TT"));
		firmware.setVisible(true);
	}

	/** The controller's date and time now, or null while off line or before it is read. */
	public synchronized DateTime getCurrentDateTime() {
		// Adds the whole seconds since the read: 2,500 ms later adds 2 to read.ntp, and the
		// fraction is dropped.
		return online && read != null ? DateTime.FromNTP(read.ntp + (System.currentTimeMillis() - readAt) / 1000, read) : null;
	}

	public void actionPerformed(ActionEvent e) {
		showClock();
	}
}
