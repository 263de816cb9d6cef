package com.telrenix.dashboard.config;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.dashboard.widgets.UDScrollPane;
import com.telrenix.dashboard.widgets.UDTextArea;

import java.awt.BorderLayout;
import java.awt.Frame;

/**
 * PEM text in and out of the certificate dialog: a certificate signing request shown to be copied
 * to a certificate authority, or the certificate the authority signed, pasted in.
 */
@SuppressWarnings("serial")
public class CSRPopup extends UDPopup {
	/**
	 * 64 columns fits a standard PEM line of 64 base64 characters.
	 */
	private final UDTextArea text = new UDTextArea(20, 64);

	/**
	 * @param isRequest true to show a request (read only), false to have a signed certificate pasted
	 */
	public CSRPopup(Frame owner, boolean isRequest) {
		super(owner, DbImages.topBackground, false);
		setIcon(DbImages.csr);
		setTitle(DbNLS.getString(isRequest ? "CSR_REQUEST_TITLE" : "CSR_RECEIVE_TITLE"));
		// A request is shown read only; when receiving, the field is editable so the certificate
		// can be pasted.
		text.setEditable(!isRequest);
		// Wrapping is off so each PEM line stays on one row and copies unchanged.
		text.setLineWrap(false);
		getBody().setLayout(new BorderLayout());
		getBody().add(new UDScrollPane(text), BorderLayout.CENTER);
		// A request needs no answer, so only OK is offered.
		if (isRequest)
			cancel.setVisible(false);
		pack();
	}

	public void setText(String pem) {
		text.setText(pem);
		// Moves the view to the start so the PEM header is visible.
		text.setCaretPosition(0);
	}

	/** The text, once the user pressed OK with something in it; null otherwise. */
	public String getText() {
		String s = text.getText();
		// Text that is only whitespace counts as empty.
		return isOk() && s.trim().length() > 0 ? s : null;
	}
}
