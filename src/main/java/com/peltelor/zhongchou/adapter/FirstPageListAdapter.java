/*
 * Binds the home page party list rows and turns the two row buttons into calls on an
 * OnJoinGroupListener. The constructor supplies the list, and setNewAdapter later replaces or
 * extends it. getView reads the list by position and reuses rows through a Holder tag. Each bind
 * builds new click handlers that capture that row's PartyList, so the host should set the listener
 * before users tap, because a null listener makes both buttons do nothing.
 */
package com.peltelor.zhongchou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.entity.myentity.PartyList;
import com.peltelor.zhongchou.utils.TimerUtils;

import java.util.Date;
import java.util.List;

/**
 * 首页列表里的聚会：发起人头像、标题、时间、地点、参加人数。
 * 未参加的显示"参加"，点了加入聚会群；已参加的显示"聊天"，点了打开群聊。
 */
public class FirstPageListAdapter extends BaseAdapter {
	/**
	 * The caller's list object is held as is, so appending with flag 272 also grows the list the
	 * caller passed in.
	 */
	private List<PartyList> list;
	private LayoutInflater inflater;
	private OnJoinGroupListener listener;

	/**
	 * Both callbacks get the party title as the group name plus its groupid; only joining also
	 * gets partyid and the current user id from ZCApplication.uid.
	 */
	public interface OnJoinGroupListener {
		void onJoinGroup(String partyid, String memberid, String groupname, String groupid);

		void OnOpenGoupTalk(String groupname, String groupid);
	}

	public FirstPageListAdapter(Context context, List<PartyList> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public void setOnJoinGroupListener(OnJoinGroupListener listener) {
		this.listener = listener;
	}

	/**
	 * 272 加载更多：接在后面；256 首页、257 排序、260 刷新：换成新的一页
	 */
	public void setNewAdapter(int flag, List<PartyList> list) {
		// Nothing is redrawn here: after either branch the caller must call notifyDataSetChanged
		// itself.
		if (flag == 272) {
			this.list.addAll(list);
		} else {
			// Any flag other than 272 swaps in the new list reference, dropping every old row.
			this.list = list;
		}
	}

	public List<PartyList> getList() {
		return list;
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
		Holder holder;
		if (convertView == null) {
			// Inflating with attach false lets the parent's layout params apply without adding the
			// row twice.
			convertView = inflater.inflate(R.layout.adapter_firstpage_list, parent, false);
			holder = new Holder();
			holder.mHeadIv = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.mTitleTv = (TextView) convertView.findViewById(R.id.tv_title);
			holder.mTimeTv = (TextView) convertView.findViewById(R.id.tv_time);
			holder.mPlaceTv = (TextView) convertView.findViewById(R.id.tv_place);
			holder.mCountTv = (TextView) convertView.findViewById(R.id.tv_count);
			holder.mJoinBtn = (Button) convertView.findViewById(R.id.btn_join);
			holder.mTalkBtn = (Button) convertView.findViewById(R.id.btn_talk);
			// The Holder tag spares later binds of a recycled row the seven findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final PartyList vo = list.get(position);
		ZCApplication.downLoadHead(holder.mHeadIv, vo.getPheadurl(), R.drawable.head_oval);
		holder.mTitleTv.setText(vo.getPtitle());
		// partytime 是秒
		holder.mTimeTv.setText(TimerUtils.toSuperDateString(new Date(Long.parseLong(vo.getPartytime()) * 1000)));
		holder.mPlaceTv.setText(vo.getPartystreet());
		holder.mCountTv.setText("参加" + vo.getTotalcount() + "人");
		// Both buttons get an explicit visibility because a recycled row may still show the other
		// state.
		final boolean joined = vo.getIsjoin() == 1;
		holder.mJoinBtn.setVisibility(joined ? View.GONE : View.VISIBLE);
		holder.mTalkBtn.setVisibility(joined ? View.VISIBLE : View.GONE);
		// Handlers are replaced on every bind so a recycled row never reports the party it showed
		// before.
		holder.mJoinBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onJoinGroup(vo.getPartyid(), ZCApplication.uid, vo.getPtitle(), vo.getGroupid());
				}
			}
		});
		holder.mTalkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.OnOpenGoupTalk(vo.getPtitle(), vo.getGroupid());
				}
			}
		});
		return convertView;
	}

	class Holder {
		private ImageView mHeadIv;
		private TextView mTitleTv, mTimeTv, mPlaceTv, mCountTv;
		private Button mJoinBtn, mTalkBtn;
	}
}
