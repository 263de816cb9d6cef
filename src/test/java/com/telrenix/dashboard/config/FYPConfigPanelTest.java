package com.telrenix.dashboard.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.telrenix.dashboard.portlets.electricity.StandInTestBase;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.device.model.elec.FYPConfig;

/** The Flex Your Power settings, against the controller stand-in. */
public class FYPConfigPanelTest extends StandInTestBase {

	/**
	 * Opens the settings from the system configuration menu (modal: on another thread) and waits
	 * for the panel's own loading to end (it turns Save off).
	 */
	private FYPConfigPanel open() throws Exception {
		final SysConfigMenu menu = new SysConfigMenu(new UDButton(), device);
		// The click opens a modal panel and does not return until it closes, so it runs on a
		// thread of its own.
		new Thread() {
			public void run() {
				menu.flexYourPower.doClick();
			}
		}.start();
		FYPConfigPanel p = window(FYPConfigPanel.class);
		for (final UDButton b : all(p.getContentPane(), UDButton.class)) {
			if (DbNLS.getString("SAVE").equals(b.getToolTipText())) {
				// Loading ends by turning Save off; changes made before that could be overwritten
				// by the values read.
				waitFor(() -> !b.isEnabled());
			}
		}
		return p;
	}

	@Test
	public void savedAndReadBack() throws Exception {
		final FYPConfigPanel p = open();
		assertEquals(FYPConfig.FLEX_YOUR_POWER_URL, p.url.getText());
		p.enabled.doClick();
		// enabled without a feed: not saved
		javax.swing.SwingUtilities.invokeAndWait(() -> p.url.setText(""));
		p.doOk();
		// Null means nothing was written: an enabled setting with an empty feed is refused.
		assertNull(device.getSystemConfigurationFile(FYPConfig.FYP_CONFIG_FILE));

		final FYPConfigPanel feed = open();
		feed.enabled.doClick();
		javax.swing.SwingUtilities.invokeAndWait(() -> feed.url.setText("http://127.0.0.1:8095/alerts.xml"));
		feed.pollingInterval.setValue(15);
		feed.doOk();

		final FYPConfigPanel again = open();
		// The URL field is filled from the controller's saved file, so the test waits for it.
		waitFor(() -> "http://127.0.0.1:8095/alerts.xml".equals(again.url.getText()));
		assertTrue(again.enabled.isSelected());
		assertEquals(15, again.pollingInterval.getValue());
	}
}
