/*
 * Picks one string from a list passed in the intent. The title is optional and a preselected index
 * can be given. Tapping a row returns its position under INDEX_KEY with RESULT_OK and closes the
 * screen.
 */
package com.peltelor.zhongchou.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.peltelor.zhongchou.BaseZCActivity;
import com.peltelor.zhongchou.R;

import java.util.ArrayList;

public class ChooseListActivity extends BaseZCActivity {
	private ArrayList<String> data = new ArrayList<String>();
	private ListView listView;
	public static final String DATA_KEY = "data";
	public static final String TITLE_KEY = "title";
	public static final String INDEX_KEY = "index";

	public ChooseListActivity() {
		// The layout id is set in the constructor so it is already in place when the base class
		// sets up the screen.
		activity_LayoutId = R.layout.choose_list;
	}

	@Override
	protected void loadData() {
		super.loadData();
		cancelFullProgressView();
	}

	@Override
	protected void initView() {
		super.initView();
		// DATA_KEY is required; a missing list makes addAll(null) throw NullPointerException.
		data.addAll(getIntent().getStringArrayListExtra(DATA_KEY));
		String title = getIntent().getStringExtra(TITLE_KEY);
		// -1 means no row starts checked.
		int index = getIntent().getIntExtra(INDEX_KEY, -1);
		if (!TextUtils.isEmpty(title)) {
			((TextView) findViewById(R.id.txt_top_title)).setText(title);
		}
		listView = (ListView) findViewById(R.id.base_list);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.choose_item, parent,
							false);
				}
				TextView txtcontent = (TextView) convertView
						.findViewById(R.id.title);
				txtcontent.setText(data.get(position));
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				// Every id is 0; the click listener relies on position alone.
				return 0;
			}

			@Override
			public String getItem(int position) {
				return data.get(position);
			}

			@Override
			public int getCount() {
				return data.size();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Only the position is returned, so the caller maps it back into the list it sent.
				intent.putExtra(INDEX_KEY, position);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		if (index != -1) {
			listView.setItemChecked(index, true);
		}
	}

}
