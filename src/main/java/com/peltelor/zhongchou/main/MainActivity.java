/*
 * Hosts the main screen as five bottom tabs in a FragmentTabHost, each with an icon-over-label
 * indicator, and tracks the selected tab and the one before it. Tabs B, D and E check login on
 * touch-up. Every change to a tab other than A checks login again and posts a switch back to tab 0
 * when the check reports true. EventBus handlers, live between onCreate and onDestroy, toggle the
 * new-item badges, return to tab 0 on log-off or finish the screen. The back key must be pressed
 * twice within two seconds to close it, and two methods slide the bar or the whole host out and
 * back.
 */
package com.peltelor.zhongchou.main;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.db.DBUpdate;
import com.peltelor.zhongchou.main.eventbus.CheckNewDongTaiEvent;
import com.peltelor.zhongchou.main.eventbus.CheckNewMsgEvent;
import com.peltelor.zhongchou.main.eventbus.FinishEvent;
import com.peltelor.zhongchou.fragment.FindNewFragment;
import com.peltelor.zhongchou.main.fragment.FirstPageFragment;
import com.peltelor.zhongchou.main.fragment.PublishFragment;
import com.peltelor.zhongchou.main.fragment.SchoolEventFragment;
import com.peltelor.zhongchou.service.ISynchronizeService;
import com.peltelor.zhongchou.ui.login.LoginActivity;
import com.peltelor.zhongchou.ui.login.eventbus.LogOffEvent;
import com.peltelor.zhongchou.ui.message.MessageTabsFragment;
import android.support.v4.app.FragmentTabHost;
import com.umeng.analytics.MobclickAgent;
import com.calderix.frame.service.SystemConfigService;

import de.greenrobot.event.EventBus;

public class MainActivity extends FragmentActivity implements OnTabChangeListener{
	/**
	 * Set to the new instance in onCreate and to null in finish, so it is null before any creation
	 * and after finish.
	 */
	public static MainActivity mainActivity;
	
	private FragmentTabHost mTabHost = null;
	private LayoutInflater inflater;
	private TabSpec specA;
	private final String TAG_A = "tab_a";
	private final String TAG_B = "tab_b";
	private final String TAG_C = "tab_c";
	private final String TAG_D = "tab_d";
	private final String TAG_E = "tab_e";
	/**
	 * Last value passed to hideOrShowTab; it starts false with the bar in place, so a first call
	 * with false animates nothing.
	 */
	private volatile boolean tabIsUp;//主页面是否在显示
	/**
	 * Direction for ShowHideTab, flipped after each call: true means the next call moves the host
	 * from beforY down to afterY.
	 */
	private volatile boolean tabIsUpforPublish = true;//主页面是否在显示
	/**
	 * currTag tracks the selected tab; lastTag holds the one before it and is never TAG_C, because
	 * onTabChanged skips updating it when leaving the publish tab.
	 */
	private String currTag = TAG_A;
	private String lastTag = TAG_A;
	private boolean isFirstPageChecked = true;
	
	/**
	 * Badge views inside the A and B indicators, assigned in initTabSpace; the event handlers
	 * below dereference them, so initTabSpace must have run first.
	 */
	public View newDongTai;
	public View newMsg;
	
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		EventBus.getDefault().register(this);
		mainActivity = this;
		setContentView(R.layout.activity_main);

		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
		// setup must come before any addTab in initTabSpace; the tab fragments are shown in the
		// realtabcontent container.
		mTabHost.setup(MainActivity.this, getSupportFragmentManager(),R.id.realtabcontent);
		inflater = LayoutInflater.from(this);
		initTabSpace();//初始化底部标签
	}
	public FragmentTabHost getTabHost(){
		return mTabHost;
	}
	/** The old bottom bar's radio buttons stand for the tabs A to E. */
	public void setRbChecked(int radioId){
		int[] radios = {R.id.rb_firstpage, R.id.rb_msg, R.id.rb_publish, R.id.rb_find, R.id.rb_schoolevent};
		// The index in the array is the tab index, so rb_find at 3 selects tab D; an id not in the
		// array changes nothing.
		for (int i = 0; i < radios.length; i++) if (radios[i] == radioId) mTabHost.setCurrentTab(i);
	}
	public void setIsEnable(boolean enable){
		mTabHost.getTabWidget().setEnabled(enable);
	}
	/** false: the next back press starts the double-back exit anew. */
	public void setIsquit(boolean isquit){
		// With mExitTime at 0 the elapsed time in onKeyDown is far above 2000 ms, so the toast
		// shows again; true changes nothing.
		if (!isquit) mExitTime = 0;
	}
	/** Goes back to the tab that was current before the publish tab. */
	public void setCheckedItem(){
		mTabHost.setCurrentTabByTag(lastTag);
	}
	public void setAddImage(){
	}
	
	/**
	 * Asks the application's synchronize service, when it is not null, to run the DBUpdate job
	 * named by class; a RemoteException is only printed.
	 */
	private void syndb(){
		ISynchronizeService service = ZCApplication.synchronizeService;
		if (service != null) {
			try {
				service.submit(DBUpdate.class.getName());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		try
		{
			// unregisterReceiver throws when the receiver was never registered, so the exception
			// is swallowed to let destruction go on.
			unregisterReceiver(ackMessageReceiver);
		}
		catch(Exception e)
		{
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	public void onEventMainThread(CheckNewDongTaiEvent event){
		int newcount = event.getNewcount();
		// Any positive count shows the tab A badge; zero or a negative count hides it.
		if(newcount > 0){
			newDongTai.setVisibility(View.VISIBLE);
		}else{
			newDongTai.setVisibility(View.GONE);
		}
	}
	
	public void onEventMainThread(CheckNewMsgEvent event){
		int newcount = event.getNewcount();
		// Same rule for the tab B message badge, which initTabSpace first sets from the stored
		// new_msg_count.
		if(newcount > 0){
			newMsg.setVisibility(View.VISIBLE);
		}else{
			newMsg.setVisibility(View.GONE);
		}
	}
	
	public void onEventMainThread(LogOffEvent event){
		// The Handler belongs to the main thread this method runs on; posting runs the switch to
		// tab 0 after this delivery returns.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				mTabHost.setCurrentTab(0);
			}
		});
		
	}
	
	public void onEventMainThread(FinishEvent event){
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void finish() {
		mainActivity = null;
		super.finish();
	}
	
	private void initTabSpace(){
		TabWidget tabWidget = (TabWidget) findViewById(android.R.id.tabs);//找到底部标签栏
		
		//加载A标签页
		specA = mTabHost.newTabSpec(TAG_A);//建立新标签页，并起名为tab_a
		
		View aView = initTabSpec(R.drawable.icon_firstpage_selector,"首 页",tabWidget);
		aView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch-up on tab A while A is already current stamps the badge view's tag with
				// the time; returning false still lets the tab widget handle the tap.
				if(event.getAction()==MotionEvent.ACTION_UP){
					if (currTag.equals(TAG_A)) {
						newDongTai.setTag(System.currentTimeMillis());
					}
				}
				return false;
			}
		});
		specA.setIndicator(aView);//设置标签，并关联View
		newDongTai  = aView.findViewById(R.id.iv_new);
		newDongTai.setVisibility(View.GONE);
		loadFirstPage(specA,isFirstPageChecked);
		
		//加载B标签页
		TabSpec specB = mTabHost.newTabSpec(TAG_B);
		View bView = initTabSpec(R.drawable.icon_message_selector,"消 息",tabWidget);
		bView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
				// When showByNoLogin reports true the touch-up is consumed, so the indicator gets
				// no click and the tab stays where it was.
				if (LoginActivity.showByNoLogin(MainActivity.this)) {
					return true;
					}
				}
				return false;
			}
		});
		specB.setIndicator(bView);
		newMsg  = bView.findViewById(R.id.iv_new);
		int newmessage = SystemConfigService.getInstance().getIntValue("new_msg_count");
		if(newmessage>0){
			newMsg.setVisibility(View.VISIBLE);
		}else{
			newMsg.setVisibility(View.GONE);
		}
		mTabHost.addTab(specB, MessageTabsFragment.class,null);
		
		//加载C标签页
		TabSpec specC = mTabHost.newTabSpec(TAG_C);
		View cView = initTabSpec(R.drawable.icon_publish_selector,"发 布",tabWidget);
		cView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Tab C has no touch-time login check; onTabChanged still checks it after the
				// switch.
				return false;
			}
		});
		specC.setIndicator(cView);
		mTabHost.addTab(specC, PublishFragment.class,null);
		 
		//加载D标签页
		TabSpec specD = mTabHost.newTabSpec(TAG_D);
		View dView = initTabSpec(R.drawable.icon_find_selector,"发 现",tabWidget);
		dView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					// Same login gate as tab B.
					if(LoginActivity.showByNoLogin(MainActivity.this)){
						return true;
					}
				}
				return false;
			}
		});
		
		specD.setIndicator(dView);
		mTabHost.addTab(specD, FindNewFragment.class,null);
		
		TabSpec specE = mTabHost.newTabSpec(TAG_E);
		View eView = initTabSpec(R.drawable.icon_event_selector,"活 动",tabWidget);
		
		eView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					// Same login gate as tab B.
					if(LoginActivity.showByNoLogin(MainActivity.this)){
						return true;
					}
				}
				return false;
			}
		});
		specE.setIndicator(eView);
		mTabHost.addTab(specE, SchoolEventFragment.class,null);
		
		mTabHost.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {
			
			@Override
			public boolean onPreDraw() {
				// Removes itself first so the measurement runs on the first pre-draw only, once
				// the host has its size.
				mTabHost.getViewTreeObserver().removeOnPreDrawListener(this);
				// Records the host's top and bottom for ShowHideTab; a host at y 0 with height
				// 1920 gives beforY 0 and afterY 1920.
				if(beforY == -1){
					beforY = mTabHost.getY();
					afterY = mTabHost.getY()+mTabHost.getHeight();
				}
				return true;
			}
		});
		// Tab 0 is already current after the first addTab. Selecting tab 2 first makes the final
		// selection an actual change. The listener comes after, so the start does not ask for a login.
		mTabHost.setCurrentTab(2);
		mTabHost.setCurrentTab(0);
		mTabHost.setOnTabChangedListener(this);
	}
	
	/**
	 * Adds tab A as the first tab, giving it index 0, which the setCurrentTab(0) fallbacks rely
	 * on.
	 */
	private void loadFirstPage(TabSpec specA,boolean ismap) {
		mTabHost.addTab(specA,FirstPageFragment.class, null);
	}
	private View initTabSpec(String text,String name,TabWidget tabWidget){
		
		View llsearchSpec = inflater.inflate(R.layout.tabspce_main, tabWidget, false);
		TextView imageView = (TextView)llsearchSpec.findViewById(R.id.iv_main);  
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/Arial.ttf");  
        imageView.setTypeface(typeface);  
		imageView.setText(text);
		TextView textView = (TextView)llsearchSpec.findViewById(R.id.tab_itme_txt);
		
		textView.setText(name);
		return llsearchSpec;
	}
	/**
	 * Builds the icon-over-label indicator used by all five tabs; inflating with the tab widget as
	 * parent without attaching gives it the widget's layout params.
	 */
	private View initTabSpec(int resId,String name,TabWidget tabWidget){
		
		View llSpec = inflater.inflate(R.layout.tabspce_main_new, tabWidget, false);
		ImageView iv_image = (ImageView)llSpec.findViewById(R.id.iv_top);
		iv_image.setImageResource(resId);
		TextView tv_text = (TextView) llSpec.findViewById(R.id.tv_bottom);
		tv_text.setText(name);
		return llSpec;
	}
	
	// -1 表示尚未测量标签栏位置
	private float beforY = -1;
	private float afterY = -1;
	/**
	 * Animates only when the state changes. True slides the bottom bar down by its own height over
	 * 300 ms, and false slides it back. Only the bar moves: the tab host also holds the content.
	 */
	public synchronized void hideOrShowTab(boolean up){
		if(tabIsUp != up){
			tabIsUp = up;
			View tabBar = mTabHost.getTabWidget();
			// Example: a bar 150 px high animates translationY from 0 to 150 when up is true, and
			// from 150 back to 0 when false.
			ObjectAnimator bounceAnim = ObjectAnimator.ofFloat(tabBar, "translationY",tabIsUp ? 0:tabBar.getHeight(),tabIsUp ? tabBar.getHeight():0);
			bounceAnim.setDuration(300);
			bounceAnim.setInterpolator(new  AccelerateInterpolator());
			bounceAnim.start();
		}
	}
	public synchronized void ShowHideTab(){
		// Moves the whole host, content included, between the recorded edges: the first call goes
		// from beforY to afterY, the next back.
		ObjectAnimator bounceAnim = ObjectAnimator.ofFloat(mTabHost, "y",tabIsUpforPublish ? beforY:afterY,tabIsUpforPublish? afterY:beforY);
		bounceAnim.setDuration(300);
		bounceAnim.setInterpolator(new  AccelerateInterpolator());
		bounceAnim.start();
		tabIsUpforPublish = !tabIsUpforPublish;
	}
	@Override
	public void onTabChanged(String tabId) {
		// Leaving C keeps lastTag: A, then C, then D leaves lastTag at A while D is current.
		if (!TAG_C.equals(currTag)) lastTag = currTag;
		currTag = tabId;
		// If showByNoLogin reports true for any tab but A, the return to tab 0 is posted so it
		// runs after this callback instead of nesting inside it.
		if (!TAG_A.equals(tabId) && LoginActivity.showByNoLogin(MainActivity.this)) {
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					mTabHost.setCurrentTab(0);
				}
			});
		}
	}
	@Override
	public void startActivity(Intent intent) {
		// setFlags replaces any flags the caller set with FLAG_ACTIVITY_CLEAR_TOP alone, and the
		// slide animation then applies to each launch from here.
		super.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		overridePendingTransition(R.anim.base_slide_right_in,
				R.anim.base_slide_remain);

	};// 实现右进左出动画！

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.base_slide_remain);
	}
	public void headCleck(View view){
	}
	
	//--------------------------------消息接收-------------------------------------------
	private BroadcastReceiver ackMessageReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			abortBroadcast();
			String msgid = intent.getStringExtra("msgid");
			String from = intent.getStringExtra("from");
		}
	};
	//--------------------------------消息接收-------------------------------------------
	
	private long mExitTime; 
	
	//对返回键进行监听 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a press at t shows the toast; another at t+1500 ms finishes, while one at
			// t+2500 ms shows the toast again and restarts the window.
			if ((System.currentTimeMillis() - mExitTime) > 2000) 
			{
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
