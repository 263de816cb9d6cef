package com.telrenix.dashboard.portlets.electricity;

import com.telrenix.dashboard.config.ConfigUtil;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.DbNLSLists;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDFixedLayout;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.dashboard.widgets.UDPopupListener;
import com.telrenix.dashboard.widgets.UDSpinner;
import com.telrenix.device.model.elec.ElectricityConfig;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
public class BillingInfo extends UDPopup implements UDPopupListener, ChangeListener, KeyListener, ActionListener {

	private UDSpinner basePrice;
	private UDSpinner enrollmentGroup;
	private JComboBox provider;

	public BillingInfo(Frame win) {
		super(win, DbImages.getIcon("topBackground"),false);
		setTitle(DbNLS.getString("ELECT_BILLING_SETTINGS"));
		setIcon(DbImages.getDialogIcon("billingSettings"));
		setSaving(DbNLS.getString("SAVE"));
		addPopupListener(this);
		super.setBodyBorder(null);
		super.setAutoDisposeOnOK(false);
		makeGUI();
		getBody().setPreferredSize(new Dimension(225,100));
		pack();
	}

	public void makeGUI() {
		SpinnerNumberModel basePriceModel = new SpinnerNumberModel();
		basePriceModel.setValue(0.01);
		basePriceModel.setStepSize(0.01);
		basePriceModel.setMinimum(0.01);
		basePriceModel.setMaximum(100.0);
		
		basePrice = new UDSpinner(basePriceModel);
		basePrice.setEditor(new JSpinner.NumberEditor(basePrice,"#0.00"));
		
		SpinnerNumberModel enrollmentGroupModel = new SpinnerNumberModel();
		enrollmentGroupModel.setValue(0);
		enrollmentGroupModel.setStepSize(1);
		enrollmentGroupModel.setMinimum(0);
		enrollmentGroupModel.setMaximum(255);
		enrollmentGroup = new UDSpinner(enrollmentGroupModel);
		
		UDFixedLayout fixed = new UDFixedLayout(getBody());

		fixed.add(new JLabel(DbNLS.getString("ELECT_BASE_PRICE")),100);
		fixed.add(basePrice,75);
		fixed.nextLine(getBody());
		fixed.add(new JLabel(DbNLS.getString("ELECT_ENROLLMENT_GROUP")),100);
		fixed.add(enrollmentGroup,75);
		provider = new JComboBox(DbNLSLists.ELECTRICITY_PROVIDER_IDS);
		fixed.nextLine(getBody());
		fixed.add(new JLabel(DbNLS.getString("ELECT_PROVIDER")),100);
		fixed.add(provider,75);
		
		basePrice.addKeyListener(this);
		basePrice.addChangeListener(this);
		enrollmentGroup.addKeyListener(this);
		enrollmentGroup.addChangeListener(this);
		provider.addKeyListener(this);
		provider.addActionListener(this);
		
		ok.setEnabled(false);
		
	}

	public void refresh() {
		final UDProxyDevice tmpDevice = ConfigUtil.getDevice();
		if(tmpDevice == null) return;
		new Thread() {
			public void run() {
				byte[] b = tmpDevice.getSystemConfigurationFile(ElectricityConfig.ELECTRICITY_CONFIG_FILE);
				if(b == null) {
					return;
				}
				ElectricityConfig ec = new ElectricityConfig(new String(b));
				if(ec == null) {
					return;
				}
				// base price is stored in cents
				try {
					basePrice.setValue((ec.BasePrice/100.0));
				} catch (Exception e) {
					basePrice.setValue(0);
				}
				
				try {
					enrollmentGroup.setValue(ec.EnrollmentGroup);
				} catch (Exception e) {
					enrollmentGroup.setValue(0);
				}
				
				if(ec.ProviderId == null) provider.setSelectedIndex(0);
				else provider.setSelectedItem(ec.ProviderId);
				ok.setEnabled(false);
			}
		}.start();
	}

	public void cancel() {

	}

	public void ok() {				
		final UDProxyDevice tmpDevice = ConfigUtil.getDevice();
		if(tmpDevice == null) {			
			return;
		}
		DbUI.setHourGlass(this,true);
		ElectricityConfig config = new ElectricityConfig((int) Math.round((Double)basePrice.getValue() * 100.0), enrollmentGroup.getValue(), (String) provider.getSelectedItem());
		tmpDevice.saveSystemConfigurationFile(ElectricityConfig.ELECTRICITY_CONFIG_FILE, config.toDIML().toString(), '\u0001');
		DbUI.setHourGlass(this,false);
		ok.setEnabled(false);
	}

	public void stateChanged(ChangeEvent e) {
		ok.setEnabled(true);	
	}

	public void keyPressed(KeyEvent e) {
		ok.setEnabled(true);	
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
		ok.setEnabled(true);	
	}

	public void actionPerformed(ActionEvent e) {
		ok.setEnabled(true);	
	}

}
