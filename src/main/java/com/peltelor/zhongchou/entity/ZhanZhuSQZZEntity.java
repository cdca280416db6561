/*
 * Holds one sponsorship payment record: amount, payment order number, time, project name, a status
 * code and the project owner's member info. All values are strings except the nested member. It
 * and its nested MemberInfo are Serializable with fixed serialVersionUID values, so a recompiled
 * class keeps the same stream identity while its fields stay compatible.
 */
package com.peltelor.zhongchou.entity;

import java.io.Serializable;

public class ZhanZhuSQZZEntity implements Serializable {
	private static final long serialVersionUID = 2869209800564575094L;


	/** 出资金额 */
	private String applymoney;
	/** 微信支付单号 */
	private String moneyid;
	/** 出资时间 */
	private String applytime;
	/** 项目名称 */
	private String activityname;
	/** 成功失败状态，0致成功，1，成功 ，2，失败 ，3，退款，-1 进行中*/
	private String status;
	/** 项目负责人信息 */
	private MemberInfo memberinfo;
	
	public String getApplymoney() {
		return applymoney;
	}

	public void setApplymoney(String applymoney) {
		this.applymoney = applymoney;
	}

	public String getMoneyid() {
		return moneyid;
	}

	public void setMoneyid(String moneyid) {
		this.moneyid = moneyid;
	}

	public String getApplytime() {
		return applytime;
	}

	public void setApplytime(String applytime) {
		this.applytime = applytime;
	}

	public String getActivityname() {
		return activityname;
	}

	public void setActivityname(String activityname) {
		this.activityname = activityname;
	}

	/**
	 * Returns the raw status string; callers compare it against the codes listed on the field.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public MemberInfo getMemberinfo() {
		return memberinfo;
	}

	public void setMemberinfo(MemberInfo memberinfo) {
		this.memberinfo = memberinfo;
	}

	/**
	 * Exposes this class's constant, not the nested MemberInfo value.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {
		// Embeds memberinfo through MemberInfo.toString, or the text null when it is unset.
		return "ZhanZhuSQZZEntity [applymoney=" + applymoney + ", moneyid="
				+ moneyid + ", applytime=" + applytime + ", activityname="
				+ activityname + ", status=" + status + ", memberinfo="
				+ memberinfo + "]";
	}

	public static class MemberInfo implements Serializable {

		private static final long serialVersionUID = 1898295266748028323L;
		/**
		 * These fields are package-private, so classes in this package can set them without going
		 * through the setters.
		 */
		String memberid;
		String nickname;
		String headerurl;
		public String getMemberid() {
			return memberid;
		}
		public void setMemberid(String memberid) {
			this.memberid = memberid;
		}
		public String getNickname() {
			return nickname;
		}
		public void setNickname(String nickname) {
			this.nickname = nickname;
		}
		public String getHeaderurl() {
			return headerurl;
		}
		public void setHeaderurl(String headerurl) {
			this.headerurl = headerurl;
		}
		@Override
		public String toString() {
			return "MemberInfo [memberid=" + memberid + ", nickname="
					+ nickname + ", headerurl=" + headerurl + "]";
		}
	}
}
