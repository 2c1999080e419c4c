/*
 * Encrypts a string with AES under a fixed key built into the class, after encoding it as UTF-8,
 * and returns the ciphertext as one line of Base64.
 */
package com.obreno.masmobile;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the values that the encrypted service calls carry in their queries: AES with the key
 * the service shares, as Base64 text.
 */
public class StringCrypto {

	private static final byte[] KEY = "MASmobileSvcKey1".getBytes(StandardCharsets.UTF_8);

	public static String getEncryptedString(String value) throws GeneralSecurityException {
		// A new Cipher is made on each call, so the static method shares no cipher state between
		// threads. PKCS5 padding fills to the next 16-byte block, so a 5-byte value encrypts to 16
		// bytes and a 16-byte value to 32.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
		// NO_WRAP keeps line breaks out of the result, so it stays one unbroken value.
		return Base64.encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
	}
}
