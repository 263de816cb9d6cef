/*
 * Shows the DRLC event currently of interest, with its status, criticality, start time and
 * duration, opt-in and opt-out buttons, and a button that opens a DRLCGrid of all events. The
 * event callbacks update this panel and, while that grid is open, forward to it through the grid
 * field. When the shown event stops, the panel reloads the event list and shows the next scheduled
 * event, unless some event is already running.
 */
package com.telrenix.dashboard.portlets.electricity.emeter;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDBorder;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDFixedLayout;
import com.telrenix.device.model.elec.EMeterDRLC;
import com.telrenix.device.model.elec.EMeterDRLCList;
import com.telrenix.device.model.elec.SEPRESTProcessor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JLabel;

@SuppressWarnings("serial")
public class DRLC extends DRLCUI {
	UDButton list;
	
	private DRLCGrid grid = null;
	
	public DRLC() {
		super();
		setOpaque(false);
		UDFixedLayout layout = new UDFixedLayout(this);
		layout.setHeight(2);
		layout.nextLine(this);
		layout.setHeight(15);
		layout.add(new JLabel(DbNLS.getString("SEP_STATUS_TITLE")), 65);
		layout.add(status,175);
		layout.add(new JLabel(DbNLS.getString("SEP_CRITICALITY")),65);
		layout.add(criticality,100);
		layout.nextLine(this);
		layout.add(new JLabel(DbNLS.getString("SEP_START_TIME")), 65);
		layout.add(startTime,175);
		layout.add(new JLabel(DbNLS.getString("SEP_DURATION")),65);
		layout.add(duration,100);
		list = new UDButton(DbNLS.getString("SEP_DRLC_LIST"), DbNLS.getString("SEP_DRLC_LIST_TT"), "list");
		list.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae)
			{
				// grid is non-null from here until showAt returns, or until the list can't be
				// fetched. DRLC events arriving meanwhile
				// update the open list as well as this panel.
				grid = new DRLCGrid(DbUI.getWindow());
				DbUI.setHourGlass(list, true);
				EMeterDRLCList rList = SEPRESTProcessor.getDRLCList();
				if(rList == null) {
					DbUI.setHourGlass(list, false);
					grid = null;
					return;
				}
				grid.init(rList);
				DbUI.setHourGlass(list, false);
				grid.setModal(true);
				grid.showAt(list);
				grid = null;
			}
		});
		layout.nextLine(this);
		layout.setHeight(45);
		layout.add(list,75);
		layout.add(Box.createHorizontalStrut(50), 50);
		layout.add(optIn, 65);
		layout.add(optOut, 65);
	
		super.setBorder(UDBorder.getDefaultTitledBorder(DbNLS.getString("SEP_DRLC_TITLE")));
	}
	
	/**
	 * Must be called to fill the panel at first; it shows the next scheduled event only when no
	 * event is running.
	 */
	public void init() {
		getNextScheduledEvent();
	}

	public void onDRLCStart(EMeterDRLC drlc) {
		super.onDRLCStart(drlc);
		if(grid != null) {
			grid.onDRLCStart(drlc);
		}
	}
	
	public void onDRLCScheduled(EMeterDRLC drlc) {
		// The incoming event replaces the shown one only when no event is shown, the shown one is
		// neither running nor scheduled, or both have the same id, so a newly scheduled event
		// never displaces an active one. Adopting it goes through onDRLCStart, so an open grid
		// receives both a start call and a scheduled call for it.
		if(this.drlc == null ||(this.drlc.isRunning() || this.drlc.isScheduled()) == false || this.drlc.id == drlc.id) {
			this.drlc = drlc;
			onDRLCStart(drlc);
		}
		if(grid != null) {
			grid.onDRLCScheduled(drlc);
		}
	}

	public void onDRLCStop(EMeterDRLC drlc) {
		if(grid != null) {
			grid.onDRLCStop(drlc);
		}

		// The grid learns of every stop, but this panel only clears and looks for the next event
		// when the stopped event is the one it shows.
		if(this.drlc == null || drlc.id != this.drlc.id) {
			return;
		}
		super.onDRLCStop(drlc);
		getNextScheduledEvent();
	}
	
	private void getNextScheduledEvent() {
		EMeterDRLCList rList = SEPRESTProcessor.getDRLCList();
		if(rList == null) return;
		// A failed fetch, any running event or no scheduled event leaves the panel as it is;
		// otherwise the next scheduled event is shown through onDRLCStart, which also reaches an
		// open grid.
		if(rList.getRunningEvents().size() != 0) {
			return;
		}
		
		EMeterDRLC next = (EMeterDRLC)rList.getNextScheduledEvent();
		if(next == null) {
			return;
		}
		onDRLCStart(next);
		
	}
}
