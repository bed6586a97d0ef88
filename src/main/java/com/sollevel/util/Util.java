package com.sollevel.util;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.zip.DeflaterOutputStream;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/** miscellaneous low level utilities
 *
 */
public class Util {
	private static final String TAG = "OM.Util";
	private static SecretKey mLogKey;

	/**
	 * Applies a log filter (Log.FILTER_ENCRYPTED, FILTER_HASH or FILTER_COMPRESSED) to a message
	 * that may hold personal data. Encrypted is Base64 of a random IV and the AES/CBC cipher text
	 * under a key made once per process; hash is the hex SHA-256 digest; compressed is Base64 of
	 * the deflated text. Any other filter, or a null message, returns the message unchanged.
	 */
	public static String getLogFilteredString(String msg, int filter) {
		if (msg == null) {
			return null;
		}
		try {
			byte[] data = msg.getBytes(StandardCharsets.UTF_8);
			switch (filter) {
				case Log.FILTER_ENCRYPTED:
					byte[] iv = new byte[16];
					new SecureRandom().nextBytes(iv);
					Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
					cipher.init(Cipher.ENCRYPT_MODE, getLogKey(), new IvParameterSpec(iv));
					byte[] cipherText = cipher.doFinal(data);
					byte[] out = new byte[iv.length + cipherText.length];
					System.arraycopy(iv, 0, out, 0, iv.length);
					System.arraycopy(cipherText, 0, out, iv.length, cipherText.length);
					return Base64.encodeToString(out, Base64.NO_WRAP);
				case Log.FILTER_HASH:
					StringBuilder sb = new StringBuilder();
					for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
						sb.append(String.format("%02x", b));
					}
					return sb.toString();
				case Log.FILTER_COMPRESSED:
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					try (DeflaterOutputStream dos = new DeflaterOutputStream(bos)) {
						dos.write(data);
					}
					return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
				default:
					return msg;
			}
		} catch (Exception ex) {
			// The personal data must not reach the log in plain text when the filter fails.
			android.util.Log.e(TAG, "log filter " + filter + " failed: " + ex.getMessage());
			return "";
		}
	}

	private static synchronized SecretKey getLogKey() throws Exception {
		if (mLogKey == null) {
			KeyGenerator generator = KeyGenerator.getInstance("AES");
			generator.init(128);
			mLogKey = generator.generateKey();
		}
		return mLogKey;
	}
}
