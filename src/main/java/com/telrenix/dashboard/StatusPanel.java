/*
 * Shows the device connection state as an icon and text label, placed after a 300-pixel strut.
 * Each onDevice callback swaps the icon and the text, and the idle state reuses the online
 * display.
 */
package com.telrenix.dashboard;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class StatusPanel extends JPanel {
	JLabel status;

	public StatusPanel() {
		super();
		setOpaque(false);
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		status = new JLabel();
		status.setToolTipText(DbNLS.getString("STATUS"));
		add(Box.createHorizontalStrut(300));
		add(status);
	}
	
	public void onDeviceOnLine() {
		status.setIcon(DbImages.onLine);
		status.setText(DbNLS.getString("ONLINE"));
	}
	public void onDeviceOffLine() {
		status.setIcon(DbImages.offLine);
		status.setText(DbNLS.getString("OFFLINE"));
	}
	public void onDeviceBusy() {
		status.setIcon(DbImages.busy);
		status.setText(DbNLS.getString("BUSY"));
	}
	public void onDeviceIdle() {
		onDeviceOnLine();
	}
	
	public Component getStatusComponent() {
		return status;
	}
}
