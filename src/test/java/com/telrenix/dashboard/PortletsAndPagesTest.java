/*
 * Drives the dashboard's portlets menu and page bread crumbs through real Swing components on a
 * shown frame, so the class is skipped on a headless JVM. One frame holds a portlets button, a
 * crumb panel and a desktop, all built once for the class on the event thread. A grid portlet is
 * registered on that desktop, and a template for the devices portlet type records each populate
 * and remove call in templateCalls. Before each test a new StandInSupport is made and the page
 * manager is set up again. Each test clicks menu items or crumbs, polls with short sleeps until
 * the expected state shows, then checks both the desktop and the configuration files saved to the
 * device.
 */
package com.telrenix.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.telrenix.dashboard.pages.UDPageManager;
import com.telrenix.dashboard.portlets.AddPortletPopup;
import com.telrenix.dashboard.portlets.IPortletTemplate;
import com.telrenix.dashboard.portlets.RemovePortletsPopup;
import com.telrenix.dashboard.portlets.UDGridPortlet;
import com.telrenix.dashboard.portlets.UDPortlet;
import com.telrenix.dashboard.portlets.UDPortletManager;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.PortletState;
import com.telrenix.dashboard.ui.PortletTypes;
import com.telrenix.dashboard.ui.UDPage;
import com.telrenix.dashboard.ui.UDPages;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDToggleButton;

/**
 * The portlets menu and the pages with their bread crumbs, on a desktop set up as the Dashboard
 * sets it up (UDDashboardBase.initializeUI and processDeviceOnLine), against the stand-in.
 */
public class PortletsAndPagesTest {
	/**
	 * Built once in openDesktop and shared by both tests, so portlets or pages one test leaves
	 * behind are still there for the next; they stay null when the display check skips the class.
	 */
	private static JFrame frame;
	private static UDDesktopPane desktop;
	private static UDButton portletsButton;
	private static BreadCrumbPanel crumbs;
	/**
	 * Replaced before each test and stopped after it; its device is where saves are written and
	 * read back.
	 */
	private StandInSupport s;

	/** Stands for the device portlets' template (MyDevices): builds grid portlets, counts what it is asked. */
	private static final List<String> templateCalls = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * create builds a grid portlet from the state's id, title and icon, passing the same icon
	 * twice; populate and remove only append "populate " or "remove " plus the title, so tests
	 * match exact strings, and the list is never cleared between tests.
	 */
	private static final IPortletTemplate template = new IPortletTemplate() {
		public UDPortlet create(PortletState state) {
			return new UDGridPortlet(state.getId(), state.getTitle(), DbImages.getIcon(state.getIcon()), DbImages.getIcon(state.getIcon()), null, null);
		}

		public void populate(UDPortlet portlet) {
			templateCalls.add("populate " + portlet.getTitle());
		}

		public void remove(UDPortlet portlet) {
			templateCalls.add("remove " + portlet.getTitle());
		}
	};

	@BeforeClass
	public static void openDesktop() throws Exception {
		// An assumption in @BeforeClass skips every test of the class when no display exists,
		// since a JFrame cannot be shown there.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		// invokeAndWait returns only after the stock portlet is registered, so each test starts
		// with it in place.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame = new JFrame();
				desktop = new UDDesktopPane();
				portletsButton = new UDButton("portlets", null, "portlets");
				crumbs = new BreadCrumbPanel();
				frame.getContentPane().add(portletsButton, BorderLayout.NORTH);
				frame.getContentPane().add(crumbs, BorderLayout.SOUTH);
				frame.getContentPane().add(desktop, BorderLayout.CENTER);
				frame.setBounds(100, 0, 1000, 700);
				frame.setVisible(true);
				// The container is set before the stock portlet is registered; the devices
				// template is what the Add popup's devices type is expected to use, shown by the
				// populate check later.
				UDPortletManager.setPortletUIContainer(desktop);
				UDPortletManager.registerPortletTemplate(PortletTypes.PORTLET_TYPE_DEVICES, template);
				UDPortlet stock = new UDGridPortlet("MyDevices", "My Devices", DbImages.lightingFrameIcon, DbImages.lightingPanelIcon, null, null);
				// x = 15 and width 375 drive the placement check in the add test: 15 + 375 + 5 =
				// 395.
				stock.setBounds(15, 5, 375, 400);
				stock.setVisible(true);
				UDPortletManager.register(stock);
			}
		});
	}

	@AfterClass
	public static void closeDesktop() throws Exception {
		// frame is null when the headless assumption stopped openDesktop before the UI was built.
		if (frame != null) frame.dispose();
	}

	@Before
	public void setUp() throws Exception {
		// The order mirrors a device coming online: fresh device support, page manager
		// initialised, crumbs reset, then the page UI prepared.
		s = new StandInSupport(true);
		UDPageManager.getInstance().init();
		crumbs.onDeviceOnLine();
		UDPageManager.prepareUI();
	}

	@After
	public void tearDown() {
		s.stop();
	}

	@Test
	public void portletsMenuAddsAPortletToThePageAndRemovesIt() throws Exception {
		// clickPortletsMenu returns before the modal popup appears, so waitForWindow polls for it.
		clickPortletsMenu("NEW_PORTLET");
		final AddPortletPopup add = StandInSupport.waitForWindow(AddPortletPopup.class);
		StandInSupport.onEDT(new Callable<Void>() {
			public Void call() {
				((JTextComponent) find(add, JTextComponent.class).get(0)).setText("Porch");
				// The second combo box in component order is taken as the portlet type; reordering
				// the popup's fields would break this lookup.
				JComboBox types = (JComboBox) find(add, JComboBox.class).get(1);
				types.setSelectedItem(PortletTypes.getDevicesOnlyType());
				// doOk runs in the same event-thread call, after the title and type are set, so
				// the popup reads both.
				add.doOk();
				return null;
			}
		});
		// the portlet is made and populated, then shown as its state says
		UDPortlet porch = null;
		// Up to 200 tries of 50 ms, about 10 seconds, until the portlet exists and is visible, as
		// creation can finish after doOk returns.
		for (int i = 0; i < 200 && (porch == null || !porch.isVisible()); i++) {
			Thread.sleep(50);
			porch = findPortlet("Porch");
		}
		assertNotNull(porch);
		assertTrue(porch.isVisible());
		assertSame(desktop, porch.getParent());
		assertEquals(PortletTypes.PORTLET_TYPE_DEVICES, porch.getPortletType());
		assertTrue(templateCalls.contains("populate Porch"));
		// placed 5 pixels right of the portlet shown, in the desktop's coordinates
		assertEquals(15 + 375 + 5, porch.getX());
		// hidden and shown again as a page's state asks
		final UDPortlet shown = porch;
		// Hidden then shown through the manager using the portlet's own state; onEDT waits for the
		// call, so isVisible is checked right after without polling.
		for (final boolean visible : new boolean[] { false, true }) {
			StandInSupport.onEDT(new Callable<Void>() {
				public Void call() {
					UDPortletManager.getInstance().setPortletVisible((PortletState) shown.getCurrentUIState(), visible);
					return null;
				}
			});
			assertEquals(visible, porch.isVisible());
		}

		// The new portlet's title attribute is expected in root.DBU once saved.
		UDPageManager.save(s.device);
		assertTrue(new String(s.device.getSystemConfigurationFile("/CONF/root.DBU")).contains("title=\"Porch\""));

		clickPortletsMenu("REMOVE_PORTLETS");
		final RemovePortletsPopup remove = StandInSupport.waitForWindow(RemovePortletsPopup.class);
		final UDPortlet toRemove = porch;
		StandInSupport.onEDT(new Callable<Void>() {
			public Void call() {
				JList list = (JList) find(remove, JList.class).get(0);
				// The list is searched for the portlet object itself, so its items are expected to
				// be UDPortlet instances.
				list.setSelectedValue(toRemove, false);
				remove.doOk();
				return null;
			}
		});
		// the template's cleanup is the last step of the removal
		for (int i = 0; i < 200 && !templateCalls.contains("remove Porch"); i++) {
			Thread.sleep(50);
		}
		// After removal the portlet is gone from the enumeration and from the id lookup and is
		// hidden, though this test still holds the object.
		assertNull(findPortlet("Porch"));
		assertNull(UDPortletManager.getPortlet(porch.getId()));
		assertFalse(porch.isVisible());
		assertTrue(templateCalls.contains("remove Porch"));
	}

	@Test
	public void breadCrumbsFollowThePages() throws Exception {
		UDPortlet stock = UDPortletManager.getPortlet("MyDevices");
		// At start Home is the only crumb, selected, and the root page's stock portlet is shown.
		assertEquals("[Home]", crumbTitles(false).toString());
		assertEquals("[Home]", crumbTitles(true).toString());
		assertTrue(stock.isVisible());

		// the page menu's New Page, once its popup has given the title
		UDPage lights = UDPageManager.addPage("Lights");
		// addPage makes the new page current: Home and Lights are crumbs, only Lights selected,
		// and the root page's portlet is hidden.
		assertSame(lights, UDPageManager.getCurrentPage());
		assertEquals("[Home, Lights]", crumbTitles(false).toString());
		assertEquals("[Lights]", crumbTitles(true).toString());
		assertFalse(stock.isVisible());
		// No save was called, so adding the page is expected to have written root.DBU already.
		assertTrue(new String(s.device.getSystemConfigurationFile("/CONF/root.DBU")).contains("id=\"MyDevices\""));

		final UDToggleButton home = crumb("Home");
		StandInSupport.onEDT(new Callable<Void>() {
			public Void call() {
				home.doClick();
				return null;
			}
		});
		// Up to 100 tries of 50 ms while the current page is still Lights, as the click only
		// starts the switch.
		for (int i = 0; i < 100 && UDPageManager.getCurrentPage() == lights; i++) {
			Thread.sleep(50);
		}
		// Back on the root page only Home is selected and the stock portlet is shown again.
		assertSame(UDPages.getPage(UDPages.ROOT_PAGE_ID), UDPageManager.getCurrentPage());
		assertEquals("[Home]", crumbTitles(true).toString());
		assertTrue(stock.isVisible());

		UDPageManager.save(s.device);
		// Pages other than root are saved in PAGES.DBU.
		assertTrue(new String(s.device.getSystemConfigurationFile("/CONF/PAGES.DBU")).contains("title=\"Lights\""));
	}

	/**
	 * Shows the portlets menu on the event thread, then returns the first showing menu item whose
	 * text equals the localized string for key, or null, which fails the assertion.
	 */
	private static void clickPortletsMenu(final String key) throws Exception {
		final JMenuItem item = StandInSupport.onEDT(new Callable<JMenuItem>() {
			public JMenuItem call() {
				UDPortletManager.showMenu(portletsButton);
				// Scanning every window finds the item whether the popup is drawn inside the frame
				// or in a window of its own.
				for (Window w : Window.getWindows()) {
					for (Component c : find(w, JMenuItem.class)) {
						if (c.isShowing() && DbNLS.getString(key).equals(((JMenuItem) c).getText())) return (JMenuItem) c;
					}
				}
				return null;
			}
		});
		assertNotNull(item);
		// the item opens a modal popup: clicked later, on the event thread, not waited for
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				((JPopupMenu) item.getParent()).setVisible(false);
				item.doClick();
			}
		});
	}

	/**
	 * Linear search by title; the first match wins and null means none, so two portlets sharing a
	 * title give the first.
	 */
	private static UDPortlet findPortlet(String title) {
		for (Enumeration e = UDPortletManager.getInstance().getPortlets(); e.hasMoreElements();) {
			UDPortlet p = (UDPortlet) e.nextElement();
			if (title.equals(p.getTitle())) return p;
		}
		return null;
	}

	/**
	 * Texts of visible toggle buttons in the crumb panel, in component order; with selectedOnly
	 * only the selected ones, so hidden crumbs never count.
	 */
	private static List<String> crumbTitles(boolean selectedOnly) {
		List<String> l = new ArrayList<String>();
		for (Component c : crumbs.getComponents()) {
			if (c instanceof UDToggleButton && c.isVisible() && (!selectedOnly || ((AbstractButton) c).isSelected())) {
				l.add(((AbstractButton) c).getText());
			}
		}
		return l;
	}

	/**
	 * First visible crumb button with that title, or null.
	 */
	private static UDToggleButton crumb(String title) {
		for (Component c : crumbs.getComponents()) {
			if (c instanceof UDToggleButton && c.isVisible() && title.equals(((AbstractButton) c).getText())) return (UDToggleButton) c;
		}
		return null;
	}

	/**
	 * Depth-first collection of components of class c under root, each parent before its children;
	 * root is included only when it is itself a matching menu item.
	 */
	private static List<Component> find(Container root, Class<?> c) {
		List<Component> l = new ArrayList<Component>();
		for (Component k : root.getComponents()) {
			if (c.isInstance(k)) l.add(k);
			if (k instanceof Container) l.addAll(find((Container) k, c));
		}
		if (root instanceof JMenuItem && c.isInstance(root) && !l.contains(root)) l.add(root);
		return l;
	}
}
