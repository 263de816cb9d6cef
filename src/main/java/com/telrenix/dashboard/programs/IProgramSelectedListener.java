/*
 * Callback contract for being told which program id was selected.
 */
package com.telrenix.dashboard.programs;

public interface IProgramSelectedListener {
	void onProgramSelected(String id);
}
