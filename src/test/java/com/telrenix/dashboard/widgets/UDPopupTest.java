/*
 * Builds a UDPopup on the event thread with a listener whose ok rejects the input and whose cancel
 * counts calls. The tests then press OK, Cancel or the window's close box on the event thread and
 * check whether the popup stays shown and how often cancel ran.
 */
package com.telrenix.dashboard.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * OK and Cancel as the configuration popups use them: a listener that finds bad input keeps the
 * popup open and withdraws the OK; closing the window cancels unless the close box is disabled.
 */
public class UDPopupTest {

	private UDPopup popup;
	/**
	 * Incremented on the event thread and read on the test thread after each invokeAndWait has
	 * returned.
	 */
	private int cancels;

	@Before
	public void setUp() throws Exception {
		// Skips on a headless JVM, where the popup cannot be shown.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				popup = new UDPopup(null, null, false);
				popup.addPopupListener(new UDPopupListener() {
					public void ok() {
						// Turning off auto-dispose keeps the popup open, and setOk(false)
						// withdraws the OK, as a listener does on bad input.
						popup.setAutoDisposeOnOK(false);
						popup.setOk(false);
					}

					public void cancel() {
						cancels++;
					}
				});
				popup.showAtCenter(0, 0);
			}
		});
	}

	@Test
	public void rejectedOkKeepsThePopupOpen() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				popup.doOk();
			}
		});
		assertTrue(popup.isShowing());
		assertFalse(popup.isOk());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Cancel disposes the popup and calls the listener once.
				popup.doCancel();
			}
		});
		assertFalse(popup.isDisplayable());
		assertEquals(1, cancels);
	}

	@Test
	public void closeBoxCancelsUnlessDisabled() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// With DO_NOTHING_ON_CLOSE the closing event neither cancels nor hides the popup.
				popup.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
				popup.dispatchEvent(new WindowEvent(popup, WindowEvent.WINDOW_CLOSING));
			}
		});
		assertEquals(0, cancels);
		assertTrue(popup.isShowing());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// With DISPOSE_ON_CLOSE the same event counts one cancel and disposes the window.
				popup.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
				popup.dispatchEvent(new WindowEvent(popup, WindowEvent.WINDOW_CLOSING));
			}
		});
		assertEquals(1, cancels);
		assertFalse(popup.isDisplayable());
	}
}
