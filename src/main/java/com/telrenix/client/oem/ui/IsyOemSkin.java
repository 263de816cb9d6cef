/*
 * Supplies an OEM skin whose XML sets only the d2dEntryColor entry to "0,0,0", and makes no
 * changes to client settings.
 */
package com.telrenix.client.oem.ui;

import com.telrenix.common.ui.UD2SkinXml;

public class IsyOemSkin extends UD2SkinXml
{
	public String getSkinXml()
	{
		return "<skin><color id='d2dEntryColor' value='0,0,0' /></skin>";
	}
	
	public void overrideClientSettings()
	{
	}
}
