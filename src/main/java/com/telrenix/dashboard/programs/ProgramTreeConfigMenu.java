/*
 * Popup menu for the programs tree settings button: it shows the tree's own sort, expand and
 * collapse items, with sort first and a separator after it. The items come from the tree, so their
 * actions stay the tree's; this menu's actionPerformed does nothing.
 */
package com.telrenix.dashboard.programs;

import com.telrenix.dashboard.widgets.UDPopupMenu;
import com.telrenix.dashboard.widgets.tree.UDDashboardTreeBase;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class ProgramTreeConfigMenu extends UDPopupMenu implements ActionListener
{
	
	protected JMenuItem expand = null,
					collapse = null,
					sort = null;
   
	public ProgramTreeConfigMenu(UDDashboardTreeBase filterTree) {

		expand = filterTree.getExpandMenuItem();
        collapse = filterTree.getCollapseMenuItem();
        sort = filterTree.getSortMenuItem();
        
        // Sort is added with plain add, while expand and collapse go through the superclass's
        // addItem.
        super.add(sort);
        super.addSeparator();

        super.addItem(expand);
        super.addItem(collapse);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		
	}
}
