package com.telrenix.ui.tree;

import java.util.Vector;

/**
 * What a drag and drop of tree nodes asks for: the node dropped on (a scene or folder) and each
 * node dropped, with its drop flag. The flags are chars: the tree sets PROMPT_FOR_DROP_FLAG (the
 * user may pick the role) or NO_DROP_FLAG (the node is left out); a driver then narrows them to a
 * controller or responder role, or leaves a node out, and the user may pick among what is left.
 */
public class UDDropNodesInfo {
	/** The node is left out of the move. */
	public static final char NO_DROP_FLAG = '\u00ff';
	/** The node may join either way, the user picks: as a controller ('\u0010') or a responder ('\uffef'). */
	public static final char PROMPT_FOR_DROP_FLAG = '\u0001';

	private final UDTreeNodeBase dropTarget;
	private final Vector<DropNodeInfo> nodes = new Vector<DropNodeInfo>();

	public UDDropNodesInfo(UDTreeNodeBase dropTarget) {
		this.dropTarget = dropTarget;
	}

	public UDTreeNodeBase getDropTarget() {
		return dropTarget;
	}

	public int size() {
		return nodes.size();
	}

	public DropNodeInfo getDropNode(int i) {
		return nodes.get(i);
	}

	public void addDropNode(DropNodeInfo info) {
		nodes.add(info);
	}

	/**
	 * One dropped node: the flag the tree and driver computed, the role the user picked (the flag
	 * itself until the user picks) and its status.
	 */
	public static class DropNodeInfo {
		private final UDTreeNodeBase selectedNode;
		private char dropFlag;
		private char userDropFlag;
		/** '\0' to move, '\u0002' taken out by the user, '\u0004' failed. */
		private char status = '\0';

		public DropNodeInfo(UDTreeNodeBase selectedNode, char dropFlag) {
			this.selectedNode = selectedNode;
			this.dropFlag = dropFlag;
			this.userDropFlag = dropFlag;
		}

		public UDTreeNodeBase getSelectedNode() {
			return selectedNode;
		}

		public char getDropFlag() {
			return dropFlag;
		}

		/** Sets the computed flag; the user's pick follows it. */
		public void setDropFlag(char dropFlag) {
			this.dropFlag = dropFlag;
			this.userDropFlag = dropFlag;
		}

		/** The role to apply: the user's pick, or the computed flag. */
		public char getUserDropFlag() {
			return userDropFlag;
		}

		public void setUserDropFlag(char userDropFlag) {
			this.userDropFlag = userDropFlag;
		}

		public char getStatus() {
			return status;
		}

		public void setStatus(char status) {
			this.status = status;
		}

		/** The node's name, as lists of dropped nodes show it. */
		@Override
		public String toString() {
			return selectedNode.name;
		}
	}
}
