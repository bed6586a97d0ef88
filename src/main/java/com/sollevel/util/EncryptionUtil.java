package com.sollevel.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of values the SDK reports.
 */
public class EncryptionUtil {

	private static final String PASSWORD = "com.sollevel.sqm";

	/**
	 * AES-128/CBC/PKCS5 with the key and IV taken from the SHA-256 of the password (first and
	 * second half), as Base64. The same data always gives the same text.
	 */
	public static String encryptDataUsingAESWithPasswordIV(String data) throws NoSuchAlgorithmException {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(PASSWORD.getBytes(StandardCharsets.UTF_8));
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"),
					new IvParameterSpec(Arrays.copyOfRange(digest, 16, 32)));
			return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (NoSuchAlgorithmException e) {
			throw e;
		} catch (GeneralSecurityException e) {
			throw new NoSuchAlgorithmException(e);
		}
	}
}
