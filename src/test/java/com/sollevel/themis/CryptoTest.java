/*
 * Checks the Crypto singleton in three areas. ECDH over P-521, where the server's public point
 * travels as two hex coordinates padded to 66 bytes, must give both sides the same secret. SHA-256
 * and hex conversion are checked against known values. aesEncrypt's output is taken apart with
 * SpongyCastle's AES-CBC to confirm it holds a 16-byte IV followed by the padded ciphertext,
 * hex-encoded.
 */
package com.sollevel.themis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.spongycastle.crypto.AsymmetricCipherKeyPair;
import org.spongycastle.crypto.engines.AESEngine;
import org.spongycastle.crypto.modes.CBCBlockCipher;
import org.spongycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.spongycastle.crypto.params.ECPublicKeyParameters;
import org.spongycastle.crypto.params.KeyParameter;
import org.spongycastle.crypto.params.ParametersWithIV;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class CryptoTest {
    private final Crypto mCrypto = Crypto.getInstance();

    @Test
    public void ecdhOnP521GivesBothSidesOneSecret() {
        AsymmetricCipherKeyPair client = mCrypto.generateKeyPair(Crypto.CURVE_P_521);
        AsymmetricCipherKeyPair server = mCrypto.generateKeyPair(Crypto.CURVE_P_521);
        ECPublicKeyParameters serverPublic = (ECPublicKeyParameters) server.getPublic();
        // the server's point as it travels: hex coordinates, 66 bytes each
        String x = Crypto.toHex(Crypto.padTo66Bytes(serverPublic.getQ().getAffineXCoord().toBigInteger().toByteArray()));
        String y = Crypto.toHex(Crypto.padTo66Bytes(serverPublic.getQ().getAffineYCoord().toBigInteger().toByteArray()));
        assertEquals(132, x.length());

        // The client rebuilds the server's point from the two hex strings, so equal secrets also
        // show that the rebuilt point is right.
        byte[] clientSecret = mCrypto.doECDH(client.getPrivate(), mCrypto.getServerPublicKey(x, y));
        byte[] serverSecret = mCrypto.doECDH(server.getPrivate(), (ECPublicKeyParameters) client.getPublic());
        assertArrayEquals(serverSecret, clientSecret);
    }

    @Test
    public void sha256AndAesEncryption() throws Exception {
        assertEquals("BA7816BF8F01CFEA414140DE5DAE2223B00361A396177A9CB410FF61F20015AD",
                Crypto.toHex(mCrypto.getSha256Digest("abc".getBytes(StandardCharsets.US_ASCII))));
        // "0AFF" decodes to 0x0A and 0xFF, which is -1 as a signed byte.
        assertArrayEquals(new byte[]{0x0A, -1}, Crypto.toByte("0AFF"));

        // The 32-byte digest serves as an AES-256 key.
        byte[] key = mCrypto.getSha256Digest(new byte[]{1, 2, 3});
        byte[] data = "twenty bytes of text".getBytes(StandardCharsets.US_ASCII);
        byte[] encrypted = Crypto.toByte(mCrypto.aesEncrypt(data, key));
        // 20 bytes pad to two 16-byte blocks, 32 bytes, plus the 16-byte IV in front: 48.
        assertEquals(16 + 32, encrypted.length);

        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new AESEngine()));
        // PaddedBufferedBlockCipher pads with PKCS7 by default, and the IV is the first 16 bytes
        // of the output.
        cipher.init(false, new ParametersWithIV(new KeyParameter(key), Arrays.copyOf(encrypted, 16)));
        // getOutputSize can exceed the plaintext; doFinal strips the padding and returns the real
        // length, which copyOf trims to.
        byte[] out = new byte[cipher.getOutputSize(32)];
        int length = cipher.processBytes(encrypted, 16, 32, out, 0);
        length += cipher.doFinal(out, length);
        assertArrayEquals(data, Arrays.copyOf(out, length));
    }
}
