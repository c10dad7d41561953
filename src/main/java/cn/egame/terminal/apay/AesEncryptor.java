/*
 * Singleton that turns a string into AES-encrypted, Base64-encoded and then gzip-compressed bytes.
 * The key is built on the first encrypt call and cached in the instance, so later calls reuse it,
 * while each call creates its own Cipher.
 */
package cn.egame.terminal.apay;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class AesEncryptor {

	private static AesEncryptor INSTANCE = new AesEncryptor();

	private SecretKeySpec key;

	private AesEncryptor() {}

	public static AesEncryptor getInstance() {
		return INSTANCE;
	}

	public final byte[] encrypt(final String text) throws InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

		if (key == null) {
			// 128-bit AES key taken from the first 16 bytes of the key string
			byte[] raw = "YOUR_AES_KEY_PLACEHOLDER".getBytes();
			// A source shorter than 16 bytes leaves the tail of the array at zero, so the key
			// length stays 16 either way.
			byte[] rawBytes = new byte[16];
			for (int i = 0; i < raw.length && i < rawBytes.length; ++i) {
				rawBytes[i] = raw[i];
			}
			key = new SecretKeySpec(rawBytes, "AES");
		}

		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

		IvParameterSpec ivSpec = new IvParameterSpec("0102030405060708".getBytes());
		cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);

		// The ciphertext is then turned into Base64 text by the shared encoder, and that text, not
		// the raw ciphertext, is what gets gzipped.
		final byte[] rawBytes = cipher.doFinal(text.getBytes());

		Base64Encoder encoder = new Base64Encoder();
		String base64String = encoder.encode(rawBytes);

		return gzip(base64String);
	}

	/**
	 * Returns null for a null or empty string; on an IOException the trace is printed and whatever
	 * had already reached the buffer is returned.
	 */
	private static byte[] gzip(String string) {

		byte[] compressed = null;
		if (string != null && string.length() != 0) {

			ByteArrayOutputStream out = new ByteArrayOutputStream();

			try {
				GZIPOutputStream gzip = new GZIPOutputStream(out);
				gzip.write(string.getBytes("utf-8"));
				gzip.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			compressed = out.toByteArray();
		}

		return compressed;
	}
}
