/*
 * Checks the sponsor list reached from the find tab. openSponsors logs a new member in and waits
 * for the three sponsors; the test then refreshes, loads more and opens one sponsor's detail.
 * names reads the company names straight from the list's adapter items, so the assertions compare
 * the rows actually held by the list.
 */
package com.peltelor.zhongchou.ui.faxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.entity.FaxianCompany;
import com.peltelor.zhongchou.fragment.FindTest;
import com.peltelor.zhongchou.main.MainActivity;
import com.peltelor.zhongchou.view.ZhanZhuDetailActivity;

import host.AppHost;
import host.HostRunner;
import host.User;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class SeeAllCompanyTest {

	@Test
	public void theSponsorsRefreshLoadMoreWithoutRepeatsAndOpenTheirDetail() {
		SeeAllCompanyActivity sponsors = openSponsors("13904120101", "赞助一");
		PullToRefreshListView list = (PullToRefreshListView) sponsors.findViewById(R.id.lv_seeall);
		assertTrue(AppHost.texts(sponsors).containsAll(List.of("赞助商", "青桔文具", "赞助总额：¥5000", "校园书屋")));

		// Pulling down (true) reloads: the three rows must be replaced, not appended to.
		User.pull(list, true);
		AppHost.waitFor(() -> !list.isRefreshing(), 10000);
		assertEquals("a refresh replaces the rows", "[青桔文具, 校园书屋, 快跑运动]", names(list).toString());
		// Pulling up (false) asks for more after the rows shown; none come, so the list must still
		// hold the same three rows with no repeats.
		User.pull(list, false);
		AppHost.waitFor(() -> !list.isRefreshing(), 10000);
		assertEquals("more asks after the rows shown: nothing new", "[青桔文具, 校园书屋, 快跑运动]", names(list).toString());

		// Position 1 uses the same indexing as names, so it is the second sponsor; its detail must
		// carry moneyid 2 and show that sponsor's own total.
		User.tapItem(list.getRefreshableView(), list.getRefreshableView().getItemAtPosition(1));
		ZhanZhuDetailActivity detail = User.nextScreen(ZhanZhuDetailActivity.class);
		assertEquals(2, detail.getIntent().getIntExtra("moneyid", 0));
		assertTrue(AppHost.waitFor(() -> AppHost.texts(detail).contains("赞助总额:¥3000"), 10000));
	}

	/** Logs a new member in, opens the find tab and its 领取赞助, and waits for the sponsors. */
	public static SeeAllCompanyActivity openSponsors(String mobile, String nickname) {
		MainActivity main = User.logIn(mobile, nickname);
		FindTest.openFind(main);
		User.tap(main, R.id.linquzanzhu);
		SeeAllCompanyActivity sponsors = User.nextScreen(SeeAllCompanyActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) sponsors.findViewById(R.id.lv_seeall);
		// Waits for exactly three rows before comparing, so a partly filled list does not fail the
		// order check.
		assertTrue(AppHost.waitFor(() -> names(list).size() == 3, 10000));
		assertEquals("[青桔文具, 校园书屋, 快跑运动]", names(list).toString());
		return sponsors;
	}

	static List<String> names(PullToRefreshListView list) {
		List<String> names = new ArrayList<>();
		ListView view = list.getRefreshableView();
		for (int i = 0; i < view.getCount(); i++) {
			names.add(((FaxianCompany) view.getItemAtPosition(i)).getCompanyname());
		}
		return names;
	}
}
