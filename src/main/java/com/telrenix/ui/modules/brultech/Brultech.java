package com.telrenix.ui.modules.brultech;

import com.telrenix.resources.errormessages.Errors;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

/**
 * A Brultech energy monitor on the network, reached at the URL of the energy monitor settings
 * (http://host[:port], or host[:port]): the monitor takes its commands over a TCP connection to
 * that address.
 */
public class Brultech {
	/** the monitor's command that starts sending a packet of readings at each interval */
	public static final String REAL_TIME_ON = "^^^SYSON";
	public static final int DEFAULT_PORT = 80;
	private static final int TIMEOUT = 5000;

	/**
	 * Turns on the monitor's real time reporting, so the controller gets its readings.
	 * @param showError report a failure to the user (error 15000)
	 * @return false when the monitor can't be reached
	 */
	public static boolean enableRealTime(String url, boolean showError) {
		try {
			URI u = new URI(url.contains("://") ? url.trim() : "http://" + url.trim());
			Socket s = new Socket();
			try {
				// getPort is -1 when the URL has none, so 80 is used; the timeout applies to the
				// connect only.
				s.connect(new InetSocketAddress(u.getHost(), u.getPort() < 0 ? DEFAULT_PORT : u.getPort()), TIMEOUT);
				OutputStream out = s.getOutputStream();
				out.write(REAL_TIME_ON.getBytes("US-ASCII"));
				out.flush();
			} finally {
				// Closed even when the write fails; no reply is read.
				s.close();
			}
			return true;
		} catch (Exception e) {
			if (showError) {
				Errors.showError(15000, url);
			}
			return false;
		}
	}
}
