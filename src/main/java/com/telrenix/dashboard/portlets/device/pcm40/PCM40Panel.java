/*
 * Shows a power meter node's live readings in a device panel: power, energy and power factor
 * stacked in one column, with voltage and current added after that column in the state panel. The
 * labels start blank. Each call to update parses one reported value, scales it by one hundredth
 * and writes it into the label whose control name matches, so a label changes only when its own
 * control reports.
 */
package com.telrenix.dashboard.portlets.device.pcm40;

import com.telrenix.dashboard.portlets.device.DevicePanel;
import com.telrenix.dashboard.portlets.device.DevicePropertiesPanelBase;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDSelectionListener;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.elec.EMonConstants;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Frame;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PCM40Panel extends DevicePanel implements UDSelectionListener {
    
    
    /**
     * Readings shown by this panel; each label is filled in only by update, keyed by control name.
     */
    protected JLabel power;
    protected JLabel energy;
    protected JLabel voltage;
    protected JLabel current;
    protected JLabel powerFactor;

    public PCM40Panel(Frame parentFrame, UDNode node, boolean showSettings) {
        super(parentFrame, node, showSettings);

        super.setIcon(DbImages.getMenuIcon(DbImages.electricity));
        
        power = new JLabel();
        energy = new JLabel();

        voltage = new JLabel();
        
        power.setForeground(DbUI.DEFAULT_FOREGROUND);
        power.setFont(DbUI.UD_FONT_SETPOINT);

        energy.setForeground(DbUI.DEFAULT_FOREGROUND);
        energy.setFont(DbUI.UD_FONT_SETPOINT);
        
        // Voltage uses the heat setpoint colour and power factor the cool setpoint colour; the
        // other three readings use the default foreground.
        voltage.setForeground(DbUI.HEAT_SETPOINT_COLOR);
        voltage.setFont(DbUI.UD_FONT_SETPOINT);

        current = new JLabel();
        current.setForeground(DbUI.DEFAULT_FOREGROUND);
        current.setFont(DbUI.UD_FONT_SETPOINT);

        powerFactor = new JLabel();
        powerFactor.setForeground(DbUI.COOL_SETPOINT_COLOR);
        powerFactor.setFont(DbUI.UD_FONT_SETPOINT);

        
        
        // Transparent so the state panel's background shows through; the Y-axis BoxLayout stacks
        // power, energy and power factor top to bottom.
        JPanel p = new JPanel();
        p.setOpaque(false);

        p.setLayout(new BoxLayout(p,BoxLayout.Y_AXIS));
       
        p.add(power);
        p.add(energy);

        p.add(powerFactor);
        
        statePanel.add(p);
        statePanel.add(voltage);

        statePanel.add(current);

        
    }


    @Override
    public void selectionChanged(String s) {

    }


    @Override
    public void update(UDProxyDevice prox, UDControl control, Object value) {
        // Any value that is not a String holding a whole number (null, text, a decimal) leaves v
        // at 0.0, so the matched label shows 0.00 instead of keeping its old text. Example:
        // "12345" gives 123.45, printed as "  123.45" in the eight-wide field, followed by the
        // unit.
        double v = 0.0;
        try {
             v = Integer.parseInt((String)value)/100.0;
        } catch( Exception e) {
            
        }

        
       
        
        // Control names not listed here are ignored, and the parsed value is then discarded.
        if (control.name.equals(EMonConstants.STATUS)) {
            power.setText(String.format("%8.2f %s",v, UDDriversNLS.getString("WATTS")));
        } else if (control.name.equals(EMonConstants.TOTAL_POWER)) {
            energy.setText(String.format("%8.2f %s",v, UDDriversNLS.getString("KWH")));
        } else if (control.name.equals(EMonConstants.POWER_FACTOR)) {
            powerFactor.setText(String.format("%8.2f %s",v, "pf"));
        } else if (control.name.equals(EMonConstants.CURR_VOLTAGE)) {
            voltage.setText(String.format("%8.2f %s",v, UDDriversNLS.getString("VOLTS")));
        } else if (control.name.equals(EMonConstants.CURR_CURRENT)) {
            current.setText(String.format("%8.2f %s",v, UDDriversNLS.getString("AMPS")));
        }


        
    }
    @Override
    public DevicePropertiesPanelBase getPropertiesPanel(boolean updateDevice) {
        return null;
    }

    @Override
    public JPanel getSubPanels() {
        return null;
    }
    
    @Override
    public JPanel addDeviceSubPanel(UDNode child) {
        return null;

    }
    


}
