/*
 * Single-letter string codes for the purpose of an SMS request.
 */
package com.peltelor.zhongchou.dictionary;

public class SmsType {
	public static final String REG = "r";
	public static final String FORGET_PWD = "p";

}
