package com.telrenix.common.ui;

import com.nanoxml.XMLElement;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A theme: the colours and strings of the skin documents applied to it, a later document
 * overriding an earlier one id by id.
 */
public class UD2Theme
{
	/**
	 * Insertion-ordered, so toSkinXml writes ids in the order first applied; overriding an id
	 * keeps its first position.
	 */
	private final Map<String, String> colors = new LinkedHashMap<String, String>();
	private final Map<String, String> strings = new LinkedHashMap<String, String>();

	public UD2Theme()
	{
	}

	/**
	 * Copies the maps, so applying to the new theme never changes base.
	 */
	public UD2Theme(UD2Theme base)
	{
		colors.putAll(base.colors);
		strings.putAll(base.strings);
	}

	/**
	 * Adds the entries of a skin document; a null document adds nothing.
	 */
	public void apply(String skinXml)
	{
		if ( skinXml == null )
			return;
		XMLElement skin = new XMLElement();
		skin.parseString(skinXml);
		for ( XMLElement e : skin.getChildren() )
		{
			String id = e.getProperty("id");
			String value = e.getProperty("value");
			// Entries missing id or value are skipped, and tags other than color and string are
			// ignored.
			if ( id == null || value == null )
				continue;
			if ( e.getTagName().equals("color") )
				colors.put(id, value);
			else if ( e.getTagName().equals("string") )
				strings.put(id, value);
		}
	}

	public String getString(String id, String defaultValue)
	{
		String v = strings.get(id);
		return v == null ? defaultValue : v;
	}

	/**
	 * @return the colour named id ("r,g,b"), or defaultValue when the theme has none or it is malformed
	 */
	public Color getColor(String id, Color defaultValue)
	{
		String v = colors.get(id);
		if ( v == null )
			return defaultValue;
		try
		{
			String[] rgb = v.split(",");
			// Fewer than three parts, a non-number or a part outside 0 to 255 throws and gives the
			// default. Parts past the third are ignored, so "1,2,3,4" is (1,2,3).
			return new Color(Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()), Integer.parseInt(rgb[2].trim()));
		}
		catch ( Exception e )
		{
			return defaultValue;
		}
	}

	public String toSkinXml()
	{
		XMLElement skin = new XMLElement("skin");
		add(skin, "color", colors);
		add(skin, "string", strings);
		return skin.toString();
	}

	private static void add(XMLElement skin, String tag, Map<String, String> entries)
	{
		for ( Map.Entry<String, String> entry : entries.entrySet() )
		{
			XMLElement e = new XMLElement(tag);
			e.setProperty("id", entry.getKey());
			e.setProperty("value", entry.getValue());
			skin.addChild(e);
		}
	}
}
