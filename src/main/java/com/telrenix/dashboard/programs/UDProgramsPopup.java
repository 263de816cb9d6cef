/*
 * Single non-modal popup window holding the programs tree. The tree is loaded on a background
 * thread when the popup is created. showPopup remembers the window's bounds between showings in a
 * static field, so a reopened popup comes back where it was. ok and cancel drop the instance and
 * save its bounds, so the next showPopup builds a new popup at those bounds.
 */
package com.telrenix.dashboard.programs;

import com.telrenix.dashboard.resources.DbHelpNLS;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.TreePopup;
import com.telrenix.dashboard.widgets.UDPopupListener;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * Popup window showing the programs tree.
 */
public class UDProgramsPopup extends TreePopup implements  UDPopupListener
{
	private static UDProgramsPopup  instance	 	= null;
	/**
	 * Last known bounds, shared across popup instances; null until the popup has been shown once.
	 */
	private static Rectangle screenPosition = null;

	private static int avgWidth = 306;
	private static int maxHeight = 560;

	/**
	 * Returns the single programs popup, creating it if needed
	 * 
	 * @param parentFrame
	 * @param modal
	 * @return
	 */
	public static UDProgramsPopup getInstance(Frame parentFrame, boolean modal)
	{
		if ( instance == null )
			instance = new UDProgramsPopup(parentFrame, modal);

		return instance;
	}
	
	
	public static void showPopup(JComponent invoker, int x, int y)
	{
		UDProgramsPopup p = getInstance(DbUI.getWindow(), false);

		// When already visible, the current bounds are captured first, so a moved window keeps its
		// place after the pack below.
		if(p.isVisible()) {
			
			UDProgramsPopup.screenPosition = p.getBounds();
		}
		
		Dimension pref = new Dimension(avgWidth, 
				maxHeight);
		
		p.getBody().setPreferredSize(pref);
		p.pack();
		
		

		if(!p.isVisible()) {
			
			p.setModal(false);
			if ( UDProgramsPopup.screenPosition == null ) {
				// The pair -1, -1, as passed by the no-argument showPopup, centres the popup
				// instead of placing it at the invoker.
				if(x == -1 && y == -1)  {
					p.showAtCenter(0,  0);
				} else {
					p.showAt(invoker, x, y);
				}
				
				UDProgramsPopup.screenPosition = p.getBounds();
			} else {
				
				p.setBounds(UDProgramsPopup.screenPosition);
				p.setVisible(true);
			}
		} else {
			
			if ( UDProgramsPopup.screenPosition != null )
				p.setBounds(UDProgramsPopup.screenPosition);
			
			p.requestFocus();
		}			
	}
	
	
	public static void showPopup() {
		showPopup(null, -1, -1);
	}
	
	/**
	 * Builds the popup and loads the programs tree in the background
	 * @param parentFrame
	 * @param modal
	 */
	private UDProgramsPopup(Frame parentFrame, boolean modal)
	{
		super(parentFrame, modal);		
		
		super.setTitle(DbNLS.getString("PROGRAMS_MANAGER"));
		super.setIcon(DbImages.programs);
		super.setBodyBorder(null);
		
		// getProgramsTree may call the device during init, so it runs off the calling thread and
		// the tree is added when ready.
		new Thread() {
			public void run() {
				addTree(UDProgramsManager.getProgramsTree());
			}
		}.start();
		super.addPopupListener(this);		
	}  	
	
    @Override
    public String getHelpId() { return "PROGRAMS_MANAGER"; }
    @Override
    public String getHelpProviderId() { return DbHelpNLS.DEFAULT_HELP_PROVIDER_ID; }

	@Override
	public void cancel() {
		// Clearing the instance makes the next getInstance build a fresh popup, and the saved
		// bounds put it where this one was.
		instance = null;
		screenPosition = getBounds();
	}


	@Override
	public void ok() {
		instance = null;
		screenPosition = getBounds();
	}
}
