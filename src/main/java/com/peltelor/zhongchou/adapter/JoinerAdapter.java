/*
 * Binds Member items to rows: setupViewHold caches the avatar and nickname views in a ViewHolder,
 * and setViewContent casts it back to fill them for each item. Each bind starts a head image load
 * with head_oval passed along, tags the avatar with the member id, and sets the nickname text.
 */
package com.peltelor.zhongchou.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.entity.Member;
import com.calderix.frame.adapter.BaseListAdapter;

/**
 * Lists Member entries with their avatar and nickname, using the same row layout and view ids as
 * FansSelectedAdapter.
 */
public class JoinerAdapter extends BaseListAdapter<Member> {

	public JoinerAdapter(Activity activity) {
		super(activity,R.layout.faxian_joiner_item);
	}

	/**
	 * setViewContent casts to this nested class, so setupViewHold must return an instance of it,
	 * not FansSelectedAdapter.ViewHolder, even though the fields match.
	 */
	public static class ViewHolder {

		public ImageView headView;// 头像
		public TextView nicknameView;// 昵称
	}

	@Override
	protected Object setupViewHold(View convertView, int typeIndex) {
		ViewHolder viewHolder = new ViewHolder();

		viewHolder.headView = (ImageView) convertView.findViewById(R.id.head);
		viewHolder.nicknameView = (TextView) convertView
				.findViewById(R.id.list_item_member_name);

		return viewHolder;
	}

	@Override
	protected void setViewContent(View view, Member member, int position,
			Object viewHold, int typeIndex) {
		ViewHolder holder = (ViewHolder) viewHold;

		ZCApplication.downLoadHead(holder.headView, member.getHeaderurl(),R.drawable.head_oval);
		holder.headView.setTag(member.getMemberid());

		holder.nicknameView.setText(member.getNickname());
	}

}
