package com.telrenix.device.model.brultech;

import com.nanoxml.XMLElement;

/**
 * The settings of one Brultech current transformer, as its element of the configuration holds them.
 */
public class BrultechCT {
	/**
	 * The element is kept as given; nothing here parses or copies it.
	 */
	private final XMLElement settings;

	public BrultechCT(XMLElement settings) {
		this.settings = settings;
	}
}
