/*
 * Slider for ramp rate whose position is an index from 0 to 31 into InsteonOps.rampRates. Device
 * values are decimal strings of that index. The slider is inverted and uses a shared label table
 * from 9m to 0.1s. Tooltips and labels render the indexed rate in seconds, or in minutes when it
 * is 60 or more.
 */
package com.telrenix.dashboard;

import com.udi.insteon.client.InsteonOps;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.widgets.UDSliderWidget;
import com.telrenix.device.model.UDNode;

import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

@SuppressWarnings("serial")
public class InsteonRampRateWidget extends UDSliderWidget {
	/**
	 * The static initializer calls makeLabels while rlabels is still null, so the label table is
	 * built once and shared by every instance.
	 */
	private static Hashtable<Integer, JLabel> rlabels = makeLabels();
	private static Hashtable<Integer, JLabel> makeLabels() {
		
		if (InsteonRampRateWidget.rlabels == null) {
			InsteonRampRateWidget.rlabels = new Hashtable<Integer, JLabel>();
			InsteonRampRateWidget.rlabels.put(new Integer(0), new JLabel("9m", SwingConstants.CENTER ));
			InsteonRampRateWidget.rlabels.put(new Integer(6), new JLabel("4m", SwingConstants.CENTER )  );
			InsteonRampRateWidget.rlabels.put(new Integer(12), new JLabel("1m",  SwingConstants.CENTER )  );
			InsteonRampRateWidget.rlabels.put(new Integer(18), new JLabel("30s",  SwingConstants.CENTER  ));
			InsteonRampRateWidget.rlabels.put(new Integer(24), new JLabel("19s", SwingConstants.CENTER )   );
			// The last label is left-aligned, unlike the others.
			InsteonRampRateWidget.rlabels.put(new Integer(31), new JLabel("0.1s", SwingConstants.LEFT )  );
		}
		return InsteonRampRateWidget.rlabels;
	}
	public InsteonRampRateWidget() {
	    super("RR", DbNLS.getString("RAMPRATE"), DbNLS.getString("RAMPRATE_TT"), true);
	    this.setLabelSize(InsteonDevicePropertiesPanel.PROPERTIES_LABELS_DIMENSTION);
		// The maximum of 31 matches the clamp in setWidgetValue and the range check in
		// getToolTipText(int).
		this.t.setMaximum(31);
		this.t.setInverted(true);
		this.t.setLabelTable(rlabels);
	}

	@Override
	public void clearWidget() {
	    disableListeners();
	    t.setValue(0);
	    enableListeners();
	}

	@Override
	public void setWidgetValue(Object value, UDNode node) {
		// A parse failure or non-String value leaves v at 0. Out-of-range input is clamped, for
		// example "40" becomes 31 and "-3" becomes 0.
		int v=0;
		try {
			v = Integer.parseInt((String)value);
			if (v<0) v=0;
			if (v>31) v =31;
		} catch (Exception e) { ; }
		disableListeners();
		t.setValue(v);
		enableListeners();
	}

	@Override
	public Object getValue() {
		return Integer.toString(t.getValue());
	}
	@Override
	public String getToolTipText() {
	
		 int t = this.t.getValue();
		 return this.getToolTipText(t);

	}
	/**
	 * The parameter t is the rate index and shadows the slider field t. Any index outside 0 to 31
	 * returns N/A before the array is read.
	 */
	public String getToolTipText(int t) {
		if (t<0 || t>31) return "N/A";
		 double r = InsteonOps.rampRates[t];
		 String unit=null;
		 
		 // For example, a rate of 30 gives "30.0 Sec" and a rate of 90 gives "1.5 Min", since
		 // Double.toString always prints a decimal part.
		 if (r<60) unit = " Sec";
		 else
		 {
			 r = r/60.0;
			 unit = " Min";
		 }
		 return new StringBuilder().append(Double.toString(r)).append(unit).toString();
	 
	}

	@Override
	public String getLabelForValue(Object value, UDNode node, short dimmer_max) {
		// A null or non-numeric value gives N/A. A number is formatted through
		// getToolTipText(int).
		if(value==null)return "N/A";
		try {
			int v = Integer.parseInt((String)value);
			return this.getToolTipText(v);
			
		}
		catch (Exception e) {return "N/A";}

	}
}
