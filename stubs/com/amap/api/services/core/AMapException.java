// Stand-in for the AMap search SDK: a search that cannot be asked.
package com.amap.api.services.core;

public class AMapException extends Exception {

	public AMapException(String message) {
		super(message);
	}
}
