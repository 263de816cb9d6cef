package com.telrenix.dashboard.widgets;

import com.telrenix.dashboard.ui.DbUI;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field in the Dashboard's font, optionally limited to a number of characters.
 */
@SuppressWarnings("serial")
public class UDTextField extends JTextField {

	public UDTextField(int columns) {
		super(columns);
		setFont(DbUI.UD_FONT_DELICATE);
		setForeground(DbUI.VALUE_FOREGROUND);
	}

	/**
	 * @param maxLength typing or pasting beyond this many characters is refused
	 */
	public UDTextField(int columns, final int maxLength) {
		this(columns);
		setDocument(new PlainDocument() {
			@Override
			public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
				// An insert that would go past maxLength is refused whole, not cut: pasting 5
				// characters into a field holding 7 of 10 adds nothing. A null string is ignored.
				if (str == null || getLength() + str.length() > maxLength)
					return;
				super.insertString(offs, str, a);
			}
		});
	}
}
