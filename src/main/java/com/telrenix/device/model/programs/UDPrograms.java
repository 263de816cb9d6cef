package com.telrenix.device.model.programs;

import java.util.Hashtable;

import com.nanoxml.XMLElement;

/**
 * The controller's programs and their folders, under one root folder.
 */
public class UDPrograms {
	private ProgramFolder root;
	private final Hashtable<String, ProgramNode> all = new Hashtable<String, ProgramNode>();

	/**
	 * Reads the programs document: program elements with id, parentId, folder, enabled and status
	 * attributes and a name. The folder without a parent is the root.
	 */
	public UDPrograms(XMLElement programs) {
		for (XMLElement p : programs.getChildren()) {
			// The last name child wins; without one the name stays null.
			String name = null;
			for (XMLElement c : p.getChildren()) {
				if (c.getTagName().equals("name")) {
					name = c.getContents();
				}
			}
			String parent = p.getProperty("parentId");
			// A program is a folder only if folder is exactly "true". It is enabled unless enabled
			// is exactly "false", so a missing attribute means enabled.
			ProgramNode n = "true".equals(p.getProperty("folder")) ? new ProgramFolder(p.getProperty("id"), name, parent)
					: new ProgramTrigger(p.getProperty("id"), name, parent, !"false".equals(p.getProperty("enabled")),
							p.getProperty("status"));
			all.put(n.getId(), n);
			// If several folders have no parent, the last one read is the root and the others go
			// under it.
			if (parent == null && n instanceof ProgramFolder) {
				root = (ProgramFolder) n;
			}
		}
		if (root == null) {
			// With no parentless folder, an empty root is made so every node still has a home.
			root = new ProgramFolder("0000", "", null);
		}
		// Links are made after all nodes are read, so a child may come before its parent in the
		// document. Hashtable order is not document order, so the order of children in a folder is
		// not fixed.
		for (ProgramNode n : all.values()) {
			if (n != root) {
				// A node whose parent is missing, unknown or not a folder goes under the root.
				ProgramNode parent = n.getParentId() == null ? null : all.get(n.getParentId());
				(parent instanceof ProgramFolder ? (ProgramFolder) parent : root).addChild(n);
			}
		}
	}

	public ProgramFolder getRoot() {
		return root;
	}

	/** The program or folder with the id, or null. */
	public ProgramNode get(String id) {
		return all.get(id);
	}
}
