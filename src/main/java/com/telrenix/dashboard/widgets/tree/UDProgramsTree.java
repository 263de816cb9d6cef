/*
 * Builds a dashboard tree of program folders and triggers from a UDPrograms model, which must be
 * supplied through setPrograms before refresh does anything. refresh clears the root and walks the
 * model's top level: each folder is added at once and recursively pulls in its own children, while
 * top-level triggers are collected, sorted and appended after all folders. A parent is found by
 * rebuilding an id-to-folder map from the current tree on each lookup, so every folder must be in
 * the tree before its children. prepareTree only stores the device.
 */
package com.telrenix.dashboard.widgets.tree;

import com.telrenix.device.model.programs.ProgramFolder;
import com.telrenix.device.model.programs.ProgramNode;
import com.telrenix.device.model.programs.ProgramTrigger;
import com.telrenix.device.model.programs.UDPrograms;
import com.telrenix.ui.tree.UDTreeNodeBase;
import com.telrenix.upnp.UDProxyDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * programs tree.
 */
public class UDProgramsTree extends UDDashboardTreeBase {
	
	/**
	 * Stays null until setPrograms is called, and while it is null refresh returns false without
	 * touching the tree.
	 */
	private UDPrograms programs = null;
	private UDProxyDevice device = null;
	
	/**
	 * Class constructor
	 * @param program this is the root node of programs tree
	 */
	public UDProgramsTree(DbProgramFolderNode program) {
		super(program);
		super.addListeners();
	}
	
	public synchronized boolean prepareTree(UDProxyDevice device) {
		this.device = device;
		return true;
	}
	
	public void setPrograms(UDPrograms programs) {
		this.programs = programs;
	}
	
	public synchronized boolean refresh() {
		if(programs==null) return false;
		
		// Clearing first lets refresh be called again without duplicating nodes.
		super.getRootNode().removeAllChildren();
		ArrayList<ProgramTrigger>tList = new ArrayList<ProgramTrigger>();
		Enumeration<?> nodes = programs.getRoot().getChildren();
		ProgramNode pNode;
		while(nodes.hasMoreElements()) {
			pNode = (ProgramNode) nodes.nextElement();
			
			if(pNode instanceof ProgramFolder ) {
				addFolder((ProgramFolder) pNode);
			} else {
				// Every non-folder node is cast to ProgramTrigger, so any other node type would
				// throw ClassCastException here.
				tList.add((ProgramTrigger) pNode);
			}
		}
		// Only top-level triggers are sorted, by ProgramTrigger's natural ordering; triggers
		// inside folders keep the model's enumeration order.
		Collections.sort(tList);
		for(ProgramTrigger pt:tList) {
			addTrigger(pt);
		}
		
		return true;
	
	}
	
	private void addFolder(ProgramFolder folder) {
		DbProgramFolderNode efNode = new DbProgramFolderNode(folder);
		
		if(folder.getParentId() == null) {
			super.addObject(super.getRootNode(), efNode, true);
		} else {
			// The lookup rebuilds the folder map by walking the whole tree, so each nested folder
			// costs a full tree scan.
			DbProgramFolderNode pNode = getFolderNode(null, folder.getParentId());
			
			if(pNode == null) {
				// A folder whose parent id matches no folder in the tree is placed under the root
				// instead.
				pNode = (DbProgramFolderNode) super.getRootNode();
			}
			super.addObject(pNode, efNode, true);
		}
		
		Enumeration<?> children = folder.getChildren();
		ProgramNode pNode;
		while(children.hasMoreElements()) {
			pNode = (ProgramNode) children.nextElement();
			if(pNode instanceof ProgramFolder ) {
				addFolder((ProgramFolder) pNode);
			} else {
				addTrigger((ProgramTrigger)pNode);
			}
		}
	}
	
	private void addTrigger(ProgramTrigger trigger) {
		DbProgramTriggerNode pt = new DbProgramTriggerNode(trigger);
		
		if(trigger.getParentId() == null  ) {
			super.addObject(super.getRootNode(), pt, true);
		
		} else {
			DbProgramFolderNode pNode = getFolderNode(null, trigger.getParentId());
			// Unlike a folder, a trigger whose parent folder is not found is dropped.
			if(pNode == null) return;
			super.addObject(pNode, pt, true);

		}
	}

	
	/**
	 * rootId is ignored, and a null nodeId returns null without scanning.
	 */
	public DbProgramFolderNode getFolderNode(String rootId, String nodeId) {
		if(nodeId==null) return null;
        return getFolderNodes().get(nodeId);
	}
	
	/**
	 * Casts the starting node itself, so it must be a DbProgramFolderNode. The method recurses
	 * into each child folder and merges that subtree's map, so every folder at any depth appears.
	 * If two folders share an id, the later put wins.
	 */
	public Hashtable<String, DbProgramFolderNode> getFolderNodes(UDTreeNodeBase node) {
		Hashtable<String, DbProgramFolderNode> folderNodes = new Hashtable<String, DbProgramFolderNode>();		
		
		folderNodes.put(node.id, (DbProgramFolderNode) node);
		Enumeration<?> children = node.children();
		UDTreeNodeBase childNode;
		DbProgramFolderNode pfNode;
		while(children.hasMoreElements()) {
			childNode = (UDTreeNodeBase) children.nextElement();
			if(childNode instanceof DbProgramFolderNode) {
				folderNodes.put(childNode.id, (DbProgramFolderNode)childNode);
				
				Enumeration<DbProgramFolderNode> subChildren = getFolderNodes(childNode).elements();
				
				while(subChildren.hasMoreElements()) {
					pfNode = subChildren.nextElement();
					folderNodes.put(pfNode.id, pfNode);
				}
			}
		}
		
		return folderNodes;
		
	}
	
	public Hashtable<String, DbProgramFolderNode> getFolderNodes() {
		return  getFolderNodes(getRootNode());
	}
	
	@Override
	public void showMemberNodes(UDTreeNodeBase targetNode) {
		// Selects every leaf returned for the target's id, scrolling to it and repainting it.
		for (UDTreeNodeBase groupNode : super.getLeafNodesForNode(targetNode.id )) {
			 groupNode.setSelected(true);
			 scrollNodeToVisible(groupNode);
			 nodeChanged(groupNode);			
		}	
	}
	
}
