// Small working replacement for Decoder.BASE64Decoder: standard Base64, line breaks and whitespace ignored (java.util.Base64).
package Decoder;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {
	public byte[] decodeBuffer(String text) throws IOException {
		try {
			return Base64.getMimeDecoder().decode(text);
		} catch (IllegalArgumentException e) {
			throw new IOException(e);
		}
	}
}
