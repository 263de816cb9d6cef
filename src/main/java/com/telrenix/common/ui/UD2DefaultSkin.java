package com.telrenix.common.ui;

/**
 * Holds the theme in effect for the whole client.
 */
public class UD2DefaultSkin
{
	private static UD2Theme theme = new UD2Theme();

	public static UD2Theme getTheme()
	{
		return theme;
	}

	/**
	 * Package-private, so only classes in this package replace the theme.
	 */
	static void setTheme(UD2Theme newTheme)
	{
		theme = newTheme;
	}
}
