/*
 * Shows a scene member that can only be switched on or off: the node name, a two-button on/off
 * widget and a blank spacer. setValues selects the button that matches the stored on-level.
 * widgetChanged sends the selected level, "255" or "0", as the member's scene on-level on a new
 * thread. For ordinary switched devices it also submits a DON or DOF request, while for a
 * MorningLinc the buttons read Unlock and Lock and only the scene setting is sent. The inner
 * OnOffWidget maps its radio selection to those two strings.
 */
package com.telrenix.dashboard;

import com.udi.insteon.client.InsteonOps;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDLabel;
import com.telrenix.dashboard.widgets.UDWidget;
import com.telrenix.device.model.UDNode;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class SceneProfileRelay extends SceneProfile {
	/**
	 * Holds the node found by the last setValues call; it is reset to null first, so it stays null
	 * when the attributes name no node.
	 */
	private UDNode curNode = null;
	private UDLabel label = null;
	OnOffWidget onOffWidget;
	/**
	 * When true, widgetChanged submits a DON/DOF request besides the on-level setting; the
	 * constructor sets it false only for MorningLinc devices.
	 */
	private boolean runWhenChanged = false;
	
	public SceneProfileRelay(UDProxyDevice device, UDNode n, UDNode controller) {
		super(device,n, controller);
		setLayout(new GridLayout(1,3));
		label = new UDLabel();
		label.setForeground(DbUI.DEVICE_TITLE_FOREGROUND);
		add(label);
        
        onOffWidget = new OnOffWidget("OL",null,null);
        onOffWidget.addWidgetChangeListener(this); 
        add (onOffWidget.getComponent());
        add (new JLabel (" "));

        if (InsteonOps.isMorningLinc (n)) {
    		onOffWidget.setLabelText("Unlock", "Lock");
    		onOffWidget.setLabelText("");
    		runWhenChanged = false;
        }
        else {	
      		onOffWidget.setLabelText("Off", "On");
    		onOffWidget.setLabelText(DbNLS.getString("ONLEVEL"));
    		runWhenChanged = true;
        }
 
		label.setText(n.name);		
	}
	
	@Override
	public void setValues(SceneProfileAttributes att) {
		curNode = null;
		
		if(att.node!=null) {			
			curNode = UDControlPoint.firstDevice.getNode(att.node);
			onOffWidget.setValue(att.onLevel, curNode);
		}
	}

	@Override
	public void widgetChanged(UDWidget w) {
		UDProxyDevice fdev = getDevice();
		// Reads onOffWidget directly because it is the only widget this panel listens to; its
		// value is always "255" or "0".
		String val = (String) onOffWidget.getValue();
		String faction = null;
		final String fcmd;
		final String fval = val;
		final String faddr = node.address;
		
		// "0" becomes DOF with no argument, and "255" becomes DON with "255" as its argument.
		if(val.equals("0")) {
			fcmd = "DOF";
		} else {
			fcmd ="DON";
			faction = val;
		}
		final String ffaction = faction; 
				
		Thread t = new Thread() {
			@Override
			public void run() {
				if(!faddr.equals("Global")) {
					if (runWhenChanged) {
						fdev.submitRequest(fcmd, ffaction, faddr);
					}					
					// The scene on-level is sent whether or not a DON/DOF request was submitted,
					// so a MorningLinc still gets its scene setting.
					fdev.sendDeviceSpecific("S_OL_SP", faddr, controller.address, '\1',new StringBuffer(fval) );
				}
			}			
		};
		
		t.start();
	}

	@Override
	public void setControllerColor(boolean inScene) {
		if(label!=null) {
			label.setForeground(inScene?DbUI.CONTROLLER_IN_SCENE_COLOR:DbUI.DEVICE_TITLE_FOREGROUND);
			if(inScene) {
				if(!label.getText().endsWith(" [Applied Locally]")) {
					label.setText(label.getText()+" [Applied Locally]");
				}
			}
		}
	}
	
	/**
	 * Radio-button pair in a ButtonGroup, so at most one button is selected. A user click restyles
	 * the labels and notifies listeners through changed(), while setWidgetValue changes the
	 * selection without calling changed().
	 */
	class OnOffWidget extends UDWidget {
	    
	    private JRadioButton offButton;
	    private JRadioButton onButton;
	    private ButtonGroup onOffButtonGroup;
	    
	    /**
	     * These are the only two values getValue reports, and setWidgetValue compares against
	     * isOffValue alone.
	     */
	    private String isOnValue="255";
	    private String isOffValue ="0";
	    
	    private JPanel mainPanel = new JPanel();
	    
	    /**
	     *  Constructs OnOff Widget
	     *  
	     * @param key the key for state variable
	     * @param title the title of the widget
	     * @param tooltip description of widget (tooltip)
	     */
	    public OnOffWidget(String key,String title, String tooltip) {
	        super(key,title,tooltip,true);
	        mainPanel.setOpaque(false);
	        
	        onOffButtonGroup = new ButtonGroup();
	        
	        //init on button
	        onButton = new JRadioButton();
	        
	        offButton = new JRadioButton();
	        
	        // add off
	        onOffButtonGroup.add(offButton);
	        offButton.setText("Off");
	        offButton.setOpaque(false);
	        offButton.addActionListener(new ActionListener(){
	            public void actionPerformed (ActionEvent ae) {
	                onOffWidgetChanged(ae);
	            }	        	
	        });
	        mainPanel.add (offButton);
	        mainPanel.add(Box.createHorizontalStrut(5));
	        
	        // add on
	        onOffButtonGroup.add(onButton);
	        onButton.setText("On");
	        onButton.setOpaque(false);
	        onButton.addActionListener(new ActionListener(){
	            public void actionPerformed (ActionEvent ae) {
	                onOffWidgetChanged(ae);
	            }	        	
	        });
	        mainPanel.add (onButton);
	    }
	    
	    /**
	     * Replaces the default Off/On captions set in the constructor; the first argument labels
	     * the off button.
	     */
	    void setLabelText(String offText, String onText) {
			offButton.setText (offText);
			onButton.setText (onText);	    	
	    }

	    /**
	     * on off radio button changed
	     * - update the labels
	     * - notify listeners
	     * @param ae action event
	     */
	    private void onOffWidgetChanged(ActionEvent ae) {
	        updateOnOffLabels();    
	        changed ();
	    }
	    
	    /**
	     * update on off label fonts
	     */
	    private void updateOnOffLabels() {
	        // The selected side is drawn in the normal font and the other side in the delicate
	        // font.
	        boolean isOff = offButton.isSelected ();
	        onButton.setFont(isOff?DbUI.UD_FONT_DELICATE:DbUI.UD_FONT);
	        offButton.setFont(isOff?DbUI.UD_FONT:DbUI.UD_FONT_DELICATE);
	        
	    }
		
		/**
		 * clear the widget
		 */
		public void clearWidget() {
		}

		/**
		 * get the label for a value
		 * @param value : Object
		 * @param node : UDNode
		 * @param type
		 * @return always null
		 */
	    public String getLabelForValue(Object value, UDNode node,short type) {
	        return null;
	    }

		/**
		 * get the widget's component
		 * @return component
		 */
	    public JComponent getWidgetComponent() {
	        return mainPanel;
	    }

	    /**
	     * Sets the components value
	     * @param value
	     * @param node the node value is being set for
	     */
	    public void setWidgetValue(Object value, UDNode node) {
	    	String s = (String)value;
	        // Any string other than exactly "0" selects On, so a stored level such as "128" shows
	        // as On.
	        boolean isOff = s.equals(isOffValue);
	        onButton.setSelected(!isOff);
	        offButton.setSelected(isOff);
	        updateOnOffLabels();
	    }
		
	    /**
		 * get the widget's value
		 * @return value
		 */
		public Object getValue() {
	        // If neither button is selected, Off is reported.
	        return onButton.isSelected() ? isOnValue : isOffValue;
		 }
	    
	}
}
