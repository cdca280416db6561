/*
 * Shows a map screen that plots nearby party events and school events as markers and lets the user
 * open them, join their chat groups or invite phone contacts. The map's location layer is fed
 * through activate and deactivate; the first fix, a week slot picked in the five-button radio
 * group, and the end of every camera move each start server requests whose encrypted JSON replies
 * are parsed with Gson into markers. Every plotted marker is kept in markerList and tagged by
 * z-index: 0 for parties, 1 for school events and 101 for the publish marker, and onMarkerClick
 * routes taps by that value. A time bar that slides out after five seconds and a show button that
 * brings it back trade places through chained animations driven by handler, isStartAnim and
 * showTime.
 */
package com.peltelor.zhongchou.main.fragment;

import com.peltelor.zhongchou.url.Urls;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.peltelor.zhongchou.main.MainActivity;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.encryption.Encryption;
import com.peltelor.zhongchou.entity.Member;
import com.peltelor.zhongchou.entity.myentity.ContactVO;
import com.peltelor.zhongchou.entity.myentity.FirstPageSchoolEvent;
import com.peltelor.zhongchou.entity.myentity.PartyList;
import com.peltelor.zhongchou.preferences.IWantPreference;
import com.peltelor.zhongchou.sql.SQLiteProcessor;
import com.peltelor.zhongchou.ui.login.LoginActivity;
import com.peltelor.zhongchou.ui.schoolevent.FpToSchoolEventActivity;
import com.peltelor.zhongchou.url.ApiRequest;
import com.peltelor.zhongchou.utils.AliImageChangeUtil;
import com.peltelor.zhongchou.utils.AnimUtil;
import com.peltelor.zhongchou.utils.ImageCacheUtils;
import com.peltelor.zhongchou.utils.MyUtils;
import com.peltelor.zhongchou.utils.ResponseCallback;
import com.peltelor.zhongchou.utils.StringUtil;
import com.peltelor.zhongchou.utils.ToastUtils;
import com.peltelor.zhongchou.view.ActionDialog;
import com.peltelor.zhongchou.view.InvitationDialog;
import com.peltelor.zhongchou.view.MyRadioGroup;
import com.peltelor.zhongchou.view.SearchEditText;
import com.calderix.frame.service.SystemConfigService;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Group;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.HttpClient;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import resource.ResourceReader;

/**
 * Acts as its own listener for marker taps, the map's location source, geocode results, view
 * clicks and location-SDK fixes, so all these callbacks share the fields below.
 */
public class GaodeMapFragment extends Fragment implements
		AMap.OnMarkerClickListener, LocationSource, GeocodeSearch.OnGeocodeSearchListener,
		View.OnClickListener, LocationSource.OnLocationChangedListener, AMapLocationListener,
		AMap.OnMyLocationChangeListener, AMap.OnInfoWindowClickListener {

	private static GaodeMapFragment fragment;
	// 定义一个显示地图的对象
	private MapView map;
	private View view;
	public SearchEditText searchEditText;
	private AMap aMap;
	private GeocodeSearch geocoderSearch;
	/**
	 * Holds every party and school marker this fragment adds; getPoi, getDefalutEventPoi and
	 * getEventPoi scan it for an equal id before adding, so it must be cleared whenever its
	 * markers are removed from the map.
	 */
	private List<Marker> markerList;// 定义一个mark数组
	private List<Marker> schoolMarkerList;
	/**
	 * Built on the first invitation request and reused afterwards, so its overridden callbacks
	 * always read the current partyList and list fields.
	 */
	private InvitationDialog dialog;

	/**
	 * Non-null only between activate and deactivate; onLocationChanged ignores fixes while it is
	 * null.
	 */
	private LocationSource.OnLocationChangedListener mListener;

	private LocationManagerProxy mLocationManagerProxy;

	/**
	 * Null until the first fix arrives; the week loader returns early while it is null, and
	 * onLocationChanged uses the null-to-set change to detect the first fix.
	 */
	private Double geoLat;
	private Double geoLng;

	// 屏幕宽度
	private int screenW;
	private int screenH;

	private Button btn_show;
	private ImageView loc_show;

	private RelativeLayout layout;
	private TextView tv_conver;
	private MyRadioGroup rg_eventtime;
	private RadioButton rb_one;
	private RadioButton rb_two;
	private RadioButton rb_three;
	private RadioButton rb_four;
	private RadioButton rb_five;
	private RelativeLayout rl_container;
	private RelativeLayout rl_conver;

	private LinearLayout container;

	/**
	 * Side of the square party avatar in pixels, read in initValue.
	 */
	private int iconwh;
	/**
	 * Exact pixel size used both for the item_poi marker view and for the requested school-event
	 * icon.
	 */
	private int poiWidth;
	private int poiHeight;

	private Gson gson = new Gson();
	private List<FirstPageSchoolEvent> fpSchoolEventList;
	private HttpUtils utils;
	/**
	 * Contacts picked for the invitation; onActivityResult appends to it and the invitation
	 * dialog's callbacks clear it.
	 */
	private List<ContactVO> list;
	private String addressName;
	private HttpClient client;

	/**
	 * Latest nearby-party batch; the party reply replaces it and both the party and the group
	 * replies plot it.
	 */
	private ArrayList<PartyList> activeParty = new ArrayList<PartyList>();
	/**
	 * Offsets of the five week buttons from the centre slot; coverMove multiplies one by a fifth
	 * of the screen width.
	 */
	private int[] tags = new int[] { -2, -1, 0, 1, 2 };

	/**
	 * Time the bar last finished sliding in or a week button was changed; startOutAnimation
	 * compares it with currTime.
	 */
	private Long showTime = 0l;
	private Long currTime = 0l;
	/**
	 * Set by a week-button change so startOutAnimation takes its throttled path instead of
	 * starting a new timer; cleared when the bar slides out.
	 */
	private boolean isStartAnim = false;
	private Marker marker;
	private Marker pubMarker;
	/**
	 * Zero until the first camera move settles and pins pubMarker; reset when the fragment is
	 * destroyed or its view first inflated.
	 */
	private int firstShowMap = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, once per fragment instance, so markers survive a recreated view along with
		// the cached MapView.
		markerList = new ArrayList<Marker>();
		int w = screenW / 5;
	}

	protected static final int NOT_CHECK = 11;
	/**
	 * Message code that makes handler build iv, the view updateMapDatas uses as a party marker
	 * icon.
	 */
	protected static final int DISPLAY_HEAD = 2;
	/**
	 * Request code of the contact picker; onActivityResult reacts only to results carrying it.
	 */
	private static final int REQ_CONTACT = 3;
	private MarkerOptions markerOption;
	private ActionDialog mActionDialog = null;
	private ImageView iv;
	private static String TAG = "GaodeMapFragment";

	/**
	 * Measures the screen and reads the marker sizes before anything uses them, then inflates the
	 * layout only on the first call and reuses the cached view on later calls.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		screenW = dm.widthPixels;
		screenH = dm.heightPixels;
		initValue();
		// The view is inflated only once, so a returning fragment keeps its MapView and the
		// markers already on it.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_map, null);
			LinearLayout layout = (LinearLayout) view
					.findViewById(R.id.container);
			searchEditText = (SearchEditText) view.findViewById(R.id.search);
			btn_show = (Button) view.findViewById(R.id.btn_show);
			btn_show.setOnClickListener(this);
			loc_show = (ImageView) view.findViewById(R.id.loc_show);
			loc_show.setOnClickListener(this);
			firstShowMap = 0;
			rl_container = (RelativeLayout) view
					.findViewById(R.id.rl_container);

			map = (MapView) view.findViewById(R.id.map);
			// MapView needs the fragment's lifecycle calls forwarded to it, starting with this
			// one.
			map.onCreate(savedInstanceState);
		}

		// A view can have only one parent, so the cached view is detached from the container it
		// was last added to before it is returned again.
		if (view.getParent() != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			parent.removeView(view);
		}
		// Runs on every call; it re-reads the buttons, moves the cover to the first slot and asks
		// for week slot 0.
		initRadioButtonViews();
		initRadioButtonActions();
		// The time bar starts shown and the show button hidden; startOutAnimation then starts the
		// five-second timer that slides the bar away.
		rl_container.setVisibility(View.VISIBLE);
		view.setEnabled(false);
		AnimUtil.iconToTop(loc_show, -120, 0);
		btn_show.setVisibility(View.GONE);
		startOutAnimation();
		return view;
	}

	/**
	 * Runs on the thread that created the fragment: message 0 restarts the hide cycle, 1 slides
	 * the bar out at once, and DISPLAY_HEAD builds the wrap-content iv.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				startOutAnimation();
				break;
			case 1:
				translationOut(rl_container);
				rl_container.setClickable(false);
				break;
			case DISPLAY_HEAD:
				iv = new ImageView(getActivity());// 创建自定义marker显示view
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				iv.setLayoutParams(params);
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Slides the given view one full screen width to the right over one second, and does nothing
	 * when rl_container is already invisible, so repeated calls start no second slide.
	 */
	public void translationOut(View view) {
		if (rl_container.getVisibility() != View.INVISIBLE) {
			int width = screenW;
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			int locationX = location[0];
			int locationY = location[1];
			TranslateAnimation a = new TranslateAnimation(0, width, 0, 0);
			a.setDuration(1000);
			a.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

					// A TranslateAnimation moves only the drawing, not the view, so without hiding
					// it here the bar would reappear in place; the show button then pops in and
					// isStartAnim is cleared.
					rl_container.setVisibility(View.INVISIBLE);
					btn_show.setVisibility(View.VISIBLE);
					showAnimatorAfter(getActivity(), btn_show);
					isStartAnim = false;
				}
			});
			view.startAnimation(a);
		}
	}

	/**
	 * 平移按钮进场
	 * 
	 * @param view
	 */
	public void translationIn(View view) {
		// Mirror of translationOut: the view starts one screen width to the right and slides back
		// to its laid-out position in one second.
		int width = screenW;
		int screenH = this.screenH;

		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int locationX = location[0];
		int locationY = location[1];
		TranslateAnimation a = new TranslateAnimation(width, 0, 0, 0);
		a.setDuration(1000);
		a.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Stamps when the bar became fully visible, which startOutAnimation uses to
				// throttle the next hide.
				showTime = System.currentTimeMillis();
				btn_show.setVisibility(View.GONE);
			}
		});
		view.startAnimation(a);
	}

	/**
	 * Pulses views[0] through scale 1 to 0.5 to 1 to 0 in sequence, then slides an optional second
	 * view in from the right edge; when the whole set ends the bar slides back in.
	 */
	public void showAnimatorBefore(Activity aty, View... views) {
		float width = screenW;
		ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(views[0], "scaleX",
				1.0f, 0.5f);
		ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(views[0], "scaleY",
				1.0f, 0.5f);

		ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(views[0], "scaleX",
				0.5f, 1.0f);
		ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(views[0], "scaleY",
				0.5f, 1.0f);
		ObjectAnimator scaleX3 = ObjectAnimator.ofFloat(views[0], "scaleX",
				1.0f, 0.0f);
		ObjectAnimator scaleY3 = ObjectAnimator.ofFloat(views[0], "scaleY",
				1.0f, 0.0f);

		ObjectAnimator move = null;
		if (views.length > 1) {
			move = ObjectAnimator.ofFloat(views[1], "translationX", width, 0);
		}
		AnimatorSet set = new AnimatorSet();
		set.play(scaleX1).with(scaleY1);
		// after(scaleX1) starts each pair only when the previous pair has ended, which turns the
		// three pairs into a chain instead of running them together.
		set.play(scaleX2).with(scaleY2).after(scaleX1);
		set.play(scaleX3).with(scaleY3).after(scaleX2);
		if (move != null) {
			set.play(move).after(scaleX3);
		}
		set.addListener(new AnimatorListenerAdapter() {
			public void onAnimationEnd(Animator animation) {
				translationIn(rl_container);
				rl_container.setVisibility(View.VISIBLE);
				// The button stays disabled until showAnimatorAfter re-enables it, so a tap cannot
				// restart the sequence while the bar is shown.
				btn_show.setEnabled(false);
			};
		});
		// AnimatorSet.setDuration applies to every child, so each of the three steps takes 300 ms
		// and the pulse lasts about 900 ms.
		set.setDuration(300);
		set.start();
	}

	/**
	 * Grows the show button from nothing, then bounces it 1 to 0.5 to 1, each step 500 ms; the
	 * button accepts clicks again only when the set ends.
	 */
	public void showAnimatorAfter(Activity aty, View... views) {
		float width = screenW;
		ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(views[0], "scaleX",
				0.0f, 1.0f);
		ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(views[0], "scaleY",
				0.0f, 1.0f);

		ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(views[0], "scaleX",
				1.0f, 0.5f);
		ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(views[0], "scaleY",
				1.0f, 0.5f);
		ObjectAnimator scaleX3 = ObjectAnimator.ofFloat(views[0], "scaleX",
				0.5f, 1.0f);
		ObjectAnimator scaleY3 = ObjectAnimator.ofFloat(views[0], "scaleY",
				0.5f, 1.0f);

		ObjectAnimator move = null;
		if (views.length > 1) {
			move = ObjectAnimator.ofFloat(views[1], "translationX", 0, width);
		}
		AnimatorSet set = new AnimatorSet();
		set.play(scaleX1).with(scaleY1);
		set.play(scaleX2).with(scaleY2).after(scaleX1);
		set.play(scaleX3).with(scaleY3).after(scaleX2);
		if (move != null) {
			set.play(move).after(scaleX3);
		}
		set.setDuration(500);
		set.addListener(new AnimatorListenerAdapter() {
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				btn_show.setEnabled(true);
			};
		});
		set.start();
	}

	/**
	 * Has two paths: while isStartAnim is false it starts a five-second timer whose end slides the
	 * bar out; when a week change has set it, it posts message 0 at most once per five seconds.
	 */
	public void startOutAnimation() {
		if (isStartAnim) {
			// Runs at most once, because the assignment makes the difference zero. Example:
			// currTime 0 and a change at showTime 100000 posts message 0, whose handler re-enters
			// with isStartAnim false and starts the timer; another change within 5000 ms posts
			// nothing.
			while (showTime - currTime > 5000) {
				currTime = showTime;
				isStartAnim = false;
				handler.sendEmptyMessage(0);
			}
		} else {
			// A ValueAnimator used only as a five-second timer; the 0 to 100 values are never
			// read.
			ValueAnimator animator = ValueAnimator.ofInt(0, 100);
			animator.setDuration(5000);
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					rl_container.setClickable(false);
					translationOut(rl_container);
					isStartAnim = false;
					// Once the bar has gone, loc_show is moved back with a 400 ms delay argument.
					AnimUtil.iconToTop(loc_show, 0, 400);
				}
			});
			animator.start();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Builds moveText, a circle-backed label whose margins copy rb_one's bounds as they stand
		// at this point in the lifecycle.
		super.onViewCreated(view, savedInstanceState);

		moveText = new TextView(getActivity());
		moveText.setBackground(getActivity().getResources().getDrawable(
				R.drawable.amap_movecircle_bg));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		params.setMargins(rb_one.getLeft(), rb_one.getTop(), rb_one.getRight(),
				rb_one.getBottom());
		moveText.setLayoutParams(params);
	}

	private AnimatorSet set;

	/**
	 * Pulses a view forever: it grows from 0.5 to 1.5 and fades from 1 to 0.1 each second, with a
	 * repeat count of -1 meaning infinite; the set is kept in a field so it outlives this call.
	 */
	public void showScaleAnimator(View view) {
		ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(view, "scaleX", 0.5f,
				1.5f);
		ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(view, "scaleY", 0.5f,
				1.5f);
		ObjectAnimator alpha1 = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.1f);

		scaleX1.setRepeatCount(-1);
		scaleY1.setRepeatCount(-1);
		alpha1.setRepeatCount(-1);
		set = new AnimatorSet();
		set.playTogether(scaleX1, scaleY1, alpha1);
		set.setDuration(1000);
		set.setInterpolator(new AccelerateDecelerateInterpolator());
		set.start();
	}

	private TextView moveText;

	private void initRadioButtonActions() {
		// Every change stamps showTime and marks the throttled hide path before the login check,
		// so the bar's timer restarts even when the user is sent to log in and no data is loaded.
		rg_eventtime.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
			private float movewidth;
			private int tag;

			@Override
			public void onCheckedChanged(MyRadioGroup group, int checkedId) {
				showTime = System.currentTimeMillis();
				isStartAnim = true;
				startOutAnimation();
				if (LoginActivity.showByNoLogin(getActivity()))
					return;
				switch (checkedId) {
				case R.id.rb_one:
					coverMove(rb_one);
					if (markerList.size() > 0) {
						for (Marker marker : markerList) {
							marker.remove();
						}
					}
					// Clearing after removal is needed because the add methods skip any id still
					// present in markerList; a stale entry would stop its event being plotted
					// again.
					markerList.clear();
					// Week slots are sent as the strings "0" to "4"; before the first fix the
					// loader only remembers the slot.
					loadData(
							aMap,
							Urls.FIRST_PAGE_SEARCH_BY_WEEK,
							"0");
					break;
				case R.id.rb_two:
					coverMove(rb_two);
					if (markerList.size() > 0) {
						for (Marker marker : markerList) {
							marker.remove();
						}
					}
					markerList.clear();
					loadData(
							aMap,
							Urls.FIRST_PAGE_SEARCH_BY_WEEK,
							"1");
					break;
				case R.id.rb_three:
					coverMove(rb_three);
					if (markerList.size() > 0) {
						for (Marker marker : markerList) {
							marker.remove();
						}
					}
					markerList.clear();
					loadData(
							aMap,
							Urls.FIRST_PAGE_SEARCH_BY_WEEK,
							"2");
					break;
				case R.id.rb_four:
					coverMove(rb_four);
					if (markerList.size() > 0) {
						for (Marker marker : markerList) {
							marker.remove();
						}
					}
					markerList.clear();
					loadData(
							aMap,
							Urls.FIRST_PAGE_SEARCH_BY_WEEK,
							"3");
					break;
				case R.id.rb_five:
					coverMove(rb_five);
					loadData(
							aMap,
							Urls.FIRST_PAGE_SEARCH_BY_WEEK,
							"4");
					break;
				}
			}

			// Moves the highlight under the checked button. Example: with screenW 1080, rb_four
			// carries tag 1 and the cover moves 0.2 × 1080 = 216 px; rb_one's tag -2 gives -432
			// px.
			private void coverMove(RadioButton radioButton) {
				int width = screenW;
				tag = (Integer) radioButton.getTag();
				movewidth = (float) (tag * 0.2 * width);
				AnimUtil.circleMove(tv_conver, movewidth, tag);
			}
		});

	}

	/**
	 * Looks up the time bar's views, tags each button with its slot offset, checks rb_one and asks
	 * for week slot 0.
	 */
	private void initRadioButtonViews() {
		layout = (RelativeLayout) view.findViewById(R.id.rl_container);

		rg_eventtime = (MyRadioGroup) view.findViewById(R.id.rg_eventtime);
		rb_one = (RadioButton) view.findViewById(R.id.rb_one);
		rb_two = (RadioButton) view.findViewById(R.id.rb_two);
		rb_three = (RadioButton) view.findViewById(R.id.rb_three);
		rb_four = (RadioButton) view.findViewById(R.id.rb_four);
		rb_five = (RadioButton) view.findViewById(R.id.rb_five);

		tv_conver = (TextView) view.findViewById(R.id.tv_conver);
		rl_conver = (RelativeLayout) view.findViewById(R.id.rl_conver);

		// Starts the cover at the first slot, since the buttons default to slot 0.
		converFromCenterToFirst();

		rb_one.setTag(tags[0]);
		rb_two.setTag(tags[1]);
		rb_three.setTag(tags[2]);
		rb_four.setTag(tags[3]);
		rb_five.setTag(tags[4]);

		int[] location = new int[2];
		rb_one.getLocationOnScreen(location);
		int locationX = location[0];
		int locationY = location[1];

		int left = rb_one.getLeft();
		int top = rb_one.getTop();
		int right = rb_one.getRight();
		int bottom = rb_one.getBottom();

		TextView tv_bg = new TextView(getActivity());
		tv_bg.setBackgroundResource(R.drawable.amap_movecircle_bg);
		tv_bg.setPadding(left, top, right, bottom);

		// initRadioButtonActions runs after this method, so on the first pass no listener is
		// attached yet and the load below is requested directly.
		rb_one.setChecked(true);
		// On the first pass aMap is still null because initMap runs in onStart; the loader ignores
		// that argument and, with no fix yet, only stores "0" as weekType.
		loadData(aMap,
				Urls.FIRST_PAGE_SEARCH_BY_WEEK,
				"0");
	}

	/**
	 * Returns {x, y, width, height}: the view's on-screen position plus the size it measures to
	 * with no constraint, which can differ from its laid-out size.
	 */
	public int[] getLocation(View v) {
		int[] loc = new int[4];
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		loc[0] = location[0];
		loc[1] = location[1];
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		v.measure(w, h);
		loc[2] = v.getMeasuredWidth();
		loc[3] = v.getMeasuredHeight();
		return loc;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/**
	 * initMap runs on every start; its one-time setup is guarded by aMap, but the location layer
	 * is re-applied each time so the map can call activate again after onPause's deactivate.
	 */
	@Override
	public void onStart() {
		super.onStart();
		initMap();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		// MapView must see onResume to restart its rendering.
		map.onResume();
	}

	/**
	 * Builds the map only once, while aMap is null: hooks listeners, hides the built-in controls,
	 * adds the publish marker and sets zoom and bearing; then re-applies the location style on
	 * every call.
	 */
	private void initMap() {
		if (aMap == null) {
			aMap = map.getMap();
			geocoderSearch = new GeocodeSearch(getActivity());
			geocoderSearch.setOnGeocodeSearchListener(this);
			aMap.setOnMarkerClickListener(this);
			aMap.setOnMyLocationChangeListener(this);
			UiSettings uiset = aMap.getUiSettings();
			uiset.setCompassEnabled(false);
			uiset.setMyLocationButtonEnabled(false);
			uiset.setZoomControlsEnabled(false);
			uiset.setScaleControlsEnabled(false);
			uiset.setRotateGesturesEnabled(false);

			// The publish marker is rendered from the my_pub layout; z-index 101 is what
			// onMarkerClick and showDialog use to tell it apart from event markers.
			MarkerOptions mkOption = new MarkerOptions();

			View pubView = LayoutInflater.from(getActivity()).inflate(
					R.layout.my_pub, null);
			mkOption.icon(BitmapDescriptorFactory.fromView(pubView));
			mkOption.draggable(true);
			pubMarker = aMap.addMarker(mkOption);
			pubMarker.setFlat(true);
			pubMarker.setZIndex(101);
			// Zoom level 16 and bearing 0 give a fixed north-up starting view; rotation gestures
			// are disabled above, so the bearing stays at 0.
			aMap.moveCamera(CameraUpdateFactory.zoomTo(16f));
			aMap.moveCamera(CameraUpdateFactory.changeBearing(0));
			aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

				@Override
				public void onCameraChangeFinish(CameraPosition arg0) {
					// Reads the centre from the map's current camera, reverse-geocodes it for the
					// search bar and reloads the nearby parties, groups and school events for that
					// point.
					LatLng mTarget = aMap.getCameraPosition().target;
					LatLonPoint ll = new LatLonPoint(mTarget.latitude,
							mTarget.longitude);
					getAddress(ll);
					// Only the first settled move pins pubMarker to the screen pixel of the
					// centre; setPositionByPixels keeps it at that screen point while the map pans
					// under it.
					if (firstShowMap == 0) {
						Point pubPoint = aMap.getProjection().toScreenLocation(
								mTarget);
						pubMarker.setPositionByPixels(pubPoint.x, pubPoint.y);
						firstShowMap++;
					}
					loadData(mTarget.latitude + "", mTarget.longitude + "");
				}

				@Override
				public void onCameraChange(CameraPosition arg0) {
					// Resets the publish marker's rotation on every camera change, so it stays
					// upright.
					pubMarker.setRotateAngle(0f);
				}
			});
		}
		initMyLocation(aMap, R.drawable.ic_map_location);
	}

	/**
	 * Renders a detached view into a bitmap: the old cache is dropped first so no stale image is
	 * returned, then the view is measured at its natural size, laid out at the origin and drawn
	 * into its drawing cache.
	 */
	public static Bitmap getBitmapFromView(View view) {
		view.destroyDrawingCache();
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.setDrawingCacheEnabled(true);
		return view.getDrawingCache(true);
	}

	/**
	 * 
	 * Function: 设置自定义定位蓝点
	 * 
	 * @param aMap
	 */
	private void initMyLocation(AMap aMap, int drawId) {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(drawId));
		myLocationStyle
				.radiusFillColor(Color.argb(0, 0, 0, 180));
		myLocationStyle.anchor(0f, 0f);
		myLocationStyle.strokeWidth(0f);
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		// 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

	}

	@Override
	public void onPause() {
		super.onPause();
		map.onPause();
		// Stops location updates while paused; the location layer is re-applied through initMap on
		// the next start.
		deactivate();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// MapView keeps its own state, so it is given the same bundle to write into.
		map.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		firstShowMap = 0;
		map.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the cached view so onCreateView can hand it to a new container later.
		ViewGroup parent = (ViewGroup) view.getParent();
		parent.removeView(view);
	}

	private PartyList partyList = null;

	/**
	 * Marker点击事件
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		if (!LoginActivity.showByNoLogin(getActivity())) {
			if (marker.getZIndex() == 1f) {
				jumpToSchoolEventDetail(marker);
			} else if (marker.getZIndex() == 0f || marker.getZIndex() == 101f) {
				showDialog(marker);
			}
		}
		return true;
	}

	/**
	 * Opens FpToSchoolEventActivity with the event object; when the event has a URL, the member id
	 * and an into parameter are appended to it, otherwise an empty URL is sent. Needs
	 * ZCApplication.loginer set when the URL is non-empty.
	 */
	private void jumpToSchoolEventDetail(Marker marker) {
		if (marker.getObject() instanceof FirstPageSchoolEvent) {
			FirstPageSchoolEvent fe = (FirstPageSchoolEvent) marker
					.getObject();
			String url = "";
			if (!StringUtil.isEmpty(fe.getUrl())) {
				url = fe.getUrl() + "&code=" + ZCApplication.loginer.getMemberid() + "&into=ph";
			}
			Intent intent = new Intent();
			intent.setClass(getActivity(), FpToSchoolEventActivity.class);
			intent.putExtra("item", fe);
			intent.putExtra("url", url);
			startActivity(intent);
		}
	}

	private void showDialog(Marker marker) {
		Log.i("IWANT", marker.getZIndex() + "<---marker.ZIndex");
		// The publish marker switches MainActivity to its publish tab instead of opening a party
		// dialog.
		if (((int) marker.getZIndex()) == 101) {
			((MainActivity) getActivity()).setRbChecked(R.id.rb_publish);
			return;
		}
		if (ZCApplication.isNetworkAvailable(getActivity())
				&& LoginActivity.showByNoLogin(getActivity())) {
			return;
		}
		// Kept in a field because the query handler, the dialogs and the join and invite handlers
		// all read this party later.
		partyList = (PartyList) marker.getObject();

		// The party's joined state comes from the local database; the result arrives
		// asynchronously in mQueryHandler, which builds the dialog.
		SQLiteProcessor.getInstance().QueryPrivateEventInfo(getActivity(), mQueryHandler, partyList.getGroupid());

	}

	/**
	 * 进入系统设置修改权限
	 */
	private void setPermit() {
		int permit = checkCallingOrSelfPermission("android.permission.READ_CONTACTS");
		if (permit == PackageManager.PERMISSION_GRANTED) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.setClassName("com.android.settings",
					"com.android.settings.ManageApplications");
			startActivity(intent);
		}
	}

	/**
	 * Checks a permission for the calling process and uid through the activity; a null name throws
	 * IllegalArgumentException instead of reaching the platform call.
	 */
	public int checkCallingOrSelfPermission(String permission) {
		if (permission == null) {
			throw new IllegalArgumentException("permission is null");
		}
		return getActivity().checkPermission(permission, Binder.getCallingPid(),
				Binder.getCallingUid());
	}

	/**
	 * Handles the invitation reply: the body is decrypted and parsed, a code of "0" shows the
	 * server's msg as a toast, and any other code goes on to join the party's group for the party
	 * held in partyList.
	 */
	private AsyncHttpResponseHandler invitaFriendsHandler() {
		return new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				try {
					String rsp = Encryption.desEncrypt(arg2);
					JSONObject responseJson = new JSONObject(rsp);
					if (responseJson.getString("code").equalsIgnoreCase("0")) {
						String err = responseJson.getString("msg");
						ToastUtils.showToast(getActivity(), err);
					} else {
						ApiRequest.PartyGroupJoin(partyList.getPartyid(),
								partyList.getGroupid(), partyList.getPtitle(),
								partJoinGroupHanlder(partyList.getGroupid(),
										partyList.getPtitle()));
					}
				} catch (Exception e) {
					// Decryption and JSON errors are only printed, so a bad reply leaves the user
					// without a toast or a join.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
			}
		};
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the contact-picker request with a returned URI is handled; a cancelled pick changes
		// nothing.
		if (requestCode == REQ_CONTACT && resultCode == Activity.RESULT_OK && data != null) {
			Cursor c = getActivity().getContentResolver().query(data.getData(), new String[] {
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
			if (c != null) {
				// Appends to the existing list, so several picks add up until the invitation
				// dialog's sure or cancel callback clears it; only the first row of the cursor is
				// read.
				List<ContactVO> picked = list == null ? new ArrayList<ContactVO>() : list;
				if (c.moveToFirst())
					picked.add(new ContactVO(c.getString(0), c.getString(1)));
				c.close();
				setEditextValue(picked);
			}
		}
	}

	/**
	 * Stores the picked list only while an invitation dialog exists; without one the contacts are
	 * dropped.
	 */
	public void setEditextValue(List<ContactVO> list) {
		if (dialog != null) {
			dialog.setList(list);
			this.list = list;
		}
	}

	/**
	 * Handles the server's join reply: "0" shows the server's msg; otherwise the local party row
	 * is marked joined (1) and, when the chat connection is up, the group is joined and its chat
	 * opened. The preference records whether the chat join succeeded.
	 */
	private AsyncHttpResponseHandler partJoinGroupHanlder(String groupId,
			String groupName) {
		return new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				try {
					String rsp = Encryption.desEncrypt(arg2);
					JSONObject responseJson = new JSONObject(rsp);
					if (responseJson.getString("code").equalsIgnoreCase("0")) {
						String err = responseJson.getString("msg");
						ToastUtils.showToast(getActivity(), err);
					} else {

						SQLiteProcessor.getInstance().UpDatePrivateEventInfo(
								getActivity(), null, partyList.getGroupid(), 1);

						if (ZCApplication.isConnectionRongMI()) {
							RongIM.getInstance()
									.getRongIMClient()
									.joinGroup(groupId, groupName,
											new RongIMClient.OperationCallback() {
												@Override
												public void onSuccess() {
													IWantPreference
															.setJoinGroupValue(
																	getActivity(),
																	true);
													RongIM.getInstance()
															.startGroupChat(
																	getActivity(),
																	groupId,
																	groupName);
												}

												@Override
												public void onError(
														RongIMClient.ErrorCode arg0) {
													IWantPreference
															.setJoinGroupValue(
																	getActivity(),
																	false);
												}
											});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(
					int arg0,
					Header[] arg1,
					String arg2,
					Throwable arg3) {
			}
		};
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// The map calls this when its location layer is enabled; the listener passed in is what
		// draws the dot, and the proxy is created once and reused until deactivate.
		mListener = listener;
		if (mLocationManagerProxy == null) {
			mLocationManagerProxy = LocationManagerProxy
					.getInstance(getActivity());
		}
		// Asks for network-based location with -1 as the time argument, which in this SDK asks for
		// a single fix, and 10 as the distance; onLocationChanged asks again when the fix has a
		// zero coordinate.
		mLocationManagerProxy.requestLocationData(
				LocationProviderProxy.AMapNetwork, -1, 10, this);
	}

	@Override
	public void deactivate() {
		// Clearing the listener first means a fix arriving during teardown is ignored; nulling the
		// proxy lets the next activate build a fresh one.
		mListener = null;
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
		}
		mLocationManagerProxy = null;
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// Handles forward-geocode results: 0 is success and shows the stored addressName; 27 and
		// 32 each get their own toast and address text, and any other code is shown appended to a
		// generic error message.
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				Toast.makeText(getActivity(), addressName, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), "没有测试结果", Toast.LENGTH_SHORT).show();
				addressName = "没有测试结果";
			}

		} else if (rCode == 27) {
			Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
			addressName = "网络错误";
		} else if (rCode == 32) {
			Toast.makeText(getActivity(), "私钥key出错了", Toast.LENGTH_SHORT).show();
			addressName = "私钥key出错了";
		} else {
			Toast.makeText(getActivity(), "未知错误" + rCode, Toast.LENGTH_SHORT).show();
			addressName = "未知错误";
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

		// Builds addressName from the reverse-geocode result, puts it in the search bar and
		// ZCApplication.locPosition, and stores the city in ZCApplication.cityName.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {

				ZCApplication.cityName = result.getRegeocodeAddress().getCity();
				String strStreet = result.getRegeocodeAddress()
						.getStreetNumber().getStreet();
				String strNumber = result.getRegeocodeAddress()
						.getStreetNumber().getNumber();
				// With a street number, the address is street plus number, and the 号 suffix is
				// added only when the number lacks it; example: street "A" and number "12" give
				// "A12号", number "12号" gives "A12号" as well.
				if (strNumber.length() != 0) {
					addressName = strStreet + (strNumber.contains("号") ? strNumber : strNumber+"号") ;
				} else {
					String strbuild = result.getRegeocodeAddress()
							.getBuilding();
					String district = result.getRegeocodeAddress()
							.getDistrict();

					// With no number the fallback order is: street plus 附近 when a street exists,
					// else the building name when present, else the district.
					if (strStreet.length() == 0) {
						if (strbuild.length() != 0)
							district = strbuild;
					} else {
						district = strStreet + "附近";
					}
					addressName = district;
				}
				searchEditText.setSearchText(addressName);
				ZCApplication.locPosition = addressName;
			} else {
				Log.i(getTag(), "出错了，解析不到你的位置...");
			}
		} else {
			Toast.makeText(getActivity(), "无法获取到您的位置哦~~", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 获取校友会数据
	 * 
	 * @param lat
	 * @param lng
	 */
	public void getSchoolEventData(String lat, String lng) {
		// Requests school events near the given point for the logged-in member;
		// ZCApplication.loginer must be set, and the reply is plotted by getSchoolEventHandler.
		ApiRequest.GetSchoolEvent(ZCApplication.loginer.getMemberid(), lat,
				lng, getSchoolEventHandler());
	}

	/**
	 * Receives the local-database query posted for the tapped party; msg.obj carries the stored
	 * party whose isjoin flag sets the dialog's state, and a null obj shows nothing.
	 */
	private Handler mQueryHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null) {
				PartyList vo = (PartyList) msg.obj;
				if (mActionDialog == null) {
					// ActionDialog is built once and refilled for each tap with the current
					// partyList.
					mActionDialog = new ActionDialog(getActivity());
				}
				mActionDialog.setList(partyList, vo.getIsjoin());

					mActionDialog
							.setListener(new ActionDialog.onActionLinkListener() {
								@Override
								public void onActionAttended(
										boolean isAttended) {
									// A party not yet attended is joined only in the chat service,
									// without a server call, and its group chat opened on success;
									// an attended one opens the invitation dialog instead.
									if (!isAttended) {
										if (ZCApplication.isConnectionRongMI()) {
											RongIM.getInstance()
													.getRongIMClient()
													.joinGroup(
															partyList.getGroupid(),
															partyList.getPtitle(),
															new RongIMClient.OperationCallback() {
																@Override
																public void onSuccess() {
																	IWantPreference
																			.setJoinGroupValue(
																					getActivity(),
																					true);
																	RongIM.getInstance()
																			.startGroupChat(
																					getActivity(),
																					partyList.getGroupid(),
																					partyList.getPtitle());
																}

																@Override
																public void onError(
																		RongIMClient.ErrorCode arg0) {
																	IWantPreference
																			.setJoinGroupValue(
																					getActivity(),
																					false);
																}
															});
										}
									} else {
										if (dialog == null) {
											dialog = new InvitationDialog(getActivity()) {
												@Override
												public void clickinvitationCallBack() {
													// The phone's contact picker; the picked friend comes back in onActivityResult.
													startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), REQ_CONTACT);
												}

												// With contacts picked, sends their numbers with a
												// share link for this party, and the invitation
												// reply joins the group afterwards; with none
												// picked, joins the group directly. Either way the
												// picked list is cleared before dismissing.
												@Override
												public void clickSureCallBack() {
													if (list != null && list.size() > 0) {
														if (list.size() > 0) {
															JSONArray jsonArr = new JSONArray();
															for (ContactVO vo : list) {
																// Numbers are normalised by dropping a leading "86"
																// and all spaces; example: "86 123 4567" becomes
																// "1234567", and "123 4567" also becomes "1234567".
																if (vo.getPhonenumber()
																		.startsWith(
																				"86"))
																	jsonArr.put(vo.getPhonenumber()
																			.substring(
																					2)
																			.replace(
																					" ",
																					""));
																else
																	jsonArr.put(vo.getPhonenumber()
																			.replace(
																					" ",
																					""));
															}
															ApiRequest
																	.InvitaFriends(
																			jsonArr,
																			"http://api.partyapp.example/app/wwwroot/apih5/share/party?id="
																					+ partyList.getPartyid(),
																			invitaFriendsHandler());
														}
													} else {
														ApiRequest
																.PartyGroupJoin(
																		partyList
																				.getPartyid(),
																		partyList
																				.getGroupid(),
																		partyList
																				.getPtitle(),
																		partJoinGroupHanlder(
																				partyList
																						.getGroupid(),
																				partyList
																						.getPtitle()));
													}
													// Clearing after the array is built means the next
													// dialog starts with no contacts.
													if (list != null)
														list.clear();
													dismiss();
												}

												@Override
												public void clickCancelCallBack() {
													// Cancel also clears the picks, so a later
													// invitation starts empty.
													if (list != null)
														list.clear();
													cancel();
													dismiss();
												}
											};
										}
										dialog.setpartyVo(partyList);
										dialog.show();
									}
								}
							});
			}
		}
	};

	/**
	 * Decrypts the school-event reply and, when the framework reports success, converts a
	 * non-empty data array into FirstPageSchoolEvent objects and plots them.
	 */
	public AsyncHttpResponseHandler getSchoolEventHandler() {
		return new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// A failed request plots nothing.
				Log.d(TAG, "school events failed: " + statusCode);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {

				JSONObject responseJsonObj = null;

				try {
					String entryData = Encryption.desEncrypt(responseString);
					responseJsonObj = new JSONObject(entryData);
				} catch (JSONException e) {
					e.printStackTrace();
					responseJsonObj = null;
				} catch (Exception e) {
					e.printStackTrace();
				}

				com.calderix.frame.net.HttpClient.isSuccessResponse(ZCApplication.getApplication(),
						responseJsonObj, new ResponseCallback(ZCApplication
								.getApplication()) {

							// This callback's own list, filled from the reply and passed straight
							// to updateSchoolEventData.
							private List<FirstPageSchoolEvent> fpSchoolEventList;

							@Override
							public void afterSuccessAction(Context context,
									JSONObject responseJson) {

								JSONArray array = responseJson
										.optJSONArray("data");
								Log.i("eeeee", array.length()
										+ "<---array.length");
								// An empty array plots nothing and leaves existing school markers
								// as they are.
								if (array.length() > 0) {
									Type listType = new TypeToken<ArrayList<FirstPageSchoolEvent>>() {
									}.getType();
									fpSchoolEventList = gson.fromJson(
											array.toString(), listType);

									updateSchoolEventData(fpSchoolEventList);

								}
							}
						});
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_show:
			// The show button pulses away and the bar slides back in; message 0 after five seconds
			// restarts the hide cycle.
			showAnimatorBefore(getActivity(), btn_show);
			view.setEnabled(false);
			AnimUtil.iconToTop(loc_show, -120, 400);
			handler.sendEmptyMessageDelayed(0, 5000);
			break;
		case R.id.loc_show:
			// With aMap already built this only re-applies the location style and source.
			initMap();
			break;
		default:
			break;
		}
	}

	/**
	 * Moves the cover to the first slot: -0.4 × screenW equals tag -2 times a fifth of the width;
	 * with 1080 px that is -432 px.
	 */
	private void converFromCenterToFirst() {
		float movewidth = (float) (-0.4 * screenW);
		AnimUtil.circleMove(tv_conver, movewidth, -2);
	}

	/**
	 * Platform location callbacks needed by the listener interface; fixes arrive through the
	 * AMapLocation overload instead.
	 */
	@Override
	public void onLocationChanged(Location arg0) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	/**
	 * 自定义地图定位蓝点 方式
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		if (mListener != null && aLocation != null) {
			mListener.onLocationChanged(aLocation);
			boolean firstFix = geoLat == null;
			geoLat = aLocation.getLatitude();
			geoLng = aLocation.getLongitude();
			if (firstFix)
				loadData(aMap, Urls.FIRST_PAGE_SEARCH_BY_WEEK, weekType);
			// A zero latitude or longitude is treated as no real fix, and another is requested.
			if (geoLat == 0 || geoLng == 0) {
				mLocationManagerProxy
						.requestLocationData(
								LocationProviderProxy.AMapNetwork, -1, 10,
								this);
			}
		}
	}

	@Override
	public void onMyLocationChange(Location arg0) {
	}

	/**
	 * 获取当前经纬度的详细地址
	 * 
	 * @param latLonPoint
	 */
	public void getAddress(LatLonPoint latLonPoint) {// 响应逆地理编码
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
	}

	/**
	 * Loads everything tied to a map centre: remembers the point so the week loader can chain back
	 * here, restores the member from local storage when missing, and sends three requests, for new
	 * parties, the member's groups and school events.
	 */
	public void loadData(String lat, String lng) {
		this.mlat = lat;
		this.mlng = lng;
		String token = IWantPreference.getValue(
				ZCApplication.getApplication(), "user_token");
		if (ZCApplication.loginer == null)
			ZCApplication.loginer = (Member) SystemConfigService
					.loadDataFromLocate(getActivity().getApplicationContext(),
							"m");
		String memberid = "";
		if (ZCApplication.loginer != null) {
			memberid = ZCApplication.loginer.getMemberid();
		}
		// Cleared before the requests, so if the group reply comes first it plots nothing left
		// from an earlier batch; the party reply then replaces the list.
		activeParty.clear();
		ApiRequest.UserGetNewParty(token, ZCApplication.DEVICE, lng, lat,
				"android", memberid, getResponseHandler(ZCApplication.loginer));
		ApiRequest.UserGetGroupbyMemberId(token, memberid,
				getGroupResponseHandler(ZCApplication.loginer));
		ApiRequest.GetSchoolEvent(memberid, lat, lng, getSchoolEventHandler());
		Log.i("eeeee", lat + "<---lat," + lng + "<---lng");
	}

	/**
	 * Registers the member's chat groups: ZCApplication.groupMap maps each group id to a Group
	 * whose name is wrapped in '#', while the list synced to the chat client uses the plain name.
	 * An empty portraitUri becomes a null Uri.
	 */
	public AsyncHttpResponseHandler getGroupResponseHandler(
			final Member loginer) {
		return new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				JSONObject responseJsonObj = null;

				try {
					String entryData = Encryption.desEncrypt(arg2);
					responseJsonObj = new JSONObject(entryData);
				} catch (JSONException e) {
					e.printStackTrace();
					responseJsonObj = null;
				} catch (Exception e) {
					e.printStackTrace();
				}

				com.calderix.frame.net.HttpClient.isSuccessResponse(ZCApplication.getApplication(),
						responseJsonObj, new ResponseCallback(ZCApplication
								.getApplication()) {

							@Override
							public void afterSuccessAction(Context context,
									JSONObject responseJson) {
								JSONObject object = responseJson
										.optJSONObject("data");
								JSONArray partyArray;
									try {
										partyArray = object
												.getJSONArray("groups");

										List<Group> grouplist = new ArrayList<Group>();
										Group group;
										if (ZCApplication.groupMap == null)
											ZCApplication.groupMap = new HashMap<String, Group>();
										for (int i = 0; partyArray != null && i < partyArray
												.length(); i++) {
											JSONObject obj = (JSONObject) partyArray
													.get(i);
											ZCApplication.groupMap
													.put(obj.getString("groupid"),
															new Group(
																	obj.getString("groupid"),
																	"#" + obj.getString("name") + "#",
																	StringUtil.isEmpty(obj.getString("portraitUri")) ? null
																			: Uri.parse(obj.getString("portraitUri"))));

											group = new Group(
													obj.getString("groupid"),
													obj.getString("name"),
													StringUtil.isEmpty(obj.getString("portraitUri")) ? null
															: Uri.parse(obj.getString("portraitUri")));
											grouplist.add(group);
										}

										if (RongIMClient.getInstance() != null)
											RongIMClient.getInstance().syncGroup(
													grouplist, null);

									} catch (JSONException e) {
										e.printStackTrace();
									}
								
								// Plots whatever activeParty holds when this reply arrives;
								// duplicate party markers are skipped by party id in getPoi.
								updateMapData(activeParty);
							}

							@Override
							public void afterErrorAction(Context context,
									JSONObject responseJson) {
								super.afterErrorAction(context,
										responseJson);
							}
						});
			}

			@Override
			public void onFailure(
					int arg0,
					Header[] arg1,
					String arg2,
					Throwable arg3) {
				try {
					Log.d(TAG,
							"ERROR INFO>>>>>>>>>>>>>2>>>>>>"
									+ arg2);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
	}

	/**
	 * Handles the new-party reply: data.partylist replaces activeParty, is stored in the local
	 * database so showDialog can query it, and is plotted.
	 */
	public AsyncHttpResponseHandler getResponseHandler(final Member loginer) {
		return new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {

				JSONObject responseJsonObj = null;

				try {
					String entryData = Encryption.desEncrypt(arg2);
					responseJsonObj = new JSONObject(entryData);
				} catch (JSONException e) {
					e.printStackTrace();
					responseJsonObj = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
				com.calderix.frame.net.HttpClient.isSuccessResponse(ZCApplication.getApplication(),
						responseJsonObj, new ResponseCallback(ZCApplication
								.getApplication()) {

							@Override
							public void afterSuccessAction(Context context,
									JSONObject responseJson) {

								JSONObject object = responseJson
										.optJSONObject("data");
								JSONArray partyArray;
								try {
									// A missing partylist throws JSONException, which is caught,
									// so activeParty keeps its earlier contents and is stored and
									// plotted as it is.
									partyArray = object.getJSONArray("partylist");
									Type listType = new TypeToken<ArrayList<PartyList>>() {
									}.getType();
									activeParty = new Gson().fromJson(
											partyArray.toString(), listType);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								SQLiteProcessor.getInstance()
										.inserPrivateEventInfo(getActivity(),
												null, activeParty);
								updateMapData(activeParty);
							}

							@Override
							public void afterErrorAction(Context context,
									JSONObject responseJson) {
								super.afterErrorAction(context,
										responseJson);
							}
						});
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				try {
					Log.d(TAG,
							"ERROR INFO>>>>>>>>>>>>>>>>>>>" + arg2);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
	}

	/**
	 * 更新校友会数据
	 * 
	 * @param fpSchoolEvent
	 */
	public void updateSchoolEventData(List<FirstPageSchoolEvent> fpSchoolEvent) {
		for (FirstPageSchoolEvent vo : fpSchoolEvent) {
			if (StringUtil.isEmpty(vo.getEventicon())) {
				getDefalutEventPoi(vo);
			} else {
				getEventPoi(vo);
			}
		}
	}

	/**
	 * Adds a school marker with the built-in icon unless one for the same event id already exists.
	 * Latitude and longitude strings go through Double.valueOf, so a null or non-numeric value
	 * throws.
	 */
	private void getDefalutEventPoi(FirstPageSchoolEvent vo) {
		if (markerList.size() > 0) {
			for (Marker marker : markerList) {
				if (marker.getObject() instanceof FirstPageSchoolEvent) {
					FirstPageSchoolEvent plvo = (FirstPageSchoolEvent) marker
							.getObject();
					if (plvo.getEventid().equals(vo.getEventid())) {
						return;
					}
				}
			}
		}

		MarkerOptions mkOption = new MarkerOptions();
		mkOption.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.schoolevent_icon));
		Marker obj = aMap.addMarker(mkOption);
		obj.setObject(vo);
		obj.setZIndex(1f);
		LatLng markerPosition = new LatLng(Double.valueOf(vo.getLat()),
				Double.valueOf(vo.getLng()));
		obj.setPosition(markerPosition);
		markerList.add(obj);
	}

	/**
	 * Adds a school marker with the event's own icon, requested at poi size and quality 100. On a
	 * cache miss the image is loaded, cached under its URI and this method called again, which
	 * then takes the cache-hit branch.
	 */
	private void getEventPoi(FirstPageSchoolEvent vo) {

		String changeString = AliImageChangeUtil.changeString(
				vo.getEventicon(), poiWidth, poiHeight, 100);
		if (ImageCacheUtils.getInstance().isExitsCache(changeString)) {
			if (markerList.size() > 0) {
				for (Marker marker : markerList) {
					if (marker.getObject() instanceof FirstPageSchoolEvent) {
						FirstPageSchoolEvent plvo = (FirstPageSchoolEvent) marker
								.getObject();
						if (plvo.getEventid().equals(vo.getEventid())) {
							return;
						}
					}
				}
			}
			MarkerOptions mkOption = new MarkerOptions();
			mkOption.icon(BitmapDescriptorFactory
					.fromBitmap(ImageCacheUtils.getInstance()
							.getBitmapFromMemCache(changeString)));
			Marker objMarker = aMap.addMarker(mkOption);
			objMarker.setObject(vo);
			objMarker.setZIndex(1f);
			LatLng markerPosition = new LatLng(Double.valueOf(vo.getLat()),
					Double.valueOf(vo.getLng()));
			objMarker.setPosition(markerPosition);
			markerList.add(objMarker);
		} else {
			// A view of its own for each load: a load into a view given a newer one is cancelled.
			mIconIv = new ImageView(getActivity());
			ImageLoader.getInstance().displayImage(changeString, mIconIv,
					ZCApplication.headoptions, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							ImageCacheUtils.getInstance()
									.addBitmapToMemoryCache(imageUri,
											loadedImage);
							getEventPoi(vo);
						}
					});
		}
	}

	/**
	 * Reads the three marker sizes as pixels for this screen's density; must run before any marker
	 * is built.
	 */
	private void initValue() {
		iconwh = getActivity().getResources().getDimensionPixelSize(
				R.dimen.dimen_party_icon_iv_hw);
		poiWidth = getActivity().getResources().getDimensionPixelSize(
				R.dimen.dimen_party_icon_width);
		poiHeight = getActivity().getResources().getDimensionPixelSize(
				R.dimen.dimen_party_icon_heigh);
	}

	private ImageView mIconIv;
	/**
	 * Null entries from the parsed reply are skipped.
	 */
	private void updateMapData(List<PartyList> activeParty) {
		for (PartyList vo : activeParty) {
			if (vo != null) {
				getPoi(vo);
			}
		}
	}

	/**
	 * Adds a party marker showing the host's avatar, deduplicated by party id. On a cache miss the
	 * avatar is framed with the head_oval shape into an iconwh square, cached, and this method
	 * runs again to take the cache-hit branch.
	 */
	private void getPoi(PartyList vo) {

		String changeString = AliImageChangeUtil.changeString(vo.getPheadurl(),
				iconwh, iconwh, 100);

		if (ImageCacheUtils.getInstance().isExitsCache(changeString)) {
			if (markerList.size() > 0) {
				for (Marker marker : markerList) {
					if (marker.getObject() instanceof PartyList) {
						PartyList plvo = (PartyList) marker.getObject();
						if (plvo.getPartyid().equals(vo.getPartyid())) {
							return;
						}
					}
				}
			}
			MarkerOptions mkOption = new MarkerOptions();
			Bitmap bitmap = ImageCacheUtils.getInstance()
					.getBitmapFromMemCache(changeString);
			// If the bitmap has left the memory cache since the existence check, the marker still
			// gets added, with the map's default icon.
			if (bitmap != null) {
				mkOption.icon(BitmapDescriptorFactory
						.fromBitmap(getIcon(bitmap)));
			}
			Marker objMarker = aMap.addMarker(mkOption);
			objMarker.setObject(vo);
			objMarker.setZIndex(0f);
			LatLng markerPosition = new LatLng(Double.valueOf(vo.getLat()),
					Double.valueOf(vo.getLng()));
			objMarker.setPosition(markerPosition);
			markerList.add(objMarker);
		} else {
			// A view of its own for each load: a load into a view given a newer one is cancelled.
			mIconIv = new ImageView(getActivity());
			ImageLoader.getInstance().displayImage(changeString, mIconIv,
					ZCApplication.headoptions, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							Bitmap bitmapRound = BitmapFactory
									.decodeResource(ZCApplication
											.getApplication().getResources(),
											R.drawable.head_oval);
							Bitmap bitmap = ResourceReader
									.createFramedPhoto(iconwh, iconwh,
											loadedImage, bitmapRound);
							ImageCacheUtils.getInstance()
									.addBitmapToMemoryCache(imageUri, bitmap);
							getPoi(vo);
						}
					});
		}
	}

	/**
	 * Draws the avatar inside the item_poi layout, measured at exactly poiWidth by poiHeight, and
	 * returns that view's drawing cache as the marker bitmap.
	 */
	private Bitmap getIcon(Bitmap image) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.item_poi, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_icon);
		iv.setImageBitmap(image);
		view.setDrawingCacheEnabled(true);
		view.measure(
				View.MeasureSpec.makeMeasureSpec(poiWidth, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(poiHeight, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		// 获取覆盖物的结构
		return view.getDrawingCache();
	}

	/**
	 * Starts image loads for each party's avatar, then adds one marker per party, using iv as the
	 * icon when DISPLAY_HEAD has built it and the default icon otherwise.
	 */
	public void updateMapDatas(List<PartyList> activeParty) {
		if (activeParty != null) {
			for (PartyList vo : activeParty) {
				if (ZCApplication.urls.get(vo.getPheadurl()) == null) {
				}
				MyUtils.loadImage(vo.getPheadurl());
			}
			for (int i = 0; i < activeParty.size(); i++) {
				MarkerOptions mkOption = new MarkerOptions();
				if (iv != null) // 头像view未建时用默认图标
					mkOption.icon(BitmapDescriptorFactory.fromView(iv));
				Marker objMarker = aMap.addMarker(mkOption);
				PartyList obj = activeParty.get(i);
				objMarker.setObject(activeParty.get(i));
				objMarker.setZIndex(0f);
				LatLng markerPosition = new LatLng(
						Double.valueOf(obj.getLat()),
						Double.valueOf(obj.getLng()));
				objMarker.setPosition(markerPosition);
				markerList.add(objMarker);
			}
			activeParty.size();
		}
	}

	/**
	 * Last camera centre passed to loadData(String, String); empty until the first camera move
	 * settles.
	 */
	private String mlat = "";
	private String mlng = "";
	// The week slot last asked for; it is sent once the first fix has come.
	private String weekType = "0";

	/**
	 * Posts the week slot and current fix, encrypted as the body, to the week search; on success
	 * plots and stores the returned parties, then refreshes the centre-based data once a camera
	 * centre is known.
	 */
	public void loadData(AMap aMap, String url, String weektype) {
		weekType = weektype;
		// Before the first fix only the slot is kept; onLocationChanged re-sends it when the fix
		// arrives.
		if (geoLat == null)
			return;
		utils = new HttpUtils();
		RequestParams params = new RequestParams();
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("weektype", weektype);
			jsonObj.put("deviceid", ZCApplication.DEVICE);
			jsonObj.put("token", IWantPreference.getValue(
					getActivity(), "user_token"));
			jsonObj.put("lat", Double.toString(geoLat.doubleValue()));
			jsonObj.put("lng", Double.toString(geoLng.doubleValue()));
			jsonObj.put("memberid", ZCApplication.loginer == null ? "" : ZCApplication.loginer.getMemberid());
			params.setBodyEntity(new StringEntity(Encryption.encrypt(jsonObj
					.toString())));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		utils.send(HttpRequest.HttpMethod.POST,
				Urls.FIRST_PAGE_SEARCH_BY_WEEK,
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.i("TAG", arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							String result = Encryption.desEncrypt(arg0.result);

							if (result != null) {
								JSONObject object = new JSONObject(result);
								JSONArray array = object
										.optJSONObject("data").optJSONArray(
												"partylist");
								// The list is kept as a LinkedList because the reply's partylist
								// is parsed into that type.
								Type type = new TypeToken<LinkedList<PartyList>>() {
								}.getType();
								LinkedList<PartyList> partyList = gson
										.fromJson(array.toString(), type);
								if (partyList != null) {
									updateMapData(partyList);
									SQLiteProcessor.getInstance()
											.inserPrivateEventInfo(
													getActivity(), null,
													partyList);
								}

								// Chains to the centre-based loader only after the camera has
								// settled once, since mlat and mlng stay empty until then.
								if (!StringUtil.isEmpty(mlat)
										&& !StringUtil.isEmpty(mlng)) {
									loadData(mlat, mlng);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// Closes a shown info window on tap; a marker titled 发布活动 then shows a toast.
		if (marker.isInfoWindowShown()) {
			marker.hideInfoWindow();
		}
		if (marker.getTitle().equals("发布活动")) {
			Toast.makeText(getActivity(), "跳转到发布页面", Toast.LENGTH_SHORT).show();
		}
	}
}
