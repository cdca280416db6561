// Small working replacement for Decoder.BASE64Encoder: standard Base64 on one line (java.util.Base64).
package Decoder;

import java.util.Base64;

public class BASE64Encoder {
	public String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}
}
