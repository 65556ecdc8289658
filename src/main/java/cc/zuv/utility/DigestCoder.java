/*
 * Hashes the UTF-8 bytes of a string with any algorithm MessageDigest knows, and turns bytes into
 * lowercase hex. The checked exceptions are rethrown as ZuvException.
 */
package cc.zuv.utility;

import cc.zuv.ZuvException;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要 (MD5, SHA1 ...) 与十六进制编码
 */
public class DigestCoder {

	/**
	 * 对字符串的 UTF-8 字节做摘要
	 */
	public static byte[] Digest(String algorithm, String data) {
		try {
			// A null data string fails with NullPointerException before hashing.
			return MessageDigest.getInstance(algorithm).digest(data.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new ZuvException("没有对应算法", e);
		} catch (UnsupportedEncodingException e) {
			throw new ZuvException("编码不支持", e);
		}
	}

	/**
	 * 小写十六进制, 每字节两位
	 */
	public static String getHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// The high nibble is written first. The & 0xF drops the sign bits a negative byte gets
			// when shifted, so byte -1 (0xFF) gives "ff".
			sb.append(Character.forDigit((b >> 4) & 0xF, 16));
			sb.append(Character.forDigit(b & 0xF, 16));
		}
		return sb.toString();
	}
}
