/*
 * Abstract base Node for discovery items, holding an id, a type code, a finished flag and a
 * timestamp; each subclass renders itself through initView. The static helpers map between the
 * localized type names and the type constants.
 */
package com.peltelor.zhongchou.entity;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.peltelor.zhongchou.R;
import com.calderix.frame.model.Node;

public abstract class FaXianItem extends Node {
	public final static int CHOU_TOUZI_5 = 5;	//项目投融资
	public final static int CHOU_HUOBAN_3 = 3;	//项目合伙
	public final static int CHOU_GONGZUO = 1;	//项目求职招聘
	public final static int CHOU_JINFEI_15 = 15;//项目降份
	public final static int CHOU_XINWENGE_9 = 9;//新闻阁

	private String itemid;
	private int typeid;
	private int isover;
	/**
	 * 创建时间
	 */
	private String timestamp;

	public int getIsover() {
		return isover;
	}

	public void setIsover(int isover) {
		this.isover = isover;
	}

	public int getTypeid() {
		return typeid;
	}
	
	public String getTimestamp() {
		return timestamp;
	}
	public void setTypeid(int type) {
		this.typeid = type;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public String getId() {
		return itemid;
	}

	public String getItemid() {
		return itemid;
	}

	public void setItemid(String itemid) {
		this.itemid = itemid;
	}

	/**
	 * Only the huoban and touzi strings map back, to 3 and 5. Any other text gives -1, and a null
	 * chouStr throws NullPointerException.
	 */
	public static int getChouType(Context context, String chouStr){
		return chouStr.equals(context.getString(R.string.chou_huoban))?CHOU_HUOBAN_3:chouStr.equals(context.getString(R.string.chou_touzi))?CHOU_TOUZI_5:-1;
	}
	/**
	 * Mirror of getChouType for those two codes only. CHOU_GONGZUO (1), 9 or 15 get "", which
	 * getChouType then turns into -1.
	 */
	public static String getChouTypeName(Context context, int chouType){
		switch (chouType) {
		case CHOU_HUOBAN_3:
			return context.getString(R.string.chou_huoban);
		case CHOU_TOUZI_5:
			return context.getString(R.string.chou_touzi);

		default:
			return "";
		}
	}
	
	public abstract void initView(Activity act, View convertView);
}
