package com.peltelor.zhongchou.ui.schoolevent;

import com.peltelor.zhongchou.entity.myentity.FirstPageSchoolEvent;

/**
 * 从首页地图上的校园活动点进入的活动展示页
 */
public class FpToSchoolEventActivity extends SchoolEventDetailActivity {

	@Override
	protected void loadData() {
		FirstPageSchoolEvent item = (FirstPageSchoolEvent) getIntent().getSerializableExtra("item");
		showEvent(null, null, null, item.getEventicon(), getIntent().getStringExtra("url"));
	}
}
