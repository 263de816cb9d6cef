/*
 * Builds a two-row panel for a climate-control scene member. The top row holds the node name, a
 * heat setpoint slider and a thermostat-mode combo box, and the bottom row holds a blank cell, a
 * cool setpoint slider and a fan-state combo box. setValues loads stored attributes into the four
 * widgets while change events are suppressed. widgetChanged turns a user edit into a
 * device-specific command for this node and the scene's controller, and sends it on a new thread.
 * Setpoints are halved when loaded and doubled when sent.
 */
package com.telrenix.dashboard;

import com.telrenix.dashboard.portlets.device.ThermostatUtil;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDComboBoxWidget;
import com.telrenix.dashboard.widgets.UDFixedLayout;
import com.telrenix.dashboard.widgets.UDLabel;
import com.telrenix.dashboard.widgets.UDSetpointSliderWidget;
import com.telrenix.dashboard.widgets.UDWidget;
import com.telrenix.device.model.UDNode;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.GridLayout;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class SceneProfileClimate extends SceneProfile {
	private UDLabel label=null;

    private UDComboBoxWidget fanStateWidget;
    private UDComboBoxWidget thermostatModeWidget;

    UDSetpointSliderWidget csp;
	UDSetpointSliderWidget hsp;


	/**
	 * setValues raises this while it fills the widgets, so widgetChanged drops any change events
	 * those updates produce; without it, loading a scene could send every stored value back to the
	 * device.
	 */
	volatile boolean ignoreWidgetChanges = false;

	public SceneProfileClimate(UDProxyDevice device, UDNode node, UDNode controller) {
		super(device, node, controller);

		label = new UDLabel();
		setOpaque(false);
 		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		JPanel heatPanel = new JPanel();
		heatPanel.setOpaque(false);
		heatPanel.setLayout(new GridLayout(1, 3, 12, 3));
		heatPanel.add(label);

		hsp = ThermostatUtil.getSetpointWidget(ThermostatUtil.HEAT_SETPOINT);
        heatPanel.add (hsp.getComponent());
        hsp.addWidgetChangeListener(this);

 		thermostatModeWidget = new UDComboBoxWidget("CLIMD", DbNLS.getString("T_MODE"),null, false, InsteonThermostatPanel.getTModes());
		JPanel modePanel = new JPanel();
		modePanel.setOpaque(false);
		UDFixedLayout fl = new UDFixedLayout (modePanel);
		fl.add(new UDLabel(DbNLS.getString("T_MODE")),50);
		fl.add(thermostatModeWidget.getWidgetComponent(),150);
		heatPanel.add(modePanel);
		thermostatModeWidget.addWidgetChangeListener(this);

 		add(heatPanel);


 		JPanel coolPanel = new JPanel();
		coolPanel.setOpaque(false);
 		coolPanel.setLayout(new GridLayout(1, 3, 12, 3));
 		coolPanel.add(new UDLabel(""));

 		csp = ThermostatUtil.getSetpointWidget(ThermostatUtil.COOL_SETPOINT);
        coolPanel.add (csp.getComponent());
        csp.addWidgetChangeListener(this);


        fanStateWidget = new UDComboBoxWidget("CLIFS", DbNLS.getString("T_FAN_STATE"),null,true, InsteonThermostatPanel.getTFanModes());
		JPanel fanPanel = new JPanel();
		fanPanel.setOpaque(false);
		fl = new UDFixedLayout (fanPanel);
		fl.add(new UDLabel(DbNLS.getString("T_FAN_STATE")),50);
		fl.add(fanStateWidget.getWidgetComponent(),150);
		coolPanel.add(fanPanel);
		fanStateWidget.addWidgetChangeListener(this);

		add(coolPanel);


 		label.setText(node.name);
	}

	@Override
	public void setValues(SceneProfileAttributes att) {
		UDNode curNode = null;

		if(att.node!=null) {
			ignoreWidgetChanges = true;
			curNode = UDControlPoint.firstDevice.getNode(att.node);
			fanStateWidget.setValue(att.fanState, curNode);
			thermostatModeWidget.setValue(att.thermostatMode, curNode);
			// Stored setpoints are twice the shown value: a stored "144" shows as 72, and
			// widgetChanged doubles the slider value back to 144 before sending.
			hsp.setValue(Integer.parseInt(att.heatSetpoint)/2, curNode);
			csp.setValue(Integer.parseInt(att.coolSetpoint)/2, curNode);
			ignoreWidgetChanges = false;
		}
	}

	@Override
	public void widgetChanged(UDWidget w) {
		if(ignoreWidgetChanges) {
			return;
		}

		// Each of the four widgets maps to its own command code; a change from any other widget
		// sends nothing.
		final String fcmd;

		if(w==fanStateWidget) {
			fcmd = "S_CLIFS_SP";
		} else if(w==thermostatModeWidget) {
			fcmd = "S_CLIMD_SP";
		} else if(w==hsp) {
			fcmd = "S_CLISPH_SP";
		} else if(w==csp) {
			fcmd = "S_CLISPC_SP";
		} else {
			return;
		}


		// Integer values are doubled before sending, so 72 is sent as "144"; any other value is
		// cast to String and sent unchanged.
		final StringBuffer fval = new StringBuffer();
		if(w.getValue() instanceof Integer) {
			fval.append(((Integer)  w.getValue()).intValue() * 2);
		} else {
			fval.append((String) w.getValue());
		}
		final UDProxyDevice fdev = getDevice();
		final String faddr = node.address;

		// The send runs on its own thread rather than the calling one; a node whose address is
		// "Global" sends nothing.
		Thread t = new Thread() {

			@Override
			public void run() {
				if(!faddr.equals("Global")) {
					fdev.sendDeviceSpecific(fcmd, faddr, controller.address, '\1', fval);
				}
			}
		};

		t.start();
	}

	@Override
	public void setControllerColor(boolean inScene) {
		// The " [Applied Locally]" suffix is appended at most once, and passing false only resets
		// the colour without removing the suffix.
		if(label!=null) {
			label.setForeground(inScene?DbUI.CONTROLLER_IN_SCENE_COLOR:DbUI.VALUE_FOREGROUND);
			if(inScene) {
				if(!label.getText().endsWith(" [Applied Locally]")) {
					label.setText(label.getText()+" [Applied Locally]");
				}
			}
		}
	}
}
