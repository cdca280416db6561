/*
 * Plays the system's side of a contact pick for a test. pick waits for the screen to start a
 * picker intent and checks that it asks for a phone row (ACTION_PICK on Phone.CONTENT_URI). It
 * then answers with a content URI whose id points into the static friends list. Book, registered
 * under the contacts authority, turns that URI back into a name and number when the app queries
 * it. Ids are 1-based positions in the list.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The phone's contacts and its contact picker, the host's part: the user picks a friend in the picker the app opened. */
public final class Contacts {
	/**
	 * Entry i (0-based) answers the URI with id i + 1. pick only appends, so URIs from earlier
	 * picks stay resolvable.
	 */
	private static final List<String[]> friends = new ArrayList<>();
	private static boolean installed;

	/** Picks that friend (name, phone number) in the contact picker that the screen opened; the pick goes back to it. */
	public static void pick(Activity screen, String name, String number) {
		Intent[] picker = new Intent[1];
		// The array lets the lambda keep the intent it took. getNextStartedActivity removes the
		// intent from the queue, so the first non-null read must be kept.
		assertTrue("no contact picker was opened", AppHost.waitFor(
				() -> (picker[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000));
		assertEquals(Intent.ACTION_PICK, picker[0].getAction());
		assertEquals(Phone.CONTENT_URI, picker[0].getData());
		// Book is registered on the first pick only. The list is cleared at the same moment, so
		// ids start again at 1 for a newly registered provider.
		if (!installed) {
			friends.clear();
			Robolectric.buildContentProvider(Book.class).create(ContactsContract.AUTHORITY);
			installed = true;
		}
		friends.add(new String[] { name, number });
		// The id is the list size after the add: the first pick gives id 1, the second id 2.
		Uri picked = ContentUris.withAppendedId(Phone.CONTENT_URI, friends.size());
		// Delivers RESULT_OK with the URI as data to the screen's onActivityResult. The result is
		// matched to the picker intent, and through it to its request code.
		shadowOf(screen).receiveResult(picker[0], Activity.RESULT_OK, new Intent().setData(picked));
		// Lets the app's handling of the result, such as its query on Book, run before the caller
		// asserts.
		AppHost.waitFor(() -> false, 300);
	}

	/** The phone's contacts: a phone row by its id. */
	public static class Book extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The cursor mirrors the caller's projection column for column, so the app must name
			// the columns it reads.
			MatrixCursor cursor = new MatrixCursor(projection);
			// The URI's id is 1-based, so a URI ending in /3 reads friends.get(2). An id beyond
			// the list throws IndexOutOfBoundsException.
			String[] friend = friends.get((int) ContentUris.parseId(uri) - 1);
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				// Only NUMBER and DISPLAY_NAME are filled. Any other column reads null, e.g. the
				// projection {DISPLAY_NAME, _ID} gives {name, null}.
				row[i] = projection[i].equals(Phone.NUMBER) ? friend[1] : projection[i].equals(Phone.DISPLAY_NAME) ? friend[0] : null;
			}
			cursor.addRow(row);
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return Phone.CONTENT_ITEM_TYPE;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			throw new UnsupportedOperationException();
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			throw new UnsupportedOperationException();
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			throw new UnsupportedOperationException();
		}
	}
}
