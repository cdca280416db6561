/*
 * Serializable detail record for a merchant offer, holding the merchant profile, its image list,
 * and the voucher amount, dates and application state as received. It has no logic beyond
 * accessors and toString. State codes stay as raw values, so callers compare isapplied as an int
 * and status as a string.
 */
package com.peltelor.zhongchou.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class FaXianDetailEntity implements Serializable{
	/**
	 * Serialized instances keep deserializing only while this number stays the same; changing it
	 * makes data written earlier fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -9114155371517360265L;
	/** 商家简介*/
	private String detail;
	/** 商家链接 */
	private String shareurl;
	/** 商家seriesID */
	private String seriesid;
	/**
	 * 0:代表没有申请，1：代表已经申请
	 */
	private int isapplied;
	/**
	 * 商家封面图片
	 */
	private String companyimage;
	/**
	 * 图片集合
	 */
	private ArrayList<String> imagelist;
	/** 商家ID */
	private String companyid;
	/** 商家名字 */
	private String companyname;
	/** 商家Logo */
	private String companyicon;
	/** 金额 */
	private int money;
	/** 金额唯一ID */
	private String moneyid;
	/** 发放时间 */
	private String senttime;
	/** 结束时间 */
	private String endtime;
	/** 状态分别为：0不可申请 1可申请 2愿望个数满 3金额未达标 9申请结束*/
	private String status;
	/** 已有愿望个数*/
	private String appliedmoney;
	public String getCompanyimage() {
		return companyimage;
	}
	public void setCompanyimage(String companyimage) {
		this.companyimage = companyimage;
	}
	
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String getShareurl() {
		return shareurl;
	}
	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}
	public String getSeriesid() {
		return seriesid;
	}
	public void setSeriesid(String seriesid) {
		this.seriesid = seriesid;
	}
	/**
	 * Unlike FaxianCompanyDetail, where isapplied is a String, here it is an int that stays 0
	 * until set.
	 */
	public int getIsapplied() {
		return isapplied;
	}
	public void setIsapplied(int isapplied) {
		this.isapplied = isapplied;
	}
	/**
	 * The list is stored and returned by reference, so changes made through the setter's argument
	 * or the getter's result show up in this object.
	 */
	public ArrayList<String> getImagelist() {
		return imagelist;
	}
	public void setImagelist(ArrayList<String> imagelist) {
		this.imagelist = imagelist;
	}
	public String getCompanyid() {
		return companyid;
	}
	public void setCompanyid(String companyid) {
		this.companyid = companyid;
	}
	public String getCompanyname() {
		return companyname;
	}
	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}
	public String getCompanyicon() {
		return companyicon;
	}
	public void setCompanyicon(String companyicon) {
		this.companyicon = companyicon;
	}
	public int getMoney() {
		return money;
	}
	public void setMoney(int money) {
		this.money = money;
	}
	public String getMoneyid() {
		return moneyid;
	}
	public void setMoneyid(String moneyid) {
		this.moneyid = moneyid;
	}
	public String getSenttime() {
		return senttime;
	}
	public void setSenttime(String senttime) {
		this.senttime = senttime;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	/**
	 * status is a String, so a check for the applicable state compares with "1", not with the int
	 * 1.
	 */
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getAppliedmoney() {
		return appliedmoney;
	}
	public void setAppliedmoney(String appliedmoney) {
		this.appliedmoney = appliedmoney;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	/**
	 * Leaves out detail, shareurl, seriesid, companyimage and imagelist, so log output shows only
	 * the company and voucher fields.
	 */
	@Override
	public String toString() {
		return "FaXianDetailEntity [companyid=" + companyid + ", companyname="
				+ companyname + ", companyicon=" + companyicon + ", money="
				+ money + ", moneyid=" + moneyid + ", senttime=" + senttime
				+ ", endtime=" + endtime + ", isapplied=" + isapplied
				+ ", status=" + status + ", appliedmoney=" + appliedmoney + "]";
	}
	
}
