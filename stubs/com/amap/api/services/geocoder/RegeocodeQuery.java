// Stand-in for the AMap search SDK: a reverse geocode question. The stand-in answers every point
// with the device's address, so the question's values are not kept.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
	}
}
