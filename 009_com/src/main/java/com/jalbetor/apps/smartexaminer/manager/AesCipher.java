/*
 * Encrypts text with AES in CBC mode with PKCS5 padding, using a key and IV made from the bytes of
 * two fixed seed strings, and converts byte arrays to and from hex. encrypt returns raw cipher
 * bytes but decrypt takes hex text, so a round trip is decrypt(toHex(encrypt(s))), which gives the
 * UTF-8 bytes of s. One Cipher object is shared and re-initialised on every call, so calls on one
 * instance must not overlap.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher{
	private String ivSeed = "IV_PLACEHOLDER16";
	private IvParameterSpec iv = new IvParameterSpec(ivSeed.getBytes());
	private String keySeed = "KEY_PLACEHOLDER1";
	private SecretKeySpec key = new SecretKeySpec(keySeed.getBytes(), "AES");
	private Cipher cipher;
	public AesCipher(){
		try{
			cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		}catch(NoSuchAlgorithmException e){
			e.printStackTrace();
		}catch(NoSuchPaddingException e){
			e.printStackTrace();
		}
	}
	public final byte[] encrypt(String raw) throws Exception{
		// Null is treated as empty, so both are rejected with "Empty string" before the cipher is
		// used.
		if(raw == null)
			raw = "";
		if(raw.length() == 0)
			throw new Exception("Empty string");
		try{
			byte[] encrypted = null;
			cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, key, iv);
			encrypted = cipher.doFinal(raw.getBytes("UTF-8"));
			return encrypted;
		}catch(Exception e){
			throw new Exception("[encrypt] "+e.getMessage());
		}
	}
	public final byte[] decrypt(String enc) throws Exception{
		if(enc == null)
			enc = "";
		if(enc.length() == 0)
			throw new Exception("Empty string");
		try{
			cipher.init(javax.crypto.Cipher.DECRYPT_MODE, key, iv);
			return cipher.doFinal(hexToByteArray(enc));
		}catch(Exception e){
			throw new Exception("[decrypt] "+e.getMessage());
		}
	}
	private static byte[] hexToByteArray(String hex){
		if(hex == null)
			hex = "";
		if(hex.length() < 2)
			return null;
		// The length is halved and rounded down, so an odd trailing digit is ignored: "0a1" gives
		// the single byte 10. Text under two characters gives null.
		int len = hex.length() / 2;
		byte[] buffer = new byte[len];
		for(int i = 0; i < len; i++)
			buffer[i] = (byte)Integer.parseInt(hex.substring(i*2, i*2+2), 16);
		return buffer;
	}
	public static String toHex(byte[] buffer){
		StringBuffer hex = new StringBuffer();
		for(byte b : buffer)
			hex.append(byteToHex(b));
		return hex.toString();
	}
	private static String byteToHex(byte b){
		char[] Hex = { '0', '1', '2', '3', '4', '5', '6', '7',
				'8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		// Masking after the shift undoes sign extension: byte -1 shifts to -1, masks to 15 and
		// prints as "ff".
		char[] array = {Hex[(b >> 4) & 0xf],Hex[b & 0xf]};
		return new String(array);
	}
}
