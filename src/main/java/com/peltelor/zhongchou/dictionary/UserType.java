/*
 * Single-letter string codes for the three account types.
 */
package com.peltelor.zhongchou.dictionary;

public class UserType {
	public static final String TYPE_STUDENT = "s";
	public static final String TYPE_COMPANY = "c";
	public static final String TYPE_ORGANIZATION = "l";
}
