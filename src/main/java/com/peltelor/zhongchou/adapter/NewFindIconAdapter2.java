/*
 * Fills the discover page category grid from FindLifeConcession items read as plain fields. A tap
 * on a cell passes that item's url, type and name, together with the cell position, to the
 * registered OnItemClickListener. setList replaces the data and redraws.
 */
package com.peltelor.zhongchou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.entity.myentity.FindLifeConcession;

import java.util.List;

/**
 * 发现页的分类格子：图标和名称，点击把该分类的 url、位置、type、名称交给监听。
 */
public class NewFindIconAdapter2 extends BaseAdapter {
	private List<FindLifeConcession> list;
	private LayoutInflater inflater;
	private OnItemClickListener listener;

	public interface OnItemClickListener {
		void OnItemClick(View view, String url, int position, String type, String name);
	}

	public NewFindIconAdapter2(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public void setList(List<FindLifeConcession> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// No holder: a recycled cell skips only inflation, and both children are looked up again
		// on every bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_find_icon2, parent, false);
		}
		final FindLifeConcession item = list.get(position);
		ZCApplication.downLoadFindImage((ImageView) convertView.findViewById(R.id.iv_icon), item.icon);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(item.name);
		// The listener is replaced each bind so the final item and position captured belong to the
		// cell's current row. The null check lets taps be ignored until setOnItemClickListener
		// runs.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.OnItemClick(v, item.url, position, item.type, item.name);
				}
			}
		});
		return convertView;
	}
}
