package com.telrenix.dashboard.widgets;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * An ops button that drops a menu of choices. The chosen item's short name becomes the button's
 * text and its value goes to the selection listeners.
 */
@SuppressWarnings("serial")
public class UDSelection extends UDOpsButton {

	/**
	 * values and shortNames follow the menu items by index.
	 */
	private JPopupMenu menu = new JPopupMenu();
	private Vector<String> values = new Vector<String>();
	private Vector<String> shortNames = new Vector<String>();
	private Vector<UDSelectionListener> listeners = new Vector<UDSelectionListener>();

	public UDSelection(String text, String toolTip, String iconName) {
		super(text, toolTip, iconName);
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The menu drops just below the button; pressing the button alone changes nothing.
				menu.show(UDSelection.this, 0, getHeight());
			}
		});
	}

	/**
	 * @param name the menu text
	 * @param shortName the button text once chosen
	 * @param toolTip the item's tool tip
	 * @param value what the listeners get
	 */
	public void addItem(String name, String shortName, String toolTip, final String value) {
		JMenuItem item = new JMenuItem(name);
		item.setToolTipText(toolTip);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The button text changes before the listeners hear of it.
				setSelected(value);
				// Iterates a copy so a listener may remove itself.
				for (UDSelectionListener l : new Vector<UDSelectionListener>(listeners))
					l.selectionChanged(value);
			}
		});
		menu.add(item);
		values.add(value);
		shortNames.add(shortName);
	}

	/** Shows the item with that value as chosen; listeners are not told. */
	public void setSelected(String value) {
		// With a repeated value, the first item's short name is used. An unknown value leaves the
		// text unchanged.
		int i = values.indexOf(value);
		if (i >= 0)
			setText(shortNames.get(i));
	}

	public void addSelectionListener(UDSelectionListener l) {
		listeners.add(l);
	}

	public void removeSelectionListener(UDSelectionListener l) {
		listeners.remove(l);
	}

	public void removeSelectionListeners() {
		listeners.clear();
	}
}
