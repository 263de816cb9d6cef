/*
 * Settings dialog for price notifications. It adds a price threshold spinner from 0.01 to 100 in
 * steps of 0.01, shown with two decimals, plus the notify, setpoints and scenes panels. The
 * threshold is stored in options.condition as an integer count of hundredths: refreshGUI divides
 * it by 100, and getOptions multiplies by 100 and rounds.
 */
package com.telrenix.dashboard.portlets.electricity.emeter;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.widgets.UDSpinner;
import com.telrenix.device.model.elec.EMeterOptions;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

@SuppressWarnings("serial")
public class PriceSettings extends Settings{

	private UDSpinner above;
	/**
	 * @wbp.parser.constructor
	 */
	public PriceSettings(Frame f){
		super(f, EMeterOptions.EMETER_PRICE_OPTIONS_CONFIG_FILE, DbNLS.getString("SEP_PRICE_SETTINGS"), "priceSettings");
		getBody().setPreferredSize(new Dimension(415, 150));
		super.setAutoDisposeOnOK(false);
		pack();
	}

	@Override
	public  void makeGUI() {
		enabled.setText(DbNLS.getString("SEP_ON_PRICE"));
		fx.add(enabled, 200);
		
		SpinnerNumberModel model = new SpinnerNumberModel();
		// Double values make getValue return a Double, which the cast in getOptions relies on.
		model.setValue(0.01d);
		model.setStepSize(0.01d);
		model.setMinimum(0.01d);
		model.setMaximum(100d);
		
		above = new UDSpinner(model);
		// The "#0.00" pattern always shows one integer digit and two decimals, so 0.5 displays as
		// "0.50".
		above.setEditor(new JSpinner.NumberEditor( above, "#0.00"));
		
		fx.add(above, 100);
		
		getNotifyPanel();
		getSetpointsPanel();
		getScenesPanel();
		notifyWhenAbove.addActionListener(this);
		// The dialog receives both key and change events from the spinner.
		above.addKeyListener(this);
		above.addChangeListener(this);
	}

	@Override
	public boolean refreshGUI(EMeterOptions options) {
		if (options.condition != null){
			try {
				// condition is stored in hundredths of the price unit
				int x = Integer.parseInt(options.condition);
				// For example, "250" shows as 2.50.
				above.setValue((double)x/100d);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		above.setEnabled(options.enabled);
		return true;
	}
	
	@Override
	public EMeterOptions getOptions(EMeterOptions options){
		// Rounding absorbs binary error: 0.29 times 100 is 28.999999999999996, which rounds to 29,
		// whereas a plain cast would save 28.
		options.condition = Integer.toString((int) Math.round(((double) above.getValue())*100));
		return options;
	}
	
	
	@Override
	public void updateGUI(){
		above.setEnabled(enabled.isSelected());
	}
}
