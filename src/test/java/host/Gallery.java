/*
 * A ContentProvider that backs the media store authority with an in-memory SQLite table, so the
 * app's image queries and inserts run real SQL. withPhoto registers it for MediaStore.AUTHORITY
 * and adds one photo. addPhoto writes a one-colour 48×48 PNG into the app's external pictures
 * folder, then inserts the file's path and timestamp through the content resolver, which ends in
 * insert here. call adds a row for any path passed as arg. Each registered instance has its own
 * database, made in onCreate.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;

/** The phone's gallery, the host's part: the media store's image table, and photos put into it. */
public class Gallery extends ContentProvider {
	/**
	 * Memory-backed and made per provider instance in onCreate, so rows do not outlive the
	 * instance.
	 */
	private SQLiteDatabase db;

	/** Installs the gallery holding one photo, a real image file like a camera's; returns the file. */
	public static File withPhoto(Context context) throws IOException {
		// Must come before addPhoto, whose resolver insert reaches this class only once the
		// authority is registered.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		return addPhoto(context, "photo.png", Color.rgb(40, 120, 220));
	}

	/** Puts one more photo of that colour into the installed gallery; returns the file. */
	public static File addPhoto(Context context, String name, int color) throws IOException {
		// The file name comes from the caller, so withPhoto always writes photo.png and a second
		// call overwrites it.
		File photo = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
		Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		// eraseColor fills every pixel, so the picture is one flat colour that a test can check
		// back.
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DATA, photo.getAbsolutePath());
		// The media store keeps DATE_ADDED in seconds, hence the division by 1000.
		row.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
		// The insert lands in this provider's insert, which returns the row URI. That URI is
		// dropped here, and the file is returned instead.
		context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		return photo;
	}

	@Override
	public boolean onCreate() {
		// create makes a memory-backed database; the null argument selects the default cursor
		// factory.
		db = SQLiteDatabase.create(null);
		// The columns carry the media store's own names (_data, date_added), so the app's
		// projections and selections on MediaStore.Images.Media run as written. _id is assigned on
		// insert.
		db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, date_added INTEGER)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Every URI maps to the one table. Any id on the URI is ignored, so only selection and
		// sortOrder shape the result.
		return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// db.insert returns the new _id, or -1 when the insert fails, and that value is appended
		// to the caller's URI. The first insert on EXTERNAL_CONTENT_URI gives .../images/media/1.
		return ContentUris.withAppendedId(uri, db.insert("images", null, values));
	}

	/** The media store's scan of a file, as for a camera's file:// output: the file's row, its URI in EXTRA_STREAM. */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		// The method name is ignored: every call adds a row for the path in arg, dated now.
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DATA, arg);
		row.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row));
		return out;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// delete and update change nothing and always report 0 rows.
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
