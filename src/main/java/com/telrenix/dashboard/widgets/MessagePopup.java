package com.telrenix.dashboard.widgets;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;

import java.awt.Frame;

import javax.swing.BoxLayout;
import javax.swing.JLabel;

/**
 * A popup showing one message (plain text or html) with an icon by its type. The static helpers
 * show errors, warnings, information and questions; for a modal popup they return whether the
 * user pressed OK.
 */
@SuppressWarnings("serial")
public class MessagePopup extends UDPopup {

	/** Types: the icon and title shown. */
	public static final int CONFIRM = 100;
	/**
	 * Any type other than these four is shown as a warning (the default branch).
	 */
	public static final int WARNING = 101;
	public static final int INFO = 102;
	public static final int ERROR = 103;

	/** Buttons: OK alone, or OK and Cancel. */
	public static final int OK_ONLY = 0;
	public static final int OK_CANCEL = 1;

	protected JLabel message;

	/**
	 * @param type CONFIRM, WARNING, INFO or ERROR
	 * @param buttons OK_ONLY or OK_CANCEL
	 */
	public MessagePopup(Frame parent, String message, int type, int buttons) {
		// Built modal. show() sets the modality for each call before the popup appears.
		super(parent, DbImages.dialogBackground, true);
		getBody().setLayout(new BoxLayout(getBody(), BoxLayout.Y_AXIS));
		switch (type) {
		case CONFIRM:
			setTitle(DbNLS.getString("CONFIRM"));
			setIcon(DbImages.getDialogIcon("question"));
			break;
		case INFO:
			setTitle(DbNLS.getString("INFORMATION"));
			setIcon(DbImages.getDialogIcon("info"));
			break;
		case ERROR:
			setTitle(DbNLS.getString("ERROR"));
			setIcon(DbImages.getDialogIcon("error"));
			break;
		default:
			setTitle(DbNLS.getString("WARNING"));
			setIcon(DbImages.getDialogIcon("warning"));
		}
		this.message = new JLabel(message);
		add(this.message);
		// Any buttons value other than OK_CANCEL shows OK alone.
		cancel.setVisible(buttons == OK_CANCEL);
		pack();
	}

	private static boolean show(Frame parent, String message, int type, int buttons, boolean modal) {
		MessagePopup p = new MessagePopup(parent, message, type, buttons);
		// Modality must be set before the popup is shown; changing it on a visible dialog has no
		// effect until it is shown again.
		p.setModal(modal);
		p.showAtCenter(0, 0);
		// Only a modal popup has been answered by the time this runs. For a non-modal one the
		// result carries no answer.
		return p.isOk();
	}

	public static void showError(Frame parent, String message, boolean modal) {
		show(parent, message, ERROR, OK_ONLY, modal);
	}

	public static void showInfo(Frame parent, String message, boolean modal) {
		show(parent, message, INFO, OK_ONLY, modal);
	}

	/** Returns true when the user goes on (OK). */
	public static boolean showWarning(Frame parent, String message, boolean modal) {
		return showWarning(parent, message, WARNING, modal);
	}

	/**
	 * type chooses the icon and title; OK and Cancel are always shown. Behaves exactly like
	 * showConfirm.
	 */
	public static boolean showWarning(Frame parent, String message, int type, boolean modal) {
		return show(parent, message, type, OK_CANCEL, modal);
	}

	/** Returns true when the user confirms (OK). */
	public static boolean showConfirm(Frame parent, String message, int type, boolean modal) {
		return show(parent, message, type, OK_CANCEL, modal);
	}

	public static boolean showRemoveConfirm(Frame parent, String name) {
		// name is a format argument, so a % in it is shown as is. Only the template is
		// interpreted.
		return showConfirm(parent, String.format(DbNLS.getString("REMOVE_CONFIRM"), name), CONFIRM, true);
	}

	/** Tells the user that the controller reboots. */
	public static void rebootMessage(Frame parent) {
		// Always modal, so this returns only after the user closes the message.
		showInfo(parent, DbNLS.getString("REBOOT_MESSAGE"), true);
	}

	public static boolean rebootQuestion(Frame parent) {
		return showConfirm(parent, DbNLS.getString("REBOOT_QUESTION"), CONFIRM, true);
	}

	public static boolean rebootQuestionConfigUpdate(Frame parent) {
		return showConfirm(parent, DbNLS.getString("REBOOT_QUESTION_CONFIG_UPDATE"), CONFIRM, true);
	}
}
