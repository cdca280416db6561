/*
 * Chat settings screen for one conversation, private or group, built from the target id,
 * conversation type name and, for groups, a serialized group info passed in the intent. initView
 * asks SQLiteProcessor for the stored settings of targetId and gets them back through mHandler,
 * which shows them and only then attaches the switch listeners. Each later toggle goes to the
 * RongIM client and writes both flags back to the local store under targetId. For groups, join and
 * quit go to the server API first; its encrypted reply is decrypted and checked before the
 * matching RongIM group call, and a completed quit updates the local group list and closes with
 * result 1.
 */
package com.peltelor.zhongchou.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.adapter.GroupInfoShowAdapter;
import com.peltelor.zhongchou.compement.NoScrollGridView;
import com.peltelor.zhongchou.compement.SwitchButton;
import com.peltelor.zhongchou.dialog.PromptDialog;
import com.peltelor.zhongchou.encryption.Encryption;
import com.peltelor.zhongchou.entity.myentity.GroupInfoVO;
import com.peltelor.zhongchou.preferences.IWantPreference;
import com.peltelor.zhongchou.sql.SQLiteProcessor;
import com.peltelor.zhongchou.sql.vo.SettingTalkVO;
import com.peltelor.zhongchou.ui.message.IMGroupTalkActivity;
import com.peltelor.zhongchou.ui.message.IMPrivateTalkActivity;
import com.peltelor.zhongchou.url.ApiRequest;
import com.peltelor.zhongchou.utils.ToastUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 聊天设置Activity
 */
public class SettingTalkActivity extends Activity implements CompoundButton.OnCheckedChangeListener,View.OnClickListener{
	private GroupInfoShowAdapter mAdapter;
	private NoScrollGridView mPersonNGv;
	private GroupInfoVO mGroupVO;
	private SwitchButton mTopTalkBtn=null;
	private SwitchButton  mNewNoticeBtn=null;
	/**
	 * Rebuilt on every switch change, so it only ever holds the latest pair of flags.
	 */
	private ContentValues cv=null;
	/**
	 * Conversation or group id from the intent; it is the row key for stored settings and the
	 * group id in every API and RongIM call.
	 */
	private String targetId="";
	private String groupName="";
	private String token="";
	/**
	 * Must be the exact name of a Conversation.ConversationType constant; "GROUP" selects the
	 * group layout and the group branches in onClick.
	 */
	private String conversationType;
	private Conversation.ConversationType mConversationType=null; 
	private PromptDialog cleanNewsDialog=null;
	private PromptDialog mQuitGroupDialog=null;
	private CheckBox mJoinCb=null;
	private int type = 0;	

	/**
	 * Receives the stored settings for targetId. A null obj means no row exists, so defaults
	 * apply: not pinned, notifications on. Stored strings count as on only when equal to "1".
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.obj ==null){
				mTopTalkBtn.setChecked(false);
				mNewNoticeBtn.setChecked(true);
			}else{
			SettingTalkVO vo  = (SettingTalkVO)msg.obj;
			mTopTalkBtn.setChecked("1".equals(vo.getTalkTop()));
			mNewNoticeBtn.setChecked("1".equals(vo.getNoticeNews()));
			}
			// Listened to only from here on, so showing the stored values sends nothing.
			mTopTalkBtn.setOnCheckedChangeListener(SettingTalkActivity.this);
			mNewNoticeBtn.setOnCheckedChangeListener(SettingTalkActivity.this);
		}
	};
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_talk_setting);
		Intent intent=getIntent();
		// getExtras() must not be null, and valueOf below throws if conversationType is null or
		// not an exact constant name.
		targetId=intent.getExtras().getString("targetId");
		conversationType=intent.getExtras().getString("conversationType");
		mConversationType= Conversation.ConversationType.valueOf(conversationType);
		groupName=intent.getExtras().getString("groupName");
		// Must run before the group branch, because isJoinGroupShow uses mJoinCb and setGroupInfo
		// uses mPersonNGv, both found here.
		initView();
		if ("GROUP".equals(conversationType)) {
			token = IWantPreference.getValue(ZCApplication.getApplication(), "user_token");
			mAdapter = new GroupInfoShowAdapter(this);
			// Order matters: this shows every group view, then estimateJoinGroup may hide view_3,
			// ngv_persons and view_height again, and the later call wins.
			singleTalkShow(false);
			estimateJoinGroup();
			// A group intent must carry "groupinfo", since setGroupInfo and the join and
			// item-click paths dereference mGroupVO.
			mGroupVO = (GroupInfoVO) intent.getSerializableExtra("groupinfo");
			setGroupInfo(mGroupVO);
		}else{
			singleTalkShow(true);
		}
		
	}
	
	private void initView() {
		mJoinCb=(CheckBox) findViewById(R.id.cb_join_back);
		mJoinCb.setOnClickListener(this);
		ImageView mBackIv = (ImageView) findViewById(R.id.iv_back);
		mBackIv.setOnClickListener(this);
		Button mCleanBtn = (Button) findViewById(R.id.btn_clear_news);
		mCleanBtn.setOnClickListener(this);
		mTopTalkBtn=(SwitchButton) findViewById(R.id.sbtn_talk_top);
		mTopTalkBtn.setBacgroundResourceId(R.drawable.switch_btn_bottom, R.drawable.switch_btn_pressed, R.drawable.switch_btn_unpressed, R.drawable.switch_btn_frame, R.drawable.switch_btn_mask);
		mNewNoticeBtn=(SwitchButton) findViewById(R.id.sbtn_news_notice);
		mNewNoticeBtn.setBacgroundResourceId(R.drawable.switch_btn_bottom, R.drawable.switch_btn_pressed, R.drawable.switch_btn_unpressed, R.drawable.switch_btn_frame, R.drawable.switch_btn_mask);
		mPersonNGv = (NoScrollGridView) findViewById(R.id.ngv_persons);
		// The clicked position indexes mGroupVO's member list, the same list handed to the adapter
		// in setGroupInfo, so both must stay the same list.
		mPersonNGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent in = new Intent(SettingTalkActivity.this,PersonDetailActivity.class);
				in.putExtra("memberid", mGroupVO.getMembers().get(position).getMemberid());
				startActivity(in);
				overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
			}
		});
		// The answer arrives later on mHandler; until then the switches have no listener and taps
		// on them are not saved.
		SQLiteProcessor.getInstance().getTalkSetttingInfo(this, false, mHandler, targetId);
	}

	
	private void setGroupInfo(GroupInfoVO vo) {
		ImageView mIconIv = (ImageView) findViewById(R.id.iv_group_icon);
		// The portrait loads only when the shared group map has an entry for targetId with a
		// non-null URI; otherwise the icon keeps its layout default.
		if (ZCApplication.groupMap != null) {
			if (ZCApplication.groupMap.size() > 0) {
				Group group = ZCApplication.groupMap.get(targetId);
				if (group!=null&&group.getPortraitUri() != null) {
					ZCApplication.downLoadImageBg(mIconIv, group.getPortraitUri()
							.toString());
				}
			}
		}
		setTextViewValue(vo.getGroupName(), R.id.tv_group_name);
		// Three spaces indent the trimmed introduction; getContent() must not be null or trim()
		// throws.
		setTextViewValue("   "+vo.getContent().trim(), R.id.tv_groupintro);
		// Members and capacity, e.g. currcount 37 of maxuser 100 shows "37/100".
		setTextViewValue(vo.getCurrcount() + "/" + vo.getMaxuser(), R.id.tv_group_count);
		// Shows the logged-in user's nickname, read from the application's static loginer, not
		// from the group info.
		setTextViewValue(ZCApplication.loginer.getNickname(), R.id.tv_nc);
		mAdapter.setList(vo.getMembers());
		mPersonNGv.setAdapter(mAdapter);
	}
	
	
	
	/**
	 * 判断是否已加入群组，未加入，则隐藏不需要显示的items
	 */
	private void estimateJoinGroup() {
		// The stored preference flag alone chooses between the member and the visitor layout.
		if (!IWantPreference.getJoinGroupValue(this)) {
			isJoinGroupShow(false);
		}else{
			isJoinGroupShow(true);
		}
		
	}

	/**
	 * Besides visibility, this sets the checkbox label that onClick compares with "加入" to choose
	 * join or quit, so the two strings must stay in step.
	 */
	private void isJoinGroupShow(boolean isshow) {
		if (isshow) {
			setViewVisible(R.id.view_3, View.VISIBLE);
			setViewVisible(R.id.view_4, View.VISIBLE);
			setViewVisible(R.id.view_5, View.VISIBLE);
			setViewVisible(R.id.ngv_persons, View.VISIBLE);
			setViewVisible(R.id.view_height, View.VISIBLE);
			setViewVisible(R.id.rl_talk_top, View.VISIBLE);
			setViewVisible(R.id.rl_news_notice, View.VISIBLE);
			Button mCleanBtn = (Button) findViewById(R.id.btn_clear_news);
			mCleanBtn.setVisibility(View.VISIBLE);
			mJoinCb.setText("退出群组");
			mJoinCb.setChecked(true);
		}else{
			setViewVisible(R.id.view_3, View.GONE);
			setViewVisible(R.id.view_4, View.GONE);
			setViewVisible(R.id.view_5, View.GONE);
			setViewVisible(R.id.view_5, View.GONE);
			setViewVisible(R.id.ngv_persons, View.GONE);
			setViewVisible(R.id.view_height, View.GONE);
			setViewVisible(R.id.rl_news_notice, View.GONE);
			Button mCleanBtn = (Button) findViewById(R.id.btn_clear_news);
			mCleanBtn.setVisibility(View.GONE);
			mJoinCb.setText("加入");
			mJoinCb.setChecked(false);
		}
		
	}

	/**
	 * True hides every group-only view for a private chat; false shows them all again.
	 */
	private void singleTalkShow(boolean isShow) {
		if (isShow) {
			setViewVisible(R.id.rl_group_count, View.GONE);
			setViewVisible(R.id.rl_name_small, View.GONE);
			setViewVisible(R.id.btn_introduce, View.GONE);
			setViewVisible(R.id.tv_groupintro, View.GONE);
			setViewVisible(R.id.cb_join_back, View.GONE);
			setViewVisible(R.id.rl_qunicon, View.GONE);
			setViewVisible(R.id.view_1, View.GONE);
			setViewVisible(R.id.view_2, View.GONE);
			setViewVisible(R.id.view_3, View.GONE);
			setViewVisible(R.id.ngv_persons, View.GONE);
			setViewVisible(R.id.view_height, View.GONE);
			setViewVisible(R.id.tv_qcy, View.GONE);
		}else{
			setViewVisible(R.id.rl_group_count, View.VISIBLE);
			setViewVisible(R.id.rl_name_small, View.VISIBLE);
			setViewVisible(R.id.btn_introduce, View.VISIBLE);
			setViewVisible(R.id.tv_groupintro, View.VISIBLE);
			setViewVisible(R.id.cb_join_back, View.VISIBLE);
			setViewVisible(R.id.rl_qunicon, View.VISIBLE);
			setViewVisible(R.id.view_1, View.VISIBLE);
			setViewVisible(R.id.view_2, View.VISIBLE);
			setViewVisible(R.id.view_3, View.VISIBLE);
			setViewVisible(R.id.ngv_persons, View.VISIBLE);
			setViewVisible(R.id.view_height, View.VISIBLE);
			setViewVisible(R.id.tv_qcy, View.VISIBLE);
		}
	}

	/**
	 * 设置textView的内容
	 * @param text
	 * @param id
	 */
	private void setTextViewValue(String text, int id) {
		TextView tv = (TextView) findViewById(id);
		tv.setText(text);
	}

	/**
	 * The id must exist in dialog_talk_setting, or findViewById returns null and setVisibility
	 * throws.
	 */
	private void setViewVisible(int id, int visible) {
		View view = findViewById(id);
		view.setVisibility(visible);
	}
	
	/**
	 * 两个SwitchButton的点击事件
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Pinning goes to RongIMClient with a null callback, so its outcome is not observed here.
		if(buttonView==mTopTalkBtn){
			RongIMClient.getInstance().setConversationToTop(mConversationType, targetId, mTopTalkBtn.isChecked(), null);
		}
		if(buttonView==mNewNoticeBtn){
			pushNotice(isChecked);
		}
		// Both current states are saved on every change, e.g. pinned on and notifications off
		// stores talktop "1" and noticenews "0" under id targetId.
		cv=new ContentValues();
		cv.put("id", targetId);
		cv.put("talktop", mTopTalkBtn.isChecked()?"1":"0");
		cv.put("noticenews", mNewNoticeBtn.isChecked()?"1":"0");
		ContentValues[] params = {cv};
		// The handler only runs the default handling, so the insert result is ignored.
		SQLiteProcessor.getInstance().inserTalkSetttingInfo(SettingTalkActivity.this, new Handler(){
																	@Override
																	public void handleMessage(Message msg) {
																		super.handleMessage(msg);
																	}
					}, targetId, params);
	}
	
	
	@Override
	public void onBackPressed() {
		// Unlike the back icon, no result code is set on this path.
		super.onBackPressed();
		finish();
	}
	
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// Result 2 marks a plain return; result 1 is set by mUpdateHandler after a completed
			// quit.
			setResult(2); // 返回
			finish();
			break;
		case R.id.btn_clear_news:
			// The dialog is built once and reused; its doWork clears the conversation's messages
			// through RongIMClient.
			if (cleanNewsDialog == null) {
				cleanNewsDialog = new PromptDialog(this) {
					
					@Override
					public void doWork() {
						RongIMClient.getInstance().clearMessages( mConversationType, targetId, new RongIMClient.ResultCallback<Boolean>() {
							
							@Override
							public void onSuccess(Boolean result) {
								// On success the chat activity, held in a static field that must
								// be set, is finished and reopened when connected so it shows the
								// emptied history; this screen then closes. Errors are ignored.
								if (conversationType.equals("GROUP")) {
									IMGroupTalkActivity.appGroup.finish();
									if (ZCApplication.isConnectionRongMI()) {
										RongIM.getInstance().startGroupChat(SettingTalkActivity.this, targetId, mGroupVO.getGroupName() );
									}
								}else{
									IMPrivateTalkActivity.appPrivate.finish();
									if (ZCApplication.isConnectionRongMI()) {
										RongIM.getInstance().startPrivateChat(SettingTalkActivity.this, targetId, groupName);
									}
								}
								finish();
								}
							
							@Override
							public void onError(RongIMClient.ErrorCode e) {
								
							}
						});
					}
					
				};
			}
			cleanNewsDialog.setText("是否删除聊天记录", "确定", "取消");
			cleanNewsDialog.show();
			break;
		case R.id.cb_join_back:
			// Taps arriving while the screen is closing are dropped.
			if (isFinishing()) {
				return;
			}
			// Join is optimistic: the member layout is shown before the request, and
			// joinGroupHandler reverts it on failure or refusal.
			if (mJoinCb.getText().equals("加入")) {
				isJoinGroupShow(true);
				ApiRequest.GroupJoin("android", ZCApplication.uid, targetId, mGroupVO.getGroupName(), token, joinGroupHandler());
			}else{
				if (mQuitGroupDialog==null) {
					mQuitGroupDialog = new PromptDialog(this) {
						@Override
						public void doWork() {
							// 退出群组接口
							ApiRequest.groupQuit(token, ZCApplication.uid, targetId, quitGroupHandler());
						}
					};
				}
				// The tap has just toggled the box, so it is set checked again while the quit
				// prompt is open; the member state only changes once the quit succeeds.
				mJoinCb.setChecked(true);
				mQuitGroupDialog.setText("亲,不要啊~~", "确定", "取消");
				mQuitGroupDialog.show();
			}
			break;
		default:
			break;
		}
		
	}
	
	
	
	/**
	 * 退出群组网路请求回调
	 * @return
	 */
	private AsyncHttpResponseHandler quitGroupHandler(){
		return new TextHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				String rsp;
				try {
					rsp = Encryption.desEncrypt(responseString);
					JSONObject responseJson =new JSONObject(rsp);
					// A code of "0" is a refusal whose msg is shown; any other code counts as
					// success. Decryption or JSON errors fall to the catch and change nothing on
					// screen.
					if (responseJson.getString("code").equalsIgnoreCase("0")) {
						mJoinCb.setChecked(true);
						String err = responseJson.getString("msg");
						ToastUtils.showToast(SettingTalkActivity.this, err);
					}else{
						//退出融云群组聊天
						if(RongIM.getInstance() != null)
					RongIM.getInstance().getRongIMClient().quitGroup(targetId, new RongIMClient.OperationCallback() {
						
						@Override
						public void onSuccess() {
							// Marks the local group list row isjoin 0 for this group;
							// mUpdateHandler then closes the screen.
							ContentValues[] params = new ContentValues[1];
							ContentValues cv = new ContentValues();
							cv.put("isjoin", 0);
							cv.put("groupid", targetId);
							params[0] = cv;
							SQLiteProcessor.getInstance().updateParyListInfo(SettingTalkActivity.this,
									mUpdateHandler, targetId, params);
						}
						
						@Override
						public void onError(RongIMClient.ErrorCode errorCode) {
							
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
	 * Any message here, whatever its content, sets result 1 and closes the screen.
	 */
	private Handler mUpdateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setResult(1);
			finish();
		}
	};
	
	/**
	 * 推送状态标记
	 * @param toggle
	 */
	private void pushNotice(boolean toggle){
		// On maps to NOTIFY and off to DO_NOT_DISTURB; both callbacks are empty, so the result is
		// not used.
		Conversation.ConversationNotificationStatus status;
		if(toggle){
			status = Conversation.ConversationNotificationStatus.NOTIFY;
		}else{
			status = Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
		}
		RongIM.getInstance().getRongIMClient().setConversationNotificationStatus(mConversationType, targetId, status, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
			@Override
			public void onSuccess(Conversation.ConversationNotificationStatus status) {
			}
			@Override
			public void onError(RongIMClient.ErrorCode e) {
			}
		});
	}
	
	
	/**
	 * 加入群组
	 * @return
	 */
	private AsyncHttpResponseHandler joinGroupHandler(){
		return new TextHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Not joined: back to the state shown before the tap.
				isJoinGroupShow(false);
				ToastUtils.showToast(SettingTalkActivity.this, "呜呜，网络出错了~~");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				String rsp;
				try {
					// Same decoding as the quit reply: decrypt, parse JSON, treat code "0" as a
					// refusal.
					rsp = Encryption.desEncrypt(responseString);
					JSONObject responseJson =new JSONObject(rsp);
					if (responseJson.getString("code").equalsIgnoreCase("0")) {
						// Refused: back to the not-joined state shown before the tap.
						isJoinGroupShow(false);
						String err = responseJson.getString("msg");
						ToastUtils.showToast(SettingTalkActivity.this, err);
					}else{
						// Joined: the next visit to these settings shows the member's rows.
						IWantPreference.setJoinGroupValue(SettingTalkActivity.this, true);
						//加入融云群组聊天
						if(RongIM.getInstance() != null)
						RongIM.getInstance().getRongIMClient().joinGroup(targetId, mGroupVO.getGroupName(), new RongIMClient.OperationCallback() {
							
							@Override
							public void onSuccess() {
								
							}
							
							@Override
							public void onError(RongIMClient.ErrorCode errorCode) {
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		};
	}
	
	
	
}
