/*
 * A grid of notification rules built on NetGrid, with three columns: rule name, email list and a
 * narrow third column. It tells NetGrid which config type to create, which file it comes from, how
 * to parse that file's bytes and how to make a new rule. Only the name can be edited in a cell.
 * The email list of the rule returned by getNetRule is read and replaced through getEmailList and
 * setEmailList, which the recipients popup calls around its address book dialog.
 */
package com.telrenix.dashboard.config.notifications;

import com.telrenix.dashboard.resources.DbNLSLists;
import com.telrenix.device.model.net.NetConfig;
import com.telrenix.device.model.net.NetRule;
import com.telrenix.model.notifications.EmailList;
import com.telrenix.model.notifications.NotificationConfig;
import com.telrenix.model.notifications.NotificationRule;
import com.telrenix.ui.modules.net.INetGridChangeListener;
import com.telrenix.ui.modules.net.NetGrid;
import com.telrenix.ui.modules.net.NetGridModel;

import java.awt.event.MouseListener;

public class NotificationsGrid extends NetGrid
{
	private static final long serialVersionUID = 15724063439872686L;

	public NotificationsGrid(final INetGridChangeListener listener, final MouseListener mListener)
	{
		super(new NotificationsGridModel(), listener, mListener);
		NotificationRuleRenderer renderer = new NotificationRuleRenderer();
		// Cells whose column class is NotificationRule are drawn by the rule renderer, which shows
		// the email list or the placeholder.
		super.setDefaultRenderer(NotificationRule.class, renderer);
		getColumnModel().getColumn(0).setPreferredWidth(125); 
		getColumnModel().getColumn(1).setPreferredWidth(400); 
		getColumnModel().getColumn(2).setPreferredWidth(15);
	}

	public static class NotificationsGridModel extends NetGridModel
	{
		private static final long serialVersionUID = 5454163861815417124L;

		public NotificationsGridModel()
		{
			super(DbNLSLists.NOTIFICATION_COLUMNS);
		}

		/**
		 * Only the name column can be edited in place. The email column changes only through
		 * setEmailList.
		 */
		public boolean isCellEditable(int row, int col)
		{
			if (col == 0)
			{
				return true;
			}
			return false;
		}

	}

	protected NetConfig getNewConfiguration()
	{
		return new NotificationConfig();
	}
	
	protected String getConfigFilePath()
	{
		return NotificationConfig.NOTIFICATION_CONFIG_FILE;
	}
	
	protected NetConfig getConfiguration(byte[] b)
	{
		// The file bytes are decoded with the platform's default charset before the config parses
		// them.
		return new NotificationConfig(new String(b));
	}

	public void setEmailList(EmailList list)
	{
		NotificationRule nr = (NotificationRule) getNetRule();
		// The rule stores list.copy(), not the dialog's own list object, and setNetRule puts the
		// changed rule back into the grid.
		nr.setEmails(list.copy());
		setNetRule(nr);		
	}
	
	public EmailList getEmailList()
	{
		NotificationRule nr = (NotificationRule) getNetRule();
		// Null here tells getAddressBook that there is no current rule, and the editor is then not
		// opened.
		if (nr == null)
		{
			return null;
		}
		return nr.getEmails();
	}

	public NetRule getNewRule()
	{
		// A new rule starts with an empty email list, which the renderer shows as the grey
		// select-to-edit prompt.
		return new NotificationRule("Name." + getNextID(), new EmailList(), getNextID()); //$NON-NLS-1$
	}
}
