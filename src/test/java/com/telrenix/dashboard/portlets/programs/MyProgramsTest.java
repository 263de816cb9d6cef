package com.telrenix.dashboard.portlets.programs;

import static com.telrenix.dashboard.DashboardTestSupport.connect;
import static com.telrenix.dashboard.DashboardTestSupport.find;
import static com.telrenix.dashboard.DashboardTestSupport.waitFor;
import static com.telrenix.dashboard.DashboardTestSupport.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.telrenix.dashboard.programs.UDProgramsManager;
import com.telrenix.dashboard.programs.UDProgramsPopup;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.PortletState;
import com.telrenix.dashboard.widgets.UDOpsButton;
import com.telrenix.stubs.controller.ControllerStandIn;
import com.telrenix.ui.tree.UDTreeNodeBase;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.GraphicsEnvironment;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * My Programs against the controller stand-in, joined as the Dashboard's start-up joins it (the
 * portlet made, its saved state restored, events subscribed to), and the programs tree of the
 * toolbar's programs popup.
 */
public class MyProgramsTest {
	private static ControllerStandIn controller;
	private static UDProxyDevice device;
	private static MyPrograms portlet;

	@BeforeClass
	public static void start() throws Exception {
		// Skips the class on a headless JVM, where the Swing portlet and popup cannot be shown.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		controller = new ControllerStandIn(0, "admin", "admin", -1).start();
		device = connect(controller);
		// The portlet is made before the refresh and subscription, so it already exists when the
		// first program events arrive.
		portlet = new MyPrograms("MyPrograms", null, null);
		portlet.restoreUIState(new PortletState("MyPrograms"));
		device.refreshNodes();
		device.subscribeToEvents(true);
	}

	@AfterClass
	public static void stop() {
		controller.stop();
	}

	/**
	 * Polls until the portlet has a panel for the program id, then casts it; a row that never
	 * appears fails inside waitFor.
	 */
	private static ProgramPanel row(String id) throws InterruptedException {
		waitFor(true, () -> portlet.getPanel(id) != null);
		return (ProgramPanel) portlet.getPanel(id);
	}

	/**
	 * Finds the row's button by its localized label, so the key must match what the panel shows.
	 */
	private static void click(ProgramPanel row, String key) {
		find(row, UDOpsButton.class, DbNLS.getString(key)).doClick();
	}

	@Test
	public void programsListedWithTheirStatus() throws Exception {
		ProgramPanel porch = row("0003");
		assertEquals("Porch at Dusk", porch.getTitle());
		assertEquals(DbNLS.getString("PROGRAM_STATUS_IDLE"), porch.getState());
		// An enabled program shows the programs icon, while the disabled "Away" program (id 0004)
		// shows the disabled icon.
		assertSame(DbImages.programs, porch.getIcon());
		ProgramPanel away = row("0004");
		assertEquals("Away", away.getTitle());
		assertSame(DbImages.disabled, away.getIcon());
	}

	@Test
	public void programRunStoppedDisabledAndEnabled() throws Exception {
		ProgramPanel porch = row("0003");
		click(porch, "PROGRAM_RUNTHEN");
		waitFor(DbNLS.getString("PROGRAM_STATUS_THEN"), porch::getState);
		assertEquals("255", device.getNode("2D 4E 5F 1").getAction("ST"));
		click(porch, "PROGRAM_RUNELSE");
		waitFor(DbNLS.getString("PROGRAM_STATUS_ELSE"), porch::getState);
		// The Else branch sets ST to 0; this is polled rather than asserted at once.
		waitFor("0", () -> device.getNode("2D 4E 5F 1").getAction("ST"));
		click(porch, "PROGRAM_STOP");
		waitFor(DbNLS.getString("PROGRAM_STATUS_IDLE"), porch::getState);

		// Ends idle and enabled again, so the other tests, which share the portlet, still see the
		// starting state.
		click(porch, "PROGRAM_DISABLE");
		waitFor(DbImages.disabled, porch::getIcon);
		click(porch, "PROGRAM_ENABLE");
		waitFor(DbImages.programs, porch::getIcon);
	}

	@Test
	public void folderProgramsShownInTheProgramsTree() throws Exception {
		UDProgramsPopup.showPopup(null, 25, 45);
		window(UDProgramsPopup.class);
		// The manager's tree is null until the popup builds it, hence the null check; the wait
		// ends once the root holds two children.
		waitFor(2, () -> UDProgramsManager.getProgramTree() == null ? 0 : UDProgramsManager.getProgramTree().getRootNode().getChildCount());
		UDTreeNodeBase root = UDProgramsManager.getProgramTree().getRootNode();
		assertEquals("Away", ((UDTreeNodeBase) root.getChildAt(0)).getName());
		UDTreeNodeBase lights = (UDTreeNodeBase) root.getChildAt(1);
		assertEquals("Lights", lights.getName());
		assertEquals(1, lights.getChildCount());
		assertEquals("Porch at Dusk", ((UDTreeNodeBase) lights.getChildAt(0)).getName());
		// Closes the popup through Cancel so it does not stay open for later tests.
		UDProgramsPopup.getInstance(null, false).doCancel();
	}
}
