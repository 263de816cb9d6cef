/*
 * Popup that collects the data for adding a device: a name, an address, a device type and a link
 * option. The constructor lays out its body through getProperties and then packs it. Callers read
 * the entered values through the accessors, which read the widgets directly. getDeviceType returns
 * the UDML of the chosen DeviceTypeInfo, and the link option comes from the embedded
 * InsteonLinkOptions panel.
 */
package com.telrenix.dashboard;

import com.telrenix.client.ui.DeviceTypeList;
import com.telrenix.dashboard.insteon.resources.DbNLSInsteon;
import com.telrenix.dashboard.resources.DbHelpNLS;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.widgets.UDFixedLayout;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.dashboard.widgets.UDTextField;
import com.telrenix.device.model.DeviceTypeInfo;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BoxLayout;
import javax.swing.JLabel;

public class InsteonAddDialog extends UDPopup implements ItemListener {

	private InsteonLinkOptions linkOptionsPanel = null;
	UDTextField name, address;
	DeviceTypeList deviceTypes;

	public InsteonAddDialog(Frame parent) {
		super(parent, DbImages.getIcon("topBackground"), false);
	
		// Body is 450 by 200 pixels preferred; the link options row later asks for 150 of that
		// height.
		this.getBody().setPreferredSize(new Dimension(450, 200));
		this.setBodyBorder(null);
		this.setIcon(DbImages.getDialogIcon("add"));
		this.setTitle(DbNLSInsteon.getInsteonString("ADD_DEVICE"));
		
		//...........Customize panel here
		this.getBody().setLayout(new BoxLayout(this.getBody(), BoxLayout.Y_AXIS));
		
		// Widgets are built before pack so pack sizes the popup around them.
		getProperties(parent);
		this.pack();
		

	}
	
	
	/* (non-Javadoc)
	 * @see com.telrenix.dashboard.widgets.UDPopup#getHelpId()
	 */
	@Override
	public String getHelpId() {

		return "ADD_DIALOG_HELP";
	}
	
	@Override
	public String getHelpProviderId() {
		return DbHelpNLS.DB_DEVICE_PROVIDER_ID;
	}




	/**
	 * Overrides Component.getName, so any caller asking this dialog for its name gets the typed
	 * device name.
	 */
	@Override
	public String getName() {
		return name.getText();
	}


	public String getAddress() {
		return address.getText();
	}

	
	public char getLinkOption() {
		return linkOptionsPanel.getLinkOption();
	}

	/**
	 * @return the UDML of the selected device type
	 */
	public String getDeviceType() {
		// Requires the selected item to be a DeviceTypeInfo; it is preselected at build time, so
		// an item exists whenever the list is non-empty.
		return ((DeviceTypeInfo)deviceTypes.getSelectedItem()).getUDML(); 
	}



	private void getProperties(Frame parent) {
		
		linkOptionsPanel = new InsteonLinkOptions(parent);
	
		// Rows are built with fixed pixel widths per component, and nextLine starts a new row in
		// the body.
		UDFixedLayout fl = new UDFixedLayout(this.getBody());
		
		name = new UDTextField(30);
		address = new UDTextField(30);

		fl.add(new JLabel(DbNLS.getString("NAME")), 75);
		fl.add(name, 250);
		fl.nextLine(this.getBody());
		fl.add(new JLabel(DbNLS.getString("ADDRESS")), 75);
		fl.add(address, 100);
		fl.nextLine(this.getBody());
		
		fl.add(new JLabel(DbNLS.getString("DEVICE_TYPE")), 75);
		deviceTypes = new DeviceTypeList(this);
		fl.add(deviceTypes, 300);
		fl.nextLine(this.getBody());
		
		// The last row is raised to 150 pixels to fit the link options panel, whose preferred size
		// matches.
		fl.setHeight(150);
		linkOptionsPanel.setPreferredSize(new Dimension(400, 150));
		fl.add(linkOptionsPanel, 395);
		
		// Preselects the first device type so getDeviceType has a selection without user action.
		deviceTypes.setSelectedIndex(0);

	}
	
	

	/* (non-Javadoc)
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		
	}

}
