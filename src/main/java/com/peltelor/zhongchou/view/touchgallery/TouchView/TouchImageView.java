/*
 * Draws its drawable through one Matrix. fitImage resets the matrix to a centred aspect fit
 * whenever the bitmap or the size changes. A pinch scales it about the fingers' focus, and a
 * single-finger move translates it while zoomed. After every change keepInView maps the image
 * bounds through the matrix, shifts them back into the view and updates onLeftSide and
 * onRightSide. Both detectors see every event first, and onTouchEvent always returns true so the
 * whole gesture stays here.
 */
package com.peltelor.zhongchou.view.touchgallery.TouchView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、放大后可拖动的图片。图片先按比例居中放满，最多放大到 MAX_SCALE 倍。
 * 单击、长按分别交给 OnClickListener 和 OnLongClickListener。
 * onLeftSide / onRightSide 表示图片左 / 右边缘已贴着控件边缘，供 GalleryViewPager 判断能否翻页。
 */
public class TouchImageView extends ImageView {
	private static final float MAX_SCALE = 3f;

	public boolean onLeftSide = true;
	public boolean onRightSide = true;

	private final Matrix matrix = new Matrix();
	/** 相对放满时的放大倍数 */
	private float scale = 1f;
	private float lastX, lastY;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public TouchImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				if (imageRect() == null) {
					return false;
				}
				// Scale is clamped to [1, MAX_SCALE], and the matrix is scaled by the ratio to the
				// old value: at 2.5, a factor of 1.4 gives 3.0 and a post-scale of 1.2.
				float newScale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), MAX_SCALE));
				matrix.postScale(newScale / scale, newScale / scale, detector.getFocusX(), detector.getFocusY());
				scale = newScale;
				keepInView();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public void onLongPress(MotionEvent e) {
				performLongClick();
			}
		});
	}

	/** 没放大时可以翻页 */
	public boolean pagerCanScroll() {
		return scale == 1f;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Pans only while zoomed and not mid-pinch. The delta is measured from the previous
			// event, which is why MOVE falls through to record its position.
			if (scale > 1f && !scaleDetector.isInProgress()) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				keepInView();
			}
			// fall through
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		}
		return true;
	}

	/** 图片的原始范围，没有可缩放的图片时为 null */
	private RectF imageRect() {
		Drawable d = getDrawable();
		// A zero view width means layout has not happened yet, so fitting waits for onSizeChanged.
		if (d == null || d.getIntrinsicWidth() <= 0 || getWidth() == 0) {
			return null;
		}
		return new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
	}

	private void fitImage() {
		RectF rect = imageRect();
		if (rect == null) {
			return;
		}
		matrix.setRectToRect(rect, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		scale = 1f;
		keepInView();
	}

	/** 比控件窄（矮）的一边居中，比控件宽（高）的一边不留空白 */
	private void keepInView() {
		RectF rect = imageRect();
		if (rect == null) {
			return;
		}
		matrix.mapRect(rect);
		float dx = shift(rect.left, rect.right, getWidth());
		matrix.postTranslate(dx, shift(rect.top, rect.bottom, getHeight()));
		// One pixel of slack lets float rounding still count as touching the edge.
		onLeftSide = rect.left + dx >= -1;
		onRightSide = rect.right + dx <= getWidth() + 1;
		setImageMatrix(matrix);
	}

	/**
	 * Returns the offset that keeps a span [start, end] inside [0, size]. A span no longer than
	 * size is centred: 100..300 in 500 shifts by 50 to 150..350. A longer span is pulled so no gap
	 * shows: a start of 20 gives -20.
	 */
	private static float shift(float start, float end, int size) {
		if (end - start <= size) {
			return (size - start - end) / 2;
		}
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}
}
