// Small working replacement for the in-house resource.ResourceReader: an avatar cut to the shape of a frame/mask bitmap.
package resource;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class ResourceReader {
	/** Draws photo centre-cropped into w x h, kept only where frame (scaled to w x h) is opaque. */
	public static Bitmap createFramedPhoto(int w, int h, Bitmap photo, Bitmap frame) {
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Rect dst = new Rect(0, 0, w, h);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		if (frame != null) {
			canvas.drawBitmap(frame, null, dst, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		}
		float scale = Math.max((float) w / photo.getWidth(), (float) h / photo.getHeight());
		int cw = Math.round(w / scale), ch = Math.round(h / scale);
		int left = (photo.getWidth() - cw) / 2, top = (photo.getHeight() - ch) / 2;
		canvas.drawBitmap(photo, new Rect(left, top, left + cw, top + ch), dst, paint);
		return out;
	}
}
