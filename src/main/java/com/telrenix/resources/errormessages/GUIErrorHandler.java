package com.telrenix.resources.errormessages;

/**
 * Shows errors to the user; a program sets one with Errors.setGUIErrorHandler.
 */
public interface GUIErrorHandler {

	/**
	 * @param status the error's code
	 * @param buf the error's detail (empty when there is none)
	 * @param msg the message to show
	 */
	void showError(int status, StringBuffer buf, String msg);

	/**
	 * @param type the kind of message (0 for an error)
	 */
	void showError(String message, String title, int type);
}
