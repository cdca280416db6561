/*
 * Caches the row views of the event item layout by looking each one up once in the constructor.
 * MyEventAdapter can then fill the title, counts, location, time and banner image on every bind
 * without searching the view tree again.
 */
package com.peltelor.zhongchou.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltelor.zhongchou.R;

class MyViewHolder extends RecyclerView.ViewHolder {


	TextView tv_title;//学校活动标题
	TextView friendcount;
	ImageView iv_eventlogo;
	TextView skimcount;
	TextView tv_location;//定位
	RelativeLayout ll_schoolitem;
	TextView eventtime;
	
	public MyViewHolder(View itemView) {
		super(itemView);
		tv_title=(TextView) itemView.findViewById(R.id.tv_title);
		friendcount=(TextView) itemView.findViewById(R.id.tv_friendcount);
		iv_eventlogo=(ImageView) itemView.findViewById(R.id.iv_eventlogo);
		skimcount=(TextView) itemView.findViewById(R.id.tv_skimcount);
		tv_location=(TextView) itemView.findViewById(R.id.tv_location);
		ll_schoolitem=(RelativeLayout) itemView.findViewById(R.id.ll_schoolitem);
		eventtime=(TextView) itemView.findViewById(R.id.eventtime);
	}
	
}
