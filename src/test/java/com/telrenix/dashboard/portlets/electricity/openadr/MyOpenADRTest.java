/*
 * Tests the OpenADR portlet on the setup of StandInTestBase, which starts the controller server,
 * logs in, and after each test disposes windows and stops the server. open registers the portlet
 * as an electricity listener and then subscribes, so the initial status fills its event rows.
 * close removes the listener, so events from later tests do not reach this portlet. Tests push
 * events with serverEvent, open dialogs from the settings menu, find them with window and wait for
 * rows and labels that change asynchronously.
 */
package com.telrenix.dashboard.portlets.electricity.openadr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.telrenix.dashboard.portlets.electricity.StandInTestBase;
import com.telrenix.dashboard.portlets.electricity.openadr.opt.OADROptDialog;
import com.telrenix.dashboard.portlets.electricity.openadr.registration.OpenADR2BRegistrationDialog;
import com.telrenix.dashboard.portlets.electricity.openadr.reports.OADRReportsGrid;
import com.telrenix.dashboard.portlets.electricity.openadr.reports.OpenADR2BReportsDialog;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDLabel;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.dashboard.widgets.UDTextField;
import com.telrenix.device.model.elec.oadr.AutoDRConfig;
import com.telrenix.upnp.UDControlPoint;

/** My OpenADR and what its settings menu opens, against the controller stand-in. */
public class MyOpenADRTest extends StandInTestBase {
	private MyOpenADR portlet;
	private OpenADRSettingsMenu menu;

	@Before
	public void open() {
		// as the Dashboard prepares it when the controller has OpenADR, before it subscribes
		portlet = new MyOpenADR("MyOpenADR");
		UDControlPoint.getInstance().addElectricityListener(portlet);
		menu = (OpenADRSettingsMenu) portlet.getPortletConfigMenu();
		assertTrue(device.subscribeToEvents(true));
	}

	@After
	public void close() {
		// Leaving the portlet registered would let the next test's events update a portlet from an
		// earlier test.
		UDControlPoint.getInstance().removeElectricityListener(portlet);
	}

	private OpenADREventPanel row(String id) {
		// The panel for an event id, or null once the event is gone.
		return (OpenADREventPanel) portlet.getPanel(id);
	}

	/**
	 * Finds a dialog's button by its localized text and fails the test with that text if there is
	 * none.
	 */
	private static UDButton button(UDPopup dlg, String text) {
		for (UDButton b : all(dlg.getContentPane(), UDButton.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		throw new AssertionError(text);
	}

	@Test
	public void eventsShownFromTheStartClearedAndANewOneArriving() throws Exception {
		// the subscription's initial status brings the controller's OpenADR state
		waitFor(() -> row("evt-1") != null && "far".equals(row("evt-1").status.getText()));

		// An active event with a new id adds a second row beside evt-1.
		standIn.serverEvent("<event id=\"evt-2\" status=\"active\" startTime=\"1893459600\" duration=\"30\" signal=\"SIMPLE\" value=\"2\"/>");
		waitFor(() -> row("evt-2") != null && "active".equals(row("evt-2").status.getText()));

		// Clearing removes every row, the initial event's included.
		menu.clearEvents.doClick();
		waitFor(() -> row("evt-1") == null && row("evt-2") == null);
	}

	@Test
	public void settingsSavedToTheAutoDRFile() throws Exception {
		menu.oadrSettings.doClick();
		OpenADRSettings dlg = window(OpenADRSettings.class);
		// The first text field holds the server URL; the last checkbox is the revert option
		// checked after saving.
		javax.swing.SwingUtilities.invokeAndWait(() -> all(dlg.getBody(), UDTextField.class).get(0).setText("http://127.0.0.1:8094/vtn"));
		List<JCheckBox> boxes = all(dlg.getBody(), JCheckBox.class);
		boxes.get(boxes.size() - 1).doClick();
		dlg.doOk();

		AutoDRConfig saved = new AutoDRConfig(new String(device.getSystemConfigurationFile(AutoDRConfig.AUTO_DR_CONFIG_FILE)));
		assertEquals("http://127.0.0.1:8094/vtn", saved.URL);
		assertTrue(saved.revert);
		// The user id is not edited, so it is saved unchanged as ven.
		assertEquals("ven", saved.UserId);
	}

	@Test
	public void optingOutOfAnEventAndBackIn() throws Exception {
		// The rows are refreshed first so evt-1 exists before the opt dialog lists events.
		menu.refreshEvents.doClick();
		waitFor(() -> row("evt-1") != null);
		menu.oadrOpt.doClick();
		OADROptDialog dlg = window(OADROptDialog.class);
		final List<JComboBox> boxes = all(dlg.getBody(), JComboBox.class);
		// The dialog fills its event box asynchronously, so the test waits until it offers two
		// entries.
		waitFor(() -> boxes.get(0).getItemCount() == 2);
		boxes.get(0).setSelectedItem("evt-1");
		// Index 1 of the second box opts out; index 0, used below, opts back in.
		boxes.get(1).setSelectedIndex(1);
		UDButton add = button(dlg, DbNLS.getString("OPEN_ADR_ADD_OPT"));
		add.doClick();
		waitFor(() -> DbNLS.getString("OPEN_ADR_OPT_OUT").equals(row("evt-1").opt.getText()));

		boxes.get(1).setSelectedIndex(0);
		add.doClick();
		waitFor(() -> DbNLS.getString("OPEN_ADR_OPT_IN").equals(row("evt-1").opt.getText()));
		// Each opt that is added stays in the dialog's table, so both show as two rows.
		assertEquals(2, all(dlg.getBody(), JTable.class).get(0).getRowCount());
	}

	@Test
	public void registeringThenRegisteringAndListingAReport() throws Exception {
		menu.oadrRegistration.doClick();
		OpenADR2BRegistrationDialog reg = window(OpenADR2BRegistrationDialog.class);
		button(reg, DbNLS.getString("OPEN_ADR_REGISTER")).doClick();
		// The second label shows the registration status.
		final UDLabel status = all(reg.getBody(), UDLabel.class).get(1);
		waitFor(() -> DbNLS.getString("OPEN_ADR_REGISTERED").equals(status.getText()));

		menu.oadrReports.doClick();
		OpenADR2BReportsDialog reports = window(OpenADR2BReportsDialog.class);
		final OADRReportsGrid grid = all(reports.getContentPane(), OADRReportsGrid.class).get(0);
		button(reports, DbNLS.getString("OPEN_ADR_REGISTER_REPORT")).doClick();
		// Registering a report after the registration adds one status report whose online property
		// is true.
		waitFor(() -> grid.getRowCount() == 1 && "status".equals(grid.getReport(0).type));
		assertEquals("true", grid.getReport(0).getProperties().get("online"));
	}

	@Test
	public void reportsAreNotRegisteredBeforeTheController() throws Exception {
		menu.oadrReports.doClick();
		OpenADR2BReportsDialog reports = window(OpenADR2BReportsDialog.class);
		final UDButton register = button(reports, DbNLS.getString("OPEN_ADR_REGISTER_REPORT"));
		// Before the controller is registered, the register-report button stays disabled.
		waitFor(() -> !register.isEnabled());
	}
}
