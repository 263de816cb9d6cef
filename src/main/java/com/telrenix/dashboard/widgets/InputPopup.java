/*
 * Adds a 20-column text field to a message popup and keeps its OK button disabled until a key is
 * typed into the field.
 */
package com.telrenix.dashboard.widgets;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class InputPopup 	extends MessagePopup {
	
	UDTextField input;
	
	public InputPopup(Frame parent, String message, int type, int buttons) {
		super(parent, message, type,buttons);
		
		ok.setEnabled(false);
		input = new UDTextField(20);
		
		input.addKeyListener(new KeyListener() {
	        public void keyTyped(final KeyEvent e) { 
	        	ok.setEnabled(true);
	        }
	        public void keyPressed(KeyEvent e) {
	        }
	        public void keyReleased(KeyEvent e) { }
		});
		
		this.add(input);
		this.pack();
	}
	
	public String getInputValue() {
		
		return input.getText();
	}
	
	public void setInputValue(String val) {
		input.setText(val);
		// Selecting the preset text lets the first keystroke replace it. Setting text this way
		// fires no key event, so OK stays disabled.
		input.selectAll();
	}

}
