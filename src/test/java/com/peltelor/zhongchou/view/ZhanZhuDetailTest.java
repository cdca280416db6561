/*
 * Checks a sponsor's detail screen opened from the sponsors list: its figures, its list of
 * applications, and the application form. openSponsor taps a row of SeeAllCompanyActivity and
 * waits for the detail to load. scrollDown brings the lower part into view. apply fills and
 * submits the form and returns the dialog, so a test can see whether it stayed open. Server
 * refusals, failed requests and the balance check made before sending are all observed through
 * toasts.
 */
package com.peltelor.zhongchou.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ui.faxian.SeeAllCompanyActivity;
import com.peltelor.zhongchou.ui.faxian.SeeAllCompanyTest;

import host.AppHost;
import host.HostRunner;
import host.User;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
public class ZhanZhuDetailTest {

	@Test
	public void aSponsorShowsItsDetailAndTakesAnApplicationThatItsListThenShows() {
		SeeAllCompanyActivity sponsors = SeeAllCompanyTest.openSponsors("13904120201", "申请人");
		ZhanZhuDetailActivity detail = openSponsor(sponsors, 0);
		// Row 0 is a sponsor with 5000 in all and nothing given yet.
		assertTrue(AppHost.texts(detail).containsAll(List.of("赞助详情", "赞助总额:¥5000", "已赞助:¥0",
				"截止日期: 2027-01-31", "状态:进行中", "申请赞助")));
		scrollDown(detail);
		// The summary and the applications heading show only after scrolling down.
		assertTrue(AppHost.texts(detail).containsAll(List.of("为校园社团活动提供文具与奖品赞助，每个活动最多申请五百元。", "已申请赞助")));

		Dialog form = apply(detail, "社团迎新晚会", "300");
		assertTrue(AppHost.waitFor(() -> "已成功提交申请".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// A successful submit closes the form.
		assertFalse(form.isShowing());

		detail.finish();
		ZhanZhuDetailActivity again = openSponsor(sponsors, 0);
		// Reopened, the sponsor lists the one application and counts its 300 as given.
		assertTrue(AppHost.waitFor(() -> ((ListView) again.findViewById(R.id.listView_zhanzhu_detail)).getCount() == 1, 10000));
		assertTrue(AppHost.texts(again).contains("已赞助:¥300"));
		scrollDown(again);
		// The application shows its applicant's name and the pending state 审核中.
		assertTrue(AppHost.texts(again).containsAll(List.of("申请人", "审核中")));
	}

	@Test
	public void theServersRefusalIsShownAndTooLargeASumIsStoppedBeforeAsking() {
		SeeAllCompanyActivity sponsors = SeeAllCompanyTest.openSponsors("13904120202", "被拒者");
		// Row 2 has ended; its application is sent and refused by the server.
		ZhanZhuDetailActivity ended = openSponsor(sponsors, 2);
		assertTrue(AppHost.texts(ended).contains("状态:已结束"));
		apply(ended, "运动会", "100");
		assertTrue(AppHost.waitFor(() -> "该赞助已结束".equals(ShadowToast.getTextOfLatestToast()), 10000));
		ended.finish();

		ZhanZhuDetailActivity open = openSponsor(sponsors, 1);
		// Counting toasts catches a new one even when its text matches an earlier toast.
		int toasts = ShadowToast.shownToastCount();
		Dialog form = apply(open, "读书会", "3001");
		assertTrue(AppHost.waitFor(() -> ShadowToast.shownToastCount() > toasts, 2000));
		// 3001 is more than row 1's balance, so the form refuses it without asking the server and
		// stays open.
		assertEquals("亲，申请金额不能超过赞助余额！", ShadowToast.getTextOfLatestToast());
		assertTrue("the form stays for a new sum", form.isShowing());

		((EditText) form.findViewById(R.id.met_sqje_zhanzhu_shengqing_zhanzhu)).setText("200");
		// A corrected sum in the same form is sent and accepted.
		User.tap(form.findViewById(R.id.btn_posi_zhanzhu_shengqing_zhanzhu));
		assertTrue(AppHost.waitFor(() -> "已成功提交申请".equals(ShadowToast.getTextOfLatestToast()), 10000));
		apply(open, "读书会", "100");
		// A second application to the same sponsor is refused.
		assertTrue(AppHost.waitFor(() -> "你已提交过申请".equals(ShadowToast.getTextOfLatestToast()), 10000));
	}

	@Test
	public void failedRequestsAreToldAndASumBeyondWholeNumbersIsMoreThanTheBalance() {
		SeeAllCompanyActivity sponsors = SeeAllCompanyTest.openSponsors("13904120203", "出错者");
		// The detail request and the applications request both fail with HTTP 500, so the detail
		// shows two 请求失败 toasts.
		HostRunner.server().failNext("item/detail", 500, "");
		HostRunner.server().failNext("item/applylist", 500, "");
		ListView list = ((PullToRefreshListView) sponsors.findViewById(R.id.lv_seeall)).getRefreshableView();
		int shown = ShadowToast.shownToastCount();
		User.tapItem(list, list.getItemAtPosition(1));
		ZhanZhuDetailActivity failed = User.nextScreen(ZhanZhuDetailActivity.class);
		assertTrue(AppHost.waitFor(() -> ShadowToast.shownToastCount() == shown + 2, 10000));
		assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
		failed.finish();

		ZhanZhuDetailActivity open = openSponsor(sponsors, 1);
		int toasts = ShadowToast.shownToastCount();
		// 99999999999 is larger than an int can hold (2147483647), yet it is still treated as more
		// than the balance.
		Dialog form = apply(open, "读书会", "99999999999");
		assertTrue(AppHost.waitFor(() -> ShadowToast.shownToastCount() > toasts, 2000));
		assertEquals("亲，申请金额不能超过赞助余额！", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isShowing());
	}

	static ZhanZhuDetailActivity openSponsor(SeeAllCompanyActivity sponsors, int row) {
		ListView list = ((PullToRefreshListView) sponsors.findViewById(R.id.lv_seeall)).getRefreshableView();
		User.tapItem(list, list.getItemAtPosition(row));
		ZhanZhuDetailActivity detail = User.nextScreen(ZhanZhuDetailActivity.class);
		// The 截止日期 text is taken as the sign that the detail has loaded.
		assertTrue(AppHost.waitFor(() -> AppHost.texts(detail).stream().anyMatch(t -> t.startsWith("截止日期")), 10000));
		return detail;
	}

	/** Scrolls the detail to its end, as a finger does. */
	static void scrollDown(ZhanZhuDetailActivity detail) {
		View summary = detail.findViewById(R.id.tv_summary_zhanzhu_detail);
		// The ScrollView sits three parents above the summary text.
		ScrollView page = (ScrollView) summary.getParent().getParent().getParent();
		// Scrolling to the content's full height stops at the end, since ScrollView clamps the
		// offset.
		page.scrollTo(0, page.getChildAt(0).getHeight());
		AppHost.waitFor(() -> false, 300);
	}

	/** Taps 申请赞助, fills the form and submits it; returns the form. */
	static Dialog apply(ZhanZhuDetailActivity detail, String activity, String sum) {
		User.tap(detail, R.id.btn_shenqing_zhanzhu_detail);
		// The form is the latest dialog shown after the tap.
		Dialog form = ShadowDialog.getLatestDialog();
		assertTrue(form.isShowing());
		((EditText) form.findViewById(R.id.met_hdmc_zhanzhu_shengqing_zhanzhu)).setText(activity);
		((EditText) form.findViewById(R.id.met_sqje_zhanzhu_shengqing_zhanzhu)).setText(sum);
		User.tap(form.findViewById(R.id.btn_posi_zhanzhu_shengqing_zhanzhu));
		return form;
	}
}
