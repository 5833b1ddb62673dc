package cn.ixneto.appring.utils;

import java.security.SecureRandom;

/**
 * Utility class for converting byte arrays to hex strings.
 */
public class HexUtils {

	private static final String HEX_CHARS = "0123456789ABCDEF";


	
	/**
	 * Returns a random hex string which is 32 characters long.
	 */
	public static String randomHex() {
		SecureRandom sRandom = new SecureRandom();
		// 16 random bytes give 32 hex characters, two per byte.
		byte[] tmpByte = new byte[16];
		sRandom.nextBytes(tmpByte);
		return toHex(tmpByte);
	}

	public static String toHex(byte[] bytes) {
		// A null array yields an empty string rather than throwing.
		if (bytes == null)
			return "";
		StringBuffer sb = new StringBuffer(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			appendByteHex(sb, bytes[i]);
		}
		return sb.toString();
	}

	private static void appendByteHex(StringBuffer sb, byte b) {
		// Masking after the shift drops sign extension. Byte -81 (0xAF) gives "AF", not a negative
		// index.
		sb.append(HEX_CHARS.charAt((b >> 4) & 0x0f)).append(HEX_CHARS.charAt(b & 0x0f));
	}
}
