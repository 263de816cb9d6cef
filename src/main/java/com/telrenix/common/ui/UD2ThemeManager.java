package com.telrenix.common.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Builds the client's theme from the default skin and the OEM skin, and lets the user set a theme
 * from a skin file, save it so that it is restored at the next start, and remove it. The saved
 * theme is kept in the file that the system property "telrenix.theme.file" names (by default
 * .telrenix/theme.xml in the user's home).
 */
public class UD2ThemeManager
{
	/**
	 * The default skin overlaid by the OEM skin. It is changed only in the constructor, and every
	 * installed theme is a copy of it.
	 */
	private final UD2Theme baseTheme = new UD2Theme();

	public UD2ThemeManager(UD2SkinXml oemSkin, String defaultSkinXml)
	{
		// Default first, so OEM entries with the same id win.
		baseTheme.apply(defaultSkinXml);
		if ( oemSkin != null )
		{
			baseTheme.apply(oemSkin.getSkinXml());
		}
		// A copy is installed so that later theme files never alter the base.
		UD2DefaultSkin.setTheme(new UD2Theme(baseTheme));
		if ( oemSkin != null )
		{
			// Runs only after the theme holding the OEM skin is in effect.
			oemSkin.overrideClientSettings();
		}
	}

	static File getThemeFile()
	{
		return new File(System.getProperty("telrenix.theme.file",
				System.getProperty("user.home") + File.separator + ".telrenix" + File.separator + "theme.xml"));
	}

	private static String read(File file) throws IOException
	{
		// Always read as UTF-8, matching how saveTheme writes.
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private void apply(String skinXml)
	{
		// Each file starts from the base, so a second theme file replaces the first rather than
		// layering on it. If parsing throws, the theme in effect stays.
		UD2Theme theme = new UD2Theme(baseTheme);
		theme.apply(skinXml);
		UD2DefaultSkin.setTheme(theme);
	}

	/**
	 * Asks for a skin file and applies it over the default and OEM skins.
	 */
	public void setTheme()
	{
		JFileChooser chooser = new JFileChooser();
		if ( chooser.showOpenDialog(GUISystem.getActiveFrame()) != JFileChooser.APPROVE_OPTION )
			return;
		try
		{
			// Any failure, including a malformed document, only shows an error.
			apply(read(chooser.getSelectedFile()));
		}
		catch ( Exception e )
		{
			showError("Cannot read the theme " + chooser.getSelectedFile() + ": " + e);
		}
	}

	public void saveTheme()
	{
		File file = getThemeFile();
		try
		{
			file.getParentFile().mkdirs();
			// Saves the whole theme in effect, default and OEM entries included; applying it again
			// over the base gives the same result.
			Files.write(file.toPath(), UD2DefaultSkin.getTheme().toSkinXml().getBytes(StandardCharsets.UTF_8));
		}
		catch ( IOException e )
		{
			showError("Cannot save the theme to " + file + ": " + e);
		}
	}

	/**
	 * Applies the saved theme, if there is one.
	 */
	public void restoreGuiState()
	{
		File file = getThemeFile();
		// A missing saved theme is not an error; only a failed read or parse shows one.
		if ( !file.isFile() )
			return;
		try
		{
			apply(read(file));
		}
		catch ( Exception e )
		{
			showError("Cannot read the theme " + file + ": " + e);
		}
	}

	/**
	 * Deletes the saved theme and goes back to the default and OEM skins.
	 */
	public void removeTheme()
	{
		// A missing file is fine here; the result of delete is not checked.
		getThemeFile().delete();
		UD2DefaultSkin.setTheme(new UD2Theme(baseTheme));
	}

	private static void showError(String message)
	{
		JOptionPane.showMessageDialog(GUISystem.getActiveFrame(), message, "Theme", JOptionPane.ERROR_MESSAGE);
	}

	public void addFileMenuEntries(JMenu menu)
	{
		addItem(menu, "Set Theme...", new ActionListener() {
			public void actionPerformed(ActionEvent e) { setTheme(); }
		});
		addItem(menu, "Save Theme", new ActionListener() {
			public void actionPerformed(ActionEvent e) { saveTheme(); }
		});
		addItem(menu, "Remove Theme", new ActionListener() {
			public void actionPerformed(ActionEvent e) { removeTheme(); }
		});
		addItem(menu, "Restore Theme", new ActionListener() {
			public void actionPerformed(ActionEvent e) { restoreGuiState(); }
		});
	}

	private static void addItem(JMenu menu, String label, ActionListener action)
	{
		JMenuItem item = new JMenuItem(label);
		item.addActionListener(action);
		menu.add(item);
	}
}
