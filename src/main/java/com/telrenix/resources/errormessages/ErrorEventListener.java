package com.telrenix.resources.errormessages;

/**
 * Told of every error reported through Errors.showError.
 */
public interface ErrorEventListener {

	/**
	 * @param errorCode the error's code
	 * @param errorText the error's message, with its detail
	 * @param source what the error came from (such as the device), or null
	 * @return true to go on reporting the error (to the GUI handler), false when this listener has
	 *         dealt with it or it must not be shown
	 */
	boolean errorOccured(int errorCode, String errorText, Object source);
}
