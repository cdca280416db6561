/*
 * Lists the user's notifications page by page, with pull to refresh, load more, swipe to delete
 * and tap to open. initView sets up the list and a one-item delete menu, then starts the first
 * request as a refresh. initData serves the first load, refresh and load more; the isRefresh and
 * isLoad flags, set before each call, decide whether a parsed page replaces or extends the adapter
 * list. After each parsed page, list refers to the adapter's list and offset equals its row count.
 * Taps and deletes send a request, and its handler updates that message's row when the reply
 * arrives.
 */
package com.peltelor.zhongchou.fragment;

import com.peltelor.zhongchou.url.Urls;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.swu.pulltorefreshswipemenulistviewsample.PullToRefreshSwipeMenuListView;
import cn.swu.swipemenulistview.SwipeMenu;
import cn.swu.swipemenulistview.SwipeMenuCreator;
import cn.swu.swipemenulistview.SwipeMenuItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.adapter.MessageAdapter;
import com.peltelor.zhongchou.encryption.Encryption;
import com.peltelor.zhongchou.entity.myentity.MessageVO;
import com.peltelor.zhongchou.progress.ProgressHelper;
import com.peltelor.zhongchou.ui.faxian.OtherUrlActivity;
import com.peltelor.zhongchou.url.ApiRequest;
import com.peltelor.zhongchou.utils.ResponseCallback;
import com.calderix.frame.net.HttpClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的-》消息通知界面
 */
public class NewMessageFragment extends Fragment implements AdapterView.OnItemClickListener,PullToRefreshSwipeMenuListView.IXListViewListener {
	private View mRootView;
	private PullToRefreshSwipeMenuListView mListView;
	private MessageAdapter mAdapter;
	/**
	 * Adapter's list, used to turn click positions into messages. It is assigned only after a page
	 * has been parsed.
	 */
	private List<MessageVO> list;
	/**
	 * Number of messages already loaded. Refresh resets it to 0, and each successful page or
	 * delete sets it to the adapter count.
	 */
	private int offset = 0;
	/**
	 * Page size sent with every request.
	 */
	private final int MAX = 10;//每页条数
	/**
	 * Set before initData to choose how the reply is applied: a refresh replaces the list and a
	 * load appends to it. Both flags are cleared when the reply is handled.
	 */
	private boolean	isRefresh = false;
	private boolean isLoad = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_newmessage, null);
		initView();
		return mRootView;
	}

	private void initView() {
		mListView = (PullToRefreshSwipeMenuListView) mRootView.findViewById(R.id.pflv_message);
		mListView.setOnItemClickListener(this);
		mAdapter = new MessageAdapter(getActivity());
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setAdapter(mAdapter);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getActivity());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(dp2px(60));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mListView.setMenuCreator(creator);

		mListView.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position,
					SwipeMenu menu, int index) {
				// The swipe menu's position indexes list directly. Index 0 is the only menu item,
				// the delete button built above.
				final MessageVO vo = list.get(position);
				switch (index) {
				case 0://删除一条
					// Type 1 tells the shared handler to remove this row when the server accepts
					// the delete.
					ApiRequest.DelOrReadedMessage(vo.getMsgid(), Urls.MESSAGE_DELETE,ReadMessageHandler(vo,1));
					break;
				default:
					break;
				}
			}
		});
		//这里默认设置刷新
		isRefresh = true;
		initData();
	}

	private void initData() {
		ApiRequest.GetMessageList(offset, MAX, ZCApplication.uid, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					// Replies are decrypted before they are parsed as JSON.
					String rsp = Encryption.desEncrypt(responseString);
					JSONObject responseJson = new JSONObject(rsp);
					String code = responseJson.getString("code");
					// Code "0" ends any pending refresh or load and hides the progress dialog
					// without touching the list, so the rows already shown stay as they were.
					if(code.equalsIgnoreCase("0")){
						isLoad = false;
						isRefresh = false;
						ProgressHelper.getInstance().dismiss();
						mListView.stopRefresh();
						mListView.stopLoadMore();
					}else{
						// Any other code is handed to HttpClient.isSuccessResponse with a
						// ResponseCallback, whose afterSuccessAction parses the data array.
						HttpClient.isSuccessResponse(getActivity(), responseJson, new ResponseCallback(getActivity()) {
							@Override
							public void afterSuccessAction(Context context, JSONObject responseJson) {
								//解析
								JSONArray partArr = responseJson.optJSONArray("data");
								Type listType = new TypeToken<ArrayList<MessageVO>>() {
								}.getType();
								List<MessageVO> messageList=null;
								Gson gson = new Gson();
								messageList = gson.fromJson(partArr.toString(), listType);

								// Both flags are checked so one handler serves refresh and load
								// more. For example, if 10 rows are shown and a load returns 10
								// more, they are appended and offset becomes 20.
								if(isRefresh){
									mAdapter.setList(messageList);
									isRefresh = false;
									mListView.stopRefresh();
								}
								if(isLoad){
									mAdapter.setListLoad(messageList);
									isLoad = false;
									mListView.stopLoadMore();
								}
								list = mAdapter.getList();
								// offset follows the adapter's row count, so the next load asks
								// for rows after those shown.
								offset = mAdapter.getCount();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A failed request only clears the flags and stops both indicators, so the next
				// pull can start a new request.
				isLoad = false;
				isRefresh = false;
				mListView.stopLoadMore();
				mListView.stopRefresh();
			}
		});
	}



	@Override
	public void onRefresh() {
		// Going back to offset 0 fetches the first page, and isRefresh makes that page replace the
		// list.
		offset = 0 ;
		isRefresh = true;
		initData();
	}

	@Override
	public void onLoadMore() {
		// offset is left at the current row count, so the next page continues after the shown
		// rows.
		isLoad = true;
		 initData();
	}
	private int dp2px(int dp) {
		// Converts dp to pixels for the screen's density; for example, 60 dp becomes 120 px at
		// density 2.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked position is reduced by one before indexing list, so position 1 maps to the
		// first message.
		final MessageVO vo = list.get(position-1);
		// An unread message ("0") is first marked read on the server and is opened in the reply
		// handler. A message that is already read opens its jump URL at once, with the slide
		// animation.
		if("0".equals(vo.getHasread())){
			ApiRequest.DelOrReadedMessage(vo.getMsgid(), Urls.MESSAGE_READ_MSG,ReadMessageHandler(vo, 0));
		}else{
			Intent in = new Intent(getActivity(), OtherUrlActivity.class);
			in.putExtra("url", vo.getJumpurl());
			in.putExtra("name", vo.getMsgtitle());
			startActivity(in);
			getActivity().overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_right_out);
		}
	}

	/**
	 * Builds the reply handler for a read request (type 0) or a delete request (type 1) on vo.
	 * Holding vo lets the handler update or remove that message object itself.
	 */
	private AsyncHttpResponseHandler ReadMessageHandler(final MessageVO vo ,final int type) {
		return new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					String rsp = Encryption.desEncrypt(responseString);
					JSONObject responseJson = new JSONObject(rsp);
					String code = responseJson.getString("code");
					// Here too, code "0" does nothing, and any other code counts as success.
					if(!code.equalsIgnoreCase("0")){
						if(type == 0){
							// The message is marked read locally and redrawn, so a later tap opens
							// it without another read request.
							vo.setHasread("1");
							mAdapter.notifyDataSetChanged();
							Intent in = new Intent(getActivity(), OtherUrlActivity.class);
							in.putExtra("url", vo.getJumpurl());
							in.putExtra("name", vo.getMsgtitle());
							startActivity(in);
						}else{
							mAdapter.remove(vo);
							// The next page starts after the rows still shown.
							offset = mAdapter.getCount();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

			}
		};
	}
}
