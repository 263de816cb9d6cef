/*
 * Shows live readings for one energy-monitor node and, for relay nodes, on/off buttons. The
 * constructor builds five labels and puts power, energy and power factor in a vertical sub-panel
 * beside voltage and current. update takes each control value as the text of an integer, divides
 * it by 100, and writes it to the label chosen by node kind and control name. Pulse counts are not
 * divided, and relays change the status icon instead of a label. OpsListener turns a click on the
 * on or off button into a DON or DOF request to the first known device, addressed to this node.
 */
package com.telrenix.dashboard.portlets.device.em3;

import com.telrenix.dashboard.portlets.device.DevicePanel;
import com.telrenix.dashboard.portlets.device.DevicePropertiesPanelBase;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDOpsButton;
import com.telrenix.dashboard.widgets.UDSelectionListener;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.elec.EMonConstants;
import com.telrenix.device.model.em3.EM3DeviceInfo;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * selectionChanged is empty, so selection events have no effect on this panel.
 */
public class EM3Panel extends DevicePanel implements UDSelectionListener {
	
	/**
	 * Only update fills these labels, and which ones get text depends on node kind: a main node
	 * fills only power and energy, a main channel fills all five, and a relay fills none.
	 */
	protected JLabel power;
	protected JLabel energy;
	protected JLabel voltage;
	protected JLabel current;
	protected JLabel powerFactor;
	/**
	 * Constructor.
	 *
	 * @param frame the frame
	 * @param node the node
	 */
	@SuppressWarnings("serial")
	public EM3Panel(final Frame frame, final UDNode node, boolean showControls) {
		super(frame, node, showControls);
		super.setIcon(DbImages.getMenuIcon(DbImages.electricity));
		power = new JLabel();
		energy = new JLabel();
		voltage = new JLabel();

		power.setForeground(DbUI.DEFAULT_FOREGROUND);
		power.setFont( DbUI.UD_FONT_SETPOINT);

		energy.setForeground(DbUI.DEFAULT_FOREGROUND);
		energy.setFont( DbUI.UD_FONT_SETPOINT);

		voltage.setForeground(DbUI.HEAT_SETPOINT_COLOR);
		voltage.setFont( DbUI.UD_FONT_SETPOINT);

		current = new JLabel();
		current.setForeground(DbUI.DEFAULT_FOREGROUND);
		current.setFont( DbUI.UD_FONT_SETPOINT);
		
		powerFactor = new JLabel();
		powerFactor.setForeground(DbUI.COOL_SETPOINT_COLOR);
		powerFactor.setFont( DbUI.UD_FONT_SETPOINT);
		
		// Stacks power, energy and power factor vertically so they take one slot in statePanel,
		// next to the voltage and current labels.
		JPanel ep = new JPanel();
		ep.setOpaque(false);
		ep.setLayout(new BoxLayout(ep, BoxLayout.Y_AXIS));
		
		ep.add(power);
		ep.add(energy);
		ep.add(powerFactor);

		statePanel.add(ep);
		statePanel.add(voltage);
		statePanel.add(current);
		
		// Only relay nodes get buttons; for other nodes on and off stay null and no listener is
		// attached.
		if(EM3Driver.isEM3Relay(node)) {
			// One listener serves both buttons and tells them apart by comparing the event source
			// with the on field.
			final OpsListener opsListener = new OpsListener();
			ArrayList<UDOpsButton> opsButtons = new ArrayList<UDOpsButton>(); 
	
			on = new UDOpsButton(DbNLS.getString("ON"), DbNLS.getString("TURN_ON"), "on");
			on.addMouseListener(opsListener);
			off = new UDOpsButton(DbNLS.getString("OFF"), DbNLS.getString("TURN_OFF"), "off");
			off.addMouseListener(opsListener);
	
			opsButtons.add(on);
			opsButtons.add(off);
			super.addOpsButtons(opsButtons);
		}
	}

	public void selectionChanged(String path) {

	}

	public void update(UDProxyDevice dev, UDControl uc, Object data) {
		
		// p stays 0.0 when data is null, not a String or not an integer, because the exception is
		// swallowed; for example "12345" gives 123.45.
		double p = 0.0;
		
		try {
			p = (Integer.parseInt((String) data)) / 100.0;
		}
		catch ( Exception e) {
		}
		
		// Node kinds are tested in this order and the first match wins; a control name that the
		// matching branch does not list leaves every label unchanged.
		if ( EM3DeviceInfo.isMain(super.getNode())) {
			if ( uc.name.equals(EMonConstants.STATUS)) {
				power.setText(String.format("%8.2f %s", p, UDDriversNLS.getString("WATTS")));
			} else if ( uc.name.equals(EMonConstants.TOTAL_POWER)) {
				energy.setText(String.format("%8.2f %s", p, UDDriversNLS.getString("KWH")));
			}
			
		} else if ( EM3DeviceInfo.isMainChannel(super.getNode())) {
			if ( uc.name.equals(EMonConstants.STATUS)) {
				power.setText(String.format("%8.2f %s", p, UDDriversNLS.getString("WATTS")));
			} else if ( uc.name.equals(EMonConstants.TOTAL_POWER)) {
				energy.setText(String.format("%8.2f %s", p, UDDriversNLS.getString("KWH")));
			} else if ( uc.name.equals(EMonConstants.POWER_FACTOR)) {
				powerFactor.setText(String.format("%8.2f %s", p, "pf"));
			} else if ( uc.name.equals(EMonConstants.CURR_VOLTAGE)) {
				voltage.setText(String.format("%8.2f %s", p, UDDriversNLS.getString("VOLTS")));
			} else if ( uc.name.equals(EMonConstants.CURR_CURRENT)) {
				current.setText(String.format("%8.2f %s", p, UDDriversNLS.getString("AMPS")));
			}
		} else if ( EM3DeviceInfo.isChannel(super.getNode())) {
			if ( uc.name.equals(EMonConstants.STATUS)) {
				power.setText(String.format("%8.2f %s", p, UDDriversNLS.getString("WATTS")));
			} else if ( uc.name.equals(EMonConstants.TOTAL_POWER)) {
				energy.setText(String.format("%8.2f %s", p, UDDriversNLS.getString("KWH")));
			} 
		} else if ( EM3DeviceInfo.isTempSensor(super.getNode())) {
			// The icon is set again on every update for a temperature sensor, whatever the control
			// name.
			super.setIcon(DbImages.getMenuIcon(DbImages.tempMid));
			if ( uc.name.equals(EMonConstants.STATUS)) {
				power.setText(String.format("%8.2f %s", p, "\u00B0"));				
			} 
		} else if ( EM3DeviceInfo.isPulseCounter(super.getNode())) {
			super.setIcon(DbImages.getMenuIcon(DbImages.sysConfig));
			if ( uc.name.equals(EMonConstants.STATUS)) {
				
				// pulse counts are not scaled
				p = (Integer.parseInt((String) data)) / 1.0;
				
				// For a pulse counter the count goes into the powerFactor label; for example "250"
				// shows 250.00 rather than 2.50.
				powerFactor.setText(String.format("%8.2f %s", p, UDDriversNLS.getString("PULSES")));
			} else if ( uc.name.equals(EMonConstants.POWER)) {
				power.setText(String.format("%8.2f %s", p, UDDriversNLS.getString("KW")));
			
			} else if ( uc.name.equals(EMonConstants.TOTAL_POWER)) {
				energy.setText(String.format("%8.2f %s", p, UDDriversNLS.getString("KWH")));
			}	
		} else if ( EM3DeviceInfo.isRelay(super.getNode())) {
			if ( uc.name.equals(EMonConstants.STATUS)) {
			
				// A status of 0 shows off, and any other integer shows on.
				double state = (Integer.parseInt((String) data));
				super.onStatusChanged(state == 0.0 ? DbImages.switchOff : DbImages.switchOn, 
					state == 0.0 ? DbNLS.getString("OFF") : DbNLS.getString("ON"), 
					state == 0.0 ? DbUI.OFF_COLOR : DbUI.ON_COLOR);				
			}
		}		
	}

	/**
	 * Builds a new dialog on each call; reset is not used.
	 */
	public DevicePropertiesPanelBase getPropertiesPanel(boolean reset) {

		return new EM3OptionDialog(DbUI.getWindow(), super.getNode(), this, true);
		
	}

	/**
	 * This panel has no sub-panels, so both methods return null.
	 */
	public JPanel getSubPanels() {
		return null;
	}

	public JPanel addDeviceSubPanel(UDNode node) {
		return null;
	}
	
	/**
	 * Assigned only in the constructor for relay nodes; OpsListener compares event sources against
	 * on.
	 */
	UDOpsButton on= null;
	UDOpsButton off= null;

	public class OpsListener implements MouseListener {

		public void mouseClicked(MouseEvent event) {
		
			// Any click whose source is not on, including off, sends the off command.
			power(event.getSource() == on);

		}

		private void power(boolean p) {
			UDProxyDevice device = UDControlPoint.firstDevice;
			
			// When no device is known or it cannot communicate, the click is dropped without any
			// message.
			if(device == null || !device.isCommunicatable()) return;
			if(p)
		        device.submitRequest("DON", null, getNode().address);
			else
				device.submitRequest("DOF", null, getNode().address);
		}

		public void mouseEntered(MouseEvent event) {
		}

		public void mouseExited(MouseEvent event) {
		}

		public void mousePressed(MouseEvent event) {
			
		}

		public void mouseReleased(MouseEvent event) {
			
		}
	}
	
}
