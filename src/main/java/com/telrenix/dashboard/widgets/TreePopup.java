/*
 * Builds the content of an abstract popup dialog that shows one, two or three dashboard trees side
 * by side. Each add method stores its trees in the fields and makes each tree transparent. It then
 * gives the body a horizontal BoxLayout and wraps each tree in a transparent scroll pane whose
 * scroll bars appear only as needed. Each pane gets a titled border, which carries the tree's
 * settings button when the tree has one, and is added to the popup left to right before the dialog
 * is packed to fit.
 */
package com.telrenix.dashboard.widgets;

import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.widgets.tree.UDDashboardTreeBase;

import java.awt.Frame;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * A tree popup
 */
public abstract class TreePopup extends UDPopup
{
	/**
	 * Trees from the most recent add call; a call with fewer trees leaves the later fields at
	 * their previous values, which stay null if never set.
	 */
	protected UDDashboardTreeBase tree;
	protected UDDashboardTreeBase tree2;
	protected UDDashboardTreeBase tree3;
	
	/**
	 * Scroll panes wrapping the trees at the same index, rebuilt on every add call.
	 */
	protected UDScrollPane sp;
	protected UDScrollPane sp2;
	protected UDScrollPane sp3;
	
	/**
	 * The popup always uses the shared dialog background image; only owner and modality vary.
	 */
	public TreePopup(Frame fowner, boolean modal) {
		super(fowner, DbImages.dialogBackground, modal);
	}

	public void addTree(UDDashboardTreeBase tree) {
		this.tree = tree;
		tree.setOpaque(false);
		// The layout is replaced on every call, so the panes are laid out along the X axis in the
		// order they are added.
		this.getBody().setLayout(new BoxLayout(this.getBody(), BoxLayout.X_AXIS));
		sp = new UDScrollPane(tree);
		sp.addVerticalScrollBar();		
		sp.addHorizontalScrollBar();
		sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		sp.setOpaque(false);
		// The border choice depends on whether the tree supplies a settings button.
		JComponent c = tree.getSettingsButton();
		
		if(c != null) {
			// The pane itself is handed to the border helper here and no return value is used,
			// while the other branch sets the border directly.
			UDBorder.getCompTitledBorder(sp, tree.getSettingsButton(), tree.getTitle());
		} else {
			sp.setBorder(UDBorder.getDefaultTitledBorder(tree.getTitle()));
		}
		this.add(sp);		
		// Packing last sizes the dialog from the preferred sizes of the finished panes, borders
		// included.
		this.pack();
	}
	
	/**
	 * Same steps as addTree, repeated for a second tree placed to the right of the first.
	 */
	public void addTrees(UDDashboardTreeBase tree, UDDashboardTreeBase tree2) {
		this.tree = tree;
		this.tree2 = tree2;
		
		tree.setOpaque(false);
		tree2.setOpaque(false);
		
		this.getBody().setLayout(new BoxLayout(this.getBody(), BoxLayout.X_AXIS));
		
		sp = new UDScrollPane(this.tree);
		sp.addVerticalScrollBar();		
		sp.addHorizontalScrollBar();
		sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		sp.setOpaque(false);
		
		JComponent c = this.tree.getSettingsButton();
		
		if(c != null) {
			UDBorder.getCompTitledBorder(sp, this.tree.getSettingsButton(), this.tree.getTitle());
		} else {
			sp.setBorder(UDBorder.getDefaultTitledBorder(this.tree.getTitle()));	
		}
		
		this.add(sp);
		
		sp2 = new UDScrollPane(tree2);
		sp2.addVerticalScrollBar();		
		sp2.addHorizontalScrollBar();
		sp2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		sp2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);		
		sp2.setOpaque(false);
		
		c = tree2.getSettingsButton();
		
		if(c != null) {
			UDBorder.getCompTitledBorder(sp2, tree2.getSettingsButton(), tree2.getTitle());
		} else {
			sp2.setBorder(UDBorder.getDefaultTitledBorder(tree2.getTitle()));	
		}
		
		this.add(sp2);
		this.pack();
	}
	
	/**
	 * Same steps again for three trees, placed left to right in argument order.
	 */
	public void addTrees(UDDashboardTreeBase tree, UDDashboardTreeBase tree2, UDDashboardTreeBase tree3) {
		this.tree = tree;
		this.tree2 = tree2;
		this.tree3 = tree3;
		
		tree.setOpaque(false);
		tree2.setOpaque(false);
		tree3.setOpaque(false);
		
		this.getBody().setLayout(new BoxLayout(this.getBody(), BoxLayout.X_AXIS));
		
		sp = new UDScrollPane(this.tree);
		sp.addVerticalScrollBar();		
		sp.addHorizontalScrollBar();
		sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		sp.setOpaque(false);
		
		JComponent c = this.tree.getSettingsButton();
		
		if(c != null) {
			UDBorder.getCompTitledBorder(sp, this.tree.getSettingsButton(), this.tree.getTitle());
		} else {
			sp.setBorder(UDBorder.getDefaultTitledBorder(this.tree.getTitle()));	
		}
		
		this.add(sp);		
		
		sp2 = new UDScrollPane(tree2);
		sp2.addVerticalScrollBar();		
		sp2.addHorizontalScrollBar();
		sp2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		sp2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);		
		sp2.setOpaque(false);
		
		c = tree2.getSettingsButton();
		
		if(c != null) {
			UDBorder.getCompTitledBorder(sp2, tree2.getSettingsButton(), tree2.getTitle());
		} else {
			sp2.setBorder(UDBorder.getDefaultTitledBorder(tree2.getTitle()));	
		}
		this.add(sp2);
		
		sp3 = new UDScrollPane(tree3);
		sp3.addVerticalScrollBar();		
		sp3.addHorizontalScrollBar();
		sp3.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		sp3.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);		
		sp3.setOpaque(false);
		// Unlike the first two panes, this one is added before its border is set; the border still
		// counts toward the size because pack runs after it.
		this.add(sp3);
		c = tree3.getSettingsButton();
		
		if(c != null) {
			UDBorder.getCompTitledBorder(sp3, tree3.getSettingsButton(), tree3.getTitle());
		} else {
			sp3.setBorder(UDBorder.getDefaultTitledBorder(tree3.getTitle()));	
		}
		
		this.pack();
	}
}
