package com.telrenix.device.model.zigbee;

import java.security.SecureRandom;

/**
 * Makes a random Zigbee install code: 6, 8, 12 or 16 random bytes followed by their CRC-16
 * (CCITT, reflected, initial value and final XOR 0xFFFF), low byte first, as the joining
 * device expects. The code is shown as upper case hex, e.g. 16 bytes give 36 digits.
 */
public class InstallCodeGen {
	/**
	 * One shared generator for all codes.
	 */
	private static final SecureRandom random = new SecureRandom();
	private final String code;

	/** @param length the number of random bytes: 6, 8, 12 or 16 */
	public InstallCodeGen(int length) {
		byte[] b = new byte[length];
		random.nextBytes(b);
		code = withCRC(b);
	}

	/** @return the hex digits of the bytes and of their CRC */
	static String withCRC(byte[] b) {
		int crc = 0xFFFF;
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			// The mask is needed because bytes are signed: without it -1 would format and mix in
			// as 0xFFFFFFFF instead of 0xFF.
			s.append(String.format("%02X", x & 0xFF));
			crc ^= x & 0xFF;
			for (int i = 0; i < 8; i++) {
				// One bit per step, lowest bit first. 0x8408 is the CCITT polynomial 0x1021
				// reflected. crc stays within 16 bits.
				crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8408 : crc >>> 1;
			}
		}
		crc ^= 0xFFFF;
		// Low byte first, e.g. a CRC of 0xABCD is appended as "CDAB".
		return s.append(String.format("%02X%02X", crc & 0xFF, crc >>> 8)).toString();
	}

	public String toString() {
		return code;
	}
}
