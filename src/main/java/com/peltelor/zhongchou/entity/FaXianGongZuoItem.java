/*
 * Holds one company job posting as plain fields with getters and setters, and initView writes them
 * into a row that is already inflated. initView looks up each view by id in parentView and fills
 * it. It tags the head image with the company id and loads the company icon through
 * ZCApplication.downLoadImage, which takes no placeholder resource, unlike the avatar loads in the
 * person items.
 */
package com.peltelor.zhongchou.entity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;

public class FaXianGongZuoItem extends FaXianItem {
	protected String senttime;
	protected String companyid;
	protected String companyicon;
	protected String companyname;
	protected String title;
	protected String salary;

	public String getSenttime() {
		return senttime;
	}

	public String getCompanyid() {
		return companyid;
	}

	public String getCompanyicon() {
		return companyicon;
	}

	public String getCompanyname() {
		return companyname;
	}

	public String getTitle() {
		return title;
	}

	public String getSalary() {
		return salary;
	}

	public void setSenttime(String senttime) {
		this.senttime = senttime;
	}

	public void setCompanyid(String companyid) {
		this.companyid = companyid;
	}

	public void setCompanyicon(String companyicon) {
		this.companyicon = companyicon;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	@Override
	public void initView(Activity act, View parentView) {
		// 头像
		ImageView imageView = (ImageView) parentView.findViewById(R.id.head);
		imageView.setTag(companyid);
		ZCApplication.downLoadImage(imageView, companyicon);

		// 发布时间
		TextView textSenttime = (TextView) parentView
				.findViewById(R.id.list_item_sendtime);
		// Only the send-time view may be absent from the layout; the head, title, company name and
		// salary views are used without a null check, so any layout passed in must contain them.
		if (textSenttime != null) {
			textSenttime.setText(this.senttime);
		}
		// 标题
		TextView textTitle = (TextView) parentView
				.findViewById(R.id.list_item_title);
		textTitle.setText(title);

		// 公司的名字
		TextView textCompanyName = (TextView) parentView
				.findViewById(R.id.list_item_companyname);
		textCompanyName.setText(companyname);

		// 薪水
		TextView textSalary = (TextView) parentView
				.findViewById(R.id.list_item_salary);
		textSalary.setText(this.salary);

	}
}
