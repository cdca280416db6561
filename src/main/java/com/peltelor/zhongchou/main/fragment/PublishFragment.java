/*
 * Collects an activity post (title, time, place, head count, text and up to six images) and sends
 * it to the server. The ensure button runs checkViewOK, then doSthBeforePublish geocodes the
 * place, and onGeocodeSearched builds the request JSON. publishTask uploads the image copies off
 * the main thread and adds their paths, then getResponseHandler handles the reply. On success the
 * form is cleared and a PublishEvent is posted, which onEventMainThread turns into a switch to the
 * first page. imagePaths and imageTempPaths must stay index-aligned, and the wheel fields made by
 * getDataPick are read by getSelectedTime and scrollListener, so the dialog must be built before
 * either runs.
 */
package com.peltelor.zhongchou.main.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.fentero.datepicker.wheelview.OnWheelScrollListener;
import com.fentero.datepicker.wheelview.WheelView;
import com.fentero.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.peltelor.zhongchou.main.MainActivity;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.encryption.Encryption;
import com.peltelor.zhongchou.entity.myentity.PublishEvent;
import com.peltelor.zhongchou.progress.ProgressHelper;
import com.peltelor.zhongchou.service.SendService;
import com.peltelor.zhongchou.url.ApiRequest;
import com.peltelor.zhongchou.preferences.IWantPreference;
import com.peltelor.zhongchou.utils.TempDirUtils;
import com.peltelor.zhongchou.utils.TimerUtils;
import com.peltelor.zhongchou.utils.ToastUtils;
import com.peltelor.zhongchou.view.AddImageActivity;
import com.peltelor.zhongchou.view.CheckEmptyEditText;
import com.peltelor.zhongchou.view.ZCBaseFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tab fragment that is shown and hidden rather than recreated, so onHiddenChanged refreshes its
 * fields. It listens to its own buttons, to typing in et_place, and to geocode results.
 */
public class PublishFragment extends ZCBaseFragment implements
		GeocodeSearch.OnGeocodeSearchListener, TextWatcher, View.OnClickListener {

	private View mRootView;
	private GridView img_grid;
	private GridAdapter adapter;
	/**
	 * Image cap: chooseImage asks for at most max minus the current count, checkImagePathsCount
	 * hides the add area at this count, and the grid never reports more cells than this.
	 */
	private int max = 6;
	/**
	 * All five must be non-empty to publish, except et_content, which may be empty when at least
	 * one image is chosen.
	 */
	private CheckEmptyEditText et_title, et_time, et_place, et_num, et_content;;
	private CheckBox small_icon_face;
	private ImageView imgAdd;
	private RelativeLayout ll_add;
	/**
	 * Shows the content length against 200, e.g. 37 characters give "37/200".
	 */
	private TextView tv_count;// 已输入字数text

	/**
	 * Paths chosen by the user, shown in the grid; position i here pairs with position i in
	 * imageTempPaths.
	 */
	protected LinkedList<String> imagePaths = new LinkedList<String>();
	/**
	 * Copies made under a temp dir by changeTempDir, one for each path in imagePaths and in its
	 * order. These are what gets uploaded and sent as piclist; the list is cleared with the form.
	 */
	protected LinkedList<String> imageTempPaths = new LinkedList<String>();

	@Override
	public void onResume() {
		super.onResume();
		// Filled from the current location only when empty, so a place the user typed survives a
		// return to the fragment.
		if (et_place.getText().toString().length() == 0) {
			et_place.setText(ZCApplication.locPosition);
		}
		// A non-empty ad name prefills the form once; clearing the name afterwards keeps later
		// resumes from overwriting the user's edits.
		if (ZCApplication.mAdvInfoVo != null
				&& !"".equals(ZCApplication.mAdvInfoVo.getName())) {
			obtainAdInfo();
			ZCApplication.mAdvInfoVo.setName("");
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Unlike onResume, this overwrites the place on every show or hide; the null check skips
		// it when the views are not inflated yet.
		if (et_place != null) {
			et_place.setText(ZCApplication.locPosition);
		}
		if (ZCApplication.mAdvInfoVo != null) {
			if (!"".equals(ZCApplication.mAdvInfoVo.getName())) {
				obtainAdInfo();
				ZCApplication.mAdvInfoVo.setName("");
			} else {
				// Runs once the ad name has been consumed, clearing only the three fields
				// obtainAdInfo fills.
				cleanInfo();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_publish_new, null);
		img_grid = (GridView) mRootView.findViewById(R.id.base_list);
		adapter = new GridAdapter();
		img_grid.setAdapter(adapter);
		// Tapping a cell removes that image; with one fewer image the count is below max, so the
		// add area is shown again.
		img_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.removeVO(imagePaths.get(position));
				ll_add.setVisibility(View.VISIBLE);
			}
		});
		ImageView ivback = (ImageView) mRootView
				.findViewById(R.id.ivback_publish);
		ivback.setOnClickListener(this);
		imgAdd = (ImageView) mRootView.findViewById(R.id.small_icon_image);
		imgAdd.setOnClickListener(this);
		ll_add = (RelativeLayout) mRootView.findViewById(R.id.ll_picadd);
		Button btnOk = (Button) mRootView.findViewById(R.id.btn_ensure);
		btnOk.setOnClickListener(this);
		tv_count = (TextView) mRootView.findViewById(R.id.tv_count);

		et_time = (CheckEmptyEditText) mRootView.findViewById(R.id.et_time);
		et_time.setDrawLine(true);
		et_time.setOnClickListener(this);
		et_title = (CheckEmptyEditText) mRootView.findViewById(R.id.et_title);
		et_title.setDrawLine(true);
		et_place = (CheckEmptyEditText) mRootView.findViewById(R.id.et_place);
		et_place.setDrawLine(true);
		et_place.addTextChangedListener(this);
		et_num = (CheckEmptyEditText) mRootView.findViewById(R.id.et_num);
		et_num.setDrawLine(true);
		et_content = (CheckEmptyEditText) mRootView.findViewById(R.id.et_content);
		// Only afterTextChanged does work, keeping tv_count in step with the text.
		et_content.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						tv_count.setText(s.length() + "/200");
					}
				});
		// Registered here and unregistered in onDestroyView, as the tab host detaches the tab. This
		// lets the PublishEvent posted by the success handler reach onEventMainThread.
		EventBus.getDefault().register(this);
		return mRootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Clears only the title, time and count, the fields that obtainAdInfo prefills.
	 */
	private void cleanInfo() {
		et_title.setText("");
		et_time.setText("");
		et_num.setText("");
	}

	/**
	 * Prefills one participant and the current time in getCurTime's unpadded form.
	 */
	private void obtainAdInfo() {
		et_title.setText("一键呼叫学长");
		et_time.setText(getCurTime());
		et_num.setText("1");
	}

	/**
	 * Slides the root view up from one full height below its place, over 500 ms at constant speed;
	 * the set is returned so the caller can attach listeners.
	 */
	public AnimationSet startAnims() {
		AnimationSet set = new AnimationSet(true);
		TranslateAnimation ta = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		ta.setDuration(500);
		ta.setInterpolator(new LinearInterpolator());
		set.addAnimation(ta);
		mRootView.startAnimation(set);

		return set;
	}

	/**
	 * The reverse slide, down by one full height, with the fragment hidden in the listener once it
	 * ends.
	 */
	public AnimationSet endAnim() {
		AnimationSet set = new AnimationSet(true);
		TranslateAnimation ta = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		ta.setDuration(500);
		ta.setInterpolator(new LinearInterpolator());
		set.addAnimation(ta);
		mRootView.startAnimation(set);
		set.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The fragment is hidden only after the slide-out ends; hiding earlier would
				// remove the view before the animation shows. commitAllowingStateLoss lets the
				// commit go through even if state was already saved. A tab the tab host has
				// detached meanwhile stays unhidden, or it would come back blank.
				if (isDetached()) return;
				fragmentManager = getFragmentManager();
				transaction = fragmentManager.beginTransaction();
				transaction.hide(PublishFragment.this);
				transaction.commitAllowingStateLoss();
			}
		});

		return set;
	}

	/**
	 * Used only inside endAnim's listener.
	 */
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;

	/**
	 * Calendar.MONTH counts from 0, hence the plus one; no parts are zero-padded, so month index 2
	 * and minute 7 give "3" and "7", not "03" and "07".
	 */
	private String getCurTime() {
		Calendar ca = Calendar.getInstance();

		String curTime = ca.get(Calendar.YEAR) + "-" + (ca.get(Calendar.MONTH) + 1) + "-" + ca.get(Calendar.DATE)
				+ " " + ca.get(Calendar.HOUR_OF_DAY) + ":" + ca.get(Calendar.MINUTE);
		return curTime;
	}

	/**
	 * Called by EventBus on the main thread after a successful publish; the host must be
	 * MainActivity or the casts fail.
	 */
	public void onEventMainThread(PublishEvent event) {
		ll_add.setVisibility(View.VISIBLE);
		((MainActivity) getActivity()).setRbChecked(R.id.rb_firstpage);
		((MainActivity) getActivity()).setIsEnable(true);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ivback_publish:
			// Focus is moved to et_title first so its window token can be used to hide the soft
			// keyboard.
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
			et_title.requestFocus();
			imm.hideSoftInputFromWindow(et_title.getWindowToken(),0);
			((MainActivity) getActivity()).setIsquit(false);
			((MainActivity) getActivity()).setCheckedItem();
			((MainActivity) getActivity()).setIsEnable(true);
			// The fragment is hidden only when this slide-out finishes.
			endAnim();
			break;
		case R.id.et_time:
			showDateTimeDlg();
			break;
		case R.id.et_place:
			ToastUtils.showToast(getActivity(), "POP place");
			break;
		case R.id.small_icon_image:
			chooseImage();
			break;
		case R.id.btn_ensure:
			// Geocoding, and with it the upload, starts only for a complete form.
			if (checkViewOK()) {
				doSthBeforePublish();
			}
			break;
		case R.id.ivclose:
			// ivclose is the close icon in the date dialog; a time under half an hour ahead comes
			// back as "", which empties et_time so checkViewOK will reject it.
			et_time.setText(getSelectedTime());
			dateDlg.dismiss();
			break;
		}
	}

	/**
	 * The lookup is asynchronous; publishing continues in onGeocodeSearched, which this fragment
	 * receives as the listener.
	 */
	private void doSthBeforePublish() {
		GeocodeSearch geocoderSearch = new GeocodeSearch(getActivity());
		geocoderSearch.setOnGeocodeSearchListener(this);
		// 根据地点名称和城市查询经纬度
		GeocodeQuery query = new GeocodeQuery(
				et_place.getText().toString(),ZCApplication.cityName);
		geocoderSearch.getFromLocationNameAsyn(query);
	}

	/**
	 * Run after a successful publish; both image lists are cleared together so they stay aligned,
	 * then the grid is redrawn.
	 */
	private void clean() {
		imagePaths.clear();
		imageTempPaths.clear();
		adapter.notifyDataSetChanged();
		cleanInfo();
		et_place.setText("");
		et_content.setText("");
	}

	/***
	 * 检查输入的数据是否为空
	 * 
	 * @return
	 */
	private boolean checkViewOK() {
		// Checks fields in order and toasts only the first empty one.
		boolean mReturn = false;
		if (et_title.getText().length() == 0) {
			ToastUtils.showToast(getActivity(), "标题不能为空哦");
		} else if (et_time.getText().length() == 0) {
			ToastUtils.showToast(getActivity(), "时间不能为空哦");
		} else if (et_place.getText().length() == 0) {
			ToastUtils.showToast(getActivity(), "地点不能为空哦");
		} else if (et_num.getText().length() == 0) {
			ToastUtils.showToast(getActivity(), "人数不能为空哦");
		} else if (et_content.getText().length() == 0 && (img_grid.getCount() == 0)) {
			ToastUtils.showToast(getActivity(), "内容或图片至少发一个吧");
		} else {
			mReturn = true;
		}

		return mReturn;
	}

	/*
	 * 获得设置时间
	 */
	private String getSelectedTime() {
		// Wheel indexes map back to values: year index 0 is 2015, while month, day and minute add
		// one because their adapters start at 1; the hour adapter starts at 0.
		String strYear = year.getCurrentItem() + 2015 + "";
		String strMonth, strDay, strHour, strMin;
		if (month.getCurrentItem() + 1 < 10) {
			strMonth = "0" + (month.getCurrentItem() + 1);
		} else {
			strMonth = (month.getCurrentItem() + 1) + "";
		}
		if (day.getCurrentItem() + 1 < 10) {
			strDay = "0" + (day.getCurrentItem() + 1);
		} else {
			strDay = (day.getCurrentItem() + 1) + "";
		}
		if (hour.getCurrentItem() < 10) {
			strHour = "0" + hour.getCurrentItem();
		} else {
			strHour = hour.getCurrentItem() + "";
		}
		if (minute.getCurrentItem() + 1 < 10) {
			strMin = "0" + (minute.getCurrentItem() + 1);
		} else {
			strMin = (minute.getCurrentItem() + 1) + "";
		}
		// Packs the choice as digits year, month, day, hour, minute, so numeric order is time
		// order; month 3, day 5, 09:07 gives the year followed by 03050907.
		long time = Integer.parseInt(strYear) * 100000000L + Integer.parseInt(strMonth) * 1000000
				+ Integer.parseInt(strDay) * 10000 + Integer.parseInt(strHour) * 100 + Integer.parseInt(strMin);
		String strTime = (Integer.parseInt(strYear) + "-") + strMonth + "-" + strDay + " " + strHour + ":" + strMin;

		Calendar ca = Calendar.getInstance();
		// Adding through Calendar carries over into hour, day and month, e.g. 23:45 becomes 00:15
		// of the next day.
		ca.add(Calendar.MINUTE, 30);

		int year = ca.get(Calendar.YEAR);
		int month = ca.get(Calendar.MONTH) + 1;
		int day = ca.get(Calendar.DATE);
		int hour = ca.get(Calendar.HOUR_OF_DAY);
		int min = ca.get(Calendar.MINUTE);
		long curTime = year * 100000000L + month * 1000000 + day * 10000 + hour * 100 + min;
		Log.i("eeeee", "curTime=" + curTime);
		// curTime is half an hour from now. When sooner, the user is told and an empty string is
		// returned instead of the time.
		if (time < curTime) {
			Toast.makeText(getActivity(), "活动时间至少在半小时后", 200).show();
			strTime = "";
		}
		return strTime;
	}

	/**
	 * With two images chosen, at most four more can be picked; the result returns to
	 * onActivityResult under request code 10008.
	 */
	private void chooseImage() {
		try {
			Intent intent = new Intent(this.getActivity(), AddImageActivity.class);
			intent.putExtra("choose_type_key", 0);
			intent.putExtra("choose_max_key", max
					- imagePaths.size());
			startActivityForResult(intent, 10008);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The fragment's own method, separate from the adapter's: it only updates the add area.
	 */
	public void notifyDataSetChanged() {
		checkImagePathsCount();
	}

	/**
	 * At max images or more the add area is hidden so no further pick can start.
	 */
	private void checkImagePathsCount() {
		int count = imagePaths.size();
		if (count >= max) {
			ll_add.setVisibility(View.GONE);
		} else {
			ll_add.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * One timestamp folder per batch, so all copies from one pick share it; copies come back in
	 * input order, so appending them keeps alignment with imagePaths. An empty input gives an
	 * empty list.
	 */
	private LinkedList changeTempDir(List all_path) {
		String tempDir = System.currentTimeMillis() + "";
		LinkedList<String> imagelist = new LinkedList<String>();
		for (int i = 0; i < all_path.size(); i++) {
			String newFilePaht = TempDirUtils.changePath(getActivity(), tempDir,
					(String) all_path.get(i));
			imagelist.add(i, newFilePaht);
		}
		return imagelist;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Result of chooseImage.
			if (requestCode == 10008) {
				if (resultCode == getActivity().RESULT_OK) {
					ArrayList<String> all_path = data
							.getStringArrayListExtra("data");

					// 改变图片的正式路径TEMP
					imageTempPaths.addAll(changeTempDir(all_path));

					imagePaths.addAll(imagePaths.size(), all_path);
					notifyDataSetChanged();
					adapter.notifyDataSetChanged();
					if (imagePaths.size() > 0) {
						img_grid.setVisibility(View.VISIBLE);
					} else {
						img_grid.setVisibility(View.INVISIBLE);
					}
				}
			} else if (requestCode == 10007) {
				if (resultCode == getActivity().RESULT_OK) {
					// 选择图片
					ArrayList<String> all_path = data
							.getStringArrayListExtra("photos");
					imagePaths.clear();
					imagePaths.addAll(all_path);
					notifyDataSetChanged();
					adapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Holds no data of its own; it reads the fragment's imagePaths and max directly.
	 */
	private class GridAdapter extends BaseAdapter {

		public GridAdapter() {
		}

		/**
		 * The index is looked up before the path is removed, since it could not be found
		 * afterwards; with duplicate paths the first match goes from both lists. The inner class's
		 * own notifyDataSetChanged is called here, so the grid redraws.
		 */
		private void removeVO(String vo) {
			imageTempPaths.remove(imagePaths.indexOf(vo));
			imagePaths.remove(vo);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Clipped to max even if more paths were added.
			return imagePaths.isEmpty() ? 0 : Math.min(max, imagePaths.size());
		}

		@Override
		public String getItem(int position) {

			return imagePaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Sizing is done only when a cell is first inflated; recycled cells keep their size.
			if (null == convertView) {
				DisplayMetrics metrics = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay()
						.getMetrics(metrics);

				int margin = (int) getResources().getDimension(
						R.dimen.item_space);
				int padding = (int) getResources().getDimension(
						R.dimen.item_left_padding);
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.image_add_item_small, parent, false);
				AbsListView.LayoutParams lp = (AbsListView.LayoutParams) convertView.getLayoutParams();// 获取布局对象

				// 每行5个正方形格子
				int width = (metrics.widthPixels - 2 * padding - 6 * margin) / 5;
				lp.width = width;
				lp.height = width;
				convertView.setLayoutParams(lp);
			}

			ImageView image = (ImageView) convertView;
			// A "add" entry shows no bitmap; any other path is loaded through
			// ZCApplication.downLoadImage.
			if (getItem(position).equals("add")) {
				image.setImageBitmap(null);

			} else {
				ZCApplication.downLoadImage(image, imagePaths.get(position));
			}
			return convertView;
		}
	}

	
	/**
	 * Each call rebuilds all wheels and replaces the wheel fields; dateDlg is kept so the ivclose
	 * click can dismiss it.
	 */
	public void showDateTimeDlg() {
		View dialogView = getDataPick();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		dateDlg = builder.create();
		
		dateDlg.setView(dialogView, 0, 0, 0, 0);

		dateDlg.show();
	}

	/**
	 * The first opening starts from the current time; later openings start from the previous
	 * wheels, so the last choice is shown again.
	 */
	private View getDataPick() {
		Calendar c = Calendar.getInstance();

		int norYear = c.get(Calendar.YEAR);

		int curYear, curMonth, curDate, curHour, curMin;

		// Both are null only before the dialog has been built once.
		if (year == null && month == null) {
			Date dd = new Date();
			curYear = norYear;
			curMonth = dd.getMonth() + 1;
			curDate = dd.getDate();
			curHour = dd.getHours();
			curMin = dd.getMinutes();

		} else {
			curYear = year.getCurrentItem() + 2015;
			curMonth = month.getCurrentItem() + 1;
			curDate = day.getCurrentItem() + 1;
			curHour = hour.getCurrentItem();
			curMin = minute.getCurrentItem() + 1;

		}

		final LayoutInflater inflater = LayoutInflater.from(getActivity());
		// 引入窗口配置文件
		View view = inflater.inflate(R.layout.wheel_date_picker, null);

		/* 年 */

		year = (WheelView) view.findViewById(R.id.year);
		// Years 2015 to 2050, so a year's index is the year minus 2015.
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
				getActivity(), 2015, 2050);
		numericWheelAdapter1.setLabel("年");
		year.setViewAdapter(numericWheelAdapter1);
		year.setCyclic(true);
		// Year, month, hour and minute share scrollListener, which resizes the day wheel; the day
		// wheel itself has no listener.
		year.addScrollingListener(scrollListener);

		/* 月 */
		month = (WheelView) view.findViewById(R.id.month);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(
				getActivity(), 1, 12, "%02d");
		numericWheelAdapter2.setLabel("月");
		month.setViewAdapter(numericWheelAdapter2);
		month.setCyclic(true);
		month.addScrollingListener(scrollListener);

		/* 日 */

		day = (WheelView) view.findViewById(R.id.day);
		// Needs day assigned just above, since initDay sets its adapter.
		initDay(curYear, curMonth);
		day.setCyclic(true);

		/* 时 */
		hour = (WheelView) view.findViewById(R.id.min);
		// The hour wheel holds the hours 0 to 23.
		NumericWheelAdapter numericWheelAdapter4 = new NumericWheelAdapter(
				getActivity(), 0, 23, "%02d");
		numericWheelAdapter4.setLabel("时");
		hour.setViewAdapter(numericWheelAdapter4);
		hour.setCyclic(true);
		hour.addScrollingListener(scrollListener);

		/* 分 */
		minute = (WheelView) view.findViewById(R.id.sec);
		// The minute wheel holds the minutes starting at 1.
		NumericWheelAdapter numericWheelAdapter5 = new NumericWheelAdapter(
				getActivity(), 1, 59, "%02d");
		numericWheelAdapter5.setLabel("分");
		minute.setViewAdapter(numericWheelAdapter5);
		minute.setCyclic(true);
		minute.addScrollingListener(scrollListener);

		ImageView ivClose = (ImageView) view.findViewById(R.id.ivclose);
		ivClose.setOnClickListener(this);

		year.setVisibleItems(7);
		month.setVisibleItems(7);
		day.setVisibleItems(7);
		hour.setVisibleItems(7);
		minute.setVisibleItems(7);

		// The inverse of getSelectedTime's mapping, turning values back into wheel indexes.
		year.setCurrentItem(curYear - 2015);
		month.setCurrentItem(curMonth - 1);
		day.setCurrentItem(curDate - 1);
		hour.setCurrentItem(curHour);
		minute.setCurrentItem(curMin - 1);

		return view;
	}

	private WheelView year;
	private WheelView month;
	private WheelView day;
	private WheelView hour;
	private WheelView minute;
	private AlertDialog dateDlg = null;

	/**
	 * 根据年 , 月 设置日滚轮的天数
	 * 
	 * @param arg1 年
	 * @param arg2 月
	 */
	private void initDay(int arg1, int arg2) {
		// The day count depends on year and month, e.g. 29 for February of 2016.
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(
				getActivity(), 1, getDay(arg1, arg2), "%02d");
		numericWheelAdapter.setLabel("日");
		day.setViewAdapter(numericWheelAdapter);
	}

	/**
	 * Divisible by four is exact for leap years within the wheel's 2015 to 2050 range, which holds
	 * no century year: 2016 gives February 29 days, 2015 gives 28; months 4, 6, 9 and 11 give 30.
	 */
	private int getDay(int year, int month) {
		int day = 30;
		boolean flag = false;
		switch (year % 4) {
		case 0:
			flag = true;
			break;
		default:
			flag = false;
			break;
		}
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			day = flag ? 29 : 28;
			break;
		default:
			day = 30;
			break;
		}
		return day;
	}

	/**
	 * After any listened wheel stops, the day wheel is rebuilt for the chosen year and month, e.g.
	 * moving month to 2 in 2015 leaves 28 days.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingFinished(WheelView wheel) {
			int n_year = year.getCurrentItem() + 2015;// 年
			int n_month = month.getCurrentItem() + 1;// 月
			initDay(n_year, n_month);
		}

		@Override
		public void onScrollingStarted(WheelView wheel) {
		}
	};

	/**
	 * Of the TextWatcher methods for et_place, only onTextChanged does work.
	 */
	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/*
	 * 实时搜索(地点)
	 */

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each change, including the setText calls in onResume and onHiddenChanged, requests place
		// tips for the trimmed text in ZCApplication.cityName.
		String newText = s.toString().trim();
		Inputtips inputTips = new Inputtips(getActivity(),
				new Inputtips.InputtipsListener() {

					@Override
					public void onGetInputtips(List<Tip> tipList, int rCode) {
						// rCode 0 is a successful reply; other codes leave the suggestions
						// unchanged.
						if (rCode == 0) {// 正确返回
							List<String> listString = new ArrayList<String>();
							if (tipList != null) {
								for (int i = 0; i < tipList.size(); i++) {
									listString.add(tipList.get(i).getName());
								}
							}

							// An empty result keeps the previous suggestion adapter.
							if (listString.size() > 0) {
								ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(
										getActivity(),
										R.layout.route_inputs,
										listString);
								et_place.setAdapter(aAdapter);
								aAdapter.notifyDataSetChanged();
							}

						}

					}

				});
		try {

			// A failed request is only logged and no suggestions appear.
			inputTips.requestInputtips(newText, ZCApplication.cityName);

		} catch (AMapException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
		// Coordinates stay "0.0" when the lookup fails or finds no address, and publishing still
		// goes on; otherwise the first address is used.
		String lat = 0.0+"";
		String lng = 0.0+"";
		JSONObject obj = new JSONObject();
		if (rCode == 0) {
			if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null
					&& geocodeResult.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
				LatLonPoint latlng = address.getLatLonPoint();
				lat = latlng.getLatitude()+"";
				lng = latlng.getLongitude()+"";
			}
		} else {
			Log.d("AMAP", "解析地址出错了...");
		}
		// The field values are read now, when the geocode answer arrives, not when the button was
		// pressed.
		String token = IWantPreference.getValue(
				ZCApplication.getApplication(), "user_token");
		// The time shown in et_time: the dialog's choice or the ad's prefill.
		String partyTime = TimerUtils.toTimeStamp(et_time.getText().toString())+"";
		try {
			obj.put("lng", lng);
			obj.put("lat", lat);
			obj.put("platform", "android");
			// Needs ZCApplication.loginer set, i.e. a logged-in user.
			obj.put("memberid", ZCApplication.loginer.getMemberid());
			obj.put("title", et_title.getText().toString());
			obj.put("time", partyTime);
			obj.put("token", token);
			obj.put("deviceid",ZCApplication.DEVICE);
			obj.put("place", et_place.getText().toString());
			obj.put("limitcount", et_num.getText().toString());
			obj.put("content", et_content.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		//动画提示

		ProgressHelper.getInstance().setText("发布中");
		ProgressHelper.getInstance().show(getActivity());
		// A new task is made for each publish.
		publishTask mTask = new publishTask();
		mTask.execute(obj);
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult arg0, int arg1) {

	}

	/**
	 * Uploads the image copies in the background, then sends the request from onPostExecute on the
	 * main thread.
	 */
	private class publishTask extends AsyncTask<JSONObject, Integer, JSONObject>{

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if(result != null){
				// The request goes out with the handler from getResponseHandler.
				ApiRequest.PartyPublish(result, getResponseHandler());
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			ProgressHelper.getInstance().dismiss();
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			// Uploads the temp copies; the same temp paths then go into piclist.
			SendService.getInstance().uploadPic2Url(imageTempPaths);
				// piclist is added only when images exist, e.g. two images give an array of their
				// two temp paths in list order.
				if (imageTempPaths.size() > 0) {
					JSONArray picsArray = new JSONArray();
					for (int i = 0; i < imageTempPaths.size(); i++) {
						JSONObject object = new JSONObject();
						try {
							picsArray.put(i, imageTempPaths.get(i));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					try {
						params[0].put("piclist", picsArray);
						return params[0];
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			
			// Without images the JSON is sent unchanged.
			return params[0];
		}
		
	}
	
	/**
	 * 发布活动回调
	 * 
	 * @return
	 */
	public AsyncHttpResponseHandler getResponseHandler() {
		// The reply is decrypted with Encryption.desEncrypt and parsed; code "0" shows the
		// server's msg, code "1" clears the form and posts PublishEvent.
		return new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					// Any decrypt or parse failure falls to the catch below.
					String rsp = Encryption.desEncrypt(responseString);
					JSONObject responseJson = new JSONObject(rsp);
					String code = responseJson.getString("code");
					if (code.equalsIgnoreCase("0")) {
						ProgressHelper.getInstance().dismiss();
						String err = responseJson.getString("msg");
						ToastUtils.showToast(getActivity(), err);
					} else if (code.equalsIgnoreCase("1")) {

						Toast.makeText(getActivity(), "发布成功", 200).show();
						ProgressHelper.getInstance().dismiss();
						clean();
						EventBus.getDefault().post(new PublishEvent());

					}
				} catch (Exception e) {
					e.printStackTrace();
					// The progress is dismissed and a generic data error is shown; the form keeps
					// its input.
					ProgressHelper.getInstance().dismiss();
					ToastUtils.showErrorData(getActivity());
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// On failure the progress is dismissed and the user told, so the form stays filled
				// for another try.
				ProgressHelper.getInstance().dismiss();
				ToastUtils.showErrorRequest(getActivity());
			}
		};

	}

}
