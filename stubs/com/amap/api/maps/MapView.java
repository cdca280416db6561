// Stand-in for the AMap maps SDK: the map view. It draws a plain background, the markers of its
// AMap (by zIndex) and the my-location dot; a tap on a marker goes to the marker-click listener.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapView extends View {
	private final AMap map = new AMap(this);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xEE, 0xEA, 0xE2));
	}

	// The stand-in needs no lifecycle: these calls change nothing.
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}

	public AMap getMap() {
		return map;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		map.onSizeChanged();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Projection projection = map.getProjection();
		for (Marker marker : byZIndex()) {
			marker.draw(canvas, projection);
		}
		Location loc = map.myLocation;
		if (loc == null) {
			return;
		}
		Point p = projection.toScreenLocation(new LatLng(loc.getLatitude(), loc.getLongitude()));
		Bitmap icon = map.myLocationStyle == null || map.myLocationStyle.getMyLocationIcon() == null ? null
				: map.myLocationStyle.getMyLocationIcon().getBitmap(getContext());
		if (icon != null) {
			canvas.drawBitmap(icon, p.x - icon.getWidth() * map.myLocationStyle.getAnchorU(),
					p.y - icon.getHeight() * map.myLocationStyle.getAnchorV(), null);
		} else {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.BLUE);
			canvas.drawCircle(p.x, p.y, 6 * getResources().getDisplayMetrics().density, paint);
		}
	}

	/**
	 * Only a finger lift is read, as a tap on the topmost marker under it; unlike the AMap view, a
	 * drag does not pan and a pinch does not zoom.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Projection projection = map.getProjection();
			List<Marker> list = byZIndex();
			for (int i = list.size() - 1; i >= 0; i--) {
				if (list.get(i).contains(projection, event.getX(), event.getY())) {
					map.onMarkerTapped(list.get(i));
					break;
				}
			}
		}
		return true;
	}

	private List<Marker> byZIndex() {
		List<Marker> list = new ArrayList<Marker>(map.markers);
		Collections.sort(list, (a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
		return list;
	}
}
