/*
 * Drives a ListView of party posts. Each row shows the publisher's head image, title, intro,
 * attendance, a relative time, street, comment count and a grid of photos. The list is set by
 * reference through setList or grown by setListLoad, each followed by notifyDataSetChanged, and
 * getView recycles rows through a PartHolder kept as the view's tag. The context must be an
 * Activity, because getView casts it to read display metrics and to hand it to the photo grid.
 * Tapping the head image opens PersonDetailActivity for the post's publisher.
 */
package com.peltelor.zhongchou.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.activity.PersonDetailActivity;
import com.peltelor.zhongchou.entity.myentity.PartyList;
import com.peltelor.zhongchou.utils.AnimUtil;
import com.peltelor.zhongchou.utils.TimerUtils;
import com.peltelor.zhongchou.view.PhotoNineTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PageListAdaper extends BaseAdapter {
	private List<PartyList> list;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * -1 means no selection; nothing in this class assigns it another value.
	 */
	private int selectedPosition = -1;

	public PageListAdaper(Context context) {
		this.context = context;//主界面上下文
		this.inflater = LayoutInflater.from(context);
	}

	public void setList(List<PartyList> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	//分页加载
	public void setListLoad(List<PartyList> mlist) {
		if (list == null) {
			list = new ArrayList<PartyList>();
		}
		list.addAll(mlist);
		notifyDataSetChanged();
	}

	public List<PartyList> getList() {
		return this.list;
	}
	
	public Object getSelectItem() {
		// Returns null when nothing is selected or the list is empty.
		if (selectedPosition != -1 && getCount() > 0 && selectedPosition <= getCount()) {
			return getItem(selectedPosition);
		}
		return null;
	}

	@Override
	public int getCount() {
		return this.list == null ? 0 : this.list.size();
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
		PartHolder holder;
		// A fresh row inflates the layout and looks up its views once, so later reuse only reads
		// the holder back from the tag.
		if (convertView == null) {
			holder = new PartHolder();
			convertView = inflater.inflate(R.layout.adapter_page_listview, null);
			holder.mIconIv = (ImageView) convertView.findViewById(R.id.head);
			holder.mPublisherTv = (TextView) convertView.findViewById(R.id.tv_publisher);
			holder.mPartNameTv = (TextView) convertView.findViewById(R.id.tv_partName);
			holder.mPartIntroTv = (TextView) convertView.findViewById(R.id.tv_partIntro);
			holder.mAttendedTv = (TextView) convertView.findViewById(R.id.tv_cjrs);
			holder.mPublishTimeTv = (TextView) convertView.findViewById(R.id.tv_sj);
			holder.mPublicLocTv = (TextView) convertView.findViewById(R.id.tv_dz);
			holder.mReadedcountTv = (TextView) convertView.findViewById(R.id.tv_ytcs);
			holder.mPhotoNt = (PhotoNineTable) convertView.findViewById(R.id.phont_tabletab);
			convertView.setTag(holder);
		} else {
			holder = (PartHolder) convertView.getTag();
		}

		PartyList vo = list.get(position);

		Log.i("eeeee", vo.getPheadurl()+"<---vo.getPheadurl");
		
		ZCApplication.downLoadHead2(holder.mIconIv, vo.getPheadurl(),R.drawable.head_oval);

		holder.mPublisherTv.setText(vo.getPublisher().trim());
		if (!"".equals(vo.getPtitle())) {
			holder.mPartNameTv.setText(vo.getPtitle().trim());
		} else {
			holder.mPartNameTv.setText("");
		}
		holder.mPartIntroTv.setText(vo.getPcontent().trim());
		// Example: totalcount 12 gives "参加12人"; with friendcount 3 the text becomes
		// "参加12人,其中有3人是你好友". A friendcount of 0 adds nothing.
		holder.mAttendedTv.setText("参加" + vo.getTotalcount() + "人");
		if (vo.getFriendcount() != 0) {
			holder.mAttendedTv.append(",其中有" + vo.getFriendcount() + "人是你好友");
		}
		// partytime holds seconds as a string, so it is multiplied by 1000 to get the milliseconds
		// that Date expects. A non-numeric value throws NumberFormatException.
		String time = TimerUtils.toSuperDateString(new Date(Long.parseLong(vo.getPartytime())*1000));
		holder.mPublishTimeTv.setText(time);
		holder.mPublicLocTv.setText(vo.getPartystreet());
		// The comment count is compared as text, so only the exact string "0" shows the
		// no-comments label.
		if ("0".equals(vo.getCommentcnt())) {
			holder.mReadedcountTv.setText("暂无评论");
		} else {
			holder.mReadedcountTv.setText("评论" + vo.getCommentcnt() + "次");
		}
		// Assumes getPiclist returns an ArrayList of URL strings.
		List<String> pics = (ArrayList<String>) vo.getPiclist();
		

		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		// The photo grid gets the screen width less the list margin dimension.
		int width = metric.widthPixels - context.getResources().getDimensionPixelOffset(R.dimen.dimen_fistpage_list_margin);

		holder.mPhotoNt.initImages((Activity) context, pics, true, width);

		// A new listener on each bind ties the click to this row's current post rather than to one
		// shown earlier in a recycled view.
		holder.mIconIv.setOnClickListener(new IconClickListener(vo));

		return convertView;
	}

	class PartHolder {
		private ImageView mIconIv = null;
		private TextView mPublisherTv = null;
		private TextView mPartNameTv = null;
		private TextView mPartIntroTv = null;
		private TextView mAttendedTv = null;
		private TextView mPublishTimeTv = null;
		private TextView mPublicLocTv = null;
		private TextView mReadedcountTv = null;
		private PhotoNineTable mPhotoNt = null;
	}

	/**
	 * Opens the publisher's detail page, passing the publisher id under the key "memberid".
	 */
	class IconClickListener implements View.OnClickListener {
		private PartyList vo;

		public IconClickListener(PartyList vo) {
			this.vo = vo;
		}

		@Override
		public void onClick(View v) {
			String memberid = vo.getPublisherid();
			Intent intent = new Intent();
			intent.putExtra("memberid", memberid);
			intent.setClass(context, PersonDetailActivity.class);
			AnimUtil.startActivityAnim(context, intent);
		}
	}
	
}
