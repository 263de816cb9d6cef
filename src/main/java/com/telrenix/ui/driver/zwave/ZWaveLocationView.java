package com.telrenix.ui.driver.zwave;

import com.telrenix.device.model.UDNode;
import com.telrenix.ui.views.LocationView;
import com.telrenix.upnp.UDProxyDevice;

import javax.swing.JLabel;

/**
 * A Z-Wave node where it stands: its icon, name, address, description, product type and status as
 * the Z-Wave driver words them, and the On and Off buttons.
 */
@SuppressWarnings("serial")
public class ZWaveLocationView extends LocationView
{
	private final UZW uzw;

	public ZWaveLocationView(String title, UZW uzw)
	{
		super(title);
		this.uzw = uzw;
	}

	@Override
	public void refresh()
	{
		// The old labels are removed first so that repeated refreshes do not stack rows.
		info.removeAll();
		UDProxyDevice device = getDevice();
		UDNode node = device == null ? null : device.getNode(selectedNode.id);
		// With no device or no such node, the view is left empty.
		if ( node != null )
		{
			ZWaveProductDriver d = uzw.driver;
			info.add(new JLabel(d.getNodeIcon(node, this)));
			info.add(new JLabel(node.name));
			row("Address", d.getFormattedDeviceAddress(node));
			row("Description", d.getDeviceDescription(node));
			row("Type", d.getReadableProductType(node));
			// The status is worded by the driver from the node's ST value.
			row("Status", d.getLabel(node, "ST", node.getAction("ST")));
		}
		// The children changed, so the layout must be redone and the view repainted for them to
		// show.
		info.revalidate();
		info.repaint();
	}

	private void row(String label, String value)
	{
		info.add(new JLabel(label));
		info.add(new JLabel(value));
	}

	@Override
	public void startSpecific()
	{
	}
}
