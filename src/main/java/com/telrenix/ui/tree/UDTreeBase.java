package com.telrenix.ui.tree;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A tree of UDTreeNodeBase nodes over a DefaultTreeModel. Nodes are added and removed through the
 * tree so that it repaints; each node shows its own menu when right-clicked; the selected nodes
 * can be dragged onto a node of this or another tree, which gets the drop information
 * (UDDropNodesInfo) from them.
 */
@SuppressWarnings("serial")
public class UDTreeBase extends JTree implements DropTargetListener, DragGestureListener {
	/** The flavor of dragged tree nodes (a List of UDTreeNodeBase), within this program. */
	public static final DataFlavor NODES_FLAVOR = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType
			+ ";class=java.util.ArrayList", "Tree nodes");

	protected UDTreeNodeBase rootNode;
	protected DefaultTreeModel treeModel;
	/** Whether added nodes go in name order among their siblings (else at the end). */
	private final boolean sorted;

	public UDTreeBase(UDTreeNodeBase root, boolean sorted) {
		super(new DefaultTreeModel(root));
		this.treeModel = (DefaultTreeModel) getModel();
		this.rootNode = root;
		this.sorted = sorted;
		// Discontiguous selection lets several nodes be dragged at once.
		getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		setShowsRootHandles(true);
	}

	public UDTreeNodeBase getRootNode() {
		return rootNode;
	}

	/** The node last selected, or null. */
	public UDTreeNodeBase getSelectedNode() {
		return (UDTreeNodeBase) getLastSelectedPathComponent();
	}

	/**
	 * Makes the tree a drag source and a drop target of nodes, and shows the node menus on
	 * right-click.
	 */
	public void addListeners() {
		// The DropTarget attaches itself to the tree, so no reference has to be kept.
		new DropTarget(this, DnDConstants.ACTION_MOVE, this, true);
		DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, this);
		addMouseListener(new MouseAdapter() {
			// Platforms differ on whether press or release is the popup trigger, so both are
			// checked.
			public void mousePressed(MouseEvent e) {
				showMenu(e);
			}

			public void mouseReleased(MouseEvent e) {
				showMenu(e);
			}
		});
	}

	private void showMenu(MouseEvent e) {
		if (!e.isPopupTrigger()) {
			return;
		}
		TreePath path = getPathForLocation(e.getX(), e.getY());
		if (path == null) {
			return;
		}
		// The right-clicked node becomes the only selection, so the menu acts on it.
		setSelectionPath(path);
		// The trees of the default driver.
		JPopupMenu menu = ((UDTreeNodeBase) path.getLastPathComponent()).getMenu(0);
		if (menu != null) {
			menu.show(this, e.getX(), e.getY());
		}
	}

	/** Adds the node under the root. */
	public UDTreeNodeBase addObject(UDTreeNodeBase child) {
		return addObject(rootNode, child, false);
	}

	public UDTreeNodeBase addObject(UDTreeNodeBase parent, UDTreeNodeBase child) {
		return addObject(parent, child, false);
	}

	/**
	 * Adds the node under the parent (taking it from where it was), at the end or, for a sorted
	 * tree, in name order.
	 * @param shouldBeVisible whether to scroll the tree to the new node
	 */
	public UDTreeNodeBase addObject(UDTreeNodeBase parent, UDTreeNodeBase child, boolean shouldBeVisible) {
		// A node has one parent. It is removed through the model first, so the old parent repaints
		// and the index below counts siblings without it.
		if (child.getParent() != null) {
			removeNode(child);
		}
		int index = parent.getChildCount();
		if (sorted) {
			index = 0;
			// Equal names, ignoring case, go after the existing ones: "lamp" added to Den, Lamp,
			// Porch goes at index 2.
			while (index < parent.getChildCount() && ((UDTreeNodeBase) parent.getChildAt(index)).compareTo(child) <= 0) {
				index++;
			}
		}
		treeModel.insertNodeInto(child, parent, index);
		// The root, a leaf when the tree was made, opens with its first child.
		if (parent == rootNode && parent.getChildCount() == 1) {
			expandNode(rootNode);
		}
		if (shouldBeVisible) {
			scrollNodeToVisible(child);
		}
		return child;
	}

	public void removeNode(UDTreeNodeBase node) {
		if (node.getParent() != null) {
			treeModel.removeNodeFromParent(node);
		}
	}

	/** Repaints the node after its name or marking changed. */
	public void nodeChanged(UDTreeNodeBase node) {
		treeModel.nodeChanged(node);
	}

	public void scrollNodeToVisible(UDTreeNodeBase node) {
		scrollPathToVisible(new TreePath(node.getPath()));
	}

	public void expandNode(UDTreeNodeBase node) {
		expandPath(new TreePath(node.getPath()));
	}

	public void expandAll() {
		// The row count is read on each pass, so rows opened by expanding are expanded too.
		for (int row = 0; row < getRowCount(); row++) {
			expandRow(row);
		}
	}

	/** Collapses every branch; the root stays open so its children show. */
	public void collapseAll() {
		// Runs from the end because collapsing a row removes the rows under it, which would shift
		// the rows still to visit.
		for (int row = getRowCount() - 1; row >= (isRootVisible() ? 1 : 0); row--) {
			collapseRow(row);
		}
	}

	/** Puts the children of every node in order (compareTo), keeping the branches open that were. */
	public void sort() {
		List<TreePath> expanded = new ArrayList<TreePath>();
		// Collected before reload, which collapses everything; null when the root itself is
		// collapsed.
		Enumeration<TreePath> en = getExpandedDescendants(new TreePath(rootNode.getPath()));
		while (en != null && en.hasMoreElements()) {
			expanded.add(en.nextElement());
		}
		sort(rootNode);
		treeModel.reload();
		for (TreePath path : expanded) {
			expandPath(path);
		}
	}

	private void sort(UDTreeNodeBase node) {
		List<UDTreeNodeBase> children = new ArrayList<UDTreeNodeBase>();
		for (int i = 0; i < node.getChildCount(); i++) {
			children.add((UDTreeNodeBase) node.getChildAt(i));
		}
		// The sort is stable, so equal names keep their order.
		Collections.sort(children);
		// Children are rebuilt on the nodes directly, without model events; the one reload after
		// covers the whole tree.
		node.removeAllChildren();
		for (UDTreeNodeBase child : children) {
			node.add(child);
			sort(child);
		}
	}

	/** The node drawn at the point, or null. */
	public UDTreeNodeBase getNodeAt(Point location) {
		TreePath path = getPathForLocation(location.x, location.y);
		return path == null ? null : (UDTreeNodeBase) path.getLastPathComponent();
	}

	/**
	 * What a drag of the selected nodes carries: the selected nodes but the root. Null when there is
	 * nothing to drag.
	 */
	public Transferable getDragTransferable() {
		final ArrayList<UDTreeNodeBase> nodes = new ArrayList<UDTreeNodeBase>();
		TreePath[] paths = getSelectionPaths();
		for (int i = 0; paths != null && i < paths.length; i++) {
			if (paths[i].getLastPathComponent() != rootNode) {
				nodes.add((UDTreeNodeBase) paths[i].getLastPathComponent());
			}
		}
		if (nodes.isEmpty()) {
			return null;
		}
		return new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { NODES_FLAVOR };
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return NODES_FLAVOR.equals(flavor);
			}

			public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
				if (!isDataFlavorSupported(flavor)) {
					throw new UnsupportedFlavorException(flavor);
				}
				// The list itself is handed over; the JVM-local flavor keeps the same node objects
				// in the receiving tree.
				return nodes;
			}
		};
	}

	public void dragGestureRecognized(DragGestureEvent e) {
		// A drag started on a node that is not selected drags that node alone.
		UDTreeNodeBase node = getNodeAt(e.getDragOrigin());
		if (node == null) {
			return;
		}
		TreePath path = new TreePath(node.getPath());
		// A drag started on a node already selected carries the whole selection.
		if (!isPathSelected(path)) {
			setSelectionPath(path);
		}
		Transferable t = getDragTransferable();
		// Null when only the root is selected, so no drag starts.
		if (t != null) {
			e.startDrag(DragSource.DefaultMoveDrop, t);
		}
	}

	/**
	 * The drop of the dragged nodes at the location: the target is the node there as
	 * validateHoveredNode takes it. A dragged node is left out (NO_DROP_FLAG) when it is the target,
	 * holds the target, or the target already has a node of its id; the others may join
	 * (PROMPT_FOR_DROP_FLAG). Null when nothing can be dropped there.
	 */
	@SuppressWarnings("unchecked")
	public UDDropNodesInfo getDropNodesInfo(Transferable t, Point location) {
		UDTreeNodeBase target = validateHoveredNode(getNodeAt(location));
		if (target == null || t == null || !t.isDataFlavorSupported(NODES_FLAVOR)) {
			return null;
		}
		List<UDTreeNodeBase> nodes;
		try {
			nodes = (List<UDTreeNodeBase>) t.getTransferData(NODES_FLAVOR);
		} catch (Exception e) {
			return null;
		}
		UDDropNodesInfo info = new UDDropNodesInfo(target);
		for (UDTreeNodeBase node : nodes) {
			// A node cannot be dropped on itself or on a node under it.
			boolean droppable = node != target && !node.isNodeDescendant(target);
			for (int i = 0; droppable && i < target.getChildCount(); i++) {
				// A child of the same id means the node already stands under the target.
				droppable = !String.valueOf(node.id).equals(((UDTreeNodeBase) target.getChildAt(i)).id);
			}
			// Left-out nodes are listed too, so the whole drag can be shown to the user.
			info.addDropNode(new UDDropNodesInfo.DropNodeInfo(node,
					droppable ? UDDropNodesInfo.PROMPT_FOR_DROP_FLAG : UDDropNodesInfo.NO_DROP_FLAG));
		}
		return info;
	}

	/**
	 * The node that takes a drop on the hovered node, or null when none does: by default the first
	 * root, folder or scene from the hovered node up.
	 */
	public UDTreeNodeBase validateHoveredNode(UDTreeNodeBase node) {
		// Walks up the parents; null when nothing up to the root qualifies.
		while (node != null && !(node instanceof RootNode || node instanceof FolderNode || node instanceof GroupNode)) {
			node = (UDTreeNodeBase) node.getParent();
		}
		return node;
	}

	/** Called with what a drop on this tree asks for; subclasses move the nodes. */
	protected void nodesDropped(UDDropNodesInfo info) {
	}

	public void dragEnter(DropTargetDragEvent e) {
		// Same check as dragOver, so a drag is refused as soon as it enters over a place that
		// cannot take it.
		dragOver(e);
	}

	/** Takes the drag where a node would take the drop, and scrolls the tree along. */
	public void dragOver(DropTargetDragEvent e) {
		Point p = e.getLocation();
		scrollRowToVisible(getClosestRowForLocation(p.x, p.y));
		if (validateHoveredNode(getNodeAt(p)) == null) {
			e.rejectDrag();
		} else {
			e.acceptDrag(DnDConstants.ACTION_MOVE);
		}
	}

	public void dropActionChanged(DropTargetDragEvent e) {
	}

	public void dragExit(DropTargetEvent e) {
	}

	public void drop(DropTargetDropEvent e) {
		UDDropNodesInfo info = getDropNodesInfo(e.getTransferable(), e.getLocation());
		if (info == null) {
			e.rejectDrop();
			return;
		}
		// The drop is reported complete before nodesDropped runs, so the drag source sees success
		// whatever the move later does.
		e.acceptDrop(DnDConstants.ACTION_MOVE);
		e.dropComplete(true);
		nodesDropped(info);
	}
}
