/*
 * Two constructors build a JSpinner, with the default model or a given one, and each then applies
 * the Dashboard font.
 */
package com.telrenix.dashboard.widgets;

import com.telrenix.dashboard.ui.DbUI;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

/**
 * A spinner in the Dashboard's font.
 */
@SuppressWarnings("serial")
public class UDSpinner extends JSpinner {

	public UDSpinner() {
		super();
		setFont(DbUI.UD_FONT_DELICATE);
	}

	public UDSpinner(SpinnerModel model) {
		super(model);
		setFont(DbUI.UD_FONT_DELICATE);
	}
}
