package com.telrenix.dashboard.portlets.electricity.openadr;

import com.nanoxml.XMLElement;
import com.telrenix.dashboard.config.ConfigUtil;
import com.telrenix.dashboard.portlets.UDGridPortlet;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDPopupMenu;
import com.telrenix.device.model.elec.IElectricityListener;
import com.telrenix.device.model.elec.oadr.EiEvent;
import com.telrenix.device.model.elec.oadr.EiEvents;
import com.telrenix.device.model.elec.oadr.OADROpt;
import com.telrenix.device.model.elec.oadr.OADRRegistrationEvent;
import com.telrenix.device.model.elec.oadr.OADRReport;
import com.telrenix.device.model.elec.oadr.OpenADRState;
import com.telrenix.rest.UDRestResponse;
import com.telrenix.ui.tree.UDTreeNodeBase;
import com.telrenix.upnp.UDProxyDevice;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * The OpenADR portlet. It lists the events, one row per event, and
 *  delegates the display of each event to its own panel.
 */
@SuppressWarnings("serial")
public class MyOpenADR extends UDGridPortlet 
	implements IElectricityListener {
	
	private EiEvents events = null;
	
	public MyOpenADR(String id) {
		super(id, DbNLS.getString("MY_OPEN_ADR"), DbImages.getIcon("openADR"), DbImages.getIcon("openADR"),"MY_OPEN_ADR", null);

		setBounds(405,5, 590, 575);
		setMaximumSize(null);
		super.updatePortletConfigButton(DbNLS.getString("OPEN_ADR_SETTINGS"), DbNLS.getString("OPEN_ADR_SETTINGS_TT"));
	}
	
	public UDPopupMenu getPortletConfigMenu() {
		UDButton settingsButton = getPortletConfigButton();
		if(settingsButton == null) return null;
		
		return new OpenADRSettingsMenu(this, settingsButton);
	}

	/**
	 * Any status report sets the portlet online. Profile 1 uses a single state panel; other
	 * profiles reload the event list in the background.
	 */
	public void onOpenADRStatus(OpenADRState state) {
		setStatus(true, DbNLS.getString("ONLINE"), DbImages.onLine);
		
		if(state.isProfile1()) {
			onOpenADR1Status(state);
		} else {
			refreshAllEvents(true);
		}
	}
	
	/**
	 * For OpenADR 1.0, a single panel is shown and refreshed with the state
	 */
	private void onOpenADR1Status(OpenADRState state) {
		// The profile 1 panel is created once and then reused under a fixed row id.
		OpenADR1EventPanel oadr1 = (OpenADR1EventPanel) getPanel(OpenADR1EventPanel.OPEN_ADR_1_ID);
		if(oadr1 == null) {
			oadr1 = new OpenADR1EventPanel();
			super.addRow(OpenADR1EventPanel.OPEN_ADR_1_ID, oadr1, true);
		}
		oadr1.refresh(state);
	}


	public void onOpenADRError() {
		setStatus(true, DbNLS.getString("OFFLINE"), DbImages.offLine);
		
	}

	public void onFYPError() {
	}

	@Override
	public void onFolderSelected(UDTreeNodeBase f) {
	}

	@Override
	public void onDeviceSelected(UDTreeNodeBase d) {
	}

	@Override
	public void onSceneSelected(UDTreeNodeBase s) {
	}

	@Override
	public void onProgramSelected(UDTreeNodeBase p) {
	}
	
	public void onFYPStatus(boolean on) {
	      
	}
	
	/**
	 * Refreshes the event rows:
	 *   1. clears the rows if there are no events
	 *   2. on a forced refresh, clears the rows and reloads all events
	 *   in the current thread (refreshAllEvents(false))
	 *   3. otherwise removes the rows whose events no longer exist
	 *   4. adds or refreshes one panel per event, keyed by the event id
	 *   5. invalidates and repaints the portlet so the UI is resized
	 * 
	 * @param forceRefresh = true If force refresh is requested
	 */
	protected void refreshEvents(boolean forceRefresh) {
		if (events == null || events.size() == 0) {
			super.clear();
		}
		// A forced refresh clears every row and reloads synchronously in the caller's thread, so
		// events are current before the rows are rebuilt.
		if (forceRefresh) {
			super.clear();
			refreshAllEvents(false);
		} else {
			removeNonExisting();
		}

		// A failed reload can leave events null, so the rows are cleared and nothing more is
		// drawn.
		if (events == null) {
			super.clear();
			return;
		}

		Iterator iter = events.iterator();
		while (iter.hasNext()) {
			EiEvent evt = (EiEvent) iter.next();
			// Rows are keyed by event id, so an existing event keeps its panel and is only
			// refreshed.
			OpenADREventPanel aEventPanel = (OpenADREventPanel) getPanel(evt.getId());
			if (aEventPanel == null) {
				aEventPanel = new OpenADREventPanel();
	
				super.addRow(evt.getId(), aEventPanel, true);
			}
			aEventPanel.refresh(evt);
		}
		invalidate();
		repaint();
	}	
	
	/**
	 * Reloads all the events from the device
	 * <p>
	 * if threaded, the event rows are refreshed as well
	 * @param threaded = true if threaded
	 */	
	protected void refreshAllEvents(boolean threaded) {
		// With no device, nothing is loaded and events keeps its previous value.
		final UDProxyDevice device = ConfigUtil.getDevice();
		if (device == null) return;

		// When threaded is false, run() executes inline. When true, the rows are rebuilt afterwards
		// on the event thread with refreshEvents(false), which does not reload again.
		Thread t = new Thread() {
			public void run() {
				DbUI.setHourGlass(MyOpenADR.this, true);
				UDRestResponse rsp = device.submitRESTRequest("/rest/oadr");
				if (rsp != null && rsp.isSucceeded()) {
					try {
						XMLElement xml = new XMLElement();
						xml.parseString(rsp.getBody());
					
						events = new EiEvents(xml);
						if (threaded)
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									refreshEvents(false);
								}
							});

					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				DbUI.setHourGlass(MyOpenADR.this, false);
			}
		};

		if (threaded) {
			t.start();
		} else {
			t.run();
		}
	}
	
	/**
	 * Removes all rows for which there are no associated events
	 */
	private void removeNonExisting() {
		ArrayList<IOpenADRPanel> deleteRows = new ArrayList<IOpenADRPanel>();

		// Rows are collected first and removed after the loop, so the rows table is not changed
		// while it is being enumerated. Rows without an id, such as ones not tied to an event, are
		// kept.
		Enumeration<?> iter = rows.elements();
		while(iter.hasMoreElements()) {			
			IOpenADRPanel aEventPanel = (IOpenADRPanel) iter.nextElement();

			if (aEventPanel.getId() == null)
				continue;

			EiEvent evt = events.get(aEventPanel.getId());
			if (evt == null) {
				deleteRows.add(aEventPanel);
			}
		}
		
		for(IOpenADRPanel aEventPanel : deleteRows)
			super.removeRow((JComponent) aEventPanel, aEventPanel.getId());
	}

	/**
	 * Only a successful registration sets the status online; losing registration does not set it
	 * offline.
	 */
	public void onOADRRegistrationChanged(OADRRegistrationEvent state) {
		if(state.isRegistered()) {
			setStatus(true, DbNLS.getString("ONLINE"), DbImages.onLine);			
		}
	}

	public void onOADRReportChanged(OADRReport report) {
		setStatus(true, DbNLS.getString("ONLINE"), DbImages.onLine);			
	}

	public void onOADROptChanged(OADROpt opt) {
		setStatus(true, DbNLS.getString("ONLINE"), DbImages.onLine);			
	}


}
