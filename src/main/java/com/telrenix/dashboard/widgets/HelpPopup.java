/*
 * Builds a help popup whose body is a read-only, transparent html pane holding the text that
 * DbHelpNLS gives for the provider and help ids; OK is hidden and Cancel, relabelled Close, is
 * left.
 */
package com.telrenix.dashboard.widgets;

import com.telrenix.dashboard.resources.DbHelpNLS;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JEditorPane;

/**
 * Shows a help topic (html from DbHelpNLS) in a popup with a Close button.
 */
@SuppressWarnings("serial")
public class HelpPopup extends UDPopup {

	public HelpPopup(Frame parent, String providerId, String helpId) {
		super(parent, DbImages.dialogBackground, false, true);
		setTitle(DbNLS.getString("HELP"));
		setIcon(DbImages.getDialogIcon("help"));
		JEditorPane text = new JEditorPane("text/html", DbHelpNLS.getString(providerId, helpId));
		text.setEditable(false);
		text.setOpaque(false);
		getBody().setLayout(new BorderLayout());
		add(text);
		// Set before pack, so pack sizes the popup around a 450 by 300 scroll area whatever the
		// topic's length.
		getScrollPane().setPreferredSize(new Dimension(450, 300));
		ok.setVisible(false);
		cancel.setText(DbNLS.getString("CLOSE"));
		pack();
	}

	public static void showHelp(Frame parent, String providerId, String helpId) {
		new HelpPopup(parent, providerId, helpId).showAtCenter(0, 0);
	}
}
