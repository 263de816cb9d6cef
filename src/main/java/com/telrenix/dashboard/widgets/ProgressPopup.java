/*
 * Lays out a message label above a progress bar that paints its own percentage text, in a popup
 * that is not modal unless the four-argument constructor asks for it. The setters pass straight to
 * the label and bar.
 */
package com.telrenix.dashboard.widgets;

import com.telrenix.dashboard.resources.images.DbImages;

import java.awt.Frame;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * A popup with a message and a progress bar.
 */
@SuppressWarnings("serial")
public class ProgressPopup extends UDPopup {

	protected JLabel message;
	protected JProgressBar progressBar;

	public ProgressPopup(Frame parent, String title, String message) {
		this(parent, title, message, false);
	}

	public ProgressPopup(Frame parent, String title, String message, boolean modal) {
		super(parent, DbImages.dialogBackground, modal);
		// A null title is never passed to setTitle.
		if (title != null)
			setTitle(title);
		getBody().setLayout(new BoxLayout(getBody(), BoxLayout.Y_AXIS));
		this.message = new JLabel(message);
		progressBar = new JProgressBar();
		progressBar.setStringPainted(true);
		add(this.message);
		add(progressBar);
		// pack runs once, after both are added, so the popup fits the first message; setMessage
		// changes the text without packing again.
		pack();
	}

	public void setMessage(String m) {
		message.setText(m);
	}

	public void setMinimum(int n) {
		progressBar.setMinimum(n);
	}

	public void setMaximum(int n) {
		progressBar.setMaximum(n);
	}

	public int getMaximum() {
		return progressBar.getMaximum();
	}

	public void setValue(int n) {
		progressBar.setValue(n);
	}

	public int getValue() {
		return progressBar.getValue();
	}
}
