/*
 * Lists parties in a pull-to-refresh list, loading pages through encrypted POST requests and
 * letting the user sort the list, open a party's group chat or join it. Every list request shares
 * one JSON body, jsonObj. initJSONObject builds it, and setHttpParams then changes it one key at a
 * time, so a filter or offset set once stays in every later request. Responses are decrypted,
 * parsed into PartyList items, registered in ZCApplication.groupMap and posted to dataHandler as
 * message 256, whose arg1 carries the request's flag on to the adapter. Joining runs in order: the
 * party join request, then the group join request in OpenDiscussion, then opening the chat with
 * RongIM.
 */
package com.peltelor.zhongchou.main.fragment;

import com.peltelor.zhongchou.url.Urls;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.adapter.FirstPageListAdapter;
import com.peltelor.zhongchou.encryption.Encryption;
import com.peltelor.zhongchou.entity.myentity.PartyList;
import com.peltelor.zhongchou.preferences.IWantPreference;
import com.peltelor.zhongchou.url.ApiRequest;
import com.peltelor.zhongchou.utils.ResponseCallback;
import com.peltelor.zhongchou.utils.ToastUtils;
import com.peltelor.zhongchou.view.SearchEditText;
import com.calderix.frame.net.HttpClient;
import com.calderix.frame.view.referesh.XListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Group;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstpageListFragment extends Fragment implements
		XListView.IXListViewListener, View.OnClickListener, AdapterView.OnItemClickListener, FirstPageListAdapter.OnJoinGroupListener{
	private HttpUtils httputils;
	private List<PartyList> partyList;
	/**
	 * Shared request body; each setHttpParams call changes it in place, so keys set by earlier
	 * requests carry over to later ones.
	 */
	private JSONObject jsonObj;
	/**
	 * Number of items loaded so far, sent as the start of the next page; getResponseData resets or
	 * advances it depending on refresh.
	 */
	private int offset;
	private Gson gson;
	private String lat, lng;
	/**
	 * Chooses how getResponseData updates offset: true replaces it with the page size, false adds
	 * the page size to it.
	 */
	private boolean refresh;
	private boolean loadOnView; // 可见时视图还没建好, 第一页在onCreateView里请求
	private FirstPageListAdapter adapter;
	private SearchEditText searchEditText;
	private int filter;
	private XListView list_content;
	private PopupWindow mPopupWindow;
	private ImageButton btn_according_to;
	private TextView tv_createtime, tv_hot, tv_distance;
	private TextView[] views;
	private SharedPreferences preferences;

	/**
	 * Runs list work on the main thread. 256 hands a parsed page to the adapter. 260 (pull
	 * refresh), 272 (load more) and 257 (sort) each start a request and pass their own code as the
	 * flag, which returns later in arg1 of a 256 message.
	 */
	private Handler dataHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 256: // 加载数据到列表
				List<PartyList> partyListVO = (List<PartyList>) msg.obj;
				initActions(msg.arg1, partyListVO);
				break;
			case 260:
				refresh = true; // 刷新;
				sendHttpData(260, Urls.FIRST_PAGE_PARTYLIST,
						setHttpParams("offset", "0"));
				break;
			case 272:
				refresh = false; 
				Toast.makeText(getActivity(), "加载成功", Toast.LENGTH_SHORT).show();
				sendHttpData(272, Urls.FIRST_PAGE_PARTYLIST,
						setHttpParams("offset", offset));
				break;
			case 257: // 按所选条件排序请求
				if (mPopupWindow != null)
					mPopupWindow.dismiss();
				refresh = true;
				// Sorting restarts from the first page, so the offset is reset before the filter
				// is written into the same shared body.
				alterJSONParams("offset", "0");
				sendHttpData(257,
						Urls.FIRST_PAGE_PARTYLIST,
						setHttpParams("filter", msg.arg2 + ""));
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) { // 该方法每次切换都会被调用
		// Read before super updates it, so shown is the previous state; only a change from hidden
		// to visible starts a load, not repeated visible calls.
		boolean shown = getUserVisibleHint();
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && !shown) { // 当前Fragment可见时发送请求
			refresh = true;
			// If the view is not built yet, list_content and the adapter do not exist, so the
			// first request waits until onCreateView.
			loadOnView = getView() == null; // 视图还没建好(如作第一页时): 建好时再发送
			if (!loadOnView) {
				initJSONObject();
				sendHttpData(Urls.FIRST_PAGE_PARTYLIST, setHttpParams("offset", "0"));
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		gson = new Gson();
		partyList = new ArrayList<PartyList>();
		// A new list view needs a new adapter, so the next page builds one in initActions instead
		// of updating an adapter tied to the old view.
		adapter = null; // 新的列表视图
		httputils = new HttpUtils();
		View view = inflater.inflate(R.layout.firstpage_list, null);
		list_content = (XListView) view.findViewById(R.id.list_content);
		list_content.setXListViewListener(this);
		list_content.setOnItemClickListener(this);
		btn_according_to = (ImageButton) view
				.findViewById(R.id.btn_according_to);
		btn_according_to.setOnClickListener(this);
		searchEditText = (SearchEditText) view.findViewById(R.id.searchView);
		// Handles the request put off by setUserVisibleHint; loadOnView is cleared first so the
		// page is requested only once.
		if (loadOnView && getUserVisibleHint()) { // 建视图前已可见时的请求
			loadOnView = false;
			initJSONObject();
			sendHttpData(Urls.FIRST_PAGE_PARTYLIST, setHttpParams("offset", "0"));
		}
		return view;
	}
	/**
	 * 在listView里加载数据
	 * 
	 * @param flag
	 * @param list
	 */
	private void initActions(int flag, List<PartyList> list) {
		list_content.setEmptyView(LayoutInflater.from(getActivity()).inflate(
				R.layout.empty_view, null));
		// The first page creates the adapter; later pages pass the flag (256, 260, 272 or 257) to
		// setNewAdapter so the adapter can tell a replacing page from an added one.
		if (adapter == null) {
			adapter = new FirstPageListAdapter(getActivity(), list);
			adapter.setOnJoinGroupListener(this);
			list_content.setAdapter(adapter);
		} else {
			adapter.setNewAdapter(flag, list);
			adapter.notifyDataSetChanged();
		}
	}

	// 初始化Json对应的params
	private void initJSONObject() {
		try {
			jsonObj = new JSONObject();
			jsonObj.put("offset", offset + "");
			jsonObj.put("deviceid", ZCApplication.DEVICE);
			jsonObj.put("token", IWantPreference.getValue(getActivity(), "user_token"));
			jsonObj.put("lat", ZCApplication.mlat);
			jsonObj.put("lng", ZCApplication.mlng);
			// Default filter is "3"; it is replaced below when a saved sort choice exists.
			jsonObj.put("filter", "3");
			String chosen = IWantPreference.getValue(getActivity(), "textColor"); // 所选的排序
			if (chosen.length() != 0)
				jsonObj.put("filter", new String[] { "3", "0", "1" }[Integer.parseInt(chosen)]);
			// 从全局登录用户中添加memberId
			if(ZCApplication.loginer != null)
			jsonObj.put("memberid", ZCApplication.loginer.getMemberid());
			jsonObj.put("typeid", 0);// 活动分类 默认为0 全部
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 对RequestParams中的参数的赋值
	public <T> RequestParams setHttpParams(String str, T value) {
		try {
			RequestParams params = new RequestParams();
			StringEntity entity;

			JSONObject mObject = alterJSONParams(str, value);

			String encryData = Encryption.encrypt(mObject.toString());

			Log.i("eeeee", encryData);

			entity = new StringEntity(encryData, "utf-8");
			// setEntity
			params.setBodyEntity(entity);
			return params;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 对JSONObject的参数进行动态更改
	public <T> JSONObject alterJSONParams(String str, T value) {
		// A null key leaves the body unchanged and returns it as it is.
		if (str != null)
			try {
				jsonObj.put(str, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return jsonObj;
	}

	private void sendHttpData(String url, RequestParams params) {
		sendHttpData(256, url, params);
	}

	@SuppressWarnings("unchecked")
	private void sendHttpData(final int flag, final String url, final RequestParams params) {
		httputils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					private List<PartyList> partys;

					@Override
					public void onStart() {
						// 在transferred方法触发之前被调用
						super.onStart();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						// 在开始上传和下载之后，也就是在 start() 方法后，以及 success() 或 failure() 方法调用前被调用
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onCancelled() {
						super.onCancelled();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						try {
							sendSuccessMessage(response);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					private void sendSuccessMessage(ResponseInfo<String> response)
							throws Exception {
						Message message = Message.obtain();
						message.what = 256;
						message.arg1 = flag;
						message.obj = getResponseData(response);
						// A null result (server code 0) posts nothing, so the list keeps what it
						// showed.
						if (message.obj != null)
							dataHandler.sendMessage(message);
					}

					private List<PartyList> getResponseData(
							ResponseInfo<String> response) throws Exception {
						// 对服务器返回的数据进行解密
						JSONObject jsonObj = new JSONObject(Encryption.desEncrypt(response.result));
						// code 0 marks a server-side failure; its msg is shown and no list is
						// returned.
						if (jsonObj.getInt("code") == 0) {
							Toast.makeText(getActivity(), jsonObj.getString("msg"), Toast.LENGTH_SHORT).show();
							return null;
						}
						JSONArray jsonArray = jsonObj.optJSONObject("data")
								.getJSONArray("partylist");
						/** 将partylist转换为List集合 */
						Type listType = new TypeToken<ArrayList<PartyList>>() {
						}.getType();
						partys = new Gson().fromJson(jsonArray.toString(),listType);

						// 注册群组
						if(ZCApplication.groupMap == null)
							ZCApplication.groupMap = new HashMap<String, Group>();
						for (int i = 0; i < partys.size(); i++) {
							PartyList element = partys.get(i);
							// Each party's group is registered by group id with its title wrapped
							// in '#', so a title "Run" becomes "#Run#".
							ZCApplication.groupMap.put(element.getGroupid(), new Group(element.getGroupid(), "#"+element.getPtitle()+"#", null));
						}

						if (refresh == false) {
							// Load more: an offset of 20 with 10 new items becomes 30; an empty
							// page leaves it unchanged and shows the no-more-data toast.
							offset = offset + partys.size();
							if (partys.size() == 0)
								Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
						} else if (refresh == true)
							offset = partys.size();
						return partys;
					}

					@Override
					public void onFailure(HttpException exception, String data) {
						Message message = Message.obtain();
						Log.i("BBBBB",
								exception.getExceptionCode()
										+ "<---exception.getExceptionCode");
						// A 404 shows a network error toast; any other failure shows its numeric
						// code.
						if (exception.getExceptionCode() == 404) {
							message.what = 273;
							message.obj = data;
							Toast.makeText(getActivity(), "无法连接到网络，请检查后重试", Toast.LENGTH_SHORT)
									.show();
						} else {
							message.what = 273;
							message.obj = data;
							Toast.makeText(getActivity(),
									exception.getExceptionCode() + "", Toast.LENGTH_SHORT)
									.show();
							Log.i("BBBBB", url + "<---url," + params + "<---params");
						}
					}
				});
	}
	/**
	 * 参加群组
	 * @param groupid
	 * @param groupname
	 * @return
	 */
	private AsyncHttpResponseHandler partJoinGroupHanlder(final String groupid, final String groupname) {
		return new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				try {
					JSONObject jsonObj = new JSONObject(Encryption.desEncrypt(arg2)); 
					int code = jsonObj.getInt("code");
					Log.i("joinGroup", jsonObj.toString());
					// code 1: every list item with this group id is marked joined and redrawn
					// before the group join request starts; code 0 shows the server message; other
					// codes do nothing.
					if(code == 1) {
						Toast.makeText(getActivity(), "参加成功", Toast.LENGTH_SHORT).show();
						for (PartyList vo : adapter.getList())
							if (groupid.equals(vo.getGroupid()))
								vo.setIsjoin(1);
						adapter.notifyDataSetChanged();
						OpenDiscussion(groupid,groupname);
					}
					else if(code == 0) {
						Toast.makeText(getActivity(), jsonObj.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
			}
		};
	}
	
	private String getTime() {
		// Month-day hour:minute text shown as the list's last refresh time.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		return format.format(new Date());
	}

	/**
	 * Stops both loading indicators and re-enables loading more.
	 */
	private void onLoaded() {
		list_content.setPullLoadEnable(true);
		list_content.stopRefresh();
		list_content.stopLoadMore();
		list_content.setRefreshTime(getTime());
	}

	@Override
	public void onRefresh() {
		// onLoaded runs right after the message is posted, not when the response arrives.
		dataHandler.sendEmptyMessage(260);
		onLoaded();
	}

	@Override
	public void onLoadMore() {
		dataHandler.sendEmptyMessage(272);
		onLoaded();
	}

	@Override
	public void onClick(View v) {
		// All three sort rows post message 257 with their filter code in arg2, half a second after
		// the click; the button itself only opens the popup.
		Message message = Message.obtain();
		message.what = 257;
		switch (v.getId()) {
		case R.id.btn_according_to: // 显示更多
			showPopupWindow(btn_according_to);
			break;
		case R.id.rl_createtime: // 根据时间排序
			changeTextColor(0, views.length);
			message.arg2 = 3;
			dataHandler.sendMessageDelayed(message, 500);
			break;
		case R.id.rl_distance: // 根据距离排序
			changeTextColor(1, views.length);
			message.arg2 = 0;
			dataHandler.sendMessageDelayed(message, 500);
			break;
		case R.id.rl_hot: // 根据热门排序
			changeTextColor(2, views.length);
			message.arg2 = 1;
			dataHandler.sendMessageDelayed(message, 500);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// XListView positions are one ahead of the adapter list, so position 1 maps to element 0.
		PartyList vo = adapter.getList().get(position-1);
		// Saves whether the user had joined before opening the chat; only joined users also call
		// joinGroup.
		IWantPreference.setJoinGroupValue(getActivity(), vo.getIsjoin()==1);
		if (RongIM.getInstance() != null){
			RongIM.getInstance().startGroupChat(getActivity(), vo.getGroupid(), vo.getPtitle());	
			if(vo.getIsjoin()==1){
				RongIM.getInstance().getRongIMClient().joinGroup(vo.getGroupid(), vo.getPtitle(), new RongIMClient.OperationCallback() {
					
					@Override
					public void onSuccess() {}
					
					@Override
					public void onError(RongIMClient.ErrorCode arg0) {}
				});
			}
		}
	}
	
	/**
	 * Highlights the row at index and saves that index as "textColor"; initJSONObject and
	 * showPopupWindow read it back to restore the sort choice.
	 */
	private void changeTextColor(int index, int size) {
		for (int i = 0; i < size; i++)
			if (i == index) {
				views[i].setTextColor(Color.parseColor("#ff9900"));
				IWantPreference.setValue(getActivity(), "textColor", i+"");
			} else
				views[i].setTextColor(Color.WHITE);
	}

	private void showPopupWindow(View rootView) {
		View view = View.inflate(getActivity(), R.layout.fragment_classify_byclass,null);
		RelativeLayout rl_distance = (RelativeLayout) view.findViewById(R.id.rl_distance);
		RelativeLayout rl_hot = (RelativeLayout) view.findViewById(R.id.rl_hot);
		RelativeLayout rl_createtime = (RelativeLayout) view.findViewById(R.id.rl_createtime);
		tv_distance = (TextView) view.findViewById(R.id.tv_distance);
		tv_hot = (TextView) view.findViewById(R.id.tv_hot);
		tv_createtime = (TextView) view.findViewById(R.id.tv_createtime);
		// Time is highlighted by default; a saved choice below overrides it.
		tv_createtime.setTextColor(Color.parseColor("#ff9900"));
		views = new TextView[] { tv_createtime, tv_distance, tv_hot };
		String textColor = IWantPreference.getValue(getActivity(), "textColor");
		if(textColor.length() != 0) {
			int parseInt = Integer.parseInt(textColor);
			changeTextColor(parseInt, views.length);
		}
		
		rl_distance.setOnClickListener(this);
		rl_hot.setOnClickListener(this);
		rl_createtime.setOnClickListener(this);
		Drawable drawable = getResources().getDrawable(R.drawable.school_event_classify);
		drawable.setBounds(70, 70, 60, 60);
		view.setBackground(drawable);
		// 参数一为view视图，参数二为宽，参数三为高
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		//背景透明
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		// 实现点击PopupWindow外部，让其消失
		mPopupWindow.setOutsideTouchable(true);

		// 设置可以点击
		mPopupWindow.setTouchable(true);

		mPopupWindow.setFocusable(true);

		// 获取按钮所在位置,来定位PopupWindow的位置
		int[] location = new int[2];
		rootView.getLocationOnScreen(location);
		// Places the popup under the button, shifted right: width/2*3 uses integer division, so a
		// width of 40 gives 60, and with the -10 the popup's x is the button's left + 50.
		mPopupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY,
				location[0] + rootView.getMeasuredWidth() / 2 * 3 - 10, location[1]
						+ rootView.getMeasuredHeight());

		// 监听PopupWindow的消失事件
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the saved sort choice so a new instance starts with the default filter "3".
		IWantPreference.setValue(getActivity(), "textColor", null);
	}
	
	@Override
	public void onJoinGroup(String partyid, String memberid, String groupname,
			String groupid) {
		// Only the party and group ids and the group name are passed on; memberid is not used
		// here.
		ApiRequest.PartyGroupJoin(partyid, groupid, groupname, partJoinGroupHanlder(groupid, groupname));
	}
	@Override
	public void OnOpenGoupTalk(String groupname,String groupid) {
		// Opening from the adapter treats the user as joined, so the chat opens and joinGroup is
		// always called.
		IWantPreference.setJoinGroupValue(getActivity(), true);
		if (RongIM.getInstance() != null) {
			RongIM.getInstance().startGroupChat(getActivity(), groupid, groupname);
			RongIM.getInstance().getRongIMClient().joinGroup(groupid, groupname, new RongIMClient.OperationCallback() {
				
				@Override
				public void onSuccess() {}
				
				@Override
				public void onError(RongIMClient.ErrorCode arg0) {}
			});			
		}
	}
	
	public AsyncHttpResponseHandler getIMResponseHandler(final String groupId, final String groupName) {
		return new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				try {
					String rsp = Encryption.desEncrypt(arg2);
					JSONObject responseJson = new JSONObject(rsp);
						String code = responseJson.getString("code");
						// code is read as a string: "0" shows the server message, "1" goes on to
						// the shared success check, others are ignored.
						if (code.equalsIgnoreCase("0")) {
							String err = responseJson.getString("msg");
							ToastUtils.showToast(getActivity(), err);
						}else if (code.equalsIgnoreCase("1")) {
							HttpClient.isSuccessResponse(ZCApplication.getApplication(), responseJson,
									new ResponseCallback(ZCApplication.getApplication()) {
										
										@Override
										public void afterSuccessAction(Context context, JSONObject responseJson) {
											JSONObject object = responseJson.optJSONObject("data");
											try {
												
												// The value is unused, but the call throws when data
												// has no groupmembers array, and then the chat is
												// not opened.
												object.getJSONArray("groupmembers");

												IWantPreference.setJoinGroupValue(getActivity(), true);

												if (RongIM.getInstance() != null) {
													RongIM.getInstance().startGroupChat(getActivity(),
															groupId, groupName);
													RongIM.getInstance().getRongIMClient().joinGroup(groupId,
															groupName, new RongIMClient.OperationCallback() {
																
																@Override
																public void onSuccess() {
																	// The saved join flag follows the IM join result:
																	// true on success, false on error.
																	IWantPreference.setJoinGroupValue(getActivity(), true);
																}
																
																@Override
																public void onError(RongIMClient.ErrorCode arg0) {
																	IWantPreference.setJoinGroupValue(getActivity(), false);
																}
															});
												}
												
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
										
										@Override
										public void afterErrorAction(Context context, JSONObject responseJson) {
											super.afterErrorAction(context, responseJson);
										}
									});
						}
					} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
			}
		};
	}
	
	private void OpenDiscussion(String groupId, String groupName) {
		// Stays empty when no user is logged in, and is then sent as the member id.
		String groupBoss = "";
		if (ZCApplication.loginer != null) {
			groupBoss = ZCApplication.loginer.getMemberid();
		}
		String token = IWantPreference.getValue(ZCApplication.getApplication(), "user_token");
		ApiRequest.GroupJoin("android", groupBoss, groupId, groupName, token, getIMResponseHandler(groupId, groupName));
	}
}
