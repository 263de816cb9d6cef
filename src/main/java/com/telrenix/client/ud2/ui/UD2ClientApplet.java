/*
 * Abstract console applet that marks the GUI as UD2 and passes theme saving, restoring, removal,
 * setting and File menu entries to one theme manager. The manager is built in the constructor from
 * the subclass's OEM skin and default skin XML, so every theme call relies on construction having
 * finished.
 */
package com.telrenix.client.ud2.ui;

import com.telrenix.common.UDDebug;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UD2DefaultSkin;
import com.telrenix.common.ui.UD2SkinXml;
import com.telrenix.common.ui.UD2Theme;
import com.telrenix.common.ui.UD2ThemeManager;
import com.telrenix.ui.UDMenuSystem;
import com.telrenix.ui.UPnPClientApplet;

import javax.swing.JMenu;

public abstract class UD2ClientApplet extends UPnPClientApplet 
{
	
	private UD2ThemeManager themeManager;
	
	public abstract String getDefaultSkinXml();
	public abstract UD2SkinXml getOemSkin();
	/**
	 * @return the theme
	 */
	public UD2Theme getTheme()
	{
		return UD2DefaultSkin.getTheme();
	}
	
	public UD2ClientApplet()
	{
    	GUISystem.setIsUD2(true);
        // getOemSkin and getDefaultSkinXml are subclass overrides that run here, before any
        // subclass field initializers, so they must not depend on subclass state already being set
        // up.
        themeManager = new UD2ThemeManager(getOemSkin(), getDefaultSkinXml());
	}
	
	public void saveTheme()
	{
	    themeManager.saveTheme();
	}
	
	public void saveGuiState()
	{
	}
		
	
	public void restoreGuiState()
    {
	    themeManager.restoreGuiState();	    
    }
	
	public void removeTheme()
	{
	    themeManager.removeTheme();
	}

	public void setTheme()
	{
	    themeManager.setTheme();
	    
	}
	
	public void onGuiTestMode(boolean value)
	{
		UDDebug.println("Switch OEM Test On : "+value);
		UDMenuSystem.menuSystem.updateFileMenu();
	}

	public void addFileMenuEntries(JMenu menu)
	{
	    themeManager.addFileMenuEntries(menu);
	    
	}
}
