package com.quavovo.tnzstroy.web.module;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncodingHelper {

	/**
	 * Returns the digest of data under the given algorithm (e.g. "SHA-512"), or null when the
	 * algorithm is unknown.
	 */
	public static byte[] encoding(byte[] data, String algorithm) {
		try {
			return MessageDigest.getInstance(algorithm).digest(data);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
	}
}
