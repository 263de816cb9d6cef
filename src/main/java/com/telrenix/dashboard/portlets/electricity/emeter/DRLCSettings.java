/*
 * Builds the DRLC options dialog on top of Settings, with a revert check box, a criticality
 * threshold combo and an automatic opt-in check box. refreshGUI loads saved EMeterOptions into
 * these controls and getOptions writes them back. The threshold is stored as the decimal string of
 * the combo's selected index.
 */
package com.telrenix.dashboard.portlets.electricity.emeter;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.device.model.elec.EMeterOptions;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

public class DRLCSettings extends Settings {

	
	private JComboBox above; 
	private JCheckBox confirm;
	private JCheckBox revert;
	public DRLCSettings(Frame owner) {
		super(owner, EMeterOptions.EMETER_DRLC_OPTIONS_CONFIG_FILE, DbNLS.getString("SEP_DRLC_SETTINGS"), "drlcSettings");
	    super.getBody().setPreferredSize(new Dimension(400, 130));
	    super.setAutoDisposeOnOK(false);
		super.pack();
	}

	@Override
	public void makeGUI() {
        revert = new JCheckBox( DbNLS.getString("SEP_DRLC_REVERT"));
        revert.setOpaque(false);
        revert.addActionListener(this);
        fx.add(revert, 315);
        fx.nextLine(getBody());

        
		enabled.setText(DbNLS.getString("SEP_ON_CRITICALITY"));
		fx.add(enabled , 200);
		above = new JComboBox(criticality);
		fx.add(above, 125 );

		getNotifyPanel();
		
		confirm = cc(DbNLS.getString("SEP_AUTO_OPT_IN"));
		fx.nextLine( getBody());
		indent(fx);
		fx.add(confirm, 150);

		notifyWhenAbove.addActionListener(this);
		confirm.addActionListener(this);
		above.addKeyListener(this);
		above.addActionListener(this);
	}
	
	
	@Override
	public boolean refreshGUI(EMeterOptions data) {

		// A condition that is not a number, or an index the combo does not hold, throws. The trace
		// is printed and the previous selection stays.
		if ( data.condition != null ) {
			try {
				int i = Integer.parseInt(data.condition);
				above.setSelectedIndex(i);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		confirm.setSelected(data.confirm);
		// The threshold and auto opt-in controls can only be edited while options are enabled;
		// updateGUI keeps them in step with the enabled check box.
		confirm.setEnabled(data.enabled);
		above.setEnabled(data.enabled);
		revert.setSelected(data.revert);
		return true;
	}

	@Override
	public EMeterOptions getOptions(EMeterOptions data) {
		data.confirm = confirm.isSelected();
		data.condition = Integer.toString(above.getSelectedIndex());
		data.revert = revert.isSelected();
		return (data);
	}
	
	@Override
	public void updateGUI() {
		above.setEnabled(enabled.isSelected());
		confirm.setEnabled(enabled.isSelected());
	}
	
}
