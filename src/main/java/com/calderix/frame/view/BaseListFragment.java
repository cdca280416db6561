/*
 * Base for list screens. After the parent's initView it finds the XListView with id base_list,
 * attaches the adapter from getAdapter, and routes pull-to-refresh and load-more into loadData.
 * Result handlers stop both indicators, stamp the refresh time, set load-more from canLoadMore and
 * unlock locked views. The success handler also shows or hides the no-data footer by adapter
 * emptiness.
 */
package com.calderix.frame.view;

import android.view.View;

import com.calderix.frame.R;
import com.calderix.frame.adapter.BaseListAdapter;
import com.calderix.frame.model.Node;
import com.calderix.frame.view.referesh.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 界面基类
 */
public abstract class BaseListFragment<T extends Node> extends BaseFragment {
    protected XListView listView;
    protected BaseListAdapter<T> adapter;
    /**
     * Subclasses set it through settingNoMore after each page; it only takes effect in
     * onLoadMoreComplete. For example, settingNoMore(true) makes it false, so load-more is
     * switched off.
     */
    protected boolean canLoadMore = false;
    private View noDataView;
    protected int listview_id;

    protected void settingNoMore(boolean noMore) {
        this.canLoadMore = !noMore;
    }

    @Override
    protected void initView() {
        super.initView();
        listView = (XListView) mParent.findViewById(R.id.base_list);
        if (listView != null) {
            setHeadView();
            // The footer is added before the adapter is set and removed straight after, so the
            // list starts without it; handleSuccessMessage adds it back when the adapter is empty.
            showNoDataView();
            setupListView();
            adapter = getAdapter();
            listView.setAdapter(adapter);
            removeNoDataView();
        }
    }

    protected void setupListView() {// add event listener
        listView.setPullRefreshEnable(initPullRefreshEnable());
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                reloadata();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        // Load-more stays off until the first result runs onLoadMoreComplete.
        listView.setPullLoadEnable(false);
    }

    protected boolean initPullRefreshEnable() {
        return true;
    }

    protected void setHeadView() {
    }

    protected abstract BaseListAdapter<T> getAdapter();

    protected View createNoDataView() {
        return inflater.inflate(R.layout.no_data, null);
    }

    protected void showNoDataView() {
        // Created once and reused on every show.
        if (noDataView == null)
            noDataView = createNoDataView();
        listView.addFooterView(noDataView);
    }

    protected void removeNoDataView() {
        listView.removeFooterView(noDataView);
    }

    protected void loadMore() {
        loadData();
    }

    protected void reloadata() {
        // While reloading, load-more is off and the no-data footer is hidden until the result
        // decides again.
        listView.setPullLoadEnable(false);
        removeNoDataView();
        loadData();
    }

    @Override
    public int handleSuccessMessage(int method, Object json) {
        onLoadMoreComplete();
        if (adapter.isEmpty())
            showNoDataView();
        else
            removeNoDataView();

        unLockView();
        return super.handleSuccessMessage(method, json);
    }

    @Override
    public int handleErrorMessage(int method, Object json) {
        onLoadMoreComplete();
        unLockView();
        return super.handleErrorMessage(method, json);
    }

    protected void onLoadMoreComplete() {
        onLoaded();
        listView.setPullLoadEnable(canLoadMore);
    }

    private String getTime() {
        // Refresh time shown as month-day and 24-hour hour:minute.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }

    private void onLoaded() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(getTime());
    }
}
