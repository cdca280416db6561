/*
 * Lists life-concession items with pull-down refresh and pull-up paging. Each pull sets isRefresh
 * or isLoad and calls loadData with an offset, and the request also carries the "type" extra from
 * the hosting activity's intent. The handler decrypts the reply and parses "datalist" with Gson. A
 * refresh then replaces the list and sets offset to its size, while a load appends the rows and
 * adds their count. In every case the flag is cleared and the pull animation ends. Tapping a row
 * opens OtherUrlActivity with the detail URL, the company id and name, and ZCApplication.uid.
 */
package com.peltelor.zhongchou.main.fragment;

import com.peltelor.zhongchou.url.Urls;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.adapter.LifeConcessionAdapter;
import com.peltelor.zhongchou.encryption.Encryption;
import com.peltelor.zhongchou.entity.myentity.LifeConcessionItem;
import com.peltelor.zhongchou.ui.faxian.OtherUrlActivity;
import com.peltelor.zhongchou.url.ApiRequest;
import com.peltelor.zhongchou.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewFindLifeConcessionsFragment extends Fragment implements AdapterView.OnItemClickListener
{
	private PullToRefreshListView ptrListView;
	private LifeConcessionAdapter adapter;
	/**
	 * Starts true, so a reply that arrives before any pull is treated as a refresh.
	 */
	private boolean isRefresh = true;
	private boolean isLoad = false;
	/**
	 * Number of rows shown so far, which is sent as the start of the next page.
	 */
	private int offset = 0;
	private List<LifeConcessionItem> currentList;

	public NewFindLifeConcessionsFragment()
	{
	}

	private List<LifeConcessionItem> lifeConcessionList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_find_lifeconcession, container, false);
		ptrListView = (PullToRefreshListView) view.findViewById(R.id.ptrListView);

		// 设置下拉刷新与上拉加载更多
		ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{

			String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);

			/**
			 * 是用来实现下拉刷新的
			 */
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				isRefresh = true;
				// A refresh always asks for the list from offset "0".
				loadData("0");
			}

			/**
			 * 是用来实现上拉加载更多的功能的
			 */
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				isLoad = true;
				// Loading more asks from the current count of rows shown.
				loadData(offset + "");
			}
		});
		// BOTH turns on pull-down refresh and pull-up loading.
		ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
		ptrListView.setOnItemClickListener(this);
		ptrListView.getRefreshableView().setSelector(R.drawable.selector_setting_bg);
		view.findViewById(R.id.ivback).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getActivity().finish();
			}
		});
		initActions();
		return view;
	}

	/**
	 * 初始化布局数据
	 */
	public void initActions()
	{
		if (adapter == null)
		{
			adapter = new LifeConcessionAdapter(getActivity());
			ptrListView.setAdapter(adapter);
		}

	}

	/**
	 * Continues from the current offset.
	 */
	public void loadData()
	{
		loadData(offset + "");
	}

	public void loadData(String offset)
	{
		Log.i("TAG", offset + "<---offset");
		// the class (type) of the category that opened this list
		ApiRequest.lifeConcession(offset, getActivity().getIntent().getStringExtra("type"), getResponseHandler());
	}

	public AsyncHttpResponseHandler getResponseHandler()
	{
		return new TextHttpResponseHandler()
		{

			@Override
			public void onSuccess(int statusCode, Header[] headers, String result)
			{
				try
				{
					String content = Encryption.desEncrypt(result);
					JSONObject jsonObj = new JSONObject(content);
					// Code 0 shows the server's msg. Code 1 carries the page under "datalist". Any
					// exception shows the data error. Code 0 and an exception end the pull as a
					// failure does.
					if (jsonObj.getInt("code") == 0)
					{
						String err = jsonObj.getString("msg");
						ToastUtils.showToast(getActivity(), err);
						isRefresh = false;
						isLoad = false;
						if (ptrListView.isRefreshing())
						{
							ptrListView.onRefreshComplete();
						}
					}
					else if (jsonObj.getInt("code") == 1)
					{

						JSONArray dataArray = jsonObj.getJSONArray("datalist");
						Type type = new TypeToken<ArrayList<LifeConcessionItem>>()
						{
						}.getType();

						lifeConcessionList = new Gson().fromJson(dataArray.toString(), type);
						Log.i("TAG", lifeConcessionList.toString());
						// A refresh followed by a load adds up the counts. For example, a refresh
						// of 10 rows sets offset to 10, and a load of 4 more appends them and
						// makes offset 14. If neither flag is set, the parsed rows are neither
						// shown nor counted.
						if (isRefresh)
						{
							offset = lifeConcessionList.size();
							adapter.setList(lifeConcessionList);
							isRefresh = false;
						}
						else if (isLoad)
						{
							offset = offset + lifeConcessionList.size();
							adapter.addList(lifeConcessionList);
							isLoad = false;
						}
						if (ptrListView.isRefreshing())
						{
							ptrListView.onRefreshComplete();
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					ToastUtils.showErrorData(getActivity());
					isRefresh = false;
					isLoad = false;
					if (ptrListView.isRefreshing())
					{
						ptrListView.onRefreshComplete();
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error)
			{
				// On failure the list and offset stay as they were; the user is told, the pull's
				// flag is cleared and its animation ended.
				ToastUtils.showErrorRequest(getActivity());
				isRefresh = false;
				isLoad = false;
				if (ptrListView.isRefreshing())
				{
					ptrListView.onRefreshComplete();
				}

			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent = new Intent();
		// The row is read through parent.getAdapter(), which uses the same numbering as the
		// clicked position, including any list headers.
		LifeConcessionItem item = (LifeConcessionItem) parent.getAdapter().getItem(position);
		intent.setClass(getActivity(), OtherUrlActivity.class);
		intent.putExtra("url", Urls.FIND_LIFE_CONCESSION_ITEMDETAIL);
		intent.putExtra("comid", item.getCompanyid());
		intent.putExtra("name", item.getCompanyname());
		// The detail screen also gets the current user id under "memberid".
		intent.putExtra("memberid", ZCApplication.uid);
		startActivity(intent);

	}
}
