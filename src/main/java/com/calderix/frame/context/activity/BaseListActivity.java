/*
 * Base screen for a pull-to-refresh XListView with id base_list, filled by the adapter that a
 * subclass returns from getAdapter. initView wires the list's refresh and load-more callbacks, and
 * both end in loadData. When a response arrives, the success and error handlers stop both
 * indicators, stamp the refresh time, enable load-more only if the last settingNoMore call passed
 * false, and re-enable locked views. On success the no-data footer is shown while the adapter is
 * empty.
 */
package com.calderix.frame.context.activity;

import android.view.View;

import com.calderix.frame.R;
import com.calderix.frame.adapter.BaseListAdapter;
import com.calderix.frame.model.Node;
import com.calderix.frame.view.referesh.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class BaseListActivity<T extends Node> extends BaseActivity
{
	protected XListView listView;
	protected BaseListAdapter<T> adapter;
	protected int listview_id;
	private boolean canLoadMore = false;

	/**
	 * The flag is read only in onLoadMoreComplete, so a change takes effect when the next response
	 * is handled.
	 */
	protected void settingNoMore(boolean noMore)
	{
			this.canLoadMore = !noMore;
	}

	@Override
	protected void initView()
	{
		super.initView();

		listView = (XListView) findViewById(R.id.base_list);
		if(listView != null)
		{
			// The no-data footer is added before setAdapter and removed once the adapter is
			// attached, so it stays hidden until a successful response finds the adapter empty.
			setHeadView();
			showNoDataView();


			setupListView();
			adapter = getAdapter();
			listView.setAdapter(adapter);
			removeNoDataView();
		}
	}

	protected void setupListView()
	{
		listView.setPullRefreshEnable(initPullRefreshEnable());
		listView.setXListViewListener(new XListView.IXListViewListener()
		{
			@Override
			public void onRefresh()
			{
				reloadata();
			}

			@Override
			public void onLoadMore()
			{
				loadMore();
			}
		});
		// Load-more stays off until the first response, when onLoadMoreComplete applies
		// canLoadMore.
		listView.setPullLoadEnable(false);
	}

    protected boolean initPullRefreshEnable()
    {
        return true;
    }

    protected void setHeadView()
	{
		
	}
	
	protected View createNoDataView()
	{
		return inflater.inflate(R.layout.no_data, null);
	}
	
	private View noDataView;
	protected void showNoDataView()
	{
		// The footer view is created once and reused by every later call.
		if(noDataView == null)
			noDataView = createNoDataView();
		this.listView.addFooterView(noDataView);
	}
	
	protected void removeNoDataView()
	{
		this.listView.removeFooterView(noDataView);
	}

	protected void loadMore()
	{
		loadData();
	};


	protected void reloadata()
	{
		// Refresh turns load-more off and drops the empty footer before requesting again; refresh
		// and load-more both call the same loadData, so the subclass must tell them apart with its
		// own paging state.
		this.listView.setPullLoadEnable(false);
		this.removeNoDataView();		
		loadData();
		
	};


	@Override
	public int handleSuccessMessage(int method, Object json)
	{
		this.onLoadMoreComplete();
		
		// The adapter is checked before super runs, so an overriding subclass must fill the
		// adapter before calling this method.
		if(adapter.isEmpty())
		{//没有数据
			showNoDataView();
		}
		else
		{//有数据
			removeNoDataView();
		}

        unLockView();
		return super.handleSuccessMessage(method, json);
	}

	@Override
	public int handleErrorMessage(int method, Object json)
	{
		this.onLoadMoreComplete();
        unLockView();
		return super.handleErrorMessage(method, json);
	}
	
	protected void onLoadMoreComplete()
	{
		this.onLoaded();
		this.listView.setPullLoadEnable(canLoadMore);
	}
	
	private String getTime()
	{
		// Formats the current time as month-day and hour:minute for the list's refresh header.
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
	}
	
	private void onLoaded()
	{
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(getTime());
	}

	protected abstract BaseListAdapter<T> getAdapter();
}
