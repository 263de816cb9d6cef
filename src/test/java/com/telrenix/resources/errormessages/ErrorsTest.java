/*
 * Exercises the static Errors class. A reported error goes to the registered ErrorEventListener,
 * then, unless the listener returns false, to the GUIErrorHandler. The handler sees a given error
 * only once until resetStatus. Shared state is reset in setUp, so the tests do not depend on their
 * order.
 */
package com.telrenix.resources.errormessages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class ErrorsTest {

	// Errors keeps its listeners for good, so every test shares one listener
	private static final List<String> heard = new ArrayList<String>();
	private static final List<String> shown = new ArrayList<String>();
	private static boolean goOn = true;

	private static final ErrorEventListener listener = new ErrorEventListener() {
		public boolean errorOccured(int errorCode, String errorText, Object source) {
			heard.add(errorCode + " " + errorText);
			return goOn;
		}
	};

	private static final GUIErrorHandler handler = new GUIErrorHandler() {
		public void showError(int status, StringBuffer buf, String msg) {
			shown.add(status + " " + msg);
		}

		public void showError(String message, String title, int type) {
			shown.add(title + " " + message);
		}
	};

	@Before
	public void setUp() {
		heard.clear();
		shown.clear();
		// goOn is restored so that a test that vetoes the GUI does not carry over into the next
		// one.
		goOn = true;
		// This clears the memory of errors already shown, so each test's first error can reach the
		// handler.
		Errors.resetStatus();
	}

	@Test
	public void anErrorReachesTheListenersAndTheGUIHandlerOnceUntilReset() {
		Errors.addErrorListener(listener);
		Errors.setGUIErrorHandler(handler);
		Errors.showError(2001, "a.cfg");
		assertEquals("2001 The file could not be retrieved: a.cfg", shown.get(0));
		assertEquals("2001 The file could not be retrieved: a.cfg", heard.get(0));

		Errors.showError(2001, "a.cfg");
		// The repeated 2001 still reaches the listener but not the handler: the listener has heard
		// two errors, the handler has shown one.
		assertEquals(2, heard.size());
		assertEquals(1, shown.size());

		Errors.resetStatus();
		Errors.showError(2001, "a.cfg");
		assertEquals(2, shown.size());
	}

	@Test
	public void aListenerThatReturnsFalseKeepsTheErrorFromTheGUI() {
		Errors.addErrorListener(listener);
		Errors.setGUIErrorHandler(handler);
		goOn = false;
		Errors.showError(7000, null);
		assertEquals(1, heard.size());
		assertEquals(0, shown.size());
	}

	@Test
	public void messagesForCodesAndMailErrors() {
		assertTrue(Errors.getErrorMessage(4001).contains("$minLength"));
		// A code without message text falls back to "Error " followed by the number.
		assertEquals("Error 123456", Errors.getErrorMessage(123456));
		// -50000 and -50013 count as SMTP codes, while -49999, just above, does not.
		assertTrue(Errors.isSMTPError(-50013) && Errors.isSMTPError(-50000) && !Errors.isSMTPError(-49999));
		assertEquals("Sending e-mail failed", Errors.getLastError(-50005));
		assertEquals("535 authentication failed: check the user ID and password", Errors.getSMTPError("535"));
	}
}
