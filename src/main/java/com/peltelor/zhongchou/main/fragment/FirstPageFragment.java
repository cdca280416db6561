/*
 * Runs the home screen: a pager with swiping turned off holds a map page and a list page, and a
 * top-right button switches between them while swapping its icon and the map's search box. Another
 * button opens the profile screen after a login check, and an OK result returns the pager to the
 * map. When the view is created, and whenever a "loadImage" broadcast arrives, it asks the server
 * for advert info at most once per calendar day for the locally stored member. The response is
 * decrypted and parsed, and the first advert is shown in a dialog. The receiver is registered on
 * the activity in onCreateView and removed in onDestroy.
 */
package com.peltelor.zhongchou.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.encryption.Encryption;
import com.peltelor.zhongchou.entity.Member;
import com.peltelor.zhongchou.entity.myentity.AdvInfoVo;
import com.peltelor.zhongchou.main.MainActivity;
import com.peltelor.zhongchou.ui.faxian.OtherUrlActivity;
import com.peltelor.zhongchou.ui.login.LoginActivity;
import com.peltelor.zhongchou.ui.mine.MineProfileActivity;
import com.peltelor.zhongchou.url.ApiRequest;
import com.peltelor.zhongchou.utils.ResponseCallback;
import com.peltelor.zhongchou.view.AdvertDialog;
import com.peltelor.zhongchou.view.NoScrollViewPager;
import com.calderix.frame.net.HttpClient;
import com.calderix.frame.service.SystemConfigService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class FirstPageFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
	/**
	 * Pages change only through the setCurrentItem calls in this class, because scrolling is
	 * turned off.
	 */
	private NoScrollViewPager vp_firstpagefragment;
	private ImageView btn_top_right;

	private List<Fragment> fragmentList;
	private MyFragmentPageAdapter adapter;

	private boolean isMapFragment = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_first_page, null);
		vp_firstpagefragment = (NoScrollViewPager) view.findViewById(R.id.vp_firstpagefragment);
		// With only two pages, a limit of 1 keeps the other page alive while one is shown.
		vp_firstpagefragment.setOffscreenPageLimit(1);
		vp_firstpagefragment.setNoScroll(true);
		// Coming back to this tab starts on the map, as the button's icon does.
		vp_firstpagefragment.setSaveEnabled(false);

		view.findViewById(R.id.iv_mine).setOnClickListener(this);
		btn_top_right = (ImageView) view.findViewById(R.id.btn_top_right);
		btn_top_right.setOnClickListener(this);
		// The pages are made once: coming back to this tab shows the same ones again.
		if (fragmentList == null) {
		GaodeMapFragment gaodeMapFragment = new GaodeMapFragment();
		FirstpageListFragment firstPageListFragment = new FirstpageListFragment();
		// The list page starts with its hint off; the first tap on the top-right button sets it to
		// true.
		firstPageListFragment.setUserVisibleHint(false);
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(0, gaodeMapFragment);
		fragmentList.add(1, firstPageListFragment);
		}
		// Each new view gets a new adapter over the same list. The child fragment manager is used
		// so the pages belong to this fragment.
		adapter = new MyFragmentPageAdapter(getChildFragmentManager(), fragmentList);

		vp_firstpagefragment.setAdapter(adapter);
		vp_firstpagefragment.setCurrentItem(0);

		requestAdinfo();
		registerBoradcastReceiver();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// This makes the pager query the adapter again. FragmentPagerAdapter's default
		// getItemPosition keeps the existing pages in place.
		adapter.notifyDataSetChanged();
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("loadImage");
		// The receiver is registered on the activity, so it must be unregistered in onDestroy.
		getActivity().registerReceiver(mFirstLoadImage, myIntentFilter);
	}

	private BroadcastReceiver mFirstLoadImage = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("loadImage")) {
				requestAdinfo();
			}
		}
	};

	private void requestAdinfo() {
		// The member is read from local storage under key "m". If no member is stored, nothing is
		// requested.
		Member m = (Member) SystemConfigService.loadDataFromLocate(getActivity(), "m");
		if (m != null) {
			String memberid = m.getMemberid();
			// 判断每天第一次进行弹框广告
			String dateStr = getActivity().getSharedPreferences("date", Context.MODE_PRIVATE).getString("preDate", "1111");
			//判断时间
			Calendar ca = Calendar.getInstance();
			// Concatenates the year, the 1-based month and the day with no separators or padding.
			// The result is at least six characters, so the four-character default never matches
			// it and the first run always passes.
			String curDateStr = "" + ca.get(Calendar.YEAR) + (ca.get(Calendar.MONTH) + 1) + ca.get(Calendar.DATE);
			if (!dateStr.equals(curDateStr)) {
				// The day is stored before the request is sent, so later calls that day send
				// nothing, even if this request fails or the member id is empty.
				SharedPreferences saveDate = getActivity().getSharedPreferences("date", Context.MODE_PRIVATE);
				SharedPreferences.Editor ed = saveDate.edit();// 获取编辑器
				ed.putString("preDate", curDateStr);
				ed.commit();
				if (!"".equals(memberid)) {
					ApiRequest.requestAdInfo(memberid, getResponseHandler(10123));
				}
			}
		}
	}

	/**
	 * 广告信息
	 */
	public AsyncHttpResponseHandler getResponseHandler(final int what) {
		return new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				JSONObject responseJsonObj = null;
				try {
					// 解析数据
					String entryData = Encryption.desEncrypt(arg2);
					responseJsonObj = new JSONObject(entryData);
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				HttpClient.isSuccessResponse(ZCApplication.getApplication(), responseJsonObj, new ResponseCallback(ZCApplication.getApplication()) {
					@Override
					public void afterSuccessAction(Context context, JSONObject responseJson) {
						JSONObject object = responseJson.optJSONObject("data");
						try {
							// Only the first advert is used. An empty or missing "advinfos" array
							// throws JSONException, which is caught here, so no dialog appears.
							JSONObject obj = (JSONObject) object.getJSONArray("advinfos").get(0);
							AdvInfoVo vo = new AdvInfoVo();
							vo.putValue(obj);
							setAdDialog(vo);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void afterErrorAction(Context context, JSONObject responseJson) {
						super.afterErrorAction(context, responseJson);
					}
				});

			}

			@Override
			public void onFailure(int code, Header[] arg1, String mg, Throwable arg3) {
				// A network failure is ignored, so no advert is shown for that day.
				return;
			}


		};
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in registerBoradcastReceiver.
		getActivity().unregisterReceiver(mFirstLoadImage);
	}

	private void setAdDialog(final AdvInfoVo vo) {
		// 是否显示
		if ("1".equals(vo.getStatus())) {
			AdvertDialog ad = new AdvertDialog(getActivity());
			ad.setImage(vo, null);
			// 设置点击事件
			ad.setListener(new AdvertDialog.onActionLinkListener() {
				@Override
				public void onActionLink() {
					// With no action URL, the tap switches the main tab host to tab 2 and names
					// the shared global advert. Otherwise it opens the URL in the web screen with
					// the same title.
					if (TextUtils.isEmpty(vo.getActionUrl())) {
						((MainActivity)getActivity()).getTabHost().setCurrentTab(2);
						// Creates the shared holder on first use so setName always has an object.
						if(ZCApplication.mAdvInfoVo == null){
							ZCApplication.mAdvInfoVo = new AdvInfoVo();
						}
						ZCApplication.mAdvInfoVo.setName("活动");
					} else {
						Intent in = new Intent(getActivity(), OtherUrlActivity.class);
						in.putExtra("url", vo.getActionUrl());
						in.putExtra("name", "活动");
						getActivity().startActivity(in);
					}
				}
			});
			ad.show();
		}
	}

	public class MyFragmentPageAdapter extends FragmentPagerAdapter {

		private List<Fragment> fragmentList;

		public MyFragmentPageAdapter(FragmentManager fm) {
			super(fm);
		}

		public MyFragmentPageAdapter(FragmentManager fm, List<Fragment> fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
		}

		@Override
		public Fragment getItem(int position) {
			return this.fragmentList.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 重建后页面是FragmentManager恢复的那个, 列表里换成它
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			// After recreation the FragmentManager can return a fragment it restored instead of
			// calling getItem. Storing that fragment makes getItem(0) and getItem(1) in onClick
			// return the fragments actually on screen.
			this.fragmentList.set(position, fragment);
			return fragment;
		}

		@Override
		public int getCount() {
			return this.fragmentList.size();
		}

	}


	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		vp_firstpagefragment.setCurrentItem(arg0);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_top_right:
				// When this returns true, the tap ends here and nothing toggles.
				if (LoginActivity.showByNoLogin(getActivity())) {
					return;
				}
				int curItem = vp_firstpagefragment.getCurrentItem();

				MyFragmentPageAdapter myPageAdapter = (MyFragmentPageAdapter) vp_firstpagefragment.getAdapter();
				// The casts rely on the order fixed in onCreateView: the map at 0 and the list at
				// 1.
				GaodeMapFragment gaoMapFragment = (GaodeMapFragment) myPageAdapter.getItem(0);
				FirstpageListFragment fpListFragment = (FirstpageListFragment) myPageAdapter.getItem(1);
				fpListFragment.setUserVisibleHint(true);
				// Flips between the two pages. For example, on the map curItem is 0, so it becomes
				// 1, the search box is hidden and the icon becomes loc1. Tapping again from 1 goes
				// back to 0, shows the search box and restores the list icon.
				if (curItem == 1) {
					gaoMapFragment.searchEditText.setVisibility(View.VISIBLE);
					btn_top_right.setImageResource(R.drawable.icon_list);
					curItem = 0;
				} else {
					gaoMapFragment.searchEditText.setVisibility(View.GONE);
					btn_top_right.setImageResource(R.drawable.loc1);
					curItem = 1;
				}
				vp_firstpagefragment.setCurrentItem(curItem, true);
				break;
			case R.id.iv_mine:
				if (LoginActivity.showByNoLogin(getActivity())) {
					return;
				}
				Intent intent = new Intent();
				intent.setFlags(4096);
				intent.setClass(getActivity(), MineProfileActivity.class);
				// Request code 1111 is the one onActivityResult checks for.
				startActivityForResult(intent, 1111);
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1111 && resultCode == getActivity().RESULT_OK) {
			// An OK result from the profile screen puts the pager back on the map page.
			vp_firstpagefragment.setCurrentItem(0);
		}

	}
}
