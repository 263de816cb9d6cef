/*
 * A popup for the device's outgoing mail settings: a use-default choice or a custom server, port,
 * user, password, sender, TLS and timeout, plus a button that opens the recipients popup. The
 * constructor builds the fields and then loads the device's current settings on a background
 * thread. One shared listener enables OK whenever a field changes. save checks that a custom
 * server has a name, builds an SMTPConfig and sends it to the device. Static helpers tell callers
 * whether an error code belongs to notification setup.
 */
package com.telrenix.dashboard.config.notifications;

import com.telrenix.dashboard.config.ConfigUtil;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDFixedLayout;
import com.telrenix.dashboard.widgets.UDPasswordField;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.dashboard.widgets.UDPopupListener;
import com.telrenix.dashboard.widgets.UDSpinner;
import com.telrenix.dashboard.widgets.UDTextField;
import com.telrenix.model.notifications.SMTPConfig;
import com.telrenix.resources.errormessages.Errors;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
public class NotificationsConfigPanel extends UDPopup implements UDPopupListener
{	
	/**
	 * Shared by every input field, so that any edit marks the panel as changed.
	 */
	NotificationsChangeListener nc = null;
	JCheckBox useDefaultSMTP = null;
	UDTextField smtpServer = null;
	UDSpinner smtpPort = null;
	UDTextField smtpUserId = null;
	UDPasswordField smtpPassword = null;
	UDTextField smtpFrom = null;
	JCheckBox smtpTLS = null;
	JSpinner smtpTimeout = null;
	UDButton recipients = null;	
	/**
	 * Kept so that the recipients popup can use the same owner frame.
	 */
	Frame fowner = null;
	/**
	 * Holds this panel, because inside the anonymous listener below "this" refers to the listener
	 * and not to the panel.
	 */
	NotificationsConfigPanel ncp = null;
	
	public NotificationsConfigPanel(final Frame fowner)
	{
		super(fowner, DbImages.getIcon("topBackground"), false);  //$NON-NLS-1$
		setSaving(DbNLS.getString("NOT_CONFIG_SAVE_TT")); //$NON-NLS-1$
		this.ncp = this;
		this.fowner = fowner;
    	addPopupListener(this);    	

		getBody().setPreferredSize(new Dimension(780, 140));
		
		setBodyBorder(null);
		
		setIcon(DbImages.getDialogIcon("emailConfig")); //$NON-NLS-1$
		setTitle(DbNLS.getString("NOT_CONFIG_TITLE")); //$NON-NLS-1$
		
		nc = new NotificationsChangeListener();
		recipients = new UDButton(DbNLS.getString("NOT_RECIPIENTS"), DbNLS.getString("NOT_RECIPIENTS_TT"), "recipientConfig"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		recipients.putTextOnRight();
		recipients.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				 // A new recipients popup is built on each click, so its grid and providers list
				 // are loaded again each time.
				 NotificationRecipientsPanel arpp = new NotificationRecipientsPanel(ncp);
				 arpp.setModal(true);
				 arpp.showAt(recipients);
			}
			
		});
		
		// The fields must exist before the refresh thread starts filling them and before pack
		// sizes the popup.
		getNotificationsConfigPanel();

		(new Thread()
		{
			public void run()
			{
				DbUI.setHourGlass(NotificationsConfigPanel.this, true);
				refresh();
				DbUI.setHourGlass(NotificationsConfigPanel.this, false);
			}
		}).start();

		pack();
	}

	public void cancel() 
	{

	}
	
	public void ok() 
	{
		// save decides whether the popup closes, by setting auto-dispose before OK finishes.
		save();
	}
	
    public void save()
    {
    	// With no device nothing is saved, and the auto-dispose setting is left as it was.
    	UDProxyDevice device = ConfigUtil.getDevice();
    	if (device == null)
    	{
    		return;
    	}

    	// Auto-dispose is turned on first; only a failed check turns it off and calls
    	// setOk(false), which keeps the popup open behind error 11000.
    	super.setAutoDisposeOnOK(true);
    	// A custom server must have a name. For example, with default unchecked and the server
    	// field blank, error 11000 is shown. With default checked, blank fields are expected,
    	// because updateSMTPSettings has cleared them.
    	if (!useDefaultSMTP.isSelected() && (smtpServer.getText() == null || smtpServer.getText().equals("")))  //$NON-NLS-1$
    	{
			super.setAutoDisposeOnOK(false);
			super.setOk(false);
			Errors.showError(11000, null);
    		return;
    	}
    	
    	// The casts need Integer values; both spinner models start from SpinnerNumberModel's
    	// default Integer zero and use Integer bounds. The password char array is turned into a
    	// String here.
    	SMTPConfig smtpConfig = new SMTPConfig(smtpServer.getText(), (Integer)smtpPort.getValue(), smtpUserId.getText(), new String(smtpPassword.getPassword()), smtpFrom.getText(), (Integer)smtpTimeout.getValue(), smtpTLS.isSelected());
		device.setSMTPConfig(smtpConfig);
		ok.setEnabled(false);
    }
    
	/**
	 * Builds every input, wires it to the shared change listener, and lays out the body. The
	 * use-default box also switches the other fields on or off.
	 */
	private void getNotificationsConfigPanel()
	{
		useDefaultSMTP = new JCheckBox(DbNLS.getString("NOT_USE_DEFAULT")); //$NON-NLS-1$
		useDefaultSMTP.setToolTipText(DbNLS.getString("NOT_USE_DEFAULT_TT")); //$NON-NLS-1$
		useDefaultSMTP.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent ae) 
					{
						updateSMTPSettings(useDefaultSMTP.isSelected());
						ok.setEnabled(true);
					}

				});
		useDefaultSMTP.setOpaque(false);
		
		smtpServer = new UDTextField(20);
		smtpServer.addKeyListener(nc);
		
		SpinnerNumberModel smPort = new SpinnerNumberModel();
		smPort.setMinimum(1);
		smPort.setMaximum(65536);
		smPort.addChangeListener(nc);
		
		smtpPort = new UDSpinner(smPort);
		
		SpinnerNumberModel smTimeout = new SpinnerNumberModel();
		smTimeout.setMinimum(100);
		smTimeout.setMaximum(10000);
		// Steps of 50 move the timeout by that much per click; for example, 1000 goes up to 1050,
		// within the 100 to 10000 range.
		smTimeout.setStepSize(50);
		smTimeout.addChangeListener(nc);
		smtpTimeout = new UDSpinner(smTimeout);
		
		smtpUserId = new UDTextField(20);
		smtpUserId.addKeyListener(nc);

		smtpFrom = new UDTextField(20);
		smtpFrom.addKeyListener(nc);

		smtpPassword = new UDPasswordField(20);
		smtpPassword.addKeyListener(nc);
		
		smtpTLS = new JCheckBox(DbNLS.getString("NOT_USE_TLS")); //$NON-NLS-1$
		smtpTLS.setToolTipText(DbNLS.getString("NOT_USE_TLS_TT")); //$NON-NLS-1$
		smtpTLS.addActionListener(nc);
		smtpTLS.setOpaque(false);
		

		// nextLine splits the body into four rows: the use-default box; server, port and TLS;
		// user, password and sender; then timeout and the recipients button.
		UDFixedLayout udfl = new UDFixedLayout(getBody());

		udfl.add(useDefaultSMTP, 100);
		udfl.nextLine(getBody());
		JLabel namelbl = new JLabel(DbNLS.getString("NOT_SMTP_SERVER")); //$NON-NLS-1$
		namelbl.setToolTipText(DbNLS.getString("NOT_SMTP_SERVER_TT")); //$NON-NLS-1$
		udfl.add(namelbl, 75);
		udfl.add(smtpServer, 175);
		JLabel smtpPortLabel = new JLabel(DbNLS.getString("NOT_SMTP_PORT")); //$NON-NLS-1$
		smtpPortLabel.setToolTipText(DbNLS.getString("NOT_SMTP_PORT_TT")); //$NON-NLS-1$
		udfl.add(smtpPortLabel, 75);
		udfl.add(smtpPort, 75);
		// An empty label serves as a spacer before the TLS box.
		udfl.add(new JLabel(), 92);
		udfl.add(smtpTLS, 75); 
		
		udfl.nextLine(getBody());
		JLabel smtpUserIdLabel = new JLabel(DbNLS.getString("NOT_SMTP_UID")); //$NON-NLS-1$
		smtpUserIdLabel.setToolTipText(DbNLS.getString("NOT_SMTP_UID_TT")); //$NON-NLS-1$
		udfl.add(smtpUserIdLabel, 75);
		udfl.add(smtpUserId, 175);
		
		
		JLabel smtpPasswordLabel = new JLabel(DbNLS.getString("NOT_SMTP_PWD")); //$NON-NLS-1$
		smtpPasswordLabel.setToolTipText(DbNLS.getString("NOT_SMTP_PWD_TT")); //$NON-NLS-1$
		udfl.add(smtpPasswordLabel, 75);
		udfl.add(smtpPassword, 175);
		
		JLabel emailFromlbl = new JLabel(DbNLS.getString("NOT_SMTP_FROM")); //$NON-NLS-1$
		emailFromlbl.setToolTipText(DbNLS.getString("NOT_SMTP_FROM_TT")); //$NON-NLS-1$
		udfl.add(emailFromlbl, 50);
		udfl.add(smtpFrom, 175);
		
		
		udfl.nextLine(getBody());
		JLabel smtpTimeoutlbl = new JLabel(DbNLS.getString("NOT_SMTP_TIMEOUT")); //$NON-NLS-1$
		smtpTimeoutlbl.setToolTipText(DbNLS.getString("NOT_SMTP_TIMEOUT_TT")); //$NON-NLS-1$
		udfl.add(smtpTimeoutlbl, 135);
		udfl.add(smtpTimeout, 75);
		
		udfl.setHeight(35);
		
		udfl.add(Box.createHorizontalStrut(115), 115);
		udfl.add(recipients, 100);
	}

	/**
	 * Choosing the default server clears every custom field and sets the timeout to 1000. Going
	 * back to custom sets the port to 25, the standard SMTP port, and keeps the other fields. User
	 * ID and sender become read-only rather than disabled.
	 */
	private void updateSMTPSettings(boolean isDefaultSMTPServer)
	{
		if (isDefaultSMTPServer)
		{
			smtpServer.setText("");  //$NON-NLS-1$
			smtpPort.setValue(0);
			smtpUserId.setText("");  //$NON-NLS-1$
			smtpFrom.setText("");  //$NON-NLS-1$
			smtpTimeout.setValue(new Integer(1000));
			smtpPassword.setText("");  //$NON-NLS-1$
			smtpTLS.setSelected(false);
		}
		else{
			smtpPort.setValue(25);
		}
		smtpServer.setEnabled(!isDefaultSMTPServer);
		smtpPort.setEnabled(!isDefaultSMTPServer);
		smtpUserId.setEditable(!isDefaultSMTPServer);
		smtpPassword.setEnabled(!isDefaultSMTPServer);
		smtpFrom.setEditable(!isDefaultSMTPServer);
		smtpTimeout.setEnabled(!isDefaultSMTPServer);	
		smtpTLS.setEnabled(!isDefaultSMTPServer);
	}
	
	/**
	 * Loads the device's settings into the fields. If there is no device or no config, the fields
	 * stay as built. updateSMTPSettings runs first, so the default case clears the fields and
	 * custom values are filled in only after that.
	 */
	private void refresh()
	{
		if (ConfigUtil.getDevice() == null)
		{
			return;
		}
		SMTPConfig smtp = UDControlPoint.firstDevice.getSMTPConfig();
		if (smtp == null)
		{
			return;
		}

		updateSMTPSettings(smtp.useDefault);
		useDefaultSMTP.setSelected(smtp.useDefault);
		if (!smtp.useDefault)
		{
			smtpServer.setText(smtp.SMTPServer);
			smtpPort.setValue(smtp.SMTPPort);
			smtpUserId.setText(smtp.SMTPUID);
			smtpPassword.setText(smtp.SMTPPWD);
			smtpFrom.setText(smtp.SMTPFrom);
			smtpTimeout.setValue(smtp.SMTPTimeout);
			smtpTLS.setSelected(smtp.useTLS);			
		}
		// Spinner setValue fires change events into the shared listener and enables OK, so it is
		// turned off last to show a loaded, unchanged state.
		ok.setEnabled(false);
	}
	
	/**
	 * True for 11000, the code save shows for a blank custom server, for any code in the SMTP
	 * error range, and for the address book code.
	 */
	public static boolean isNotificationConfigError(int errorCode)
	{
		if (errorCode == 11000 || isSMTPError(errorCode) || isAddressBookError(errorCode))
		{
			return true;
		}
		return false;
	}
	
	private static boolean isAddressBookError(int errorCode)
	{
		if (errorCode == 20003)
		{
			return true;
		}
		return false;
	}
	
	private static boolean isSMTPError(int errorCode)
	{
		// Both ends of the range count as SMTP errors.
		if (errorCode <= Errors.SMTP_ERROR_LAST && errorCode >= Errors.SMTP_ERROR_FIRST)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Any checkbox action, typed key or spinner change enables OK. Key press and release are
	 * ignored, so a keystroke is counted once, through keyTyped.
	 */
	private class NotificationsChangeListener implements ActionListener, KeyListener, ChangeListener
	{

		@Override
		public void actionPerformed(ActionEvent ae)
		{
			ok.setEnabled(true);
		}

		@Override
		public void keyPressed(KeyEvent ke)
		{

		}

		@Override
		public void keyReleased(KeyEvent ke)
		{

		}

		@Override
		public void keyTyped(KeyEvent ke)
		{
			ok.setEnabled(true);
		}

		@Override
		public void stateChanged(ChangeEvent ce)
		{
			ok.setEnabled(true);
		}
		
	}
	
    /**
     * The help topic for this popup.
     */
    public String getHelpId() {return "NOTIFICATION_CONFIG";} //$NON-NLS-1$

}
