/*
 * A program folder that keeps its child programs and folders in the order addChild receives them.
 */
package com.telrenix.device.model.programs;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A folder of programs, holding programs and other folders.
 */
public class ProgramFolder extends ProgramNode {
	private final Vector<ProgramNode> children = new Vector<ProgramNode>();

	public ProgramFolder(String id, String name, String parentId) {
		super(id, name, parentId);
	}

	public Enumeration<ProgramNode> getChildren() {
		return children.elements();
	}

	/**
	 * Nothing checks for duplicates or parents, so a node added twice is listed twice.
	 */
	public void addChild(ProgramNode node) {
		children.add(node);
	}
}
