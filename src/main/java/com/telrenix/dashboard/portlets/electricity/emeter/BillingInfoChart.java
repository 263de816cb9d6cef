/*
 * Shows a popup bar chart of electricity billing data, with a usage chart and a cost chart built
 * from the same series. The three-argument init charts the tiers of one billing period and sets up
 * the list, daily/hourly and reset buttons. The four-argument init charts daily or hourly reports
 * and hides every button. The drill-down handlers fetch those reports over REST from the
 * configured device and open a new modal chart of this class anchored on this one, reading the
 * fields that init stored.
 */
package com.telrenix.dashboard.portlets.electricity.emeter;

import com.telrenix.dashboard.config.ConfigUtil;
import com.telrenix.dashboard.portlets.electricity.ElectricityUtil;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDChartPopup;
import com.telrenix.device.model.elec.BillingDailyReport;
import com.telrenix.device.model.elec.BillingHourlyReport;
import com.telrenix.device.model.elec.BillingInfo;
import com.telrenix.device.model.elec.BillingReport;
import com.telrenix.device.model.elec.BillingReports;
import com.telrenix.device.model.elec.BillingTierInfo;
import com.telrenix.device.model.elec.EMeterFormat;
import com.telrenix.rest.UDRestResponse;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.Box;

@SuppressWarnings("serial")
public class BillingInfoChart extends UDChartPopup
{
	/**
	 * Set only by the three-argument init; showList and showDaily read it, and drill-down charts
	 * hide the buttons that reach those handlers.
	 */
	BillingInfo bInfo = null;
	String type = null;
	EMeterFormat format = null;
	UDButton list = null;
	UDButton daily = null;
	UDButton reset = null;
	/**
	 * Becomes true only in reset(), whether or not the reset request succeeded, and is exposed
	 * through getIsReset once the popup has closed.
	 */
	private boolean isReset = false;
	

	public BillingInfoChart(Frame parentFrame)  
	{
		super(parentFrame, DbImages.desktopBackground, false, true);		

		super.ok.setVisible(false);
	
		list = new UDButton(DbNLS.getString("ELECT_BILLING_INFO_LIST"), DbNLS.getString("ELECT_BILLING_INFO_LIST_TT"), "list") ;
		ops.add(Box.createHorizontalStrut(25));
		ops.add(list);
		list.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae)
			{
				showList();
			}
		});
		
		daily = new UDButton(DbNLS.getString("ELECT_BILLING_INFO_DAILY"), DbNLS.getString("ELECT_BILLING_INFO_DAILY_TT"), "list") ;
		ops.add(Box.createHorizontalStrut(25));
		ops.add(daily);
		daily.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae)
			{
				// The button label acts as the mode flag: init relabels it to the hourly text for
				// any type other than "cycle" or "other", so the label decides which reports are
				// fetched.
				if(daily.getText().equals(DbNLS.getString("ELECT_BILLING_INFO_DAILY"))) {
					showDaily();
				}else showHourly();
			}
		});
		
		reset = new UDButton(DbNLS.getString("ELECT_BILLING_RESET_PRICES"), DbNLS.getString("ELECT_BILLING_RESET_PRICES_TT"), "eraser") ;
		ops.add(Box.createHorizontalStrut(25));
		ops.add(reset);
		reset.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae)
			{
				reset();				
			}
		});

	}
	
	public boolean getIsReset() {
		return isReset;
	}

	/**
	 * Charts one bar group per daily or hourly report, with cost and usage side by side. The daily
	 * flag must match the report subclass held in bReports, because each element is cast to
	 * BillingDailyReport or BillingHourlyReport from that flag. Always returns true.
	 */
	public boolean init(BillingReports bReports, EMeterFormat format, String type, boolean daily) 
	{
		this.format = format;
		this.type = type;
		
		this.daily.setVisible(false);
		this.reset.setVisible(false);
		list.setVisible(false);

		// Daily charts take their title from the report set's cycle; hourly charts use the
		// localized period name from getTitle with no BillingInfo, which is null when type is
		// null.
		super.setTitle(daily?bReports.cycle:BillingInfoUtil.getTitle(null, type));
		
		String usage = String.format("%s (%s)",DbNLS.getString("ELECT_BILLING_INFO_CHART_USAGE"),ElectricityUtil.getPowerUOM(format == null?null:format.uom,true));
		String cost = String.format("%s (%s)",DbNLS.getString("ELECT_BILLING_INFO_CHART_COST"),ElectricityUtil.getCurrency());

		// This local shadows the list button field for the rest of the method.
		ArrayList<BillingReport> list = bReports.getSortedElements();

		for(BillingReport it: list) {

			if(daily) {
				BillingDailyReport ir = (BillingDailyReport)it;
				// Each report adds a cost value and a usage value under the same category and
				// column key (the day or the hour), so both charts share the same x-axis labels.
				super.addValue(cost, it.totalCost, DbNLS.getString("ELECT_BILLING_CATEGORY_DAY"), ir.day);
				super.addValue(usage, it.totalUsage, DbNLS.getString("ELECT_BILLING_CATEGORY_DAY"), ir.day);
			}else {
				BillingHourlyReport ir = (BillingHourlyReport)it;
				super.addValue(cost, it.totalCost, DbNLS.getString("ELECT_BILLING_CATEGORY_HOUR"), ir.hour);
				super.addValue(usage, it.totalUsage, DbNLS.getString("ELECT_BILLING_CATEGORY_HOUR"), ir.hour);
			}

		}


		int barWidth = 40;
		int height = 300;
		super.makeBarChart(null,usage,usage,barWidth,height,0.01,0.1,-2.0);
		super.makeBarChart(null,cost,cost,barWidth,height,0.01,0.1,-2.0);
		
		super.finish();
		return true;
	}

	/**
	 * Charts each pricing tier of one billing period, plus a totals bar. Returns false before any
	 * value is added when getTitle returns null, which also happens when bi has no tiers; in that
	 * case an error popup has already been shown, and the caller should not display this popup.
	 */
	public boolean init(BillingInfo bi, EMeterFormat format, String type) 
	{
		this.bInfo = bi;
		this.format = format;
		this.type = type;
		
		// "cycle" and "other" periods drill down into daily reports; any other type, such as
		// "today" or "yesterday", drills down into hourly ones.
		boolean isDaily = (type.equals("cycle")|| type.equals("other"))?true:false;

		if(isDaily==false) {
			daily.setText(DbNLS.getString("ELECT_BILLING_INFO_HOURLY"));
			daily.setToolTipText(DbNLS.getString("ELECT_BILLING_INFO_HOURLY_TT"));
		}
		String title = BillingInfoUtil.getTitle(bi, type);
		
		if(title == null) {
			return false;
		}
		
		super.setTitle(title);
		
		String usage = String.format("%s (%s)",DbNLS.getString("ELECT_BILLING_INFO_CHART_USAGE"),ElectricityUtil.getPowerUOM(format == null?null:format.uom,true));
		String cost = String.format("%s (%s)",DbNLS.getString("ELECT_BILLING_INFO_CHART_COST"),ElectricityUtil.getCurrency());

		
		// tier "0" holds the totals and is added last
		for(BillingTierInfo it: bi.tiers) {
			if(it.id.equals("0")) {
				continue;
			}
			super.addValue(cost, it.cost, DbNLS.getString("ELECT_BILLING_CATEGORY_TIER"), it.name);
			super.addValue(usage, it.usage, DbNLS.getString("ELECT_BILLING_CATEGORY_TIER"), it.name);
		}
		
		// The totals bar reads the first entry in tiers and goes under its own category, after
		// every tier bar.
		BillingTierInfo bti = bi.tiers.get(0);
		
		super.addValue(cost, bti.cost, DbNLS.getString("ELECT_BILLING_CATEGORY_TOTAL"), DbNLS.getString("ELECT_BILLING_INFO_TOTALS"));
		super.addValue(usage, bti.usage,DbNLS.getString("ELECT_BILLING_CATEGORY_TOTAL"), DbNLS.getString("ELECT_BILLING_INFO_TOTALS"));
		

		super.makeBarChart(null,usage,usage);
		super.makeBarChart(null,cost,cost);
		
		super.finish();
		return true;
	}

	private void showList()
	{
		// Opens the tier list for the same period next to the list button; if its init returns
		// false, nothing is shown.
		BillingInfoList chart = new BillingInfoList(DbUI.getWindow());		
		
		if(!chart.init(bInfo,format, type)) return;
		chart.setModal(true);
		chart.showAt(list);
	}
	
	private void showDaily()
	{
		UDProxyDevice d = ConfigUtil.getDevice();
		if (d == null) return;
		
		// cycle is formatted as "year.month"
		String cycle = bInfo.cycle;
		// The cycle is split at "."; the first token must parse as the year and the second as the
		// month, and any further tokens are ignored. A missing token or a non-numeric part throws
		// inside the try, and the method returns without a message.
		int month=0, year=0;
		StringTokenizer st = new StringTokenizer(cycle, ".");
		
		try {
			year = Integer.parseInt(st.nextToken());
			month = Integer.parseInt(st.nextToken());
		}catch(Exception e) {
			return;
		}
		

		String url = BillingReports.getSpecificCycleURL(month, year);		

		// The hourglass is cleared before the response is checked, so it never stays on; a null or
		// unsuccessful response ends the method with nothing shown.
		DbUI.setHourGlass(true);
		UDRestResponse response = d.submitRESTRequest(url);
		DbUI.setHourGlass(false);
		if (response != null && response.isSucceeded()) {
			try {
				// Errors from parsing the body or building the chart are reported through
				// ConfigUtil.showException. The report form of init always returns true, so its
				// result needs no check here.
				BillingReports bReports = new BillingReports(response.getBody());
				BillingInfoChart chart = new BillingInfoChart(DbUI.getWindow());	
				chart.init(bReports, format, type,  true);
				chart.setModal(true);
				chart.showAt(this);
			}catch(Exception e) {
				ConfigUtil.showException(e);
				return;
			}			
		}
		
	}
	
	private void showHourly()
	{
		UDProxyDevice d = ConfigUtil.getDevice();
		if (d == null) return;
		
		// A null address for this period type ends the method without a request.
		String url = BillingReports.getURL(type);
		if (url == null) return;

		DbUI.setHourGlass(true);
		UDRestResponse response = d.submitRESTRequest(url);
		DbUI.setHourGlass(false);
		if (response != null && response.isSucceeded()) {
			try {
				BillingReports bReports = new BillingReports(response.getBody());
				BillingInfoChart chart = new BillingInfoChart(DbUI.getWindow());	
				chart.init(bReports, format, type,  false);
				chart.setModal(true);
				chart.showAt(this);
			}catch(Exception e) {
				ConfigUtil.showException(e);
				return;
			}			
		}
		
	}

	private void reset() {
		String url;

		// Only "today", "yesterday" and "cycle" have a reset endpoint; any other type returns
		// without sending a request or closing the popup.
		if(type.equals("today")) {
			url = "/rest/billing/today/reset";
		}else if(type.equals("yesterday")){
			url = "/rest/billing/yesterday/reset";
		}else if(type.equals("cycle")) {
			url = "/rest/billing/cycle/reset";
		}else return;

		UDProxyDevice d = ConfigUtil.getDevice();
		if (d == null) return;

		DbUI.setHourGlass(true);
		// The response is not inspected: isReset is set and the popup closes through doCancel
		// whatever the request returned.
		d.submitRESTRequest(url);
		DbUI.setHourGlass(false);
		isReset = true;
		super.doCancel();	
	}
}
