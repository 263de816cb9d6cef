/*
 * Electricity portlet that receives meter events through IEMeterListener and forwards each one to
 * one or more of three stacked rows: Status, Summary and Operations. DRLC and message events go to
 * Operations. Price, metering-format and fast-poll events go to Summary. Network and time events
 * go to Status, and metering changes go to both Status and Summary. OpenADR status supplies prices
 * to Summary, while OpenADR registration, report and opt events are ignored. All three rows are
 * built in the constructor, so every forwarding method expects them to be non-null.
 */
package com.telrenix.dashboard.portlets.electricity.emeter;

import com.telrenix.dashboard.portlets.electricity.MyElectricity;
import com.telrenix.dashboard.portlets.electricity.MyElectricitySettingsMenu;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.device.model.elec.EMeterAttribute;
import com.telrenix.device.model.elec.EMeterDRLC;
import com.telrenix.device.model.elec.EMeterFormat;
import com.telrenix.device.model.elec.EMeterMessage;
import com.telrenix.device.model.elec.EMeterNetwork;
import com.telrenix.device.model.elec.EMeterPrice;
import com.telrenix.device.model.elec.EMeterTime;
import com.telrenix.device.model.elec.IEMeterListener;
import com.telrenix.device.model.elec.oadr.OADROpt;
import com.telrenix.device.model.elec.oadr.OADRRegistrationEvent;
import com.telrenix.device.model.elec.oadr.OADRReport;
import com.telrenix.device.model.elec.oadr.OpenADRState;

import java.awt.Dimension;

@SuppressWarnings("serial")
public class MyAMIMeter extends MyElectricity implements IEMeterListener{
	
	/**
	 * These are assigned once in the constructor and not reassigned in this class.
	 */
	Status status = null;
	Summary summary = null;
	Operations operations = null;

	@Override
	public MyElectricitySettingsMenu getMenu(UDButton tb) {
		return new SettingsMenu(this, tb);
	}

	
	public MyAMIMeter(String name) { 

		super(name, DbNLS.getString("MY_ELECTRICITY"), "electricity", "electricity", "MY_ELECTRICITY", null);
	
		
		summary = new Summary();
		summary.setPreferredSize(new Dimension (565, 210));

		status = new Status();
		// The status row is 95 high when showMeterStatus is set and 70 otherwise.
		status.setPreferredSize(new Dimension (565, status.showMeterStatus?95:70));
	
		operations = new Operations();
		operations.setPreferredSize(new Dimension (565, 260));
		
		// Rows appear in the order they are added: status, summary, then operations.
		super.addRow("status", status, false);
		super.addRow("summary", summary, false);
		super.addRow("operations", operations, false);

		super.updatePortletConfigButton(DbNLS.getString("SEP_SETTINGS"),DbNLS.getString("SEP_DRLC_SETTINGS_TT"));
		
	}

	

	public void onDRLCStart(EMeterDRLC drlc) {
		operations.onDRLCStart(drlc);
	}
	
	
	public void onDRLCScheduled(EMeterDRLC drlc) {
		operations.onDRLCScheduled(drlc);
	}

	public void onDRLCStop(EMeterDRLC drlc) {
		operations.onDRLCStop(drlc);
	}

	public void onMessageStart(EMeterMessage message) {
		operations.onMessageStart(message);
		
	}

	public void onMessageScheduled(EMeterMessage message) {
		operations.onMessageScheduled(message);

	}

	public void onMessageStop(EMeterMessage message) {
		operations.onMessageStop(message);
	}

	public void onMeteringChange(EMeterAttribute attribute) {
		this.status.onMeteringChange(attribute);
		// Both panels receive the same attribute object, status first.
		this.summary.onMeteringChange(attribute);
	}

	public void onNetworkStatusChange(EMeterNetwork network) {

		status.onNetworkStatusChange(network);
	}

	public void onPriceStart(EMeterPrice price) {
		summary.onPriceStart(price);
		
	}

	public void onPriceScheduled(EMeterPrice price) {
		summary.onPriceScheduled(price);
		
	}

	public void onPriceStop(EMeterPrice price) {
		summary.onPriceStop(price);
		
	}

	public void onTimeChange(EMeterTime time) {
		this.status.onTimeChange(time);
		
	}

	public void onMeteringFormatChange(EMeterFormat format) {
		this.summary.onMeteringFormatChange(format);
	}
	
	/**
	 * Each row initializes its own data; Operations may hand its work to a background thread.
	 */
	public void init() {
		operations.init();
		summary.init();
		status.init();		
	}

	public void onOpenADRStatus(OpenADRState state) {
		// without a known price take any OpenADR price, otherwise only a non-zero one
		if (!summary.hasPrice()){
			// Example: if a price is already known, an OpenADR update with currentPrice 0 and
			// basePrice 10 is skipped, so the earlier price stays on screen.
			summary.onPriceChange(state.basePrice,state.currentPrice);
		}else if (state.currentPrice!=0){
			summary.onPriceChange(state.basePrice,state.currentPrice);
		}
	}

	/**
	 * The registration, report and opt events have no effect on this portlet.
	 */
	public void onOADRRegistrationChanged(OADRRegistrationEvent event) {
		
	}

	public void onOADRReportChanged(OADRReport report) {
		
	}

	public void onOADROptChanged(OADROpt opt) {
		
	}

	public void onMeteringFastPollState(boolean val) {
		this.summary.onMeteringFastPollState(val);
	
	}
}
