/*
 * Base panel for thermostats that shows the heat and cool setpoints, fan and calling icons, and a
 * mode selector, with optional setpoint up and down buttons. Status arrives through the on...
 * methods, which set label text and visibility; the mode methods choose which setpoint labels stay
 * visible. User actions flow out through the two abstract methods: clicks on up or down reach
 * setpointUpDown, and mode selections reach modeChanged through selectionChanged. New setpoints
 * are forwarded to the open properties popup so its sliders stay in step.
 */
package com.telrenix.dashboard.portlets.device;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDOpsButton;
import com.telrenix.dashboard.widgets.UDSelection;
import com.telrenix.dashboard.widgets.UDSelectionListener;
import com.telrenix.device.model.UDNode;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

abstract public class ThermostatPanel
	extends DevicePanel implements UDSelectionListener {
	protected JLabel fanState;
	protected JLabel calling;
	protected JLabel heatSetpoint;
	protected JLabel coolSetpoint;
	/**
	 * Null when the node is an RCS thermostat or a Z-Wave dimmer, because the constructor then
	 * never creates them.
	 */
	UDOpsButton up, down;
	
	UDSelection mode;
	
	OpsListener opsListener;
	
	
	abstract public void setpointUpDown(boolean up);
	abstract public void modeChanged(String value);
	
	
	public ThermostatPanel(Frame app, UDNode node, boolean showSettings) {
		super(app, node, showSettings);
		
		
		// Keeps any icon the superclass already set and falls back to the unknown-temperature icon
		// only when none exists.
		if (super.getIcon() == null) {
			super.setIcon(DbImages.tempUnknown); 
		}
		
		
		
		opsListener = new OpsListener();
		
		fanState =  new JLabel();
		
		calling = new JLabel(); 
	  
		
		heatSetpoint =  new JLabel();
		heatSetpoint.setForeground(DbUI.HEAT_SETPOINT_COLOR);
		heatSetpoint.setFont(DbUI.UD_FONT_SETPOINT);
		coolSetpoint =  new JLabel();
		coolSetpoint.setForeground(DbUI.COOL_SETPOINT_COLOR);
		coolSetpoint.setFont(DbUI.UD_FONT_SETPOINT);
		
		JPanel sps = new JPanel();
		sps.setOpaque(false);
		sps.setLayout(new BoxLayout(sps, BoxLayout.Y_AXIS));
		sps.add( heatSetpoint );
		sps.add( coolSetpoint );
		
		super.statePanel.add(sps);
		
		super.statePanel.add( this.fanState);
		super.statePanel.add( this.calling);
		
		// Sets the order of the ops buttons: down, then up, then mode.
		ArrayList <JComponent> opsArray = new ArrayList <JComponent>();
		
		// RCS thermostats and Z-Wave dimmers get no setpoint up/down buttons
		if (!RCSDriver.isRCSThermostat(node) &&
			!ZWaveDriver.isZWaveDimmer(node)) {
			
			down  = new UDOpsButton(
					DbNLS.getString("DOWN"),
					DbNLS.getString("SP_DOWN_TT"),
					"dim"
					);
			down.addMouseListener(opsListener);
			
			up  = new UDOpsButton(
					DbNLS.getString("UP"),
					DbNLS.getString("SP_UP_TT"),
					"brt");
			up.addMouseListener(opsListener);
		}
		
		this.mode = new UDSelection(
					DbNLS.getString("T_MODE"),
					DbNLS.getString("T_MODE_TT"),
					"tMode"
				);
		
		// The panel listens to its own selector, so every choice reaches modeChanged through
		// selectionChanged.
		mode.addSelectionListener(this);
		
		
		// Must stay the same test as the one guarding creation above; otherwise null buttons would
		// be added to the list.
		if (!RCSDriver.isRCSThermostat(node) &&
			!ZWaveDriver.isZWaveDimmer(node)) {
			opsArray.add(down);
			opsArray.add(up);
			
		}
		opsArray.add(this.mode);
		
		super.addOpsButtons(opsArray);
	}

		
	public void addThermostatMode(String mode, String shortName, String toolTip, String value) {
		this.mode.addItem(mode, shortName, toolTip, value);
	}
	
	/**
	 * A null icon hides the label; a null tooltip leaves the earlier tooltip in place.
	 */
	public void onFanState(ImageIcon ii, String toolTip) {
		
		if (ii == null) {
			fanState.setVisible(false);
			return;
		}
		fanState.setVisible(true);
		fanState.setIcon(  ii );
		if (toolTip!=null) fanState.setToolTipText(toolTip);
	}
		
	public void onCalling(ImageIcon ii, String toolTip) {
		
		if (ii == null) {
			calling.setVisible(false);
			return;
		}
		calling.setVisible(true);
		calling.setIcon(  ii );
		if (toolTip!=null) calling.setToolTipText(toolTip);
	}
	
	
	
	/**
	 * Null input is ignored. For "72" the label reads "72", then the unit, a space and the
	 * localized heat suffix.
	 */
	public void onHeatSetpoint(String heatSetpoint) {
		if (heatSetpoint==null) return;
		this.heatSetpoint.setVisible(true);
		this.heatSetpoint.setText( heatSetpoint + 
				ThermostatUtil.UNIT + " " +
				DbNLS.getString("HEATSP_INI"));
		
		// Only a visible properties popup is updated; the cast requires it to be a
		// ThermostatPanelPropertiesBase.
		if (this.properties!=null && properties.isVisible())
			((ThermostatPanelPropertiesBase)properties).onHeatSetpoint(heatSetpoint);
		
		
	}


	public void onCoolSetpoint(String coolSetpoint) {
		if (coolSetpoint==null) return;
		this.coolSetpoint.setVisible(true);
		this.coolSetpoint.setText( coolSetpoint +
				ThermostatUtil.UNIT + " " + 
				DbNLS.getString("COOLSP_INI"));
		if (this.properties!=null && this.properties.isVisible())
			((ThermostatPanelPropertiesBase)properties).onCoolSetpoint(coolSetpoint);
	}

	
	/**
	 * The heat label is reused to show the off text and the cool label is hidden; a later
	 * onHeatSetpoint call overwrites that text.
	 */
	public void onOff(String modeState) {
		this.heatSetpoint.setVisible(true);
		this.heatSetpoint.setText( DbNLS.getString("OFF"));
		this.coolSetpoint.setVisible(false);
		this.setSelectedMode(modeState);
	}

	public void onAutoMode(String modeState) {
		this.coolSetpoint.setVisible(true);
		
		this.heatSetpoint.setVisible(true);
		
		this.setSelectedMode(modeState);
	}

	public void onCoolMode(String modeState) {
		this.coolSetpoint.setVisible(true);
		
		this.heatSetpoint.setVisible(false);
		this.setSelectedMode(modeState);
	}

	public void onHeatMode(String modeState) {
		this.coolSetpoint.setVisible(false);
		this.heatSetpoint.setVisible(true);
		this.setSelectedMode(modeState);
	}

	public void setSelectedMode(String sel) {
		this.mode.setSelected(sel);
	}
	
	
	public void addModeListener(UDSelectionListener listener) {
		this.mode.addSelectionListener(listener);
	}
	
	public void removeModeListener(UDSelectionListener listener) {
		this.mode.removeSelectionListener(listener);
	}
	
	
	public void removeModeListeners() {
		this.mode.removeSelectionListeners();
	}
	
	/**
	 * Only clicks act; a source other than up or down is ignored, so a missing button does no
	 * harm.
	 */
	public class OpsListener implements MouseListener {
		
		public void mouseClicked(MouseEvent event) {
			
			if (event.getSource()==up) {
				setpointUpDown(true);
			}
			else if (event.getSource()==down) {
				setpointUpDown(false);
			}
			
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

	
	public void selectionChanged(String value) {
		this.modeChanged(value);
	}

	
	
}
