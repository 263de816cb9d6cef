package com.telrenix.dashboard.widgets.tree;

import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.lang.reflect.Proxy;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.telrenix.dashboard.nodes.manager.FolderDeviceList;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.programs.UDPrograms;
import com.telrenix.stubs.controller.ControllerStandIn;
import com.telrenix.ui.tree.UDDropNodesInfo;
import com.telrenix.ui.tree.UDTreeBase;
import com.telrenix.ui.tree.UDTreeNodeBase;
import com.telrenix.dashboard.DashboardTestSupport;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

/** The Dashboard's devices, scenes and folders trees built from the stand-in's nodes, and node drags. */
public class DashboardTreesTest {
	private ControllerStandIn standIn;
	private UDProxyDevice device;

	@Before
	public void connect() throws Exception {
		standIn = new ControllerStandIn(0, "admin", "admin", -1).start();
		device = DashboardTestSupport.connect(standIn);
		// Nodes must be loaded before any tree is prepared from the device.
		assertTrue(device.refreshNodes());
	}

	@After
	public void stop() {
		standIn.stop();
	}

	/**
	 * Linear search of direct children by name; a missing child fails the test, so the trailing
	 * null is only reached in form.
	 */
	private static UDTreeNodeBase child(UDTreeNodeBase parent, String name) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (name.equals(((UDTreeNodeBase) parent.getChildAt(i)).name)) {
				return (UDTreeNodeBase) parent.getChildAt(i);
			}
		}
		fail(name + " not under " + parent.name);
		return null;
	}

	/** Where the node is drawn, as a drop location. */
	private static Point at(UDTreeBase tree, UDTreeNodeBase node) {
		// getPathBounds gives null for a row that is not visible, so callers expand the branch
		// first.
		Rectangle r = tree.getPathBounds(new TreePath(node.getPath()));
		// Two pixels in from the left and half-way down the row, e.g. bounds (20, 36, 80, 18) give
		// point (22, 45).
		return new Point(r.x + 2, r.y + r.height / 2);
	}

	@Test
	public void foldersTreeHoldsNodesAndScenesUnderTheirFolders() {
		UDFoldersTree tree = new UDFoldersTree(new DbRootNode("My Lighting"));
		assertTrue(tree.prepareTree(device));
		UDTreeNodeBase root = tree.getRootNode();
		// Everything hangs under the one top folder, Downstairs.
		assertEquals(1, root.getChildCount());
		UDTreeNodeBase downstairs = child(root, "Downstairs");
		UDTreeNodeBase kitchen = child(downstairs, "Kitchen");
		assertTrue(child(kitchen, "Kitchen Lights") instanceof DbDeviceNode);
		assertTrue(child(downstairs, "Porch Light") instanceof DbDeviceNode);
		assertTrue(child(downstairs, "Evening") instanceof DbSceneNode);
		// Folders are found by device uuid and folder address, here 10002 for Kitchen.
		assertSame(kitchen, tree.getFolderNode(device.uuid, "10002"));
		assertEquals("Kitchen Lights", tree.getDeviceNode(device.uuid, "1A 2B 3C 1").name);
	}

	@Test
	public void devicesTreeHoldsSubNodesUnderTheirPrimaryNode() {
		UDGroup all = UDControlPoint.groups.get(UDControlPoint.getRootDeviceGroupAddress(device));
		UDDevicesTree tree = new UDDevicesTree(new DbRootNode("My Lighting"));
		assertTrue(tree.prepareTree(device, all));
		UDTreeNodeBase root = tree.getRootNode();
		// Three top-level entries; sub-nodes are not counted because they sit under their primary
		// node.
		assertEquals(3, root.getChildCount());
		UDTreeNodeBase lights = child(root, "Kitchen Lights");
		// The node with id 1A 2B 3C 2 sits under Kitchen Lights, whose id is 1A 2B 3C 1.
		assertEquals("1A 2B 3C 2", child(lights, "Kitchen Keypad B").id);
		// A node without sub-nodes is a leaf.
		assertTrue(child(root, "Thermostat").isLeaf());
	}

	@Test
	public void nodesDraggedOntoASceneGiveTheDropInformation() {
		UDGroup all = UDControlPoint.groups.get(UDControlPoint.getRootDeviceGroupAddress(device));
		UDDevicesTree devices = new UDDevicesTree(new DbRootNode("My Lighting"));
		devices.prepareTree(device, all);
		UDScenesTree scenes = new UDScenesTree(new DbRootNode("Scenes"));
		scenes.prepareTree(device);
		UDTreeNodeBase evening = child(scenes.getRootNode(), "Evening");
		// Evening already has three members before the drag.
		assertEquals(3, evening.getChildCount());
		// The Dashboard's drag listener takes drops on scenes only.
		scenes.setDragDropListener((INodeDragListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { INodeDragListener.class },
				(p, m, a) -> m.getName().equals("validateHoveredNode") && a[0] instanceof DbSceneNode ? a[0] : null));

		// Thermostat is not in Evening; Porch Light is, which decides the flags below.
		UDTreeNodeBase thermostat = child(devices.getRootNode(), "Thermostat");
		UDTreeNodeBase porch = child(devices.getRootNode(), "Porch Light");
		devices.setSelectionPaths(new TreePath[] { new TreePath(thermostat.getPath()), new TreePath(porch.getPath()) });
		// The transferable comes from the devices tree's selection and the drop point from the
		// scenes tree.
		UDDropNodesInfo info = scenes.getDropNodesInfo(devices.getDragTransferable(), at(scenes, evening));
		assertSame(evening, info.getDropTarget());
		// One entry per dragged node, in selection order.
		assertEquals(2, info.size());
		assertSame(thermostat, info.getDropNode(0).getSelectedNode());
		// A new member asks before being dropped.
		assertEquals(UDDropNodesInfo.PROMPT_FOR_DROP_FLAG, info.getDropNode(0).getDropFlag());
		// Already a member of the scene: left out.
		assertEquals(UDDropNodesInfo.NO_DROP_FLAG, info.getDropNode(1).getDropFlag());

		// A scene member is no place to drop.
		scenes.expandNode(evening);
		// Hovering a member returns null, since the proxy validates scene nodes only.
		assertNull(scenes.getDropNodesInfo(devices.getDragTransferable(), at(scenes, child(evening, "Porch Light"))));
	}

	@Test
	public void aFolderIsNotDroppedIntoItsOwnSubfolder() {
		UDFoldersTree tree = new UDFoldersTree(new DbRootNode("My Lighting"));
		tree.prepareTree(device);
		UDTreeNodeBase downstairs = child(tree.getRootNode(), "Downstairs");
		UDTreeNodeBase kitchen = child(downstairs, "Kitchen");
		tree.expandAll();
		tree.setDragDropListener((INodeDragListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { INodeDragListener.class },
				(p, m, a) -> m.getName().equals("validateHoveredNode") ? a[0] : null));
		tree.setSelectionPath(new TreePath(downstairs.getPath()));
		UDDropNodesInfo info = tree.getDropNodesInfo(tree.getDragTransferable(), at(tree, kitchen));
		assertSame(kitchen, info.getDropTarget());
		// Downstairs dragged onto Kitchen, its own subfolder, gets NO_DROP_FLAG although Kitchen
		// is the target.
		assertEquals(UDDropNodesInfo.NO_DROP_FLAG, info.getDropNode(0).getDropFlag());
	}

	@Test
	public void programsTreeSortsByNameAndKeepsBranchesOpen() {
		UDPrograms programs = device.getPrograms();
		UDProgramsTree tree = new UDProgramsTree(new DbProgramFolderNode(programs.getRoot()));
		tree.setPrograms(programs);
		assertTrue(tree.refresh());
		UDTreeNodeBase root = tree.getRootNode();
		UDTreeNodeBase lights = child(root, "Lights");
		assertTrue(child(lights, "Porch at Dusk") instanceof DbProgramTriggerNode);
		// Before sorting, the Lights folder comes first.
		assertSame(lights, root.getChildAt(0));
		tree.expandNode(lights);
		tree.getSortMenuItem().doClick();
		// After the sort menu item, Away leads, and the expanded Lights branch stays open.
		assertEquals("Away", ((UDTreeNodeBase) root.getChildAt(0)).name);
		assertTrue(tree.isExpanded(new TreePath(lights.getPath())));
	}

	@Test
	public void rightClickOnANodeOffersItsMenuAndRenamesInPlace() throws Exception {
		UDFoldersTree tree = new UDFoldersTree(new DbRootNode("My Lighting"));
		tree.prepareTree(device);
		tree.expandAll();
		UDTreeNodeBase downstairs = child(tree.getRootNode(), "Downstairs");
		JFrame frame = new JFrame();
		try {
			SwingUtilities.invokeAndWait(() -> {
				frame.add(tree);
				frame.pack();
				frame.setVisible(true);
				Point p = at(tree, downstairs);
				// A button-3 press with the popup-trigger flag set, sent on the event thread once
				// the frame is showing.
				tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, p.x, p.y, 1, true, MouseEvent.BUTTON3));
			});
			// The open menu is the first element of the menu selection path.
			DbNodeMenu menu = (DbNodeMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			SwingUtilities.invokeAndWait(() -> ((JMenuItem) menu.getComponent(0)).doClick());
			// The first menu item starts in-place editing on the clicked folder.
			assertSame(downstairs, tree.getEditingPath().getLastPathComponent());
		} finally {
			// Disposed in finally so a failed assertion leaves no frame open.
			frame.dispose();
		}
	}

	@Test
	public void aFolderCheckedInTheFolderListStandsForAllItHolds() {
		UDFoldersTree tree = new UDFoldersTree(new DbRootNode("My Lighting"));
		tree.prepareTree(device);
		UDTreeNodeBase root = tree.getRootNode();
		UDTreeNodeBase downstairs = child(root, "Downstairs");
		UDTreeNodeBase kitchen = child(downstairs, "Kitchen");
		FolderDeviceList list = new FolderDeviceList(null, root, null);
		// Ticks the include column for Kitchen only.
		list.getTreeTableModel().setValueAt(true, kitchen, FolderDeviceList.INCLUDE_COLUMN);
		SelectedDeviceListNodes selected = list.getSelectedNodes();
		assertTrue(selected.includeInView(child(kitchen, "Kitchen Lights")));
		// Checking Kitchen includes what it holds but not its sibling under Downstairs.
		assertFalse(selected.includeInView(child(downstairs, "Porch Light")));

		// A new list starts from the saved choice.
		list.clear();
		// A list built with the earlier selection marks Kitchen's contents selected but not
		// Downstairs.
		new FolderDeviceList(null, root, selected);
		assertTrue(child(kitchen, "Kitchen Lights").isSelected());
		assertFalse(downstairs.isSelected());
	}
}
