package com.quavovo.tnzstroy.helper;

import android.annotation.SuppressLint;
import android.util.Base64;

import com.quavovo.tnzstroy.web.module.EncodingHelper;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class URLHelper {

	private String transformation = null;

	public URLHelper(String transformation) {
		this.transformation = transformation;
	}

	/**
	 * Returns null when init or doFinal fails, for example on a wrong key length or bad padding.
	 */
	public byte[] decrypt(byte[] key, byte[] iv, byte[] encryptData) {
		// transformation 은 암호화ㆍ복호화의 방식, 패딩에 관한 설정을 가리킨다.
		// AES는 128, 192, 256비트의 3개의 키 길이를 지원. 표준으로 사용하는 것은 128비트 키.
		// Ex) transformation = "AES/CBC/PKCS5Padding";
		// 위의 값은 AES 방식으로 CBC모드에서 패딩 방식은 PKCS5Padding-128비트
		byte[] plainData = null;
		try {
			SecretKeySpec keySpec = new SecretKeySpec(key, transformation);
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
			plainData = cipher.doFinal(encryptData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return plainData;
	}

	public byte[] encrypt(byte[] key, byte[] iv, byte[] plainData) {
		// transformation 은 암호화ㆍ복호화의 방식, 패딩에 관한 설정을 가리킨다.
		// AES는 128, 192, 256비트의 3개의 키 길이를 지원. 표준으로 사용하는 것은 128비트 키.
		// Ex) transformation = "AES/CBC/PKCS5Padding";
		// 위의 값은 AES 방식으로 CBC모드에서 패딩 방식은 PKCS5Padding-128비트
		byte[] encryptData = null;
		try {
			SecretKeySpec keySpec = new SecretKeySpec(key, transformation);
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
			encryptData = cipher.doFinal(plainData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryptData;
	}

	/**
	 * No IV is passed, so this suits only transformations that need none.
	 */
	public byte[] decrypt(byte[] key, byte[] encrypted) {
		byte[] plainData = null;
		try {
			SecretKeySpec keySpec = new SecretKeySpec(key, transformation);
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			plainData = cipher.doFinal(encrypted);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return plainData;
	}

	@SuppressLint("NewApi")
	public static String find(String encryptText, String key) {

		// The first 16 characters are used as raw IV bytes, not decoded. The rest is Base64 with
		// DEFAULT flags.
		byte[] iv = encryptText.substring(0, 16).getBytes();
		byte[] data = Base64.decode(encryptText.substring(16).getBytes(), Base64.DEFAULT);

		byte[] arrKey = new byte[16];
		// The key is the first 16 bytes of the SHA-512 digest, which gives AES-128.
		System.arraycopy(EncodingHelper.encoding(key.getBytes(), "SHA-512"), 0, arrKey, 0, arrKey.length);

		URLHelper crypto = new URLHelper("AES/CBC/PKCS5Padding");

		byte[] plainData = crypto.decrypt(arrKey, iv, data);
		// When decryption fails, plainData is null and new String throws.
		return new String(plainData);
	}

	@SuppressLint("NewApi")
	public static String decodeAddress(String cipherText, String key) {

		// 22 Base64 characters carry 132 bits, which decode to the 16-byte IV (128 bits).
		byte[] iv = Base64.decode(cipherText.substring(0, 22).getBytes(), Base64.DEFAULT);
		byte[] data = Base64.decode(cipherText.substring(22).getBytes(), Base64.DEFAULT);

		// 32 digest bytes give AES-256.
		byte[] arrKey = new byte[32];
		System.arraycopy(EncodingHelper.encoding(key.getBytes(), "SHA-512"), 0, arrKey, 0, arrKey.length);

		// With NoPadding the ciphertext length must be a multiple of 16, and any fill bytes stay
		// in the returned text.
		URLHelper crypto = new URLHelper("AES/CBC/NoPadding");

		return new String(crypto.decrypt(arrKey, iv, data));

	}

}
