/*
 * Shows the campus activity list in a one-column staggered grid, with sort options, pull to
 * refresh, load more on scroll and keyword search. A new sort, a search, a cleared search box and
 * a pull to refresh all go through setSelectedType. It resets paging and calls initData with
 * isRefresh set, while scrolling calls initData with isLoad set. initData sends keyword, offset,
 * ordertype and freshtime in one request, so all of them must be set before it runs. The reply
 * replaces or extends the adapter list according to the flags, and the server's offset is kept for
 * the next page. Tapping an item opens its sign-up page.
 */
package com.peltelor.zhongchou.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.adapter.MyEventAdapter;
import com.peltelor.zhongchou.compement.EventDownListImageButton;
import com.peltelor.zhongchou.encryption.Encryption;
import com.peltelor.zhongchou.entity.myentity.SchoolEventListItem;
import com.peltelor.zhongchou.progress.ProgressHelper;
import com.peltelor.zhongchou.ui.schoolevent.SchoolEventSignActivity;
import com.peltelor.zhongchou.url.ApiRequest;
import com.peltelor.zhongchou.utils.AnimUtil;
import com.peltelor.zhongchou.utils.ResponseCallback;
import com.peltelor.zhongchou.utils.StringUtil;
import com.peltelor.zhongchou.utils.ToastUtils;
import com.peltelor.zhongchou.view.CheckEmptyEditText;
import com.peltelor.zhongchou.view.RecyclerOnScrollListener;
import com.calderix.frame.net.HttpClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校园活动
 * 包含校园活动列表和筛选搜索
 *
 */
public class SchoolActionFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,MyEventAdapter.OnItemClickListener ,TextView.OnEditorActionListener{
	private View mRootView;
	/**
	 * Paging position sent with each request. It is reset to 0 for a new list and taken from the
	 * reply's offset field after a parsed page.
	 */
	private int offset=0;
	private MyEventAdapter adapter;
	private RecyclerView mRecyclerView;
	private StaggeredGridLayoutManager manager;
	/**
	 * Search text sent with each request. It becomes an empty string when the search box is
	 * cleared.
	 */
	private String keyword = "";
	private EventDownListImageButton mSortIbtn;// 排序
	/**
	 * Sort code sent with each request, chosen by the radio buttons: 1 for time (the initial
	 * value), 0 for distance, 2 for hotness and 3 for rb_anfl.
	 */
	private int ordertype = 1;
	private SwipeRefreshLayout swipeLayout;
	private boolean isRefresh = false;
	private boolean isLoad = false;
	/**
	 * Set when a search is submitted, so a code "0" reply clears the old rows instead of leaving
	 * them on screen.
	 */
	private boolean isSearch = false;
	private CheckEmptyEditText mSearchEt;
	/**
	 * Sent as a string with each request. setSelectedType resets it to 0.
	 */
	private int freshtime=0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_schoolevent_new, null);
		initView();
		return mRootView;
	}

	private void initView() {
		mRecyclerView = (RecyclerView)mRootView.findViewById(R.id.recyclerview);
		// A single span, so the staggered grid shows one vertical column.
		manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(manager);
		adapter = new MyEventAdapter(getActivity());
		adapter.setOnItemClickListener(this);
		mRecyclerView.setAdapter(adapter);
		//排序
		mSortIbtn = (EventDownListImageButton) mRootView
				.findViewById(R.id.btn_according_to);
		mSortIbtn
				.setOnItemClickListener(new EventDownListImageButton.OnItemClickListener() {
					@Override
					public void OnItemClick(int id) {
						switch (id) {
						case R.id.rb_ansj:// 按时间排序
							ordertype = 1;
							break;
						case R.id.rb_anjl:// 按距离排序
							ordertype = 0;
							break;
						case R.id.rb_anrd:// 按热度排序
							ordertype = 2;
							break;
						case R.id.rb_anfl:
							ordertype = 3;
							break;
						}
						// Any sort choice starts again from the first page, and that page replaces
						// the list.
						offset = 0;//设置条数
						isRefresh = true;
						initData();
					}
				});
		//刷新
		swipeLayout = (SwipeRefreshLayout) mRootView
				.findViewById(R.id.swipelayout);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE,
				Color.YELLOW);
		//加载更多
		mRecyclerView.setOnScrollListener(new RecyclerOnScrollListener(manager,2) {
			@Override
			public void onLoadMore() {
				// A scroll load appends the next page, starting from the current offset.
				isLoad = true;
				initData();
			}
		});
		mSearchEt = (CheckEmptyEditText) mRootView.findViewById(R.id.search);
		mSearchEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 如果搜索框为空，重新加载全部活动
				if (s.toString().length() == 0) {
					keyword = "";
					setSelectedType();
				}
			}
		});
		mSearchEt.setOnEditorActionListener(this);
	}

	/**
	 * 重置分页并刷新列表
	 */
	public void setSelectedType() {
		// offset and freshtime go back to 0 and isRefresh is set, so the reply replaces the list
		// instead of adding to it.
		offset = 0;
		freshtime = 0;
		isRefresh = true;
		initData();
	}

	/** 加载活动列表 */
	private void initData() {
		// The progress dialog is shown for each request and hidden when the reply is handled.
		ProgressHelper.getInstance().setText("努力加载中...");
		ProgressHelper.getInstance().show(getActivity());
		ApiRequest.GetSchoolActionList(keyword, offset, ordertype,freshtime+"", new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					String rsp = Encryption.desEncrypt(responseString);
					JSONObject responseJson = new JSONObject(rsp);
					String code = responseJson.getString("code");
					// Code "0" shows the server's msg as a toast, and for a search or refresh it
					// empties the list. A load more leaves the shown rows in place.
					if(code.equalsIgnoreCase("0")){
						isLoad = false;
						String err = responseJson.getString("msg");
						ToastUtils.showToast(getActivity(), err);
						ProgressHelper.getInstance().dismiss();
						if(isSearch){
							adapter.setList(null);
							isSearch = false;
						}
						if (isRefresh) {
							adapter.setList(null);
							isRefresh = false;
						}
						swipeLayout.setRefreshing(false);
					}else if(code.equalsIgnoreCase("1")){
						// Only code "1" is parsed. Its afterSuccessAction reads the data object,
						// and afterErrorAction clears the flags and hides the progress dialog.
						HttpClient.isSuccessResponse(ZCApplication.getApplication(), responseJson, new ResponseCallback(ZCApplication.getApplication()) {

							@Override
							public void afterSuccessAction(Context context, JSONObject responseJson) {

								JSONObject objdata = responseJson.optJSONObject("data");
								try {
									isSearch = false;
									JSONArray eventlist = objdata.getJSONArray("eventlist");
									Type type = new TypeToken<ArrayList<SchoolEventListItem>>() { }.getType();
									Gson gson = new Gson();
									List<SchoolEventListItem> seList = gson.fromJson(eventlist.toString(), type);
									// 分页处理，设置清空列表
									if (isRefresh) {
										adapter.setList(seList);
										isRefresh = false;
										swipeLayout.setRefreshing(false);
									}
									if(isLoad){
										adapter.setListLoad(seList);
										isLoad=false;
									}
									// The next offset comes from the reply, not from the adapter
									// count. A missing or empty value keeps the old offset.
									if (!StringUtil.isEmpty(objdata.optString("offset"))) {
										offset = Integer.parseInt(objdata.optString("offset"));
									}
									ProgressHelper.getInstance().dismiss();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void afterErrorAction(Context context, JSONObject responseJson) {
								super.afterErrorAction(context, responseJson);
								isLoad = false;
								isRefresh = false;
								ProgressHelper.getInstance().dismiss();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A network failure clears both flags, hides both indicators and shows a
				// connection error toast.
				isLoad = false;
				isRefresh = false;
				ProgressHelper.getInstance().dismiss();
				swipeLayout.setRefreshing(false);
				ToastUtils.showToast(getActivity(), "无法连接到网络，请检查后重试");
			}
		});

	}


	/** 下拉刷新 */
	@Override
	public void onRefresh() {
		setSelectedType();
	}


	/**
	 * 查看报名信息
	 */
	@Override
	public void OnItemClick(View view, int position, int eventype, String url, String eventid,SchoolEventListItem item) {
		Intent intent = new Intent();
		// The sign-up page receives the item's URL and the item itself.
		intent.putExtra("url", url);
		intent.putExtra("item", item);
		intent.setClass(getActivity(), SchoolEventSignActivity.class);
		AnimUtil.startActivityAnim(getActivity(), intent);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			// isSearch is set before the request, so an empty result clears the old rows.
			isSearch = true;
			keyword = mSearchEt.getText().toString();
			setSelectedType();
		}
		// Returning false does not consume the action, so the editor's default handling still
		// runs.
		return false;
	}
}
