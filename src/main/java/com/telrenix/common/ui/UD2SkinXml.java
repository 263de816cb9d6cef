package com.telrenix.common.ui;

/**
 * An OEM skin: the skin document that names its colours and strings, and the client settings it
 * overrides once it is applied.
 */
public abstract class UD2SkinXml
{
	/**
	 * @return the skin, as &lt;skin&gt;&lt;color id='..' value='r,g,b'/&gt;&lt;string id='..' value='..'/&gt;&lt;/skin&gt;
	 */
	public abstract String getSkinXml();

	/**
	 * Called by UD2ThemeManager only after the theme holding this skin is in effect.
	 */
	public abstract void overrideClientSettings();
}
