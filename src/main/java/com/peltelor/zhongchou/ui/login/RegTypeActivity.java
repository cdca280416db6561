/*
 * Lets the user pick up to five interests during registration and then registers them with the
 * server. Interests load from the local database into DBDate, keyed by id, and are copied into
 * alldata, which the grid shows six at a time through types. DBDate and alldata hold the same
 * Interest objects, so when the server's join counts are written into DBDate they appear after the
 * grid is redrawn. A search thread fills searchData with matches, and searchhandler swaps that
 * list (or the full list) into alldata and restarts paging through loadData. Submit posts the
 * chosen interest ids as method 10504. On success the user is logged in with the same Member and
 * the activity finishes.
 */
package com.peltelor.zhongchou.ui.login;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.peltelor.zhongchou.BaseZCActivity;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.db.IwantDao;
import com.peltelor.zhongchou.entity.Interest;
import com.peltelor.zhongchou.entity.Member;
import com.peltelor.zhongchou.url.Urls;
import com.peltelor.zhongchou.utils.TempDirUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegTypeActivity extends BaseZCActivity implements View.OnClickListener{
	
	public View closeBtn;
	private View change;
	private TypeAdapter adapter;
	private View agreeAction;
	/**
	 * Five slot images; slot i shows and carries in its tag the i-th entry of choosedTypes.
	 */
	private final ArrayList<ImageView> choose_types = new ArrayList<ImageView>();
	private final ArrayList<Interest> types = new ArrayList<Interest>();
	private final ArrayList<Interest> choosedTypes = new ArrayList<Interest>();
	private final ArrayList<Interest> alldata = new ArrayList<Interest>();
	private final ArrayList<Interest> searchData = new ArrayList<Interest>();
	private final HashMap<String, Interest> DBDate = new HashMap<String, Interest>();

	/**
	 * Zero-based index of the page in types; loadData sets it to -1 so the next changeType lands
	 * on page 0.
	 */
	private int currPage;
	private int totalPage;
	private SerchThread searchThread;
	private Member mloginer;
	
	public RegTypeActivity() {
		activity_LayoutId = R.layout.reg_c;
	}
	@Override
	protected void initView() {
		super.initView();
		mloginer = (Member) getIntent().getSerializableExtra("loginer");
		
		closeBtn = findViewById(R.id.login_close);
		
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RegTypeActivity.this.finish();
				RegTypeActivity.this.overridePendingTransition(0, R.anim.up_close);
			}
		});
		
		change = findViewById(R.id.action_change);
        change.setOnClickListener(this);
        
        EditText search = (EditText) findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only clearing the text triggers anything (message 0 restores the full list); a
				// search itself starts only from the keyboard action.
				if(s.length()==0){
					searchhandler.sendEmptyMessage(0);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
        
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Send or search actions run the search, and returning true consumes the event.
				if(actionId==EditorInfo.IME_ACTION_SEND || actionId==EditorInfo.IME_ACTION_SEARCH){
	            	//搜索的操作
	            	searchType(v.getText().toString());
	            	searchStrs.add(v.getText().toString());
	            	return true;
	            }
	            return false;		
			}
		});
        
        
        agreeAction = findViewById(R.id.login_btn_agree);
        // Stays disabled until at least one interest is chosen; chooseChange toggles it.
        agreeAction.setEnabled(false);
        agreeAction.setOnClickListener(this);
        
        
        choose_types.add((ImageView) findViewById(R.id.choose1));
        choose_types.add((ImageView) findViewById(R.id.choose2));
        choose_types.add((ImageView) findViewById(R.id.choose3));
        choose_types.add((ImageView) findViewById(R.id.choose4));
        choose_types.add((ImageView) findViewById(R.id.choose5));

        for(ImageView imv:choose_types){
        	imv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Empty slots have a null tag, so tapping them does nothing; removing the
					// tag's Interest also unchecks its grid row on redraw.
					if(v.getTag()!=null){
						choosedTypes.remove(v.getTag());
						chooseChange();
						adapter.notifyDataSetChanged();
					}
				}
			});
        }

        adapter = new TypeAdapter();
        GridView grid = (GridView) findViewById(R.id.base_list);
        grid.setAdapter(adapter);
        
        DBDate.putAll(IwantDao.getInstance().getInterests());
        // The order of alldata follows the HashMap's iteration order, not the database order.
        alldata.addAll(DBDate.values());
        
        // Counts come back as method 10503 in notifyDataChanged, and handleSuccessMessage redraws
        // the grid for the same method.
        loadCount();
	}
	
	private void loadCount(){
		RequestParams rp = Urls.putSaveParam(null);
		client.postRequest(10503, Urls.REG_INTEREST_COUNT_CODE, Urls.encodeRP(rp), this);
	}
	@Override
	public void notifyDataChanged(int method, JSONObject object) {
		super.notifyDataChanged(method, object);
		switch (method) {
		case 10503:
			JSONArray countJsonArray = object.optJSONArray("datalist");
			for (int i = 0; i < countJsonArray.length(); i++) {
				JSONObject obj = countJsonArray.optJSONObject(i);
				String interID = obj.optString("interestid");
				int count = obj.optInt("joinedcount");
				// Counts for ids not found in the local database are skipped.
				if(DBDate.containsKey(interID)){
					DBDate.get(interID).setCount(count);
				}
			}
			break;
		}
	}
	
	@Override
	public int handleSuccessMessage(int method, Object json) {
		switch (method) {
		case 10503:
			adapter.notifyDataSetChanged();
			break;
		case 10504:
			// Registration success is followed by a login with the same Member; a successful login
			// finishes the activity.
			ZCApplication.login(mloginer, new ZCApplication.LoginSuccess() {
				@Override
				public void isLogined(boolean isSuccess) {
					dissmisProgressDialog();
					if(isSuccess){
						actionNext();
					}
				}

				@Override
				public void isFaild() {
					dissmisProgressDialog();
				}
			});
			break;
		}
		return super.handleSuccessMessage(method, json);
	}
	
	@Override
	public int handleErrorMessage(int method, Object json) {
		switch (method) {
		case 10504:
			dissmisProgressDialog();
			break;
		}
		return super.handleErrorMessage(method, json);
	}
	
	@Override
	protected void loadData() {
		super.loadData();
		// Dividing by 6.0 keeps a partial last page: 13 interests give ceil(2.1667) = 3 pages,
		// where integer division would give 2. With 0 interests there are 0 pages and the change
		// button is hidden.
		totalPage = (int) Math.ceil(alldata.size()/6.0);
        currPage = -1;
        if(totalPage<=1){
        	change.setVisibility(View.GONE);;
        }else {
        	change.setVisibility(View.VISIBLE);
		}
        changeType();
		cancelFullProgressView();
	}
	
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn_agree:
			submit(v);
			break;
		case R.id.action_change:
			changeType();
			break;
		}
	}
	
	private void submit(View targeView){
		// The dialog is dismissed by the login callbacks or by handleErrorMessage.
		showProgressDialog();
		new RegAsyn().execute();
	}
	
	class RegAsyn extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			return getCompressFile();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			RequestParams rp = Urls.putSaveParam(null);
			rp.put("mobile", mloginer.getMobile());
			rp.put("nickname", mloginer.getNickname());
			rp.put("password", mloginer.getPassword());
			rp.put("city", mloginer.getCity());
			rp.put("school", mloginer.getSchool());
			rp.put("gender", mloginer.getGender());
			// Interest ids go out as a JSON array in selection order; headurl may be null.
			rp.put("interestid", getInterstIds());
			rp.put("headurl", result);
			client.postRequest(10504, Urls.REG, Urls.encodeRP(rp), RegTypeActivity.this);
		}
	}
	
	/**
	 * Every slot is reset to the placeholder with no tag, then the first choosedTypes.size() slots
	 * get their Interest and its image. The submit button is enabled only when the list is
	 * non-empty.
	 */
	private void chooseChange(){
		final int length = choose_types.size();
		for(int i=0; i<length; i++){
			ImageView imageView = choose_types.get(i);
			imageView.setImageResource(R.drawable.intresting_shape_bg);
			imageView.setTag(null);
			if(i<choosedTypes.size()){
				imageView.setTag(choosedTypes.get(i));
				ZCApplication.downLoadHead(imageView, choosedTypes.get(i).getUrl(), R.drawable.intresting_shape_bg);
			}
		}
		if(choosedTypes.isEmpty()){
			agreeAction.setEnabled(false);
		}else {
			agreeAction.setEnabled(true);
		}
	}
	
	/**
	 * Steps to the next page and wraps around. With 3 pages, currPage goes -1→0→1→2→0. For 13
	 * items, page 2 gives start 12 and end 18, which is clamped to 13, so one item shows. With 0
	 * pages, types stays empty.
	 */
	private void changeType(){
		types.clear();
		if(totalPage > 0){
			currPage++;
			if(currPage == totalPage){
				currPage = 0;
			}
			
			int start = currPage * 6;
			int end = start + 6;
			if(end>alldata.size()){
				end=alldata.size();
			}
			types.addAll(alldata.subList(start, end));
		}
		
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 
	 * @param str 搜索字符串
	 */
	private void searchType(String str){
		// Empty strings are ignored, and so is any search started while another runs; searchThread
		// is cleared only when message 1 arrives.
		if(TextUtils.isEmpty(str)||searchThread!=null){
    		return;
    	}
		searchThread=new SerchThread(str);
		searchThread.start();
	}
	
	class SerchThread extends Thread{
		private String seStr;
		
		public SerchThread(String searchStr){
			this.seStr=searchStr;
		}
		@Override
		public void run() {
			// This runs off the main thread and fills searchData with case-sensitive substring
			// matches from the full list. Message 1 then swaps them into alldata on the main thread.
			searchData.clear();
			// The map's values are copied into a list before being filtered.
			ArrayList<Interest> oldData = new ArrayList<Interest>(DBDate.values());
			for(Interest intresting:oldData){
				if(intresting.getName().contains(seStr)){
					searchData.add(intresting);
				}
			}
			if(searchData.isEmpty()){
			}
			searchhandler.sendEmptyMessage(1);
		}
	}
	
	Handler searchhandler = new Handler(){
		public void handleMessage(Message msg) {
			// Both branches replace alldata and call loadData, which recounts the pages and goes
			// back to the first page.
			if(msg.what==0){
				searchData.clear();
				alldata.clear();
				alldata.addAll(DBDate.values());
				loadData();
			}else if(msg.what==1){
				searchThread=null;
				alldata.clear();
				alldata.addAll(searchData);
				loadData();
			}
		};
	};
	
	private ArrayList<String> searchStrs = new ArrayList<String>();
	
    class TypeAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener{
		@Override
		public int getCount() {
			return types.size();
		}

		@Override
		public Interest getItem(int position) {
			return types.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView = inflater.inflate(R.layout.login_type_item, null);
			}
			Interest item = getItem(position);
			TextView textName = (TextView) convertView.findViewById(R.id.name);
			TextView textCount = (TextView) convertView.findViewById(R.id.count);
			ImageView img = (ImageView) convertView.findViewById(R.id.image);
			ZCApplication.downLoadHead(img, item.getUrl(), R.drawable.choose_big_bg);
			CheckBox cb = (CheckBox) convertView.findViewById(R.id.checkbox);
			// The listener is detached before setChecked so that restoring a recycled row's state
			// does not change the selection.
			cb.setOnCheckedChangeListener(null);
			if(choosedTypes.contains(item)){
				cb.setChecked(true);
			}else {
				cb.setChecked(false);
			}
			cb.setTag(item);
			cb.setOnCheckedChangeListener(this);
			textName.setText(item.getName());
			textCount.setText(item.getCount()+"人关注");
			return convertView;
		}
		

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				// The cap matches the five slots. toggle() calls this method again with isChecked
				// false; the removal finds nothing, so the list stays at five.
				if(choosedTypes.size()>=5){
					buttonView.toggle();
					return;
				}
				choosedTypes.add((Interest) buttonView.getTag());
			}else {
				choosedTypes.remove(buttonView.getTag());
			}
			chooseChange();
		}
    }
    
    private JSONArray getInterstIds(){
    	ArrayList<String> interests = new ArrayList<String>();
    	for(Interest inter :choosedTypes){
    		interests.add(inter.getInterestid());
    	}
    	return new JSONArray(interests);
    }
    
    /**
     * Runs in RegAsyn's background step. It returns null when the Member has no header url;
     * otherwise it copies the avatar into a temp dir named by the current time and deletes that
     * dir again.
     */
    private String getCompressFile() {
		String compressFile;
		if (mloginer.getHeaderurl() == null) {
			compressFile = null;
		} else {
			String tempDir = System.currentTimeMillis() + "";
			TempDirUtils.changePath(this, tempDir, mloginer
					.getHeaderurl());
			compressFile = "";
			TempDirUtils.delPath(this, tempDir);
		}
		return compressFile;
	}
    
    private void actionNext(){
    	finish();
    }
    
	@Override
	public void finish() {
		super.finish();
	}
}
