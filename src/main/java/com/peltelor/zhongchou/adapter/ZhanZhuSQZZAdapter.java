/*
 * Lists sponsorship applications. Each row shows the applicant's avatar (through the ImageLoader
 * singleton with ZCApplication.imageoptions), the nickname, a status label, and the application
 * date. The status string goes through parserStatus and is mapped to 已获批 (approved), 审核中 (under
 * review) or 未通过 (rejected). A null list becomes an empty one.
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
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.entity.ZhanZhuSQZZEntity;

import java.util.ArrayList;

public class ZhanZhuSQZZAdapter extends BaseAdapter {
	private ArrayList<ZhanZhuSQZZEntity> list;
	private Context context;
	private ImageLoader imageLoader;

	public ZhanZhuSQZZAdapter(Context context, ArrayList<ZhanZhuSQZZEntity> list) {
		super();
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<ZhanZhuSQZZEntity>();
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
			convertView = View.inflate(context, R.layout.zhanzhu_sqzz_item, null);
			holder = new ViewHolder();
			holder.ivHeaderIcon = (ImageView) convertView.findViewById(R.id.iv_headIcon_zhanzhu_sqzz_item);
			holder.tvNickName = (TextView) convertView.findViewById(R.id.tv_nickName_zhanzhu_sqzz_item);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status_zhanzhu_sqzz_item);
			holder.tvApplyTime = (TextView) convertView.findViewById(R.id.tv_sqzzTime_zhanzhu_sqzz_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A missing memberinfo or a too-short applytime throws inside this block. The exception is
		// printed, and the fields after it stay as the recycled row had them.
		try {
			ZhanZhuSQZZEntity entity = list.get(position);
			if (entity != null) {
				imageLoader.displayImage(entity.getMemberinfo().getHeaderurl(), holder.ivHeaderIcon,
						ZCApplication.imageoptions);
				holder.tvNickName.setText(entity.getMemberinfo().getNickname());
				// Only 0, 1 and 2 have labels; any other number leaves the previous text in place.
				int status = parserStatus(entity.getStatus());
				if (status == 0) {
					holder.tvStatus.setText("已获批");
				} else if (status == 1) {
					holder.tvStatus.setText("审核中");
				} else if (status == 2) {
					holder.tvStatus.setText("未通过");
				}
				String applyTime = entity.getApplytime();
				// Keeps the first ten characters, so a value shaped like yyyy-MM-dd HH:mm:ss
				// becomes yyyy-MM-dd. A null value is passed to setText unchanged.
				if (applyTime != null) {
					applyTime = applyTime.substring(0, 10);
				}
				holder.tvApplyTime.setText(applyTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	// 解析status
	private int parserStatus(String statusStr) {
		int status = 0;
		if (statusStr != null) {
			try {
				status = Integer.parseInt(statusStr);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return status;
	}

	/**
	 * Caches the row's four child views as its tag for recycling.
	 */
	private class ViewHolder {
		private ImageView ivHeaderIcon;
		private TextView tvNickName;
		private TextView tvStatus;
		private TextView tvApplyTime;
	}
}
