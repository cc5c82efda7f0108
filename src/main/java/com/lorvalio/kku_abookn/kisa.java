/*
 * Encrypts and decrypts strings with SEED in CBC mode with PKCS7 padding through Bouncy Castle,
 * using one fixed 16-byte key and IV for every call, so the same text always gives the same Base64
 * output. sencrypt goes UTF-8 bytes, then cipher, then Base64 text. sdecrypt goes back the same
 * way and turns any failure into an empty string.
 */
package com.lorvalio.kku_abookn;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.util.encoders.Base64;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

// 서버와 주고받는 값의 암호화: SEED(CBC, PKCS7) over UTF-8, Base64 문자열
public class kisa {
	private static final byte[] KEY = {0x0f, 0x49, 0x17, 0x11, 0x5E, 0x21, 0x71, 0x6D, 0x29, 0x59, 0x06, 0x43, 0x6b, 0x37, 0x63, 0x19};
	private static final byte[] IV = {0x69, 0x76, 0x2d, 0x78, 0x69, 0x64, 0x73, 0x74, 0x6f, 0x72, 0x79, 0x2d, 0x30, 0x30, 0x30, 0x31};

	public String sencrypt(String str) throws UnsupportedEncodingException {
		try {
			return new String(Base64.encode(seed(true, str.getBytes("UTF-8"))), "UTF-8");
		} catch (InvalidCipherTextException e) {
			return "";
		}
	}

	// 복호화할 수 없는 값이면 ""
	public String sdecrypt(String str) throws UnsupportedEncodingException {
		try {
			// trim drops surrounding whitespace before Base64 decoding. Bad Base64, a length that
			// is not a whole number of blocks, or bad padding all end in the catch.
			return new String(seed(false, Base64.decode(str.trim())), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private byte[] seed(boolean encrypt, byte[] in) throws InvalidCipherTextException {
		// A fresh cipher per call carries no CBC state over, so every message starts again from
		// the same IV.
		PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SEEDEngine()), new PKCS7Padding());
		cipher.init(encrypt, new ParametersWithIV(new KeyParameter(KEY), IV));
		// getOutputSize is an upper bound. Encrypting 5 bytes gives 16, and 16 bytes give 32
		// because PKCS7 adds a whole block. On decrypt the padding comes off, so copyOf trims to
		// the length processBytes and doFinal actually wrote.
		byte[] out = new byte[cipher.getOutputSize(in.length)];
		int len = cipher.processBytes(in, 0, in.length, out, 0);
		len += cipher.doFinal(out, len);
		return Arrays.copyOf(out, len);
	}
}
