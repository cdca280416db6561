/*
 * Runs the publish tab of MainActivity end to end against the server HostRunner provides, and
 * holds helpers that PublishRulesTest also imports. A test fixes the phone's clock with clockAt,
 * logs in and opens tab index 2. It fills fields by typing and sets the time through the wheel
 * dialog: turn moves a wheel by whole rows and wheel reads its index. Pictures are added through
 * the album and camera screens, then the test taps publish and waits for the success toast. ask
 * and party then read the party back from the server's list routes to compare fields and uploaded
 * bytes. Native graphics mode lets the Bitmap drawing and PNG encoding run for real.
 */
package com.peltelor.zhongchou.main.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.main.MainActivity;
import com.peltelor.zhongchou.view.AddImageActivity;
import com.peltelor.zhongchou.view.AdvertDialog;
import com.peltelor.zhongchou.view.CheckEmptyEditText;
import com.peltelor.zhongchou.view.PhotoGaidActivity;

import host.AppHost;
import host.Gallery;
import host.User;
import host.HostRunner;
import host.Phone;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishTest {
	/**
	 * Captured before any test moves the zone, so resetClock can undo clockAt.
	 */
	private static final TimeZone PHONE_ZONE = TimeZone.getDefault();

	@After
	public void resetClock() {
		TimeZone.setDefault(PHONE_ZONE);
	}

	@Test
	public void aPartyWithPicturesIsPublishedAndIsThenOnTheMapAndInTheList() throws Exception {
		clockAt(10, 20);
		// Five album photos: the gallery's first, and four of one colour each named photo1 to
		// photo4 after the list's size at each add.
		List<File> picked = new ArrayList<>(List.of(Gallery.withPhoto(RuntimeEnvironment.getApplication())));
		for (int color : new int[] { Color.rgb(220, 120, 40), Color.YELLOW, Color.MAGENTA, Color.GREEN }) {
			picked.add(Gallery.addPhoto(RuntimeEnvironment.getApplication(), "photo" + picked.size() + ".png", color));
		}
		MainActivity main = User.logIn("13904110001", "发起人");
		openPublishTab(main);
		User.type(main, R.id.et_title, "周末桌游");
		View wheels = openTimeDialog(main);
		// From 10:20 the hour wheel goes to 12 and the minute wheel to index 44, minute 45, so the
		// field reads today at 12:45.
		turn(wheels, R.id.min, 2);
		turn(wheels, R.id.sec, 44 - wheel(wheels, R.id.sec));
		User.tap(wheels.findViewById(R.id.ivclose));
		String time = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()) + " 12:45";
		assertEquals(time, text(main, R.id.et_time));
		User.type(main, R.id.et_place, "图书馆");
		User.type(main, R.id.et_num, "8");
		User.type(main, R.id.et_content, "带上零食");
		pickFromAlbum(main, picked.toArray(new File[0]));
		// The camera picture comes as a second batch, after the five from the album.
		File shot = takePhoto(main);

		// Kept before publishing so the same views can be checked as cleared afterwards.
		List<TextView> form = new ArrayList<>();
		for (int id : new int[] { R.id.et_title, R.id.et_time, R.id.et_place, R.id.et_num, R.id.et_content }) {
			form.add((TextView) main.findViewById(id));
		}
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.base_list);
		User.tap(main, R.id.btn_ensure);
		assertTrue(AppHost.waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()), 20000));
		// The condition never holds, so this only lets 300 ms pass for the screen to switch back.
		AppHost.waitFor(() -> false, 300);
		assertEquals("back on tab A", "tab_a", main.getTabHost().getCurrentTabTag());
		for (TextView field : form) {
			assertEquals("the form is cleared", "", field.getText().toString());
		}
		assertEquals(0, grid.getCount());

		// The party must appear both in week 0 of the map search and in list filter 3, with the
		// same id.
		JSONObject onMap = party(ask("party/searchbyweek", "weektype", "0"), "周末桌游");
		JSONObject inList = party(ask("party/getpartylist", "offset", "0", "filter", "3"), "周末桌游");
		assertEquals(onMap.getString("partyid"), inList.getString("partyid"));
		// The server keeps the time in epoch seconds, here parsed in the zone clockAt set.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime() / 1000, inList.getLong("time"));
		assertEquals("图书馆", inList.getString("partystreet"));
		assertEquals(8, inList.getInt("limitcount"));
		assertEquals("带上零食", inList.getString("pcontent"));
		assertEquals(ZCApplication.uid, inList.getString("publisherid"));
		JSONArray pics = inList.getJSONArray("piclist");
		// The album photos come first and the camera shot is at index 5; each URL is checked byte
		// for byte.
		assertEquals("both batches of pictures, each once", 6, pics.length());
		for (int i = 0; i < picked.size(); i++) {
			assertUploaded(picked.get(i), pics.getString(i));
		}
		assertUploaded(shot, pics.getString(5));
	}

	@Test
	public void theTimeDialogOpensAtNowAndWritesTheTimeItsWheelsShow() throws Exception {
		clockAt(14, 5);
		MainActivity main = User.logIn("13904110002", "看时间");
		openPublishTab(main);
		View wheels = openTimeDialog(main);
		Calendar now = Calendar.getInstance();
		// Wheel indices: the year minus 2015, the zero-based month as Calendar gives it, and the
		// day minus one, while the hour wheel holds the hour itself.
		assertEquals(now.get(Calendar.YEAR) - 2015, wheel(wheels, R.id.year));
		assertEquals(now.get(Calendar.MONTH), wheel(wheels, R.id.month));
		assertEquals(now.get(Calendar.DATE) - 1, wheel(wheels, R.id.day));
		assertEquals("the hour wheel shows the hour", 14, wheel(wheels, R.id.min));

		turn(wheels, R.id.year, 1);
		User.tap(wheels.findViewById(R.id.ivclose));
		now.add(Calendar.YEAR, 1);
		// Only the year wheel moved, so the text is a year on, with today's hour and the minute
		// the minute wheel shows (index plus one).
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:").format(now.getTime()) + String.format("%02d", wheel(wheels, R.id.sec) + 1),
				text(main, R.id.et_time));
		// Tapping ivclose also closes the dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void typingAPlaceOffersSuggestionsAndAPickedOneBecomesThePlace() {
		MainActivity main = User.logIn("13904110003", "找地方");
		openPublishTab(main);
		CheckEmptyEditText place = (CheckEmptyEditText) main.findViewById(R.id.et_place);
		// The login screen has closed: the main screen has the window focus again.
		((ShadowViewRootImpl) Shadow.extract(main.getWindow().getDecorView().getViewRootImpl())).callWindowFocusChanged(true);
		place.requestFocus();
		User.type(main, R.id.et_place, "体育馆");
		// Suggestions arrive asynchronously, so the popup is waited for.
		assertTrue("suggestions drop down", AppHost.waitFor(place::isPopupShowing, 5000));
		ListView list = dropDown();
		// Four suggestions; the second is a longer name ending in the typed text, and picking it
		// replaces the field.
		assertEquals(4, list.getCount());
		String tip = (String) list.getItemAtPosition(1);
		assertTrue(tip, tip.endsWith("体育馆") && !tip.equals("体育馆"));
		User.tapItem(list, tip);
		assertEquals(tip, text(main, R.id.et_place));
	}

	@Test
	public void picturesComeFromAlbumAndCameraATappedOneIsRemovedAndTheContentIsCounted() throws Exception {
		clockAt(9, 30);
		File photo = Gallery.withPhoto(RuntimeEnvironment.getApplication());
		MainActivity main = User.logIn("13904110004", "拍照人");
		openPublishTab(main);
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.base_list);
		pickFromAlbum(main, photo);
		takePhoto(main);
		// One album and one camera picture. Tapping a picture removes it, and with none left the
		// add area shows again.
		assertEquals(2, grid.getCount());
		User.tapItem(grid, grid.getItemAtPosition(0));
		assertEquals(1, grid.getCount());
		User.tapItem(grid, grid.getItemAtPosition(0));
		assertEquals(0, grid.getCount());
		assertTrue(main.findViewById(R.id.ll_picadd).isShown());

		User.type(main, R.id.et_content, "只有文字");
		// The counter shows typed characters over 200: four characters give 4/200.
		assertEquals("4/200", text(main, R.id.tv_count));
		fillAndPublish(main, "无图派对");
		JSONObject party = party(ask("party/getpartylist", "offset", "0", "filter", "3"), "无图派对");
		// The removed pictures must not reach the server.
		assertEquals("removed pictures are not sent", 0, party.getJSONArray("piclist").length());
	}

	@Test
	public void backReturnsToTheTabItCameFromAndThePublishTabOpensAgain() {
		MainActivity main = User.logIn("13904110005", "来回走");
		// Tab index 4 (tab_e) is opened first, so back must return there.
		User.touch(tabs(main).getChildTabViewAt(4));
		AppHost.waitFor(() -> false, 300);
		openPublishTab(main);
		User.tap(main, R.id.ivback_publish);
		assertTrue(AppHost.waitFor(() -> "tab_e".equals(main.getTabHost().getCurrentTabTag()), 3000));
		// The tab bar is enabled again after leaving the publish tab.
		assertTrue(tabs(main).isEnabled());

		openPublishTab(main);
		// The publish tab opens again after back.
		assertTrue(main.findViewById(R.id.btn_ensure).isShown());
	}

	@Test
	public void theAdsCallFillsTheFormForNowAndOnePersonAndItIsPublished() throws Exception {
		clockAt(16, 40);
		MainActivity main = User.logIn("13904110006", "叫学长");
		// An AdvertDialog appears after login; tapping its picture opens tab_c with the title and
		// a count of 1 filled in.
		assertTrue("the day's ad shows", AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AdvertDialog, 10000));
		User.tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_advert));
		assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.btn_ensure) != null && main.findViewById(R.id.btn_ensure).isShown(), 5000));
		assertEquals("一键呼叫学长", text(main, R.id.et_title));
		assertEquals("1", text(main, R.id.et_num));
		assertEquals("tab_c", main.getTabHost().getCurrentTabTag());
		long now = new SimpleDateFormat("yyyy-M-d H:m").parse(text(main, R.id.et_time)).getTime() / 1000;
		// The time text has minute precision, so it lies up to 60 s before now, and subtracting 30
		// centres that window. At 16:40:45 the text gives 16:40:00, and 45 − 30 = 15, which is
		// within 30.
		assertTrue("the time is now", Math.abs(System.currentTimeMillis() / 1000 - 30 - now) <= 30);

		User.type(main, R.id.et_place, "三号楼");
		User.type(main, R.id.et_content, "求带");
		User.tap(main, R.id.btn_ensure);
		assertTrue(AppHost.waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()), 20000));
		JSONObject party = party(ask("party/searchbyweek", "weektype", "0"), "一键呼叫学长");
		// The server keeps exactly that minute, in epoch seconds.
		assertEquals(now, party.getLong("time"));
		assertEquals(1, party.getInt("limitcount"));
	}

	@Test
	public void aFailedPublishEndsItsProgressTellsAndKeepsTheFormForAnotherTry() {
		clockAt(13, 20);
		MainActivity main = User.logIn("13904110007", "发不出");
		openPublishTab(main);
		User.type(main, R.id.et_content, "再试一次");
		fill(main, "重发派对");
		// A reply with status 200 but a body that is not JSON gives one toast; a 500 gives
		// another.
		HostRunner.server().failNext("party/publish", 200, "garbage");
		failedPublish(main, "数据出错");
		HostRunner.server().failNext("party/publish", 500, "");
		failedPublish(main, "请求失败");
		// The form survives both failures, and the third tap publishes.
		assertEquals("重发派对", text(main, R.id.et_title));
		User.tap(main, R.id.btn_ensure);
		assertTrue(AppHost.waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()), 20000));
	}

	/** Taps publish; the reply fails: the toast tells of it and the progress closes. */
	private static void failedPublish(MainActivity main, String toast) {
		User.tap(main, R.id.btn_ensure);
		assertTrue(toast, AppHost.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 20000));
		// The latest dialog is the progress one the tap opened.
		assertFalse("the progress closes", ShadowDialog.getLatestDialog().isShowing());
	}

	/** Fills the form with a time two hours ahead and publishes; waits for the success. */
	static void fillAndPublish(MainActivity main, String title) {
		fill(main, title);
		User.tap(main, R.id.btn_ensure);
		assertTrue(AppHost.waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()), 20000));
	}

	/** Fills the form with a time two hours ahead. */
	static void fill(MainActivity main, String title) {
		User.type(main, R.id.et_title, title);
		View wheels = openTimeDialog(main);
		// Two rows up on the hour wheel, from the hour the dialog opens at.
		turn(wheels, R.id.min, 2);
		User.tap(wheels.findViewById(R.id.ivclose));
		User.type(main, R.id.et_place, "操场");
		User.type(main, R.id.et_num, "5");
	}

	/** Sets the phone's time zone so that its clock now reads hour:minute, well away from midnight. */
	static void clockAt(int hour, int minute) {
		// Minutes past midnight UTC now, 0 to 1439. The offset is the wanted minute of the day
		// minus that, brought into 0 to 1439; Java's % keeps the sign, hence the added 1440.
		long utc = System.currentTimeMillis() / 60000 % 1440;
		long offset = ((hour * 60 + minute - utc) % 1440 + 1440) % 1440;
		// Offsets over 12 hours are taken the other way round, so the zone stays within ±12:00.
		// For 10:20 (620) at 23:20 UTC (1400): (620 − 1400) % 1440 = −780, and +1440 gives 660, so
		// GMT+11:00; at 03:00 UTC (180) the offset is 440, GMT+07:20.
		if (offset > 720) offset -= 1440;
		// Builds a custom GMT±hh:mm id; for example −640 minutes becomes GMT-10:40.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
	}

	static TabWidget tabs(MainActivity main) {
		return (TabWidget) main.findViewById(android.R.id.tabs);
	}

	static void openPublishTab(MainActivity main) {
		// Tab index 2 is the publish tab, taken as shown once its publish button is visible.
		User.touch(tabs(main).getChildTabViewAt(2));
		assertTrue("the publish tab shows", AppHost.waitFor(() -> main.findViewById(R.id.btn_ensure) != null
				&& main.findViewById(R.id.btn_ensure).isShown(), 5000));
	}

	/** Taps the time field; returns the date and time dialog's view. */
	static View openTimeDialog(MainActivity main) {
		User.tap(main, R.id.et_time);
		// Lets 200 ms pass for the dialog to appear.
		AppHost.waitFor(() -> false, 200);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The decor view of the dialog's window, so findViewById reaches the wheels.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	static int wheel(View dialog, int id) {
		// The item index, not its label; what an index stands for differs per wheel.
		return ((com.fentero.datepicker.wheelview.WheelView) dialog.findViewById(id)).getCurrentItem();
	}

	/** Drags a wheel up by that many rows (down when negative) and lets go; a row is 36dp high. */
	static void turn(View dialog, int id, int rows) {
		View wheel = dialog.findViewById(id);
		// The row height is cut to whole pixels: at density 3 it is 108 px, so two rows move the
		// finger 216 px up.
		float row = (int) (36 * wheel.getResources().getDisplayMetrics().density);
		float y = wheel.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Down at mid-height, one move, then up at the same spot, 100 ms apart; a negative rows
		// moves the finger down.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, y - rows * row, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, y - rows * row, 0));
	}

	/** Adds the gallery's photos through the picture sheet's album, in one pick. */
	static void pickFromAlbum(MainActivity main, File... photos) {
		// The picture icon opens AddImageActivity, whose option sheet is a dialog with album and
		// camera entries.
		User.tap(main, R.id.small_icon_image);
		AddImageActivity addImage = User.nextScreen(AddImageActivity.class);
		User.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册");
		PhotoGaidActivity gallery = User.nextScreen(PhotoGaidActivity.class);
		for (File photo : photos) {
			User.tapItem((AdapterView<?>) gallery.findViewById(R.id.gv_photo), "file://" + photo.getAbsolutePath());
		}
		User.tap(gallery, R.id.btn_top_right);
		// Results are handed back innermost first: the gallery's to AddImageActivity, then that
		// screen's to MainActivity.
		User.handBack(addImage, gallery);
		User.handBack(main, addImage);
	}

	/** Adds a picture through the picture sheet's camera, which writes a green photo to the file the media store names. */
	static File takePhoto(MainActivity main) throws Exception {
		User.tap(main, R.id.small_icon_image);
		AddImageActivity addImage = User.nextScreen(AddImageActivity.class);
		User.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
		// No camera runs; the capture intent is taken from AddImageActivity's started activities.
		Intent capture = shadowOf(addImage).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		File shot;
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The output URI names a media-store row. Its _data column gives the file path, looked up
		// with the URI's last segment as _id.
		try (Cursor row = main.getContentResolver().query(output, new String[] { MediaStore.Images.Media.DATA }, "_id=?",
				new String[] { output.getLastPathSegment() }, null)) {
			assertTrue(row.moveToFirst());
			shot = new File(row.getString(0));
		}
		// A 40×30 PNG of a single green is written to that file before the result is delivered.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(30, 160, 60));
		try (OutputStream out = new FileOutputStream(shot)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// RESULT_OK with no data intent, so the picture is known only by the output file.
		shadowOf(addImage).receiveResult(capture, Activity.RESULT_OK, null);
		User.handBack(main, addImage);
		return shot;
	}

	static void assertUploaded(File picture, String url) throws Exception {
		// The URL must point into the server's images/ folder and serve exactly the file's bytes.
		assertTrue(url, url.startsWith(HostRunner.server().baseUrl() + "images/"));
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
		}
	}

	/** The drop-down list of the suggestions, on its own window. */
	static ListView dropDown() {
		// The suggestion popup sits on its own window, so every view the window manager holds is
		// searched.
		for (View view : ((ShadowWindowManagerImpl) shadowOf(RuntimeEnvironment.getApplication().getSystemService(
				android.view.WindowManager.class))).getViews()) {
			ListView list = find(view);
			if (list != null) return list;
		}
		throw new AssertionError("no drop-down shows");
	}

	private static ListView find(View view) {
		// Depth-first in child order; the first ListView found wins, and null means none.
		if (view instanceof ListView) return (ListView) view;
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				ListView list = find(((android.view.ViewGroup) view).getChildAt(i));
				if (list != null) return list;
			}
		}
		return null;
	}

	/** Asks the server stand-in as the logged-in member at the phone's place; returns data.partylist. */
	static JSONArray ask(String route, String... kv) throws Exception {
		// Every query carries the logged-in member id and the phone's lat and lng from
		// ZCApplication. The varargs are then read as key, value pairs, and an odd count throws at
		// the missing value.
		JSONObject q = new JSONObject().put("memberid", ZCApplication.uid).put("lat", ZCApplication.mlat).put("lng", ZCApplication.mlng);
		for (int i = 0; i < kv.length; i += 2) q.put(kv[i], kv[i + 1]);
		return Phone.post(route, q).getJSONObject("data").getJSONArray("partylist");
	}

	static JSONObject party(JSONArray list, String title) throws Exception {
		for (int i = 0; i < list.length(); i++) {
			// The first party with that title wins; a miss fails with the whole list in the
			// message.
			if (title.equals(list.getJSONObject(i).getString("ptitle"))) return list.getJSONObject(i);
		}
		throw new AssertionError("no party " + title + " in " + list);
	}

	static String text(Activity screen, int id) {
		// Reads any TextView, EditText included, as a plain string.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
