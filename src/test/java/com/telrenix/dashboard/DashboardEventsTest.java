package com.telrenix.dashboard;

import static com.telrenix.dashboard.StandInSupport.onEDT;
import static com.telrenix.dashboard.StandInSupport.waitForWindow;
import static com.telrenix.dashboard.UDDashboardTest.login;
import static com.telrenix.dashboard.UDDashboardTest.open;
import static com.telrenix.dashboard.UDDashboardTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.telrenix.common.datetime.DateTime;
import com.telrenix.dashboard.tools.UDEventViewer;
import com.telrenix.stubs.controller.ControllerStandIn;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

/** The controller's system events and clock in the Dashboard, started on the stand-in's uuid and URL. */
public class DashboardEventsTest {
	/**
	 * Made once in start and stopped in stop; both tests share it.
	 */
	private static ControllerStandIn standIn;
	private static TopPanel top;

	@BeforeClass
	public static void start() throws Exception {
		UDControlPoint.firstDevice = null;
		UDControlPoint.devices.clear();
		standIn = new ControllerStandIn(0, "admin", "secret", -1).start();
		UDDashboard.main(new String[] { "urn:udi-com:device:X_Insteon_Lighting_Device:1", standIn.getUUID(), standIn.getDescriptionURL() });
		login("secret");
		// Yields null until the Dashboard exists and its tools menu is enabled, which marks it as
		// loaded.
		top = waitFor(() -> {
			UDDashboardBase d = UDDashboardBase.getInstance();
			return d != null && d.getTopPanel().tools.isEnabled() ? d.getTopPanel() : null;
		});
		// the event connection the Dashboard opens once it has loaded (a second call finds it open)
		assertTrue(UDControlPoint.firstDevice.subscribeToEvents(true));
	}

	@AfterClass
	public static void stop() throws Exception {
		DashboardTestSupport.disposeWindows();
		standIn.stop();
	}

	@Test
	public void eventViewerShowsTheControllersProgressAndTheStatusPanelItsBusyStatus() throws Exception {
		JPopupMenu tools = open(top.tools);
		// The first item of the tools menu opens the event viewer, and the click runs on the event
		// thread.
		onEDT(() -> {
			((JMenuItem) tools.getComponent(0)).doClick();
			return null;
		});
		UDEventViewer viewer = waitForWindow(UDEventViewer.class);
		JTextArea events = DashboardTestSupport.find(viewer, JTextArea.class, null);
		UDProxyDevice device = UDControlPoint.firstDevice;
		JLabel status = top.statusPanel.status;
		// Taken before the jobs start and again after them, so the hour check still holds if the
		// hour turns over in between.
		ZonedDateTime start = ZonedDateTime.now(ZoneOffset.ofHours(-5));

		assertTrue(device.discoverNodes(null));
		// Discovery makes the status Busy and logs that linking started; cancelling it brings back
		// Online.
		waitFor(() -> "Busy".equals(status.getText()) && events.getText().contains("Linking started") ? true : null);
		assertTrue(device.cancelNodesDiscovery((char) 0));
		waitFor(() -> "Online".equals(status.getText()) ? true : null);
		assertTrue(device.queryAll());
		waitFor(() -> events.getText().contains("Query done") && "Online".equals(status.getText()) ? true : null);
		// each line is stamped with the controller's time (UTC-5 in the stand-in's data), on its 12-hour clock
		ZonedDateTime end = ZonedDateTime.now(ZoneOffset.ofHours(-5));
		// The event text is the failure message.
		assertTrue(events.getText(), events.getText().contains(hour(start)) || events.getText().contains(hour(end)));
	}

	private static String hour(ZonedDateTime t) {
		// For example, 15 gives " 3:", and 0 and 12 both give " 12:"; the leading space and the
		// colon keep " 3:" from matching inside " 13:" or a minute.
		return String.format(" %d:", t.getHour() % 12 == 0 ? 12 : t.getHour() % 12);
	}

	@Test
	public void clockShowsTheControllersTimeAndFollowsANewZone() throws Exception {
		UDProxyDevice device = UDControlPoint.firstDevice;
		DateTime shown = waitFor(() -> top.getCurrentDateTime());
		// -18000 seconds is the controller's UTC-5, and the delta of 0 asks for an exact match.
		assertEquals(-18000, shown.tmzOffset, 0);
		DateTime controller = device.getSystemDateTime();
		// 9 * 3600 = 32400 seconds, which is UTC+9.
		controller.tmzOffset = 9 * 3600;
		assertTrue(device.setSystemDateTime(controller));
		waitFor(() -> top.getCurrentDateTime().tmzOffset == 9 * 3600 ? true : null);
		ZonedDateTime there = ZonedDateTime.now(ZoneOffset.ofHours(9));
		// the clock advances each second, so it may show the second before
		int hour = top.getCurrentDateTime().hour;
		assertTrue(hour == there.getHour() || hour == there.minusSeconds(2).getHour());
		JLabel clock = (JLabel) top.clockPanel.getComponent(0);
		// The clock label begins with the date as yyyy/MM/dd, for example 2024/03/07.
		String date = String.format("%04d/%02d/%02d", there.getYear(), there.getMonthValue(), there.getDayOfMonth());
		waitFor(() -> clock.getText().startsWith(date) ? true : null);
	}
}
