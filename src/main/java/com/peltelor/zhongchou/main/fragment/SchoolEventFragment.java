/*
 * Shows school events in a two-column staggered list. Each list request is a POST whose body is
 * the shared jsonObj, encrypted with Encryption and sent through xUtils HttpUtils. Replies are
 * decrypted, parsed with Gson and posted to dataHandler, which passes them to initFragment. Sort
 * buttons, pull-to-refresh, scrolling to the end and clearing the search box all post codes to
 * dataHandler, which edits jsonObj and sends a new request, while typing a search term goes
 * through ApiRequest with a loopj handler. onViewCreated must build jsonObj, httputils and
 * progressHUD before any of these paths run.
 */
package com.peltelor.zhongchou.main.fragment;

import com.peltelor.zhongchou.url.Urls;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.peltelor.zhongchou.adapter.MyEventAdapter;
import com.peltelor.zhongchou.encryption.Encryption;
import com.peltelor.zhongchou.entity.myentity.SchoolEventListItem;
import com.peltelor.zhongchou.main.MainActivity;
import com.peltelor.zhongchou.ui.schoolevent.SchoolEventDetailActivity;
import com.peltelor.zhongchou.ui.schoolevent.SchoolEventSignActivity;
import com.peltelor.zhongchou.url.ApiRequest;
import com.peltelor.zhongchou.utils.ResponseCallback;
import com.peltelor.zhongchou.preferences.IWantPreference;
import com.peltelor.zhongchou.utils.ToastUtils;
import com.peltelor.zhongchou.view.CheckEmptyEditText;
import com.peltelor.zhongchou.view.RecyclerOnScrollListener;
import com.thuongnh.zprogresshud.ZProgressHUD;
import com.calderix.frame.net.HttpClient;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolEventFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener
 {

	/**
	 * Endpoint for every list request here: first load, sort change, refresh and load more.
	 */
	private static final String EVENTLIST_URL = Urls.SCHOOL_EVENT_LIST;

	private RecyclerView recyclerView;
	private StaggeredGridLayoutManager manager;
	private MyEventAdapter adapter;
	private HttpUtils httputils;
	/**
	 * Shared request body created by initJSONObject; every alterJSONParams or setHttpParams call
	 * changes it in place, so keys set for one request (typeid, ordertype, offset) carry into all
	 * later requests.
	 */
	private JSONObject jsonObj;
	/**
	 * Holds the last page parsed by getResponseData and is replaced on each successful reply.
	 */
	private ArrayList<SchoolEventListItem> eventList;
	private List<SchoolEventListItem> newList;
	private PopupWindow mPopupWindow;
	private RadioGroup rg_classify;
	private RadioButton rb_distance, rb_time, rb_hot, rb_classify;
	/**
	 * 下拉刷新，滑动加载
	 */
	private SwipeRefreshLayout swipeLayout;
	private ZProgressHUD progressHUD;
	private ProgressDialog progressDialog;
	private boolean refreshing = false;// 下拉刷新标识位
	private final int offsetNochange;

	private int offset;
	private int nextOffset;
	private int[] drawableunselId = new int[] { R.drawable.event_distance_unsel,
			R.drawable.event_time_unsel, R.drawable.event_hot_unsel, R.drawable.event_classify_unsel };

	private int[] drawableselId = new int[] { R.drawable.event_distance_sel,
			R.drawable.event_time_sel, R.drawable.event_hot_sel, R.drawable.event_classify_sel };

	/**
	 * Index of the checked sort button (0 distance, 1 time, 2 hot, 3 classify); sent as ordertype
	 * and used as the index into runThrend in the search watcher.
	 */
	private int currClassifySelected = 0;
	private int[] classifyOffset = new int[4];
	private boolean hide;
	/**
	 * Non-null only while the idle timer runs; the scroll listener creates it when scrolling stops
	 * and shuts it down and nulls it on drag or settle, as does onStop.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Built on the main thread so the executor's background task can post what=0 here and have
	 * hideOrShowTab(false) run on the UI thread.
	 */
	private Handler showHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                ((MainActivity) getActivity()).hideOrShowTab(false);
            }
        };
    };

	private LinearLayout ll_container;

	public SchoolEventFragment() {
		offsetNochange = 0;
		offset = offsetNochange;
	}

	/**
	 * Fetches the HUD through ZProgressHUD.getInstance; it runs in onViewCreated before the first
	 * request and again before each search, so the callbacks that dismiss progressHUD find it set.
	 */
	private void createProgressDialog() {
		progressHUD = ZProgressHUD.getInstance(getActivity());
		progressHUD.setMessage("正在加载中...");
		progressHUD.setSpinnerType(1);
	}

	/**
	 * Writes key/value into the shared jsonObj, encrypts the whole object's string and sets it as
	 * a UTF-8 body. If encryption or the entity fails it returns null, and callers pass that null
	 * straight to sendHttpData. Example: setHttpParams("offset", 0) on refresh sends every stored
	 * key with offset reset to 0.
	 */
	public <T> RequestParams setHttpParams(String key, T value) {
		try {
			RequestParams params = new RequestParams();
			JSONObject jsonParams = alterJSONParams(key, value);
			String encryData = Encryption.encrypt(jsonParams.toString());
			StringEntity entity = new StringEntity(encryData, "utf-8");
			params.setBodyEntity(entity);
			return params;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * A null key leaves jsonObj as it is and only returns it; put replaces an existing key.
	 * initJSONObject must have run first, or jsonObj is still null.
	 */
	public <T> JSONObject alterJSONParams(String key, T value) {
		if (key != null) {
			try {
				jsonObj.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonObj;
	}

	/**
	 * 初始化事件列表的请求参数
	 */
	private void initJSONObject() {
		try {
			jsonObj = new JSONObject();
			// 设置初始数据
			jsonObj.put("typeid", 0);
			// Requires ZCApplication.loginer to be set before the view is created; getMemberid is
			// called on it directly.
			jsonObj.put("memberid", ZCApplication.loginer.getMemberid());
			jsonObj.put("freshtime", "");
			jsonObj.put("token", IWantPreference.getValue(getActivity(), "user_token"));
			jsonObj.put("keyword", "");
			jsonObj.put("offset", 0);
			// Location is captured as strings at this point; later only the pull-to-refresh path
			// (case 260) writes fresh values.
			jsonObj.put("lat", String.valueOf(ZCApplication.mlat));
			jsonObj.put("lng", String.valueOf(ZCApplication.mlng));
			jsonObj.put("ordertype", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses flag 256, the flag for the initial load.
	 */
	private void sendHttpData(String url, RequestParams params) {
		sendHttpData(256, url, params);
	}

	/**
	 * The flag is copied into arg1 of the success message, so initFragment and setAdapterData know
	 * which action produced the list: 256 first load, 257 sort, 272 load more, 273 refresh.
	 */
	private void sendHttpData(final int flag, String url, RequestParams params) {
        httputils.send(HttpRequest.HttpMethod.POST, url, params,
        		new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String data) {
                    	// The HUD is dismissed before the error code is checked, so it closes for
                    	// every failure.
                    	progressHUD.dismiss();
        				Log.i("BBBBB", exception.getExceptionCode()+"<---exception.getExceptionCode");
        				Message message = Message.obtain();
        				if (exception.getExceptionCode() == 404) {
        					message.what = 273;
        					message.obj = data;
        					Toast.makeText(getActivity(), "无法连接到网络，请检查后重试", Toast.LENGTH_SHORT).show();
        				} else {
        					// Both branches post what=273. dataHandler has no case for 273, so
        					// failures only dismiss the HUD and show a toast.
        					message.what = 273;
        					message.obj = data;
        					Toast.makeText(getActivity(), exception.getExceptionCode() + "", Toast.LENGTH_SHORT).show();
        					Log.i("BBBBB", url + "<---url," + params + "<---params");
        				}
        				dataHandler.sendMessage(message);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                    	progressHUD.dismiss();
                        try {
                            sendSuccessMessage(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    private void sendSuccessMessage(ResponseInfo<String> response) throws Exception {
                        Message message = Message.obtain();
                        // what is always 256 on success whatever the action; the action itself
                        // travels in arg1.
                        message.what = 256;
                        message.arg1 = flag;
                        message.obj = getResponseData(response);
                        // A null list (server code 0 or no data) posts nothing, so the shown list
                        // keeps its current items.
                        if (message.obj != null) {
                            dataHandler.sendMessage(message);
                        }
                    }

                    private List<SchoolEventListItem> getResponseData(ResponseInfo<String> response) throws Exception {
                        // The body is encrypted; desEncrypt gives back JSON with code, msg and
                        // data fields.
                        JSONObject jsonObj = new JSONObject(Encryption.desEncrypt(response.result));
                        int code = jsonObj.getInt("code");
                        // Code 0 means the server refused: its msg is toasted and null is
                        // returned.
                        if (code == 0) {// 失败
                            Toast.makeText(getActivity(), jsonObj.getString("msg"), Toast.LENGTH_SHORT).show();

                        } else {// 成功
                            JSONObject dataobj = jsonObj.optJSONObject("data");
                            // nextOffset is the next page position reported by the server. It stays 0
                            // until the first successful response, and case 272 sends it back as
                            // "offset".
                            nextOffset = Integer.valueOf(dataobj.getInt("offset"));
                            // getInt throws if timestamp is missing or not numeric; onSuccess
                            // catches that, so the reply is dropped and the list stays unchanged.
                            dataobj.getInt("timestamp");
                            JSONArray eventlist = dataobj.getJSONArray("eventlist");
                            // The anonymous TypeToken subclass keeps the generic
                            // ArrayList<SchoolEventListItem> type, which Gson needs to build list
                            // items rather than maps.
                            Type type = new TypeToken<ArrayList<SchoolEventListItem>>() {
                            }.getType();
                            eventList = new Gson().fromJson(eventlist.toString(), type);
                            Log.i("eeeee", "xUtils=" + String.valueOf(eventList));
                            return eventList;
                        }
                        return null;
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Each request shows the HUD when it starts; success and failure both
                        // dismiss it.
                        progressHUD.setMessage("正在加载中");
                        progressHUD.show();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }

                    @Override
                    public void onCancelled() {
                        super.onCancelled();
                        progressHUD.show();
                    }
                });
	}

	/**
	 * Main-thread dispatcher: 256 hands parsed data to initFragment, while 257, 260 and 272 each
	 * build and send a new request from the shared jsonObj.
	 */
	private Handler dataHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 256:

				List<SchoolEventListItem> eventlist = (List<SchoolEventListItem>) msg.obj;
				initFragment(msg.arg1, eventlist);

				break;
			case 257://改变排序
				// A sort change restarts paging at 0; typeid comes from msg.arg1, which the
				// senders shown leave at 0, and ordertype becomes currClassifySelected.
				alterJSONParams("offset", 0);
				alterJSONParams("typeid", msg.arg1);
				sendHttpData(257, EVENTLIST_URL,
						setHttpParams("ordertype", currClassifySelected));
				break;
			case 260://下拉刷新
				Log.w("eeeee", jsonObj.toString()+"<---jsonObj");
				// The swipe spinner stops before the request goes out; the HUD shows progress from
				// here.
				if (swipeLayout.isRefreshing()) {
					swipeLayout.setRefreshing(false);
				}
				// Refresh is the only path that updates the stored location before sending.
				alterJSONParams("lat", String.valueOf(ZCApplication.mlat));
				alterJSONParams("lng", String.valueOf(ZCApplication.mlng));
				sendHttpData(273, EVENTLIST_URL, setHttpParams("offset", 0));
				Log.i("eeeee", jsonObj.toString()+"<---jsonObj");
				break;
			case 272:// 加载更多
				Toast.makeText(getActivity(), "加载成功", Toast.LENGTH_SHORT).show();
				// Asks for the page at the server's last offset; e.g. if the previous reply had
				// offset 20, this sends offset 20 and its reply arrives with arg1 272.
				sendHttpData(272, EVENTLIST_URL, setHttpParams("offset", nextOffset));
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_schoolevent, null);
		rg_classify = (RadioGroup) view.findViewById(R.id.rg_classify);
		rb_distance = (RadioButton) view.findViewById(R.id.rb_distance);
		rb_time = (RadioButton) view.findViewById(R.id.rb_time);
		rb_hot = (RadioButton) view.findViewById(R.id.rb_hot);
		rb_classify = (RadioButton) view.findViewById(R.id.rb_classify1);
		// rb_distance is checked before the listener is attached, so the default choice sends no
		// request; the first load comes from onViewCreated.
		if (!rg_classify.hasFocus())// 默认选中
			rb_distance.setChecked(true);
		rg_classify.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group,
					int checkedId) {
				group.setBackground(getResources().getDrawable(R.drawable.schoolevent_state_select));
				Message msg = Message.obtain();
				// Each button sets its index and posts 257, which resets offset and reloads with
				// that ordertype.
				switch (checkedId) {
				case R.id.rb_distance:
					currClassifySelected = 0;
					msg.what = 257;
					dataHandler.sendMessage(msg);
					break;
				case R.id.rb_time:
					currClassifySelected = 1;
					msg.what = 257;
					dataHandler.sendMessage(msg);
					break;
				case R.id.rb_hot:
					currClassifySelected = 2;
					msg.what = 257;
					dataHandler.sendMessage(msg);
					break;
				case R.id.rb_classify1:
					currClassifySelected = 3;
					msg.what = 257;
					dataHandler.sendMessage(msg);
					break;
				default:
					break;
				}
			}
		});
		swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipelayout);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
		// recyclerView 布局，瀑布流多行布局管理
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
		// Two vertical columns; the scroll listener below relies on this when it reads two item
		// positions.
		manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(manager);
		//search 事件搜索 
		CheckEmptyEditText serach = (CheckEmptyEditText)view.findViewById(R.id.search);
		serach.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Non-empty text runs a search; clearing the box reloads the full list through the
				// sort path.
				if(s.toString().length() > 0) {
					createProgressDialog();

					String token = IWantPreference.getValue(ZCApplication.getApplication(), "user_token");

					ApiRequest.SearchSchoolEvents(s.toString(), token, currClassifySelected+"", getResponseHandler());
				}else {
					Message msg = new Message();
					// Every entry is 257, so any index 0 to 3 posts a sort reload, which returns
					// the unfiltered list from offset 0.
					int[] runThrend = {257, 257, 257, 257};
					int i = currClassifySelected;
					msg.what = runThrend[i];
					dataHandler.sendMessage(msg);// 根据当前选中的排序 设置
				}
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		progressHUD.setMessage("正在加载中...");
	}

	/**
	 * The code field is compared as a string: "0" toasts the server msg, and "1" goes through
	 * HttpClient.isSuccessResponse with the callback below; other codes take no action in this
	 * method.
	 */
	public AsyncHttpResponseHandler getResponseHandler() {
		return new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					String rsp = Encryption.desEncrypt(responseString);
					JSONObject responseJson = new JSONObject(rsp);
					String code = responseJson.getString("code");
					if (code.equalsIgnoreCase("0")) {
						String err = responseJson.getString("msg");
						ToastUtils.showToast(getActivity(), err);
						progressHUD.dismiss();
					} else if (code.equalsIgnoreCase("1")) {
						HttpClient.isSuccessResponse(ZCApplication.getApplication(), responseJson, new ResponseCallback(ZCApplication.getApplication()) {
							@Override
							public void afterSuccessAction(Context context, JSONObject responseJson) {

								JSONObject object = responseJson.optJSONObject("data");
								try {
									JSONArray eventlist = object.getJSONArray("eventlist");
									Type type = new TypeToken<ArrayList<SchoolEventListItem>>() {
									}.getType();
									List<SchoolEventListItem> seList = new Gson().fromJson(eventlist.toString(), type);
									// Search results replace the adapter data, using the sort
									// index as the flag; before the first list they make the adapter.
									initFragment(currClassifySelected, seList);
									progressHUD.dismiss();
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
					// A decryption or parse failure dismisses the HUD so it does not stay on
					// screen.
					e.printStackTrace();
					progressHUD.dismiss();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}
		};
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must exist before sendHttpData, since that method calls httputils.send directly.
		httputils = new HttpUtils();
		/**
		 * 初始化jsonobject
		 */
		initJSONObject();
		/**
		 * 首次启动时使用默认排序
		 */
		RequestParams params = setHttpParams("ordertype", 0);
		createProgressDialog();
		progressHUD.show();

		// Goes through the one-argument overload, so the reply carries flag 256.
		sendHttpData(EVENTLIST_URL, params);
	}

	/**
	 * The first call builds the adapter, click listener and scroll listener; later calls hand the
	 * flag and list to setAdapterData.
	 */
	private void initFragment(int flag, List<SchoolEventListItem> result) {
		progressHUD.dismiss();// 加载完成
		if (adapter == null) {
			adapter = new MyEventAdapter(getActivity(), result);
			adapter.setOnItemClickListener(new MyEventAdapter.OnItemClickListener() {
				@Override
				public void OnItemClick(View view, int position, int eventype, String url, String eventid
						, SchoolEventListItem item) {
					Intent intent = new Intent();
					// eventype 2 opens the detail screen and any other value opens the sign-up
					// screen; both receive the item under "item".
					if (eventype == 2) {
						intent.putExtra("item", item);
						intent.setClass(getActivity(), SchoolEventDetailActivity.class);
					} else {
						//其他判断类型
						intent.putExtra("item", item);
						intent.setClass(getActivity(), SchoolEventSignActivity.class);
					}
					startActivity(intent);
				}
			});
			recyclerView.setOnScrollListener(new RecyclerOnScrollListener(manager, 2) {

				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					super.onScrollStateChanged(recyclerView, newState);
					if (newState == RecyclerView.SCROLL_STATE_IDLE) {
						// When scrolling stops, a timer starts only if none is running; it first
						// fires after 5 seconds and then every 10, each time asking showHandler to
						// show the tab bar.
						if (scheduledExecutorService != null) {

							return;
						} else {
							scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
							scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
								@Override
								public void run() {
									showHandler.sendEmptyMessage(0);
								}
							}, 5, 10, TimeUnit.SECONDS);
						}
					}
					// Returns the first fully visible position for each span; with two spans,
					// index 0 and 1 are the two columns.
					int[] itemPositions = manager.findFirstCompletelyVisibleItemPositions(null);
					if (newState == RecyclerView.SCROLL_STATE_DRAGGING
							|| newState == RecyclerView.SCROLL_STATE_SETTLING) {// 滑动
						((MainActivity) getActivity()).hideOrShowTab(true);
						if (scheduledExecutorService != null) {
							scheduledExecutorService.shutdown();
							scheduledExecutorService = null;
						}
					} else if (newState == RecyclerView.SCROLL_STATE_IDLE) {// 停止
						// A minimum of 0 means item 0 is fully visible in one of the columns, i.e.
						// the list is at the top, so the tab bar is shown at once.
						if (Math.min(itemPositions[0], itemPositions[1]) == 0) {
							((MainActivity) getActivity()).hideOrShowTab(false);
						}
					}
				}

				@Override
				public void onLoadMore() {
					// Load more goes through dataHandler case 272, which sends nextOffset.
					Message message = Message.obtain();
					message.what = 272;
					dataHandler.sendMessage(message);
				}
			});
			recyclerView.setAdapter(adapter);
		} else {
			adapter.setAdapterData(flag, result);
		}
	}

	@Override
	public void onRefresh() {
		swipeLayout.setRefreshing(true);// 开启加载动画
		// Posting defers the refresh request to a later pass of the main loop, after
		// setRefreshing(true) has taken effect.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				refreshing = true;

				dataHandler.sendEmptyMessage(260);
			}
		});
	}
	@Override
	public void onStop() {
		super.onStop();
		// Stops the idle timer so no tab messages reach MainActivity after the fragment stops.
		if (scheduledExecutorService!= null) {
			scheduledExecutorService.shutdown();
			scheduledExecutorService = null;
		}
	}
}
