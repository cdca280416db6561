/*
 * Shows a pull-to-refresh list of companies loaded page by page. Every request posts one shared
 * JSONObject (device, token, location, member id, offset) after encrypting it; the reply is
 * decrypted, and when code is 1 its datalist array is parsed with Gson and passed through
 * dataHandler to the adapter. Pulling down reloads from offset 0 and replaces the rows, while
 * pulling up asks from offset count, the number of rows loaded so far. The refresh flag is set
 * before each request and read when its reply is handled, so it decides whether that reply
 * replaces or appends.
 */
package com.peltelor.zhongchou.ui.faxian;

import com.peltelor.zhongchou.url.Urls;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.adapter.FaxianSeeAllAdapter;
import com.peltelor.zhongchou.encryption.Encryption;
import com.peltelor.zhongchou.entity.FaxianCompany;
import com.peltelor.zhongchou.progress.ProgressHelper;
import com.peltelor.zhongchou.preferences.IWantPreference;
import com.peltelor.zhongchou.view.ZhanZhuDetailActivity;
import com.umeng.socialize.utils.Log;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeeAllCompanyActivity extends Activity implements
		PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {

	private Gson gson = new Gson();
	private PullToRefreshListView ptrListView;
	private HttpUtils httputil;
	private List<FaxianCompany> faxianCompanyList;
	private FaxianSeeAllAdapter adapter;
	/**
	 * Shared request body that alterJson changes in place, so each request carries every field set
	 * before plus the new offset.
	 */
	private JSONObject jsonObj;
	/**
	 * Copied from count just before a load-more request.
	 */
	private int offset = 0;
	/**
	 * Number of companies shown, used as the next page's offset.
	 */
	private int count;
	/**
	 * True for a pull-down reload, false for a load-more; read when the reply is handled, not when
	 * the request is sent.
	 */
	private boolean refresh;

	private Handler dataHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 0x201 is the only message the network callback posts.
			case 0x201:
				List<FaxianCompany> companyList = (List<FaxianCompany>) msg.obj;
				initFaxianListAction(companyList);
				// Example: 20 shown and a load-more returns 10, so count becomes 30; a refresh
				// returning 10 sets it to 10.
				if(!refresh){
					count = count + companyList.size();
				} else {
					// a refresh replaces the list, so the paging offset starts over
					count = companyList.size();
				}

				break;
			}
		}
	};

	private boolean canLoadMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faxian_seeall);
		// The progress dialog stays until the first request succeeds or fails.
		ProgressHelper.getInstance().setText("正在加载中");
		ProgressHelper.getInstance().show(this);
		ptrListView = (PullToRefreshListView) findViewById(R.id.lv_seeall);
		ptrListView.setOnRefreshListener(this);
		ptrListView.setOnItemClickListener(this);
		ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// jsonObj has to exist before setHttpParams, which writes the offset into it.
		initJson();
		try {
			//获取公司
			loadFindListData(Urls.FIND_ITEM_MONEYLIST, setHttpParams("offset",
					0 + ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initJson() {
		jsonObj = new JSONObject();
		try {
			jsonObj.put("deviceid", ZCApplication.DEVICE);
			jsonObj.put("token",IWantPreference.getValue(this,
					"user_token"));
			jsonObj.put("offset", "0");
			jsonObj.put("lat", ZCApplication.mlat);
			jsonObj.put("lng", ZCApplication.mlng);
			jsonObj.put("memberid", ZCApplication.loginer.getMemberid());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public <T> JSONObject alterJson(String str, T object) {
		try {
			// JSONObject.put replaces an existing key, so repeated offsets overwrite instead of
			// piling up.
			jsonObj.put(str, object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	public <T> RequestParams setHttpParams(String str, T data) throws Exception {
		RequestParams params = null;
		try {
			params = new RequestParams();
			JSONObject jsonObj = alterJson(str, data);
			// The whole JSON body is encrypted and sent as a UTF-8 string entity.
			StringEntity entity = new StringEntity(Encryption.encrypt(jsonObj
					.toString()), "utf-8");
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// On an unsupported encoding the caller gets null params.
			params = null;
		}
		return params;
	}

	public void initFaxianListAction(List<FaxianCompany> faxianCompanyList) {
		Log.i("BBBBB",
				faxianCompanyList.size() + "<---faxianFavorList.size");
		// The first reply builds the adapter around the list; later replies reuse it, clearing
		// first when refreshing.
		if (adapter == null) {
			adapter = new FaxianSeeAllAdapter(this, faxianCompanyList);
			ptrListView.setAdapter(adapter);
		} else {
			if (refresh) {
				adapter.clearData();
			}
			adapter.addData(faxianCompanyList);
		}
	}

	public void loadFindListData(String url, RequestParams params) {

		// A new Message is taken per request and only filled on success, so failures never reach
		// the handler.
		final Message message = Message.obtain();
		httputil = new HttpUtils();
		httputil.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ProgressHelper.getInstance().dismiss();
						// Both outcomes stop the pull indicator so the list can be pulled again.
						if (ptrListView.isRefreshing()) {
							ptrListView.onRefreshComplete();
						}
						Toast.makeText(SeeAllCompanyActivity.this,
								"网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
					}

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						try {
							ProgressHelper.getInstance().dismiss();
							if (ptrListView.isRefreshing()) {
								ptrListView.onRefreshComplete();
							}
							// The reply body is decrypted before it is parsed as JSON.
							String content = Encryption
									.desEncrypt(response.result);
							JSONObject obj = new JSONObject(content);
							int code = obj.getInt("code");
							// Any other code leaves the list and count as they were.
							if (code == 1) {
								JSONArray dataArray = obj
										.getJSONArray("datalist");
								Type type = new TypeToken<ArrayList<FaxianCompany>>() {
								}.getType();
								faxianCompanyList = gson.fromJson(
										dataArray.toString(), type);
								Log.i("BBBBB", faxianCompanyList.toString()
										+ "");
								message.what = 0x201;
								message.obj = faxianCompanyList;
								// Going through dataHandler applies the list on the thread that
								// created the handler, the main thread here.
								dataHandler.sendMessage(message);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// 下拉刷新操作

		if (refreshView.isShownHeader()) {
			refresh = true;
			ptrListView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
			ptrListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
			ptrListView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					"更新于:" + label);
			try {
				loadFindListData(Urls.FIND_ITEM_MONEYLIST, setHttpParams("offset",
						0 + ""));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A visible footer means a pull-up: load the next page.
		if (refreshView.isShownFooter()) {
			refresh = false;
			ptrListView.getLoadingLayoutProxy().setRefreshingLabel("正在加载中...");
			ptrListView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
			ptrListView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					"最后加载时间:" + label);
			// Example: with 20 rows loaded, count is 20, so the next request asks for offset 20.
			offset = count;
			RequestParams params = null;
			try {
				params = setHttpParams("offset", offset + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			loadFindListData(Urls.FIND_ITEM_MONEYLIST, params);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		FaxianCompany company = (FaxianCompany) parent.getAdapter().getItem(
				position);
		String moneyid = company.getMoneyid();
		Intent intent = new Intent();
		intent.setFlags(514);
		// moneyid must be a numeric string, since Integer.parseInt throws otherwise.
		intent.putExtra("moneyid", Integer.parseInt(moneyid));
		intent.setClass(this, ZhanZhuDetailActivity.class);
		startActivity(intent);

	}
}
