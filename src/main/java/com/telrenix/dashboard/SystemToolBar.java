/*
 * Toolbar holding the device-manager, programs and portlets buttons, laid out in that order with
 * 2-pixel gaps. Each button opens its popup or menu anchored at itself. onDeviceOnLine and
 * onDeviceOffLine enable or disable all three buttons together.
 */
package com.telrenix.dashboard;

import com.telrenix.dashboard.config.ConfigUtil;
import com.telrenix.dashboard.nodes.manager.UDNodesPopup;
import com.telrenix.dashboard.portlets.UDPortletManager;
import com.telrenix.dashboard.programs.UDProgramsPopup;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JPanel;

public class SystemToolBar extends JPanel {
	UDButton portlets = null;
	UDButton deviceManager = null;
	UDButton programsManager = null;
	
	public SystemToolBar() {
		setOpaque(false);
		portlets = new UDButton(null, DbNLS.getString("PORTLETS_TT"), "portlets");
		portlets.setFont(DbUI.getConfigInfoButtonFont());		
		portlets.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				UDPortletManager.showMenu(portlets);
			
			}
		});
		
		deviceManager = new UDButton(null,DbNLS.getString("DEVICE_MANAGER_TT"),"deviceManager");
		deviceManager.setFont(DbUI.getConfigInfoButtonFont());		
		deviceManager.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The device manager and the programs popup do nothing while ConfigUtil reports no
				// device; the portlets menu has no such check.
				if (ConfigUtil.getDevice() == null) {
					return;
				}
				UDNodesPopup.showDeviceManager(deviceManager, 25,45);			
			}
		});

		
		programsManager = new UDButton(null,DbNLS.getString("PROGRAMS_MANAGER_TT"),"programs");
		programsManager.setFont(DbUI.getConfigInfoButtonFont());		
		programsManager.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (ConfigUtil.getDevice() == null) {
					return;
				}
				UDProgramsPopup.showPopup(programsManager, 25,45);		
			}
		});
			
		add(deviceManager);
		add(Box.createHorizontalStrut(2));
		add(programsManager);
		add(Box.createHorizontalStrut(2));
		add(portlets);
		
	}
	
	public void onDeviceOnLine() {
		portlets.setEnabled(true);
		deviceManager.setEnabled(true);
		programsManager.setEnabled(true);
	}
	
	/**
	 * While offline all three buttons are disabled until onDeviceOnLine enables them again.
	 */
	public void onDeviceOffLine() {
		portlets.setEnabled(false);
		deviceManager.setEnabled(false);
		programsManager.setEnabled(false);
	}

}
