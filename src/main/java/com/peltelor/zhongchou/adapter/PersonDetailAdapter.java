/*
 * Shows a person's events as one timeline. Positions 0 to publicCount-1 are events they published,
 * and the joinCount events they joined follow. setCount supplies those counts together with the
 * fallback avatar URL. Each row shows the month and year, title, ended or ongoing state, content,
 * publisher, avatar, and a horizontal RecyclerView of the event's pictures. Tapping a picture
 * opens GalleryUrlActivity on that event's picture list.
 */
package com.peltelor.zhongchou.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.entity.myentity.EventVO;
import com.peltelor.zhongchou.utils.StringUtil;
import com.peltelor.zhongchou.utils.TimerUtils;
import com.peltelor.zhongchou.view.GalleryUrlActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人详情
 */
public class PersonDetailAdapter extends BaseAdapter {
	private Context context;
	private List<EventVO> list;

	/**
	 * Replaced on every bind of a row that has pictures, so it only refers to the most recently
	 * bound row's adapter.
	 */
	private PartDetailPhotoAdapter attAdapter;
	/**
	 * Created on the first picture tap and then reused as the view handed to
	 * GalleryUrlActivity.show.
	 */
	private ImageView mPhotoIv;

	/**
	 * Section boundaries: the published block ends at index publicCount-1, and the joined block
	 * starts at index publicCount.
	 */
	private int publicCount = 0, joinCount = 0;
	private String headerUrl;

	public PersonDetailAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Does not redraw. Call it before setList, which triggers the redraw, so the section headers
	 * use the new counts.
	 */
	public void setCount(int publicCount, int joinCount, String headerUrl) {
		this.publicCount = publicCount;
		this.joinCount = joinCount;
		this.headerUrl = headerUrl;
	}

	public void setList(List<EventVO> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_person_detail_new, null);
			holder.mTimeTv = (TextView) convertView.findViewById(R.id.tv_time);
			holder.mHeaderTv = (TextView) convertView
					.findViewById(R.id.tv_header);
			holder.mContentTv = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.mIconIv = (ImageView) convertView.findViewById(R.id.head);
			holder.mEventNameTv = (TextView) convertView
					.findViewById(R.id.tv_event_name);
			holder.mTagCb = (CheckBox) convertView
					.findViewById(R.id.cb_action_pj);
			holder.mEndCb = (CheckBox) convertView.findViewById(R.id.cb_end);
			holder.mphotoRv = (RecyclerView) convertView
					.findViewById(R.id.rv_Photo);
			holder.line = convertView.findViewById(R.id.view_horline);
			holder.verLine = convertView.findViewById(R.id.view_verline);
			holder.divider =  convertView.findViewById(R.id.view_divider);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The time is stored in seconds and is multiplied by 1000 before being formatted as year
		// and month.
		EventVO vo = list.get(position);
		holder.mTimeTv.setText(TimerUtils.toFormartYM(Long.parseLong(vo
				.getTime()) * 1000));
		holder.mEventNameTv.setText(vo.getPtitle());
		// Divider and line are reset on each bind because a recycled row may have been the
		// section's last row before.
		holder.divider.setVisibility(View.GONE);
		// partystate "1" shows a checked box labelled 已结束 (ended); any other value shows an
		// unchecked box labelled 进行中 (ongoing).
		if(vo.getPartystate().equals("1")){
			holder.mEndCb.setChecked(true);
			holder.mEndCb.setText("已结束");
		} else {
			holder.mEndCb.setChecked(false);
			holder.mEndCb.setText("进行中");
		}
		holder.line.setVisibility(View.VISIBLE);
		// The "published" header only appears on row 0, and only when the person has published at
		// least one event.
		if (position == 0) {
			if (publicCount == 0) {
				holder.mTagCb.setVisibility(View.GONE);
			} else {
				holder.mTagCb.setVisibility(View.VISIBLE);
				holder.mTagCb.setText("发布的活动");
				holder.mTagCb.setTextColor(Color.parseColor("#2da59e"));
				holder.mTagCb.setChecked(true);
			}
		} else {
			holder.mTagCb.setVisibility(View.GONE);
		}

		// The last published row shows the section divider instead of the timeline line. Example:
		// with publicCount 3, row 2 gets the divider and row 3 gets the "joined" header.
		if (position == publicCount -1) {
			holder.divider.setVisibility(View.VISIBLE);
			holder.line.setVisibility(View.GONE);
		}
		
		// With publicCount 0, row 0 also matches here, so the "joined" header appears on it when
		// joinCount > 0.
		if (position == publicCount) {
			if (joinCount == 0) {
				holder.mTagCb.setVisibility(View.GONE);
			} else {
				holder.mTagCb.setVisibility(View.VISIBLE);
				holder.mTagCb.setText("参加的活动");
				holder.mTagCb.setTextColor(Color.parseColor("#ff7f32"));
				holder.mTagCb.setChecked(false);
			}
		}

		// A RecyclerView needs a layout manager before it can lay out its adapter, so a horizontal
		// one is set on every bind.
		int size = vo.getPiclist() == null ? 0 : vo.getPiclist().size();
		LinearLayoutManager managerAttend = new LinearLayoutManager(context,
				LinearLayoutManager.HORIZONTAL, false);
		holder.mphotoRv.setLayoutManager(managerAttend);
		holder.mContentTv.setText(vo.getPcontent().trim());
		if (size == 0) {
			holder.mphotoRv.setVisibility(View.GONE);
		} else {
			holder.mphotoRv.setVisibility(View.VISIBLE);
			// Each row with pictures gets its own photo adapter, sized by the row-height dimension
			// and wired to open the gallery.
			attAdapter = new PartDetailPhotoAdapter(context);
			int width = context.getResources().getDimensionPixelSize(
					R.dimen.dimen_person_detail_recyclerView_height);
			attAdapter.setWidth(width);
			holder.mphotoRv.setAdapter(attAdapter);
			attAdapter.setList(vo.getPiclist());
			attAdapter.setListener(new PhotoOnHorItemClickListener(context, vo
					.getPiclist(), position));
		}
		// An empty publisher hides both the header text and the vertical line next to it.
		if (StringUtil.isEmpty(vo.getPublisher())) {
			holder.verLine.setVisibility(View.GONE);
			holder.mHeaderTv.setVisibility(View.GONE);
		} else {
			holder.mHeaderTv.setVisibility(View.VISIBLE);
			holder.verLine.setVisibility(View.VISIBLE);
			holder.mHeaderTv.setText(vo.getPublisher());
		}

		// An empty avatar URL, or the literal string "null", falls back to the headerUrl passed to
		// setCount.
		if (!StringUtil.isEmpty(vo.getPheadurl())) {
			ZCApplication.downLoadHead(holder.mIconIv, "null".equals(vo.getPheadurl())?headerUrl:vo
					.getPheadurl(), R.drawable.head_oval);
		} else {
			ZCApplication.downLoadHead(holder.mIconIv, headerUrl,
					R.drawable.head_oval);
		}

		return convertView;
	}

	class Holder {
		private TextView mTimeTv, mEventNameTv, mHeaderTv, mContentTv;
		private CheckBox mTagCb, mEndCb;
		private ImageView mIconIv;
		private RecyclerView mphotoRv;
		private View line, verLine,divider;

	}

	/**
	 * Holds the event's picture list. The context must be an Activity and the list an ArrayList,
	 * because both are cast when the gallery is opened.
	 */
	class PhotoOnHorItemClickListener implements PartDetailPhotoAdapter.OnHorItemClickListener {
		private Context context;
		private List<String> photoList;
		private int position;

		public PhotoOnHorItemClickListener(Context context,
				List<String> photoList, int position) {
			super();
			this.context = context;
			this.photoList = photoList;
			this.position = position;
		}

		@Override
		public void onHorItemClick(int position) {
			if (mPhotoIv == null) {
				mPhotoIv = new ImageView(context);
			}
			GalleryUrlActivity.show((Activity) context, mPhotoIv,
					(ArrayList<String>) photoList, position);
		}
	}
}
