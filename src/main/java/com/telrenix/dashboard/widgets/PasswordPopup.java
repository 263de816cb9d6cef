/*
 * Shows a modal password dialog on the authentication background, with a label and a 15-column
 * password field side by side in a one-row grid. The inherited Enter handling is removed, and a
 * key listener on the field calls doOk when Enter is pressed instead. getPassword returns the
 * typed characters, or null when the field is empty.
 */
package com.telrenix.dashboard.widgets;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.border.EtchedBorder;

public class PasswordPopup extends UDPopup {

	private JLabel pLab;
	private UDPasswordField pwd;
	
	public PasswordPopup(Frame parent, String message) {

		super(parent, DbImages.authBackground, false);
		
		super.removeEnterListener();
		super.setTitle(message);
		
		getBody().setLayout(new GridLayout(1, 2));
	    this.setModal(true);			
		this.setIcon(DbImages.getDialogIcon("authIcon")); //$NON-NLS-1$

		pLab = new JLabel(DbNLS.getString("PWD")); //$NON-NLS-1$
		pwd = new UDPasswordField(15);
		
		this.add(pLab);
		this.add(pwd);
		
		pwd.addKeyListener(new KeyListener() {

			public void keyTyped(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode()==KeyEvent.VK_ENTER) {
					doOk();
				}
			}

			public void keyReleased(KeyEvent e) {
			}
		});
		
		setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		
		this.pack();
	}

	public char [] getPassword() {
		char [] p = pwd.getPassword();
		if (p.length==0)
			return null;
		return p;
		
	}
}
