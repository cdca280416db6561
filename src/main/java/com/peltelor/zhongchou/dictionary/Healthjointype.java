/*
 * Single-letter lowercase string codes for the three join types.
 */
package com.peltelor.zhongchou.dictionary;

public class Healthjointype {

	/** 大段 */
	public final static String TYPE_S = "s";

	/** 较长 */
	public final static String TYPE_P = "p";

	/** 较短 */
	public final static String TYPE_T = "t";
}
