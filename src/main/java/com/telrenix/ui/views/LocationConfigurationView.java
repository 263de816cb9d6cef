package com.telrenix.ui.views;

/**
 * The configuration of a device: shown beside its location view, on a tab of its own, when the
 * client gives one.
 */
@SuppressWarnings("serial")
public abstract class LocationConfigurationView extends AbstractView
{
	public LocationConfigurationView(String title)
	{
		// Adds nothing; the type marks a view that goes on the device's configuration tab.
		super(title);
	}
}
