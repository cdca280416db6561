/*
 * Binds a list of comments to list rows, and shows a single placeholder row (the tag text) while
 * no comments are set. A row whose isreply is "0" shows the author's avatar, nickname and text. A
 * row whose isreply is "1" shows the replier plus an HTML line of the form "回复 name: content".
 * When the plain-comment author is the current user (ZCApplication.uid), the delete button takes
 * the place of the time label and shows the formatted time. Taps on that button go to the
 * OnDeleteClickListener given through setListener, together with the row's CommentVO.
 * setListViewHeightBasedOnChildren sizes a ListView so that every row shows at full height.
 */
package com.peltelor.zhongchou.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.entity.myentity.CommentVO;
import com.peltelor.zhongchou.entity.Member;
import com.peltelor.zhongchou.utils.TimerUtils;

import java.util.ArrayList;
import java.util.List;

public class PartyDetailCommentLvAdapter extends BaseAdapter {
	private Context context;
	private List<CommentVO> list;
	/**
	 * Called directly by every DeleteClickListener, so it has to be set before any delete button
	 * can be tapped.
	 */
	private OnDeleteClickListener listener;

	public PartyDetailCommentLvAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setListener(OnDeleteClickListener listener) {
		this.listener = listener;
	}

	/**
	 * @return the list
	 */
	public List<CommentVO> getList() {
		return list;
	}

	/**
	 * @param mList
	 *            the list to set
	 */
	public void setList(List<CommentVO> mList) {
		// Keeps the caller's list object itself rather than a copy, so later setListLoad calls
		// append into that same list.
		this.list = mList;
		notifyDataSetChanged();
	}

	/**
	 * Appends a further page of comments. It creates the backing list on first use when setList
	 * was never called, then redraws.
	 */
	public void setListLoad(List<CommentVO> mList) {

		if (this.list == null) {
			this.list = new ArrayList<CommentVO>();
		}
		this.list.addAll(mList);
		notifyDataSetChanged();
	}

	/**
	 * Builds a fresh view for each row with a null convertView and measures it at no more than the
	 * ListView's current width. It then adds one divider between each pair of rows. Example: 3
	 * rows of 120px with a 2px divider give 360 + 2*2 = 364. With no comments, getCount is 1, so
	 * only the placeholder row is measured and no divider is added. Call it after the data is set,
	 * because it reads getCount.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		int totalHeight = 0;
		int len = getCount();
		for (int i = 0; i < len; i++) {
			View listItem = getView(i, null, listView);
			int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
			listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * (getCount() - 1);
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	@Override
	public int getCount() {
		// Reports one row for a null or empty list, so the placeholder row in getView still
		// appears.
		return list == null || list.size() == 0 ? 1 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the Integer 0 when no list has been set; otherwise it returns the CommentVO at
		// that position.
		return list == null ? 0 : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Inflates and caches the row's child views only for a new row; a recycled row gets them
		// back from its tag.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_party_detail_comment, null);
			holder.mComPersonTv = (TextView) convertView.findViewById(R.id.tv_comment_person);
			holder.mTagTv = (TextView) convertView.findViewById(R.id.tv_tag);
			holder.mComContentTv = (TextView) convertView.findViewById(R.id.tv_comment_content);
			holder.mComTimeTv = (TextView) convertView.findViewById(R.id.tv_comment_time);
			holder.mIconIv = (ImageView) convertView.findViewById(R.id.head);
			holder.mDeleteBtn = (Button) convertView.findViewById(R.id.btn_text_delete);
			holder.mTimeLl = (LinearLayout) convertView.findViewById(R.id.ll_comment_time);
			holder.mContentLl = (LinearLayout) convertView.findViewById(R.id.ll_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Rows are recycled, so each branch resets the visibility of every section it depends on
		// instead of assuming defaults.
		if (list != null && list.size() > 0) {
			holder.mTagTv.setVisibility(View.GONE);
			holder.mTimeLl.setVisibility(View.VISIBLE);
			holder.mIconIv.setVisibility(View.VISIBLE);
			holder.mContentLl.setVisibility(View.VISIBLE);

			CommentVO vo = list.get(position);
			holder.mComTimeTv.setVisibility(View.VISIBLE);
			// Plain comment: the avatar and name come from the commenting member.
			if ("0".equals(vo.getIsreply())) {
				Member member = vo.getCmtmember();
				ZCApplication.downLoadHead(holder.mIconIv, member.getHeaderurl(), R.drawable.head_oval);

				holder.mComPersonTv.setText(member.getNickname());
				holder.mComContentTv.setText(vo.getContent());
				// For the current user's own comment, the time label is hidden and the delete
				// button shows the time instead. Timestamps are in seconds and are multiplied by
				// 1000 to get milliseconds; a non-numeric timestamp throws NumberFormatException.
				if (member.getMemberid().equals(ZCApplication.uid)) {
					holder.mDeleteBtn.setVisibility(View.VISIBLE);
					holder.mComTimeTv.setVisibility(View.GONE);
					holder.mDeleteBtn.setText(TimerUtils
							.getTime(Long.parseLong(vo.getTimestamp()) * 1000));
				} else {
					holder.mComTimeTv.setVisibility(View.VISIBLE);
					holder.mDeleteBtn.setVisibility(View.GONE);
				}
			} else if ("1".equals(vo.getIsreply())) {
				Member cmMember = vo.getCmtmember();
				ZCApplication
						.downLoadHead(holder.mIconIv, cmMember.getHeaderurl(), R.drawable.head_oval);
				holder.mComPersonTv.setText(cmMember.getNickname());
				// The reply target comes from the nested cmtreply; when the target is the current
				// user, "我" (me) is shown instead of a nickname.
				Member reMember = vo.getCmtreply().getReplymember();
				String who;
				if (reMember.getMemberid().equals(ZCApplication.uid)) {
					who = "我";
				} else {
					who = reMember.getNickname();
				}
				// 用户输入需转义后再拼入HTML
				Spanned text = Html.fromHtml("回复  <font color=#27b5af><b>"
						+ TextUtils.htmlEncode(String.valueOf(who)) + "</b></font>: "
						+ TextUtils.htmlEncode(String.valueOf(vo.getContent())));
				// This row has no delete button, whoever wrote it.
				holder.mComContentTv.setText(text);
				holder.mDeleteBtn.setVisibility(View.GONE);
			}
			// The time text is written for both kinds of comment, even when the view is hidden.
			holder.mComTimeTv.setText(TimerUtils.getTime(Long.parseLong(vo.getTimestamp()) * 1000));
			// A new listener is attached on each bind, so a recycled button always deletes the
			// comment now shown in its row.
			holder.mDeleteBtn.setOnClickListener(new DeleteClickListener(vo));
			// A focusable button inside a ListView row stops the row itself from receiving item
			// clicks.
			holder.mDeleteBtn.setFocusable(false);
		} else {

			// Placeholder row: only the tag text remains visible.
			holder.mTagTv.setVisibility(View.VISIBLE);
			holder.mTimeLl.setVisibility(View.GONE);
			holder.mContentLl.setVisibility(View.GONE);
			holder.mIconIv.setVisibility(View.GONE);

		}

		return convertView;
	}

	/**
	 * Holds the row's child views and is stored as the row's tag, so recycled rows skip the
	 * findViewById calls.
	 */
	class ViewHolder {
		private TextView mComPersonTv, mComContentTv, mComTimeTv, mTagTv;
		private ImageView mIconIv;
		private Button mDeleteBtn;
		private LinearLayout mTimeLl, mContentLl;
	}

	/**
	 * Captures the CommentVO of the row it was bound to and passes it to the adapter's listener.
	 */
	class DeleteClickListener implements android.view.View.OnClickListener {
		private CommentVO vo;

		public DeleteClickListener(CommentVO vo) {
			super();
			this.vo = vo;
		}

		@Override
		public void onClick(View v) {
			listener.OnDeleteClick(vo);
		}

	}

	/**
	 * Implemented by the screen that performs the actual deletion of the given comment.
	 */
	public interface OnDeleteClickListener {
		public void OnDeleteClick(CommentVO vo);
	}

}
