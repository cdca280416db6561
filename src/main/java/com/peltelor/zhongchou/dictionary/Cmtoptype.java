/*
 * String codes for comment operations; the same three values appear in OptionType.
 */
package com.peltelor.zhongchou.dictionary;

public class Cmtoptype {
	public static final String TYPE_ZAN = "up";
	public static final String TYPE_JUBAO = "rep";
	public static final String TYPE_DEL = "del";
}
