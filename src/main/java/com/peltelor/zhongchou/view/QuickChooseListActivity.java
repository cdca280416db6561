/*
 * Base screen for picking a string from a grouped list, with an editable text field. Subclasses
 * supply getData, a map from index label to entries in display order. initData flattens it into
 * listData and records where each label's group starts, so a tap on the IndexView scrolls there.
 * Tapping a row copies it into the field and finishes. finish returns whatever the field holds
 * under EDIT_CONTENT_KEY, so text typed and then closed with the back icon is returned too.
 */
package com.peltelor.zhongchou.view;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltelor.zhongchou.BaseZCActivity;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.utils.ToastUtils;
import com.calderix.frame.view.IndexView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * 选择列表的页面
 * 
 */
public abstract class QuickChooseListActivity extends BaseZCActivity implements IndexView.IndexListener {

	/**
	 * Used both to prefill the field from the starting intent and to return the chosen text.
	 */
	public static final String EDIT_CONTENT_KEY = "edit_content_key";
	protected String titleStr;
	private IndexView indexView;
	private String[] indexStrs;
	private View delete;
	private EditText editContent;
	private ListView listView;

	protected abstract LinkedHashMap<String, ArrayList<String>> getData();

	/**
	 * The LinkedHashMap keeps the subclass's key order, which fixes the order of both the index
	 * labels and the list rows.
	 */
	private LinkedHashMap<String, ArrayList<String>> data = new LinkedHashMap<String, ArrayList<String>>();
	/**
	 * Maps a label to the position in listData of its group's first entry.
	 */
	private HashMap<String, Integer> indexMap = new HashMap<String, Integer>();
	private ArrayList<String> listData = new ArrayList<String>();

	public QuickChooseListActivity() {
		activity_LayoutId = R.layout.quick_edit_list;
	}

	@Override
	protected void loadData() {
		super.loadData();
		cancelFullProgressView();
	}

	@Override
	protected void initView() {
		super.initView();
		// Must run before indexView receives indexStrs below.
		initData();
		TextView title = (TextView) findViewById(R.id.txt_top_title);
		ImageView imView = (ImageView) findViewById(R.id.quick_back);
		imView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setText(titleStr);
		editContent = (EditText) findViewById(R.id.edit_content);
		delete = findViewById(R.id.delete);
		editContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button is shown only while the field has text.
				if (s.length() > 0) {
					delete.setVisibility(View.VISIBLE);
				} else {
					delete.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// The prefill happens after the watcher is attached, so prefilled text also shows the
		// clear button.
		String contentStr = getIntent().getStringExtra(EDIT_CONTENT_KEY);
		if (!TextUtils.isEmpty(contentStr)) {
			editContent.setText(contentStr);
		}
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editContent.setText("");
			}
		});
		indexView = (IndexView) findViewById(R.id.list_index);
		indexView.setListener(this);
		indexView.setColor(getResources().getColor(R.color.green_color));
		indexView.setArray(indexStrs);
		listView = (ListView) findViewById(R.id.base_list);
		listView.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.choose_item, parent, false);
				}
				TextView txtcontent = (TextView) convertView.findViewById(R.id.title);
				txtcontent.setText(listData.get(position));
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				// Ids are not used; the click handler works by position.
				return 0;
			}

			@Override
			public String getItem(int position) {
				return listData.get(position);
			}

			@Override
			public int getCount() {
				return listData.size();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Sets the field, which finish then reads back as the result.
				editContent.setText((String) listView.getItemAtPosition(position));
				finish();
			}
		});
	}

	private void initData() {
		data.putAll(getData());
		Set<String> set = data.keySet();
		indexStrs = new String[data.size()];
		int i = 0;
		for (String key : set) {
			indexStrs[i++] = key;
			// For example {"A":[a1,a2],"B":[b1]} gives A→0, B→2 and listData [a1,a2,b1].
			indexMap.put(key, listData.size());
			listData.addAll(data.get(key));
		}
	}

	@Override
	public void indexOfStr(String strChar) {
		int index = indexMap.get(strChar);
		listView.setSelection(index);
	}

	@Override
	public void finish() {
		// A result is set only when the helper returns a non-null string; otherwise any earlier
		// result stays, which by default is canceled.
		String contentStr = ToastUtils.checkEmpty(editContent);
		if (contentStr != null) {
			Intent intent = new Intent();
			intent.putExtra(EDIT_CONTENT_KEY, contentStr);
			setResult(Activity.RESULT_OK, intent);
		}
		super.finish();
	}
}
