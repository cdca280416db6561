/*
 * Single-letter string codes for the channel an account registered through.
 */
package com.peltelor.zhongchou.dictionary;

public class Regfrom {
	public static final String NORMAL = "g";
	public static final String WEIBO = "w";
	public static final String QQ = "q";
}
