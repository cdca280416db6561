/*
 * Shows a member's profile screen. onCreate decides whether this is the logged-in member's own
 * profile, binds the views, and posts an encrypted request whose decrypted reply fills in the
 * name, the label, the avatar, a blurred header background and an expandable list of published and
 * joined events. Every network call here follows the same path: build a JSON body, encrypt it,
 * post it on an AsyncTask, read and decrypt the reply, check its code field, map the payload with
 * the shared Gson instance, then act on the UI thread. Each request replaces the shared client
 * field, and its background step reads that field when it runs. A failed profile load retries
 * every second, while the friends and fans lists open another screen only on success.
 */
package com.peltelor.zhongchou.ui.mine;

import com.peltelor.zhongchou.url.Urls;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.activity.PartyDetailNewActivity;
import com.peltelor.zhongchou.encryption.Encryption;
import com.peltelor.zhongchou.entity.myentity.Fans;
import com.peltelor.zhongchou.entity.myentity.Friends;
import com.peltelor.zhongchou.entity.myentity.JoinEvent;
import com.peltelor.zhongchou.entity.myentity.MineEntity;
import com.peltelor.zhongchou.entity.myentity.PartyList;
import com.peltelor.zhongchou.entity.myentity.PublishEvent;
import com.peltelor.zhongchou.main.PartyListActivity;
import com.peltelor.zhongchou.progress.ProgressHelper;
import com.peltelor.zhongchou.url.ApiRequest;
import com.peltelor.zhongchou.utils.AnimUtil;
import com.peltelor.zhongchou.utils.BlurUtils;
import com.peltelor.zhongchou.preferences.IWantPreference;
import com.peltelor.zhongchou.utils.TimerUtils;
import com.peltelor.zhongchou.view.PhotoNineTable;

import io.rong.imkit.RongIM;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mine profile activity.
 */
public class MineProfileActivity extends Activity implements
		View.OnClickListener, android.widget.ExpandableListView.OnChildClickListener {

	// HTTPCLIENT
	private HttpClient client;
	/**
	 * Set to true only in onCreate, when the launch flags are exactly 4096; it decides which
	 * buttons initShowOrHideViews shows.
	 */
	private boolean me; // If my profile;
	/**
	 * The member whose profile is shown; it is also the target of the friends, fans, private chat
	 * and follow actions.
	 */
	private String memberid;
	// VIEW
	private ExpandableListView elistview;
	private TextView tv_topname;
	private ImageView iv_back, iv_goodfriends, iv_fans, iv_setting;
	private ImageView homepage_tou;

	private TextView tv_name, tv_zhiwei;

	/**
	 * Created in initViews and used by all three background parsers, so initViews must run before
	 * any load starts.
	 */
	private Gson gson;

	/**
	 * Avatar URL from the last successful profile load; blurBg reads this field.
	 */
	private String headurl;

	private ImageView head_icon_bg;

	/**
	 * Becomes true after the first pre-draw pass of head_icon_bg, so later loads blur at once
	 * instead of waiting for layout.
	 */
	private boolean hasDraw;

	/**
	 * The private chat and follow buttons are shown only when viewing someone else's profile.
	 */
	private Button mPriTakeBtn = null;
	private Button mTakeCareBtn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine);
		// Only an exact flags value of 4096 opens the own profile from the login record. Any other
		// value, even 4096 combined with other flags, reads memberid from the extras, which must
		// then be present.
		if (getIntent().getFlags() == 4096) {
			memberid = ZCApplication.loginer.getMemberid();
			me = true;
		} else {
			memberid = getIntent().getExtras().getString("memberid");
		}

		// Initial show or hide views
		initShowOrHideViews(me);
		// initViews must run before initActions, because initActions attaches listeners to the
		// fields filled here.
		initViews();
		initActions();

		// The load starts last because its callback writes into the views bound above.
		loadData(Urls.MY_PROFILE,
				memberid);
	}

	/**
	 * When isShow is true (own profile), chat and follow are hidden and the settings row is shown;
	 * false does the reverse. Both buttons get this activity as their listener either way, even
	 * when hidden.
	 */
	private void initShowOrHideViews(boolean isShow) {

		mPriTakeBtn = (Button) findViewById(R.id.btn_talk_private);
		mTakeCareBtn = (Button) findViewById(R.id.btn_take_care);
		if (isShow) {
			mPriTakeBtn.setVisibility(View.GONE);
			mTakeCareBtn.setVisibility(View.GONE);

			LinearLayout l = (LinearLayout) findViewById(R.id.ll_setting);
			l.setVisibility(View.VISIBLE);
		} else {
			mPriTakeBtn.setVisibility(View.VISIBLE);
			mTakeCareBtn.setVisibility(View.VISIBLE);

			LinearLayout l = (LinearLayout) findViewById(R.id.ll_setting);
			l.setVisibility(View.GONE);
		}
		mPriTakeBtn.setOnClickListener(this);
		mTakeCareBtn.setOnClickListener(this);
	}

	/**
	 * Creates the Gson used by every parser and binds the view fields by id from activity_mine.
	 */
	private void initViews() {
		gson = new Gson();
		elistview = (ExpandableListView) findViewById(R.id.elistview);
		tv_topname = (TextView) findViewById(R.id.tv_topname);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_goodfriends = (ImageView) findViewById(R.id.iv_goodfriends);
		iv_fans = (ImageView) findViewById(R.id.iv_fans);
		iv_setting = (ImageView) findViewById(R.id.iv_setting);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_zhiwei = (TextView) findViewById(R.id.tv_zhiwei);
		head_icon_bg = (ImageView) findViewById(R.id.head_icon_bg);
		homepage_tou = (ImageView) findViewById(R.id.head);

	}

	/**
	 * Sets the list to draw no group arrow and a system divider two pixels high, and sends child
	 * taps to onChildClick; the header icons send their taps to onClick.
	 */
	private void initActions() {
		elistview.setGroupIndicator(null);
		elistview.setLeft(20);
		Drawable d = getResources().getDrawable(
				android.R.drawable.divider_horizontal_dim_dark);
		elistview.setDivider(d);
		elistview.setDividerHeight(2);
		elistview.setSystemUiVisibility(View.INVISIBLE);
		elistview.setOnChildClickListener(this);
		iv_back.setOnClickListener(this);
		iv_goodfriends.setOnClickListener(this);
		iv_fans.setOnClickListener(this);
		iv_setting.setOnClickListener(this);
	}

	/**
	 * Shows the progress overlay, then posts deviceid, memberid and the stored user_token,
	 * encrypted, to url. onPostExecute handles one of three outcomes: a parsed MineEntity, a
	 * server refusal with its msg, or null from a non-200 status or any exception, which schedules
	 * a retry.
	 */
	public void loadData(final String url, final String memberid) {
		ProgressHelper.getInstance().show(MineProfileActivity.this);

		try {
			client = new DefaultHttpClient();
			final HttpPost postRequest = new HttpPost(url);
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("deviceid", ZCApplication.DEVICE);
			jsonObj.put("memberid", memberid);
			jsonObj.put("token",
					IWantPreference.getValue(MineProfileActivity.this, "user_token"));
			final StringEntity entity = new StringEntity(Encryption.encrypt(jsonObj.toString()));
			new AsyncTask<Void, Void, MineEntity>() {
				// Set in the background when the server answers with code 0; read on the UI thread
				// to tell a refusal apart from a failed request.
				private String refusal;

				@Override
				protected MineEntity doInBackground(Void... params) {
					postRequest.setEntity(entity);
					entity.setContentEncoding("utf-8");
					try {
						// Only status 200 is parsed; any other status falls through to null, which
						// leads to a retry.
						HttpResponse response = client.execute(postRequest);
						if (response.getStatusLine().getStatusCode() == 200) {
							InputStream stream = response.getEntity()
									.getContent();
							// Reads the whole body in 1024-byte chunks until read returns -1; a
							// 2500-byte body takes three reads of 1024, 1024 and 452 bytes.
							byte[] buf = new byte[1024];
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							while (true) {
								int len = stream.read(buf);
								if (len == -1) {
									break;
								}
								baos.write(buf, 0, len);
							}
							if (baos != null) {
								baos.close();
							}
							if (stream != null) {
								stream.close();
							}
							// The bytes are turned into text with the platform default charset
							// before decryption.
							String originalContentStr = new String(
									baos.toByteArray());

							String content_str = Encryption
									.desEncrypt(originalContentStr);
							JSONObject obj = new JSONObject(content_str);
							int codeInt = obj.getInt("code");

							// Code 0 means a refusal. Any other code counts as success and
							// requires a datalist object; if it is missing, an exception is thrown
							// and the result is a plain null, which retries.
							if (codeInt == 0) {
								refusal = obj.optString("msg");
								return null;
							}

							JSONObject datalist = obj.getJSONObject("datalist");
							// Gson maps the fields of the datalist object onto MineEntity.
							MineEntity mine = gson.fromJson(
									datalist.toString(), MineEntity.class);
							Log.i("eeeee", "MineEntity=" + mine.toString());

							return mine;

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(MineEntity result) {
					if (result != null) {
						List<? extends PublishEvent> publishlist = result
								.getPublishlist();
						List<? extends JoinEvent> joinlist = result.getJoinlist();
						headurl = result.getHeadurl();
						// On the first load the header view may not be laid out yet, so blurring
						// waits for its first pre-draw. The listener removes itself, so it fires
						// only once.
						if (!hasDraw) {
							head_icon_bg.getViewTreeObserver()
									.addOnPreDrawListener(
											new ViewTreeObserver.OnPreDrawListener() {

												@Override
												public boolean onPreDraw() {
													head_icon_bg
															.getViewTreeObserver()
															.removeOnPreDrawListener(
																	this);
													hasDraw = true;
													blurBg(headurl);

													// Returning true lets the current draw go ahead.
													return true;
												};

											});
						} else {
							blurBg(headurl);
						}
						// The nickname appears both in the top bar and under the avatar; the
						// private chat button later reads it from tv_name.
						tv_topname.setText(result.getNickname());
						tv_name.setText(result.getNickname());
						tv_zhiwei.setText(result.getLable());

						// The avatar download uses head_oval as its placeholder.
						ZCApplication.downLoadHead(homepage_tou,
								result.getHeadurl(), R.drawable.head_oval);

						// Every successful load builds a new adapter that replaces any earlier
						// one.
						MyProfileAdapter adapter = new MyProfileAdapter(
								MineProfileActivity.this, publishlist, joinlist);
						elistview.setAdapter(adapter);

					} else if (refusal != null) {
						// Refused: asking again gets the same answer, so the reason is shown instead.
						Toast.makeText(MineProfileActivity.this, refusal, Toast.LENGTH_SHORT).show();
					} else {
						if (result == null) {
							// Retry loading the profile after one second, unless the screen has closed
							ValueAnimator animi = ValueAnimator.ofInt(1, 100);
							animi.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

								@Override
								public void onAnimationUpdate(
										ValueAnimator animation) {
									Integer curr = (Integer) animation
											.getAnimatedValue();
									// ofInt(1, 100) over 1000 ms ends on exactly 100, so each
									// failure triggers one reload. Each failed reload schedules
									// another, so retries keep coming one second apart.
									if (curr == 100 && !isFinishing() && !isDestroyed()) {
										loadData(Urls.MY_PROFILE,
												memberid);
									}
								}

							});
							animi.setDuration(1000);
							animi.start();
						}
					}

					// This runs after all three branches, so the overlay shown at the start of
					// loadData is closed before a retry shows it again.
					ProgressHelper.getInstance().dismiss();
				};
			}.execute();

		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Fetches the avatar bitmap synchronously from the headurl field and hands it to BlurUtils to
	 * fill head_icon_bg; a null bitmap leaves the background as it was.
	 */
	public void blurBg(String url) {
		Bitmap bmp = ZCApplication.loadImageSync(headurl);
		if (bmp != null) {
			BlurUtils.blur(MineProfileActivity.this, bmp, head_icon_bg);
		}
	}

	/**
	 * Has two fixed groups, published then joined, each backed by a one-entry map in groupList.
	 * Group 0 stores its list under key 0 and group 1 under key 1, and key[g] gives the key for
	 * group g. getChildView uses the key a map holds to tell which event type its rows are. Both
	 * lists must be non-null, because the counts call size() on them.
	 */
	class MyProfileAdapter extends BaseExpandableListAdapter {
		private Context context;
		/**
		 * Group titles in display order: published events, then joined events.
		 */
		private List<String> fatherList;
		private List<PublishEvent> publishlist;
		private List<JoinEvent> joinlist;
		private List<Map<Integer, List<Object>>> groupList = new ArrayList<Map<Integer, List<Object>>>();

		private Map<Integer, List<Object>> childMapP;
		private Map<Integer, List<Object>> childMapJ;
		private int[] key = new int[2];

		@SuppressWarnings("unchecked")
		public MyProfileAdapter(Context context, List<? extends Object> list1,
				List<? extends Object> list2) {
			super();
			this.context = context;
			this.publishlist = (List<PublishEvent>) list1;
			this.joinlist = (List<JoinEvent>) list2;
			fatherList = new ArrayList<String>();
			fatherList.add("发布的活动");
			fatherList.add("参与的活动");
			key[0] = 0;
			key[1] = 1;
			childMapP = new HashMap<Integer, List<Object>>();
			childMapP.put(key[0], (List<Object>) list1);
			childMapJ = new HashMap<Integer, List<Object>>();
			childMapJ.put(key[1], (List<Object>) list2);
			// add Objects to groupList
			groupList.add(childMapP);
			groupList.add(childMapJ);
		}

		@Override
		public int getGroupCount() {
			return fatherList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// For group 1, groupList.get(1) is childMapJ and key[1] is 1, so the count is
			// joinlist.size().
			return groupList.get(groupPosition).get(key[groupPosition]).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return fatherList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return groupList.get(groupPosition).get(key[groupPosition]).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewHolderGroup vHolderGroup;

			if (convertView == null) {
				vHolderGroup = new ViewHolderGroup();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_mine_groupview, parent, false);
				vHolderGroup.tv_group_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				convertView.setTag(vHolderGroup);
			} else {
				vHolderGroup = (ViewHolderGroup) convertView.getTag();
			}

			// Every group is expanded each time a header is drawn, so both groups stay open
			// whenever headers are rendered.
			int count = groupList.size();
			for (int i = 0; i < count; i++) {
				elistview.expandGroup(i);
			}
			vHolderGroup.tv_group_title.setTextColor(Color
					.parseColor("#2daba7"));
			vHolderGroup.tv_group_title.setBackground(null);
			vHolderGroup.tv_group_title.setLeft(30);
			vHolderGroup.tv_group_title.setTextSize(16);
			vHolderGroup.tv_group_title.setText(fatherList.get(groupPosition));
			return convertView;
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder vHolder;
			if (convertView == null) {
				vHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_mine_item, parent, false);
				vHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				vHolder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				vHolder.tv_event_state = (TextView) convertView
						.findViewById(R.id.tv_event_state);
				vHolder.tv_count = (TextView) convertView
						.findViewById(R.id.tv_count);
				vHolder.photoNineTable = (PhotoNineTable) convertView
						.findViewById(R.id.photoNineTable);
				convertView.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) convertView.getTag();
			}

			// Group 0's map holds key 0, so its rows are PublishEvent; group 1's map holds key 1,
			// so its rows are JoinEvent.
			if (groupList.get(groupPosition).containsKey(0)) {
				List<Object> pList = groupList.get(groupPosition).get(0);
				PublishEvent publishEvent = (PublishEvent) pList
						.get(childPosition);
				vHolder.tv_title.setText("发布#" + publishEvent.getPtitle()
						+ "#的活动");
				// publishtime is a string of seconds, multiplied by 1000 for Date: "1500000000"
				// becomes 1500000000000 ms. A non-numeric value throws NumberFormatException.
				vHolder.tv_time.setText(TimerUtils.toSuperDateString(new Date(
						(Long.parseLong(publishEvent.getPublishtime()) * 1000))));

				vHolder.tv_count.setText(publishEvent.getTotalcount() + "");
				vHolder.tv_event_state.setTextSize(10);
				// State "0" shows "in progress" with the main button background, and "1" shows
				// "ended" with the grey one. Any other value sets neither, so a reused row keeps
				// its previous state label.
				if (publishEvent.getPartystate().equals("0")) {
					vHolder.tv_event_state.setText("进行中");
					vHolder.tv_event_state
							.setBackgroundResource(R.drawable.cornor_button);
				} else if (publishEvent.getPartystate().equals("1")) {
					vHolder.tv_event_state.setText("已结束");
					vHolder.tv_event_state
							.setBackgroundResource(R.drawable.cornor_button_gray);
				}
				// The nine-photo grid is filled with this event's picture list.
				vHolder.photoNineTable.initImages(MineProfileActivity.this,
						publishEvent.getPiclist(), true);
			} else if (groupList.get(groupPosition).containsKey(1)) {
				List<Object> jList = groupList.get(groupPosition).get(1);
				vHolder.tv_event_state.setTextSize(10);
				JoinEvent joinEvent = (JoinEvent) jList.get(childPosition);
				vHolder.tv_title.setText("参与#" + joinEvent.getPtitle()
						+ "#的活动");
				// jointime is in seconds and is scaled to milliseconds the same way as
				// publishtime.
				vHolder.tv_time.setText(TimerUtils.toSuperDateString(new Date(
						(Long.parseLong(joinEvent.getJointime()) * 1000))));

				vHolder.tv_count.setText(joinEvent.getTotalcount() + "");
				if (joinEvent.getPartystate().equals("0")) {
					vHolder.tv_event_state.setText("进行中");
					vHolder.tv_event_state
							.setBackgroundResource(R.drawable.cornor_button);
				} else if (joinEvent.getPartystate().equals("1")) {
					vHolder.tv_event_state.setText("已结束");
					vHolder.tv_event_state
							.setBackgroundResource(R.drawable.cornor_button_gray);
				}
				vHolder.photoNineTable.initImages(MineProfileActivity.this,
						joinEvent.getPiclist(), true);
			}

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Caches the child row's views in the row's tag, so recycled rows skip findViewById.
		 */
		class ViewHolder {
			private TextView tv_time;
			private TextView tv_title;
			private TextView tv_event_state;
			private TextView tv_count;
			private PhotoNineTable photoNineTable;

		}

		class ViewHolderGroup {
			private TextView tv_group_title;
		}

	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// 发布和参与的活动都是 PartyList: 打开它的详情
		Intent in = new Intent(this, PartyDetailNewActivity.class);
		// The child object from the adapter is sent whole as the partyVo extra, so it must be a
		// PartyList for the cast to succeed.
		in.putExtra("partyVo", (PartyList) parent.getExpandableListAdapter().getChild(groupPosition, childPosition));
		AnimUtil.startActivityAnim(this, in);
		// Returning true marks the click as handled.
		return true;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// A fade transition replaces the default exit animation; it is called right after
			// finish so that it applies.
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		
			break;
	   case R.id.btn_talk_private:
	   {
		   // memberMap is created if missing before the chat opens.
		   if (ZCApplication.memberMap  ==  null) {
			 ZCApplication.memberMap = new HashMap<>();
		}
		 if (RongIM.getInstance() != null) {
			 // The chat targets memberid and uses the shown nickname as its title; if RongIM has
			 // no instance, nothing happens.
			 RongIM.getInstance().startPrivateChat(this, memberid, tv_name.getText().toString());
		   }
	   }
			break;
		case R.id.btn_take_care:
		{
			// Requests a follow of memberid on behalf of ZCApplication.uid, passing true and a
			// null Handler.
			ApiRequest.TakeOrCancelCarePerson(this, ZCApplication.uid, memberid, true, (Handler) null);
		}
			break;
		case R.id.iv_goodfriends:
			loadDataFriends(
					Urls.MY_PROFILE_FRIENDS,
					memberid);

			break;
		case R.id.iv_fans:
			loadDataFans(Urls.MY_PROFILE_FANS,
					memberid);
			break;
		case R.id.iv_setting:
			Intent intent = new Intent(MineProfileActivity.this,
					SettingActivity.class);
			// Request code 1100 ties the settings result to onActivityResult.
			startActivityForResult(intent, 1100);
			break;
		default:
			break;
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1100:
			//Exit account if requestCode == 1100 and resultCode == RESULT_OK
			 if (resultCode == RESULT_OK) {
					// Passes RESULT_OK on to whoever started this screen, then closes it and logs
					// off. finish only schedules the close, so logoff still runs.
					setResult(RESULT_OK);
				 finish();
				 ZCApplication.logoff();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Posts only the encrypted memberid, with no device or token, and expects data.friendlist to
	 * be an array of Friends. On success it opens PartyListActivity with flags 4354 and the list
	 * under bundle_friendslist; a refusal, a non-200 status or an exception yields null and
	 * nothing changes on screen.
	 */
	private void loadDataFriends(String url, String memberid) {
		try {
			client = new DefaultHttpClient();
			final HttpPost postRequest = new HttpPost(url);
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("memberid", memberid);
			final StringEntity entity = new StringEntity(Encryption.encrypt(jsonObj.toString()));
			new AsyncTask<Void, Void, List<Friends>>() {

				@Override
				protected List<Friends> doInBackground(Void... params) {
					postRequest.setEntity(entity);
					entity.setContentEncoding("utf-8");
					try {
						HttpResponse response = client.execute(postRequest);
						if (response.getStatusLine().getStatusCode() == 200) {
							InputStream stream = response.getEntity()
									.getContent();
							byte[] buf = new byte[1024];
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							while (true) {
								int len = stream.read(buf);
								if (len == -1) {
									break;
								}
								baos.write(buf, 0, len);
							}
							if (baos != null) {
								baos.close();
							}
							if (stream != null) {
								stream.close();
							}
							String originalContentStr = new String(
									baos.toByteArray());

							String content_str = Encryption
									.desEncrypt(originalContentStr);

							JSONObject obj = new JSONObject(content_str);
							int codeInt = obj.getInt("code");
							if (codeInt == 0) {
								return null;
							}
							JSONObject data = obj.getJSONObject("data");
							JSONArray datalist = data
									.getJSONArray("friendlist");
							// The TypeToken subclass keeps the ArrayList<Friends> element type
							// that erasure would drop, so Gson builds Friends objects rather than
							// maps.
							Type type = new TypeToken<ArrayList<Friends>>() {
							}.getType();
							return gson.fromJson(
									datalist.toString(), type);

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(List<Friends> result) {
					if (result != null) {
						Intent i = new Intent();
						i.setClass(MineProfileActivity.this,
								PartyListActivity.class);
						i.setFlags(4354);
						// Gson returns an ArrayList for this type, and ArrayList is Serializable,
						// so the cast holds.
						i.putExtra("bundle_friendslist", (Serializable) result);

						startActivity(i);
					}
				};
			}.execute();

		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Follows the same request and parsing path as loadDataFriends, but reads data.fanslist into
	 * Fans and opens PartyListActivity with flags 4353 and the list under bundle_fanslist.
	 */
	private void loadDataFans(String url, String memberid) {
		try {
			client = new DefaultHttpClient();
			final HttpPost postRequest = new HttpPost(url);
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("memberid", memberid);
			final StringEntity entity = new StringEntity(Encryption.encrypt(jsonObj.toString()));
			new AsyncTask<Void, Void, List<Fans>>() {

				@Override
				protected List<Fans> doInBackground(Void... params) {
					postRequest.setEntity(entity);
					entity.setContentEncoding("utf-8");
					try {
						HttpResponse response = client.execute(postRequest);
						if (response.getStatusLine().getStatusCode() == 200) {
							InputStream stream = response.getEntity()
									.getContent();
							byte[] buf = new byte[1024];
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							while (true) {
								int len = stream.read(buf);
								if (len == -1) {
									break;
								}
								baos.write(buf, 0, len);
							}
							if (baos != null) {
								baos.close();
							}
							if (stream != null) {
								stream.close();
							}
							String originalContentStr = new String(
									baos.toByteArray());

							String content_str = Encryption
									.desEncrypt(originalContentStr);

							JSONObject obj = new JSONObject(content_str);

							int codeInt = obj.getInt("code");
							// Code 0 ends silently here, unlike the profile load, which shows the
							// server's message.
							if (codeInt == 0) {
								return null;
							}
							JSONObject data = obj.getJSONObject("data");
							JSONArray datalist = data.getJSONArray("fanslist");
							Type type = new TypeToken<ArrayList<Fans>>() {
							}.getType();
							return gson.fromJson(
									datalist.toString(), type);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(List<Fans> result) {
					if (result != null) {
						Intent i = new Intent();
						i.setClass(MineProfileActivity.this,
								PartyListActivity.class);
						i.setFlags(4353);
						i.putExtra("bundle_fanslist", (Serializable) result);
						startActivity(i);
					}
				};
			}.execute();

		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

}
