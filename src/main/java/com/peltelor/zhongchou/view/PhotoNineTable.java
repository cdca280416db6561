/*
 * Lays out up to nine image views, found by fixed ids among this layout's children, as square
 * cells sized from a width. Each cell with a URL loads its image, and cells without one are
 * hidden. The whole layout hides when the list is null or empty. With zoom on, tapping a cell
 * opens GalleryUrlActivity at that image with the full list, which may hold more than nine URLs.
 */
package com.peltelor.zhongchou.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格图片显示
 * 
 */
public class PhotoNineTable extends RelativeLayout {
	private String[] imageList;
	/**
	 * Holds every URL for the gallery, while imageList holds only the first nine for the cells.
	 */
	private final ArrayList<String> images = new ArrayList<String>();
	private final int[] imageviewIds = { R.id.photo_tab1, R.id.photo_tab2,
			R.id.photo_tab3, R.id.photo_tab4, R.id.photo_tab5, R.id.photo_tab6,
			R.id.photo_tab7, R.id.photo_tab8, R.id.photo_tab9 };

	public PhotoNineTable(Context context) {
		super(context);
	}

	public PhotoNineTable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initImages(final Activity act,List<String> newImages) {
		initImages(act,newImages, false);
	}

	public void initImages(final Activity act, List<String> newImages, boolean canZoom) {
		int memberwidth;
		// Passing 0 means the cells are sized from the screen width.
		this.initImages(act, newImages, canZoom, memberwidth = 0);
	}

	public void initImages(final Activity act, List<String> newImages, boolean canZoom, int memberwidth) {
		if (newImages != null && !newImages.isEmpty()) {// 有数据
			if (newImages.size() > 3) {
				ImageView arrowview = new ImageView(act);
				arrowview.setImageResource(R.drawable.homepage_rightarrow);
				this.getResources().getResourceName(R.drawable.homepage_rightarrow);
			}
			setVisibility(View.VISIBLE);
			// A fresh array on each call leaves cells beyond the new list empty, so cells filled
			// by a longer earlier list get hidden.
			imageList = new String[9];
			images.clear();
			images.addAll(newImages);
			int size = Math.min(imageList.length, newImages.size());
			for (int i = 0; i < size; i++) {
				imageList[i] = newImages.get(i);
			}
			DisplayMetrics dm = new DisplayMetrics();
			act.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int margin = (int) this.getResources().getDimension(R.dimen.item_space);// 图片之间的间距
			int padding = (int) this.getResources().getDimension(R.dimen.item_left_padding);// 单个member的左右内边距
			if (memberwidth == 0) {
				// Three cells per row: the width minus padding on both sides and eight margins,
				// divided by 3; for example (1080 - 60 - 80) / 3 = 313 for a 1080 px screen,
				// padding 30 and margin 10.
				memberwidth = (dm.widthPixels - padding * 2 - margin * 8) / 3;
			} else {
				memberwidth = (memberwidth - padding * 2 - margin * 8) / 3;
			}
			int k = 0;
			for (int i : this.imageviewIds) {
				final ImageView view = (ImageView) findViewById(i);
				RelativeLayout.LayoutParams lp = (LayoutParams) view.getLayoutParams();
				lp.width = memberwidth;
				lp.height = memberwidth;
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				view.setLayoutParams(lp);
				String url = imageList[k];
				if (TextUtils.isEmpty(url)) {
					view.setVisibility(View.GONE);
				} else {
					view.setVisibility(View.VISIBLE);
					ZCApplication.downLoadImage(act, view, url);
					if (canZoom) {
						// k is copied to a final so each listener keeps the index of its own cell.
						final int curr = k;
						view.setOnClickListener(new View.OnClickListener() {
							@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
							@Override
							public void onClick(View v) {
								GalleryUrlActivity.show(act, v, images, curr);
							}
						});
					}
				}
				// Stops after the ninth cell, matching the length of imageList.
				if (++k >= imageList.length) {
					break;
				}
			}
		} else {
			setVisibility(View.GONE);
		}
	}
}
