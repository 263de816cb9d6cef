/*
 * Checks that an install code carries its CRC at the end, for both a fixed code and one generated
 * from random bytes.
 */
package com.telrenix.device.model.zigbee;

import static org.junit.Assert.*;

import java.math.BigInteger;

import org.junit.Test;

public class InstallCodeGenTest {

	private static byte[] bytes(String hex) {
		// The 01 prefix keeps leading zero bytes: "0001" alone would become the single byte 01,
		// while "010001" gives 01 00 01 and the first byte is dropped.
		byte[] b = new BigInteger("01" + hex, 16).toByteArray();
		return java.util.Arrays.copyOfRange(b, 1, b.length);
	}

	@Test
	public void installCodeEndsWithItsCRC() {
		// the install code example of the Zigbee specification
		assertEquals("83FED3407A939723A5C639B26916D505C3B5", InstallCodeGen.withCRC(bytes("83FED3407A939723A5C639B26916D505")));
		// Six bytes give 12 hex characters plus 4 for the CRC, 16 in all.
		String code = new InstallCodeGen(6).toString();
		assertEquals(16, code.length());
		// Recomputing the CRC from the first 12 characters must rebuild the whole code.
		assertEquals(code, InstallCodeGen.withCRC(bytes(code.substring(0, 12))));
	}
}
