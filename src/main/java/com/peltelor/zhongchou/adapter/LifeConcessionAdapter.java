/*
 * Shows a list of shops with a logo, name, address, struck-out old price and new price. setList
 * replaces the data and addList appends a further page, and both trigger a redraw. getView reuses
 * rows through a Holder tag and reads the current list by position.
 */
package com.peltelor.zhongchou.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.entity.myentity.LifeConcessionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 生活优惠列表：商户图标、名称、地址、划掉的原价和优惠价。
 */
public class LifeConcessionAdapter extends BaseAdapter {
	private List<LifeConcessionItem> list;
	private LayoutInflater inflater;

	public LifeConcessionAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public void setList(List<LifeConcessionItem> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	//分页加载
	public void addList(List<LifeConcessionItem> mlist) {
		// Creating the list here lets a page be appended before any setList call. After setList,
		// the appended items go into the caller's own list object.
		if (list == null) {
			list = new ArrayList<LifeConcessionItem>();
		}
		list.addAll(mlist);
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
			convertView = inflater.inflate(R.layout.adapter_findlifeconcession, parent, false);
			holder = new Holder();
			holder.mIconIv = (ImageView) convertView.findViewById(R.id.iv_companylogo);
			holder.mNameTv = (TextView) convertView.findViewById(R.id.tv_companyname);
			holder.mAddrTv = (TextView) convertView.findViewById(R.id.tv_addr);
			holder.mOldPriceTv = (TextView) convertView.findViewById(R.id.tv_oldprice);
			// Set once at inflation because the paint stays with the recycled view. setFlags
			// replaces all flags, so anti-aliasing is listed again alongside the strike-through.
			holder.mOldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			holder.mNewPriceTv = (TextView) convertView.findViewById(R.id.tv_newprice);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		LifeConcessionItem item = list.get(position);
		// The logo goes through downLoadFindImage without a placeholder argument, unlike the head
		// images elsewhere.
		ZCApplication.downLoadFindImage(holder.mIconIv, item.getCompanyicon());
		holder.mNameTv.setText(item.getCompanyname());
		holder.mAddrTv.setText(item.getAddr());
		// String concatenation turns a null price into the text "¥null".
		holder.mOldPriceTv.setText("¥" + item.getOldprice());
		holder.mNewPriceTv.setText("¥" + item.getNewprice());
		return convertView;
	}

	class Holder {
		private ImageView mIconIv;
		private TextView mNameTv, mAddrTv, mOldPriceTv, mNewPriceTv;
	}
}
