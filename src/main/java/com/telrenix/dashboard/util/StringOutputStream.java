package com.telrenix.dashboard.util;

import java.io.ByteArrayOutputStream;

/**
 * An output stream that collects what is written, read back as text (UTF-8) by toString().
 */
public class StringOutputStream extends ByteArrayOutputStream {

	/**
	 * Always UTF-8, unlike ByteArrayOutputStream.toString(), which uses the platform charset.
	 */
	@Override
	public String toString() {
		return new String(toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
	}
}
