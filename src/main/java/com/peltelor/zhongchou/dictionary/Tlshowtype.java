/*
 * String codes for the timeline display modes; HOT holds the string own.
 */
package com.peltelor.zhongchou.dictionary;

public class Tlshowtype {
	public static final String FOLLOW = "follow";
	public static final String NEW = "new";
	public static final String HOT = "own";

}
