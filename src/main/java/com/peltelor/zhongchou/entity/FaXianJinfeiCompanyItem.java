/*
 * Holds a company's name, icon and money amount as strings, and initView puts them into an
 * inflated row: the icon goes into the head view tagged with the company id, the name into
 * list_item_companyname and the amount into list_item_content.
 */
package com.peltelor.zhongchou.entity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;

public class FaXianJinfeiCompanyItem extends FaXianItem {
	protected String companyid;
	protected String companyname;
	protected String companyicon;
	protected String money;

	public String getCompanyid() {
		return companyid;
	}

	public String getCompanyname() {
		return companyname;
	}

	public String getCompanyicon() {
		return companyicon;
	}

	public String getMoney() {
		return money;
	}

	public void setCompanyid(String companyid) {
		this.companyid = companyid;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public void setCompanyicon(String companyicon) {
		this.companyicon = companyicon;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	@Override
	public void initView(Activity act, View parentView) {
		// 头像
		ImageView imageView = (ImageView) parentView.findViewById(R.id.head);
		imageView.setTag(companyid);
		ZCApplication.downLoadImage(imageView, companyicon);

		// 公司 的名字
		TextView textCompanyName = (TextView) parentView
				.findViewById(R.id.list_item_companyname);
		textCompanyName.setText(companyname);

		// 多少金钱
		TextView textMoney = (TextView) parentView
				.findViewById(R.id.list_item_content);
		// money is shown as given, with no formatting, in the view the person items use for detail
		// text; every view here is used without a null check, so the layout must contain all three
		// ids.
		textMoney.setText(money);

	}

}
