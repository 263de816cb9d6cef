/*
 * Slider for a device's on level that shows a percentage while devices store on-level strings.
 * InsteonOps converts between the two forms. getValue returns the on-level string, while
 * getIntValue and getOldValue return the numeric on level.
 */
package com.telrenix.dashboard;

import com.udi.insteon.client.InsteonOps;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.widgets.UDSliderWidget;
import com.telrenix.device.model.UDNode;

@SuppressWarnings("serial")
public class InsteonOnLevelWidget extends UDSliderWidget {
	public InsteonOnLevelWidget() {
	    super("OL", DbNLS.getString("ONLEVEL"), DbNLS.getString("ONLEVEL_TT"), true);
	    this.setLabelSize(InsteonDevicePropertiesPanel.PROPERTIES_LABELS_DIMENSTION);
	}

	@Override
	public void clearWidget() {
	    // Listeners are paused around the programmatic reset so that setting the slider does not
	    // trigger change handling.
	    disableListeners();
	    t.setValue(0);
	    enableListeners();
	}

	@Override
	public void setWidgetValue(Object value, UDNode node) {
		// The value must be a String here: any other type throws ClassCastException from the cast.
		int v = InsteonOps.convertOnLevelToPercent((String)value);
		disableListeners();
		t.setValue(v);
		enableListeners();
	}

	@Override
	public String getToolTipText() {
	    return new StringBuilder().append(t.getValue()).append("%").toString();
	}

	@Override
	public Object getValue() {
		return InsteonOps.convertPercentToOnLevelString(t.getValue());
	}
	public int getIntValue() {
		return InsteonOps.convertPercentToOnLevel(t.getValue());
	}

	@Override
	public String getLabelForValue(Object value, UDNode node, short dimmer_max) {
		// A null value is shown as N/A. Otherwise the string is trimmed and rendered as a
		// percentage.
		if(value==null)return "N/A";
		int v = InsteonOps.convertOnLevelToPercent(((String)value).trim());
		return new StringBuilder().append(v).append("%").toString();
	}
	
	@Override
	public int getOldValue()
	{
		// old_value holds the slider's percentage and is converted back to an on level, to match
		// getIntValue.
		return InsteonOps.convertPercentToOnLevel(old_value);	
	}
	
	

}
