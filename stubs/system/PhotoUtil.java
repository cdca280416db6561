// Small working replacement for the in-house system.PhotoUtil: the file path behind a picked image and a small copy of it.
package system;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

public class PhotoUtil {
	private static final int ZOOM_SIDE = 320;

	/** The MediaStore DATA column of a content:// Uri, or the path of a file:// Uri; null if unknown. */
	public static String getRealPathFromURI(Activity activity, Uri uri) {
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		String[] projection = { MediaStore.Images.Media.DATA };
		try (Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null)) {
			if (cursor != null && cursor.moveToFirst())
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** The image at path decoded at most about ZOOM_SIDE pixels a side; null if it cannot be read. */
	public static Bitmap createZoomBitmap(String path) {
		if (path == null)
			return null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= ZOOM_SIDE)
			sample *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
