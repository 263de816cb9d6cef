package com.telrenix.dashboard.widgets;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

/**
 * A widget choosing one of a list of values; each item is {label, value}.
 */
@SuppressWarnings("serial")
public class UDComboBoxWidget extends UDWidget {

	private String[][] items;
	private UDComboBox box;

	/**
	 * Row i gives the label items[i][0] and the value items[i][1]. Labels may repeat, since the
	 * value is looked up by index.
	 */
	public UDComboBoxWidget(String key, String title, String toolTip, boolean showTitle, String[][] items) {
		super(key, title, toolTip, showTitle);
		this.items = items;
		String[] labels = new String[items.length];
		for (int i = 0; i < items.length; i++)
			labels[i] = items[i][0];
		box = new UDComboBox(labels);
		// Also fires on programmatic selection; clearWidget turns the listeners off around its own
		// change.
		box.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				changed();
			}
		});
	}

	@Override
	public JComponent getWidgetComponent() {
		return box;
	}

	/** The value of the chosen item, or null when none is chosen. */
	@Override
	public Object getValue() {
		int i = box.getSelectedIndex();
		return i < 0 ? null : items[i][1];
	}

	@Override
	public void clearWidget() {
		disableListeners();
		box.setSelectedIndex(-1);
		enableListeners();
	}
}
