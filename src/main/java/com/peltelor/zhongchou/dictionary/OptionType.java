/*
 * String codes for item operations; each undo code puts r before its action, as up and rup or fav
 * and rfav, and up, rep and del match Cmtoptype's values.
 */
package com.peltelor.zhongchou.dictionary;

public class OptionType {


	/** 点赞 */
	public final static String TYPE_ZAN = "up";

	/** 取消点赞 */
	public final static String TYPE_UN_ZAN = "rup";
	
	/** 举报 */
	public final static String TYPE_REPORT = "rep";
	
	/** 收藏 */
	public final static String TYPE_FAVORITE = "fav";
	
	/** 取消收藏 */
	public final static String TYPE_UN_FAVORITE = "rfav";
	
	/** 删除 */
	public final static String TYPE_DELETE = "del";
	
	/** 结束 */
	public final static String TYPE_STOP = "over";
	
	
}
