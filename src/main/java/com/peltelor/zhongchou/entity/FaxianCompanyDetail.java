/*
 * Detail record for a merchant's voucher offer, with the same fields as FaXianDetailEntity minus
 * the description, links and image list. It is not Serializable. isapplied, status and
 * appliedmoney are kept as the server's strings, so every check on them is a string comparison.
 */
package com.peltelor.zhongchou.entity;

public class FaxianCompanyDetail {
	/** 商家ID */
	private String companyid;
	/** 商家名字 */
	private String companyname;
	/** 商家图片 */
	private String companyimage;
	/** 可以发放代金券的数量 */
	private int money;
	/** 代金券唯一id*/
	private String moneyid;
	/** 发放时间 */
	private String senttime;
	/** 结束时间 */
	private String endtime;
	/** 0:代表没有申请，1：代表已经申请*/
	private String isapplied;
	/** 状态分别为：0不可申请, 1可申请 2愿望个数满 3金额未达标 9申请结束 */
	private String status;
	/** 已申请的愿望的个数 */
	private String appliedmoney;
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
	public String getCompanyimage() {
		return companyimage;
	}
	public void setCompanyimage(String companyimage) {
		this.companyimage = companyimage;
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
	 * Returns the raw string, e.g. "1" for applied. It is null until set, so "1".equals(...)
	 * avoids a NullPointerException.
	 */
	public String getIsapplied() {
		return isapplied;
	}
	public void setIsapplied(String isapplied) {
		this.isapplied = isapplied;
	}
	public String getStatus() {
		return status;
	}
	/**
	 * No check is made that the value is one of the listed codes; anything is stored as given.
	 */
	public void setStatus(String status) {
		this.status = status;
	}
	public String getAppliedmoney() {
		return appliedmoney;
	}
	public void setAppliedmoney(String appliedmoney) {
		this.appliedmoney = appliedmoney;
	} 
	/**
	 * Lists every field, so it serves for logging a whole record.
	 */
	@Override
	public String toString() {
		return "FaxianCompanyDetail [companyid=" + companyid
				+ ", companyname=" + companyname + ", companyimage="
				+ companyimage + ", money=" + money + ", moneyid=" + moneyid
				+ ", senttime=" + senttime + ", endtime=" + endtime
				+ ", isapplied=" + isapplied + ", status=" + status
				+ ", appliedmoney=" + appliedmoney + "]";
	}
	
}
