/*
 * Holds the logo image and title text of one grid cell, looked up once when the holder is created.
 * The fields are package-private so the adapter binds them directly.
 */
package com.peltelor.zhongchou.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltelor.zhongchou.R;

/**
 * NewFindIconAdapter 的一格（adapter_find_icon）：图标和名称。
 */
class MyFindIconViewHolder extends RecyclerView.ViewHolder {

	ImageView iv_logo;
	TextView tv_title;

	public MyFindIconViewHolder(View itemView) {
		super(itemView);
		iv_logo = (ImageView) itemView.findViewById(R.id.iv_logo);
		tv_title = (TextView) itemView.findViewById(R.id.tv_title);
	}
}
