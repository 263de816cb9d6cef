package com.telrenix.dashboard.ui;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.widgets.ProgressPopup;

import java.awt.GraphicsEnvironment;

import javax.swing.SwingUtilities;

/**
 * The progress shown while the Dashboard loads its state from the controller (at start) or saves
 * it (at close): each step (increment) shows its message and moves the bar; stop closes it.
 */
public class UIStateConfigProgress {
	/**
	 * Steps beyond this count keep the bar full.
	 */
	private static final int STEPS = 20;
	private static UIStateConfigProgress me = null;

	private ProgressPopup popup = null;
	private int step = 0;

	public static synchronized UIStateConfigProgress getInstance() {
		if (me == null) {
			me = new UIStateConfigProgress();
		}
		return me;
	}

	/** Opens the progress; starting is true when the Dashboard starts, false when it closes. */
	public synchronized void init(final boolean starting) {
		step = 0;
		// If the popup is already open, only the step count restarts. In a headless environment no
		// popup exists, so increment and stop do nothing.
		if (popup != null || GraphicsEnvironment.isHeadless()) return;
		final String title = DbNLS.getString(starting ? "STARTING_DASHBOARD" : "CLOSING_DASHBOARD");
		popup = new ProgressPopup(DbUI.getWindow(), title, title);
		popup.removeDefaultButtons();
		popup.setMaximum(STEPS);
		// The local copy is what the queued task shows, even if stop clears the field before the
		// task runs.
		final ProgressPopup p = popup;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				p.showAtCenter(0, 0);
			}
		});
	}

	/** Shows the step's message; nothing when the progress is not open. */
	public static void increment(final String message) {
		final UIStateConfigProgress me = getInstance();
		final ProgressPopup p;
		final int value;
		// Popup and value are read under the lock, and the Swing work is queued outside it. Each
		// task shows the value of its own step.
		synchronized (me) {
			p = me.popup;
			value = Math.min(++me.step, STEPS);
		}
		if (p == null) return;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				p.setMessage(message);
				p.setValue(value);
			}
		});
	}

	/** Closes the progress. */
	public static void stop() {
		final UIStateConfigProgress me = getInstance();
		final ProgressPopup p;
		synchronized (me) {
			p = me.popup;
			// Clearing the field under the lock lets a later init open a new popup.
			me.popup = null;
		}
		if (p == null) return;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				p.dispose();
			}
		});
	}
}
