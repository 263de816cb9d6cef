/*
 * Popup that lists price events, one PricePanel per event, in the order of getViewSorted, and
 * tracks the panels by event id in pricePanels. onPriceStart and onPriceScheduled take a new price
 * through the same steps: they remove the displayed panels, drop other running or scheduled events
 * from the list, update the list with the price, and rebuild through init. onPriceStop only
 * updates the list and passes the stop to the existing panel. init must run first, since priceList
 * is null until then.
 */
package com.telrenix.dashboard.portlets.electricity.emeter;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.device.model.elec.EMeterPrice;
import com.telrenix.device.model.elec.EMeterPriceList;
import com.telrenix.device.model.elec.SEPEvent;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.BoxLayout;
import javax.swing.JComponent;

@SuppressWarnings("serial")
public class PriceGrid extends UDPopup { 
	
	private EMeterPriceList priceList = null;
	/**
	 * Panels are keyed by event id; putting the same id again replaces the earlier entry.
	 */
	private Hashtable<Long, PricePanel> pricePanels = new Hashtable<Long, PricePanel>();
	public PriceGrid(Frame f) { 
		super(f, DbImages.getIcon("dialogBackground"), false, true);
		super.setBodyBorder(null);
		super.setIcon(DbImages.getDialogIcon("priceSettings"));
		super.setTitle(DbNLS.getString("SEP_PRICE_LIST_TITLE"));
		super.getBody().setLayout(new BoxLayout(super.getBody(), BoxLayout.Y_AXIS));
		super.setPreferredSize(new Dimension(600,525));
		super.getBody().setPreferredSize(new Dimension(575, 1300));
		// Only the cancel button is shown, relabeled as Close.
		super.ok.setVisible(false);
		super.cancel.setText(DbNLS.getString("CLOSE"));
		
		
	}
	public void init(EMeterPriceList pl){
		
		this.priceList = pl;
		ArrayList<SEPEvent> priceItems = this.priceList.getViewSorted();
		
		// With a null view, no panels are added and pack is skipped.
		if (priceItems == null)
			return;
		
		for (SEPEvent item:priceItems){
			
			EMeterPrice ep = (EMeterPrice)item;
			PricePanel panel = new PricePanel(ep);
			super.getBody().add(panel);
			panel.refresh();
			this.pricePanels .put(ep.id, panel);
			
			
		}
		pack();
		
	}
	public void onPriceStart(EMeterPrice price){
		// Panels of the events currently in view are removed before the list changes, so the
		// rebuild in init does not show them twice.
		ArrayList<SEPEvent> priceItems = this.priceList.getViewSorted();
		for(SEPEvent tmp : priceItems){
			PricePanel panel = this.pricePanels.get(tmp.id);
			if (panel != null)
				super.getBody().remove(panel);
		}
		ArrayList<SEPEvent> runningEvents = this.priceList.getRunningEvents();
		// Only the incoming price is kept among running events. For example, running ids 5 and 7
		// with a new price 7 removes 5, and 7 is then updated.
		for (SEPEvent event : runningEvents){
			if (event.id == price.id)
				continue;
			this.priceList.remove(event);
		}
		this.priceList.update(price);
		
		init(this.priceList);
	}
	
	public void onPriceScheduled(EMeterPrice price){	
		ArrayList<SEPEvent> priceItems = this.priceList.getViewSorted();
		for(SEPEvent tmp : priceItems){
			PricePanel panel = this.pricePanels.get(tmp.id);
			if (panel != null)
				super.getBody().remove(panel);
		}
		// The same pruning applies to scheduled events, keeping only the incoming price among
		// them.
		ArrayList<SEPEvent> scheduledEvents = this.priceList.getScheduledEvents();
		for (SEPEvent event : scheduledEvents){
			if (event.id == price.id)
				continue;
			this.priceList.remove(event);
		}
		
		this.priceList.update(price);
		init(this.priceList);
	}
	
	public void onPriceStop(EMeterPrice price){	
		// No rebuild happens here: the panel stays in place and only shows the stopped state.
		this.priceList.update(price);
		PricePanel panel = this.pricePanels.get(price.id);
		if (panel != null)
			panel.onPriceStop(price);
	}
	
	public void scrollToNewComponent(JComponent c){
		Rectangle rect = c.getVisibleRect();
		// The rectangle is moved 110 pixels below the component's visible area, so scrolling
		// reveals the content just under it.
		rect.y += 110;
		c.scrollRectToVisible(rect);
	}

	
	

}
