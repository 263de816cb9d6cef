package com.telrenix.device.model.programs;

/**
 * A program or program folder of the controller.
 */
public abstract class ProgramNode {
	protected String id;
	protected String name;
	protected String parentId;

	/**
	 * Any of the three may be null; UDPrograms gives a null name to a program without a name
	 * element.
	 */
	protected ProgramNode(String id, String name, String parentId) {
		this.id = id;
		this.name = name;
		this.parentId = parentId;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** The id of the folder holding it, null at the root. */
	public String getParentId() {
		return parentId;
	}
}
