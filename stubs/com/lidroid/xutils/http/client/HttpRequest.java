// Small working replacement for xUtils 2 HttpRequest: only the method enum the app passes.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		POST
	}
}
