/*
 * Shows a member's profile page: a header with avatar, nickname and action icons, and a
 * pull-to-refresh list of the events that member published or joined. Profile data is read from a
 * local SQLite cache first. When the cache is empty, or on refresh, it is fetched over HTTP,
 * written back into the cache, and then read again, so the screen is always filled from the cache.
 * The header icons change role depending on whether memberid is the logged-in user: settings and
 * avatar change for your own profile, follow and private chat for someone else's. Cache and
 * network callbacks return to the UI thread through mHandler, keyed by the SQLITE_* codes.
 */
package com.peltelor.zhongchou.activity;

import com.peltelor.zhongchou.url.Urls;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.swu.pulltorefreshswipemenulistviewsample.PullToRefreshSwipeMenuListView;
import cn.swu.swipemenulistview.SwipeMenu;
import cn.swu.swipemenulistview.SwipeMenuCreator;
import cn.swu.swipemenulistview.SwipeMenuItem;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.adapter.PersonDetailAdapter;
import com.peltelor.zhongchou.encryption.Encryption;
import com.peltelor.zhongchou.entity.Member;
import com.peltelor.zhongchou.entity.myentity.EventVO;
import com.peltelor.zhongchou.entity.myentity.MineEntity;
import com.peltelor.zhongchou.entity.myentity.PartyList;
import com.peltelor.zhongchou.fragment.MineInfoFragment;
import com.peltelor.zhongchou.progress.ProgressHelper;
import com.peltelor.zhongchou.service.SendService;
import com.peltelor.zhongchou.sql.SQLiteProcessor;
import com.peltelor.zhongchou.ui.mine.SettingActivity;
import com.peltelor.zhongchou.url.ApiRequest;
import com.peltelor.zhongchou.utils.AnimUtil;
import com.peltelor.zhongchou.utils.ResponseCallback;
import com.peltelor.zhongchou.utils.TempDirUtils;
import com.peltelor.zhongchou.utils.ToastUtils;
import com.peltelor.zhongchou.view.AddImageActivity;
import com.peltelor.zhongchou.view.GalleryUrlActivity;
import com.calderix.frame.net.HttpClient;

import io.rong.imkit.RongIM;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人详情界面
 * 
 */
public class PersonDetailActivity extends FragmentActivity implements
		PullToRefreshSwipeMenuListView.IXListViewListener, View.OnClickListener,AdapterView.OnItemClickListener {
	private PullToRefreshSwipeMenuListView mListView;// 上拉刷新

	/**
	 * Inflated in onCreate before initView, because initView adds it to the list as a
	 * non-selectable header row.
	 */
	private View  headerView;
	private TextView mPersonNameTv;// 名字
	private ImageView mIconIv;
	private ImageView mSetAttationIv;// 关注
	private ImageView mPhotoTalkIv;// 聊天
	private PersonDetailAdapter mAdapter;
	/**
	 * Stays null until the first cache read is applied in setValue; click handlers check it so
	 * they do nothing before data exists.
	 */
	private MineEntity MineEntityVo;
	private TextView mprompTv;

	/**
	 * Reused for each avatar preview; it is cleared and refilled with the single head URL every
	 * time.
	 */
	private ArrayList<String> photoList;
	/**
	 * Set by the friend/fans checkboxes and read later by the shared response handler: 0 selects
	 * "friendlist", 1 selects "fanslist".
	 */
	private int type=0;
	/**
	 * The three SQLITE_* values are Message.what codes that SQLiteProcessor posts to mHandler when
	 * an insert, query or update finishes.
	 */
	private final  int SQLITE_INSERT_EVENT_INFO=1;
	private final  int SQLITE_QUERY_EVENT_INFO=2;
	private final  int SQLITE_UPDATE_EVENT_INFO=3;
	/**
	 * Tells initDate whether to update the existing cached row for memberid (true) or insert a new
	 * one (false). It is reset to false once the update has been issued.
	 */
	private boolean isRefresh=false;
	private String memberid;
	/**
	 * Published events first, then joined events; the adapter and onItemClick both rely on this
	 * order.
	 */
	private List<EventVO> list;

	private FragmentTransaction transation;
	private MineInfoFragment mMineInfoFrag = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initHeader reads memberid from the intent, and the cache query on the
		// last line needs it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_detail);
		headerView=LayoutInflater.from(this).inflate(R.layout.item_person_detail_header,null);
		initView();
		initHeader();
		SQLiteProcessor.getInstance().QueryPersonEventDetailInfo(this, SQLITE_QUERY_EVENT_INFO, mHandler, memberid);
	}
	
	

	private void initView() {

		// Must be looked up before hideOrDisplayFrag runs, because that method shows or hides this
		// instance.
		mMineInfoFrag = (MineInfoFragment) this.getSupportFragmentManager()
				.findFragmentById(R.id.frg_mine_set);
		hideOrDisplayFrag(false);
		mprompTv=(TextView)findViewById(R.id.tv_prompt);
		mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.pflv_person_detail);
		mAdapter=new PersonDetailAdapter(this);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// The header takes list position 1. Together with the list's own refresh header, that is
		// why onItemClick subtracts 2.
		mListView.addHeaderView(headerView, null, false);
		mListView.setAdapter(mAdapter);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		// onLoadMore stops straight away, so the footer is hidden and there is no paging.
		mListView.setHideFooter();
		mListView.setOnItemClickListener(this);
		
		
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "open" item
				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				// set item width
				openItem.setWidth(dp2px(90));
				// set item title
				openItem.setTitle("删除");
				// set item title fontsize
				openItem.setTitleSize(18);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(openItem);

			}

		};
		// listener item click event
		mListView
				.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {

					}
				});
		mListView
				.setOnSwipeListener(new PullToRefreshSwipeMenuListView.OnSwipeListener() {

					@Override
					public void onSwipeStart(int position) {

					}

					@Override
					public void onSwipeEnd(int position) {

					}
				});
	}

	/**
	 * Each call opens its own transaction with slide animations. commitAllowingStateLoss lets the
	 * commit go through even after the activity state has been saved, for example when a network
	 * callback arrives late.
	 */
	public void hideOrDisplayFrag(boolean isshow) {
		transation = this.getSupportFragmentManager().beginTransaction();
		transation.setCustomAnimations(R.anim.base_slide_right_in,
				R.anim.base_slide_right_out);

		if (isshow) {
			transation.show(mMineInfoFrag);
		} else {
			transation.hide(mMineInfoFrag);
		}

		transation.commitAllowingStateLoss();
	}

	/**
	 * Fetches the profile over HTTP. The decoded body is checked for "code": "0" only closes the
	 * progress dialog, and any other value goes through HttpClient.isSuccessResponse. Only its
	 * success callback writes "datalist" into the cache. The handler then re-queries the cache,
	 * and that query is what updates the views.
	 */
	private void initDate() {
		ProgressHelper.getInstance().setText("");
		// The dialog is not shown while the activity is finishing, since there would be nothing to
		// attach it to.
		if(!isFinishing()){
			ProgressHelper.getInstance().show(this);
		}
		ApiRequest.GetPersonInfo(memberid, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				ProgressHelper.getInstance().dismiss();
				ToastUtils.showErrorRequest(PersonDetailActivity.this);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				try {
					// The body passes through Encryption.desEncrypt before JSON parsing; any
					// failure in decoding or parsing is caught below and only logged.
					String rsp = Encryption.desEncrypt(arg2);
					JSONObject responseJson = new JSONObject(rsp);
					String isSuccess = responseJson.getString("code");
					if (isSuccess.equalsIgnoreCase("0")) {
						ProgressHelper.getInstance().dismiss();
					} else {
						HttpClient.isSuccessResponse(PersonDetailActivity.this,
								responseJson, new ResponseCallback(
										PersonDetailActivity.this) {

									@Override
									public void afterSuccessAction(
											Context context,
											JSONObject responseJson) {
										JSONObject data=responseJson.optJSONObject("datalist");
										// The row is keyed by memberid and stores the whole
										// profile JSON as text; the SQLITE_QUERY_EVENT_INFO path
										// turns it back into a MineEntity with Gson.
										ContentValues[] params = new ContentValues[1];
										ContentValues cv=new ContentValues();
										cv.put("id", memberid);
										cv.put("content", data.toString());
										params[0]=cv;
										// A refresh replaces the existing cached row; a first load
										// inserts one. Both post back to mHandler, which then
										// re-queries the cache.
										if(isRefresh){
										    SQLiteProcessor.getInstance().updatePersonEventDetailInfo(PersonDetailActivity.this, SQLITE_UPDATE_EVENT_INFO, mHandler,memberid,params);
											isRefresh=false;
										}else{
											SQLiteProcessor.getInstance().inserPersonEventDetailInfo(PersonDetailActivity.this, SQLITE_INSERT_EVENT_INFO, mHandler, params);
										}
										ProgressHelper.getInstance().dismiss();

									}
								});

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});
	}


	/**
	 * Fills the header and list from a profile. Example: 2 published and 3 joined events give a
	 * 5-item list where indices 0–1 are published and 2–4 are joined; the adapter gets the counts
	 * (2, 3) to tell the two groups apart.
	 */
	private  void  setValue(MineEntity vo){
		MineEntityVo=vo;
		ImageLoader.getInstance().displayImage(vo.getHeadurl(), mIconIv,ZCApplication.headoptions,
				new SimpleImageLoadingListener(){
					 @Override
		                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		                    ((ImageView) view).setImageBitmap(loadedImage);
		                }
				});
		mPersonNameTv.setText(vo.getNickname());
		int joinsize=vo.getJoinlist()==null?0:vo.getJoinlist().size();
		int publicsize=vo.getPublishlist()==null?0:vo.getPublishlist().size();
		// The list is created once and cleared on each call, so the adapter keeps the same list
		// object across refreshes.
		if(list==null){
			list=new ArrayList<EventVO>();
		}
		list.clear();
		if(publicsize>0){
		list.addAll(vo.getPublishlist());
		}
		if(joinsize>0){
			list.addAll(vo.getJoinlist());	
		}
		// The prompt text is shown only when both lists are empty or absent.
		if(list.size()>0){
			mprompTv.setVisibility(View.GONE);
		}else{
			mprompTv.setVisibility(View.VISIBLE);
		}
		mAdapter.setCount(publicsize,joinsize,vo.getHeadurl());
		mAdapter.setList(list);
		ProgressHelper.getInstance().dismiss();
		// Only when the profile is the logged-in user's own is every event also saved to the
		// party-list table, marked isjoin=1, including the events the user published.
		if(memberid.equals(ZCApplication.uid))
		{
		ContentValues[] params = new ContentValues[list.size()];
		int i=0;
		for(EventVO eventVo:list){
			ContentValues cv=new ContentValues();
			// partyid arrives as a string and must parse as an integer for this row's id.
			cv.put("id", Integer.parseInt(eventVo.getPartyid()));
			cv.put("iscare", eventVo.getIsfollow());
			cv.put("isjoin", 1);
			cv.put("groupid", eventVo.getGroupid());
			params[i++]=cv;
		}
		SQLiteProcessor.getInstance().inserParyListInfo(this, null, params);
		}
	}
	
    private  void initHeader(){
    	// The starting intent must carry a "memberid" extra; every request and cache key on this
    	// screen uses it.
    	memberid=getIntent().getExtras().getString("memberid");
		((CheckBox) headerView.findViewById(R.id.cb_friend)).setOnClickListener(this);
		((CheckBox) headerView.findViewById(R.id.cb_fans)).setOnClickListener(this);
		mSetAttationIv=(ImageView)headerView.findViewById(R.id.iv_set_takecare);
		mPhotoTalkIv=(ImageView)headerView.findViewById(R.id.iv_photo_talk);
		mSetAttationIv.setOnClickListener(this);
		mPhotoTalkIv.setOnClickListener(this);
		((ImageView)headerView.findViewById(R.id.ibtn_back)).setOnClickListener(this);
		mPersonNameTv=(TextView)headerView.findViewById(R.id.tv_person_name);
		mIconIv=(ImageView) headerView.findViewById(R.id.head);
		mIconIv.setOnClickListener(this);
		// Comparing with ZCApplication.uid decides which icon set and tags the header gets.
		HidePrivate(memberid.equals(ZCApplication.uid));
    }

    /**
     * Tag "1" marks your own profile and "2" someone else's. onClick reads these tags rather than
     * comparing ids again, so the icons and the actions always match.
     */
    private  void HidePrivate(boolean isSelf){
    	if(isSelf){
    		mSetAttationIv.setImageResource(R.drawable.homepage_setting);
    		mPhotoTalkIv.setImageResource(R.drawable.homepate_take_photo);
    		mSetAttationIv.setTag("1");
    		mPhotoTalkIv.setTag("1");
    	}else{
			mSetAttationIv.setImageResource(R.drawable.homepage_focus);
    		mPhotoTalkIv.setImageResource(R.drawable.homepage_communicate);
			mSetAttationIv.setTag("2");
    		mPhotoTalkIv.setTag("2");
    	}
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Avatar tap: on your own profile it opens the edit fragment, prefilled from the loaded
		// profile; for another member it opens a one-image gallery of their head URL starting at
		// index 0.
		case R.id.head:{
			if(MineEntityVo==null){// 资料还没加载
				break;
			}
			if(memberid.equals(ZCApplication.uid)){
				hideOrDisplayFrag(true);
				mMineInfoFrag.setValue(MineEntityVo.getHeadurl(), MineEntityVo.getSchool(),MineEntityVo.getNickname());
			}else{
				 if(photoList==null){
			        	photoList=new ArrayList<String>();
			        }
					photoList.clear();
					photoList.add(MineEntityVo.getHeadurl());
					GalleryUrlActivity.show(this, new ImageView(this), photoList, 0);
			}
			break;
		}
		case R.id.ibtn_back:
			onBackPressed();
			break;
		case R.id.iv_set_takecare:{
			// On your own profile this opens settings with request 1100. onActivityResult treats
			// RESULT_OK from it as logout.
			if("1".equals(mSetAttationIv.getTag())){
				Intent intentsetting = new Intent(this,SettingActivity.class);
				startActivityForResult(intentsetting, 1100);
			}else{
			// Follows memberid on behalf of the logged-in user. For any response code other than
			// 0, the local event rows for this member get their follow flag set to 1, so cached
			// lists show the follow.
			ApiRequest.TakeOrCancelCarePerson(this,ZCApplication.uid, memberid, true, 
					new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2) {
					try {
						String rsp = Encryption.desEncrypt(arg2);
						int rspresopnose = new JSONObject(rsp).getInt("code");
						if (rspresopnose == 0){
							Toast.makeText(PersonDetailActivity.this, "不能重复关注", 200).show();
							ProgressHelper.getInstance().dismiss();
						} else {
							SQLiteProcessor.getInstance().UpDateAllPrivateEventInfo(PersonDetailActivity.this, null, memberid, 1);
							Toast.makeText(PersonDetailActivity.this,"关注成功",200).show();
					    }
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
				    }
				}
				
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2,Throwable arg3) {
					
				}
			});
			}
			break;
		}
		case R.id.iv_photo_talk:{
			// For your own profile this picks an image (request 10008) to become the new avatar;
			// it needs the loaded profile, because the upload reuses its nickname and school.
			if("1".equals(mPhotoTalkIv.getTag())){
			if(MineEntityVo==null){// 资料还没加载
				break;
			}
			Intent intent = new Intent(this, AddImageActivity.class);
			intent.putExtra("choose_type_key", 1);
			AnimUtil.startActivityReslutAnim(this, intent,
					10008);
			}else{
				// Private chat starts only while the RongIM connection is up; otherwise the tap
				// does nothing.
				if (ZCApplication.isConnectionRongMI()) {
					RongIM.getInstance().startPrivateChat(PersonDetailActivity.this, memberid,mPersonNameTv.getText().toString());
				}
			}
			break;
		}

		// The friend and fans checkboxes share one handler; type is set just before the request,
		// so the handler reads whichever button was pressed last.
		case R.id.cb_friend:
			ProgressHelper.getInstance().setText("");
			ProgressHelper.getInstance().show(this);
			type=0;
			ApiRequest.GetFansOrFriendPerson(memberid,
					Urls.MY_PROFILE_FRIENDS, mAsyHandler());
			break;
		case R.id.cb_fans:
			ProgressHelper.getInstance().setText("");
			ProgressHelper.getInstance().show(this);
			type=1;
			ApiRequest.GetFansOrFriendPerson(memberid,
					Urls.MY_PROFILE_FANS, mAsyHandler());
			break;
		}
	}

	/**
	 * Builds the response handler for the friend/fans lists. It turns each JSON entry into a
	 * Member (memberid, headerurl, nickname, and the key "lable" as label) and opens
	 * GroupPersonDetailActivity with the list passed as Serializable.
	 */
	private AsyncHttpResponseHandler mAsyHandler() {
		return new TextHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				ProgressHelper.getInstance().dismiss();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				try {
					String rsp = Encryption.desEncrypt(arg2);
					JSONObject responseJson = new JSONObject(rsp);
					String isSuccess = responseJson.getString("code");
					if (isSuccess.equalsIgnoreCase("0")) {
						ProgressHelper.getInstance().dismiss();
					} else {
						HttpClient.isSuccessResponse(
								PersonDetailActivity.this, responseJson,
								new ResponseCallback(PersonDetailActivity.this) {

									@Override
									public void afterSuccessAction(
											Context context,
											JSONObject responseJson) {
										JSONObject data = responseJson
												.optJSONObject("data");
										try {
											JSONArray partArr=null;
											// type is read when the response arrives, not when the
											// request was sent.
											if(type==0){ 
										      partArr = data.optJSONArray("friendlist");
											}else{
											  partArr = data.optJSONArray("fanslist");
											}
											
											List<Member> memberList = new ArrayList<Member>();
											// getString throws JSONException for a missing key;
											// the whole list is then dropped and the progress
											// dialog stays open.
											for (int i = 0; i < partArr
													.length(); i++) {
												Member vo = new Member();
												vo.setMemberid(partArr
														.optJSONObject(i)
														.getString("memberid"));
												vo.setHeaderurl(partArr
														.optJSONObject(i)
														.getString("headerurl"));
												vo.setNickname(partArr
														.optJSONObject(i)
														.getString("nickname"));
												vo.setLabel(partArr
														.optJSONObject(i)
														.getString("lable"));
												memberList.add(vo);
											}
											Intent intent = new Intent();
											intent.setClass(PersonDetailActivity.this,
													GroupPersonDetailActivity.class);
											intent.putExtra("type", 1);
											intent.putExtra("memberlist",
													(Serializable) memberList);
											PersonDetailActivity.this.startActivity(intent);
											PersonDetailActivity.this
													.overridePendingTransition(
															R.anim.base_slide_right_in,
															R.anim.base_slide_right_out);
											ProgressHelper.getInstance()
													.dismiss();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		};
	}
	
	/**
	 * Only RESULT_OK is handled. 1100 finishes this screen and logs off; 1110 forces a refresh;
	 * 10008 takes the first chosen image path and uploads it as the new avatar.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 1100) {
				// 返回登录界面
				setResult(RESULT_OK);
				PersonDetailActivity.this.finish();
				ZCApplication.logoff();
			}else if(requestCode==1110){
				 isRefresh=true;
				 initDate();
			}else if (requestCode == 10008) {
				// Assumes the picker returns a non-empty "data" list; only the first path is used.
				ArrayList<String> imagePaths = data
						.getStringArrayListExtra("data");
				String imagePath = imagePaths.get(0);
				new UpdateAsyn(imagePath).execute();
			}

		}
	}

	/**
	 * Uploads a picked image off the UI thread. The file is copied into a temp directory named
	 * after the current time in milliseconds, uploaded through SendService, and the directory is
	 * deleted before the uploaded URL is returned.
	 */
	class UpdateAsyn extends AsyncTask<Void, Void, String> {
		private String url;

		public UpdateAsyn(String url) {
			this.url = url;
		}

		@Override
		protected String doInBackground(Void... params) {
			String tempDir = System.currentTimeMillis() + "";
			String newFilePaht = TempDirUtils.changePath(
					PersonDetailActivity.this, tempDir, url);
			String url = SendService.getInstance().uploadFile(newFilePaht);
			TempDirUtils.delPath(PersonDetailActivity.this, tempDir);
			return url;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				ProgressHelper.getInstance().setText("");
				ProgressHelper.getInstance().show(PersonDetailActivity.this);
				ApiRequest.SetMyInfo("", "", MineEntityVo.getNickname(), ZCApplication.loginer.getGender(),
						result, MineEntityVo.getSchool(),GetResultHanlder());
			}
		}
	}

	/**
	 * Handles the avatar save. A non-"0" code is treated here as success: it sets isRefresh and
	 * calls initDate, so the cached profile is replaced and the header reloads with the new image.
	 */
	private AsyncHttpResponseHandler GetResultHanlder() {
		return new TextHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				ToastUtils.showToast(PersonDetailActivity.this, "修改失败");
				ProgressHelper.getInstance().dismiss();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				try {
					String rsp = Encryption.desEncrypt(arg2);
					JSONObject rspjson = new JSONObject(rsp);
					String isSuccess = rspjson.getString("code");
					if (isSuccess.equalsIgnoreCase("0")) {
						ToastUtils.showToast(PersonDetailActivity.this, "修改失败");
					} else {
						isRefresh=true;
						initDate();
					}
					ProgressHelper.getInstance().dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		};

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isbool = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mMineInfoFrag.isVisible()) {
				hideOrDisplayFrag(false);
			} else {
				PersonDetailActivity.this.finish();
				overridePendingTransition(R.anim.base_slide_right_in,
						R.anim.base_slide_right_out);
			}
			isbool = true;

		} else {
			isbool = super.onKeyDown(keyCode, event);
		}
		return isbool;
	}
	
	  /**
	   * Converts dp to pixels with the screen density; for example, 90 dp at density 2.0 gives 180
	   * px.
	   */
	  private int dp2px(int dp) {
	  	 return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
	                 dp, getResources().getDisplayMetrics());
	     }

	@Override
	public void onRefresh() {
		isRefresh=true;
		initDate();
		mListView.stopRefresh();
		
	}

	@Override
	public void onLoadMore() {
		mListView.stopLoadMore();
	}
	/**
	 * Runs the cache steps in order. A query that returns null starts a network load; a query with
	 * data fills the views. A finished insert or update that returns a non-null result triggers a
	 * fresh query, which fills the views.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SQLITE_QUERY_EVENT_INFO:{
				if(msg.obj==null){
					PersonDetailActivity.this.initDate();
				}else {
					MineEntity mineEntity=new Gson().fromJson(msg.obj.toString(), MineEntity.class);
				    setValue(mineEntity);
				    // Keeps the open edit fragment's header image in step with the reloaded
				    // profile, for example after an avatar upload.
				    if(mMineInfoFrag.isVisible()){
	                mMineInfoFrag.ModifyHeader(mineEntity.getHeadurl());
				    }
				}
				break;
			}
			case SQLITE_INSERT_EVENT_INFO:{
		    if(msg.obj!=null){
		    	SQLiteProcessor.getInstance().QueryPersonEventDetailInfo(PersonDetailActivity.this, SQLITE_QUERY_EVENT_INFO, mHandler, memberid);
		    }
			break;
			}
			case SQLITE_UPDATE_EVENT_INFO:{
			  if(msg.obj!=null){
				    SQLiteProcessor.getInstance().QueryPersonEventDetailInfo(PersonDetailActivity.this, SQLITE_QUERY_EVENT_INFO, mHandler, memberid);
				    }	
			break;
			}
			default:
				break;
			}
		}
	};



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the list view has two header rows before the first event
		EventVO vo=list.get(position-2);
		PartyList partyVo=new PartyList();
		partyVo.setPartyid(vo.getPartyid());
		partyVo.setPartytime(vo.getTime());
		// The first publishlist.size() list entries are this member's own events, so the publisher
		// comes from the profile. Example: 3 published events; position 4 gives index 2, which is
		// below 3, so it is published; position 5 gives index 3, a joined event, so the publisher
		// comes from the event.
		if(MineEntityVo.getPublishlist()!=null&&MineEntityVo.getPublishlist().size()>(position-2))
		{
			partyVo.setPublisherid(memberid);
			partyVo.setPublisher(MineEntityVo.getNickname());
			partyVo.setPheadurl(MineEntityVo.getHeadurl());
			partyVo.setIsfollow(0);
		}else{
			partyVo.setPublisherid(vo.getPublisherid());
			partyVo.setPublisher(vo.getPublisher());
			partyVo.setPheadurl(vo.getPheadurl());
			partyVo.setIsfollow(vo.getIsfollow());
		}
		
		partyVo.setPtitle(vo.getPtitle());
		partyVo.setPcontent(vo.getPcontent());
		partyVo.setPartystreet(vo.getPartystreet());
		partyVo.setFriendcount(vo.getFriendcount());
		partyVo.setTotalcount(vo.getTotalcount());
		partyVo.setLat(vo.getLat());
		partyVo.setLng(vo.getLng());
		partyVo.setGroupid(vo.getGroupid());
		// Every event shown here is marked as joined before the detail screen opens.
		partyVo.setIsjoin(1);
		partyVo.setPiclist(vo.getPiclist());
		partyVo.setLessjoinors(vo.getLessjoinors());
		Intent in=new Intent(PersonDetailActivity.this, PartyDetailNewActivity.class);
		in.putExtra("partyVo", partyVo);
		AnimUtil.startActivityAnim(this, in);
	}
	

	@Override
	public void onBackPressed() {
		// The finish animation runs after the default back handling has started finishing the
		// activity.
		super.onBackPressed();
		AnimUtil.finishActivityAnim(this);
	}
 
}
