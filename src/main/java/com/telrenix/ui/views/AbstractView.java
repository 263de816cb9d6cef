package com.telrenix.ui.views;

import com.telrenix.ui.tree.UDTreeNode;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * A view of the console's right side: what it shows of the node selected in one of its trees. The
 * console starts the view with the selected node each time it shows it, and refreshes it when the
 * controller's model changes.
 */
@SuppressWarnings("serial")
public abstract class AbstractView extends JPanel
{
	protected String title;
	/** the tree node the view shows, or null */
	public UDTreeNode selectedNode;

	public AbstractView(String title)
	{
		// Subclasses place their parts at the BorderLayout's NORTH, CENTER and SOUTH.
		super(new BorderLayout());
		this.title = title;
	}

	public String getTitle()
	{
		return title;
	}

	/**
	 * Shows the node.
	 */
	public void start(UDTreeNode node)
	{
		// Set before refresh, because refresh reads the selected node.
		selectedNode = node;
		refresh();
	}

	/**
	 * Shows the present state of the model.
	 */
	public abstract void refresh();
}
