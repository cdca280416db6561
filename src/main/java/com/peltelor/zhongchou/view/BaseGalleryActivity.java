/*
 * Base class for full-screen image paging. initView reads the URL list and the start index from
 * the intent, copies the list into items and builds a UrlPagerAdapter that loads images on a
 * cached thread pool. It then forwards page changes, taps and long presses to hook methods that do
 * nothing here. Subclasses override the hooks or replace setupPageAdapter, and the pool lives from
 * initView until onDestroy shuts it down.
 */
package com.peltelor.zhongchou.view;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.view.touchgallery.GalleryWidget.BasePagerAdapter;
import com.peltelor.zhongchou.view.touchgallery.GalleryWidget.GalleryViewPager;
import com.peltelor.zhongchou.view.touchgallery.GalleryWidget.OnPicClick;
import com.peltelor.zhongchou.view.touchgallery.GalleryWidget.UrlPagerAdapter;
import com.calderix.frame.context.activity.BaseActivity;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 展示大图页面的基类
 * 
 */
public abstract class BaseGalleryActivity extends BaseActivity {

    public static final String INDEX_KEY = "index";
    public static final String DATA_KEY = "photos";

    /**
     * 加载图片的线程池
     */
    private ExecutorService FULL_TASK_EXECUTOR;
    /**
     * 图片数据
     */
    protected final ArrayList<String> items = new ArrayList<String>();
    
    /**
     * 页面
     */
    protected GalleryViewPager mViewPager;
    /**
     * 适配器
     */
    protected BasePagerAdapter pagerAdapter;

    @Override
    protected void loadData() {
        super.loadData();
        cancelFullProgressView();
    }

    @Override
    protected void initView() {
        // The pool must exist before setupPageAdapter runs, because the adapter receives it for
        // its image loads.
        FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();
        super.initView();

        int index = getIntent().getIntExtra(INDEX_KEY, 0);
        ArrayList<String> nitems=getIntent().getStringArrayListExtra(DATA_KEY);
        items.clear();
        // DATA_KEY must be present; a missing list makes addAll throw NullPointerException.
        items.addAll(nitems);
        mViewPager = (GalleryViewPager) findViewById(R.id.viewer);
        // The adapter is attached before setCurrentItem so the start index has pages to select.
        setupPageAdapter();
        // Keeps up to three pages on each side of the current one, so nearby full-size images are
        // not reloaded when swiping back.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setCurrentItem(index);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

	/**
     * 适配器，部分可进行重写
     */
    protected void setupPageAdapter() {
        pagerAdapter = new UrlPagerAdapter(this,items, FULL_TASK_EXECUTOR);
        pagerAdapter.setOnPicClickLinster(new OnPicClick() {

            @Override
            public void click() {
                BaseGalleryActivity.this.onCurrentClick();
            }

            @Override
            public boolean longclick() {
                BaseGalleryActivity.this.onCurrentLongClick();
                // Returning true marks the long press as handled.
                return true;
            }
        });
        mViewPager.setAdapter(pagerAdapter);
    }

    /**
     * 页面切换
     * 
     * @param currentIndex
     *            当前所在页
     */
    protected void onPageChanged(int currentIndex) {
    }

    /**
     * 长按当前图片
     */
    protected void onCurrentLongClick() {
    }

    @Override
    protected void onDestroy() {

        // shutdownNow interrupts image loads still running so they stop after the screen closes.
        FULL_TASK_EXECUTOR.shutdownNow();
        System.gc();
        super.onDestroy();
    }

    protected void onCurrentClick() {
    }

    public static interface DownloadedClickListener {
        public void clickAfterDownloadSuccess(View.OnClickListener lis);
    }
}
