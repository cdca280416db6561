/*
 * Shows a discovery page made of three fixed image buttons that open other screens and a grid of
 * life-concession categories. getData fills the grid from a JSON reply cached in preferences under
 * "find". If that cache is empty, initData requests the data through ApiRequest, stores a valid
 * reply and calls getData again, which then reads the cache. Loading starts in onCreateView only
 * when a uid is set; otherwise it waits for a "loadImage" broadcast, whose receiver stays
 * registered on the host activity until onDestroy.
 */
package com.peltelor.zhongchou.fragment;

import com.peltelor.zhongchou.url.Urls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.activity.NewFindLocalActivity;
import com.peltelor.zhongchou.activity.NewFindOtherActivity;
import com.peltelor.zhongchou.adapter.NewFindIconAdapter2;
import com.peltelor.zhongchou.entity.myentity.FindLifeConcession;
import com.peltelor.zhongchou.preferences.IWantPreference;
import com.peltelor.zhongchou.ui.faxian.SeeAllCompanyActivity;
import com.peltelor.zhongchou.url.ApiRequest;
import com.peltelor.zhongchou.utils.StringUtil;
import com.peltelor.zhongchou.view.MyGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindNewFragment extends Fragment implements View.OnClickListener,NewFindIconAdapter2.OnItemClickListener{

	private View mRootView;
	/**
	 * Grid of category icons; taps reach OnItemClick through the adapter's listener.
	 */
	private MyGridView mLifeListGv;
	private NewFindIconAdapter2 mAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView=inflater.inflate(R.layout.fragment_newfind, null);
		initView();
		// Data is only shown (from the cache, else requested) for a logged-in user; otherwise the
		// "loadImage" broadcast triggers it later.
		if (ZCApplication.uid!=null) {
			getData();
		}
		registerBoradcastReceiver();
		return mRootView;
	}
	private void initView() {
		ImageView lingquzanzhu = (ImageView) mRootView.findViewById(R.id.linquzanzhu);
		lingquzanzhu.setOnClickListener(this);
		ImageView mianfeiling = (ImageView) mRootView.findViewById(R.id.mianfeiling);
		mianfeiling.setOnClickListener(this);
		ImageView kaixinwan = (ImageView) mRootView.findViewById(R.id.kaixinwan);
		kaixinwan.setOnClickListener(this);
		mLifeListGv = (MyGridView) mRootView.findViewById(R.id.gv_item);
		mLifeListGv.setSmoothScrollbarEnabled(true);
		mAdapter=new NewFindIconAdapter2(getActivity());
		mAdapter.setOnItemClickListener(this);
		mLifeListGv.setAdapter(mAdapter);

	}

	public void getData(){
		
		// The cached string is read twice. Only whether it is empty decides between parsing it and
		// making a network request.
		if (!StringUtil.isEmpty(IWantPreference.getValue(getActivity(), "find"))) {
			String str=IWantPreference.getValue(getActivity(), "find");
			try {
				JSONObject jsonObject=new JSONObject(str);
				JSONArray jsonArray = jsonObject.getJSONArray("datalist");
				Type listType = new TypeToken<ArrayList<FindLifeConcession>>(){}.getType();
				// Gson turns only the datalist array into FindLifeConcession items; other fields
				// of the cached object are ignored.
				List<FindLifeConcession> mList = new Gson().fromJson( jsonArray.toString(), listType);
				mAdapter.setList(mList);
			} catch (JSONException e) {
				// A cache that can't be parsed, or one that lacks datalist, leaves the grid as it
				// was and starts no new request.
				e.printStackTrace();
			}

		}else{
			initData();
		}

	}

	public void initData(){

		// Only a reply (a JSON object) with its datalist array overwrites the cache and re-renders
		// the grid; an error text or a reply without categories leaves the old cache.
		ApiRequest.GetlifeConcession(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.obj instanceof JSONObject && ((JSONObject) msg.obj).optJSONArray("datalist") != null) {
					IWantPreference.setValue(getActivity(), "find", msg.obj.toString());
					// Calling getData keeps one parsing path. Since the cache now holds the reply,
					// getData parses it instead of requesting again.
					getData();
				}
			}
		});



	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linquzanzhu:
			startActivity(new Intent(getActivity(), SeeAllCompanyActivity.class));
			break;
		case R.id.mianfeiling:
			startActivity(NewFindOtherActivity.class, 768, "免费领");
			break;
		case R.id.kaixinwan:
			startActivity(NewFindOtherActivity.class, 769, "开心玩");
			break;
		default:
			break;
		}
	}
	/**
	 * Overloads Fragment.startActivity: the int replaces the intent's flags through setFlags, and
	 * the title goes into the "name" extra.
	 */
	public void startActivity(Class<?> clazz,int flags,String name) {
		Intent intent = new Intent(getActivity(), clazz);
		intent.setFlags(flags);
		intent.putExtra("name", name);
		startActivity(intent);
	}
	@Override
	public void OnItemClick(View view, String url,int position,String type,String name) {

		Intent intent=new Intent();
		// A url of "a/b" opens NewFindOtherActivity with Urls.BASE_URL + "a/b", the type and the
		// name. An empty url opens NewFindLocalActivity with the grid position as "which", the
		// type and no name.
		if (url.length()>0) {
			intent.setClass(getActivity(),NewFindOtherActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("url",Urls.BASE_URL+url);
			intent.putExtra("name", name);
		}else{
			intent.setClass(getActivity(), NewFindLocalActivity.class);
			intent.putExtra("which", position);
			intent.putExtra("type", type);
		}
		
		
		startActivity(intent);
	}
	private BroadcastReceiver minitData=new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Unlike onCreateView, the broadcast always starts a fresh request, and a valid reply
			// replaces the cache.
			if (intent.getAction().equals("loadImage")) {
				if (ZCApplication.uid!=null) {
					initData();
				}

			}
		}
	};



	/**
	 * The receiver is registered on the host activity, so it must be unregistered from that same
	 * activity, which onDestroy does.
	 */
	public void registerBoradcastReceiver(){
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("loadImage");
		//注册广播        
		getActivity().registerReceiver(minitData, myIntentFilter);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(minitData);
	}
}
