/*
 * Tree cell renderer for the programs tree: every non-folder leaf gets the programs icon, and the
 * root gets the folders-root icon.
 */
package com.telrenix.dashboard.programs;

import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.widgets.tree.UDDashboardTreeCellRenderer;
import com.telrenix.ui.tree.UDTreeNodeBase;

import javax.swing.Icon;

public class ProgramsTreeCellRenderer extends UDDashboardTreeCellRenderer
{
	@Override
	public Icon getNonFolderLeafIcon(UDTreeNodeBase o) {
		return DbImages.programs;
	}

	@Override
	public Icon getRootIcon(UDTreeNodeBase node) {
		return DbImages.foldersRoot;
	}	
}
