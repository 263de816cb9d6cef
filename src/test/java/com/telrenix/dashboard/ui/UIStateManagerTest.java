package com.telrenix.dashboard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.telrenix.dashboard.StandInSupport;

/** The Dashboard's window state saved on the controller stand-in as a system file, and restored. */
public class UIStateManagerTest {
	/**
	 * Made anew before each test and stopped after it.
	 */
	private StandInSupport s;

	/** Stands for the Dashboard's window (UDDashboardBase), which gives and takes a DashboardState. */
	private static class Window implements UIStateSerializer {
		/**
		 * The state this window gives on save and replaces on restore.
		 */
		DashboardState state = new DashboardState();

		public String getId() {
			return "DBBASE";
		}

		public UIState getCurrentUIState() {
			return state;
		}

		/**
		 * Takes the restored object itself; anything other than a DashboardState throws
		 * ClassCastException here.
		 */
		public boolean restoreUIState(UIState s) {
			state = (DashboardState) s;
			return true;
		}
	}

	@Before
	public void setUp() throws Exception {
		s = new StandInSupport(true);
	}

	@After
	public void tearDown() {
		s.stop();
	}

	@Test
	public void savesTheDashboardStateOnTheControllerAndRestoresIt() throws Exception {
		Window w = new Window();
		w.state.setX(40);
		w.state.setY(30);
		w.state.setWidth(900);
		w.state.setHeight(700);
		w.state.setMaximized(true);
		// Writing the state has to produce the state file on the device.
		assertTrue(UIStateManager.saveDashboardStates(s.device, w));
		assertNotNull(s.device.getSystemConfigurationFile(UIStateManager.DASHBOARD_STATE_FILE));

		UIStateManager.getInstance().setDashboardState();
		// Reads the file back before restoring into a window that has never held these values.
		assertTrue(UIStateManager.loadDashboardStates(s.device));
		Window restored = new Window();
		assertTrue(UIStateManager.restoreDashboard(restored));
		// The x, y, width and height set above come back as one Rectangle, with the maximized flag
		// kept.
		assertEquals(new Rectangle(40, 30, 900, 700), restored.state.getBounds());
		assertTrue(restored.state.isMaximized());

		// moved, then put back where it was loaded: each save reaches the controller
		w.state = new DashboardState();
		w.state.setX(60);
		// A state with only x = 60 is saved first, then the loaded state is saved again; reading
		// back 40, 30, 900, 700 shows the second save overwrote the first instead of being skipped
		// as unchanged.
		assertTrue(UIStateManager.saveDashboardStates(s.device, w));
		w.state = (DashboardState) restored.getCurrentUIState();
		assertTrue(UIStateManager.saveDashboardStates(s.device, w));
		assertTrue(UIStateManager.loadDashboardStates(s.device));
		assertTrue(UIStateManager.restoreDashboard(restored));
		assertEquals(new Rectangle(40, 30, 900, 700), restored.state.getBounds());
	}

	@Test
	public void withoutAFileOnTheControllerTheBundledStateIsUsed() throws Exception {
		assertNull(s.device.getSystemConfigurationFile(UIStateManager.DASHBOARD_STATE_FILE));
		assertTrue(UIStateManager.loadDashboardStates(s.device));
		DashboardState d = UIStateManager.getInstance().getDashboardState();
		assertEquals(new Rectangle(0, 0, 1024, 768), d.getBounds());
		assertTrue(d.isNormal());
	}
}
