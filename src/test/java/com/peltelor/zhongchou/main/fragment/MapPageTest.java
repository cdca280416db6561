/*
 * Drives tab A's map page in the running app: locating the device, the week-slot requests, marker
 * taps that open the party dialog, joining with invitations, campus events, the daily ad and the
 * toggle to the list. Parties are published through the app's own ApiRequest at offsets from
 * DeviceLocation and are found again by projecting that place to a screen point and touching the
 * map there. Dialogs are looked up among the dialogs Robolectric has shown, started screens
 * through User.nextScreen, and the requests the app sent through the server's lastRequest log. The
 * device location and address come from system properties that some tests set and the @After
 * method clears.
 */
package com.peltelor.zhongchou.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.loopj.android.http.TextHttpResponseHandler;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.activity.GroupPersonDetailActivity;
import com.peltelor.zhongchou.activity.PartyDetailNewActivity;
import com.peltelor.zhongchou.activity.PersonDetailActivity;
import com.peltelor.zhongchou.encryption.Encryption;
import com.peltelor.zhongchou.entity.myentity.PartyList;
import com.peltelor.zhongchou.main.MainActivity;
import com.peltelor.zhongchou.ui.login.LoginActivity;
import com.peltelor.zhongchou.ui.mine.MineProfileActivity;
import com.peltelor.zhongchou.ui.schoolevent.FpToSchoolEventActivity;
import com.peltelor.zhongchou.url.ApiRequest;
import com.peltelor.zhongchou.view.ActionDialog;
import com.peltelor.zhongchou.view.AdvertDialog;
import com.peltelor.zhongchou.view.InvitationDialog;

import device.DeviceLocation;

import host.AppHost;
import host.Contacts;
import host.HostRunner;
import host.User;

import java.time.LocalDate;
import java.time.ZoneId;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Tab A's map page: the map, its week slots, the party dialog, joining, campus events, the daily ad. */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapPageTest {

	@After
	public void deviceBackHome() {
		// Clears every device property a test may set, so the next test starts from the default
		// place and address.
		for (String key : new String[] { "device.lat", "device.lng", "device.street", "device.building" }) {
			System.clearProperty(key);
		}
	}

	@Test
	public void aLoggedOutUserGetsTheMapAtTheDeviceWithItsAddressAndTodaysPartiesAndAMarkerAsksForLogin() throws Exception {
		String publisher = HostRunner.server().addMember("13904070001", "x", "发起人");
		// A party 0.002 degrees of latitude from the device, today, with room for 5 members.
		publish(publisher, "今晚桌游", 0.002, 0, 0, 5);
		MainActivity main = User.launch(MainActivity.class);
		MapView map = (MapView) main.findViewById(R.id.map);

		// The address text is the street followed by a suffix, and it is set once the app's
		// location lookup finishes.
		assertTrue(AppHost.waitFor(() -> "东长安街附近".equals(ZCApplication.locPosition), 5000));
		assertEquals("北京市", ZCApplication.cityName);
		// The camera must be centred exactly on the device, which is why the delta is 0.
		assertEquals(DeviceLocation.latitude(), map.getMap().getCameraPosition().target.latitude, 0);
		assertEquals(DeviceLocation.longitude(), map.getMap().getCameraPosition().target.longitude, 0);
		JSONObject week = lastRequest("party/searchbyweek");
		assertEquals("0", week.getString("weektype"));
		assertEquals(String.valueOf(DeviceLocation.latitude()), week.getString("lat"));
		// Logged out, the week request carries weektype "0" and an empty memberid.
		assertEquals("", week.getString("memberid"));

		// Tapping a party marker while logged out leads to the login screen rather than the party
		// dialog.
		tapMap(map, DeviceLocation.latitude() + 0.002, DeviceLocation.longitude());
		User.nextScreen(LoginActivity.class);
	}

	@Test
	public void withNoStreetTheSearchBoxShowsTheBuilding() throws Exception {
		System.setProperty("device.street", "");
		System.setProperty("device.building", "国贸大厦");
		User.launch(MainActivity.class);
		// With an empty street, the address text falls back to the building name alone, with no
		// suffix.
		assertTrue(AppHost.waitFor(() -> "国贸大厦".equals(ZCApplication.locPosition), 5000));
	}

	@Test
	public void theDailyAdShowsItsImageOnceADayAndItsTapOpensThePublishTabPrefilled() throws Exception {
		MainActivity main = User.logIn("13904070011", "小七");
		AdvertDialog ad = (AdvertDialog) shownDialog(AdvertDialog.class);
		// The ad image loads asynchronously, so this waits until the ImageView holds a bitmap.
		assertTrue(AppHost.waitFor(() -> ((ImageView) ad.findViewById(R.id.iv_advert)).getDrawable() instanceof BitmapDrawable, 5000));

		User.tap(ad.findViewById(R.id.iv_advert));
		assertFalse(ad.isShowing());
		AppHost.waitFor(() -> false, 500);
		// Tapping the ad closes it, switches to tab index 2 and prefills the title field.
		assertEquals(2, main.getTabHost().getCurrentTab());
		assertEquals("一键呼叫学长", ((TextView) main.findViewById(R.id.et_title)).getText().toString());

		// Sending the broadcast that triggers the ad again must not show it a second time on the
		// same day.
		main.sendBroadcast(new Intent("loadImage"));
		AppHost.waitFor(() -> false, 1500);
		assertNull("once a day", shownDialogOrNull(AdvertDialog.class));
	}

	@Test
	public void aPartyMarkerOpensItsDialogWhoseHeadInfoAndCountOpenThoseScreens() throws Exception {
		String publisher = HostRunner.server().addMember("13904070021", "x", "阿强");
		String party = publish(publisher, "周末烧烤", 0, 0.002, 0, 5);
		MainActivity main = User.logIn("13904070022", "小七");
		closeAd();
		MapView map = (MapView) main.findViewById(R.id.map);

		ActionDialog dialog = openParty(map, 0, 0.002);
		assertEquals("发起了 #周末烧烤#", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("阿强", ((TextView) dialog.findViewById(R.id.tv_wholaunch)).getText().toString());
		assertEquals("1人", ((Button) dialog.findViewById(R.id.btn_attendCount)).getText().toString());
		assertEquals("我要参加", ((Button) dialog.findViewById(R.id.btn_iwantattend)).getText().toString());
		User.tap(dialog.findViewById(R.id.iv_headImage));
		// The head image opens the publisher's profile, keyed by the publisher's member id.
		assertEquals(publisher, User.nextScreen(PersonDetailActivity.class).getIntent().getStringExtra("memberid"));

		// Each check reopens the dialog by tapping the marker again before tapping a different
		// part of it.
		User.tap(openParty(map, 0, 0.002).findViewById(R.id.rl_info));
		assertEquals(party, ((PartyList) User.nextScreen(PartyDetailNewActivity.class).getIntent().getSerializableExtra("partyVo")).getPartyid());

		User.tap(openParty(map, 0, 0.002).findViewById(R.id.btn_attendCount));
		Intent count = User.nextScreen(GroupPersonDetailActivity.class).getIntent();
		// The count button opens the member list with type 0 and the party's id.
		assertEquals(0, count.getIntExtra("type", -1));
		assertEquals(party, count.getStringExtra("partyId"));
	}

	@Test
	public void joiningAPartyInvitesThePickedFriendsAndOpensItsGroupChatThenOpensItDirectlyAndAFullOneShowsTheRefusal() throws Exception {
		String publisher = HostRunner.server().addMember("13904070031", "x", "阿花");
		String party = publish(publisher, "爬山", 0.002, 0, 0, 5);
		publish(publisher, "满员聚餐", -0.002, 0, 0, 1);
		MainActivity main = User.logIn("13904070032", "小七");
		closeAd();
		MapView map = (MapView) main.findViewById(R.id.map);

		User.tap(openParty(map, 0.002, 0).findViewById(R.id.btn_iwantattend));
		InvitationDialog invitation = (InvitationDialog) shownDialog(InvitationDialog.class);
		assertEquals("参加#爬山#", ((TextView) invitation.findViewById(R.id.tv_invitation_title)).getText().toString());
		User.tap(invitation.findViewById(R.id.btn_invitation));
		// The picked contact's number is sent without its leading country code and spaces, as the
		// mobiles check below shows.
		Contacts.pick(main, "老王", "86139 0407 0039");
		assertEquals("一起邀请1位好友：老王", ((TextView) invitation.findViewById(R.id.tv_invitation_contacts)).getText().toString());
		User.tap(invitation.findViewById(R.id.btn_invitation_sure));
		String groupid = chatOpened();
		JSONObject invited = lastRequest("user/invitefriends");
		assertEquals("[\"13904070039\"]", invited.get("mobiles").toString());
		// The invitation's share URL ends with the joined party's id.
		assertTrue(invited.getString("shareurl").endsWith("?id=" + party));
		assertTrue(HostRunner.server().lastRequest("party/joinpartygroup").contains(ZCApplication.uid));

		ActionDialog joined = openParty(map, 0.002, 0);
		// Once the user has joined, the dialog's button changes, and tapping it opens the same
		// group chat without a second invitation.
		assertEquals("已加入，直接进入聊天群", ((Button) joined.findViewById(R.id.btn_iwantattend)).getText().toString());
		User.tap(joined.findViewById(R.id.btn_iwantattend));
		assertEquals(groupid, chatOpened());

		// The party limited to 1 member is already full, so confirming the invitation brings the
		// server's refusal toast and starts no screen.
		User.tap(openParty(map, -0.002, 0).findViewById(R.id.btn_iwantattend));
		invitation = (InvitationDialog) shownDialog(InvitationDialog.class);
		assertEquals("还没有邀请好友", ((TextView) invitation.findViewById(R.id.tv_invitation_contacts)).getText().toString());
		User.tap(invitation.findViewById(R.id.btn_invitation_sure));
		assertTrue(AppHost.waitFor(() -> "活动人数已满".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void eachWeekSlotAsksForItsDayAndTheMembersGroupsAndACampusEventOpenItsPage() throws Exception {
		System.setProperty("device.lat", "39.9908");
		System.setProperty("device.lng", "116.3107");
		MainActivity main = User.logIn("13904070041", "小七");
		closeAd();
		// The member's own party is today, so later parties of this test do not clash with it.
		String mine = publish(ZCApplication.uid, "我的读书会", 0.001, 0.001, 1, 5);
		int[] slots = { R.id.rb_two, R.id.rb_three, R.id.rb_four, R.id.rb_five, R.id.rb_one };
		for (int i = 0; i < slots.length; i++) {
			User.tap(main, slots[i]);
			// Slot index i must send weektype (i+1)%5: rb_two sends "1" and rb_five sends "4", and
			// the last slot, rb_one, wraps around to "0".
			String weektype = String.valueOf((i + 1) % 5);
			assertTrue(AppHost.waitFor(() -> weektype.equals(lastRequest("party/searchbyweek").optString("weektype")), 5000));
		}
		JSONObject week = lastRequest("party/searchbyweek");
		assertEquals(ZCApplication.uid, week.getString("memberid"));
		assertEquals("39.9908", week.getString("lat"));
		// Publishing a party gives the member a group named after the title wrapped in '#', which
		// shows up in ZCApplication.groupMap.
		assertTrue(AppHost.waitFor(() -> ZCApplication.groupMap != null && ZCApplication.groupMap.values().stream()
				.anyMatch(g -> g.getName().equals("#我的读书会#")), 5000));

		// A slot takes every marker off the map until its parties come back with the campus events: tap once it shows.
		MapView map = (MapView) main.findViewById(R.id.map);
		// Each poll taps again at a point 0.002 degrees north of the device; peek leaves the
		// started screen in place so nextScreen can take it below.
		assertTrue(AppHost.waitFor(() -> {
			tapMap(map, 39.9928, 116.3107);
			return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
		}, 5000));
		Intent event = User.nextScreen(FpToSchoolEventActivity.class).getIntent();
		// The event page URL is built from the server base URL with eventid=1, the user's uid as
		// code and into=ph.
		assertEquals(HostRunner.server().baseUrl() + "event/page?eventid=1&code=" + ZCApplication.uid + "&into=ph", event.getStringExtra("url"));
	}

	@Test
	public void theToggleAndMyProfileAskForLoginWhenLoggedOutAndThenSwapToTheListAndOpenTheProfile() throws Exception {
		MainActivity main = User.launch(MainActivity.class);
		// Logged out, both the toggle and the profile icon lead to login instead of acting.
		User.tap(main, R.id.btn_top_right);
		User.nextScreen(LoginActivity.class);
		User.tap(main, R.id.iv_mine);
		User.nextScreen(LoginActivity.class);

		main = User.logIn("13904070051", "小七");
		closeAd();
		ViewPager pages = (ViewPager) main.findViewById(R.id.vp_firstpagefragment);
		User.tap(main, R.id.btn_top_right);
		// Page 1 of the pager is the list, where the search box is hidden; a second tap returns to
		// page 0, the map.
		assertEquals(1, pages.getCurrentItem());
		assertFalse(main.findViewById(R.id.search).isShown());
		User.tap(main, R.id.btn_top_right);
		assertEquals(0, pages.getCurrentItem());
		User.tap(main, R.id.iv_mine);
		User.nextScreen(MineProfileActivity.class);
	}

	// ---- what a user does on the map page ----

	/** Taps the party marker at that offset from the device and returns the party dialog once it shows. */
	static ActionDialog openParty(MapView map, double dLat, double dLng) {
		tapMap(map, DeviceLocation.latitude() + dLat, DeviceLocation.longitude() + dLng);
		return (ActionDialog) shownDialog(ActionDialog.class);
	}

	/** A finger put on the map at that place and lifted. */
	static void tapMap(MapView map, double lat, double lng) {
		// Projects the place to a screen point, then sends a down and an up 80 ms apart a few
		// pixels above it, which counts as a short tap.
		Point p = map.getMap().getProjection().toScreenLocation(new LatLng(lat, lng));
		long now = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y - 4, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, p.x, p.y - 4, 0));
	}

	static Dialog shownDialog(Class<? extends Dialog> type) {
		// A one-element array lets the lambda record the dialog it found, since a lambda cannot
		// assign a local variable.
		Dialog[] found = new Dialog[1];
		assertTrue("no " + type.getSimpleName() + " shows", AppHost.waitFor(() -> (found[0] = shownDialogOrNull(type)) != null, 10000));
		return found[0];
	}

	static Dialog shownDialogOrNull(Class<? extends Dialog> type) {
		// Checks every dialog shown so far in this test and returns the first of the given type
		// that is still showing.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (type.isInstance(d) && d.isShowing()) return d;
		}
		return null;
	}

	/** The daily ad that shows after a login, closed. */
	static void closeAd() {
		User.tap(shownDialog(AdvertDialog.class).findViewById(R.id.iv_close));
	}

	/** Waits for the group chat to open; its group id. */
	static String chatOpened() {
		Activity chat = User.nextScreen(10000);
		// The app opens a group chat through a URI whose path is /conversation/group and whose
		// targetId query parameter is the group id.
		assertEquals("/conversation/group", chat.getIntent().getData().getPath());
		return chat.getIntent().getData().getQueryParameter("targetId");
	}

	/** What the server stand-in last got on that route. */
	static JSONObject lastRequest(String route) {
		try {
			// String.valueOf turns a missing request into the text "null", which JSONObject
			// rejects; the exception is rethrown as an AssertionError.
			return new JSONObject(String.valueOf(HostRunner.server().lastRequest(route)));
		} catch (org.json.JSONException e) {
			throw new AssertionError(e);
		}
	}

	/** The member publishes a party (at most limit members) at that offset from the device, that many days from today. */
	static String publish(String memberid, String title, double dLat, double dLng, int day, int limit) throws Exception {
		// Midnight of the chosen day in the system zone plus 20 hours. Day 0, for example, gives
		// today at 20:00.
		long time = LocalDate.now().plusDays(day).atStartOfDay(ZoneId.systemDefault()).toEpochSecond() + 20 * 3600;
		JSONObject q = new JSONObject().put("memberid", memberid).put("title", title).put("content", title + "，欢迎参加")
				.put("place", "东长安街").put("lat", DeviceLocation.latitude() + dLat).put("lng", DeviceLocation.longitude() + dLng)
				.put("time", time).put("limitcount", String.valueOf(limit));
		String[] id = new String[1];
		ApiRequest.PartyPublish(q, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, String body) {
				try {
					// The reply body is decrypted with the app's Encryption before it is parsed
					// for the partyid.
					id[0] = new JSONObject(Encryption.desEncrypt(body)).getJSONObject("data").getString("partyid");
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}

			@Override
			public void onFailure(int status, Header[] headers, String body, Throwable e) {
				throw new AssertionError(e);
			}
		});
		// The callback fills id[0] on success; this waits up to 10 seconds for it before returning
		// the party id.
		assertTrue(AppHost.waitFor(() -> id[0] != null, 10000));
		return id[0];
	}
}
