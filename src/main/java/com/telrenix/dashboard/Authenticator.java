/*
 * Asks the user for a user id and password for a device and reports the outcome as an int code.
 * authenticate builds a Credentials popup and registers a listener whose ok and cancel callbacks
 * write the static auth_rc. It then shows the popup and returns auth_rc: 0 when the device accepts
 * the pair, 1 when a field is empty or the device rejects it, and 2 on cancel. Because auth_rc is
 * static and shared by every call, it is reset to 0 before each prompt.
 */
package com.telrenix.dashboard;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDPasswordField;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.dashboard.widgets.UDPopupListener;
import com.telrenix.dashboard.widgets.UDTextField;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.border.EtchedBorder;

public class Authenticator {
	
	/**
	 * Result code written by the popup listener: 0 accepted, 1 missing or rejected credentials, 2
	 * cancelled.
	 */
	private static int auth_rc = 0;

	/**
	 * Joins the localized prompt and the device's friendly name with a single space.
	 */
	private static String getTitle(UDProxyDevice device) {
		return DbNLS.getString("AUTH_MESSAGE")+" "+device.getFriendlyName();
	}
	
	static class Credentials extends UDPopup {
		private JLabel uLab;
		private JLabel pLab;
		private UDTextField uid;
		UDPasswordField pwd;
		
		public Credentials(Frame parent) {
			super(parent, DbImages.authBackground, false);
			// Drops the popup's own Enter handling, so Enter in the user id field moves focus
			// instead of submitting.
			super.removeEnterListener();
			this.getBody().setLayout(new GridLayout(2, 2));
			this.setModal(true);
			
			this.setIcon(DbImages.getDialogIcon("authIcon"));
			
			uLab = new JLabel(DbNLS.getString("UID"));
			pLab = new JLabel(DbNLS.getString("PWD"));
			uid = new UDTextField(15);
			pwd = new UDPasswordField(15);		
			this.add(uLab);
			this.add(uid);
			this.add(pLab);
			this.add(pwd);
			
			uid.addKeyListener(new KeyListener() {

				@Override
				public void keyTyped(KeyEvent e) {
					
				}

				@Override
				public void keyPressed(KeyEvent e) {
					if(e.getKeyCode() == KeyEvent.VK_ENTER) {
						pwd.requestFocus();
						// Consumed so the Enter that moved focus is not also handled further as a
						// submit.
						e.consume();
					}
				}

				@Override
				public void keyReleased(KeyEvent e) {
					
				}
				
			});
	
			
			pwd.addKeyListener(new KeyListener() {

				@Override
				public void keyTyped(KeyEvent e) {
					
				}

				@Override
				public void keyPressed(KeyEvent e) {
					if(e.getKeyCode() == KeyEvent.VK_ENTER) {
						// Enter in the password field goes through the popup's normal ok path,
						// which fires the listener's ok().
						doOk();
					}
				}

				@Override
				public void keyReleased(KeyEvent e) {
				
				}
				
			});
					
			
			
			this.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
			
			this.pack();
		}
		
		String getUserId() {
			String userId = uid.getText();
			// An empty field is reported as null, so callers need only one check for "missing".
			if ((userId == null) ||  userId.equals("")) {
				return null;
			} else {
				return userId;
			}
		}
		
		String getPassword() {
			char[] pw = pwd.getPassword();
			if (pw.length == 0) {
				return null;
			} else {
				// Only a non-empty password array is turned into a String; an empty one yields
				// null.
				return new String(pw);
			}
		}
	}
	
	public static int authenticate(final UDProxyDevice device) {
		Credentials cred = new Credentials(DbUI.getWindow());
		
		
		cred.setTitle(getTitle(device));
		cred.setModal(true);
		auth_rc = 0;
		
		cred.addPopupListener(new UDPopupListener() {
            @Override
			public void cancel() {
				auth_rc = 2;
			}

			@Override
			public void ok() {
				String userId = cred.getUserId();
				String password = cred.getPassword();
				boolean result = false;
				
				// A missing user id or password counts as a failure without contacting the device.
				if (userId == null || password == null) {
					auth_rc = 1;
					return;			
				}
				

				result = device.authenticate(userId, password);
						
				if (result) {
					auth_rc = 0;
				} else {
					auth_rc = 1;
				}
			}

		});

		cred.showAtCenter(0,0);
		
		// Read right after showAtCenter, so the code depends on that call returning only once the
		// modal popup has been answered.
		return auth_rc;
	}
}
