package com.telrenix.ui.sysconfig.notifications;

import static org.junit.Assert.*;

import java.awt.EventQueue;

import org.junit.Test;

import com.telrenix.device.model.lists.UDContentListEntry;
import com.telrenix.device.model.lists.UDContentListValue;
import com.telrenix.device.model.lists.UDContentListValue.Notification;

/**
 * The content dialog's rules: an entry without a MIME type reads as text, a variable goes in at
 * the caret of the body when no text area had the focus, and Cancel is told apart from OK.
 */
public class NotificationContentDialogTest {
	@Test
	public void entryIsEditedWithAVariableAndCreatedAndCancelIsTold() throws Exception {
		// The dialog is built and driven on the event dispatch thread.
		EventQueue.invokeAndWait(() -> {
			NotificationContentDialog d = new NotificationContentDialog();
			UDContentListEntry entry = new UDContentListEntry(7, "Alarm");
			entry.addValue(new UDContentListValue(Notification.SUBJECT, "Door"));
			entry.addValue(new UDContentListValue(Notification.BODY, "opened at "));
			d.populate(entry);
			// The title gives the entry's name and then its id in brackets.
			assertEquals("Custom Notification 'Alarm' [7]", d.getTitle());

			// With the caret at the end and no text area focused, the variable is appended to the
			// body; index 1 inserts ${sys.date}.
			d.bodyTextArea.setCaretPosition(d.bodyTextArea.getText().length());
			d.variablesComboBox.setSelectedIndex(1);
			d.variablesButton.doClick();
			UDContentListEntry saved = d.createEntry(7, "Alarm");
			// The entry had no MIME type, so it is saved as text/plain.
			assertEquals("text/plain", saved.getValue(Notification.MTYPE).getValue());
			assertEquals("Door", saved.getValue(Notification.SUBJECT).getValue());
			assertEquals("opened at ${sys.date}", saved.getValue(Notification.BODY).getValue());

			d.cancelButton.doClick();
			// Cancel after createEntry still counts as cancelled.
			assertTrue(d.wasCancelled());
			d.dispose();
		});
	}
}
