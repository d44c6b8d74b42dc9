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

	public static String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	/** The file's bytes in Base64 (an examinee photo for the web server). */
	public static String encodeFile(String path) throws java.io.IOException {
		return encode(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(path)));
	}

}
