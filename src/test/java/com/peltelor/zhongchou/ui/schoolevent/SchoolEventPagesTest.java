/*
 * Opens campus events in tab E through SchoolEventTest's helpers and checks where a tap leads. A
 * type 2 event opens SchoolEventDetailActivity with its title, its place and a WebView loading its
 * event/page. Another event opens SchoolEventSignActivity, whose sign button sends the
 * application. The fixed screen qualifiers keep the layout the same size on every run.
 */
package com.peltelor.zhongchou.ui.schoolevent;

import static com.peltelor.zhongchou.main.fragment.SchoolEventTest.card;
import static com.peltelor.zhongchou.main.fragment.SchoolEventTest.list;
import static com.peltelor.zhongchou.main.fragment.SchoolEventTest.openEvents;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.main.MainActivity;

import host.AppHost;
import host.HostRunner;
import host.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Tapping a campus event in tab E: its page, and signing up for it (event/submitapply). */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SchoolEventPagesTest {

	@Test
	public void anEventOfType2OpensItsDetailPage() throws Exception {
		MainActivity main = openEvents("13904130011");
		User.tap(card(list(main), "北师大话剧社新年公演"));
		SchoolEventDetailActivity page = User.nextScreen(SchoolEventDetailActivity.class);
		assertTrue(AppHost.texts(page).contains("北师大话剧社新年公演"));
		assertTrue(AppHost.texts(page).contains("地点：北京师范大学北国剧场"));
		String url = shadowOf((WebView) page.findViewById(R.id.wv_event)).getLastLoadedUrl();
		// The page's WebView must load the event's page with eventid 5.
		assertTrue(url, url.endsWith("event/page?eventid=5"));
		AppHost.snapshot(page, "schoolevent-detail");
	}

	@Test
	public void signingUpSendsTheApplyAndShowsTheAnswerThenTheRefusalOfASecondOne() throws Exception {
		MainActivity main = openEvents("13904130012");
		User.tap(card(list(main), "北邮编程马拉松"));
		SchoolEventSignActivity page = User.nextScreen(SchoolEventSignActivity.class);
		assertTrue(AppHost.texts(page).contains("北邮编程马拉松"));

		User.tap(page, R.id.btn_sign);
		assertTrue(AppHost.waitFor(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		AppHost.snapshot(page, "schoolevent-sign");
		// A second sign-up is refused with 你已报名该活动, and the page stays open.
		User.tap(page, R.id.btn_sign);
		assertTrue(AppHost.waitFor(() -> "你已报名该活动".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(page.isFinishing());
	}
}
