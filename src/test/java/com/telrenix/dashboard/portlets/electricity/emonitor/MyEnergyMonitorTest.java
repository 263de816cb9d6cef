package com.telrenix.dashboard.portlets.electricity.emonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.telrenix.dashboard.portlets.electricity.ElectricityUtil;
import com.telrenix.dashboard.portlets.electricity.StandInTestBase;
import com.telrenix.dashboard.widgets.UDTextField;
import com.telrenix.device.model.elec.ElectricityMeterConfig;
import com.telrenix.resources.errormessages.Errors;
import com.telrenix.upnp.UDControlPoint;

/** The energy monitor portlet and its settings, against the controller stand-in. */
public class MyEnergyMonitorTest extends StandInTestBase {
	/**
	 * Registered as an electricity and energy monitor listener before subscribing, so the
	 * subscription's initial status reaches it.
	 */
	private MyEnergyMonitor portlet;

	@Before
	public void open() throws Exception {
		// as the Dashboard prepares it when the controller has an energy monitor
		portlet = new MyEnergyMonitor("MyEnergyMonitor", false);
		UDControlPoint.getInstance().addElectricityListener(portlet);
		UDControlPoint.getInstance().addEMonitorListener(portlet);
		portlet.init();
		// Events are subscribed to only once the monitor's configuration is loaded; the first
		// readings the tests check come with the subscription's initial status.
		waitFor(() -> EnergyMonitorConfig.getInstance().getConfig() != null);
		assertTrue(device.subscribeToEvents(true));
	}

	private AbstractChannel channel(int n) {
		// Channel panels are keyed by their channel number as a string, for example "2".
		return (AbstractChannel) portlet.getPanel(Integer.toString(n));
	}

	@Test
	public void channelsAndTotalsShownAndUpdatedByAnEvent() throws Exception {
		// 10 Wh in 30 seconds: 1.2 kW
		waitFor(() -> channel(3) != null && ElectricityUtil.getFormattedPower(1.2f, null, true).equals(channel(1).totalUtil.getText()));
		// at the OpenADR price of the subscription's initial status, 12 cents
		waitFor(() -> ElectricityUtil.getAverageCost(12 * 1.2f, 100.0).equals(channel(1).avgCost.getText()));

		// 8 Wh in 30 seconds is 8 × 120 = 960 W, so 0.96 kW.
		standIn.monitorReading(2, 8);
		waitFor(() -> ElectricityUtil.getFormattedPower(0.96f, null, true).equals(channel(2).totalUtil.getText()));
		// The name comes from the meter configuration, not from the reading.
		assertEquals("Furnace", channel(2).getName());

		// an active OpenADR event raises the price from 12 to 30 cents: 0.96 kW cost 28.8 cents an hour
		standIn.serverEvent("<event id=\"evt-2\" status=\"active\" startTime=\"1893459600\" duration=\"30\"/>");
		waitFor(() -> ElectricityUtil.getAverageCost(30 * 0.96f, 100.0).equals(channel(2).avgCost.getText()));
	}

	/** Opens the monitor's settings from the portlet's menu and waits for them to be shown. */
	private MyEnergyMonitorSettings openSettings() throws Exception {
		final SettingsMenu menu = (SettingsMenu) portlet.getPortletConfigMenu();
		// the settings are modal: opened on another thread
		new Thread() {
			public void run() {
				menu.meterSettings.doClick();
			}
		}.start();
		MyEnergyMonitorSettings dlg = window(MyEnergyMonitorSettings.class);
		// In the settings body, text field 0 holds the monitor's address, 1 channel 1's name and 2
		// channel 2's name. The fields fill after the dialog shows, so the test waits for channel
		// 2's name.
		final UDTextField furnace = all(dlg.getBody(), UDTextField.class).get(2);
		waitFor(() -> "Furnace".equals(furnace.getText()));
		return dlg;
	}

	@Test
	public void settingsSaved() throws Exception {
		MyEnergyMonitorSettings dlg = openSettings();
		// The field is edited on the event thread.
		javax.swing.SwingUtilities.invokeAndWait(() -> all(dlg.getBody(), UDTextField.class).get(1).setText("Mains"));
		dlg.doOk();

		// The saved file is waited for, not read at once after OK.
		waitFor(() -> new String(device.getSystemConfigurationFile(ElectricityMeterConfig.ELECTRICITY_METER_CONFIG_FILE)).contains("Mains"));
		ElectricityMeterConfig saved = new ElectricityMeterConfig(new String(device.getSystemConfigurationFile(ElectricityMeterConfig.ELECTRICITY_METER_CONFIG_FILE)));
		assertEquals("Mains", saved.channels.get("1"));
		assertEquals("Furnace", saved.channels.get("2"));
		// Renaming a channel leaves the monitor's address as it was.
		assertEquals("127.0.0.1:8083", saved.URL);
	}

	@Test
	public void aBrultechMonitorEnabledWithoutAnAddressIsRefused() throws Exception {
		final List<Integer> errors = new ArrayList<Integer>();
		// Every error code reported while the settings are open is recorded here.
		Errors.addErrorListener((code, text, source) -> errors.add(code));
		MyEnergyMonitorSettings dlg = openSettings();
		javax.swing.SwingUtilities.invokeAndWait(() -> all(dlg.getBody(), UDTextField.class).get(0).setText(""));
		dlg.doOk();

		assertTrue(errors.contains(11000));
		// The refused OK leaves the configuration file with its earlier address.
		assertTrue(new String(device.getSystemConfigurationFile(ElectricityMeterConfig.ELECTRICITY_METER_CONFIG_FILE)).contains("127.0.0.1:8083"));
	}
}
