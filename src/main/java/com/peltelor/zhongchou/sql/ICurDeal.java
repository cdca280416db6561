/*
 * Query contract: getSqlStr gives the SQL, and getDataFromCur maps the cursor to a result.
 */
package com.peltelor.zhongchou.sql;

import android.database.Cursor;

/** @mainpage 查询异步回调接口
 * 
 * 查询类实现接口，用来获取光标查询的结果数据
 */
public interface ICurDeal {
	
	public String getSqlStr();
	
	public Object getDataFromCur(Cursor cursor);

}
