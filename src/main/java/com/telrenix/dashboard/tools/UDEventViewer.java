/*
 * Keeps one shared popup that shows the controller's event text, trimmed to the newest MAX_CHARS
 * characters, with a button that clears it.
 */
package com.telrenix.dashboard.tools;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.dashboard.widgets.UDScrollPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The controller's events as they come (progress and trigger messages), newest last; the
 * viewer keeps the last MAX_CHARS characters. Opened from the tools menu.
 */
@SuppressWarnings("serial")
public class UDEventViewer extends UDPopup {
	public static final int MAX_CHARS = 100000;
	/**
	 * Created on the first getInstance call and owned by the main window that DbUI holds at that
	 * time.
	 */
	private static UDEventViewer instance = null;

	private final JTextArea events = new JTextArea(20, 70);

	public static synchronized UDEventViewer getInstance() {
		if (instance == null) {
			instance = new UDEventViewer();
		}
		return instance;
	}

	private UDEventViewer() {
		super(DbUI.getWindow(), DbImages.dialogBackground, false);
		setTitle(DbNLS.getString("EVENT_VIEWER"));
		events.setEditable(false);
		events.setFont(DbUI.UD_FONT_NODE_INFO);
		getBody().setLayout(new BorderLayout());
		UDScrollPane sp = new UDScrollPane(events);
		sp.addVerticalScrollBar();
		sp.setPreferredSize(new Dimension(600, 400));
		add(sp, BorderLayout.CENTER);
		// The default buttons are replaced by the single clear button.
		removeDefaultButtons();
		UDButton clear = new UDButton(DbNLS.getString("CLEAR"), DbNLS.getString("CLEAR_EVENTS_TT"), "eraser");
		clear.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				events.setText("");
			}
		});
		ops.add(clear);
		pack();
	}

	/**
	 * Can be called from any thread, because the update runs on the event thread. The text is
	 * appended as given, with no separator added.
	 */
	public void addEvent(final String event) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				events.append(event);
				// Trims from the front: at 100250 characters, over is 250 and the first 250 are
				// removed, leaving the newest 100000.
				int over = events.getDocument().getLength() - MAX_CHARS;
				if (over > 0) events.replaceRange("", 0, over);
				// Moves the caret to the end so the view scrolls to the newest event.
				events.setCaretPosition(events.getDocument().getLength());
			}
		});
	}

}
