/*
 * Int state codes 0 through 3, one per named state constant.
 */
package com.peltelor.zhongchou.dictionary;

public class ChouState {

	public final static int STATE_DELETED = 0;

	public final static int STATE_STARED = 1;

	public final static int STATE_ENDED = 2;

	public final static int STATE_FAILED = 3;

}
