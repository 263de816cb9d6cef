package com.telrenix.resources.errormessages;

import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * The client's error reporting: maps error codes to messages (Errors.properties) and reports them
 * to the registered listeners and then to the GUI handler.
 * <p>
 * The listeners hear of every error, but an error is shown once: the same code reported again is
 * not shown until resetStatus() is called (or another code is reported), so an error that repeats
 * while the device is polled does not open one popup after another.
 */
public class Errors {

	/** The controller's mail (SMTP) errors are -50013 to -50000. */
	public static final int SMTP_ERROR_FIRST = -50013;
	/**
	 * The range is inclusive at both ends; see isSMTPError.
	 */
	public static final int SMTP_ERROR_LAST = -50000;

	/**
	 * Loaded when the class initializes: a missing bundle throws there, and every use of Errors
	 * then fails.
	 */
	private static final ResourceBundle messages = ResourceBundle.getBundle("com.telrenix.resources.errormessages.Errors");

	private static final Vector<ErrorEventListener> listeners = new Vector<ErrorEventListener>();
	private static GUIErrorHandler guiHandler = null;
	private static boolean stopped = false;
	/** The code last reported; 0 when none is pending. */
	private static int status = 0;

	public static void addErrorListener(ErrorEventListener listener) {
		// A listener added twice is kept once, so it hears each error once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static void setGUIErrorHandler(GUIErrorHandler handler) {
		guiHandler = handler;
	}

	/**
	 * @return the string for the key in the error messages, or null
	 */
	public static String getString(String key) {
		return messages.containsKey(key) ? messages.getString(key) : null;
	}

	/**
	 * @return the message for the code; a code with none gives a general message naming the code
	 */
	public static String getErrorMessage(int code) {
		String s = getString(Integer.toString(code));
		// The code is passed as a string, so "unknown" gets {0} as "-50013" and not a grouped
		// number like "-50,013".
		return s != null ? s : MessageFormat.format(messages.getString("unknown"), Integer.toString(code));
	}

	/**
	 * The message for an error code from the device's last errors (LastError).
	 * @return the message, or null when the code has none
	 */
	public static String getLastError(int code) {
		// Lookup order: "last.<code>", then "last.smtp" for an SMTP code, then the plain code. For
		// example, -50005 with no "last.-50005" gives "last.smtp".
		String s = getString("last." + code);
		if (s == null && isSMTPError(code)) {
			s = getString("last.smtp");
		}
		return s != null ? s : getString(Integer.toString(code));
	}

	public static boolean isSMTPError(int code) {
		return code >= SMTP_ERROR_FIRST && code <= SMTP_ERROR_LAST;
	}

	/**
	 * @param reply the reply code the mail server gave, such as "535"
	 * @return the reply code with its meaning, or the reply as it is when its meaning is not known
	 */
	public static String getSMTPError(String reply) {
		// The reply is trimmed before the lookup; a null reply is returned as null.
		String s = reply == null ? null : getString("smtp." + reply.trim());
		return s == null ? reply : reply.trim() + " " + s;
	}

	/** Shows the error with the given code; param adds detail (a file name, a device name), or is null. */
	public static void showError(int code, String param) {
		showError(code, param, null);
	}

	/**
	 * Reports the error to each listener and, unless one of them returns false or the code was
	 * the one last shown, to the GUI handler (or to the error stream when there is none).
	 * @param source what the error came from (such as the device), or null
	 */
	public static void showError(int code, String param, Object source) {
		if (stopped) return;
		String msg = getErrorMessage(code);
		if (param != null && param.length() > 0) {
			// A param starting with ":" is appended as it is; otherwise ": " goes between. For
			// example, "Cannot open" with "a.cfg" gives "Cannot open: a.cfg".
			msg = param.startsWith(":") ? msg + param : msg + ": " + param;
		}
		boolean show = true;
		// Iterates over a copy, so a listener may add a listener while being told without
		// disturbing the loop.
		for (ErrorEventListener l : new Vector<ErrorEventListener>(listeners)) {
			// Every listener is told, even after one has returned false.
			if (!l.errorOccured(code, msg, source)) {
				show = false;
			}
		}
		// status changes only when an error is shown, so an error a listener held back doesn't
		// stop the same code from being shown later.
		if (!show || code == status) return;
		status = code;
		if (guiHandler != null) {
			// The handler gets the detail alone (empty when null) and the whole message.
			guiHandler.showError(code, new StringBuffer(param == null ? "" : param), msg);
		} else {
			System.err.println("Error " + code + ": " + msg);
		}
	}

	/** Shows a message that has no code, through the GUI handler (or the error stream). */
	public static void showError(String message, String title, int type) {
		// Not passed to listeners and never held back as a repeat.
		if (stopped) return;
		if (guiHandler != null) {
			guiHandler.showError(message, title, type);
		} else {
			System.err.println(title + ": " + message);
		}
	}

	/** Lets the code last reported be reported again. */
	public static void resetStatus() {
		status = 0;
	}

	/** Stops reporting, when the program closes: errors after this are not shown. */
	public static void Stop() {
		// Can't be undone: listeners and the handler are dropped, and both showError methods
		// return at once from now on.
		stopped = true;
		listeners.clear();
		guiHandler = null;
	}
}
