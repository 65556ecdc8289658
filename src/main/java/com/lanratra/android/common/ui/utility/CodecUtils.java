/*
 * Static helpers for UTF-8 conversion, hex encoding, message digests, symmetric ciphers and
 * Base64. Digest helpers get a MessageDigest by algorithm name and run it over bytes, a ByteBuffer
 * or a memory-mapped file. The String and File overloads then turn the result into lowercase hex
 * through getHexString. Cipher helpers derive key bytes from a seed with des_key, encrypt UTF-8
 * text into hex and decrypt hex back into text, so des_str2bytes must stay the inverse of
 * getHexString. Checked exceptions are logged and rethrown as the unchecked ZuvException.
 */
package com.lanratra.android.common.ui.utility;

import cc.zuv.ZuvException;
import cc.zuv.lang.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CodecUtils {

	private final static Logger	logger			= LoggerFactory.getLogger(CodecUtils.class);

	public final static String	MD5				= "MD5";
	/**
	 * Hex lengths of each digest: every digest byte becomes two hex chars, so MD5's 16 bytes give
	 * 32. getDigestType relies on these five values being distinct.
	 */
	public final static int		MD5_LEN			= 32;
	public final static String	SHA1			= "SHA1";
	public final static int		SHA1_LEN		= 40;
	public final static String	SHA_256			= "SHA-256";
	public final static int		SHA_256_LEN		= 64;
	public final static String	SHA_384			= "SHA-384";
	public final static int		SHA_384_LEN		= 96;
	public final static String	SHA_512			= "SHA-512";
	public final static int		SHA_512_LEN		= 128;

	private final static String	DES_ALGORITHM	= "DES";
	private final static String	DESEDE_ALGORITHM	= "DESEDE";
	private static final String	BLOWFISH_ALGORITHM	= "BLOWFISH";

	/**
	 * Indexes 0 to 63 are the Base64 digits. Index 64 holds '=', which base64_encode writes as
	 * padding.
	 */
	private static char[]		base64_alphabet	= "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
	/**
	 * Reverse lookup indexed by char & 0xFF, built once in the static block below. A value of -1
	 * marks characters that base64_decode skips.
	 */
	private static byte[]		base64_codes	= new byte[256];

	static {
		// The table is filled with -1 first, so every char outside the alphabet, including '=' and
		// whitespace, is ignored on decoding.
		for (int i = 0; i < 256; i++) {
			base64_codes[i] = -1;
		}
		for (int i = 'A'; i <= 'Z'; i++) {
			base64_codes[i] = (byte) (i - 'A');
		}
		for (int i = 'a'; i <= 'z'; i++) {
			// Lowercase letters map to 26 to 51 and digits to 52 to 61, matching their positions
			// in base64_alphabet.
			base64_codes[i] = (byte) (i + 26 - 'a');
		}
		for (int i = '0'; i <= '9'; i++) {
			base64_codes[i] = (byte) (i + 52 - '0');
		}
		base64_codes['+'] = 62;
		base64_codes['/'] = 63;

	}

	/**
	 * 字节类型转换<br/>
	 * 
	 * @param str
	 * @return byte[]
	 * @throws ZuvException
	 *             字符集异常时抛出
	 */
	public static byte[] getBytesUtf8(String str) {
		try {
			// str must not be null, or getBytes throws NullPointerException; UTF-8 is a standard
			// Java charset, so the catch is not expected to run.
			byte[] bytes = str.getBytes("UTF-8");
			return bytes;
		} catch (UnsupportedEncodingException e) {
			throw new ZuvException("编码不支持", e);
		}
	}

	public static String getStringUtf8(byte[] bytes) {
		try {
			String str = new String(bytes, "UTF-8");
			return str;
		} catch (UnsupportedEncodingException e) {
			throw new ZuvException("编码不支持", e);
		}
	}

	/**
	 * Converts an array of bytes to a String consisting of hexadecimal digits. <br>
	 * Each byte is converted into two hexadecimal digits. <br/>
	 * <br/>
	 * 
	 * @param bytes
	 *            byte array to be converted
	 * @return String containing hexadecimal digits
	 */
	public static String getHexString(byte[] bytes) {
		// Capacity is twice the byte count, because each byte yields two hex digits.
		StringBuilder ret = new StringBuilder(bytes.length << 1);
		for (byte b : bytes) {
			// The & 0xF masks off the sign extension of the shift. For byte 0xAB (-85) the digits
			// are 10 and 11, and forDigit writes them in lowercase as "ab".
			ret.append(Character.forDigit((b >> 4) & 0xF, 16));
			ret.append(Character.forDigit((b & 0xF), 16));
		}
		return ret.toString();
	}

	/**
	 * digest
	 * 
	 * @param algorithm
	 * @return
	 * @throws ZuvException
	 *             没有对应算法
	 */
	public static MessageDigest getDigest(String algorithm) {
		try {
			// getInstance returns a new object on each call, so callers never share digest state.
			return MessageDigest.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			logger.error("没有对应算法", e);
			throw new ZuvException("没有对应算法", e);
		}
	}

	public static MessageDigest getMd5Digest() {
		return CodecUtils.getDigest(MD5);
	}

	public static MessageDigest getSha1Digest() {
		return CodecUtils.getDigest(SHA1);
	}

	public static MessageDigest getSha256Digest() {
		return CodecUtils.getDigest(SHA_256);
	}

	public static MessageDigest getSha384Digest() {
		return CodecUtils.getDigest(SHA_384);
	}

	public static MessageDigest getSha512Digest() {
		return CodecUtils.getDigest(SHA_512);
	}

	public static byte[] digest(MessageDigest md, byte[] data) {
		// The one-argument digest updates and finishes in a single step, leaving md reset for
		// reuse.
		byte[] bytes = md.digest(data);
		return bytes;
	}

	public static byte[] digest(MessageDigest md, ByteBuffer input) {
		// Consumes the buffer from its position to its limit, so the caller's buffer ends up fully
		// read.
		md.update(input);
		return md.digest();
	}

	/**
	 * 
	 * @param md
	 * @param file
	 * @return
	 * @throws ZuvException
	 *             文件读取错误
	 */
	public static byte[] digest(MessageDigest md, File file) {
		// Declared outside the inner try so that the finally block can close the stream even when
		// mapping or hashing throws.
		FileInputStream in = null;
		try {
			try {
				in = new FileInputStream(file);
				FileChannel channel = in.getChannel();
				// Maps the whole file read-only, from offset 0 to file.length(), instead of
				// reading it in chunks. Closing the stream also closes this channel.
				MappedByteBuffer byteBuffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
				return CodecUtils.digest(md, byteBuffer);
			} catch (FileNotFoundException e) {
				logger.error("文件路径错误", e);
				throw new ZuvException("文件路径错误", e);
			} catch (IOException e) {
				logger.error("文件读取错误", e);
				throw new ZuvException("文件读取错误", e);
			}
		} finally {
			if (null != in)
				try {
					in.close();
				} catch (IOException e) {
					// A close failure is only logged at debug level, so it cannot replace the
					// digest result or an earlier exception.
					logger.debug("close error");
				}
		}
	}

	public static byte[] md5(byte[] data) {
		return digest(getMd5Digest(), data);
	}

	public static byte[] sha1(byte[] data) {
		return digest(getSha1Digest(), data);
	}

	public static byte[] sha256(byte[] data) {
		return digest(getSha256Digest(), data);
	}

	public static byte[] sha384(byte[] data) {
		return digest(getSha384Digest(), data);
	}

	public static byte[] sha512(byte[] data) {
		return digest(getSha512Digest(), data);
	}

	public static String md5(String data) {
		// Text is hashed as its UTF-8 bytes and returned as lowercase hex of MD5_LEN characters.
		byte[] bytes = md5(getBytesUtf8(data));
		return getHexString(bytes);
	}

	public static String sha1(String data) {
		byte[] bytes = sha1(getBytesUtf8(data));
		return getHexString(bytes);
	}

	public static String sha256(String data) {
		byte[] bytes = sha256(getBytesUtf8(data));
		return getHexString(bytes);
	}

	public static String sha384(String data) {
		byte[] bytes = sha384(getBytesUtf8(data));
		return getHexString(bytes);
	}

	public static String sha512(String data) {
		byte[] bytes = sha512(getBytesUtf8(data));
		return getHexString(bytes);
	}

	public static String md5(File file) {
		byte[] bytes = digest(getMd5Digest(), file);
		return getHexString(bytes);
	}

	public static String sha1(File file) {
		byte[] bytes = digest(getSha1Digest(), file);
		return getHexString(bytes);
	}

	/**
	 * 根据字符串长度自动判断MD5,等算法
	 * 
	 * @param digest
	 * @return
	 */
	public static String getDigestType(String digest) {
		String algorithm = null;
		// Input judged empty by StringUtils.IsEmpty returns null. So does any length other than
		// the five constants, such as a 50-char string.
		if (!StringUtils.IsEmpty(digest)) {
			int len = digest.length();
			// Only the length is tested, not the characters: any 40-char string is reported as
			// SHA1.
			switch (len) {
			case CodecUtils.MD5_LEN:
				algorithm = CodecUtils.MD5;
				break;
			case CodecUtils.SHA1_LEN:
				algorithm = CodecUtils.SHA1;
				break;
			case CodecUtils.SHA_256_LEN:
				algorithm = CodecUtils.SHA_256;
				break;
			case CodecUtils.SHA_384_LEN:
				algorithm = CodecUtils.SHA_384;
				break;
			case CodecUtils.SHA_512_LEN:
				algorithm = CodecUtils.SHA_512;
				break;
			default:
				break;
			}
		}
		return algorithm;
	}

	public static byte[] des_key(String key) {
		// The UTF-8 bytes of the text become the seed for des_key(byte[], String).
		return des_key(getBytesUtf8(key), DES_ALGORITHM);
	}

	public static byte[] desede_key(String key) {
		return des_key(getBytesUtf8(key), DESEDE_ALGORITHM);
	}

	public static byte[] blowfish_key(String key) {
		return des_key(getBytesUtf8(key), BLOWFISH_ALGORITHM);
	}

	public static String des_encoder(String data, byte[] key) {
		// Ciphertext comes back as lowercase hex, which the matching decoder parses back with
		// des_str2bytes.
		return getHexString(des_encode(getBytesUtf8(data), key, DES_ALGORITHM));
	}

	public static String desede_encoder(String data, byte[] key) {
		return getHexString(des_encode(getBytesUtf8(data), key, DESEDE_ALGORITHM));
	}

	public static String blowfish_encoder(String data, byte[] key) {
		return getHexString(des_encode(getBytesUtf8(data), key, BLOWFISH_ALGORITHM));
	}

	public static String des_decoder(String data, byte[] key) {
		// Reverses des_encoder by parsing hex into bytes, decrypting, then decoding as UTF-8. It
		// needs the same key bytes that were used to encrypt.
		return getStringUtf8(des_decode(des_str2bytes(data), key, DES_ALGORITHM));
	}

	public static String desede_decoder(String data, byte[] key) {
		return getStringUtf8(des_decode(des_str2bytes(data), key, DESEDE_ALGORITHM));
	}

	public static String blowfish_decoder(String data, byte[] key) {
		return getStringUtf8(des_decode(des_str2bytes(data), key, BLOWFISH_ALGORITHM));
	}

	// 从十六进制字符串到字节数组转换
	private static byte[] des_str2bytes(String hexstr) {
		// Integer division drops the last char of an odd-length string. A pair that is not hex
		// makes Integer.valueOf throw NumberFormatException.
		byte[] b = new byte[hexstr.length() / 2];
		for (int i = 0; i < b.length; i++) {
			// Two hex digits give 0 to 255, and the byte cast turns "ff" (255) into -1, the same
			// bits that getHexString wrote.
			b[i] = (byte) Integer.valueOf(hexstr.substring(i * 2, i * 2 + 2), 16).intValue();
		}
		return b;
	}

	/**
	 * 生成密钥</br>
	 * 
	 * @param key
	 * @param algorithm
	 * @return byte[]
	 * @throws ZuvException
	 *             算法不支持
	 */
	public static byte[] des_key(byte[] key, String algorithm) {
		KeyGenerator secretKey;
		try {
			// The seed bytes drive the SecureRandom passed to init. The returned bytes are the
			// generated key's encoding, which des_encode and des_decode later wrap in a
			// SecretKeySpec.
			secretKey = KeyGenerator.getInstance(algorithm);
			// 以key为种子初始化随机数
			SecureRandom secureRandom = new SecureRandom(key);
			secretKey.init(secureRandom);
			// 生成密钥
			SecretKey generateKey = secretKey.generateKey();
			byte[] encoded = generateKey.getEncoded();
			return encoded;
		} catch (NoSuchAlgorithmException e) {
			logger.error("算法不支持", e);
			throw new ZuvException("算法不支持", e);
		}
	}

	public static byte[] des_encode(byte[] src, byte[] key, String algorithm) {
		try {
			// A bare algorithm name gives the provider's default mode and padding, so encoding and
			// decoding must pass the same algorithm string.
			SecretKey secretKey = new SecretKeySpec(key, algorithm);
			// 加密, 解密器
			Cipher cipher = Cipher.getInstance(algorithm);
			// A key of the wrong length for the algorithm fails here with InvalidKeyException,
			// which is rethrown as ZuvException.
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			byte[] doFinal = cipher.doFinal(src);
			return doFinal;
		} catch (NoSuchAlgorithmException e) {
			logger.error("算法不支持", e);
			throw new ZuvException("算法不支持", e);
		} catch (InvalidKeyException e) {
			logger.error("密钥错误", e);
			throw new ZuvException("密钥错误", e);
		} catch (IllegalBlockSizeException e) {
			logger.error("格式错误", e);
			throw new ZuvException("格式错误", e);
		} catch (BadPaddingException e) {
			logger.error("格式错误", e);
			throw new ZuvException("格式错误", e);
		} catch (NoSuchPaddingException e) {
			logger.error("格式错误", e);
			throw new ZuvException("格式错误", e);
		}
	}

	public static byte[] des_decode(byte[] dest, byte[] key, String algorithm) {
		try {
			// 还原密钥
			SecretKey secretKey = new SecretKeySpec(key, algorithm);
			Cipher cipher = Cipher.getInstance(algorithm);
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			// A wrong key or altered ciphertext usually ends in BadPaddingException here, and it
			// is reported with the same message as the other format errors.
			byte[] doFinal = cipher.doFinal(dest);
			return doFinal;
		} catch (NoSuchAlgorithmException e) {
			logger.error("算法不支持", e);
			throw new ZuvException("算法不支持", e);
		} catch (InvalidKeyException e) {
			logger.error("密钥错误", e);
			throw new ZuvException("密钥错误", e);
		} catch (IllegalBlockSizeException e) {
			logger.error("格式错误", e);
			throw new ZuvException("格式错误", e);
		} catch (BadPaddingException e) {
			logger.error("格式错误", e);
			throw new ZuvException("格式错误", e);
		} catch (NoSuchPaddingException e) {
			logger.error("格式错误", e);
			throw new ZuvException("格式错误", e);
		}
	}

	public static String base64_encoder(String data) {
		// The encoded chars are all ASCII, so building the String directly from the char array is
		// enough.
		return new String(base64_encode(getBytesUtf8(data)));
	}

	public static String base64_decoder(String data) {
		// Chars outside the Base64 alphabet are skipped during decoding, but they still count
		// toward its length check.
		return getStringUtf8(base64_decode(data.toCharArray()));
	}

	/**
	 * BASE64加密
	 * 
	 * @param data
	 * @return
	 */
	public static char[] base64_encode(byte[] data) {
		// Output length rounds up to whole 4-char groups: 4 input bytes give (4+2)/3 = 2 groups,
		// which is 8 chars.
		char[] out = new char[((data.length + 2) / 3) * 4];
		// 3个转化为4个,剩余不足3个,通过=补码
		// 3个byte=24bit,分成4行每行6位,不足8位的高位补0
		// byte转成int时,高位补齐的值为1则转成int后补齐32位同为1,所以全部&0xff取8位原值
		for (int i = 0, index = 0; i < data.length; i += 3, index += 4) {
			// trip and quad record whether the group's 2nd and 3rd bytes exist, which decides
			// whether output chars 3 and 4 are digits or '=' (alphabet index 64).
			boolean quad = false;
			boolean trip = false;
			// byte转成int
			int val = (0xFF & (int) data[i]);
			// 左移高8位
			val <<= 8;
			if ((i + 1) < data.length) {
				val |= (0xFF & (int) data[i + 1]);
				trip = true;
			}
			// 左移高8位
			val <<= 8;
			if ((i + 2) < data.length) {
				val |= (0xFF & (int) data[i + 2]);
				quad = true;
			}

			// Example with a final single byte 0x4D: val is 0x4D0000 and both flags are false.
			// Chars 4 and 3 become '=', and the top two 6-bit groups, 19 and 16, give 'T' and 'Q',
			// so the output is "TQ==".
			out[index + 3] = base64_alphabet[(quad ? (val & 0x3F) : 64)];
			// 右移6位
			val >>= 6;
			out[index + 2] = base64_alphabet[(trip ? (val & 0x3F) : 64)];
			// 右移6位
			val >>= 6;
			out[index + 1] = base64_alphabet[val & 0x3F];
			// 右移6位
			val >>= 6;
			out[index + 0] = base64_alphabet[val & 0x3F];
		}
		return out;
	}

	/**
	 * BASE64解密
	 * 
	 * @param data
	 * @return
	 */
	public static byte[] base64_decode(char[] data) {
		// The upper bound is 3 bytes per 4 chars, minus one for each trailing '=': "TQ==" gives 3
		// - 2 = 1 byte.
		int len = ((data.length + 3) / 4) * 3;
		if (data.length > 0 && data[data.length - 1] == '=') {
			--len;
		}
		if (data.length > 1 && data[data.length - 2] == '=') {
			--len;
		}
		byte[] out = new byte[len];
		int shift = 0;
		int accum = 0;
		int index = 0;
		for (char c : data) {
			// c & 0xFF folds chars above 255 into the table's range.
			int value = base64_codes[c & 0xFF];
			// 跳过=及非BASE64字符
			if (value >= 0) {
				accum <<= 6;
				shift += 6;
				accum |= value;
				if (shift >= 8) {
					shift -= 8;
					// Each 6-bit value is shifted into accum. Once 8 or more bits are pending, the
					// top 8 are emitted and shift keeps the count left over. For example, 'T'(19)
					// then 'Q'(16) make 12 bits, emit 0x4D and leave 4.
					out[index++] = (byte) ((accum >> shift) & 0xff);
				}
			}
		}
		// Skipped characters, or input without its padding such as "TQ", leave index short of the
		// estimated length. The method then throws instead of returning a partly filled array.
		if (index != out.length) {
			logger.error("miscalculated data length!");
			throw new ZuvException("miscalculated data length!");
		}
		return out;
	}

}
