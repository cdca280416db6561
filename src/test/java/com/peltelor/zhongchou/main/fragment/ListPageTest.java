/*
 * Drives tab A's party list through the running app. Each test registers members and publishes
 * parties on the server that HostRunner provides, logs a user in, toggles from the map page to the
 * list, and then checks what the list adapter holds and which rows are on screen. The helpers fall
 * into three groups that share only the MainActivity and its XListView: user actions (openList,
 * toggle, sort, the pulls), readers of the screen (titles, mine, item, row) and direct server
 * requests (member, publish, ask) whose replies must succeed. openList has to run before any
 * reader, because the list and its adapter exist only once its first page has loaded.
 */
package com.peltelor.zhongchou.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TabWidget;
import android.widget.TextView;

import com.calderix.frame.view.referesh.XListView;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.adapter.FirstPageListAdapter;
import com.peltelor.zhongchou.entity.myentity.PartyList;
import com.peltelor.zhongchou.main.MainActivity;
import com.peltelor.zhongchou.ui.message.IMGroupTalkActivity;

import encrypt.MD5;
import host.AppHost;
import host.HostRunner;
import host.Phone;
import host.User;

import io.rong.imlib.RongIMClient;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Tab A's list page, reached by the map page's toggle: the upcoming parties of the server stand-in, 10 a page. The
 * parties each test publishes are the newest of the run; other tests' parties may stand between them.
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListPageTest {
	/**
	 * Page size the list loads per request, so a first page of 12 published parties shows exactly
	 * 10 titles.
	 */
	static final int PAGE = 10;

	@Test
	public void theToggleShowsTheNewestPartiesFirst() throws Exception {
		// The two parties share a place and publisher, so they can differ only by publish order;
		// the later one must come first.
		String host = member("13904080101");
		publish(host, "读书会", 39.9087, 116.3975, 0);
		publish(host, "羽毛球", 39.9087, 116.3975, 0);
		MainActivity main = openList("13904080001");
		XListView list = list(main);
		assertEquals(List.of("羽毛球", "读书会"), titles(list).subList(0, 2));
		View row = row(list, "羽毛球");
		assertEquals("东长安街", text(row, R.id.tv_place));
		// A freshly published party that nobody else has joined shows a count of one.
		assertEquals("参加1人", text(row, R.id.tv_count));
		assertTrue(row.findViewById(R.id.btn_join).isShown());
		AppHost.snapshot(main, "list-page");
	}

	/** The phone is in Shanghai here, far from the other tests' parties. */
	@Test
	public void eachSortReloadsInItsOrderAndTheChoiceIsKept() throws Exception {
		// The device location is read from system properties, and the finally block clears them so
		// later tests in the same JVM get the default place again.
		System.setProperty("device.lat", "31.2304");
		System.setProperty("device.lng", "121.4737");
		try {
			sortsAndKeepsTheChoice();
		} finally {
			System.clearProperty("device.lat");
			System.clearProperty("device.lng");
		}
	}

	private void sortsAndKeepsTheChoice() throws Exception {
		String host = member("13904080102");
		// publish returns {partyid, groupid}. The partyid of the first party is the lower bound
		// that mine uses to keep only this test's parties.
		String near = publish(host, "近处的派对", 31.2304, 121.4737, 0)[0];
		String hot = publish(host, "热门的派对", 31.28, 121.52, 0)[0];
		publish(host, "最新的派对", 31.5, 121.9, 0);
		// Two extra members join the middle party, so it becomes the one with the most members
		// while staying neither newest nor nearest.
		ask("party/joinpartygroup", "partyid", hot, "memberid", member("13904080103"));
		ask("party/joinpartygroup", "partyid", hot, "memberid", member("13904080104"));
		MainActivity main = openList("13904080002");
		XListView list = list(main);
		// The default sort puts the newest first: the last published party leads and the first
		// published one trails.
		assertEquals(List.of("最新的派对", "热门的派对", "近处的派对"), mine(list, near));

		sort(main, R.id.rl_hot);
		AppHost.waitFor(() -> mine(list, near).equals(List.of("热门的派对", "最新的派对", "近处的派对")), 10000);
		assertTrue(AppHost.waitFor(() -> mine(list, near).equals(List.of("热门的派对", "最新的派对", "近处的派对")), 10000));
		sort(main, R.id.rl_distance);
		// By distance, the party at the device point comes first, then the one about 0.05 degrees
		// away, then the farthest.
		assertTrue(AppHost.waitFor(() -> mine(list, near).equals(List.of("近处的派对", "热门的派对", "最新的派对")), 10000));

		// Going to the map and back must not reset the chosen sort.
		toggle(main);
		toggle(main);
		// The condition is never true, so this only lets the main looper run for a full second
		// before the list is read.
		AppHost.waitFor(() -> false, 1000);
		assertEquals("back from the map: still by distance", List.of("近处的派对", "热门的派对", "最新的派对"), mine(list, near));
		User.tap(main, R.id.btn_according_to);
		View popup = popup().getContentView();
		// The popup marks the kept choice in the highlight colour while the other choices stay
		// white.
		assertEquals(Color.parseColor("#ff9900"), ((TextView) popup.findViewById(R.id.tv_distance)).getCurrentTextColor());
		assertEquals(Color.WHITE, ((TextView) popup.findViewById(R.id.tv_createtime)).getCurrentTextColor());
	}

	@Test
	public void pullingPastTheEndAppendsTheNextPageAndPullingDownRefreshes() throws Exception {
		// publishMany returns titles newest first, so the first 10 are the first page and the last
		// 2 only arrive on the next page.
		List<String> published = publishMany("13904080105", "翻页", 12);
		MainActivity main = openList("13904080003");
		XListView list = list(main);
		assertEquals(published.subList(0, PAGE), titles(list));
		pullPastTheEnd(main, list);
		assertTrue(AppHost.waitFor(() -> titles(list).size() > PAGE, 10000));
		assertEquals("the next page appended", published, titles(list).subList(0, 12));
		// XListView wraps the app adapter in a HeaderViewListAdapter, so the party list is reached
		// through getWrappedAdapter.
		List<PartyList> rows = ((FirstPageListAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getList();
		// If every partyid is distinct, the distinct count equals the row count; an overlapping
		// next page would make it smaller.
		assertEquals("no party twice", rows.size(), rows.stream().map(PartyList::getPartyid).distinct().count());

		pullDown(main, list);
		// A pull-down reload replaces the appended rows with just the first page, so the size
		// drops back to PAGE.
		assertTrue(AppHost.waitFor(() -> titles(list).size() == PAGE, 10000));
		assertEquals(published.subList(0, PAGE), titles(list));
		// No started activity proves the drags were not taken as row taps.
		assertNull("a pull taps no row", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Each showing of the list asks for the first page once, and the next page follows the one shown. */
	@Test
	public void goingToTheMapAndBackKeepsTheOffsetOfTheFirstPage() throws Exception {
		List<String> published = publishMany("13904080106", "往返", 12);
		MainActivity main = openList("13904080004");
		XListView list = list(main);
		// Two round trips each show the list again; if an extra first-page request shifted the
		// paging offset, the pull below would append the wrong parties or repeat some.
		for (int i = 0; i < 2; i++) {
			toggle(main);
			toggle(main);
			AppHost.waitFor(() -> false, 1000);
		}
		assertEquals(published.subList(0, PAGE), titles(list));
		pullPastTheEnd(main, list);
		assertTrue(AppHost.waitFor(() -> titles(list).size() > PAGE, 10000));
		assertEquals(published, titles(list).subList(0, 12));
		List<PartyList> rows = ((FirstPageListAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getList();
		assertEquals("no party twice", rows.size(), rows.stream().map(PartyList::getPartyid).distinct().count());
	}

	/** Tab A comes back on the map, and its toggle still reaches the same list. */
	@Test
	public void afterAnotherTabTheToggleStillReachesTheList() throws Exception {
		List<String> published = publishMany("13904080110", "换页", 2);
		MainActivity main = openList("13904080008");
		TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
		// Switches to the tab at index 4 and then back to tab A, which must reopen on the map.
		User.touch(tabs.getChildTabViewAt(4));
		AppHost.waitFor(() -> false, 1000);
		User.touch(tabs.getChildTabViewAt(0));
		AppHost.waitFor(() -> false, 1000);
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_firstpagefragment);
		assertEquals("the map", 0, pager.getCurrentItem());
		toggle(main);
		// The list is looked up again on every poll rather than held from before the tab switch.
		assertTrue(AppHost.waitFor(() -> list(main).isShown() && titles(list(main)).subList(0, 2).equals(published), 10000));
		assertTrue(AppHost.texts(main).containsAll(published));
		toggle(main);
		// Once the toggle slides back to the map, the list's titles are no longer among the texts
		// the screen shows.
		assertFalse(AppHost.texts(main).contains(published.get(0)));
	}

	/** The phone turned: tab A's pages come back from the saved state, and the toggle reaches the list shown. */
	@Test
	public void afterThePhoneTurnsTheToggleStillReachesTheList() throws Exception {
		List<String> published = publishMany("13904080111", "转屏", 2);
		// User.turn returns the activity rebuilt after rotation, and all later lookups go through
		// it.
		MainActivity main = User.turn(openList("13904080009"));
		assertEquals("the map", 0, ((ViewPager) main.findViewById(R.id.vp_firstpagefragment)).getCurrentItem());
		toggle(main);
		assertTrue(AppHost.waitFor(() -> list(main).isShown() && titles(list(main)).subList(0, 2).equals(published), 10000));
		// The search box belongs to the map page and is hidden while the list shows.
		assertFalse(main.findViewById(R.id.search).isShown());
	}

	@Test
	public void aRowOpensTheGroupChatAndJoinsTheIMGroupOnlyWhenThePartyIsJoined() throws Exception {
		String host = member("13904080107");
		String[] joined = publish(host, "已参加的派对", 39.9087, 116.3975, 0);
		String[] other = publish(host, "没参加的派对", 39.9087, 116.3975, 0);
		MainActivity main = User.logIn("13904080005", "列表5");
		// The join is made on the server before the list opens, so the first page already reports
		// this party as joined.
		ask("party/joinpartygroup", "partyid", joined[0], "memberid", ZCApplication.uid);
		openList(main);
		XListView list = list(main);

		User.tapItem(list, item(list, "没参加的派对"));
		// The chat is addressed by the party's groupid, which is element 1 of what publish
		// returned.
		assertEquals(other[1], chat().getIntent().getData().getQueryParameter("targetId"));
		// Opening the chat of a party the user hasn't joined must not add the user to that IM
		// group.
		assertFalse(imMembers(other[1]).contains(ZCApplication.uid));

		View row = row(list, "已参加的派对");
		assertFalse(row.findViewById(R.id.btn_join).isShown());
		User.tap(row.findViewById(R.id.btn_talk));
		assertEquals(joined[1], chat().getIntent().getData().getQueryParameter("targetId"));
		// Joining the IM group happens after the chat opens, so it is polled for up to 5 seconds.
		assertTrue(AppHost.waitFor(() -> imMembers(joined[1]).contains(ZCApplication.uid), 5000));
	}

	@Test
	public void theJoinButtonJoinsThePartyAndItsGroupThenOpensTheChat() throws Exception {
		String[] party = publish(member("13904080108"), "一起爬山", 39.9087, 116.3975, 0);
		MainActivity main = openList("13904080006");
		XListView list = list(main);
		User.tap(row(list, "一起爬山").findViewById(R.id.btn_join));
		assertEquals(party[1], chat().getIntent().getData().getQueryParameter("targetId"));
		assertEquals("参加成功", ShadowToast.getTextOfLatestToast());
		assertTrue(AppHost.waitFor(() -> imMembers(party[1]).contains(ZCApplication.uid), 5000));
		JSONObject info = ask("user/getgroupsbygrpid", "groupid", party[1]).getJSONObject("data").getJSONObject("groupinfo");
		// The server's member array is checked as JSON text for the uid in quotes, so a uid that
		// is only a substring of another id does not match.
		assertTrue(info.getJSONArray("members").toString().contains("\"" + ZCApplication.uid + "\""));
		assertTrue("the row now offers the chat", row(list, "一起爬山").findViewById(R.id.btn_talk).isShown());
	}

	@Test
	public void aRefusedJoinShowsTheServersMessageAndOpensNoChat() throws Exception {
		// With a member limit of 1 the party is already full, so the server refuses the join with
		// the message below.
		publish(member("13904080109"), "满员的派对", 39.9087, 116.3975, 1);
		MainActivity main = openList("13904080007");
		XListView list = list(main);
		User.tap(row(list, "满员的派对").findViewById(R.id.btn_join));
		assertTrue(AppHost.waitFor(() -> "活动人数已满".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// Waits another half second so a chat started late by the refusal would still be caught
		// below.
		AppHost.waitFor(() -> false, 500);
		assertNull("no chat", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertTrue(row(list, "满员的派对").findViewById(R.id.btn_join).isShown());
	}

	// ---- the user ----

	/** Logs a new member in, opens tab A and toggles to the list; returns once its first page shows. */
	static MainActivity openList(String mobile) {
		// The display name is the prefix plus the characters from index 9 on, so an 11-digit
		// mobile contributes its last two digits.
		return openList(User.logIn(mobile, "列表" + mobile.substring(9)));
	}

	static MainActivity openList(MainActivity main) {
		User.touch(((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(0));
		// The top-right button appearing shows that tab A's map page has been inflated, so the
		// toggle can be tapped.
		AppHost.waitFor(() -> main.findViewById(R.id.btn_top_right) != null, 5000);
		toggle(main);
		// Waits until the list is shown, has an adapter and holds at least one party title, which
		// means the first page has arrived.
		assertTrue("the list shows", AppHost.waitFor(() -> list(main) != null && list(main).isShown()
				&& list(main).getAdapter() != null && !titles(list(main)).isEmpty(), 15000));
		return main;
	}

	/** Taps the map page's toggle and lets the pages slide until the chosen one is in place. */
	static void toggle(MainActivity main) {
		User.tap(main, R.id.btn_top_right);
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_firstpagefragment);
		// The slide is over once the pager's scrollX equals currentItem times its width; page 1 of
		// a 360dp-wide pager, for example, rests at exactly one width.
		assertTrue(SchoolEventTest.display(main, () -> pager.getScrollX() == pager.getCurrentItem() * pager.getWidth(), 3000));
	}

	/** Opens the sort popup, taps a choice and waits the half second the page waits before asking. */
	static void sort(MainActivity main, int choice) {
		User.tap(main, R.id.btn_according_to);
		PopupWindow popup = popup();
		assertTrue(popup.isShowing());
		User.tap(popup.getContentView().findViewById(choice));
		// Advances the main looper's clock by 500 ms so the request that the page posts after a
		// delay actually runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(popup.isShowing());
	}

	/** Scrolls to the end and pulls the list up past it. */
	static void pullPastTheEnd(MainActivity main, XListView list) {
		// Drags up to 10 times while the last row isn't visible; getCount includes XListView's
		// header and footer, and the cap stops the loop if the end is never reached. The final
		// drag pulls past the end.
		for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getCount() - 1; i++) SchoolEventTest.drag(main, list, 800);
		SchoolEventTest.drag(main, list, 600);
	}

	/** Scrolls to the top and pulls the list down. */
	static void pullDown(MainActivity main, XListView list) {
		// canScrollVertically(-1) stays true until the top is reached; the drags use negative
		// distances, the opposite direction to pullPastTheEnd, and the last one pulls the list
		// down.
		for (int i = 0; i < 20 && list.canScrollVertically(-1); i++) SchoolEventTest.drag(main, list, -1000);
		SchoolEventTest.drag(main, list, -900);
	}

	/** The group chat screen the app opened. */
	static Activity chat() {
		return User.nextScreen(IMGroupTalkActivity.class);
	}

	/** The popup window shown last. */
	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	// ---- what the screen shows ----

	static XListView list(MainActivity main) {
		return (XListView) main.findViewById(R.id.list_content);
	}

	static List<String> titles(XListView list) {
		List<String> out = new ArrayList<String>();
		// Before the first load there is no adapter, and this returns an empty list, which lets
		// waitFor predicates call titles early without failing.
		FirstPageListAdapter adapter = list.getAdapter() == null ? null
				: (FirstPageListAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		if (adapter != null) {
			for (PartyList p : adapter.getList()) out.add(p.getPtitle());
		}
		return out;
	}

	/** The titles of this test's parties (those published after the given one, and it), in list order. */
	static List<String> mine(XListView list, String firstId) {
		List<String> out = new ArrayList<String>();
		FirstPageListAdapter adapter = (FirstPageListAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (PartyList p : adapter.getList()) {
			// Compares partyids as integers, so it relies on the server numbering parties in
			// increasing order; a non-numeric id throws NumberFormatException.
			if (Integer.parseInt(p.getPartyid()) >= Integer.parseInt(firstId)) out.add(p.getPtitle());
		}
		return out;
	}

	/**
	 * Returns the first party in the adapter whose title matches, whether or not its row is on
	 * screen, and fails the test when none matches.
	 */
	static PartyList item(XListView list, String title) {
		FirstPageListAdapter adapter = (FirstPageListAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (PartyList p : adapter.getList()) {
			if (p.getPtitle().equals(title)) return p;
		}
		throw new AssertionError("no " + title);
	}

	/** The row on screen that shows the party. */
	static View row(XListView list, String title) {
		// Only the rows currently laid out are searched, so a party scrolled off screen makes this
		// fail.
		for (int i = 0; i < list.getChildCount(); i++) {
			View shown = list.getChildAt(i).findViewById(R.id.tv_title);
			if (shown != null && title.equals(((TextView) shown).getText().toString())) return list.getChildAt(i);
		}
		throw new AssertionError("no row shows " + title);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The members the IM stand-in has in the group. */
	@SuppressWarnings("unchecked")
	static Set<String> imMembers(String groupId) {
		// Calls members(String) on the RongIMClient instance by reflection and casts the result
		// unchecked.
		return (Set<String>) ReflectionHelpers.callInstanceMethod(RongIMClient.getInstance(), "members",
				ClassParameter.from(String.class, groupId));
	}

	// ---- the server stand-in ----

	static String member(String mobile) throws Exception {
		// Every member gets the same password, MD5-hashed the way the app sends it; the returned
		// String is the member id used as memberid in later requests.
		return HostRunner.server().addMember(mobile, MD5.encryptMD5("secret1"), "发起" + mobile.substring(9));
	}

	/** Publishes a party tomorrow at the place; its partyid and groupid. */
	static String[] publish(String publisher, String title, double lat, double lng, int limit) throws Exception {
		// The time is now in epoch seconds plus 86400, which puts the party one day ahead; every
		// party gets the same place text.
		JSONObject data = ask("party/publish", "memberid", publisher, "title", title, "content", title, "place", "东长安街",
				"lat", lat, "lng", lng, "time", System.currentTimeMillis() / 1000 + 86400, "limitcount", limit).getJSONObject("data");
		return new String[] { data.getString("partyid"), data.getString("groupid") };
	}

	/** Publishes n parties; their titles, newest first. */
	static List<String> publishMany(String mobile, String title, int n) throws Exception {
		String host = member(mobile);
		String[] titles = new String[n];
		// Party i is published as title+(i+1) and stored at index n-1-i. With n=12, the first
		// publish, title1, lands at index 11 and title12 at index 0, so the list reads newest
		// first.
		for (int i = 0; i < n; i++) publish(host, titles[n - 1 - i] = title + (i + 1), 39.9087, 116.3975, 0);
		return Arrays.asList(titles);
	}

	/** A request in the app's envelope; the reply, which must be a success. */
	static JSONObject ask(String route, Object... keysAndValues) throws Exception {
		JSONObject reply = Phone.post(route, keysAndValues);
		// The whole reply is the failure message, and any code other than 1 fails the test.
		assertEquals(reply.toString(), 1, reply.getInt("code"));
		return reply;
	}
}
