/*
 * Shows a linking-in-progress popup that stacks a message label above an InsteonLinkOptions panel
 * in a vertical BoxLayout. The OK button is relabeled as the finish button and Cancel is disabled.
 * Callers read the option picked in that panel through getLinkOption.
 */
package com.telrenix.dashboard;

import com.telrenix.dashboard.insteon.resources.DbNLSInsteon;
import com.telrenix.dashboard.resources.DbHelpNLS;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.widgets.UDPopup;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.BoxLayout;
import javax.swing.JLabel;

@SuppressWarnings("serial")
public class InsteonLinkingDialog extends UDPopup {
	JLabel message = null;
	private InsteonLinkOptions linkOptionsPanel = null;
	public InsteonLinkingDialog(Frame parentFrame) {
		super(parentFrame, DbImages.getIcon("topBackground"), false);
		getBody().setPreferredSize(new Dimension(425,250));
		this.setBodyBorder(null);
		this.setIcon(DbImages.getDialogIcon("linking"));
		this.setTitle(DbNLSInsteon.getInsteonString("LINKING_IN_PROGRESS"));
		getBody().setLayout(new BoxLayout(getBody(), BoxLayout.Y_AXIS));
		message = new JLabel();
		
		message.setText(DbNLSInsteon.getInsteonString("LINKING_MESSAGE"));
		ok.setText(DbNLS.getString("FINISH"));

		add(message);
		this.linkOptionsPanel = new InsteonLinkOptions(parentFrame);
		this.add(linkOptionsPanel);
		// Cancel is disabled here, and pack runs last so the dialog is sized after both the label
		// and the options panel have been added.
		cancel.setEnabled(false);
		pack();
		
	}

	/**
	 * Delegates to the options panel built in the constructor, so the result is whatever that
	 * panel reports at call time.
	 */
	public char getLinkOption() {
		return this.linkOptionsPanel.getLinkOption();
	}

	@Override
	public String getHelpId() {
		return "LINK_DIALOG_HELP";
	}
	@Override
	public String getHelpProviderId() {
		return DbHelpNLS.DB_DEVICE_PROVIDER_ID;
	}

}
