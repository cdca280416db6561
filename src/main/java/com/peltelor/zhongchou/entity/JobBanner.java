/*
 * Job banner entry Node keyed by itemid, carrying a heading title, a company icon and a job title,
 * all plain strings set from outside.
 */
package com.peltelor.zhongchou.entity;

import com.calderix.frame.model.Node;

public class JobBanner extends Node{
	/**
	 * 标题：求职招聘 或者 职位
	 */
	private String title;
	private String itemid;
	private String companyicon;
	private String jobtitle;
	/**
	 * The id is itemid, which is null until setItemid is called.
	 */
	@Override
	public String getId() {
		return itemid;
	}
	public String getItemid() {
		return itemid;
	}
	public String getCompanyicon() {
		return companyicon;
	}
	public String getJobtitle() {
		return jobtitle;
	}
	public void setItemid(String itemid) {
		this.itemid = itemid;
	}
	public void setCompanyicon(String companyicon) {
		this.companyicon = companyicon;
	}
	public void setJobtitle(String jobtitle) {
		this.jobtitle = jobtitle;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
