/*
 * Base popup for editing one set of meter options, which the device stores in the system
 * configuration file named by conf. refresh builds the shared widgets once through init, where the
 * subclass lays out its own rows in makeGUI. It then loads the file and the notification rules on
 * a background thread and pushes the values into the widgets and into refreshGUI. Any edit enables
 * OK; ok collects the common fields into EMeterOptions, lets getOptions add the subclass fields,
 * and saves the result as UDML. stop clears the init flag, so the next refresh builds the widgets
 * again.
 */
package com.telrenix.dashboard.portlets.electricity.emeter;

import com.telrenix.dashboard.config.ConfigUtil;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.DbNLSLists;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDFixedLayout;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.dashboard.widgets.UDPopupListener;
import com.telrenix.dashboard.widgets.UDSpinner;
import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.UDNodes;
import com.telrenix.device.model.elec.EMeterOptions;
import com.telrenix.device.model.net.NetConfig;
import com.telrenix.device.model.net.NetRule;
import com.telrenix.model.notifications.NotificationConfig;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Enumeration;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class Settings extends UDPopup implements UDPopupListener, ChangeListener, ActionListener, KeyListener {
	/**
	 * Set by init once the widgets exist and cleared by stop; it keeps them from being built
	 * twice.
	 */
	private boolean isInit = false;
	protected JComboBox scenes = null;
	protected JCheckBox activateScene = null;
	protected JCheckBox changeSetpoints = null;
	protected UDSpinner setpoints = null;
	protected JCheckBox enabled, notifyWhenAbove;
	protected JComboBox notificationList;
	private String conf = null;
	
	protected static String [] criticality = DbNLSLists.SEP_CRITICALITY;
	
	protected static String [] message_criticality = DbNLSLists.SEP_MESSAGE_IMPORTANCE;

	/**
	 * Row layout on the popup body; the panel helpers append rows to it in the order they are
	 * called.
	 */
	UDFixedLayout fx = null;
	
    public Settings(Frame parent, String conf, String title, String iconName) {
        super(parent, DbImages.getIcon("topBackground"), false);
        this.setTitle(title);
		this.setIcon(DbImages.getDialogIcon(iconName));
        this.setSaving(DbNLS.getString("SAVE"));        
        this.addPopupListener(this);      
        super.setBodyBorder(null);        
        this.conf = conf;
        this.fx = new UDFixedLayout(getBody());
    }

    /**
     * Check boxes are made non-opaque so the popup background shows through.
     */
    protected JCheckBox cc(String title) {
    	JCheckBox cb = new JCheckBox (title);
        cb.setOpaque(false);
        return cb;
    }
    
    public void getScenesPanel () {
    	this.activateScene = cc(DbNLS.getString("SEP_ACTIVATE_SCENE"));
    	this.activateScene.addActionListener(this);
    	
    	// The combo holds group objects, which setScene later selects by looking the scene up in
    	// UDControlPoint.groups.
    	scenes = new JComboBox (UDNodes.getSortedGroups(true).toArray());
    	scenes.addActionListener(this);

    	
    	this.fx.nextLine(getBody());
    	this.indent(fx);
    	this.fx.add(this.activateScene, 150);
    	this.fx.add(scenes,200);    	

    	// Keeps the scene list usable only while the check box is ticked.
    	this.activateScene.addActionListener(new ActionListener () {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				scenes.setEnabled(activateScene.isSelected());				
			}
    		
    	});
    }
    
    public void getLoadAdjustmentScenePanel() {
    	
    	 	// Variant without an activate check box: ok then always saves the selected scene, and
    	 	// the combo joins the current row with no new line or indent.
    	 	scenes = new JComboBox (UDNodes.getSortedGroups(true).toArray());
        	scenes.addActionListener(this);
        	
        	this.fx.add(scenes,200);      

    }
    
    public void getSetpointsPanel () {
    	this.changeSetpoints = cc(DbNLS.getString("SEP_CHANGE_SETPOINTS"));
    	this.changeSetpoints.addActionListener(this);
    	
    	this.fx.nextLine(getBody());
    	this.indent(fx);
    	this.fx.add(this.changeSetpoints, 150);    
    	// The offset spinner accepts 0 to 10; the model starts at 0 with a step of 1.
    	SpinnerNumberModel snm = new SpinnerNumberModel();
		snm.setMinimum(0);
		snm.setMaximum(10);
		this.setpoints = new UDSpinner (snm);
		this.setpoints.addChangeListener(this);
		this.fx.add(setpoints, 45); 
		this.fx.add(new JLabel(" \u00b0"), 10);                               
    }
    
    /**
     * Uses notifyWhenAbove and notificationList, which init creates before it calls makeGUI, so
     * this must be called from makeGUI or later.
     */
    public void getNotifyPanel () {

    	this.fx.nextLine(getBody());
    	this.indent(fx);
    	this.fx.add(this.notifyWhenAbove, 100);  
    	this.fx.add(Box.createHorizontalStrut(45), 45);
    	this.fx.add(this.notificationList,  175);    
    	               
    }
    
    public void setSetpointOffset (String s) {    
    	// With no stored offset, the spinner is disabled and its check box is unticked.
    	if (s == null) {
    		if (this.setpoints != null) this.setpoints.setEnabled(false);
    		if (this.changeSetpoints != null) this.changeSetpoints.setSelected(false);
    		return;
    	}

    	
    	try {
    		if (this.changeSetpoints != null) this.changeSetpoints.setSelected(true);
    		// Any failure here, such as a non-numeric value or a missing spinner, is ignored after
    		// the check box has already been ticked.
    		this.setpoints.setValue(Integer.parseInt(s));
    	} 
		catch (Exception e) { }
    }
    
	/**
	 * @param scene
	 */
	public void setScene(String scene) {

		// With no stored scene, both the list and its check box are disabled.
		if (scene == null) {
			if (this.scenes != null) this.scenes.setEnabled(false);
			if (this.activateScene != null) this.activateScene.setEnabled(false);
			return;
		}
		if (this.activateScene != null) this.activateScene.setSelected(true);
		if (this.scenes != null) this.scenes.setSelectedItem (UDControlPoint.groups.get(scene));		
	}  
    
    public void stop () {
    	this.isInit = false;
    }

    private void init () {
    	if (this.isInit) return;

    	// The shared widgets must exist before makeGUI, because subclass layouts and
    	// getNotifyPanel use them.
    	this.enabled = cc("tmp");
    	this.notifyWhenAbove = cc(DbNLS.getString("SEP_NOTIFY_ME"));
    	this.notificationList = new JComboBox ();
    	this.notificationList.setPreferredSize(new Dimension (25,175));
    	this.notificationList.addActionListener(this);
    	makeGUI();
		
		this.enabled.addActionListener(this);
       	
		this.isInit = true;    	
		// OK stays disabled until the user edits something.
		this.ok.setEnabled(false);
    }
    
    public boolean refresh() {
    	init();
    	// Loading runs off the calling thread with the hourglass shown, so refresh returns true at
    	// once, before any values are loaded.
    	new Thread () {
    		public void run () {
    			DbUI.setHourGlass(Settings.this, true);    	
    			refreshInternal();
    			DbUI.setHourGlass(Settings.this, false);
    		}
    	}.start();

    	return true;
    }

    private void  refreshInternal() {
    	byte b[] = UDControlPoint.firstDevice.getSystemConfigurationFile(this.conf);
    	// A missing file means the options were never saved, so default options are passed to
    	// refreshGUI instead.
    	boolean isProgrammed = (b != null);
    	EMeterOptions options = null;
    	if (isProgrammed) {
    		options = new EMeterOptions (new String (b));
    		this.enabled.setSelected(options.enabled);
    		this.notifyWhenAbove.setSelected(options.notify);
    		setSetpointOffset(options.setpointOffset);
    		this.setScene(options.scene);
    	}
    	else {
    		options = new EMeterOptions ();
    	}

    	refreshGUI (options);
    	// Dependent controls follow the enabled box, and the scene and setpoint inputs also need
    	// their own check box ticked.
    	this.notifyWhenAbove.setEnabled(this.enabled.isSelected());

    	if (this.activateScene != null) {
    		this.activateScene.setEnabled(this.enabled.isSelected());
    		this.scenes.setEnabled(this.enabled.isSelected() && this.activateScene.isSelected());
    	} 

    	if (this.changeSetpoints != null) {
    		this.changeSetpoints.setEnabled(this.enabled.isSelected());    	
    		this.setpoints.setEnabled(this.enabled.isSelected() && this.changeSetpoints.isSelected());
    	} 


    	// get notification profiles
    	b = UDControlPoint.firstDevice.getSystemConfigurationFile(NetConfig.NOTIFICATION_CONFIG_FILE);
    	// Any failure reading or parsing the notification file, including a missing file, is
    	// ignored, and the list keeps whatever was loaded so far.
    	try {
    		NotificationConfig notificationConfig = new NotificationConfig (new String(b));

    		Enumeration<NetRule> e = notificationConfig.getRules().elements();
    		while (e.hasMoreElements()) {
    			// Rules are appended to the list; the first one added stays selected unless
    			// selectNotifyTo finds the stored id.
    			this.notificationList.addItem(e.nextElement());
    		}
    		this.selectNotifyTo((int)options.notificationId);


    	}
    	catch (Exception e) { }

    	this.updateNotificationListState();
    	// The updates above, such as the spinner value and the combo selection, fire listeners
    	// that enable OK, so it is disabled again here.
    	this.ok.setEnabled(false);

    }

	public abstract void makeGUI();
	public abstract boolean refreshGUI (EMeterOptions options);
	public abstract EMeterOptions getOptions (EMeterOptions options);
	public abstract void updateGUI ();
	
	public void actionPerformed(ActionEvent e) {
		// Any action counts as an edit, including combo selections.
		this.ok.setEnabled(true);
		if (e.getSource() == this.changeSetpoints) {
			if (this.setpoints != null)
				this.setpoints.setEnabled (this.changeSetpoints.isSelected());
		} 
		else if (e.getSource() == this.activateScene) {			
			if (this.scenes != null)
				this.scenes.setEnabled (this.activateScene.isSelected());						
		} 
		else if (e.getSource() == this.enabled) {	
			// Toggling enabled cascades to every dependent control, and updateGUI then lets the
			// subclass update its own.
			this.notifyWhenAbove.setEnabled(this.enabled.isSelected());			
			if (this.activateScene != null) {				
				this.activateScene.setEnabled (this.enabled.isSelected());				
				this.scenes.setEnabled (this.enabled.isSelected());
			}
			if (this.changeSetpoints != null) {				
				this.changeSetpoints.setEnabled (this.enabled.isSelected());				
				this.setpoints.setEnabled (this.enabled.isSelected());
			}
			updateGUI();
		}
		else if (e.getSource() == this.notifyWhenAbove) {
			updateNotificationListState();
		}
	}

	public void keyPressed(KeyEvent arg0) {
		this.ok.setEnabled(true);		
	}
	public void keyReleased(KeyEvent arg0) {}
	public void keyTyped(KeyEvent arg0) {
		this.ok.setEnabled(true);		
	}

	public void stateChanged(ChangeEvent arg0) {
		this.ok.setEnabled(true);		
	}

	public void ok () {
		Object setpointOffset = null;
		Object scene = null;

		if (this.changeSetpoints != null) {
			if (this.changeSetpoints.isSelected() && this.setpoints != null) {
				setpointOffset = this.setpoints.getValue();
			}			
		}

		if (this.activateScene != null) {
			if (this.scenes != null && this.activateScene.isSelected()) {
				scene = this.scenes.getSelectedItem();
			}
		}
		else {
			if (this.scenes != null)
				scene = this.scenes.getSelectedItem();
		}

		
				
		final UDProxyDevice device = ConfigUtil.getDevice();
		// Nothing is saved when no device is configured, and OK stays enabled.
		if (device == null) return;
		
		DbUI.setHourGlass(this, true);  
		EMeterOptions eMeterOptions = new EMeterOptions (this.enabled.isSelected(), null,
				this.notifyWhenAbove.isSelected(),setpointOffset,(UDNode)scene, false, this.getNotificationId());
		// The subclass fills its own fields here and may return a different options object.
		eMeterOptions = this.getOptions(eMeterOptions);

		
		// The save runs on the calling thread, between the two hourglass calls.
		device.saveSystemConfigurationFile (this.conf, eMeterOptions.toUDML(), (char)1);
		DbUI.setHourGlass(this, false);
		this.ok.setEnabled(false);
	}


	public void cancel() { }
	

	public void indent (UDFixedLayout fx) {
		fx.add(Box.createHorizontalStrut(10), 10);
	}
    
    protected int getNotificationId() {
    	Object selected = this.notificationList.getSelectedItem();
    	
    	// With no rule selected, as happens when the notification file could not be read, the
    	// default id is used; a rule id that is not a number throws NumberFormatException.
    	if (selected == null) return (int)EMeterOptions.EMETER_DEFAULT_NOTIFICATION_ID;

		return Integer.parseInt(((NetRule)selected).getId());
    }

	private void updateNotificationListState() {
		// The list is usable only when the options are enabled and notify is both enabled and
		// ticked.
		this.notificationList.setEnabled(this.enabled.isSelected() && this.notifyWhenAbove.isEnabled() && this.notifyWhenAbove.isSelected());
	}


	/**
	 * Selects appropriate entrance by "notification id"
	 */
	private void selectNotifyTo(int newId){
		// Linear search for the first rule with the given id; when none matches, the current
		// selection is kept.
		for ( int i = 0; i < this.notificationList.getItemCount(); i++ ) {
			int currentId = Integer.parseInt(((NetRule)this.notificationList.getItemAt(i)).getId());
			if(currentId==newId){
				this.notificationList.setSelectedIndex(i);
				break;
			}

		}
	}   

}
