/*
 * Holds one shop in the deals list. Prices are strings, shown by LifeConcessionAdapter after a yen
 * sign.
 */
package com.peltelor.zhongchou.entity.myentity;

/**
 * 生活优惠里的一家商户
 */
public class LifeConcessionItem {
	private String companyid;// 商户 ID
	private String companyname;// 商户名称
	private String companyicon;// 商户图标
	private String addr;// 地址
	private String oldprice;// 原价
	private String newprice;// 优惠价

	public String getCompanyid() {
		return companyid;
	}

	public String getCompanyname() {
		return companyname;
	}

	public String getCompanyicon() {
		return companyicon;
	}

	public String getAddr() {
		return addr;
	}

	public String getOldprice() {
		return oldprice;
	}

	public String getNewprice() {
		return newprice;
	}
}
