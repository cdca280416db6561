/*
 * Shows the home page's party list and pages through it with pull-down and pull-up, either as a
 * filtered list or as keyword search results. Pulls, a dropdown filter change, the keyboard's
 * search key and clearing the search box all end up in AccordingTofilter or searchData, and the
 * search box's text decides which one runs. Each response is decoded, checked by its code, parsed
 * into PartyList items and passed to the adapter, with isRefresh and isLoad choosing between
 * setList and setListLoad. offset and searchOffset keep separate paging positions, each set to the
 * adapter's item count after its own response, and the filter list is also stored in SQLite.
 */
package com.peltelor.zhongchou.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.activity.PartyDetailNewActivity;
import com.peltelor.zhongchou.adapter.PageListAdaper;
import com.peltelor.zhongchou.compement.DownListImageButton;
import com.peltelor.zhongchou.encryption.Encryption;
import com.peltelor.zhongchou.entity.myentity.PartyList;
import com.peltelor.zhongchou.progress.ProgressHelper;
import com.peltelor.zhongchou.sql.SQLiteProcessor;
import com.peltelor.zhongchou.url.ApiRequest;
import com.peltelor.zhongchou.utils.ResponseCallback;
import com.peltelor.zhongchou.view.CheckEmptyEditText;
import com.calderix.frame.net.HttpClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页列表Fragment
 */
public class FirstPageListNewFragment extends Fragment implements DownListImageButton.OnSelectedRgListener,TextWatcher, AdapterView.OnItemClickListener ,TextView.OnEditorActionListener{

	private PullToRefreshListView mPageListRlv;//下拉刷新列表
	private PageListAdaper mAdapter;
	/**
	 * Next start position for the filter list. After each list response it becomes the number of
	 * items the adapter holds, and a pull-down, a filter change or clearing the search box set it
	 * back to 0.
	 */
	private int offset=5;	//请求数据的偏移量
	private View headerView; //头部
	private View mRootView;
	private final int searchActionId=EditorInfo.IME_ACTION_SEARCH;//搜索输入键盘动作标识符
	private final int defaultFilterCode=0;//默认查询参数
	private final int secondFilterCode=2;

	private DownListImageButton mSelectedBtn = null;
	/**
	 * Filter value chosen in the DownListImageButton. It is sent as a string with each list
	 * request, and refreshItem pushes it back to the button.
	 */
	private int filter=0;
	/**
	 * isRefresh and isLoad are set just before a request and read by its response callback:
	 * isRefresh sends the parsed items to setList, isLoad sends them to setListLoad. Each flag is
	 * cleared once used, or by stopRefreshLoad.
	 */
	private boolean isRefresh = false;
	private boolean isLoad = false;
	/**
	 * Kept apart from offset so that search paging and filter paging do not disturb each other; it
	 * becomes the adapter's item count after each search response.
	 */
	private int searchOffset=0;         //搜索的偏移量
	private CheckEmptyEditText mSearchEt =null; //搜索框

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// initView runs before initHeader. The pull listeners it installs read mSearchEt only when
		// a pull happens, and by then initHeader has set it.
		mRootView = inflater.inflate(R.layout.fragment_first_pagelist, null);
		initView();
		initHeader();
		return mRootView;
	}

	private void initHeader(){
		mSearchEt =(CheckEmptyEditText) mRootView.findViewById(R.id.ce_searchView);
		// The fragment itself listens for text changes, where clearing the box reloads the filter
		// list, and for the keyboard's search key.
		mSearchEt.addTextChangedListener(this);
		mSearchEt.setOnEditorActionListener(this);
		mSelectedBtn = (DownListImageButton) mRootView.findViewById(R.id.ibtn_down);
		mSelectedBtn.setListener(this);
	}

	/**
	 * 初始化组键
	 */
	private void initView(){
		mPageListRlv=(PullToRefreshListView) mRootView.findViewById(R.id.prLv_firstpage);
		// BOTH turns on pull-down, which restarts from offset 0, and pull-up, which asks for the
		// next page from the current offset.
		mPageListRlv.setMode(PullToRefreshBase.Mode.BOTH);
		ListView mLv=mPageListRlv.getRefreshableView();
		mLv.setOnItemClickListener(this);
		mLv.setSelector(R.drawable.selector_setting_bg);
		mPageListRlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Same steps as refresh(): non-empty search text means a keyword search from
				// searchOffset 0, otherwise the filter list from offset 0.
				isRefresh=true;
				if(mSearchEt.getText().length()>0){
					searchOffset=0;
					searchData(mSearchEt.getText().toString());
				}else{
					offset=0;
					AccordingTofilter(filter+"");
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView){
				// Offsets are left as they are, so the next page starts where the last response
				// left off; for example, with 10 items held, offset is 10.
				isLoad=true;
				if(mSearchEt.getText().length()>0){
					searchData(mSearchEt.getText().toString());
				}else{
					AccordingTofilter(filter+"");
				}
			}
		});
		mLv.setOnItemClickListener(this);
		mAdapter=new PageListAdaper(getActivity());
		mPageListRlv.setAdapter(mAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Called by the parent when the list page is shown, so the dropdown reflects the stored
	 * filter.
	 */
	public void refreshItem(){
		mSelectedBtn.setSelected(filter);
	}

	public void closeSoftInput(){
		InputMethodManager imm= (InputMethodManager) mSearchEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the search box has focus.
        if (mSearchEt.isFocused())
            imm.hideSoftInputFromWindow(mSearchEt.getWindowToken(), 0);
	}

	//刷新数据
	private void refresh(){
		// The search box decides the request: any text sends a keyword search, while an empty box
		// sends the filter list request. Either way paging restarts at 0 and the response goes to
		// setList.
		isRefresh=true;
		if(mSearchEt.getText().length()>0){
			searchOffset=0;
			searchData(mSearchEt.getText().toString());
		}else{
			offset=0;
			AccordingTofilter(filter+"");
		}
	}

	private void AccordingTofilter(String filter){
		// The list request carries the paging offset, longitude before latitude from
		// ZCApplication, the filter and the user id.
		ApiRequest.GetPartInfoList(offset, ZCApplication.mlng, ZCApplication.mlat, filter, ZCApplication.uid, getPartListHandler());
	}

	private void searchData(String s){
		// Latitude and longitude are passed as strings here, latitude first, along with the device
		// value, the user id and searchOffset.
		ApiRequest.SearchByKey(s, ZCApplication.DEVICE,String.valueOf(ZCApplication.mlat),String.valueOf(ZCApplication.mlng),ZCApplication.uid,
				searchOffset+"", getSearchResponseHandler());
	}

	private AsyncHttpResponseHandler getPartListHandler(){
		return new TextHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,	String responseString) {
				try {
					// The raw body goes through Encryption.desEncrypt and the result is parsed as
					// JSON. Any exception on this path is printed and caught below.
					String rsp=Encryption.desEncrypt(responseString);		
					JSONObject responseJson=new JSONObject(rsp);
					// A code of "0" leaves the list unchanged: the pull ends, the paging flags are
					// cleared and the server's message is shown. Any other code goes through
					// HttpClient.isSuccessResponse, whose callback parses the list.
					if(responseJson.getString("code").equalsIgnoreCase("0")){
						stopRefreshLoad();
						Toast.makeText(getActivity(), responseJson.getString("msg"), Toast.LENGTH_SHORT).show();
					}else{
						HttpClient.isSuccessResponse(getActivity(), responseJson, new ResponseCallback(getActivity()) {
							
							@Override
							public void afterSuccessAction(Context context, JSONObject responseJson) {
								JSONArray  partArr=responseJson.optJSONObject("data").optJSONArray("partylist");
								// TypeToken keeps the ArrayList<PartyList> generic type so that
								// Gson can build PartyList objects from the partylist array.
								Type listType = new TypeToken<ArrayList<PartyList>>() {}.getType();
								List<PartyList> partys =new Gson().fromJson(partArr.toString(), listType);
								// The two checks are independent, so a response that arrives while
								// both flags are set goes to setList and then to setListLoad.
								if(isRefresh){
									mAdapter.setList(partys);
									isRefresh=false;
								}
								if(isLoad){
									mAdapter.setListLoad(partys);
									isLoad=false;
								}
								mPageListRlv.onRefreshComplete();
								// The next pull-up starts after everything the adapter now holds.
								// For example, if the adapter holds 20 items, the next list
								// request asks from 20.
								offset=mAdapter.getList().size();

								// Every item the adapter holds, not only this page, is written to
								// SQLite with its party id, its follow and join flags as integers,
								// its group id and its publisher id.
								ContentValues[] params=new ContentValues[mAdapter.getCount()];
								int index=0;
								for(PartyList vo:mAdapter.getList()){
									ContentValues cv=new ContentValues();
									cv.put("id", vo.getPartyid());
									cv.put("iscare",Integer.valueOf(vo.getIsfollow()));
									cv.put("isjoin",Integer.valueOf(vo.getIsjoin()));
									cv.put("groupid",vo.getGroupid());
									cv.put("publisherid",vo.getPublisherid());
									params[index++]=cv;
								}
								// Dismisses the progress shown by OnSelectedRg before the rows are
								// stored.
								ProgressHelper.getInstance().dismiss();
								SQLiteProcessor.getInstance().inserParyListInfo(getActivity(), null, params);
								
							}
						});
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// A network failure ends the pull animation and clears both flags, leaving the
				// list and the offsets as they were.
				stopRefreshLoad();
			}
        };
	}

	private void stopRefreshLoad(){
		// Used by both handlers' failure paths and non-success codes to end the pull animation,
		// clear both paging flags and close the progress.
		mPageListRlv.onRefreshComplete();
		isRefresh=false;
		isLoad=false;
		ProgressHelper.getInstance().dismiss();
	}

	/**   下拉筛选回调**/
	@Override
	public void OnSelectedRg(int filter) {
		// The progress stays up until a success callback or stopRefreshLoad dismisses it. If the
		// search box holds text, refresh() runs a keyword search rather than the newly chosen
		// filter.
		this.filter=filter;
		ProgressHelper.getInstance().setText("努力加载中...");
		ProgressHelper.getInstance().show(getActivity());
		refresh();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only a cleared box acts: the filter list is fetched from offset 0 and replaces the
		// search results, while typed text waits for the search key.
		if(s.toString().length()==0){
			offset=0;
			isRefresh=true;
			AccordingTofilter(filter+"");
		}
	}

	public AsyncHttpResponseHandler getSearchResponseHandler(){
		return new TextHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,	String responseString) {
				try {			
					String rsp=Encryption.desEncrypt(responseString);		
					JSONObject responseJson=new JSONObject(rsp);
					String code=responseJson.getString("code");
					// Only code "1" is parsed. Any other code leaves the list unchanged: the pull
					// ends, the paging flags are cleared and the server's message is shown.
					if(!code.equalsIgnoreCase("1")){
						stopRefreshLoad();
						Toast.makeText(getActivity(), responseJson.getString("msg"), Toast.LENGTH_SHORT).show();
					}else{
						HttpClient.isSuccessResponse(getActivity(), responseJson, new ResponseCallback(getActivity()) {
							
							@Override
							public void afterSuccessAction(Context context, JSONObject responseJson) {
								// Unlike the filter list, search results are not stored in SQLite,
								// and paging moves searchOffset instead of offset.
								JSONObject object = responseJson.optJSONObject("data");
								try {
									JSONArray jsonArray = object.getJSONArray("partylist");
									Type listType = new TypeToken<ArrayList<PartyList>>() {}.getType();
									List<PartyList> list =new Gson().fromJson(jsonArray.toString(), listType);
									if (isRefresh) {
										mAdapter.setList(list);
										isRefresh=false;
									}
									if (isLoad) {
										mAdapter.setListLoad(list);	
										isLoad=false;
									}
									mPageListRlv.onRefreshComplete();
									// Same counting as the filter list: the next search page asks
									// from the adapter's item count.
									searchOffset=mAdapter.getList().size();
									ProgressHelper.getInstance().dismiss();
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
							}
							
							@Override
							public void afterErrorAction(Context context, JSONObject responseJson) {
								
								// Error replies are left to ResponseCallback's default handling.
								super.afterErrorAction(context, responseJson);
							}
						});
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				stopRefreshLoad();
			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is read from the adapter passed in with the click, not from mAdapter, and
		// handed to the detail screen as the partyVo extra.
		PartyList vo=((PartyList)parent.getAdapter().getItem(position));
		Intent in=new Intent(getActivity(), PartyDetailNewActivity.class);
		in.putExtra("partyVo", vo);
		getActivity().startActivity(in);
		getActivity().overridePendingTransition(R.anim.base_slide_right_in,R.anim.base_slide_remain);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the keyboard's search action is handled. An empty box shows a hint, and any text
		// triggers refresh(), which starts the search from searchOffset 0. Returning false in
		// every case leaves the key's default handling in place.
		if(actionId == searchActionId){
			if(mSearchEt.getText().toString().length()==0){
                Toast.makeText(getActivity(), "请输入关键字...", 200).show();
                return false;
            }else{
            	refresh();
            }
		}
		return false;
	}
}
