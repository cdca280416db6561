/*
 * Checks the profile screen opened from tab A's button and the member lists it leads to. The tests
 * set up parties, joins and follows directly on the HostRunner server, open the profile through
 * ownProfile, and check texts with PersonDetailTest's shows helper. Taps then lead to party pages,
 * to the friends and fans lists (PartyListActivity), to private chats, and to another member's
 * profile, which uses the same MineProfileActivity. Server answers are checked through toasts and
 * through the server's own records.
 */
package com.peltelor.zhongchou.ui.mine;

import static com.peltelor.zhongchou.activity.PersonDetailTest.TOMORROW;
import static com.peltelor.zhongchou.activity.PersonDetailTest.logOffInTheSettingsOpenedFrom;
import static com.peltelor.zhongchou.activity.PersonDetailTest.member;
import static com.peltelor.zhongchou.activity.PersonDetailTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TabWidget;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.activity.PartyDetailNewActivity;
import com.peltelor.zhongchou.encryption.Encryption;
import com.peltelor.zhongchou.entity.myentity.JoinEvent;
import com.peltelor.zhongchou.main.MainActivity;
import com.peltelor.zhongchou.main.PartyListActivity;
import com.peltelor.zhongchou.progress.ProgressHelper;
import com.peltelor.zhongchou.ui.message.IMPrivateTalkActivity;

import host.AppHost;
import host.HostRunner;
import host.User;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineProfileTest {

	/** Tab A's own-profile button. */
	static MineProfileActivity ownProfile(MainActivity main) {
		// Tab 0 is selected and given 300 ms before the iv_mine button is tapped.
		User.touch(((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(0));
		AppHost.waitFor(() -> false, 300);
		User.tap(main, R.id.iv_mine);
		return User.nextScreen(MineProfileActivity.class);
	}

	@Test
	public void tabAsButtonOpensTheOwnProfileWithThePartiesInTheirGroupsEachOpeningItsPageAndTheFriendsAndFans() throws Exception {
		String friend = member("13904090101", "阿兰");
		MainActivity main = User.logIn("13904090102", "小马");
		// One party is published by the logged-in member and one is published by the friend and
		// joined by the member, so both groups of the list have a row.
		HostRunner.server().addParty(ZCApplication.uid, "打羽毛球", "体育馆", TOMORROW);
		HostRunner.server().join(ZCApplication.uid, HostRunner.server().addParty(friend, "包饺子", "食堂", TOMORROW));
		HostRunner.server().follow(ZCApplication.uid, friend);

		MineProfileActivity mine = ownProfile(main);
		assertTrue(shows(mine, "小马"));
		assertTrue(shows(mine, "发布的活动"));
		assertTrue(shows(mine, "发布#打羽毛球#的活动"));
		assertTrue(shows(mine, "参与的活动"));
		assertTrue(shows(mine, "参与#包饺子#的活动"));
		ExpandableListView list = (ExpandableListView) mine.findViewById(R.id.elistview);
		// Group 1 holds the joined parties and group 0 the published ones.
		assertEquals("the joined group's row", "包饺子", ((JoinEvent) list.getExpandableListAdapter().getChild(1, 0)).getPtitle());

		User.tapRow(list, "发布#打羽毛球#的活动");
		assertTrue(shows(User.nextScreen(PartyDetailNewActivity.class), "打羽毛球"));
		User.tapRow(list, "参与#包饺子#的活动");
		assertTrue(shows(User.nextScreen(PartyDetailNewActivity.class), "包饺子"));

		User.tap(mine, R.id.iv_goodfriends);
		assertTrue(shows(User.nextScreen(PartyListActivity.class), "阿兰"));
		User.tap(mine, R.id.iv_fans);
		// Nobody follows the logged-in member, so the fans list is empty.
		assertEquals(0, User.nextScreen(PartyListActivity.class).getListView().getCount());
	}

	@Test
	public void aFansRowFollowsAndChatsAndTheMembersProfileThenShowsTheRefusalAndChatsToo() throws Exception {
		MainActivity main = User.logIn("13904090112", "小牛");
		String fan = member("13904090111", "阿梅");
		// The fan follows the member, so the fans list has exactly the one row read below.
		HostRunner.server().follow(fan, ZCApplication.uid);
		User.tap(ownProfile(main), R.id.iv_fans);
		PartyListActivity fans = User.nextScreen(PartyListActivity.class);
		assertTrue(shows(fans, "阿梅"));
		User.tap(fans.getListView().getChildAt(0).findViewById(R.id.btn_focus));
		assertTrue(AppHost.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// Following back raises the fan's fanscount on the server to 1.
		assertEquals("1", new JSONObject(HostRunner.server().profile(fan)).getString("fanscount"));
		User.tap(fans.getListView().getChildAt(0).findViewById(R.id.btn_chat));
		// The private chat is opened with a URI whose query carries targetId.
		assertTrue(User.nextScreen(IMPrivateTalkActivity.class).getIntent().getData().toString().contains("targetId=" + fan));
		// Tapping the head image opens the fan's profile.
		User.tap(fans.getListView().getChildAt(0).findViewById(R.id.iv_headImage));

		MineProfileActivity other = User.nextScreen(MineProfileActivity.class);
		assertTrue(shows(other, "阿梅"));
		User.tap(other, R.id.btn_take_care);
		// Following the same member again, after the follow above, is answered with 关注失败.
		assertTrue(AppHost.waitFor(() -> "关注失败".equals(ShadowToast.getTextOfLatestToast()), 10000));

		User.tap(other, R.id.btn_talk_private);
		IMPrivateTalkActivity chat = User.nextScreen(IMPrivateTalkActivity.class);
		assertTrue(chat.getIntent().getData().toString().contains("targetId=" + fan));
	}

	@Test
	public void aMemberListOpenedWithoutOneOfItsFourKindsShowsNoList() {
		// Launched without extras, PartyListActivity hides its list.
		assertEquals(View.GONE, User.launch(PartyListActivity.class).getListView().getVisibility());
	}

	@Test
	public void aRefusedProfileTellsWhyAndIsNotAskedForAgain() throws Exception {
		MainActivity main = User.logIn("13904090131", "小鹿");
		// The next user/myprofile answer comes back as HTTP 200 with an encrypted body of code 0,
		// and the screen must show its msg.
		HostRunner.server().failNext("user/myprofile", 200, Encryption.encrypt("{\"code\":0,\"msg\":\"用户不存在\"}"));
		ownProfile(main);
		assertTrue(AppHost.waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// No progress indicator is still counted after the refusal.
		assertEquals(0, ProgressHelper.getInstance().num());
		AppHost.waitFor(() -> false, 2000);
		String asked = HostRunner.server().lastRequest("user/myprofile");
		// After 2 s, the assertion fails if the server's last user/myprofile request carries this
		// member's id.
		assertFalse("a refusal is not asked again", asked != null && asked.contains("\"memberid\":\"" + ZCApplication.uid + "\""));
	}

	@Test
	public void settingsLogOffOnTheOwnProfileReturnsToTabALoggedOut() throws Exception {
		MainActivity main = User.logIn("13904090121", "小羊");
		MineProfileActivity mine = ownProfile(main);
		assertTrue(shows(mine, "小羊"));
		// Tab 1 is selected behind the profile first, so the log off must bring tab A back on its
		// own.
		User.touch(((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(1));
		User.tap(mine, R.id.iv_setting);
		logOffInTheSettingsOpenedFrom(main, mine);
	}
}
