/*
 * Sends one request to ApiServer as another member's device would. Alternating keys and values
 * become a JSON object. The object is encrypted with the app's Encryption class and posted as
 * ASCII, and the reply is decrypted and parsed. Any failure surfaces as an AssertionError, so the
 * test fails at the call.
 */
package host;

import com.peltelor.zhongchou.encryption.Encryption;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/** Another member's phone: sends one request to the API server stand-in in the app's envelope; the decrypted reply. */
public final class Phone {
	public static JSONObject post(String route, Object... keysAndValues) {
		JSONObject body = new JSONObject();
		try {
			// Arguments alternate key, value, e.g. post("user/login", "mobile", m, "password", p).
			// An odd count fails on the missing value and becomes an AssertionError.
			for (int i = 0; i < keysAndValues.length; i += 2) body.put((String) keysAndValues[i], keysAndValues[i + 1]);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return post(route, body);
	}

	public static JSONObject post(String route, JSONObject body) {
		try {
			HttpURLConnection http = (HttpURLConnection) new URL(HostRunner.server().baseUrl() + route).openConnection();
			// Enabling output makes HttpURLConnection send a POST.
			http.setDoOutput(true);
			try (OutputStream out = http.getOutputStream()) {
				out.write(Encryption.encrypt(body.toString()).getBytes(StandardCharsets.US_ASCII));
			}
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			// getInputStream throws for a status of 400 or more, so a route set up with failNext
			// and an error status ends in the AssertionError below.
			try (InputStream in = http.getInputStream()) {
				in.transferTo(reply);
			}
			return new JSONObject(Encryption.desEncrypt(reply.toString("US-ASCII")));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
