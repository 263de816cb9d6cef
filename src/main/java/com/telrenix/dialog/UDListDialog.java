/*
 * A modal dialog that lists its content, one row per element, with a row of Remove, Reinstate and
 * Toggle buttons under the list; each button appears only when the subclass's matching check
 * returns true. refresh stores the content and rebuilds the list from it. Reinstate calls refresh
 * again with that stored content, while Remove and Toggle hand off to the subclass.
 */
package com.telrenix.dialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A dialog listing items (its content) with the buttons a subclass allows: Remove (the selected
 * items), Reinstate (show the content again) and Toggle (the selected items' state).
 */
@SuppressWarnings("serial")
public abstract class UDListDialog extends UDDialog
{
	protected final DefaultListModel<Object> items = new DefaultListModel<Object>();
	protected final JList<Object> list = new JList<Object>(items);
	private Object content;

	public UDListDialog()
	{
		super("");
		body.setLayout(new BorderLayout());
		body.add(new JScrollPane(list), BorderLayout.CENTER);
		JPanel ops = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// These abstract checks run inside the constructor, before a subclass's own fields are
		// set, so their answers must not depend on those fields.
		if ( isRemoveable() )
			addButton(ops, "Remove", new Runnable()
			{
				public void run()
				{
					removeSelected();
				}
			});
		if ( isReinstateable() )
			addButton(ops, "Reinstate", new Runnable()
			{
				public void run()
				{
					refresh(getContent());
				}
			});
		if ( isToggleable() )
			addButton(ops, "Toggle", new Runnable()
			{
				public void run()
				{
					toggle();
				}
			});
		body.add(ops, BorderLayout.SOUTH);
	}

	/**
	 * Wraps each action in a button listener so the callbacks can be plain Runnables.
	 */
	private static void addButton(JPanel panel, String label, final Runnable action)
	{
		JButton b = new JButton(label);
		b.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				action.run();
			}
		});
		panel.add(b);
	}

	protected abstract boolean isRemoveable();

	protected abstract boolean isReinstateable();

	protected abstract boolean isToggleable();

	protected abstract void removeSelected();

	protected abstract void toggle();

	/**
	 * Lists the content: each element of a collection or array, or the content itself.
	 */
	public void refresh(Object content)
	{
		// The content is kept so that Reinstate can rebuild the list from it, and the list is
		// cleared first, so null content leaves it empty.
		this.content = content;
		items.clear();
		// For example, a List of three strings gives three rows, a String[] of two gives two rows,
		// and any other single object gives one row.
		if ( content instanceof Collection<?> )
			for ( Object o : (Collection<?>) content )
				items.addElement(o);
		else if ( content instanceof Object[] )
			for ( Object o : (Object[]) content )
				items.addElement(o);
		else if ( content != null )
			items.addElement(content);
	}

	public Object getContent()
	{
		return content;
	}
}
