package com.telrenix.ui.views;

import com.telrenix.device.model.UDNode;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A device where it stands: its name, address, type and status, and (unless a subclass turns
 * them off) the buttons that turn it on and off.
 */
@SuppressWarnings("serial")
public abstract class LocationView extends AbstractView
{
	protected final JPanel info = new JPanel(new GridLayout(0, 2, 8, 4));
	protected final JPanel ops = new JPanel(new FlowLayout(FlowLayout.LEFT));

	public LocationView(String title)
	{
		super(title);
		JPanel top = new JPanel(new BorderLayout());
		top.add(info, BorderLayout.NORTH);
		add(top, BorderLayout.NORTH);
		add(ops, BorderLayout.SOUTH);
		// Called from the constructor, before a subclass's own fields are set, so an override must
		// not read them.
		if ( addDefaultButtons() )
		{
			addButton(UDDriversNLS.getString("ON"), "DON");
			addButton(UDDriversNLS.getString("OFF"), "DOF");
		}
	}

	/**
	 * @return whether the view has the On and Off buttons
	 */
	public boolean addDefaultButtons()
	{
		return true;
	}

	/**
	 * What a subclass shows of the node, after the common part.
	 */
	public abstract void startSpecific();

	private void addButton(String label, final String command)
	{
		JButton b = new JButton(label);
		b.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				final UDProxyDevice device = getDevice();
				// With no node selected, a click sends nothing.
				if ( device == null )
					return;
				// Read on the event thread at click time, so the command goes to the node selected
				// when the button was pressed even if the selection changes before the request is
				// sent.
				final String id = selectedNode.id;
				// The request blocks on HTTP, so it runs off the event thread.
				new Thread()
				{
					public void run()
					{
						device.submitRequest(command, null, id);
					}
				}.start();
			}
		});
		ops.add(b);
	}

	/**
	 * @return the selected node's controller, or null when no node is selected
	 */
	protected UDProxyDevice getDevice()
	{
		// A node without its own controller belongs to the first one.
		return selectedNode == null ? null : selectedNode.device == null ? UDControlPoint.firstDevice : selectedNode.device;
	}

	public void refresh()
	{
		info.removeAll();
		UDProxyDevice device = getDevice();
		// selectedNode is not null here, since getDevice gives null without it.
		UDNode node = device == null ? null : device.getNode(selectedNode.id);
		if ( node != null )
		{
			row("Name", node.name);
			row("Address", node.address);
			row("Type", UPnPClientApplet.client.getDeviceDescription(node));
			row("Status", OverviewView.formatValue("ST", node.getAction("ST")));
		}
		info.revalidate();
		info.repaint();
		// Runs even when the node is unknown or nothing is selected, so subclasses must cope with
		// a null node.
		startSpecific();
	}

	private void row(String label, String value)
	{
		info.add(new JLabel(label));
		info.add(new JLabel(value));
	}
}
