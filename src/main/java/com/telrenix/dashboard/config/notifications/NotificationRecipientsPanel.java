/*
 * A modal popup for the notification rules, where each rule is a named list of email recipients
 * shown in a grid with add, edit, duplicate, remove and test buttons. Building the popup starts
 * two background threads: one loads the providers list from the device's MAILTO.XML, and the other
 * reloads the grid. Editing a rule opens an address book dialog, which is created once the
 * providers thread has finished, and the chosen list is written back into the rule. OK saves the
 * grid but keeps the popup open. Test first saves the parent panel's SMTP settings and then these
 * rules, and asks the first device to send a test email.
 */
package com.telrenix.dashboard.config.notifications;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.util.Util;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.dashboard.widgets.UDPopupListener;
import com.telrenix.dashboard.widgets.UDScrollPane;
import com.telrenix.model.notifications.EmailList;
import com.telrenix.ui.modules.net.INetGridChangeListener;
import com.telrenix.upnp.UDControlPoint;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

@SuppressWarnings("serial")
public class NotificationRecipientsPanel extends UDPopup implements UDPopupListener, MouseListener, INetGridChangeListener
{
	/**
	 * Created on first use by getAddressBook and reused after that; cancel clears it.
	 */
	private AddressBookDialog abk = null;
	private NotificationsGrid grid = null;
	private NotificationProvidersList pList = null;
	/**
	 * Kept so that getAddressBook can join it before it passes pList to the dialog.
	 */
	private Thread pListLoader = null;
	UDButton duplicate = null;
	UDButton remove = null;
	UDButton add = null;
	UDButton edit = null;
	UDButton test = null;
	/**
	 * The SMTP settings panel that opened this popup; its owner frame is used here and its save
	 * runs before a test email.
	 */
	NotificationsConfigPanel notConfigPanel = null;
	
	public NotificationRecipientsPanel(final NotificationsConfigPanel notConfigPanel)
	{
		super(notConfigPanel.fowner, DbImages.getIcon("topBackground"), false);  //$NON-NLS-1$
		setSaving(DbNLS.getString("NOT_SAVE_RECIPIENTS_TT")); //$NON-NLS-1$
		this.notConfigPanel = notConfigPanel;
		addPopupListener(this);    	

		getBody().setPreferredSize(new Dimension(600, 205));
		setBodyBorder(null);
		
		setIcon(DbImages.getDialogIcon("recipientConfig")); //$NON-NLS-1$
		setTitle(DbNLS.getString("NOT_RECIPIENTS_TITLE")); //$NON-NLS-1$
		
		getBody().setLayout(new BoxLayout(getBody(), BoxLayout.Y_AXIS));

		add = new UDButton(DbNLS.getString("NOT_ADD_REC"), DbNLS.getString("NOT_ADD_REC_TT"), "add"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		remove = new UDButton(DbNLS.getString("NOT_REMOVE_REC"), DbNLS.getString("NOT_REMOVE_REC_TT"), "remove"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		duplicate = new UDButton(DbNLS.getString("NOT_DUP_REC"), DbNLS.getString("NOT_DUP_REC_TT"), "copy"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		test = new UDButton(DbNLS.getString("NOT_TEST"), DbNLS.getString("NOT_TEST_TT"), "testMail"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		edit = new UDButton(DbNLS.getString("NOT_EDIT"), DbNLS.getString("NOT_EDIT_TT"), "edit"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		// The default popup buttons are taken off here and put back into p1 below, so they sit in
		// a row under the rule buttons.
		removeDefaultButtons();

		ops.setLayout(new BorderLayout());

		JPanel   p = new JPanel();
		p.setOpaque(false);
		p.add(add);
		p.add(Box.createHorizontalStrut(5));
		p.add(edit);
		p.add(Box.createHorizontalStrut(5));
		p.add(duplicate);
		p.add(Box.createHorizontalStrut(5));
		p.add(remove);
		p.add(Box.createHorizontalStrut(5));
		p.add(test);
		ops.add(p, BorderLayout.NORTH);

		JPanel   p1 = new JPanel();
		p1.setOpaque(false);
		addDefaultButtons(p1);
		ops.add(p1, BorderLayout.SOUTH);

		add.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent ae) 
			{
				// Every change made through these buttons enables OK, so there is a pending save;
				// refresh and save turn it off again.
				grid.addNewRule();
				ok.setEnabled(true);
				duplicate.setEnabled(grid.getRowCount() != 0);
				edit.setEnabled(true);
			}

		});

		edit.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent ae) 
			{
				edit();
			}

		});

		remove.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent ae) 
			{
				// Removing the last row leaves no rule to copy or edit, so duplicate and edit are
				// disabled when the row count reaches zero.
				grid.removeSelectedRow();
				ok.setEnabled(true);
				duplicate.setEnabled(grid.getRowCount() != 0);
				edit.setEnabled(grid.getRowCount() != 0);
			}
		});

		duplicate.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent ae) 
			{
				grid.duplicateRule();
				ok.setEnabled(true);
			}

		});
		
		test.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent ae) 
			{
				(new Thread()
				{
					public void run()
					{
						DbUI.setHourGlass(getParentFrame(), true);
						// SMTP settings are saved before the rules, so the device sends the test
						// using what is currently on screen in both popups.
						notConfigPanel.save();
						save();
						UDControlPoint.firstDevice.sendTestEmail(grid.getResourceID());
						DbUI.setHourGlass(getParentFrame(), false);
					}
				}).start();
			}
		});
		
		// init must run first because it creates the grid, which the refresh thread started below
		// reads.
		add(init());
		pack();
		(new Thread()
		{
			public void run()
			{
				refresh();
			}
		}).start();
	}

	/**
	 * Reloads the grid and enables duplicate only when rows exist. OK is disabled because the grid
	 * now matches what was loaded. It always returns true.
	 */
	public boolean refresh()
	{
		grid.refresh();
		grid.requestFocus();
		duplicate.setEnabled(grid.getRowCount()!=0);
		ok.setEnabled(false);
		return true;
	}
	
	/**
	 * Cancelling only drops the cached address book and providers list; grid edits are not saved.
	 */
	public void cancel()
	{
		this.pList = null;
		this.abk = null;
	}
	
	public void ok()
	{
		// Auto-dispose is turned off, so pressing OK saves the rules and leaves this popup open.
		super.setAutoDisposeOnOK(false);
		save();
	}
	
	/**
	 * Returns null when the grid has no current rule, because getEmailList gives null. Otherwise
	 * it loads that rule's emails into the cached dialog and enables OK.
	 */
	private AddressBookDialog getAddressBook()
	{
		if (abk == null)
		{
			// The dialog is created once, with the providers list as the device gave it: a list still
			// loading on its background thread is waited for.
			try
			{
				pListLoader.join();
			}
			catch (InterruptedException e)
			{
			}
			abk = new AddressBookDialog(getParentFrame(), pList);			
		}
		EmailList emails = grid.getEmailList();
		if (emails == null)
		{
			return null;
		}
		
		ok.setEnabled(true);
		abk.refresh(emails);
		
		return abk;
	}
	
	private JScrollPane init()
	{
		pList = new NotificationProvidersList();
		pListLoader = new Thread()
		{
			public void run()
			{
				// The address is the device URL from Util followed by the fixed path of the mail
				// providers file.
				pList.refresh(Util.getDeviceURL() + "/WEB/MAILTO.XML"); //$NON-NLS-1$
			}

		};
		pListLoader.start();
		
		// This panel is both the grid's change listener and its mouse listener, so clicks in the
		// grid come to mouseClicked.
		grid = new NotificationsGrid(this, this);
		UDScrollPane sp = new UDScrollPane(grid);
		sp.addVerticalScrollBar();
		// Horizontal scrolling is turned off, so the grid columns must fit the 600-pixel body.
		sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		return sp;
	}

	public void save()
	{
		DbUI.setHourGlass(this, true);
		grid.save();
		DbUI.setHourGlass(this, false);
		// Only after a save does OK go back to disabled; every edit path enables it again.
		ok.setEnabled(false);
	}

	@Override
	public void mouseClicked(final MouseEvent me)
	{
		// Only clicks in column 1, which holds the email list, open the editor. Clicks on the name
		// column are left to normal cell editing.
		if ((grid.getSelectedColumn() == 1) && me != null)
		{
			edit();
		}		

	}

	@Override
	public void mouseEntered(MouseEvent arg0)
	{

	}

	@Override
	public void mouseExited(MouseEvent arg0)
	{

	}

	@Override
	public void mousePressed(MouseEvent me)
	{

	}

	@Override
	public void mouseReleased(MouseEvent me)
	{

	}
	
	/**
	 * Opens the address book modally. Because it is modal, showAt returns only after the dialog
	 * closes, and the result is then written back into the selected rule unless it was cancelled.
	 */
	private void edit()
	{
		// With no rows there is nothing to edit, and the address book is not built.
		if (grid.getRowCount() == 0)
		{
			return;
		}
		AddressBookDialog abk = getAddressBook();
		if (abk == null)
		{
			return;
		}
		abk.setModal(true);
		abk.showAt(grid);
		if (abk.isOk())
		{
			grid.setEmailList(abk.getEmailList());
		}
		// OK and duplicate are enabled even when the dialog was cancelled.
		ok.setEnabled(true);
		duplicate.setEnabled(true);
	}

	@Override
	public void netGridChanged(int row, int column)
	{

	}

	@Override
	public String getHelpId()
	{
		return "RECIPIENTS_CONFIG"; //$NON-NLS-1$
	}
}
