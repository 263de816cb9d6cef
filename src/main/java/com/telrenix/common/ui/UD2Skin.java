package com.telrenix.common.ui;

/**
 * The skin's strings, as the theme in effect holds them.
 */
public class UD2Skin
{
	public static String getString(String id, String defaultValue)
	{
		// Reads the theme in effect at each call, so a new theme applies.
		return UD2DefaultSkin.getTheme().getString(id, defaultValue);
	}
}
