/*
 * Draws grid cells. A notification rule shows its email list, or a grey prompt when the rule is
 * empty, and always has the edit icon; an integer shows as plain text; any other value goes to the
 * base renderer.
 */
package com.telrenix.dashboard.config.notifications;

import com.telrenix.dashboard.widgets.grid.OverviewCellRenderer;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.model.notifications.NotificationRule;

@SuppressWarnings("serial")
public class NotificationRuleRenderer extends OverviewCellRenderer
{	
	public void setValue(Object obj)
	{
		// The icon is cleared first because one renderer draws many cells, and non-rule cells must
		// not keep the edit icon.
		setIcon(null);
		if (obj instanceof NotificationRule)
		{
			NotificationRule r = (NotificationRule)obj;
			if (r.isEmpty())
			{
				setText("<html><font size=-1 color=\"#B0B0B0\">- Select to Edit Content -</font>"); //$NON-NLS-1$
			}
			else
			{
				setText(r.getEmails().toString());
			}
			setIcon(DbImages.edit);
		}
		else if (obj instanceof Integer)
		{
			setText(obj.toString());
		}
		else
		{
			super.setValue(obj);
		}
		
	}	
}
