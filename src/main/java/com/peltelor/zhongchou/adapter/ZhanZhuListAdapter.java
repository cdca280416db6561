/*
 * Lists sponsor entries. Each row shows the company icon (through the Universal Image Loader
 * singleton), the company name, the entry's send time in the summary field, and the amount. A null
 * list passed to the constructor is replaced with an empty one, so getCount and getItem can always
 * use it.
 */
package com.peltelor.zhongchou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.entity.FaXianDetailEntity;

import java.util.ArrayList;

public class ZhanZhuListAdapter extends BaseAdapter {
	private ArrayList<FaXianDetailEntity> list;
	private Context context;
	/**
	 * The shared ImageLoader instance has to be configured before displayImage is called.
	 */
	private ImageLoader imageLoader = null;

	public ZhanZhuListAdapter(Context context, ArrayList<FaXianDetailEntity> list) {
		super();
		if (list == null) {
			this.list = new ArrayList<FaXianDetailEntity>();
		} else {
			this.list = list;
		}
		this.context = context;
		imageLoader = ImageLoader.getInstance();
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
			convertView = View.inflate(context, R.layout.zhanzhu_list_item, null);
			holder = new ViewHolder();
			holder.ivCompanyIcon = (ImageView) convertView.findViewById(R.id.imageView_zhanzhu_list_item);
			holder.tvCompanyName = (TextView) convertView.findViewById(R.id.tv_companyName_zhanzhu_list_item);
			holder.tvSummary = (TextView) convertView.findViewById(R.id.tv_summary_zhanzhu_list_item);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money_zhanzhu_list_item);
			// Set once at inflation, because the limit stays on the TextView when the row is
			// recycled.
			holder.tvSummary.setMaxLines(2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Any exception while binding is printed, and the row is returned as far as it was filled.
		try {
			FaXianDetailEntity entity = list.get(position);
			if (entity != null) {
				String companyIcon = entity.getCompanyicon();
				// A null icon URL skips loading, so a recycled row keeps the icon it showed
				// before.
				if (companyIcon != null) {
					imageLoader.displayImage(companyIcon, holder.ivCompanyIcon);
				}
				String companyName = entity.getCompanyname();
				if (companyName != null) {
					holder.tvCompanyName.setText(companyName);
				} else {
					holder.tvCompanyName.setText("赞助公司名：null");
				}
				// The send time, not a summary text, fills the summary view; null becomes an empty
				// string so no stale text remains.
				String summary = entity.getSenttime();
				if (summary != null) {
					holder.tvSummary.setText(summary);
				} else {
					holder.tvSummary.setText("");
				}
				int money = entity.getMoney();
				// Non-negative amounts are shown as integers, for example 500 gives "500";
				// negative amounts show "0.0".
				if (money >= 0) {
					holder.tvMoney.setText(String.valueOf(money));
				} else {
					holder.tvMoney.setText("0.0");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView ivCompanyIcon;
		private TextView tvCompanyName;
		private TextView tvSummary;
		private TextView tvMoney;
	}
}
