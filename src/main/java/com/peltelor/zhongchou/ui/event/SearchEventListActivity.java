/*
 * Searches events by keyword. Pressing enter or search in the text field stores the keyword,
 * clears the paging timestamp and reloads; loadData then posts keyword and freshtime to the
 * event-list endpoint under request code 10000. The reply reaches notifyDataChanged, which parses
 * each eventlist entry with Gson, appends the results to the adapter and marks the list as having
 * no further pages. Pull refresh and load-more are both turned off, and tapping a result opens its
 * event URL in WebActivity.
 */
package com.peltelor.zhongchou.ui.event;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.peltelor.zhongchou.BaseZCListActivity;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.adapter.EventAdapter;
import com.peltelor.zhongchou.entity.Event;
import com.peltelor.zhongchou.url.Urls;
import com.peltelor.zhongchou.utils.ToastUtils;
import com.peltelor.zhongchou.view.WebActivity;
import com.calderix.frame.adapter.BaseListAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchEventListActivity extends
		BaseZCListActivity<Event> implements AdapterView.OnItemClickListener ,View.OnKeyListener{

	//最后刷新时间
	private String timestamp;
	private EditText editSearch;
	private String keyword;
	{
		activity_LayoutId = R.layout.event_search_list;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cancelFullProgressView();
	}

	@Override
	protected void initView() {
		super.initView();
		editSearch = (EditText)findViewById(R.id.search);
		listView.setOnItemClickListener(this);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		editSearch.setOnKeyListener(this);
	}
	
	@Override
	protected void loadData() {
		// With no keyword, no request is sent, so a reload before any search does nothing.
		if (!TextUtils.isEmpty(keyword)) {
			RequestParams rp = Urls.putSaveParam(null);
			rp.put("freshtime", timestamp);
			rp.put("keyword", keyword);
			client.postRequest(10000, Urls.EVENT_LIST, Urls.encodeRP(rp), this);
		}
	}
	
	private void searchByEdit(){
		// keyword takes checkEmpty's result even when it is null, which clears any earlier keyword
		// and skips the reload.
		if((keyword = ToastUtils.checkEmpty(editSearch))!=null){
			// A new search starts from its own first results, not after the last search's.
			timestamp = null;
			reloadata();
		}
	}

	@Override
	protected BaseListAdapter<Event> getAdapter() {
		return  new EventAdapter(this);
	}

	@Override
	public void notifyDataChanged(int method, JSONObject object) {
		super.notifyDataChanged(method, object);
		JSONArray arrayData;
		ArrayList<Event>nData;
		switch (method) {
		case 10000:
			arrayData = object.optJSONArray("eventlist");
			nData = new ArrayList<Event>();
			int length = arrayData.length();
			if (length > 0) {
				Event nci;
				for (int i = 0; i < length; i++) {
					nci = gson.fromJson(arrayData.optString(i), Event.class);
					nData.add(nci);
					// Overwritten on every entry, so after three events it holds the third event's
					// timestamp.
					timestamp = nci.getTimestamp();
				}
			}
			// Every reply is treated as the last page.
			settingNoMore(true);
			adapter.addAll(nData);
			break;
		default:
			break;
		}
	}

	@Override
	protected void rightButton(View btn) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Event item = (Event) parent.getItemAtPosition(position);
		if(item!=null){
			Intent intent = new Intent(this,WebActivity.class);
			// The title extra t is a fixed label; url comes from the tapped event.
			intent.putExtra("t", "活动");
			intent.putExtra("url", item.getEventurl());
			startActivity(intent);
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only key-up triggers the search, so one press searches once; returning true consumes the
		// key.
		if((keyCode == KeyEvent.KEYCODE_ENTER||keyCode == KeyEvent.KEYCODE_SEARCH)&&
				event.getAction()==KeyEvent.ACTION_UP){
			searchByEdit();
			return true;
		}
		return false;
	}
}
