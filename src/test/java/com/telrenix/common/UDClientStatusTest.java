/*
 * Checks the static busy status: a thread blocked in waitNotBusy wakes once something is busy, and
 * busy is counted, so it clears only after as many setBusy(false) calls as setBusy(true) calls.
 */
package com.telrenix.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UDClientStatusTest {

	@Test
	public void busyIsCountedAndTheMonitorWakesWhenBusy() throws Exception {
		// Clears the static state that other tests may have left.
		UDClientStatus.reset();
		Thread monitor = new Thread() {
			public void run() {
				try {
					UDClientStatus.waitNotBusy();
				} catch (InterruptedException e) {
				}
			}
		};
		monitor.start();
		monitor.join(200);
		assertTrue(monitor.isAlive()); // sleeps while nothing is busy

		UDClientStatus.setBusy(true);
		UDClientStatus.setBusy(true);
		monitor.join(2000);
		assertFalse(monitor.isAlive());

		UDClientStatus.setBusy(false);
		assertTrue(UDClientStatus.isBusy());
		UDClientStatus.setBusy(false);
		assertFalse(UDClientStatus.isBusy());
	}
}
