/*
 * Hosts the home screen's two pages, the map page and the list page, in a NoScrollViewPager
 * switched by the top-right button; the button's icon and currentItem track which page is shown.
 * The same click handler opens the user's own profile screen, and a return from it with RESULT_OK
 * puts the map page back. Separately, it fetches an advert at most once a day, keyed by a date
 * string in SharedPreferences, and shows it in an AdvertDialog. A loadImage broadcast repeats that
 * check and reinitialises the map page.
 */
package com.peltelor.zhongchou.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.activity.PersonDetailActivity;
import com.peltelor.zhongchou.entity.Member;
import com.peltelor.zhongchou.entity.myentity.AdvInfoVo;
import com.peltelor.zhongchou.entity.myentity.ContactVO;
import com.peltelor.zhongchou.ui.faxian.OtherUrlActivity;
import com.peltelor.zhongchou.ui.login.LoginActivity;
import com.peltelor.zhongchou.url.ApiRequest;
import com.peltelor.zhongchou.view.AdvertDialog;
import com.peltelor.zhongchou.view.NoScrollViewPager;
import com.calderix.frame.service.SystemConfigService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页：地图与列表
 *
 */
public class FirstPageNewFragment extends Fragment implements View.OnClickListener{


	private View mRootView = null;
	private NoScrollViewPager mFragVp;
	private ImageView mChangeFragIv;
	/**
	 * Index of the page shown, 0 for the map and 1 for the list; onClick reads it to decide which
	 * way to toggle.
	 */
	private int currentItem=0;
	private FirstPageListNewFragment mPageListFrag;
	private GaodeMapNewFragment mGaodeMapNewFrag;
	/**
	 * Created on the first advert with status 1 and reused for later ones.
	 */
	private AdvertDialog ad =null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_first_page, null);
		initView();
		return mRootView;
	}

	/**
	 * 初始化组件
	 */
	private void initView(){
		mFragVp=(NoScrollViewPager) mRootView.findViewById(R.id.vp_firstpagefragment);
		// With two pages, a limit of 1 keeps the hidden page alive, so the map and the list keep
		// their state across toggles.
		mFragVp.setOffscreenPageLimit(1);
		mFragVp.setNoScroll(true);
		FirstPageVpAdapter mAdapter=new FirstPageVpAdapter(getChildFragmentManager());
		mFragVp.setAdapter(mAdapter);
		mRootView.findViewById(R.id.iv_mine).setOnClickListener(this);
		mChangeFragIv=(ImageView) mRootView.findViewById(R.id.btn_top_right);
		mChangeFragIv.setOnClickListener(this);

        // The pages are made once: the child fragment manager keeps them, and shows the same ones
        // again, when this view is made again.
        if (mGaodeMapNewFrag == null) {
        mGaodeMapNewFrag =new GaodeMapNewFragment();
        mPageListFrag=new FirstPageListNewFragment();
        // The list page starts hidden because page 0 is the map.
        mPageListFrag.setUserVisibleHint(false);
        }
        List<Fragment> fragmentList=new ArrayList<Fragment>();
        fragmentList.add(0, mGaodeMapNewFrag);
        fragmentList.add(1, mPageListFrag);
        mAdapter.setFragList(fragmentList);

        // Runs on each view creation; requestAdinfo itself limits the request to once a day.
        requestAdinfo();
        registerBoradcastReceiver();

	}

	public void setList(List<ContactVO> list){
		// Forwards contacts to the map page, which exists only after initView has run.
		mGaodeMapNewFrag.setEditextValue(list);
	}

	@Override
	public void onClick(View v) {
		// When LoginActivity.showByNoLogin returns true, neither button acts.
		if(LoginActivity.showByNoLogin(getActivity()))return;
		switch (v.getId()) {
		case R.id.btn_top_right:
			// From the map, this shows the list with the loc1 icon and resyncs its filter button.
			// From the list, it hides the keyboard first, then shows the map with the icon_list
			// icon.
			if(currentItem==0){
				currentItem=1;
				mChangeFragIv.setImageResource(R.drawable.loc1);
                mFragVp.setCurrentItem(1, true);
                mPageListFrag.refreshItem();
			}else{
				currentItem=0;
                mPageListFrag.closeSoftInput();
				mChangeFragIv.setImageResource(R.drawable.icon_list);
                mFragVp.setCurrentItem(0, true);
			}
			break;

			case R.id.iv_mine:
				Intent intent = new Intent();
				intent.putExtra("memberid", ZCApplication.uid);
				intent.setClass(getActivity(),PersonDetailActivity.class);
				// Request code 1111 is matched in onActivityResult.
				startActivityForResult(intent, 1111);
				getActivity().overridePendingTransition(R.anim.base_slide_right_in,R.anim.base_slide_right_out);
				break;

		default:
			break;
		}


	}

	/** 类说明：    首页主Fragment的Adapter **/
	public class FirstPageVpAdapter extends FragmentPagerAdapter{

		private List<Fragment> list;

		public void setFragList(List<Fragment> list){
			this.list=list;
			notifyDataSetChanged();
		}

		public FirstPageVpAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Before setFragList is called, the adapter reports 0 pages and getItem returns null.
			return list==null?null:list.get(position);
		}

		@Override
		public int getCount() {
			return list==null?0:list.size();
		}
	}


	/**
	 * 注册广播，收到 loadImage 时重新加载地图并请求广告
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("loadImage");
		// Registered against the activity and removed in onDestroy.
		getActivity().registerReceiver(mFirstLoadImage, myIntentFilter);
	}

	private BroadcastReceiver mFirstLoadImage = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
            // A loadImage broadcast reinitialises the map page and checks for the advert again.
            if(intent.getAction().equals("loadImage")){
            	mGaodeMapNewFrag.initData();
            	requestAdinfo();
            }
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mFirstLoadImage);
	}

	/**
	 * 请求广告接口，每天只请求一次
	 */
	private void requestAdinfo(){
		Member member = (Member) SystemConfigService.loadDataFromLocate(getActivity(), "m");
		// Without a stored member, no request is made and no date is saved.
		if(null != member){
			String memberid = member.getMemberid();
			String preDate = getActivity().getSharedPreferences("date", Context.MODE_PRIVATE).getString("preDate", "1111");
			Calendar ca = Calendar.getInstance();
			// The date key joins the year, the month counted from 1 and the day, with no
			// separators. The default 1111 has four characters and any such key has at least six,
			// so the first call always goes on to save and request.
			String curDateStr = ""+ca.get(Calendar.YEAR)+(ca.get(Calendar.MONTH)+1)+ca.get(Calendar.DAY_OF_MONTH);//获取年月日
			if(!preDate.equals(curDateStr)){
				SharedPreferences saveDate = getActivity().getSharedPreferences("date", Context.MODE_PRIVATE);
				// The day is recorded before the request is sent, so a failed request or an empty
				// member id still uses up that day's attempt.
				SharedPreferences.Editor ed = saveDate.edit();
				ed.putString("preDate", curDateStr);
				ed.commit();
				if(!"".equals(memberid)){
					ApiRequest.requestAdInfo(AdverHandler);
				}
			}
		}
	}

	private Handler AdverHandler =	new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj is read through toString as JSON; a message without obj is ignored.
			if(msg.obj!=null){
				try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					// Only the first advert is used. A reply without data or with an empty
					// advinfos array throws JSONException, which is caught below.
					JSONObject jsonObj = (JSONObject) obj.getJSONObject("data").getJSONArray("advinfos").get(0);
					AdvInfoVo vo = new AdvInfoVo();
					vo.putValue(jsonObj);
					setAdDialog(vo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 设置广告
	 * @param vo
	 */
	private void setAdDialog(final AdvInfoVo vo) {
		// Only status 1 shows an advert.
		if("1".equals(vo.getStatus())){
			if(null==ad){
				ad = new AdvertDialog(getActivity());
				// The listener is attached only when the dialog is first made.
				ad.setListener(new AdvertDialog.onActionLinkListener() {
					@Override
					public void onActionLink() {
						String action = vo.getActionUrl();
						// With no action URL, a tap just closes the dialog; otherwise
						// OtherUrlActivity opens the URL with the user id appended as a code
						// parameter.
						if(TextUtils.isEmpty(action)){
							ad.dismiss();
						}
						else{
							Intent in=new Intent(getActivity(), OtherUrlActivity.class);
							in.putExtra("url", vo.getActionUrl()+"&code="+ZCApplication.uid);
							Log.i("eeeee", vo.getActionUrl()+"&code="+ZCApplication.uid);
							in.putExtra("name", "活动");
							getActivity().startActivity(in);
						}
					}
				});
			}
			// The dialog is shown only once setImage's handler receives a message.
			ad.setImage(vo, new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					ad.show();
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful return from the profile screen switches the pager back to the map page and
		// sets the icon_list icon.
		if (requestCode == 1111&&resultCode==getActivity().RESULT_OK) {
			mChangeFragIv.setImageResource(R.drawable.icon_list);
            mFragVp.setCurrentItem(0);
		}
	}

}
