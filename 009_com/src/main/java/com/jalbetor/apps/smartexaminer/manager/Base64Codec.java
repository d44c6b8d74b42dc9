package com.jalbetor.apps.smartexaminer.manager;

import java.util.Base64;

/**
 * Base64 for files and web service payloads.
 */
public final class Base64Codec {
	private Base64Codec() {
	}

	public static byte[] decode(String text) {
		return Base64.getMimeDecoder().decode(text);
	}
}
