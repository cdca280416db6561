/*
 * Tests the find tab of the main screen, tab index 3 with tag "tab_d". The tab's category grid is
 * loaded from the server and its raw reply is cached in IWantPreference under "find". A cached
 * list is shown without asking again, and a login reloads it. A category opens a local offers list
 * with pull to refresh and load more, or another list or web page when it has a url. Failed
 * replies end the pull with a toast. The helpers read item objects from the adapters rather than
 * drawn text, so the tests compare names in order.
 */
package com.peltelor.zhongchou.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabWidget;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.activity.NewFindLocalActivity;
import com.peltelor.zhongchou.activity.NewFindOtherActivity;
import com.peltelor.zhongchou.encryption.Encryption;
import com.peltelor.zhongchou.entity.myentity.FindLifeConcession;
import com.peltelor.zhongchou.entity.myentity.LifeConcessionItem;
import com.peltelor.zhongchou.main.MainActivity;
import com.peltelor.zhongchou.preferences.IWantPreference;
import com.peltelor.zhongchou.ui.faxian.OtherUrlActivity;
import com.peltelor.zhongchou.ui.login.LoginActivity;
import com.peltelor.zhongchou.url.Urls;
import com.peltelor.zhongchou.view.MyGridView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import host.AppHost;
import host.HostRunner;
import host.User;


import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(HostRunner.class)
public class FindTest {
	/**
	 * A cached reply in the server's shape with one category; with it stored, the tab must show
	 * only that category.
	 */
	static final String STALE = "{\"code\":1,\"datalist\":[{\"type\":\"9\",\"name\":\"旧分类\",\"icon\":\"\",\"url\":\"\"}]}";

	@Test
	public void theFindTabShowsTheCategoriesAndKeepsThemForTheNextVisit() {
		MainActivity main = User.logIn("13904120001", "发现一");
		assertEquals("[美食, 休闲娱乐, 免费领, 开心玩]", openFind(main).toString());
		// After the first load the raw reply is stored under "find" for the next visit.
		assertTrue(IWantPreference.getValue(app(), "find").contains("休闲娱乐"));
		assertTrue(AppHost.texts(main).containsAll(List.of("领取赞助", "免费领", "开心玩", "美食")));
	}

	@Test
	public void aLocalCategoryListsItsOffersWhichRefreshLoadMoreAndOpenTheirPage() {
		MainActivity main = User.logIn("13904120002", "发现二");
		openFind(main);
		tapCategory(main, "美食");
		NewFindLocalActivity local = User.nextScreen(NewFindLocalActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) local.findViewById(R.id.ptrListView);
		assertEquals("[五道口烤肉馆, 南门奶茶铺]", waitForOffers(list, 2).toString());
		assertTrue(AppHost.texts(local).containsAll(List.of("生活优惠", "海淀区成府路28号", "¥128", "¥88")));

		// Pulling up (down false) asks for the page after the rows shown; the server has no more,
		// so the list stays at two. Pulling down reloads the first page with the same rows.
		User.pull(list, false);
		AppHost.waitFor(() -> !list.isRefreshing(), 10000);
		assertEquals("more asks after the rows shown: nothing new", "[五道口烤肉馆, 南门奶茶铺]", offers(list).toString());
		User.pull(list, true);
		AppHost.waitFor(() -> !list.isRefreshing(), 10000);
		assertEquals("[五道口烤肉馆, 南门奶茶铺]", offers(list).toString());

		// The second offer opens its web page; the wait is on page text because the page loads
		// asynchronously.
		User.tapItem(list.getRefreshableView(), list.getRefreshableView().getItemAtPosition(1));
		OtherUrlActivity page = User.nextScreen(OtherUrlActivity.class);
		assertTrue(AppHost.waitFor(() -> AppHost.texts(page).stream().anyMatch(t -> t.contains("第二杯半价")), 10000));
		assertTrue(AppHost.texts(page).contains("南门奶茶铺"));
	}

	@Test
	public void aFailedOrRefusedPullEndsAndTheNextPullStillAppends() throws Exception {
		MainActivity main = User.logIn("13904120008", "发现八");
		openFind(main);
		tapCategory(main, "美食");
		NewFindLocalActivity local = User.nextScreen(NewFindLocalActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) local.findViewById(R.id.ptrListView);
		waitForOffers(list, 2);

		// A 500 gives "请求失败", an unreadable body gives "数据出错", and a readable code 0 reply gives
		// its msg. After each failure the list must keep its rows and still append on the next
		// pull.
		HostRunner.server().failNext("item/lifelistbyclass", 500, "");
		failedPull(list, true, "请求失败");
		User.pull(list, false);
		AppHost.waitFor(() -> !list.isRefreshing(), 10000);
		assertEquals("more after a failed refresh appends (nothing new)", "[五道口烤肉馆, 南门奶茶铺]", offers(list).toString());

		HostRunner.server().failNext("item/lifelistbyclass", 200, "garbage");
		failedPull(list, true, "数据出错");
		HostRunner.server().failNext("item/lifelistbyclass", 200, Encryption.encrypt("{\"code\":0,\"msg\":\"服务器错误\"}"));
		failedPull(list, false, "服务器错误");
		assertEquals("[五道口烤肉馆, 南门奶茶铺]", offers(list).toString());
	}

	/** Pulls the list; the reply fails: the toast tells of it and the pull ends. */
	static void failedPull(PullToRefreshListView list, boolean down, String toast) {
		// The expected toast is the assert message, so a timeout names the toast that never came.
		User.pull(list, down);
		assertTrue(toast, AppHost.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse("the pull ends", list.isRefreshing());
	}

	@Test
	public void theFreeAndFunButtonsOpenTheirLists() {
		MainActivity main = User.logIn("13904120003", "发现三");
		openFind(main);
		User.tap(main, R.id.mianfeiling);
		NewFindOtherActivity free = User.nextScreen(NewFindOtherActivity.class);
		assertTrue(AppHost.waitFor(() -> AppHost.texts(free).containsAll(List.of("免费领", "书店免费借阅卡", "健身房体验券")), 10000));
		// Each list is finished so that the next button tap starts a fresh screen from the main
		// screen.
		free.finish();

		User.tap(main, R.id.kaixinwan);
		NewFindOtherActivity fun = User.nextScreen(NewFindOtherActivity.class);
		assertTrue(AppHost.waitFor(() -> AppHost.texts(fun).containsAll(List.of("开心玩", "密室逃脱", "桌游吧")), 10000));
		fun.finish();

	}

	@Test
	public void aCategoryWithAUrlOpensThatPageAndOneWithoutOnlyTheOffersOfItsClass() {
		MainActivity main = User.logIn("13904120004", "发现四");
		openFind(main);
		tapCategory(main, "开心玩");
		NewFindOtherActivity other = User.nextScreen(NewFindOtherActivity.class);
		// A category with a url opens NewFindOtherActivity with BASE_URL plus that url in its
		// "url" extra. One without a url opens NewFindLocalActivity limited to its class.
		assertEquals(Urls.BASE_URL + "item/getgame", other.getIntent().getStringExtra("url"));
		assertTrue(AppHost.waitFor(() -> AppHost.texts(other).containsAll(List.of("开心玩", "密室逃脱")), 10000));
		other.finish();

		tapCategory(main, "休闲娱乐");
		NewFindLocalActivity local = User.nextScreen(NewFindLocalActivity.class);
		assertEquals("[星光KTV]", waitForOffers((PullToRefreshListView) local.findViewById(R.id.ptrListView), 1).toString());
		local.finish();

		// a url that is no list of the server's is shown as a web page
		IWantPreference.setValue(app(), "find",
				"{\"datalist\":[{\"type\":\"5\",\"name\":\"校园网\",\"icon\":\"\",\"url\":\"event/page?eventid=1\"}]}");
		// visitAgain re-reads the replaced cache. A url that is not one of the server's lists
		// shows the web view, hides the list and loads BASE_URL plus the url.
		visitAgain(main);
		tapCategory(main, "校园网");
		NewFindOtherActivity web = User.nextScreen(NewFindOtherActivity.class);
		WebView view = (WebView) web.findViewById(R.id.wv_other);
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(View.GONE, web.findViewById(R.id.lv_other).getVisibility());
		assertEquals(Urls.BASE_URL + "event/page?eventid=1", ((ShadowWebView) shadowOf(view)).getLastLoadedUrl());
	}

	@Test
	public void theCachedCategoriesServeAVisitAndALoginReloadsThem() throws Exception {
		IWantPreference.setValue(app(), "find", STALE);
		MainActivity main = User.logIn("13904120005", "发现五");
		assertEquals("shown from the cache, not asked again", "[旧分类]", openFind(main).toString());

		// After logoff, tab 1 sends the user to login. Logging in as a newly added member must
		// replace the stale cache with the server's list.
		ZCApplication.logoff();
		User.touch(((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(1));
		Activity login = User.nextScreen(LoginActivity.class);
		HostRunner.server().addMember("13904120006", encrypt.MD5.encryptMD5("secret1"), "发现六");
		User.type(login, R.id.login_edit_name, "13904120006");
		User.type(login, R.id.login_edit_anhao, "secret1");
		User.tap(login, R.id.login_btn_login);
		assertTrue("the login reloads the cache", AppHost.waitFor(() -> IWantPreference.getValue(app(), "find").contains("美食"), 15000));
		assertEquals("[美食, 休闲娱乐, 免费领, 开心玩]", openFind(main).toString());
	}

	@Test
	public void aFailedCategoryRequestCachesNothingSoTheNextVisitAsksAgain() throws Exception {
		MainActivity main = User.logIn("13904120007", "发现七");
		// a reply without its category list
		HostRunner.server().failNext("item/lifeclass", 200, Encryption.encrypt("{\"code\":1}"));
		touchFind(main);
		AppHost.waitFor(() -> false, 2000);
		assertEquals(0, categories(main).size());
		assertEquals("", IWantPreference.getValue(app(), "find"));

		ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// While the network is reported inactive a revisit neither shows nor stores anything. Once
		// it is active again, the revisit asks the server and shows all four categories.
		shadowOf(network).setDefaultNetworkActive(false);
		visitAgain(main);
		AppHost.waitFor(() -> false, 1000);
		assertEquals(0, categories(main).size());
		assertEquals("", IWantPreference.getValue(app(), "find"));

		shadowOf(network).setDefaultNetworkActive(true);
		visitAgain(main);
		assertTrue(AppHost.waitFor(() -> categories(main).size() == 4, 10000));
	}

	/** Touches tab D and waits for its category grid; returns the names shown. */
	public static List<String> openFind(MainActivity main) {
		touchFind(main);
		assertTrue("the grid shows", AppHost.waitFor(() -> categories(main).size() > 0, 10000));
		return categories(main);
	}

	static void touchFind(MainActivity main) {
		User.touch(((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(3));
		AppHost.waitFor(() -> false, 300);
		// The tab tag is checked so that a touch redirected to login, or one that never switched
		// tabs, fails here.
		assertEquals("tab_d", main.getTabHost().getCurrentTabTag());
	}

	/** Goes to the first tab and back to the find tab. */
	static void visitAgain(MainActivity main) {
		User.touch(((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(0));
		AppHost.waitFor(() -> false, 300);
		touchFind(main);
	}

	static List<String> categories(MainActivity main) {
		List<String> names = new ArrayList<>();
		MyGridView grid = (MyGridView) main.findViewById(R.id.gv_item);
		// Gives an empty list while the grid is missing or hidden, so callers can poll for a size
		// above zero.
		for (int i = 0; grid != null && grid.isShown() && i < grid.getCount(); i++) {
			names.add(((FindLifeConcession) grid.getItemAtPosition(i)).name);
		}
		return names;
	}

	static void tapCategory(MainActivity main, String name) {
		MyGridView grid = (MyGridView) main.findViewById(R.id.gv_item);
		// Waits until every item has a child view, because child index and item index match only
		// then. A name not in the grid gives index -1, for which getChildAt returns null.
		AppHost.waitFor(() -> grid.getChildCount() == grid.getCount(), 2000);
		User.tap(grid.getChildAt(categories(main).indexOf(name)));
	}

	static List<String> waitForOffers(PullToRefreshListView list, int count) {
		assertTrue(AppHost.waitFor(() -> offers(list).size() == count, 10000));
		return offers(list);
	}

	static List<String> offers(PullToRefreshListView list) {
		List<String> names = new ArrayList<>();
		ListView view = list.getRefreshableView();
		for (int i = 0; i < view.getCount(); i++) {
			Object item = view.getItemAtPosition(i);
			// Only LifeConcessionItem positions are counted, so header or footer positions of the
			// pull list are skipped.
			if (item instanceof LifeConcessionItem) names.add(((LifeConcessionItem) item).getCompanyname());
		}
		return names;
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}
}
