// Stand-in for the AMap maps SDK: a marker image, a bitmap or a drawable resource drawn on first use.
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class BitmapDescriptor {
	private Bitmap bitmap;
	private final int resId;

	BitmapDescriptor(Bitmap bitmap, int resId) {
		this.bitmap = bitmap;
		this.resId = resId;
	}

	public Bitmap getBitmap(Context context) {
		if (bitmap == null && resId != 0) {
			Drawable d = context.getDrawable(resId);
			int side = (int) (24 * context.getResources().getDisplayMetrics().density);
			int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : side;
			int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : side;
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			d.setBounds(0, 0, w, h);
			d.draw(new Canvas(bitmap));
		}
		return bitmap;
	}
}
