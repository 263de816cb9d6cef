package com.telrenix.common;

/**
 * Whether the controller is busy with work the client started or was told of, and whether the
 * status monitor (the busy progress popup) may run. Busy is counted: each setBusy(true) needs its
 * own setBusy(false).
 */
public class UDClientStatus {

	private static final Object lock = new Object();
	private static int busyCount = 0;
	private static boolean statusMonitorEnabled = true;

	public static void setBusy(boolean busy) {
		synchronized (lock) {
			if (busy) {
				busyCount++;
			} else if (busyCount > 0) {
				busyCount--;
			}
			// Each change wakes every thread in waitNotBusy to recheck the count.
			lock.notifyAll();
		}
	}

	public static boolean isBusy() {
		synchronized (lock) {
			return busyCount > 0;
		}
	}

	/**
	 * Blocks while the client is not busy, and returns once it is (the status monitor sleeps here
	 * until there is work to show).
	 */
	public static void waitNotBusy() throws InterruptedException {
		synchronized (lock) {
			// The loop rechecks after every wakeup, including ones caused by reset or by
			// setBusy(false).
			while (busyCount == 0) {
				lock.wait();
			}
		}
	}

	/** Clears every pending busy. */
	public static void reset() {
		synchronized (lock) {
			busyCount = 0;
			lock.notifyAll();
		}
	}

	public static void setStatusMonitorEnabled(boolean enabled) {
		statusMonitorEnabled = enabled;
	}

	public static boolean isStatusMonitorEnabled() {
		return statusMonitorEnabled;
	}
}
