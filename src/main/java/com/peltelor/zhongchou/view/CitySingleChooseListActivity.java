/*
 * Shows a single-choice list of city names grouped under their uppercased first letters, with a
 * side letter index that jumps to each group. The DAO's cities are grouped into an ordered map,
 * then flattened into one list of names plus a map from each letter to the position of its first
 * name. The list adapter reads the flat list, and the index view uses the letter map. Tapping a
 * name returns it as the activity result and closes the screen.
 */
package com.peltelor.zhongchou.view;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.peltelor.zhongchou.BaseZCActivity;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.db.IwantDao;
import com.peltelor.zhongchou.entity.City;
import com.calderix.frame.view.IndexView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

public class CitySingleChooseListActivity extends BaseZCActivity implements IndexView.IndexListener {
	public final static String EDIT_CONTENT_KEY="edit_content_key";
	private String[] indexStrs;
	private IndexView indexView;
	/**
	 * Letter to names, kept in the order each letter first appears in the DAO's city list.
	 */
	private LinkedHashMap<String, ArrayList<String>> data = new LinkedHashMap<String, ArrayList<String>>();
	/**
	 * Letter to the position in listData of that letter's first name.
	 */
	private HashMap<String, Integer> indexMap = new HashMap<String, Integer>();
	private ArrayList<String> listData = new ArrayList<String>();
	private ListView listView;

	public CitySingleChooseListActivity() {
		activity_LayoutId = R.layout.city_choose_list;
	}

	@Override
	protected void loadData() {
		super.loadData();
		// Hides the base class's full-screen progress view; the list content is filled from the
		// DAO in initView, not here.
		cancelFullProgressView();
	}

	@Override
	protected void initView() {
		super.initView();
		// Must run before setArray below, because it is what fills indexStrs.
		initData();
		indexView = (IndexView) findViewById(R.id.list_index);
		indexView.setListener(this);
		indexView.setColor(getResources().getColor(R.color.green_color));
		indexView.setArray(indexStrs);
		listView = (ListView) findViewById(R.id.base_list);
		listView.setAdapter(new BaseAdapter() {
			
			@Override
			public long getItemId(int position) {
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
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// Rows are inflated only when there is no recycled view; inflater comes from
					// the base activity.
					convertView = inflater.inflate(R.layout.choose_item, parent, false);
				}
				TextView txtcontent = (TextView) convertView.findViewById(R.id.title);
				txtcontent.setText(listData.get(position));
				return convertView;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent();
				// The tapped name goes back to the caller under EDIT_CONTENT_KEY, with RESULT_OK.
				intent.putExtra(EDIT_CONTENT_KEY, (String)listView.getItemAtPosition(position));
				setResult(RESULT_OK,intent);
				finish();
			}
		});
	}

	/**
	 * Flattens the grouped data. For example, A: [Anqing, Anshan] and B: [Beijing] give listData
	 * [Anqing, Anshan, Beijing], indexMap A=0, B=2 and indexStrs [A, B].
	 */
	private void initData() {
		data.putAll(getData());
		Set<String> set = data.keySet();
		int i = 0;
		indexStrs = new String[data.size()];
		for (String key : set) {
			indexStrs[i++] = key;
			// The current list size is the position the first name of this letter will take once
			// it is appended.
			indexMap.put(key, listData.size());
			listData.addAll(data.get(key));
		}
	}


	@Override
	public void indexOfStr(String str) {
		// str must be one of the letters given to the index view, since the Integer is unboxed
		// straight from the map.
		int index = indexMap.get(str);
		listView.setSelection(index);
	}
	protected LinkedHashMap<String, ArrayList<String>> getData() {
		LinkedHashMap<String, ArrayList<String>> result = new LinkedHashMap<String, ArrayList<String>>();
		ArrayList<City> citys = IwantDao.getInstance().getCitys();
		for (City city : citys) {
			// Lowercase first letters fold into the same uppercase group.
			String key = city.getFirstletter().toUpperCase();
			if (!result.containsKey(key)) {
				result.put(key, new ArrayList<String>());
			}
			result.get(key).add(city.getName());
		}
		return result;
	}

}
