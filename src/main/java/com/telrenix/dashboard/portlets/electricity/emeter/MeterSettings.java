/*
 * Settings dialog for demand notifications. It places a kilowatt threshold spinner (0 to
 * 1,000,000) next to the enabled box and adds the notify, setpoints and scenes panels from the
 * base Settings. The threshold is stored in options.condition as a string of watts: refreshGUI
 * divides it by 1000 for display, and getOptions multiplies it back.
 */
package com.telrenix.dashboard.portlets.electricity.emeter;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.widgets.UDSpinner;
import com.telrenix.device.model.elec.EMeterOptions;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.SpinnerNumberModel;

@SuppressWarnings("serial")
public class MeterSettings extends Settings{
	

	private UDSpinner above;

	/**
	 * @wbp.parser.constructor
	 */
	public MeterSettings(Frame f){
		super(f, EMeterOptions.EMETER_METER_OPTIONS_CONFIG_FILE, DbNLS.getString("SEP_METER_SETTINGS"), "meterSettings");
		getBody().setPreferredSize(new Dimension(415, 150));
		super.setAutoDisposeOnOK(false);
		pack();
	}

	@Override
	public  void makeGUI() {
		enabled.setText(DbNLS.getString("SEP_ON_DEMAND"));
		fx.add(enabled, 200);
		
		// A default SpinnerNumberModel holds an Integer value of 0 with step 1, so getValue
		// returns an Integer, which the cast in getOptions relies on.
		SpinnerNumberModel model = new SpinnerNumberModel();
		model.setMinimum(0);
		model.setMaximum(1000000);
		
		above = new UDSpinner(model);
		fx.add(above, 95);
		fx.add(new JLabel(" KW"), 50);
		getNotifyPanel();
		getSetpointsPanel();
		getScenesPanel();
		notifyWhenAbove.addActionListener(this);
		above.addChangeListener(this);
	}

	@Override
	public boolean refreshGUI(EMeterOptions options) {
		if (options.condition != null){
			try {
				// condition is stored in watts, the spinner shows kilowatts
				int x = Integer.parseInt(options.condition);
				// Integer division truncates, so "2500" shows as 2 kW and is saved back as "2000".
				above.setValue(x/1000);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		above.setEnabled(options.enabled);
		return true;
	}
	
	@Override
	public void updateGUI(){
		above.setEnabled(enabled.isSelected());
	}
	
	@Override
	public EMeterOptions getOptions(EMeterOptions options){
		// Kilowatts are converted back to watts; the maximum of 1,000,000 kW gives 1,000,000,000,
		// which still fits in an int.
		options.condition = Integer.toString(((Integer) above.getValue())*1000);
		return options;
	}
}
