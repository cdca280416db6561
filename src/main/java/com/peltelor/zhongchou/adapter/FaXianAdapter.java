/*
 * Picks one of four row layouts for each discovery item from its server typeid, then lets the item
 * bind its own views through initView. No view holder is kept.
 */
package com.peltelor.zhongchou.adapter;

import android.app.Activity;
import android.view.View;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.entity.FaXianItem;
import com.calderix.frame.adapter.BaseListAdapter;

public class FaXianAdapter extends BaseListAdapter<FaXianItem>{

	/**
	 * The values are indexes into the layouts passed to the constructor, in that order.
	 */
	private final int type_index_CHOU_HUOBAN = 0;//合伙人众筹
	private final int type_index_CHOU_TOUZI = 1;
	private final int type_index_CHOU_JINFEI = 2;
	private final int type_index_CHOU_GONGZUO = 3;
	
	public FaXianAdapter(Activity activity) {
		//0号是合伙人的，1号是普通投资的，2号是金菲的，3号是工作
		super(activity, R.layout.adapter_huoban,
				R.layout.adapter_jinfei_person,
				R.layout.adapter_jinfei_company, 
				R.layout.adapter_gongzuo);
	}

	@Override
	protected Object setupViewHold(View convertView, int typeIndex) {
		return null;
	}
	@Override
	public int getItemViewType(int position) {
		FaXianItem faXianItem = getItem(position);
		int typeid = faXianItem.getTypeid();
		// For example, typeid 15 maps to index 2, the adapter_jinfei_company layout. Ids other
		// than 1, 3, 5 and 15 fall back to the base class's type.
		switch (typeid) {
		case 1:
			return type_index_CHOU_GONGZUO;
		case 3:
			return type_index_CHOU_HUOBAN;
		case 5:
			return type_index_CHOU_TOUZI;
		case 15:
			return type_index_CHOU_JINFEI;
		default:
			return super.getItemViewType(position);
		}
	}

	@Override
	protected void setViewContent(View view, FaXianItem item, int position,
			Object viewHold, int typeIndex) {
		item.initView(activity, view);
	}

}
