/*
 * Lists sponsoring companies, each with a full-width logo, a name and a sponsorship total. The
 * adapter holds the list given to its constructor, so clearData and addData change the caller's
 * list too. That list must not be null.
 */
package com.peltelor.zhongchou.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.entity.FaxianCompany;
import com.peltelor.zhongchou.utils.DensityUtil;

import java.util.List;

public class FaxianSeeAllAdapter extends BaseAdapter {
	private List<FaxianCompany> faxianCompanyList;
	private Context context;

	public FaxianSeeAllAdapter(Context context, List<FaxianCompany> faxianCompanyList) {
		super();
		this.faxianCompanyList = faxianCompanyList;
		this.context = context;
	}
	
	/**
	 * This empties the shared list instance and redraws.
	 */
	public void clearData(){
		faxianCompanyList.clear();
		notifyDataSetChanged();
	}
	public void addData(List<FaxianCompany> list){
		faxianCompanyList.addAll(list);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return faxianCompanyList.size();
	}

	@Override
	public Object getItem(int position) {
		return faxianCompanyList.get(position);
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_faxian_seeallcompany_new, null);

			holder.iv_companylogo = (ImageView) convertView.findViewById(R.id.iv_companylogo);
			holder.tv_companyname = (TextView) convertView.findViewById(R.id.tv_companyname);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			//代表屏幕
			int[] screenWidthHeight = DensityUtil.getScreenWidthHeight(context);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			//宽度占满整个屏幕
			params.width = screenWidthHeight[0];
			// The logo height is 0.53 of the screen width, truncated. For example, 1080 gives
			// (int) 572.4 = 572.
			params.height = (int) (params.width*0.53);
			// FIT_XY stretches the logo to fill this box, whatever the image's own aspect ratio.
			holder.iv_companylogo.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.iv_companylogo.setLayoutParams(params);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//填充数据
		FaxianCompany company = faxianCompanyList.get(position);
		Log.i("BBBBB", company.toString());
		// Only a non-null name, a money value of zero or more, and a non-null icon URL are
		// written. Otherwise the view keeps its current content.
		if (company != null) {
			if(company.getCompanyname() != null){
				holder.tv_companyname.setText(company.getCompanyname());
			}
			if(company.getMoney() >= 0){
				holder.tv_money.setText("赞助总额：¥"+company.getMoney());
			}
			if (company.getCompanyicon() != null) {
				ZCApplication.downLoadImage(holder.iv_companylogo, company.getCompanyicon());
			}
		}

		return convertView;
	}

	class ViewHolder {
		ImageView iv_companylogo;
		TextView tv_companyname;
		TextView tv_money;
	}
}
