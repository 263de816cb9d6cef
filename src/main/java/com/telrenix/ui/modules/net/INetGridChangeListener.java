package com.telrenix.ui.modules.net;

/**
 * Told when the user edits a cell of a {@link NetGrid} in place.
 */
public interface INetGridChangeListener {
	/**
	 * Only single-cell edits are reported; row and column are the model's.
	 */
	void netGridChanged(int row, int column);
}
