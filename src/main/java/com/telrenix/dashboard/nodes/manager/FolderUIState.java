package com.telrenix.dashboard.nodes.manager;

import com.telrenix.dashboard.ui.PortletsUIState;
import com.telrenix.ui.tree.UDTreeNodeBase;

/** 
 * Stores the state of the Folder portlet
 */
@SuppressWarnings("serial")
public class FolderUIState extends PortletsUIState{
	private UDTreeNodeBase folder = null;
	
	/**
	 * Loads the state of a folder from configuration
	 * @param folder the folder node
	 * @return the folder state
	 */
	public static FolderUIState load ( UDTreeNodeBase folder) {
		// The folder node is attached after loading; load and getCurrent differ only in which
		// stored state they start from.
		FolderUIState state = (FolderUIState)PortletsUIState.loadById(folder.id, FolderUIState.class);
		state.setFolder(folder);
		return (state);
	}

	/**
	 * Gets the current folder state. The state may have been changed since it was in configuration
	 * @param folder the folder node
	 * @return the folder state
	 */
	public static FolderUIState getCurrent ( UDTreeNodeBase folder) {
		// Starts from the current in-memory state, which may differ from the saved configuration.
		FolderUIState state = (FolderUIState)PortletsUIState.getCurrentById(folder.id, FolderUIState.class);
		state.setFolder(folder);
		return (state);
	}

	/**
	 * Getter
	 * @return the folder node
	 */
	public UDTreeNodeBase getFolder() {
		return folder;
	}

	/**
	 * Setter
	 * @param folder the folder node
	 */
	public void setFolder(UDTreeNodeBase folder) {
		this.folder = folder;
	}

	
}
