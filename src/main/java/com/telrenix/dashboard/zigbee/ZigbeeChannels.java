/*
 * Swing panel of sixteen checkboxes for channels 11 to 26, laid out six, six and four across three
 * rows, with buttons to clear, select all, and apply either an SEP preset or a compatibility
 * preset, chosen once by isSEP. Presets both select and disable boxes, and clearing or selecting
 * all re-enables everything. The selection converts to and from an int bitmask in which the box at
 * index i uses bit i+10, so channel n maps to bit n-1. Every checkbox and button also forwards its
 * action to the caller's listener.
 */
package com.telrenix.dashboard.zigbee;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.widgets.UDButton;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class ZigbeeChannels extends JPanel {
	private JCheckBox  channels[];
	UDButton all;
	/**
	 * Created only when isSEP is false; stays null otherwise.
	 */
	UDButton compat;
	/**
	 * Created only when isSEP is true; stays null otherwise.
	 */
	UDButton sep;
	UDButton clear;
	boolean isSEP = false;
	public ZigbeeChannels(boolean isSEP, ActionListener listener) {
		setOpaque(false);
		this.isSEP = isSEP;
		setLayout(new GridLayout(5,1));
		
		final JPanel blank = new JPanel();
		blank.setOpaque(false);
		
		// Index i holds channel i+11, so index 0 is channel 11 and index 15 is channel 26.
		channels = new JCheckBox[16];
		final JPanel channelsPanel1 = new JPanel();
		channelsPanel1.setOpaque(false);
		
		final JPanel channelsPanel2 = new JPanel();
		channelsPanel2.setOpaque(false);
		
		final JPanel channelsPanel3 = new JPanel();
		channelsPanel3.setOpaque(false);
		
		for(int i=0; i<16; i++) {
			channels[i] = new JCheckBox(Integer.toString(i+11));
			channels[i].addActionListener(listener);
			channels[i].setOpaque(false);	
			// Example: i=7 is channel 18, which falls in 6..11 and goes in the second row.
			if(i>=0 && i<6) {
				channelsPanel1.add(channels[i]);
			} else if (i>=6 && i<12) {
				channelsPanel2.add(channels[i]);
			} else {
				channelsPanel3.add(channels[i]);
			}
		}
		
		// Starts with channels 11, 24, 25 and 26 disabled, the same set the compatibility preset
		// disables.
		channels[0].setEnabled(false);
		channels[13].setEnabled(false);
		channels[14].setEnabled(false);
		channels[15].setEnabled(false);
		
		final JPanel buttons = new JPanel();
		buttons.setOpaque(false);
		clear = new UDButton(DbNLS.getString("ZB_CLEAR_CHANNELS"), DbNLS.getString("ZB_CLEAR_CHANNELS_TT"), "eraser");	
		clear.putTextOnLeft();
		clear.addActionListener(listener);
		
		// Each button gets the caller's listener plus its own handler, so the caller is notified
		// of preset changes as well.
		clear.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				clearChannels();				
			}			
		});
		
		all = new UDButton(DbNLS.getString("ZB_ALL_CHANNELS"), DbNLS.getString("ZB_ALL_CHANNELS_TT"), "expandTree");
		all.putTextOnLeft();
		all.addActionListener(listener);
		all.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				selectAllChannels();
				
			}			
		});
		
		if(isSEP) {
			sep = new UDButton(DbNLS.getString("ZB_SEP_CHANNELS"), DbNLS.getString("ZB_SEP_CHANNELS_TT"),  "add");
			sep.putTextOnLeft();
			sep.addActionListener(listener);	
			sep.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent arg0) {
					selectSEChannels();
					
				}			
			});
		} else {
			compat = new UDButton(DbNLS.getString("ZB_COMPAT_CHANNELS"), DbNLS.getString("ZB_COMPAT_CHANNELS_TT"),  "add");
			compat.putTextOnLeft();
			compat.addActionListener(listener);	
			compat.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent arg0) {
					selectCompatChannels();					
				}			
			});
		}
		
		buttons.add(clear);
		buttons.add(Box.createHorizontalStrut(10));
		if(isSEP) {
			buttons.add(sep);
		} else {
			buttons.add(compat);
		}
		buttons.add(Box.createHorizontalStrut(10));
		buttons.add(all);
		
		add(channelsPanel1);
		add(channelsPanel2);
		add(channelsPanel3);
		add(buttons);
	}
	
	/**
	 * Selects channels 11, 14, 15, 19, 20, 24 and 25, and disables the other nine (12, 13, 16, 17,
	 * 18, 21, 22, 23, 26). The clear step first re-enables everything, so the disabled set is
	 * exactly these nine.
	 */
	private void selectSEChannels() {
		clearChannels();
		
		channels[0].setSelected(true);
		channels[3].setSelected(true);
		channels[4].setSelected(true);
		channels[8].setSelected(true);
		channels[9].setSelected(true);
		channels[13].setSelected(true);
		channels[14].setSelected(true);
		
		channels[1].setEnabled(false);
		channels[2].setEnabled(false);
		channels[5].setEnabled(false);
		channels[6].setEnabled(false);
		channels[7].setEnabled(false);
		channels[10].setEnabled(false);
		channels[11].setEnabled(false);
		channels[12].setEnabled(false);
		channels[15].setEnabled(false);				
	}
	
	/**
	 * Selects channels 12 through 23 and disables 11, 24, 25 and 26.
	 */
	private void selectCompatChannels() {
		clearChannels();
		
		channels[1].setSelected(true);
		channels[2].setSelected(true);
		channels[3].setSelected(true);
		channels[4].setSelected(true);
		channels[5].setSelected(true);
		channels[6].setSelected(true);
		channels[7].setSelected(true);
		channels[8].setSelected(true);
		channels[9].setSelected(true);
		channels[10].setSelected(true);
		channels[11].setSelected(true);
		channels[12].setSelected(true);		
		
		channels[0].setEnabled(false);
		channels[13].setEnabled(false);
		channels[14].setEnabled(false);
		channels[15].setEnabled(false);				
	}
	
	/**
	 * Also re-enables every box, undoing any preset's disabled set.
	 */
	private void selectAllChannels() {
		for(int i=0; i<16; i++) {
			channels[i].setSelected(true);
			channels[i].setEnabled(true);
		}
	}
	
	/**
	 * Re-enables every box as well as unchecking it. Both presets depend on this reset before they
	 * disable their own set.
	 */
	private void clearChannels() {
		for(int i=0; i<16; i++) {
			channels[i].setSelected(false);
			channels[i].setEnabled(true);
		}
	}
	
	/**
	 * Example: with only channel 15 (i=4) checked, the mask is 1<<14 = 16384. A box counts if it
	 * is checked, even when disabled.
	 */
	public int getChannels() {
		int mask = 0;
		int val=0;
		for(int i=0; i<16; i++) {
			val = 1 << (i+10);
			if(channels[i].isSelected()) mask |= val;
		}	
		return mask;
	}
	
	/**
	 * Clears and re-enables every box first, then checks each box whose bit is set. Bits outside
	 * 10..25 are ignored, so 16384 checks channel 15 only.
	 */
	protected void setChannels(int val) {
		int valToSet = 0;
		clearChannels();		
		for(int i=0; i<16; i++) {
			valToSet = 1 << (i+10);
			if((val & valToSet) != 0) {
				channels[i].setSelected(true);
			} 
			
		}	
	
	}
	
	/**
	 * Reads the text as a decimal int. Null or unparseable text becomes 0, which leaves every box
	 * unchecked.
	 */
	protected void setChannels(String val) {
		int sVal;
		try {
			sVal = Integer.parseInt(val);
		} catch(Exception e) {
			sVal = 0;
		}
		setChannels(sVal);
	}
	
	/**
	 * Enabling turns on all sixteen boxes, including any that a preset had disabled.
	 */
	@Override
	public void setEnabled(boolean val) {		
		all.setEnabled(val);
		clear.setEnabled(val);
		if(isSEP) {
			sep.setEnabled(val);
		} else {
			compat.setEnabled(val);
		}
		for(int i=0; i<16 ;i++) {
			channels[i].setEnabled(val);
		}
		
	}
}
