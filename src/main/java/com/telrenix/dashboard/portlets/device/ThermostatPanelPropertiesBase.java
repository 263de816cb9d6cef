package com.telrenix.dashboard.portlets.device;

import com.telrenix.dashboard.widgets.UDSetpointSliderWidget;
import com.telrenix.dashboard.widgets.UDWidget;
import com.telrenix.dashboard.widgets.WidgetChangeListener;
import com.telrenix.device.model.UDNode;

import java.awt.Frame;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * Properties popup for a thermostat with one slider for the cool setpoint and one for the heat
 * setpoint. Slider changes go to the abstract setters on a background thread, and the panel pushes
 * incoming setpoints back into the sliders.
 */
abstract public class ThermostatPanelPropertiesBase
	extends DevicePropertiesPanelBase 
	implements WidgetChangeListener{
	UDSetpointSliderWidget csp;
	UDSetpointSliderWidget hsp;
	
	
	abstract public void setCoolSetpoint(int value);
	abstract public void setHeatSetpoint(int value);
	
	public ThermostatPanelPropertiesBase(Frame app, UDNode node, DevicePanel panel, boolean modal) {
		super(app, node, panel, true, modal);
		
	}
	/**
	 * Each call creates new sliders and replaces csp and hsp, so the onCoolSetpoint and
	 * onHeatSetpoint updates go only to the latest pair; heat is placed above cool.
	 */
	public JPanel getDeviceProperties() {
		
		JPanel pane = new JPanel();
		
		csp = ThermostatUtil.getSetpointWidget(ThermostatUtil.COOL_SETPOINT);
		hsp = ThermostatUtil.getSetpointWidget(ThermostatUtil.HEAT_SETPOINT);
		
		csp.addWidgetChangeListener(this);
		hsp.addWidgetChangeListener(this);
		
		pane.setLayout( new BoxLayout(pane, BoxLayout.Y_AXIS));
		pane.add( this.hsp.getComponent());
		pane.add(this.csp.getComponent());
		
		return pane;
		
	}

	
	public void widgetChanged(final UDWidget widget) {
		// send the new setpoint off the UI thread
		new Thread () {
			public void run() {
				// Compares by identity, so a widget other than the current two sliders is ignored;
				// every change starts its own thread.
				if (widget==csp) 
					setCoolSetpoint(csp.getIntValue());
				else if (widget==hsp)
					setHeatSetpoint(hsp.getIntValue());
			}
		}.start();
	}

	/**
	 * Requires getDeviceProperties to have run first, since csp is created only there.
	 */
	public void onCoolSetpoint(String coolSetpoint) {
		csp.setWidgetValue(coolSetpoint, getNode());
	}

	public void onHeatSetpoint(String heatSetpoint) {
		hsp.setWidgetValue(heatSetpoint, getNode());
	}
}
