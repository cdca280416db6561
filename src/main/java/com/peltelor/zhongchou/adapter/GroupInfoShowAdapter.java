/*
 * Fills a grid of group members, each cell showing a downloaded head image and a nickname. The
 * list stays null until setList, and getCount reports zero until then. Each setList swaps the
 * reference and asks the grid to redraw.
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
import com.peltelor.zhongchou.entity.Member;

import java.util.List;

/**
 * 群设置里的成员格子：头像和昵称。
 */
public class GroupInfoShowAdapter extends BaseAdapter {
	private List<Member> list;
	private LayoutInflater inflater;

	public GroupInfoShowAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public void setList(List<Member> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// With no holder, every bind looks up both child views again; a recycled cell only skips
		// inflation.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_group_info_grid, parent, false);
		}
		Member member = list.get(position);
		// head_oval is the placeholder the loader is given for this member's head image.
		ZCApplication.downLoadHead((ImageView) convertView.findViewById(R.id.iv_head), member.getHeaderurl(),
				R.drawable.head_oval);
		((TextView) convertView.findViewById(R.id.tv_nickname)).setText(member.getNickname());
		return convertView;
	}
}
