package com.telrenix.common.ui;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;

import javax.swing.JOptionPane;

/**
 * Choosing a file to save to, and telling the user where a file was saved.
 */
public class FileUtils {

	/** Asks where to save, proposing the name; null when the user cancels. */
	public static File getFile(Frame owner, String defaultName, String title) {
		// A save dialog is modal, so setVisible returns only after the user chooses or cancels.
		FileDialog fd = new FileDialog(owner, title, FileDialog.SAVE);
		fd.setFile(defaultName);
		fd.setVisible(true);
		if (fd.getFile() == null)
			return null;
		return new File(fd.getDirectory(), fd.getFile());
	}

	public static void showFilePath(String path) {
		// The active frame may still be null, and then JOptionPane uses its default frame.
		JOptionPane.showMessageDialog(GUISystem.getActiveFrame(), path);
	}
}
