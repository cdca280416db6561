package com.peltelor.zhongchou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 申请赞助表单里的输入框。
 */
public class MyEditText extends EditText {

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
