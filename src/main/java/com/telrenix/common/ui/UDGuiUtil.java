package com.telrenix.common.ui;

import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

/**
 * Small dialogs and component helpers of the console.
 */
public class UDGuiUtil {

	public static void okDialog(String message, String title) {
		JOptionPane.showMessageDialog(GUISystem.getActiveFrame(), message, title, JOptionPane.INFORMATION_MESSAGE);
	}

	public static void errorDialog(String message, String title) {
		JOptionPane.showMessageDialog(GUISystem.getActiveFrame(), message, title, JOptionPane.ERROR_MESSAGE);
	}

	/** Asks the user to confirm; true for Yes. */
	public static boolean verifyAction(String message, String title) {
		// Closing the dialog counts as No.
		return JOptionPane.showConfirmDialog(GUISystem.getActiveFrame(), message, title, JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
	}

	/** Makes the combo box at least this wide. */
	public static void setMinPreferredWidth(JComboBox<?> box, int width) {
		Dimension d = box.getPreferredSize();
		// Only widens; a box that is already wider keeps its size.
		if (d.width < width)
			box.setPreferredSize(new Dimension(width, d.height));
	}

	/** Selects the item equal to o, if the box holds one. */
	public static void setSelected(JComboBox<?> box, Object o) {
		for (int i = 0; i < box.getItemCount(); i++) {
			Object item = box.getItemAt(i);
			// Null-safe match. The first equal item wins, and with no match the selection stays as
			// it was.
			if (item == null ? o == null : item.equals(o)) {
				box.setSelectedIndex(i);
				return;
			}
		}
	}
}
