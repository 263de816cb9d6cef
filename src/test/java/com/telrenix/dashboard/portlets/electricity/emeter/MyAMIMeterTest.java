/*
 * Drives the smart-meter portlet that MeterTestSupport builds. Before each test it starts a fresh
 * controller server, logs in and waits for the subscription's first status. Its stop closes the
 * server and any dialogs still showing. A button that opens a modal popup is pressed on another
 * thread with click, the popup is found with showing, filled in on the event thread and closed
 * with OK or Cancel. Events pushed with standIn.sepEvent reach the labels asynchronously, so
 * results are awaited with waitFor, which fails after 10 seconds. ids, details and other read a
 * grid's panels, the summary's buttons and a second chart.
 */
package com.telrenix.dashboard.portlets.electricity.emeter;

import static com.telrenix.dashboard.portlets.electricity.emeter.MeterTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.dashboard.widgets.InputPopup;
import com.telrenix.dashboard.zigbee.ZigbeeSettings;
import com.telrenix.device.model.elec.EMeterOptions;
import com.telrenix.device.model.elec.SEPRESTProcessor;

/** The smart-meter portlet (My Electricity) and what it opens, against the controller stand-in. */
public class MyAMIMeterTest {
	/**
	 * A new instance for each test, so no test sees another's events or settings.
	 */
	private MeterTestSupport t;

	@Before
	public void start() throws Exception {
		t = new MeterTestSupport();
	}

	@After
	public void stop() {
		t.stop();
	}

	@Test
	public void showsTheMeterSummaryAndStatus() throws Exception {
		Status status = t.meter.status;
		Summary summary = t.meter.summary;
		// Each label fills in only when its event arrives, so the test waits for it rather than
		// asserting at once.
		waitFor(() -> "0013A20040A1B2C3".equals(status.euid.getText()));
		waitFor(() -> "83FED3407A939723A5C639B26916D505C3B5".equals(status.installCode.getText()));
		waitFor(() -> "Scan Complete".equals(status.networkStatus.getText()));
		waitFor(() -> "<html>Synchronized</html>".equals(status.meterTime.getText()));
		waitFor(() -> "2.500 kW".equals(summary.currUtil.getText()));
		// the started price, sent with the subscription's initial status
		waitFor(() -> "$ 0.080 / kWh".equals(summary.currPrice.getText()));
		waitFor(() -> "$ 1.850".equals(summary.costToday.getText()) && "2026/12/31".equals(summary.cycleEndTime.getText()));
		waitFor(() -> "$ 2.400".equals(summary.costYesterday.getText()));
		waitFor(() -> "Scheduled / Unconfirmed".equals(t.meter.operations.drlc.status.getText()));

		// The fast-poll button's text changes once the request has been answered.
		click(summary.fastPollButton);
		waitFor(() -> "Fast Poll On".equals(summary.fastPollButton.getText()));
	}

	@Test
	public void listsPricesAndShowsANewOne() throws Exception {
		Summary summary = t.meter.summary;
		waitFor(() -> summary.priceList != null);
		click(summary.priceListButton);
		PriceGrid grid = showing(PriceGrid.class);
		// ids sorts the panel titles, so the two listed prices read in id order.
		assertEquals("[11, 12]", ids(grid));

		// A new started price while the grid is open: the current price becomes 1.500 and the open
		// grid shows 12 and 13 instead of 11 and 12.
		t.standIn.sepEvent(xml("<price id=\"13\" state=\"started\" startTime=\"4005997200\" duration=\"60\" label=\"Critical\""
				+ " tier=\"3\" price=\"1500\" digits=\"3\" cpp=\"true\"/>"));
		waitFor(() -> "$ 1.500 / kWh".equals(summary.currPrice.getText()));
		waitFor(() -> "[12, 13]".equals(ids(grid)));
		// false presses Cancel, closing the grid without changes.
		close(grid, false);
	}

	@Test
	public void listsLoadControlEventsAndOptsIn() throws Exception {
		DRLC drlc = t.meter.operations.drlc;
		// Opt-in is enabled only once the load-control event's status has arrived.
		waitFor(() -> drlc.optIn.isEnabled());
		click(drlc.list);
		DRLCGrid grid = showing(DRLCGrid.class);
		assertEquals("[21]", ids(grid));
		click(drlc.optIn);
		// After opting in, the status reads Opted In and the button is disabled so the opt-in
		// cannot be sent twice.
		waitFor(() -> "Scheduled / Opted In".equals(drlc.status.getText()) && !drlc.optIn.isEnabled());

		t.standIn.sepEvent(xml("<drlc id=\"22\" state=\"started\" startTime=\"4005997200\" duration=\"30\" criticality=\"Red\""
				+ " status=\"Unconfirmed\"/>"));
		waitFor(() -> "[21, 22]".equals(ids(grid)));
		close(grid, false);
	}

	@Test
	public void showsANewMessageAndConfirmsIt() throws Exception {
		Message message = t.meter.operations.message;
		t.standIn.sepEvent(xml("<message id=\"32\" state=\"started\" startTime=\"4005997200\" duration=\"0\" priority=\"High\""
				+ " confirm=\"true\" status=\"Unconfirmed\" text=\"Please confirm\"/>"));
		// A message that asks for confirmation enables the confirm button until it is confirmed.
		waitFor(() -> "Please confirm".equals(message.messageText.getText()) && message.confirm.isEnabled());
		click(message.confirm);
		waitFor(() -> "Started / Confirmed".equals(message.status.getText()) && !message.confirm.isEnabled());

		click(message.list);
		MessageGrid grid = showing(MessageGrid.class);
		assertEquals("[31, 32]", ids(grid));
		close(grid, false);
	}

	@Test
	public void queriesAndClearsTheMetersEvents() throws Exception {
		waitFor(() -> t.meter.summary.priceList != null);
		// Clicks the Zigbee menu item and answers the advanced-mode question with the device's
		// uuid.
		t.openZigbeeSettings();
		ZigbeeSettings zs = showing(ZigbeeSettings.class);
		click(find(zs.getContentPane(), UDButton.class, "Query Messages"));
		waitFor(() -> "Peak prices start at 4 PM today.".equals(t.meter.operations.message.messageText.getText()));
		click(find(zs.getContentPane(), UDButton.class, "Query Prices"));
		// Query Prices opens a dialog that is confirmed with OK before the price is shown again.
		close(showing(AMIQueryDialog.class), true);
		waitFor(() -> "$ 0.080 / kWh".equals(t.meter.summary.currPrice.getText()));

		click(find(zs.getContentPane(), UDButton.class, "Clear Prices"));
		// Clearing is checked in SEPRESTProcessor's price list itself, not in the summary label.
		waitFor(() -> SEPRESTProcessor.getPriceList().getViewSorted().isEmpty());
		close(zs, false);
	}

	@Test
	public void showsBillingWithItsChartAndTiersAndResetsIt() throws Exception {
		Summary summary = t.meter.summary;
		// In component order: 0 today, 1 yesterday, 2 the current cycle, 3 another cycle.
		List<UDButton> details = details(summary);
		// today: the tiers as a chart and a list, the hours, then a reset
		click(details.get(0));
		BillingInfoChart today = showing(BillingInfoChart.class);
		assertTrue(today.getTitle().contains("Today"));
		assertEquals(3, today.bInfo.tiers.size());
		click(today.list);
		BillingInfoList list = showing(BillingInfoList.class);
		// The first tier panel in the list holds the cost of today's first tier.
		assertEquals("$ 0.960", find(list.getBody(), BillingTierInfoPanel.class, null).cost.getText());
		close(list, false);
		click(today.daily);
		// The hourly chart is a second BillingInfoChart, so other skips the one already open.
		BillingInfoChart hours = other(today);
		assertEquals("Today", hours.getTitle());
		close(hours, false);
		click(today.reset);
		// After the reset the summary shows "-", and the billing read back over REST totals 0.
		waitFor(() -> "-".equals(summary.costToday.getText()));
		assertEquals(0, new com.telrenix.device.model.elec.BillingInfo(t.device.submitRESTRequest("/rest/billing/today").getBody())
				.getTotalPrice(), 0);

		// yesterday, and the cycle with its days
		click(details.get(1));
		BillingInfoChart yesterday = showing(BillingInfoChart.class);
		assertEquals("yesterday", yesterday.bInfo.name);
		close(yesterday, false);
		click(details.get(2));
		BillingInfoChart cycle = showing(BillingInfoChart.class);
		click(cycle.daily);
		BillingInfoChart days = other(cycle);
		// The cycle's daily chart is titled with the cycle's year and month, joined by a dot.
		assertEquals("2026.12", days.getTitle());
		close(days, false);
		close(cycle, false);
	}

	@Test
	public void savesTheMeterPriceLoadControlAndMessageSettings() throws Exception {
		SettingsMenu menu = t.menu();
		// Each row pairs a settings menu item with the configuration file its dialog saves to.
		Object[][] items = { { menu.meterSettings, EMeterOptions.EMETER_METER_OPTIONS_CONFIG_FILE },
				{ menu.priceSettings, EMeterOptions.EMETER_PRICE_OPTIONS_CONFIG_FILE },
				{ menu.drlcSettings, EMeterOptions.EMETER_DRLC_OPTIONS_CONFIG_FILE },
				{ menu.messageSettings, EMeterOptions.EMETER_MESSAGE_OPTIONS_CONFIG_FILE } };
		for (Object[] item : items) {
			click((javax.swing.JMenuItem) item[0]);
			final Settings s = showing(Settings.class);
			// Both boxes are ticked on the event thread, so the saved options must read back
			// enabled and notify, with a condition set.
			SwingUtilities.invokeAndWait(() -> {
				s.enabled.doClick(0);
				s.notifyWhenAbove.doClick(0);
			});
			close(s, true);
			waitFor(() -> t.device.getSystemConfigurationFile((String) item[1]) != null);
			EMeterOptions saved = new EMeterOptions(new String(t.device.getSystemConfigurationFile((String) item[1])));
			assertTrue(item[1].toString(), saved.enabled && saved.notify && saved.condition != null);
			close(s, false);
		}
	}

	@Test
	public void aBadCycleMonthLeavesTheControllerOnLine() throws Exception {
		// Index 3 is the button that asks for another cycle's month.
		UDButton otherCycle = details(t.meter.summary).get(3);
		// The invalid month 13 is tried first, then 11; only the valid month gives a chart, and
		// the controller must still answer afterwards.
		for (String month : new String[] { "13/2026", "11/2026" }) {
			click(otherCycle);
			InputPopup ask = showing(InputPopup.class);
			SwingUtilities.invokeAndWait(() -> ask.setInputValue(month));
			close(ask, true);
		}
		BillingInfoChart cycle = showing(BillingInfoChart.class);
		assertEquals("2026.11", cycle.bInfo.cycle);
		assertTrue(t.device.isCommunicatable());
		close(cycle, false);
	}

	@Test
	public void itsMenuStillOpensThePortletsProperties() throws Exception {
		// The menu's first item still opens the portlet's generic properties dialog.
		click((javax.swing.JMenuItem) t.menu().getComponent(0));
		close(showing(com.telrenix.dashboard.portlets.PortletSettingsBase.class), false);
	}

	/** The ids of the events a list shows, by their panels' titles. */
	private static String ids(UDPopup grid) {
		// The TreeSet sorts the titles as strings and drops repeats, so a result such as "[11,
		// 12]" does not depend on panel order.
		java.util.Set<String> ids = new java.util.TreeSet<String>();
		for (java.awt.Component c : grid.getBody().getComponents()) {
			if (c instanceof javax.swing.JComponent && ((javax.swing.JComponent) c).getBorder() instanceof javax.swing.border.TitledBorder) {
				ids.add(((javax.swing.border.TitledBorder) ((javax.swing.JComponent) c).getBorder()).getTitle());
			}
		}
		return ids.toString();
	}

	/** The summary's detail buttons: today, yesterday, the cycle and another cycle. */
	private static List<UDButton> details(Summary summary) {
		List<UDButton> details = new ArrayList<UDButton>();
		// Only the summary's direct children are searched, which keeps the buttons in the order
		// the summary added them.
		for (java.awt.Component c : summary.getComponents()) {
			if (c instanceof UDButton) {
				details.add((UDButton) c);
			}
		}
		return details;
	}

	/** A chart that shows besides the one given. */
	private static BillingInfoChart other(BillingInfoChart chart) throws InterruptedException {
		BillingInfoChart[] found = new BillingInfoChart[1];
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				// Any showing chart other than the given one counts; if several show, the last one
				// found is kept.
				if (w instanceof BillingInfoChart && w != chart && w.isShowing()) {
					found[0] = (BillingInfoChart) w;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}
}
