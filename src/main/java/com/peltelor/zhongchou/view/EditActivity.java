/*
 * Lets the user edit one text value passed in by Intent and hands the edited text back to the
 * caller when the screen closes. The constructor sets the layout for the base activity. initView
 * fills the title and text from the extras and wires a clear button that is shown only while the
 * field has text. finish returns the content and title as an OK result.
 */
package com.peltelor.zhongchou.view;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peltelor.zhongchou.BaseZCActivity;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.utils.ToastUtils;

/**
 * 跳转到编辑页面
 */
public class EditActivity extends BaseZCActivity{
	/**
	 * These keys are used both for the incoming Intent and for the returned result, so callers
	 * read the result with the same keys.
	 */
	public static final String EDIT_CONTENT_KEY = "edit_content_key";
	public static final String EDIT_TITLE_KEY = "edit_title_key";

	private EditText editContent;;
	private View delete;
	private TextView title;

	public EditActivity() {
		activity_LayoutId = R.layout.edit_lay;
	}

	@Override
	protected void initView() {
		super.initView();

		title = (TextView)findViewById(R.id.txt_top_title);
		String titleStr = getIntent().getStringExtra(EDIT_TITLE_KEY);
		// A missing or empty title extra falls back to the default title.
		if(TextUtils.isEmpty(titleStr)){
			titleStr = "编辑内容";
		}
		title.setText(titleStr);

		editContent = (EditText)findViewById(R.id.edit_content);
		delete = findViewById(R.id.delete);

		editContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				//控制是否显示删除按钮
				if(s.length()>0){
					delete.setVisibility(View.VISIBLE);
				}else{
					delete.setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		String contentStr = getIntent().getStringExtra(EDIT_CONTENT_KEY);
		// The watcher is already attached, so prefilling the text also shows the delete button for
		// non-empty initial content.
		if(!TextUtils.isEmpty(contentStr)){
			editContent.setText(contentStr);
		}

		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editContent.setText("");
			}
		});
	}

	@Override
	protected void loadData() {
		super.loadData();

		cancelFullProgressView();
	}

	@Override
	public void finish() {
		//将修改的数据返回
		String contentStr = ToastUtils.checkEmpty(editContent);
		// When checkEmpty yields null, no result is set, so the caller receives the default
		// cancelled result.
		if(contentStr!=null){
			Intent intent = new Intent();
			intent.putExtra(EDIT_CONTENT_KEY, contentStr);
			intent.putExtra(EDIT_TITLE_KEY, title.getText().toString());
			setResult(Activity.RESULT_OK,intent);
		}
		// The result must be set before super.finish, or it is not delivered.
		super.finish();
	}
}
