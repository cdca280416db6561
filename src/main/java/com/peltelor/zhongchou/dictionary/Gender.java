/*
 * Single-letter string codes for the two gender values.
 */
package com.peltelor.zhongchou.dictionary;

public class Gender {
	public static final String MALE = "m";
	public static final String FEMALE = "f";
}
