/*
 * Binds school event items to waterfall cards. Each card shows an ongoing or ended badge, the
 * title, two counters, the address, and an event image loaded through ZCApplication.downLoadImage.
 * The list is supplied once, in the constructor.
 */
package com.peltelor.zhongchou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.entity.myentity.SchoolEventListItem;

import java.util.List;

public class WaterFallAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Must be non-null: getCount and getView dereference it without checking.
	 */
	private List<SchoolEventListItem> list;

	public WaterFallAdapter(Context context, List<SchoolEventListItem> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_event_waterfall, null);
			holder.isProgressing = (Button) convertView.findViewById(R.id.isProgressing);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.friendcount = (TextView) convertView.findViewById(R.id.friendcount);
			holder.iv_eventlogo = (ImageView) convertView.findViewById(R.id.iv_eventlogo);
			holder.skimcount = (TextView) convertView.findViewById(R.id.skimcount);
			holder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);

			holder.ll_schoolitem = (LinearLayout) convertView.findViewById(R.id.ll_schoolitem);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SchoolEventListItem item = list.get(position);
		// eventstate 0 gives the coloured 进行中 (ongoing) badge and 1 gives the grey 已结束 (ended)
		// badge. Any other value leaves whatever badge the recycled view last showed.
		if (item.getEventstate() == 0) {
			holder.isProgressing.setBackground(context.getResources().getDrawable(R.drawable.cornor_button));
			holder.isProgressing.setTextColor(Color.WHITE);
			holder.isProgressing.setText("进行中");
		} else if (1 == item.getEventstate()) {
			holder.isProgressing.setBackground(context.getResources().getDrawable(R.drawable.cornor_button_gray));
			holder.isProgressing.setTextColor(Color.WHITE);
			holder.isProgressing.setText("已结束");
		}
		holder.tv_title.setText(item.getEventitle());
		// The counts are turned into strings first, because setText with an int would be treated
		// as a string resource id.
		holder.friendcount.setText(item.getTotalcnt() + "");
		holder.skimcount.setText(item.getBrowsecnt() + "");
		holder.tv_location.setText(item.getEventaddr());
		holder.ll_schoolitem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// The image is requested on every bind, so a recycled card is pointed at the current
		// item's image.
		ZCApplication.downLoadImage(holder.iv_eventlogo, item.getEventimage());
		return convertView;
	}

	/**
	 * Caches the card's child views as its tag so recycled cards skip the lookups.
	 */
	public class ViewHolder {
		private Button isProgressing;
		private TextView tv_title;
		private TextView friendcount;
		private ImageView iv_eventlogo;
		private TextView skimcount;
		private TextView tv_location;
		// 条目
		private LinearLayout ll_schoolitem;
	}

}
