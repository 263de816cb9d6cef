package com.telrenix.device.model.elec;

import com.telrenix.device.model.elec.oadr.OADROpt;
import com.telrenix.device.model.elec.oadr.OADRRegistrationEvent;
import com.telrenix.device.model.elec.oadr.OADRReport;
import com.telrenix.device.model.elec.oadr.OpenADRState;

/**
 * Receives the controller's demand response events: OpenADR status, registration, reports and
 * opt schedules, and Flex Your Power alerts; the ...Error calls tell that the server could not
 * be reached.
 */
public interface IElectricityListener {
	public void onOpenADRStatus(OpenADRState state);
	/**
	 * Tells only that the server could not be reached; no cause is given.
	 */
	public void onOpenADRError();
	public void onOADRRegistrationChanged(OADRRegistrationEvent event);
	public void onOADRReportChanged(OADRReport report);
	public void onOADROptChanged(OADROpt opt);
	/**
	 * alert is true while a Flex Your Power alert is on.
	 */
	public void onFYPStatus(boolean alert);
	public void onFYPError();
}
