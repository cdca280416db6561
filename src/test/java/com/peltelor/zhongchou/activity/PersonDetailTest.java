/*
 * Tests PersonDetailActivity on the fake host for other members' pages and one's own. It covers
 * listed parties, local caching and refresh by pull, follow, fans and friends lists, chat and the
 * head gallery, editing the nickname, password and head, load failures and logging off. It also
 * holds helpers other tests import: open starts a page by member id, shows waits for a text,
 * member seeds a member, pickHead walks the camera and album flow, and
 * logOffInTheSettingsOpenedFrom checks a full log-off.
 */
package com.peltelor.zhongchou.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TabHost;

import com.calderix.frame.service.SystemConfigService;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.entity.Member;
import com.peltelor.zhongchou.main.MainActivity;
import com.peltelor.zhongchou.preferences.IWantPreference;
import com.peltelor.zhongchou.ui.message.IMPrivateTalkActivity;
import com.peltelor.zhongchou.ui.mine.SettingActivity;
import com.peltelor.zhongchou.view.AddImageActivity;
import com.peltelor.zhongchou.view.GalleryUrlActivity;
import com.peltelor.zhongchou.view.PhotoGaidActivity;

import encrypt.MD5;

import host.AppHost;
import host.Gallery;
import host.HostRunner;
import host.User;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonDetailTest {
	/**
	 * Seconds since the epoch plus one day (86400 s), taken when the class loads, so seeded
	 * parties lie in the future.
	 */
	public static final long TOMORROW = System.currentTimeMillis() / 1000 + 86400;

	/** Opens a member's page as the map's party dialog and the chat settings do. */
	public static PersonDetailActivity open(String memberid) {
		// Started from the application context, hence FLAG_ACTIVITY_NEW_TASK; User.nextScreen then
		// returns the activity that opened.
		RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(),
				PersonDetailActivity.class).putExtra("memberid", memberid).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		return User.nextScreen(PersonDetailActivity.class);
	}

	public static boolean shows(Activity screen, String text) {
		// Polls the screen's texts for up to 10 s because pages fill in after asynchronous
		// requests; false means the text never appeared.
		return AppHost.waitFor(() -> AppHost.texts(screen).contains(text), 10000);
	}

	public static String member(String mobile, String nickname) throws Exception {
		// Every seeded member gets the MD5 of secret1 as password, which is why password tests
		// type secret1 as the old one; the returned id serves as memberid.
		return HostRunner.server().addMember(mobile, MD5.encryptMD5("secret1"), nickname);
	}

	@Test
	public void aMembersPageShowsThePartiesPublishedAndJoinedFromTheLocalTableAndAPullBringsNewOnes() throws Exception {
		// One member publishes a party and joins one published by another, so the page must list
		// both kinds.
		String other = member("13904090001", "阿强"), third = member("13904090003", "小周");
		HostRunner.server().addParty(other, "周末爬山", "岳麓山", TOMORROW);
		HostRunner.server().join(other, HostRunner.server().addParty(third, "读书会", "图书馆", TOMORROW));
		User.logIn("13904090002", "小李");

		PersonDetailActivity page = open(other);
		assertTrue(shows(page, "阿强"));
		assertTrue(shows(page, "周末爬山"));
		assertTrue(shows(page, "读书会"));
		// Tapping the joined party opens its detail, which names its publisher rather than the
		// page's member.
		User.tapRow((AdapterView<?>) page.findViewById(R.id.pflv_person_detail), "读书会");
		PartyDetailNewActivity party = User.nextScreen(PartyDetailNewActivity.class);
		assertTrue(shows(party, "读书会"));
		assertTrue(shows(party, "小周"));

		// A party added after the first visit appears only after a pull, which shows that the
		// reopened page reads the local table first.
		HostRunner.server().addParty(other, "夜跑", "橘子洲", TOMORROW);
		PersonDetailActivity again = open(other);
		assertTrue("from the local table", shows(again, "周末爬山"));
		// Checked once without waiting, right after the cached list has shown.
		assertFalse(AppHost.texts(again).contains("夜跑"));
		User.pull(again.findViewById(R.id.pflv_person_detail), true);
		assertTrue("refreshed", shows(again, "夜跑"));
	}

	@Test
	public void aLoggedOutUserOpensAMembersPage() throws Exception {
		String other = member("13904090011", "阿芳");
		User.launch(MainActivity.class);
		PersonDetailActivity page = open(other);
		// No one logged in, so loginer is null while the page still loads the public profile and
		// the empty-list notice.
		assertNull(ZCApplication.loginer);
		assertTrue(shows(page, "阿芳"));
		assertTrue(shows(page, "还没有发布或参加的活动"));
	}

	@Test
	public void aFollowIsSentOnceAndTheSecondShowsTheServersRefusal() throws Exception {
		String other = member("13904090021", "阿伟");
		User.logIn("13904090022", "小陈");
		PersonDetailActivity page = open(other);
		assertTrue(shows(page, "阿伟"));
		// The follow icon is tapped twice: the first tap succeeds, the server refuses the repeat,
		// and fanscount stays at one.
		User.tap(page, R.id.iv_set_takecare);
		assertTrue(AppHost.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		User.tap(page, R.id.iv_set_takecare);
		assertTrue(AppHost.waitFor(() -> "不能重复关注".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals("1", new JSONObject(HostRunner.server().profile(other)).getString("fanscount"));
	}

	@Test
	public void fansAndFriendsAreListedAndATapOpensThatMembersPage() throws Exception {
		String other = member("13904090031", "阿明");
		User.logIn("13904090032", "小赵");
		PersonDetailActivity page = open(other);
		assertTrue(shows(page, "阿明"));
		User.tap(page, R.id.iv_set_takecare);
		assertTrue(AppHost.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()), 10000));

		// After the follow, the follower appears among the followed member's fans, and the
		// follower's own friends list includes the member followed.
		User.tap(page, R.id.cb_fans);
		GroupPersonDetailActivity fans = User.nextScreen(GroupPersonDetailActivity.class);
		assertTrue(shows(fans, "小赵"));
		User.tapRow((AdapterView<?>) fans.findViewById(R.id.gv_person), "小赵");
		PersonDetailActivity mine = User.nextScreen(PersonDetailActivity.class);
		assertTrue(shows(mine, "小赵"));
		User.tap(mine, R.id.cb_friend);
		GroupPersonDetailActivity friends = User.nextScreen(GroupPersonDetailActivity.class);
		assertTrue(shows(friends, "阿明"));
	}

	@Test
	public void onAnotherMembersPageTheChatOpensWithThemAndTheHeadShowsLarge() throws Exception {
		String other = member("13904090041", "阿杰");
		User.logIn("13904090042", "小吴");
		PersonDetailActivity page = open(other);
		assertTrue(shows(page, "阿杰"));
		User.tap(page, R.id.iv_photo_talk);
		IMPrivateTalkActivity chat = User.nextScreen(IMPrivateTalkActivity.class);
		// The chat opens through a data URI whose text must contain targetId set to the other
		// member's id.
		assertTrue(chat.getIntent().getData().toString(), chat.getIntent().getData().toString().contains("targetId=" + other));

		User.tap(page, R.id.head);
		GalleryUrlActivity gallery = User.nextScreen(GalleryUrlActivity.class);
		// Seeded members carry the seed_head image, so the gallery receives exactly that one URL.
		assertEquals(Arrays.asList(HostRunner.server().baseUrl() + "images/seed_head.png"),
				(ArrayList<?>) gallery.getIntent().getSerializableExtra("photos"));
	}

	@Test
	public void onOnesOwnPageTheEditPanelChangesTheNicknameAndThePasswordAfterCheckingTheOldOne() throws Exception {
		User.logIn("13904090051", "小孙");
		PersonDetailActivity page = open(ZCApplication.uid);
		assertTrue(shows(page, "小孙"));
		User.tap(page, R.id.head);
		// On one's own page the head tap reveals the frg_mine_set fragment instead of opening a
		// gallery.
		assertTrue(AppHost.waitFor(() -> page.getSupportFragmentManager().findFragmentById(R.id.frg_mine_set).isVisible(), 3000));

		User.tap(page, R.id.lay_info_nickname);
		Dialog name = ShadowDialog.getLatestDialog();
		((android.widget.EditText) name.findViewById(R.id.edit_content)).setText("孙大圣");
		// The nickname change is checked both on the page and in the server's profile.
		User.tap(name.findViewById(R.id.submit));
		assertTrue(AppHost.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertTrue("the page shows the new name", shows(page, "孙大圣"));
		assertEquals("孙大圣", new JSONObject(HostRunner.server().profile(ZCApplication.uid)).getString("nickname"));

		User.tap(page, R.id.btn_modify_pwd);
		Dialog pwd = ShadowDialog.getLatestDialog();
		((android.widget.EditText) pwd.findViewById(R.id.edit_old_psd)).setText("wrong11");
		((android.widget.EditText) pwd.findViewById(R.id.edit_new_psd)).setText("newpass1");
		((android.widget.EditText) pwd.findViewById(R.id.edit_new_psd_2)).setText("newpass1");
		// A wrong old password is refused before any request: the toast is asserted at once,
		// without waiting.
		User.tap(pwd.findViewById(R.id.submit));
		assertEquals("输入的旧密码不对", ShadowToast.getTextOfLatestToast());
		((android.widget.EditText) pwd.findViewById(R.id.edit_old_psd)).setText("secret1");
		// Clears the earlier toast so the wait below sees only what the second submit shows.
		ShadowToast.reset();
		User.tap(pwd.findViewById(R.id.submit));
		assertTrue(AppHost.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		String hash = MD5.encryptMD5("newpass1");
		// The new hash must be saved in two places: the object stored under key m and the member
		// JSON kept in SystemConfigService.
		assertEquals("kept for the next start", hash,
				((Member) SystemConfigService.loadDataFromLocate(RuntimeEnvironment.getApplication(), "m")).getPassword());
		assertEquals(hash, Member.parseFromJson(new JSONObject(SystemConfigService.getInstance().getValue("member"))).getPassword());
	}

	@Test
	public void onOnesOwnPageAPickedHeadIsUploadedAndSaved() throws Exception {
		// Gallery.withPhoto puts a photo in the media store so that PhotoGaidActivity lists it.
		File photo = Gallery.withPhoto(RuntimeEnvironment.getApplication());
		User.logIn("13904090061", "小钱");
		PersonDetailActivity page = open(ZCApplication.uid);
		assertTrue(shows(page, "小钱"));
		pickHead(page, photo);
		String base = HostRunner.server().baseUrl() + "images/";
		// Upload and save run asynchronously, so the server profile is polled for up to 15 s until
		// headurl points at a new image under the server's images path.
		assertTrue(AppHost.waitFor(() -> {
			try {
				String head = new JSONObject(HostRunner.server().profile(ZCApplication.uid)).getString("headurl");
				return head.startsWith(base) && !head.endsWith("seed_head.png");
			} catch (Exception e) {
				// Checked exceptions from the JSON parse are rethrown as AssertionError so they
				// fail the test from inside the lambda.
				throw new AssertionError(e);
			}
		}, 15000));
	}

	@Test
	public void onOnesOwnPageAHeadThatFailsToSaveIsToldAndTheProgressCloses() throws Exception {
		File photo = Gallery.withPhoto(RuntimeEnvironment.getApplication());
		User.logIn("13904090081", "小郑");
		PersonDetailActivity page = open(ZCApplication.uid);
		assertTrue(shows(page, "小郑"));
		// The failure is armed before the pick, so it hits the save request that follows.
		HostRunner.server().failNext("user/upmyinfo", 500, "");
		pickHead(page, photo);
		assertTrue(AppHost.waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()), 15000));
		// The newest dialog is the progress shown during the save, and it must have closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void whenThePageFailsToLoadTheProgressClosesWithANoticeAndHeadAndCameraWaitForAPull() throws Exception {
		User.logIn("13904090091", "小何");
		// With the profile request failing, the page has no data; taps on the head and camera must
		// start nothing until a pull reloads it.
		HostRunner.server().failNext("user/myprofile", 500, "");
		PersonDetailActivity page = open(ZCApplication.uid);
		assertTrue(AppHost.waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		User.tap(page, R.id.head);
		User.tap(page, R.id.iv_photo_talk);
		// A null next started activity shows that neither tap opened a screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		User.pull(page.findViewById(R.id.pflv_person_detail), true);
		// After the pull the name shows and the head tap works again.
		assertTrue(shows(page, "小何"));
		User.tap(page, R.id.head);
		assertTrue(AppHost.waitFor(() -> page.getSupportFragmentManager().findFragmentById(R.id.frg_mine_set).isVisible(), 3000));
	}

	/** Taps the camera on one's own page and picks the photo from the gallery. */
	static void pickHead(PersonDetailActivity page, File photo) {
		// On one's own page the camera icon opens AddImageActivity, whose dialog offers the album
		// choice.
		User.tap(page, R.id.iv_photo_talk);
		AddImageActivity addImage = User.nextScreen(AddImageActivity.class);
		User.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册");
		PhotoGaidActivity gallery = User.nextScreen(PhotoGaidActivity.class);
		User.tapItem((AdapterView<?>) gallery.findViewById(R.id.gv_photo), "file://" + photo.getAbsolutePath());
		// Results are handed back by hand, innermost first: the album pick to AddImageActivity,
		// then its result to the page.
		User.handBack(addImage, gallery);
		User.handBack(page, addImage);
	}

	@Test
	public void onOnesOwnPageSettingsLogOffReturnsToTabALoggedOut() throws Exception {
		MainActivity main = User.logIn("13904090071", "小冯");
		PersonDetailActivity page = open(ZCApplication.uid);
		assertTrue(shows(page, "小冯"));
		// On one's own page the follow icon opens the settings instead.
		User.tap(page, R.id.iv_set_takecare);
		logOffInTheSettingsOpenedFrom(main, page);
	}

	/** Logs off in the settings screen that screen opened: it closes, and the app is logged out and back on tab A. */
	public static void logOffInTheSettingsOpenedFrom(MainActivity main, Activity screen) {
		SettingActivity setting = User.nextScreen(SettingActivity.class);
		User.tap(setting, R.id.btn_logout);
		// The settings result goes back to the screen that opened it, which must then be
		// finishing.
		User.handBack(screen, setting);
		assertTrue(screen.isFinishing());
		assertNull(ZCApplication.uid);
		assertEquals("", IWantPreference.getValue(RuntimeEnvironment.getApplication(), "user_token"));
		// The switch back to tab 0 may lag, so it is polled for up to five seconds.
		assertTrue(AppHost.waitFor(() -> ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab() == 0, 5000));
	}
}
