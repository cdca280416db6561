/*
 * Int codes for job states: three negative values from -4 to -2, then 1 to 6 in the order the
 * positive states are listed; no constant uses 0 or -1.
 */
package com.peltelor.zhongchou.dictionary;

public class JobState {
	public final static int BU_LU_QU = -4;

	public final static int JU_JUE_MIAN_SHI = -3;

	/**
	 * 忽略此人
	 */
	public final static int HU_LUE_CI_REN = -2;
	/**
	 * 已投递
	 */
	public final static int YI_TOU_DI = 1;
	/**
	 * 安排面试
	 */
	public final static int AN_PAI_MIAN_SHI = 2;
	/**
	 * 已同意面试
	 */
	public final static int YI_TONG_YI_MIAN_SHI = 3;
	/**
	 * 已录取
	 */
	public final static int YI_LU_QU = 4;
	/**
	 * 已上班
	 */
	public final static int YI_SHANG_BAN = 5;
	/**
	 * 离职
	 */
	public final static int LI_ZHI = 6;

}
