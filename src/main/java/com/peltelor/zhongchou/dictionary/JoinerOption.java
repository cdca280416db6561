/*
 * String codes for actions on a joiner; NEVER_SEE holds the string cancel.
 */
package com.peltelor.zhongchou.dictionary;

public class JoinerOption {

	/**
	 * 选定
	 */
	public final static String SELECT = "select";

	/**
	 * 取消选定
	 */
	public final static String UN_SELECT = "unselect";

	/**
	 * 不再看此人
	 */
	public final static String NEVER_SEE = "cancel";

}
