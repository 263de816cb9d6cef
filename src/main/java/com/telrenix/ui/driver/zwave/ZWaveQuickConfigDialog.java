/*
 * Builds a modeless dialog of three fields, registers it with the driver's properties dialog
 * manager, and shows it from the constructor. OK parses the fields into an XML body, closes the
 * dialog, then sends the body from a new thread; Cancel only closes the dialog.
 */
package com.telrenix.ui.driver.zwave;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDNode;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Sets one configuration parameter of a Z-Wave node's device: its number, size (1, 2 or 4 bytes)
 * and value, sent to the controller (SetConfigParam) on OK. It shows as it is made.
 */
@SuppressWarnings("serial")
public class ZWaveQuickConfigDialog extends JDialog
{
	final JTextField parameter = new JTextField(4);
	final JComboBox<String> size = new JComboBox<String>(new String[] { "1", "2", "4" });
	final JTextField value = new JTextField(8);
	final JButton ok = GUISystem.createButton("OK");
	final JButton cancel = GUISystem.createButton("Cancel");

	public ZWaveQuickConfigDialog(final UZW uzw, final UDNode node)
	{
		super(GUISystem.getActiveFrame(), "Set Configuration Parameter - " + node.name, false);
		uzw.propertiesDialogMgr.add(this);
		JPanel fields = new JPanel(new GridLayout(0, 2, 8, 4));
		fields.add(new JLabel("Parameter"));
		fields.add(parameter);
		fields.add(new JLabel("Size (bytes)"));
		fields.add(size);
		fields.add(new JLabel("Value"));
		fields.add(value);
		JPanel buttons = new JPanel(new FlowLayout());
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The body holds the fields in the order id, param, size, value: for node address
				// A, parameter " 3 ", size 2 and value "-5" it reads
				// <id>A</id><param>3</param><size>2</size><value>-5</value>, with both numbers
				// trimmed and reparsed.
				final StringBuffer body = new StringBuffer();
				try
				{
					body.append("<id>").append(node.address).append("</id><param>").append(Integer.parseInt(parameter.getText().trim()))
							.append("</param><size>").append(size.getSelectedItem()).append("</size><value>")
							.append(Long.parseLong(value.getText().trim())).append("</value>");
				}
				catch ( NumberFormatException ex )
				{
					// A parameter or value that is not a whole number leaves the dialog open and
					// sends nothing; focus goes to the parameter field in either case.
					parameter.requestFocus();
					return;
				}
				dispose();
				// The request is sent off the event thread, after the dialog is gone, so the
				// interface does not wait on the controller.
				new Thread()
				{
					public void run()
					{
						uzw.webServiceProcessor.submitSimpleRequest("SetConfigParam", body);
					}
				}.start();
			}
		});
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		// Packed after every component is added so the size fits them, and centred before it
		// shows.
		pack();
		GUISystem.centerComponent(this, 0, 0);
		setVisible(true);
	}
}
