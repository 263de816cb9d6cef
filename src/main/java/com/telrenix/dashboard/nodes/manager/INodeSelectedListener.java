/*
 * Callback contract with one method per node kind (scene, folder, device, program), each taking
 * the node concerned.
 */
package com.telrenix.dashboard.nodes.manager;

import com.telrenix.ui.tree.UDTreeNodeBase;

public interface INodeSelectedListener {

	public void onSceneSelected(UDTreeNodeBase node);
	public void onFolderSelected(UDTreeNodeBase node);
	public void onDeviceSelected(UDTreeNodeBase node);
	public void onProgramSelected(UDTreeNodeBase node);

}
