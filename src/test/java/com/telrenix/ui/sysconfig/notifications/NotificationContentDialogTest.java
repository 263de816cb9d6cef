package com.telrenix.ui.sysconfig.notifications;

import static com.telrenix.dashboard.portlets.electricity.emeter.MeterTestSupport.waitFor;
import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.awt.event.WindowEvent;

import org.junit.Test;

import com.telrenix.device.model.lists.UDContentListEntry;
import com.telrenix.device.model.lists.UDContentListValue;
import com.telrenix.device.model.lists.UDContentListValue.Notification;

/**
 * The content dialog's rules: an entry without a MIME type reads as text, a variable goes in at
 * the caret of the body when no text area had the focus, an entry without a body reads as an
 * empty body, and Cancel (or the close box) is told apart from OK.
 */
public class NotificationContentDialogTest {
	@Test
	public void entryIsEditedWithAVariableAndCreatedAndCancelIsTold() throws Exception {
		NotificationContentDialog[] dialog = new NotificationContentDialog[1];
		EventQueue.invokeAndWait(() -> {
			NotificationContentDialog d = new NotificationContentDialog();
			UDContentListEntry entry = new UDContentListEntry(7, "Alarm");
			entry.addValue(new UDContentListValue(Notification.SUBJECT, "Door"));
			entry.addValue(new UDContentListValue(Notification.BODY, "opened at "));
			d.populate(entry);
			assertEquals("Custom Notification 'Alarm' [7]", d.getTitle());

			d.bodyTextArea.setCaretPosition(d.bodyTextArea.getText().length());
			d.variablesComboBox.setSelectedIndex(1);
			d.variablesButton.doClick();
			UDContentListEntry saved = d.createEntry(7, "Alarm");
			assertEquals("text/plain", saved.getValue(Notification.MTYPE).getValue());
			assertEquals("Door", saved.getValue(Notification.SUBJECT).getValue());
			assertEquals("opened at ${sys.date}", saved.getValue(Notification.BODY).getValue());

			d.cancelButton.doClick();
			assertTrue(d.wasCancelled());

			// an entry with a subject and no body
			UDContentListEntry subjectOnly = new UDContentListEntry(8, "Note");
			subjectOnly.addValue(new UDContentListValue(Notification.SUBJECT, "Hi"));
			d.populate(subjectOnly);
			assertEquals("", d.bodyTextArea.getText());
			dialog[0] = d;
		});

		// the close box cancels, and the dialog can be shown again
		NotificationContentDialog d = dialog[0];
		d.showDialog(true);
		waitFor(d::isShowing);
		EventQueue.invokeAndWait(() -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
		waitFor(() -> !d.isShowing());
		assertTrue(d.wasCancelled());
		d.showDialog(true);
		waitFor(d::isShowing);
		EventQueue.invokeAndWait(() -> d.okButton.doClick());
		assertFalse(d.wasCancelled());
		EventQueue.invokeAndWait(d::dispose);
	}
}
