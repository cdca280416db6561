/*
 * Shows a list of system messages under a header with new-item badges for private messages, likes
 * and comments. loadData sends the stored token and the logged-in member id to
 * ApiRequest.MsgGetSysNotify, and the handler from getResponseHandler decrypts the reply and
 * passes the rows to parseJsonForCommentList. That method appends the rows, advances offset and
 * tells the list when no pages remain. Swiping a row and tapping its right part stores the row in
 * deleteIndex and posts request 10601, and the 10601 cases in handleSuccessMessage and
 * handleErrorMessage finish that delete. Tapping the left part stores selectedDetailIndex, which a
 * later onActivityResult with code 10024 uses to mark that message read.
 */
package com.peltelor.zhongchou.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.encryption.Encryption;
import com.peltelor.zhongchou.entity.Member;
import com.peltelor.zhongchou.entity.Message;
import com.peltelor.zhongchou.main.eventbus.CheckNewMsgEvent;
import com.peltelor.zhongchou.url.ApiRequest;
import com.peltelor.zhongchou.url.Urls;
import com.peltelor.zhongchou.utils.ResponseCallback;
import com.peltelor.zhongchou.preferences.IWantPreference;
import com.peltelor.zhongchou.utils.ToastUtils;
import com.peltelor.zhongchou.view.SwipeLay;
import com.peltelor.zhongchou.view.ZCBaseListFragment;
import com.calderix.frame.adapter.BaseListAdapter;
import com.calderix.frame.net.HttpClient;
import com.calderix.frame.service.SystemConfigService;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class MessageFragment extends ZCBaseListFragment<Message> {
	public static MessageFragment newInstance(String content) {
		return new MessageFragment();
	}

	public MessageFragment() {
		super();
		// Sets the inherited layout id in the constructor, which runs before any of the fragment's
		// views are built.
		activity_LayoutId = R.layout.message_list;
	}

	@Override
	protected BaseListAdapter<Message> getAdapter() {
		return new MessageAdapter(mActivity);
	}

	@Override
	protected void setHeadView() {
		super.setHeadView();
		// The header is inflated with no parent and is attached to listView only after its badges
		// and icons are set up, at the end of this method.
		View view = inflater.inflate(R.layout.message_list_head, null, false);
		laySixin = view.findViewById(R.id.lay_msg_sixin);

		layZan = view.findViewById(R.id.lay_msg_zan);
		layComment = view.findViewById(R.id.lay_msg_comment);
		commentCount = SystemConfigService.getInstance().getIntValue(
				"new_comment_count");
		replyCount = SystemConfigService.getInstance().getIntValue(
				"new_reply_count");
		zanCount = SystemConfigService.getInstance()
				.getIntValue("new_zan_count");
		msgCount = SystemConfigService.getInstance().getIntValue(
				"new_system_count");
		sixinCount = SystemConfigService.getInstance().getIntValue(
				"new_sixin_count");
		newCountSixin = (TextView) view.findViewById(R.id.new_sixin_count);
		newCountZan = (TextView) view.findViewById(R.id.new_zan_count);
		newCountComment = (TextView) view.findViewById(R.id.new_comment_count);
		// The setters run only after all five counts are read, because each one calls checkTotal,
		// which sums all five counts.
		setCommentCount();
		setZanCount();
		setSiXinCount();

		// One Typeface is loaded from the assets and shared by the three icon text views.
		Typeface typeface = Typeface.createFromAsset(mActivity.getAssets(),
				"font/Arial.ttf");
		iconSixin = (TextView) view.findViewById(R.id.icon_sixin);
		iconZan = (TextView) view.findViewById(R.id.zan_icon);
		iconComment = (TextView) view.findViewById(R.id.comment_icon);
		iconSixin.setTypeface(typeface);
		iconZan.setTypeface(typeface);
		iconComment.setTypeface(typeface);
		listView.addHeaderView(view);
	}

	/**
	 * New-item counts read from SystemConfigService in setHeadView. commentCount and replyCount
	 * share one badge, and msgCount has no badge but still counts in checkTotal.
	 */
	private int commentCount;
	private int replyCount;
	private int zanCount;
	private int msgCount;
	private int sixinCount;
	private TextView newCountSixin;
	private TextView newCountZan;
	private TextView newCountComment;
	private TextView iconSixin;
	private TextView iconZan;
	private TextView iconComment;
	private View laySixin;
	private View layZan;
	private View layComment;

	@Override
	protected void loadData() {
		 // The token comes from preferences. The member is read from local storage under key "m"
		 // only when ZCApplication.loginer is not yet set.
		 String token = IWantPreference.getValue(
		 ZCApplication.getApplication(), "user_token");
		 if(ZCApplication.loginer==null) {
			 ZCApplication.loginer = (Member) SystemConfigService.loadDataFromLocate(getActivity().getApplicationContext(), "m");
		 }
		 String memberid =  ZCApplication.loginer.getMemberid();
		 ApiRequest.MsgGetSysNotify(token, ZCApplication.DEVICE, memberid, getResponseHandler(ZCApplication.loginer));
	}
	
	public AsyncHttpResponseHandler getResponseHandler(
			final Member loginer) {
		return new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// Every reply ends the pull's refresh.
				listView.stopRefresh();
				try {
					// The body is decrypted before parsing. A null result shows the data error.
					String rsp = Encryption.desEncrypt(responseString);
					if (rsp != null) {
						JSONObject responseJson = new JSONObject(rsp);

						// Code "0" shows the server's msg as a toast. Code "1" goes to
						// HttpClient.isSuccessResponse, whose callback reads "data". Any other
						// code is ignored. Bad JSON or a missing key ends in the catch, which
						// shows the data error.
						String code = responseJson.getString("code");
						if (code.equalsIgnoreCase("0")) {
							String err = responseJson.getString("msg");
							ToastUtils.showToast(getActivity(), err);
						} else if (code.equalsIgnoreCase("1")) {
							HttpClient.isSuccessResponse(
									ZCApplication.getApplication(), responseJson,
									new ResponseCallback(
											ZCApplication.getApplication()) {
										@Override
										public void afterSuccessAction(
												Context mContext,
												JSONObject response) {
											// A refresh's reply takes the place of the rows shown.
											MessageFragment.super.notifyDataChanged(10000, response);
											// MessageFragment.super skips this class's
											// notifyDataChanged override, so only the "data" field
											// is parsed here. The override, which reads "msglist",
											// is not run by this call.
											parseJsonForCommentList(response.optString("data"));
											adapter.notifyDataSetChanged();
										}

										@Override
										public void afterErrorAction(
												Context context,
												JSONObject object) {
											super.afterErrorAction(context,
													object);
										}
									});
						}
					} else
						ToastUtils.showErrorData(getActivity());
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showErrorData(getActivity());
				}
			}

			// A network failure leaves the list unchanged and ends the pull's refresh.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable error) {
				listView.stopRefresh();
				ToastUtils.showErrorRequest(getActivity());
			}
			
		};
	}

	/**
	 * Base handling runs first. For method 10000 the rows are then read from the "msglist" field,
	 * and every other method adds nothing here.
	 */
	@Override
	public void notifyDataChanged(int method, JSONObject object) {
		super.notifyDataChanged(method, object);
		switch (method) {
		case 10000:
			parseJsonForCommentList(object.optString("msglist"));
			break;

		default:
			break;
		}
	}

	/**
	 * Gson turns the JSON text into a List of Message. A null list adds no rows. The first page
	 * also sets the refresh time. The page size of 10 decides whether more pages can follow.
	 */
	private void parseJsonForCommentList(String listJson) {
		Type type = new TypeToken<List<Message>>() {
		}.getType();
		List<Message> upmeList = gson.fromJson(listJson, type);
		if (upmeList != null && !upmeList.isEmpty()) {
			adapter.addAll(upmeList);
			// offset is 0 only before any row has been added, so the first row of the first page
			// supplies the refresh time.
			if (offset == 0)
				setFreshtime(adapter.getItem(0).getTimestamp());
			offset += upmeList.size();
		}
		// Fewer than 10 rows means the last page. For example, a reply of 7 rows moves offset from
		// 0 to 7 and turns off further loading, while a reply of exactly 10 leaves loading on.
		settingNoMore(upmeList == null || upmeList.size() < 10);
	}

	/**
	 * Row index of the delete that is waiting for a reply. -1 means no delete is pending.
	 */
	private int deleteIndex = -1;

	/**
	 * Stores the row index, shows the progress dialog and posts the message's msgid as request
	 * 10601. The reply is handled by the 10601 cases below.
	 */
	private void deleteEvent(int index) {
		deleteIndex = index;
		showProgressDialog();
		RequestParams rp = Urls.putSaveParam(null);
		rp.put("msgid", adapter.getItem(index).getMsgid());
		client.postRequest(10601, Urls.MESSAGE_DELETE_EVENT,
				Urls.encodeRP(rp), this);
	}

	@Override
	public int handleErrorMessage(int method, Object json) {
		switch (method) {
		case 10601:
			// A failed delete keeps the row, clears the pending index and closes the dialog.
			deleteIndex = -1;
			dissmisProgressDialog();
			break;

		default:
			break;
		}
		return super.handleErrorMessage(method, json);
	}

	@Override
	public int handleSuccessMessage(int method, Object json) {
		switch (method) {
		case 10601:
			// The row stored by deleteEvent is removed before the index is reset to -1.
			adapter.removeItemByIndex(deleteIndex);
			deleteIndex = -1;
			dissmisProgressDialog();
			break;

		default:
			break;
		}
		return super.handleSuccessMessage(method, json);
	}

	@Override
	protected void afterRefershSuccess() {
		super.afterRefershSuccess();
		hasNewSystemMsg = false;
		msgCount = 0;
	}

	class MessageAdapter extends BaseListAdapter<Message> {
		/**
		 * The row that is currently swiped open. It is set when a row opens and cleared when it
		 * closes, and a new swipe closes it first.
		 */
		private SwipeLay openView;

		public MessageAdapter(Activity context) {
			super(context, R.layout.adapter_message);
		}

		@Override
		protected Object setupViewHold(View convertView, int typeIndex) {
			ViewHolder vh = new ViewHolder();
			vh.icon = (ImageView) convertView.findViewById(R.id.msg_link_image);
			vh.title = (TextView) convertView.findViewById(R.id.list_item_title);
			vh.content = (TextView) convertView.findViewById(R.id.list_item_content);
			vh.hasread =convertView.findViewById(R.id.hasread);
			vh.sendtime = (TextView) convertView.findViewById(R.id.list_item_sendtime);
			return vh;
		}

		@Override
		protected void setViewContent(final View view, Message object,
				final int position, Object viewHold, int typeIndex) {
			ViewHolder viewHolder = (ViewHolder) viewHold;
			viewHolder.title.setText(object.getMsgtitle());
			viewHolder.content.setText(object.getMsgcontent());
			viewHolder.sendtime.setText(object.getAddtime());
			ZCApplication.downLoadImage(viewHolder.icon, object.getMsgicon());
			// hasread == 1 marks the message as read. The title and content are then activated,
			// and the unread marker is hidden. Any other value shows the marker.
			viewHolder.title.setActivated(object.getHasread() ==1);
			viewHolder.content.setActivated(object.getHasread() ==1);
			viewHolder.hasread.setVisibility(object.getHasread() ==1?View.GONE:View.VISIBLE);
			// The row's root view must be a SwipeLay, because this cast fails otherwise.
			final SwipeLay swipview = (SwipeLay) view;
			swipview.setListener(new SwipeLay.SwipListener() {

				@Override
				public void opened(SwipeLay view) {
					openView = view;
				}

				@Override
				public void closed(SwipeLay view) {
					openView = null;
				}

				@Override
				public void start(SwipeLay view) {
					if (openView != null)
						openView.closeActionView();
				}
			});
			// The right action closes the open action view, then deletes the message at this row's
			// position.
			swipview.findViewById(R.id.right_lay).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (swipview.isOpenActivon())
								swipview.closeActionView();
							deleteEvent(position);
						}
					});
			// The left part only records the position, which onActivityResult uses later to mark
			// the message read.
			swipview.findViewById(R.id.left_lay).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							selectedDetailIndex = position;
						}
					});

		}

		class ViewHolder {
			public ImageView icon;
			public TextView title;
			public TextView content;
			public View hasread;
			public TextView sendtime;
		}
	}

	/**
	 * The comment badge shows comments plus replies. For example, 2 comments and 3 replies show
	 * "5", and a total of 0 hides the badge.
	 */
	public void setCommentCount() {
		int count = commentCount + replyCount;
		if (count > 0) {
			newCountComment.setVisibility(View.VISIBLE);
			newCountComment.setText(count + "");
		} else
			newCountComment.setVisibility(View.GONE);
		checkTotal();
	}

	public void setZanCount() {
		if (zanCount > 0) {
			newCountZan.setVisibility(View.VISIBLE);
			newCountZan.setText(zanCount + "");
		} else
			newCountZan.setVisibility(View.GONE);
		checkTotal();
	}

	public void setSiXinCount() {
		if (sixinCount > 0) {
			newCountSixin.setVisibility(View.VISIBLE);
			newCountSixin.setText(sixinCount + "");
		} else
			newCountSixin.setVisibility(View.GONE);
		checkTotal();
	}

	/**
	 * Posts CheckNewMsgEvent(0) only when all five counts are zero. Any non-zero count posts
	 * nothing.
	 */
	private void checkTotal() {
		if (zanCount + replyCount + commentCount + msgCount + sixinCount == 0)
			EventBus.getDefault().post(new CheckNewMsgEvent(0));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Position of the row opened for detail, or -1 when no row is waiting for a result.
	 */
	private int selectedDetailIndex = -1;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 10024 with a stored position is handled. RESULT_OK marks that message
		// read, and any other result just clears the stored position.
		if (requestCode == 10024
				&& selectedDetailIndex != -1){
			if (resultCode == Activity.RESULT_OK){
				adapter.getItem(selectedDetailIndex).setHasread(1);
				adapter.notifyDataSetChanged();
			}
			selectedDetailIndex = -1;
		}
	}
	
	/**
	 * When this flag is set, the next onStart clears it and starts one automatic refresh.
	 * afterRefershSuccess also clears it.
	 */
	private boolean hasNewSystemMsg;

	@Override
	public void onStart() {
		super.onStart();
		if (hasNewSystemMsg) {
			hasNewSystemMsg = false;
			// The check skips the refresh when the list view has not been created yet.
			if (listView != null) {
				listView.autoRefresh();
			}
		}
	}

}
