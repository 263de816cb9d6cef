package com.telrenix.dashboard.portlets.electricity.openadr;

/**
 * A row of the OpenADR portlet.
 */
public interface IOpenADRPanel {
	/** @return the id of the event the row shows, or null for a row tied to no event */
	public String getId();
}
