package com.peltelor.zhongchou.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * MyEventAdapter 列表末尾"加载中"的那一行。
 */
class FooterViewHolder extends RecyclerView.ViewHolder {

	/**
	 * Plain RecyclerView holder for the footer row; it keeps no child view references and binds
	 * nothing.
	 */
	public FooterViewHolder(View itemView) {
		super(itemView);
	}
}
