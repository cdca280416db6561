// Small working replacement for the in-house resource.BitmapScale: decodes a photo scaled down and writes a bitmap as JPEG.
package resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapScale {
	private static final int MAX_SIDE = 1280;

	/** path may be a plain path or a file:// URI string. Returns null when it cannot be decoded. */
	public static Bitmap getimage(String path) {
		if (path.startsWith("file://"))
			path = path.substring("file://".length());
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE)
			sample *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	public static void compressBmpToFile(Bitmap bitmap, File file) {
		if (bitmap == null)
			return;
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
