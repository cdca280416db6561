/*
 * Shows nearby discount offers: company name, address, old price struck through, new price and a
 * logo. With the one-argument constructor, the list is null until setList. getCount and getView
 * need a list, so setList must come first.
 */
package com.peltelor.zhongchou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.entity.myentity.LifeConcessionItem;

import java.util.List;

public class FindListAdapter extends BaseAdapter {
	private Context context;
	private List<LifeConcessionItem> favorList;

	public FindListAdapter(Context context,
			List<LifeConcessionItem> favorList) {
		super();
		this.favorList = favorList;
		this.context = context;
	}
	
	public FindListAdapter(Context context) {
		super();
		this.context = context;
	}
	
	/**
	 * This swaps the list without redrawing. The caller must call notifyDataSetChanged for the
	 * change to show.
	 */
	public void setList(List<LifeConcessionItem> favorList){
		this.favorList = favorList;
	}
 
	@Override
	public int getCount() {
		return favorList.size();
	}

	@Override
	public Object getItem(int position) {
		return favorList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_faxian_list, parent, false);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.tv_oldprice = (TextView) convertView.findViewById(R.id.tv_oldprice);
			holder.tv_newprice = (TextView) convertView.findViewById(R.id.tv_newprice);
			holder.iv_companylogo = (ImageView) convertView.findViewById(R.id.iv_companylogo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LifeConcessionItem favorable = favorList.get(position);
		holder.tv_title.setTextColor(Color.parseColor("#28b7af"));
		holder.tv_title.setText(favorable.getCompanyname());
		holder.tv_distance.setText(favorable.getAddr());
		// setFlags replaces the paint's whole flag set with strike-through only.
		holder.tv_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.tv_oldprice.getPaint().setColor(Color.RED);
		// Concatenating with "元" turns the Spanned result into a plain String, so the line through
		// the old price comes from the paint flag set above.
		holder.tv_oldprice.setText(Html.fromHtml("<s>"+favorable.getOldprice()+"</s>")+"元");
		holder.tv_newprice.setText(favorable.getNewprice()+"元");
		ZCApplication.downLoadImage(holder.iv_companylogo, favorable.getCompanyicon());//优惠logo
		return convertView;
	}

	/**
	 * Appends to the current list, which must be non-null, and redraws.
	 */
	public void addData(List<LifeConcessionItem> faxianFavorList) {
		this.favorList.addAll(faxianFavorList);
		notifyDataSetChanged();
	}

	/**
	 * The list is cleared without redrawing. The view updates at the next notify, for example from
	 * addData.
	 */
	public void clearData() {
		this.favorList.clear();
	}

	class ViewHolder {
		TextView tv_title;
		TextView tv_distance;
		TextView tv_oldprice;
		TextView tv_newprice;
		ImageView iv_companylogo;
	}
}
