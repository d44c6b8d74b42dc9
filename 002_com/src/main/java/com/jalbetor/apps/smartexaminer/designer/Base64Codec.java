package com.jalbetor.apps.smartexaminer.designer;

import java.util.Arrays;
import java.util.Base64;

/**
 * The Base64 block steps of Base64OutputStream: 1 to 3 bytes to 4 characters and 4 characters
 * back, and the table it checks input characters against.
 */
final class Base64Codec {
	private static final byte[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();

	private Base64Codec() {
	}

	/** For each 7-bit character: its value, -1 for the '=' padding, -5 for whitespace, -9 otherwise. */
	static byte[] decodeTable(int options) {
		byte[] table = new byte[128];
		Arrays.fill(table, (byte) -9);
		for (int i = 0; i < ALPHABET.length; i++)
			table[ALPHABET[i]] = (byte) i;
		table['='] = -1;
		for (char c : new char[] { ' ', '\t', '\n', '\r', '\f' })
			table[c] = -5;
		return table;
	}

	/** Encodes the first count (1 to 3) bytes of source into the 4 bytes of target, padded with '='. */
	static byte[] encodeBlock(byte[] target, byte[] source, int count, int options) {
		System.arraycopy(Base64.getEncoder().encode(Arrays.copyOf(source, count)), 0, target, 0, 4);
		return target;
	}

	/** Decodes 4 characters of source into target; returns the number of bytes written (1 to 3). */
	static int decodeBlock(byte[] source, int sourceOffset, byte[] target, int targetOffset, int options) {
		byte[] bytes = Base64.getDecoder().decode(Arrays.copyOfRange(source, sourceOffset, sourceOffset + 4));
		System.arraycopy(bytes, 0, target, targetOffset, bytes.length);
		return bytes.length;
	}
}
