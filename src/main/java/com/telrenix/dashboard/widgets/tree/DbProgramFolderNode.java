/*
 * Folder node that may carry a ProgramFolder, taking its name and id from it, and that opens a
 * DbNodeMenu on itself.
 */
package com.telrenix.dashboard.widgets.tree;

import com.telrenix.device.model.programs.ProgramFolder;
import com.telrenix.ui.tree.FolderNode;
import com.telrenix.ui.tree.UDTreeNodeBase;

import javax.swing.JPopupMenu;

public class DbProgramFolderNode extends FolderNode {

	/**
	 * Stays null when the node is built from a plain name and id, so getProgramFolder can return
	 * null.
	 */
	private ProgramFolder folder = null;
	public DbProgramFolderNode(String n, String i) {
		super(n, i, null);
	}
	public DbProgramFolderNode(ProgramFolder folder) {
		super(folder.getName(), folder.getId(), null);
		this.folder = folder;
	}
	public ProgramFolder getProgramFolder(){
		return this.folder;
	}
	public JPopupMenu getMenu(int driverId) {
		return new DbNodeMenu(this);
	}

	public int compareTo(UDTreeNodeBase node) {
		return (name!= null && node.name!=null) ? name.compareTo(node.name) : -1;
	}
}
