/*
 * Single-letter string codes for the three kinds of thanks.
 */
package com.peltelor.zhongchou.dictionary;

public class ThankType {
	public final static String THANK_LIWU = "p";
	public final static String THANK_GUFENG = "s";
	public final static String THANK_OTHER = "o";

}
