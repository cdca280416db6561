/*
 * Drives PartyDetailNewActivity against the test host's fake server. Parties and members are
 * seeded on the server, and the page is opened the way another screen opens it. The tests check
 * what the page shows, where its taps lead and what the server holds afterwards. Helpers for
 * seeding members and waiting for text come from PersonDetailTest.
 */
package com.peltelor.zhongchou.activity;

import static com.peltelor.zhongchou.activity.PersonDetailTest.TOMORROW;
import static com.peltelor.zhongchou.activity.PersonDetailTest.member;
import static com.peltelor.zhongchou.activity.PersonDetailTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.entity.myentity.PartyList;
import com.peltelor.zhongchou.main.MainActivity;
import com.peltelor.zhongchou.view.GalleryUrlActivity;

import host.AppHost;
import host.HostRunner;
import host.User;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PartyDetailTest {

	/** Opens a party's page with the partyVo the map's party dialog hands on: the party as the server lists it. */
	static PartyDetailNewActivity open(String publisher) throws Exception {
		// Only the first entry of the publisher's publishlist is used, so the party wanted must be
		// listed first; Gson turns that JSON into the PartyList extra.
		String json = new JSONObject(HostRunner.server().profile(publisher)).getJSONArray("publishlist").get(0).toString();
		// FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application context,
		// not from an activity.
		RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(), PartyDetailNewActivity.class)
				.putExtra("partyVo", new Gson().fromJson(json, PartyList.class)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		return User.nextScreen(PartyDetailNewActivity.class);
	}

	@Test
	public void aPartysPageShowsItsDetailsPicturesAndJoinersAndATapOnAJoinerOpensTheirPage() throws Exception {
		String publisher = member("13904090201", "阿华"), joiner = member("13904090202", "小林");
		String pic1 = HostRunner.server().baseUrl() + "images/seed_event.png", pic2 = HostRunner.server().baseUrl() + "images/seed_shop.png";
		// One member joins the party the publisher creates with two pictures, which is why the
		// page expects two participants and the joiners list shows both members.
		HostRunner.server().join(joiner, HostRunner.server().addParty(publisher, "烧烤派对", "江边", TOMORROW, pic1, pic2));
		// Launching MainActivity without logging in gives the app its normal start before the
		// party page opens.
		User.launch(MainActivity.class);

		PartyDetailNewActivity party = open(publisher);
		// Each text is waited for in turn, up to ten seconds each, because the page fills in after
		// asynchronous requests.
		for (String text : new String[] { "烧烤派对", "阿华", "江边", "烧烤派对，欢迎参加", "已有2人参加，其中好友0人", "还没有评论，快来说两句" }) {
			assertTrue(text, shows(party, text));
		}
		// Only non-emptiness is checked for the time, since its text depends on when the test
		// runs.
		assertFalse(((TextView) party.findViewById(R.id.tv_time)).getText().toString().isEmpty());
		RecyclerView photos = (RecyclerView) party.findViewById(R.id.rv_party_photo);
		assertEquals(2, photos.getAdapter().getItemCount());
		// Tapping inside the second photo cell opens the gallery at index 1 with both picture URLs
		// in their original order.
		User.tap(((ViewGroup) photos.getChildAt(1)).getChildAt(0));
		GalleryUrlActivity gallery = User.nextScreen(GalleryUrlActivity.class);
		assertEquals(Arrays.asList(pic1, pic2), gallery.getIntent().getSerializableExtra("photos"));
		assertEquals(1, gallery.getIntent().getIntExtra("index", -1));

		// Tapping the participant count opens GroupPersonDetailActivity, and tapping a row there
		// opens that member's page.
		User.tap(party, R.id.tv_count);
		GroupPersonDetailActivity joiners = User.nextScreen(GroupPersonDetailActivity.class);
		assertTrue(shows(joiners, "阿华"));
		assertTrue(shows(joiners, "小林"));
		User.tapRow((AdapterView<?>) joiners.findViewById(R.id.gv_person), "小林");
		assertTrue(shows(User.nextScreen(PersonDetailActivity.class), "小林"));
	}

	@Test
	public void aMemberPostsACommentThatIsListedAndDeletesIt() throws Exception {
		String publisher = member("13904090211", "阿红");
		HostRunner.server().addParty(publisher, "羽毛球赛", "体育馆", TOMORROW);
		// A third member logs in to comment, so the posted comment must carry that member's
		// nickname.
		User.logIn("13904090212", "小邓");

		PartyDetailNewActivity party = open(publisher);
		assertTrue(shows(party, "还没有评论，快来说两句"));
		User.type(party, R.id.et_comment, "几点集合？");
		User.tap(party, R.id.btn_send);
		assertTrue(shows(party, "几点集合？"));
		assertTrue(shows(party, "小邓"));
		// The server's commentcnt confirms the post reached the server, not only the local list.
		assertEquals("1", new JSONObject(HostRunner.server().profile(publisher)).getJSONArray("publishlist").getJSONObject(0)
				.getString("commentcnt"));

		ListView comments = (ListView) party.findViewById(R.id.prLv_party_datail);
		// Skipping the header views reaches the first comment row; its delete button must be
		// visible to the author before it is tapped.
		View delete = comments.getChildAt(comments.getHeaderViewsCount()).findViewById(R.id.btn_text_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		User.tap(delete);
		assertTrue(shows(party, "还没有评论，快来说两句"));
		// After deletion the empty notice returns and the comment text is gone from the screen.
		assertFalse(AppHost.texts(party).contains("几点集合？"));
	}
}
