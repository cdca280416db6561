/*
 * Shows system notices with a title, content, time and an unread dot. Data comes from setList or
 * is appended page by page through setListLoad. remove and getList let the screen drop a notice or
 * change one in place. Every change made through these methods ends in notifyDataSetChanged;
 * changes made directly on the list from getList need their own call.
 */
package com.peltelor.zhongchou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.entity.myentity.MessageVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知列表：标题、内容、时间，未读的前面有个小红点。
 */
public class MessageAdapter extends BaseAdapter {
	private List<MessageVO> list;
	private LayoutInflater inflater;

	public MessageAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public void setList(List<MessageVO> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	//分页加载
	public void setListLoad(List<MessageVO> mlist) {
		// A lazily created list means a page can load before the first setList.
		if (list == null) {
			list = new ArrayList<MessageVO>();
		}
		list.addAll(mlist);
		notifyDataSetChanged();
	}

	public List<MessageVO> getList() {
		return list;
	}

	/**
	 * List.remove drops only the first element equal to vo; MessageVO does not override equals, so
	 * the very same object must be passed.
	 */
	public void remove(MessageVO vo) {
		list.remove(vo);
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
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_newmessage, parent, false);
			holder = new Holder();
			holder.mTitleTv = (TextView) convertView.findViewById(R.id.tv_title);
			holder.mContentTv = (TextView) convertView.findViewById(R.id.tv_content);
			holder.mTimeTv = (TextView) convertView.findViewById(R.id.tv_time);
			holder.mHasReadIv = convertView.findViewById(R.id.iv_hasread);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		MessageVO vo = list.get(position);
		holder.mTitleTv.setText(vo.getMsgtitle());
		holder.mContentTv.setText(vo.getMsgcontent());
		holder.mTimeTv.setText(vo.getAddtime());
		// "0".equals handles a null hasread as read; INVISIBLE rather than GONE keeps the text
		// aligned whether the dot shows or not.
		holder.mHasReadIv.setVisibility("0".equals(vo.getHasread()) ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	class Holder {
		private TextView mTitleTv, mContentTv, mTimeTv;
		private View mHasReadIv;
	}
}
