package com.sollevel.themis;

import com.sollevel.util.Log;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.security.Security;

import org.spongycastle.asn1.nist.NISTNamedCurves;
import org.spongycastle.asn1.x9.X9ECParameters;
import org.spongycastle.crypto.AsymmetricCipherKeyPair;
import org.spongycastle.crypto.CipherParameters;
import org.spongycastle.crypto.DataLengthException;
import org.spongycastle.crypto.InvalidCipherTextException;
import org.spongycastle.crypto.agreement.ECDHBasicAgreement;
import org.spongycastle.crypto.digests.SHA256Digest;
import org.spongycastle.crypto.engines.AESEngine;
import org.spongycastle.crypto.generators.ECKeyPairGenerator;
import org.spongycastle.crypto.modes.CBCBlockCipher;
import org.spongycastle.crypto.paddings.PKCS7Padding;
import org.spongycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.spongycastle.crypto.params.ECDomainParameters;
import org.spongycastle.crypto.params.ECKeyGenerationParameters;
import org.spongycastle.crypto.params.ECPublicKeyParameters;
import org.spongycastle.crypto.params.KeyParameter;
import org.spongycastle.crypto.params.ParametersWithIV;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.math.ec.ECCurve;
import org.spongycastle.math.ec.ECFieldElement;
import org.spongycastle.math.ec.ECPoint;

/**
 * Crypto deals with all crypto needs such as asymmetric keys
 * generation, ECDH, AES encryption, SHA256 digest creation, 
 * converting to/from bytes and hex.
 * 
 * static {} of this class registers the Spongy Castle provider.
 */
public class Crypto
{
	private static final String TAG = "Crypto";
	
	public final static String CURVE_P_521 = "P-521";
	
	/**
	 * Single shared instance, so the ecP and ecSpec set by generateKeyPair are seen by every
	 * caller of getInstance.
	 */
	private static Crypto instance = null;
	private X9ECParameters ecP;
	private ECDomainParameters ecSpec;
	private static final String HEX = "0123456789ABCDEF";

	public static synchronized Crypto getInstance()
	{
		if(instance == null)
		{
			instance = new Crypto();
		}
		return instance;
	}
	
	private Crypto()
	{
	}

	private Crypto(Crypto crypto)
	{
	}

	/**
	 * Register Spongy Castle security provider
	 */
	static
    { 
        Security.addProvider(new BouncyCastleProvider());
    } 

	/**
	 * Generate asymmetric key for provided curve
	 * 
	 * @param curveName Curve name
	 * @return Generated asymmetric key pair
	 */
	public AsymmetricCipherKeyPair generateKeyPair(String curveName)
	{
		// Stores the curve parameters that getServerPublicKey needs, so this must run before it.
		// curveName must be a NIST curve name such as CURVE_P_521.
		ecP = NISTNamedCurves.getByName(curveName);
		ecSpec = new ECDomainParameters(ecP.getCurve(), ecP.getG(), ecP.getN(), ecP.getH(), ecP.getSeed());

		ECKeyPairGenerator gen = new ECKeyPairGenerator();
		SecureRandom secureRandom = new SecureRandom();
		gen.init(new ECKeyGenerationParameters(ecSpec, secureRandom));
		
		return gen.generateKeyPair();
	}

	/**
	 * Perform ECDH
	 * 
	 * @param privateKey Client private key
	 * @param serverPublicKey Server public key
	 * @return Calculated shared secret
	 */
	public byte[] doECDH(CipherParameters privateKey, ECPublicKeyParameters serverPublicKey)
	{
	    byte[] secret = null;
		try
		{
			ECDHBasicAgreement agreement = new ECDHBasicAgreement();
			agreement.init(privateKey);
			// BigInteger.toByteArray is minimal two's complement, so its length varies: leading
			// zero bytes are dropped and a zero sign byte is added when the top bit is set.
			// padTo66Bytes gives a fixed width. Returns null if the agreement throws.
			secret = agreement.calculateAgreement(serverPublicKey).toByteArray();
		}
		catch (Exception e)
		{
			Log.e(TAG, e.getMessage());
		}
		return secret;
	}
	
	/**
	 * Perform AES encryption
	 * 
	 * @param binaryVal Data to be encrypted
	 * @param key Key used for encryption
	 * @return Encrypted data
	 */
	String aesEncrypt(byte[] binaryVal, byte[] key)
	{
		// generate IV of 16 bytes
		byte[] IV = new SecureRandom().generateSeed(16);
		
		// Output is hex of the 16-byte random IV followed by the CBC ciphertext. For example, 20
		// input bytes pad to 32, giving 48 bytes or 96 hex characters. key must be 16, 24 or 32
		// bytes, since AES rejects other lengths at init, which is outside the try. Failures after
		// init return "" rather than throwing.
		PKCS7Padding padding = new PKCS7Padding();
		PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(
				new CBCBlockCipher(new AESEngine()), padding);
		KeyParameter keyToUse = new KeyParameter(key);
		cipher.init(true, new ParametersWithIV(keyToUse, IV));

		// getOutputSize includes the padding block, so buf holds the whole ciphertext.
		byte[] buf = new byte[cipher.getOutputSize(binaryVal.length)];
		int len = cipher.processBytes(binaryVal, 0, binaryVal.length, buf, 0);
		try 
		{
			cipher.doFinal(buf, len);
			// For encryption the padded output fills buf exactly, so every copied byte is
			// ciphertext.
			byte[] rv = new byte[buf.length + IV.length];
			System.arraycopy(IV, 0, rv, 0, IV.length);
			System.arraycopy(buf, 0, rv, IV.length, buf.length);
			return toHex(rv);
		} 
		catch (DataLengthException e) 
		{
			Log.e(TAG, e.getMessage());
			return "";
		} 
		catch (IllegalStateException e) 
		{
            Log.e(TAG, e.getMessage());
			return "";
		} 
		catch (InvalidCipherTextException e) 
		{
            Log.e(TAG, e.getMessage());
			return "";
		}
		catch(Exception e)
		{
	        Log.e(TAG, e.getMessage());
			return "";
		}
	}
	
	/**
	 * Generate SHA256 digest of provided data
	 * @param data Data to digest
	 * @return SHA256 digest
	 */
	public byte[] getSha256Digest(byte[] data) 
	{
		SHA256Digest sha256Digest = new SHA256Digest();
		// A SHA-256 digest is always 32 bytes.
		byte[] digest = new byte[sha256Digest.getDigestSize()];
		sha256Digest.update(data, 0, data.length);
		sha256Digest.doFinal(digest, 0);
		return digest;
	}

	/**
	 * Convert Hex string into byte array
	 * @param hexString Hex string
	 * @return Bytes
	 */
	public static byte[] toByte(String hexString)
	{
		// Two hex digits per byte. An odd trailing digit is ignored and a non-hex digit throws
		// NumberFormatException. For example, "0AFF" gives {0x0A, -1}.
		int len = hexString.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++)
		{
			result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
		}

		return result;
	}

	/**
	 * Convert byte array to Hex string
	 * @param bytes Array of bytes
	 * @return Converted string
	 */
	public static String toHex(byte[] bytes)
	{
		// null gives "" instead of an exception.
		if (bytes == null)
		{
			return "";
		}

		StringBuffer buffer = new StringBuffer(bytes.length * 2);
		for (int index = 0; index < bytes.length; index++)
		{
			appendHex(buffer, bytes[index]);
		}
		return buffer.toString();
	}

	private static void appendHex(StringBuffer buffer, byte b)
	{
		// Masking after the shift cancels sign extension, so byte -1 becomes "FF". Output is
		// uppercase.
		buffer.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
	}
	
	/**
	 * x and y are hex coordinates of the server point on the curve from the last generateKeyPair.
	 * Returns null if that call has not run or parsing fails.
	 */
	public ECPublicKeyParameters getServerPublicKey(String x, String y)
	{
		ECPublicKeyParameters spub = null;
		try
		{
	        ECCurve.Fp ecCurve = (ECCurve.Fp) ecSpec.getCurve();  
	        ECFieldElement.Fp ecFieldElementX = new ECFieldElement.Fp(ecCurve.getQ(),
	                new BigInteger(x,16));
	        ECFieldElement.Fp ecFieldElementY = new ECFieldElement.Fp(ecCurve.getQ(),
	                new BigInteger(y,16));
	        
	        ECPoint.Fp ecPoint = new ECPoint.Fp(ecP.getCurve(), ecFieldElementX, ecFieldElementY);
			spub = new ECPublicKeyParameters(ecPoint, ecSpec);
		}
		catch (Exception e)
		{
			Log.e(TAG, e.getMessage());
		}
		return spub;
	}
	
	/**
	 * Right align the shared secret and bytes, pad the rest
	 *
	 * @param bytes Shared secret bytes
	 * @return Padded array
	 */
	public static byte []padTo66Bytes(byte[] bytes)
    {
        // 66 bytes is the width of a P-521 value (521 bits rounded up to 528). bytes must be at
        // most 66 long.
        byte []padded = new byte[66]; // 528 bits.
        int bytesToPad = padded.length - bytes.length;
        int i = 0;
        // Keeps the value right-aligned, e.g. 65 input bytes get one leading zero. New arrays
        // already hold zeros, so the loop mainly moves i to the copy offset.
        while (i != bytesToPad) { padded[i++] = 0; }
        System.arraycopy(bytes, 0, padded, i, bytes.length);
        return padded;
    }
}
