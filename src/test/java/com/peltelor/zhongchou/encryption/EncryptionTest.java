/*
 * Round-trips JSON holding Chinese text through Encryption.encrypt and desEncrypt. The sealed text
 * must differ from the JSON, and decrypting it must give back the same msg value. The two payloads
 * are chosen so that padding is exercised both on and off the 16-byte boundary.
 */
package com.peltelor.zhongchou.encryption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;

/** The request envelope every API call rests on: encrypt then desEncrypt gives the JSON back. */
public class EncryptionTest {

	@Test
	public void roundTripKeepsChineseJsonOnAndOffTheBlockBoundary() throws Exception {
		// {"msg":"聚会"} is 16 UTF-8 bytes, one block; the longer text is not a multiple of 16.
		String[] texts = { "聚会", "周末一起去爬山吧，欢迎大家参加！" };
		int[] lengths = new int[texts.length];
		for (int i = 0; i < texts.length; i++) {
			String json = new JSONObject().put("msg", texts[i]).toString();
			// The UTF-8 byte lengths are recorded so the asserts after the loop prove each payload
			// really falls on or off the boundary.
			lengths[i] = json.getBytes(StandardCharsets.UTF_8).length;
			String sealed = Encryption.encrypt(json);
			assertNotEquals(json, sealed);
			assertEquals(texts[i], new JSONObject(Encryption.desEncrypt(sealed)).getString("msg"));
		}
		assertEquals(0, lengths[0] % 16);
		assertNotEquals(0, lengths[1] % 16);
	}
}
