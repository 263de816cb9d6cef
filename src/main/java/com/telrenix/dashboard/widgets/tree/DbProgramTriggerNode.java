/*
 * Leaf-style node that may carry a ProgramTrigger, named and identified by it, and that opens a
 * DbNodeMenu on itself.
 */
package com.telrenix.dashboard.widgets.tree;

import com.telrenix.device.model.programs.ProgramTrigger;
import com.telrenix.ui.tree.UDTreeNodeBase;

import javax.swing.JPopupMenu;

public class DbProgramTriggerNode extends UDTreeNodeBase {
	/**
	 * Null when the node is built from a plain name and id.
	 */
	private ProgramTrigger trigger;

	public DbProgramTriggerNode(String n, String i) {
		super(n, i);
	}
	public DbProgramTriggerNode(ProgramTrigger trigger){
		super(trigger.getName(), trigger.getId());
		this.trigger = trigger;
	}
	
	public ProgramTrigger getProgramTrigger(){
		return this.trigger;
	}
	public JPopupMenu getMenu(int driverId) {
		return new DbNodeMenu(this);
	}

	public int compareTo(UDTreeNodeBase node) {
		return (name!= null && node.name!=null) ? name.compareTo(node.name) : -1;
	}
}
