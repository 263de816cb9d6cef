/*
 * Popup listing Zigbee PANs in a ZigbeePANs grid. refresh asks the configured device for
 * /rest/emeter/network on a background thread, parses the reply into an EMeterNetwork and loads
 * its pans into the grid on the Swing event thread. selectedPAN follows mouse clicks and is set
 * again from the grid when OK is pressed. A caller reads the chosen value through getSelectedPAN,
 * while cancel leaves the last clicked value in place.
 */
package com.telrenix.dashboard.zigbee;

import com.telrenix.dashboard.config.ConfigUtil;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.dashboard.widgets.UDPopupListener;
import com.telrenix.dashboard.widgets.UDScrollPane;
import com.telrenix.device.model.elec.EMeterNetwork;
import com.telrenix.rest.UDRestResponse;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

public class ZigbeePANsDialog extends UDPopup implements UDPopupListener {
	private String selectedPAN = null;
	private static final long serialVersionUID = -660802843952925254L;
	ZigbeePANs pans = null;
	ConfigListener listener = null;
	/**
	 * selectedPAN follows mouse clicks on the grid; OK then takes the row shown selected, however
	 * it was selected.
	 */
	private class ConfigListener implements MouseListener {		
		public void mouseReleased(MouseEvent e) {}
		public void mousePressed(MouseEvent e) {}
		public void mouseExited(MouseEvent e) {}
		public void mouseEntered(MouseEvent e) {}
		public void mouseClicked(MouseEvent e) {
			if(e.getSource()==pans) {
				selectedPAN = pans.getSelectedPAN();
			}
		}
	}
	public ZigbeePANsDialog(Frame parent) {
		super(parent, DbImages.menuBackground, false);
		this.setIcon(DbImages.getDialogIcon("meterSettings"));
		
		super.setSaving(DbNLS.getString("NOT_SAVE_RECIPIENTS_TT"));
		
		listener = new ConfigListener();
		
		// The listener is built first because the grid takes it at construction and reports its
		// clicks through it.
		pans = new ZigbeePANs(listener);
		selectedPAN = null;
	
		pans.setAutoscrolls(true);
		pans.setPreferredScrollableViewportSize(new Dimension(300, 175));
		
		this.getBody().setPreferredSize(new Dimension(445,250));
		this.getBody().setLayout(new BorderLayout());
		
		final UDScrollPane scrollPane = new UDScrollPane(pans);
		scrollPane.addVerticalScrollBar();
		this.add(scrollPane, BorderLayout.CENTER);
		
		this.setTitle(DbNLS.getString("ZB_AVAILABLE_PANS_TITLE"));					
		
		this.setBodyBorder(null);
		
		super.addPopupListener(this);   
		
		this.pack();		
		
	}
	
	/**
	 * Returns at once when no device is configured. Otherwise the request runs off the calling
	 * thread, so refresh returns before the grid changes.
	 */
	public void refresh(EMeterNetwork network) {
		UDProxyDevice tempDevice = ConfigUtil.getDevice();
		if(tempDevice ==null) return;
		// Copied into a final local so that the anonymous thread can capture it.
		final UDProxyDevice device = tempDevice;
		new Thread() {
			public void run() {				
				// The hourglass covers the request; after an unsuccessful response it is cleared
				// and the grid keeps its old rows.
				DbUI.setHourGlass(ZigbeePANsDialog.this, true);
						
				UDRestResponse r = device.submitRESTRequest("/rest/emeter/network");
				if(r.isSucceeded()) {
					final EMeterNetwork m = new EMeterNetwork(r.getBody());
					// The grid is filled on the Swing event thread, because Swing components are
					// meant to be touched only from that thread.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							pans.refresh(m.pans);
						}
					});
				}
				
				DbUI.setHourGlass(ZigbeePANsDialog.this,  false);
				
			}
		}.start();
	
	}
	
	@Override
	public void setVisible(boolean f) {
		super.setVisible(f);
		// Selects the first row on both show and hide. This does not update selectedPAN; OK does.
		pans.selectRow(0, 0);
	}

	@Override
	public void ok() {
		// Takes whatever row is selected at OK time, whether by click, keyboard or setVisible, and
		// null if no row is selected.
		selectedPAN = pans.getSelectedPAN();
	}
	
	/**
	 * Returns the PAN selected when OK was pressed (before that, the last clicked one), or null if
	 * none is.
	 */
	String getSelectedPAN() {
		return this.selectedPAN;
	}

	@Override
	public void cancel() {
		
	}
	
	@Override
	public String getHelpId() {
		return ("ABOOK_CONFIG");
	}
	
}
