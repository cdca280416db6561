/*
 * Serializable summary of a merchant in the discovery list: id, name, cover image, logo, and the
 * voucher count with its id. It has only accessors and a toString that lists every field.
 */
package com.peltelor.zhongchou.entity;

import java.io.Serializable;

public class FaxianCompany implements Serializable{

	/**
	 * Changing this number breaks deserializing of instances written with the current one.
	 */
	private static final long serialVersionUID = 5800968795169346353L;
	/** 商家ID */
	private String companyid;
	/** 商家名字 */
	private String companyname;
	/** 商家封面图片 */
	private String companyimage;
	/** 可以发放代金券的数量 */
	private int money;
	/** 代金券唯一id*/
	private String moneyid;
	/** 商家logo */
	private String companyicon;
	public String getCompanyicon() {
		return companyicon;
	}
	public void setCompanyicon(String companyicon) {
		this.companyicon = companyicon;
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
	public String getCompanyimage() {
		return companyimage;
	}
	public void setCompanyimage(String companyimage) {
		this.companyimage = companyimage;
	}
	public int getMoney() {
		return money;
	}
	/**
	 * money is an int count starting at 0, unlike appliedmoney in the detail classes, which is
	 * kept as a string.
	 */
	public void setMoney(int money) {
		this.money = money;
	}
	public String getMoneyid() {
		return moneyid;
	}
	public void setMoneyid(String moneyid) {
		this.moneyid = moneyid;
	}
	@Override
	public String toString() {
		return "FaxianCompany [companyid=" + companyid + ", companyname="
				+ companyname + ", companyimage=" + companyimage + ", money="
				+ money + ", moneyid=" + moneyid + ", companyicon="
				+ companyicon + "]";
	} 
}
