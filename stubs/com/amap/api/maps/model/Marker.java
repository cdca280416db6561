// Stand-in for the AMap maps SDK: a marker on the map, drawn by the stand-in MapView with its icon
// bottom-centre at its position (or at the screen pixels it was pinned to). No info windows.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.View;

import com.amap.api.maps.Projection;

import java.util.List;

public class Marker {
	private final BitmapDescriptor icon;
	private final List<Marker> markers;
	private final View mapView;
	private LatLng position;
	private Point pixels;
	private float zIndex;
	private float rotateAngle;
	private Object object;
	private Bitmap dot;

	public Marker(MarkerOptions options, List<Marker> markers, View mapView) {
		this.icon = options.icon;
		this.markers = markers;
		this.mapView = mapView;
	}

	public void setFlat(boolean flat) {
		// The stand-in map is always flat.
	}

	public void setZIndex(float zIndex) {
		this.zIndex = zIndex;
		mapView.invalidate();
	}

	public float getZIndex() {
		return zIndex;
	}

	public void setPositionByPixels(int x, int y) {
		pixels = new Point(x, y);
		mapView.invalidate();
	}

	public void setRotateAngle(float angle) {
		rotateAngle = angle;
		mapView.invalidate();
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		pixels = null;
		mapView.invalidate();
	}

	public void remove() {
		markers.remove(this);
		mapView.invalidate();
	}

	/**
	 * Always false, and hideInfoWindow below does nothing, whereas the SDK's marker tracks the
	 * info window that showInfoWindow opens.
	 */
	public boolean isInfoWindowShown() {
		return false;
	}

	public void hideInfoWindow() {
	}

	public String getTitle() {
		// No caller sets a title.
		return null;
	}

	public void draw(Canvas canvas, Projection projection) {
		RectF r = bounds(projection);
		if (r == null) {
			return;
		}
		canvas.save();
		canvas.rotate(-rotateAngle, r.centerX(), r.bottom);
		canvas.drawBitmap(bitmap(), null, r, null);
		canvas.restore();
	}

	public boolean contains(Projection projection, float x, float y) {
		RectF r = bounds(projection);
		return r != null && r.contains(x, y);
	}

	private RectF bounds(Projection projection) {
		Point p = pixels != null ? pixels : position != null ? projection.toScreenLocation(position) : null;
		if (p == null) {
			return null;
		}
		Bitmap b = bitmap();
		return new RectF(p.x - b.getWidth() / 2f, p.y - b.getHeight(), p.x + b.getWidth() / 2f, p.y);
	}

	private Bitmap bitmap() {
		Bitmap b = icon == null ? null : icon.getBitmap(mapView.getContext());
		if (b != null) {
			return b;
		}
		if (dot == null) {
			// The default marker: a red dot.
			int side = (int) (16 * mapView.getResources().getDisplayMetrics().density);
			dot = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.RED);
			new Canvas(dot).drawCircle(side / 2f, side / 2f, side / 2f, paint);
		}
		return dot;
	}
}
