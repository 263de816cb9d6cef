package com.telrenix.ui.driver;

import com.telrenix.ui.views.OverviewView;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * An overview with a row of command buttons (ops) under its table, which a subclass builds in
 * buildViewPane.
 */
@SuppressWarnings("serial")
public abstract class UDProductDriverDefaultOverviewView extends OverviewView
{
	/**
	 * The panel is added to the south in the constructor, so buttons that buildViewPane puts in it
	 * later show under the table.
	 */
	protected final JPanel ops = new JPanel(new FlowLayout(FlowLayout.LEFT));

	public UDProductDriverDefaultOverviewView(String title, String[][] columns, UDProxyDevice device)
	{
		super(title, columns, device);
		add(ops, BorderLayout.SOUTH);
	}

	/**
	 * Puts the view's buttons in ops.
	 */
	public abstract void buildViewPane();

	/**
	 * Adds a button to the panel.
	 * @param command the action command the listener is given
	 */
	protected JButton createButton(String label, String command, ActionListener listener, JPanel panel)
	{
		JButton b = new JButton(label);
		b.setActionCommand(command);
		b.addActionListener(listener);
		panel.add(b);
		// The button can be added after the view is on screen, so the layout is redone for it to
		// appear.
		panel.revalidate();
		return b;
	}
}
