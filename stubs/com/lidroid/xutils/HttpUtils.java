// Small working replacement for xUtils 2 HttpUtils: a real HTTP request on a worker thread, callbacks on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	private static final int TIMEOUT = 15000;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Returns nothing, unlike xUtils, whose send returns a handler that can cancel the request, so
	 * a request here cannot be cancelled and onCancelled is never called.
	 */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		mainHandler.post(callBack::onStart);
		new Thread(() -> {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setRequestMethod(method.name());
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(TIMEOUT);
				HttpEntity entity = params == null ? null : params.getBodyEntity();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				if (entity != null) {
					entity.writeTo(body);
					if (entity.getContentType() != null)
						conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
				}
				conn.setDoOutput(true);
				conn.setFixedLengthStreamingMode(body.size());
				try (OutputStream out = conn.getOutputStream()) {
					body.writeTo(out);
				}
				final int code = conn.getResponseCode();
				final String message = conn.getResponseMessage();
				final byte[] reply = read(code < 400 ? conn.getInputStream() : conn.getErrorStream());
				conn.disconnect();
				final String text = new String(reply, "UTF-8");
				// Progress is reported once, after the whole reply has been read, not in steps
				// while it loads as in xUtils.
				mainHandler.post(() -> callBack.onLoading(reply.length, reply.length, false));
				if (code >= 200 && code < 300) {
					mainHandler.post(() -> callBack.onSuccess(new ResponseInfo<String>(text)));
				} else {
					mainHandler.post(() -> callBack.onFailure(new HttpException(code, message), message));
				}
			} catch (final IOException e) {
				mainHandler.post(() -> callBack.onFailure(new HttpException(0, e), e.getMessage()));
			}
		}).start();
	}

	private static byte[] read(InputStream in) throws IOException {
		if (in == null)
			return new byte[0];
		try (InputStream is = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = is.read(buf)) != -1;)
				out.write(buf, 0, n);
			return out.toByteArray();
		}
	}
}
