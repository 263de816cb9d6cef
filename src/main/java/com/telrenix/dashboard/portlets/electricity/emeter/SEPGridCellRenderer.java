/*
 * Renders SEP event grid cells: an event object is replaced by its formatted start time before the
 * base overview renderer draws it. The overview row format and the dashboard font are then applied
 * on top.
 */
package com.telrenix.dashboard.portlets.electricity.emeter;

import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.grid.OverviewCellRenderer;
import com.telrenix.device.model.elec.SEPEvent;

import java.awt.Component;

import javax.swing.JTable;

@SuppressWarnings("serial")
class SEPGridCellRenderer extends OverviewCellRenderer {

	
    public Component getTableCellRendererComponent (JTable table, Object value, boolean isSelected,  boolean hasFocus, int row, int column) {	
    	// events are shown by their start time
    	if (value instanceof SEPEvent)  {
    		value = SEPUtil.getTimeString(((SEPEvent)value).startTime);
    	}
    	
    	Component c = super.getTableCellRendererComponent(table, value,  isSelected, hasFocus,  row, column);
        // format may hand back a different component, so its result is the one that gets the font
        // and is returned.
        c  = OverviewCellRenderer.format(c,row,hasFocus);
        c.setFont(DbUI.UD_FONT);
        return c;		
	}	
}
