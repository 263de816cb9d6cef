package com.telrenix.dashboard.portlets.electricity;

import com.telrenix.dashboard.ui.DbUI;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Draws attention to a value (an active price, a running load control event) by flashing its
 * foreground between an alert colour and the value colour until the thread is interrupted. The
 * caller sets the colour it wants back after interrupting it.
 */
public class VisualNotification extends Thread {
	public static final Color ALERT_FOREGROUND = Color.RED;
	/**
	 * Each colour lasts 500 ms, so one full flash takes a second.
	 */
	private static final long PERIOD = 500;

	private final JComponent component;

	public VisualNotification(JComponent component) {
		super("VisualNotification");
		this.component = component;
		// A daemon thread does not keep the program alive if it is never interrupted.
		setDaemon(true);
	}

	public void run() {
		// The first colour shown is the alert colour.
		boolean alert = true;
		while (!isInterrupted()) {
			final Color c = alert ? ALERT_FOREGROUND : DbUI.VALUE_FOREGROUND;
			// Swing components must be changed on the event dispatch thread, so this loop only
			// queues the colour change.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					component.setForeground(c);
				}
			});
			alert = !alert;
			try {
				Thread.sleep(PERIOD);
			} catch (InterruptedException e) {
				// An interrupt during sleep clears the flag. Without this return, the loop would
				// keep flashing.
				return;
			}
		}
	}
}
