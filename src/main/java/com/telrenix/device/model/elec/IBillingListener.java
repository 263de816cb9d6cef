package com.telrenix.device.model.elec;

/**
 * Receives the running totals of the controller's billing.
 */
public interface IBillingListener {
	/**
	 * Called with the new running total.
	 */
	public void totalCostChanged(BillingEvent totalCost);
}
