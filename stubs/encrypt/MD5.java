// Small working replacement for the in-house encrypt.MD5: lowercase 32-char hex MD5 of the UTF-8 bytes.
package encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5 {
	public static String encryptMD5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder(32);
		for (byte b : digest)
			hex.append(String.format("%02x", b & 0xff));
		return hex.toString();
	}
}
