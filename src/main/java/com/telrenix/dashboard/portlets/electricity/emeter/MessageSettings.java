/*
 * Settings dialog for message notifications: it adds a criticality combo box and an auto-confirm
 * check box to the base Settings form, and maps them to and from EMeterOptions. makeGUI builds and
 * wires the controls, refreshGUI loads stored options into them, getOptions writes them back, and
 * updateGUI keeps them enabled only while the enabled box is ticked.
 */
package com.telrenix.dashboard.portlets.electricity.emeter;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.device.model.elec.EMeterOptions;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

@SuppressWarnings("serial")
public class MessageSettings extends Settings{
	private JCheckBox confirm;
	private JComboBox above;

	/**
	 * @wbp.parser.constructor
	 */
	public MessageSettings(Frame f){
		super(f, EMeterOptions.EMETER_MESSAGE_OPTIONS_CONFIG_FILE, DbNLS.getString("SEP_MESSAGE_SETTINGS"), "messageSettings");
		getBody().setPreferredSize(new Dimension(370,110));
		super.setAutoDisposeOnOK(false);
		pack();
	}

	@Override
	public  void makeGUI() {
		enabled.setText(DbNLS.getString("SEP_ON_IMPORTANCE"));
		fx.add(enabled, 200);
		
		// The selected index, not the entry text, is what gets stored in options.condition.
		above = new JComboBox(message_criticality);
		fx.add(above, 125);
		getNotifyPanel();
		
		confirm = cc(DbNLS.getString("SEP_AUTO_CONFIRM"));
		fx.nextLine(getBody());
		indent(fx);
		fx.add(confirm, 150);
		// The dialog itself is registered as the listener for the notify box, the confirm box and
		// the combo box.
		notifyWhenAbove.addActionListener(this);
		confirm.addActionListener(this);
		above.addActionListener(this);
	}

	@Override
	public boolean refreshGUI(EMeterOptions options) {
		// A null condition leaves the current selection as it is. A non-numeric value or an index
		// out of range throws, the stack trace is printed and the selection does not change. For
		// example, "3" selects the fourth entry.
		if (options.condition != null){
			try{
				// condition holds the selected criticality index
				int x = Integer.parseInt(options.condition);
				above.setSelectedIndex(x);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		confirm.setSelected(options.confirm);
		// Enabling follows the stored options.enabled flag, not the live check box; updateGUI
		// covers the live case.
		confirm.setEnabled(options.enabled);
		above.setEnabled(options.enabled);
		
		return true;
	}
	
	@Override
	public EMeterOptions getOptions(EMeterOptions options){
		options.confirm = confirm.isSelected();
		// The index is saved as a decimal string, so index 2 becomes "2", and no selection becomes
		// "-1".
		options.condition = Integer.toString(above.getSelectedIndex());
		return options;
	}
	
	
	@Override
	public void updateGUI(){
		above.setEnabled(enabled.isSelected());
		confirm.setEnabled(enabled.isSelected());
	}
	
}
