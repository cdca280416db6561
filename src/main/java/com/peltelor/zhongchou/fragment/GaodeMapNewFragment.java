/*
 * Shows a map home screen that plots parties and campus events as markers, keeps a panel of five
 * day tabs that hides itself after a few seconds, and opens party and event actions when markers
 * are tapped. Server replies all return on mHandler, keyed by request code, and they chain: a
 * day-tab fetch at the device fix leads to a party fetch at the camera centre, then to a
 * campus-event fetch, and the first time to a group-list fetch. Each finished camera move
 * reverse-geocodes the centre into the search field and, for a user with an id, restarts the party
 * fetch. Markers live in markerList, which also serves to skip duplicates, while the map, geocoder
 * and listeners are set up once in onStart and the root view is kept across view rebuilds.
 */
package com.peltelor.zhongchou.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.peltelor.zhongchou.main.MainActivity;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.entity.myentity.ContactVO;
import com.peltelor.zhongchou.entity.myentity.FirstPageSchoolEvent;
import com.peltelor.zhongchou.entity.myentity.PartyList;
import com.peltelor.zhongchou.preferences.IWantPreference;
import com.peltelor.zhongchou.progress.ProgressHelper;
import com.peltelor.zhongchou.sql.SQLiteProcessor;
import com.peltelor.zhongchou.ui.login.LoginActivity;
import com.peltelor.zhongchou.ui.schoolevent.FpToSchoolEventActivity;
import com.peltelor.zhongchou.url.ApiRequest;
import com.peltelor.zhongchou.utils.AliImageChangeUtil;
import com.peltelor.zhongchou.utils.AnimUtil;
import com.peltelor.zhongchou.utils.ImageCacheUtils;
import com.peltelor.zhongchou.utils.StringUtil;
import com.peltelor.zhongchou.utils.ToastUtils;
import com.peltelor.zhongchou.view.ActionDialog;
import com.peltelor.zhongchou.view.InvitationDialog;
import com.peltelor.zhongchou.view.MyRadioGroup;
import com.peltelor.zhongchou.view.SearchEditText;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Group;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import resource.ResourceReader;

/**
 * Serves as its own listener for clicks, geocoder results, marker taps, my-location changes and
 * the location source, so the map calls back into this fragment's activate, deactivate and
 * onLocationChanged methods.
 */
public class GaodeMapNewFragment extends Fragment implements View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener, AMap.OnMarkerClickListener, AMap
        .OnMyLocationChangeListener, LocationSource, AMapLocationListener {

    /**
     * Request codes come back as msg.what on mHandler and pick the branch that parses the reply;
     * 555 and 666 below belong to the same set, so any new code must differ from all six.
     */
    private static final int REQUERST_NEW_PARTY = 111;// 行动
    private static final int REQUERST_NEW_SCHOOLE_EVENT = 222;// 校园活动
    private static final int REQUERST_GROUP_INFO = 333;// 群组信息
    private static final int REQUERST_WEEK_PARTY = 444;// 每日组队活动

    /**
     * Kept across onCreateView calls, so the map and its markers survive when the fragment's view
     * is torn down and rebuilt.
     */
    private View mRootView;// 主布局
    private MapView mMapView;
    private AMap mAMap;
    private ImageView mLocIv;// 当前位置的图片
    private ImageView mIconIv;// 定位到的poiIconImageview
    private TextView mCoverTv;// 上面的圆形

    private RelativeLayout mContainerRl;// 中间的容器
    private RelativeLayout mCoverRl;// 上面的圆形

    private SearchEditText mSearchEt;
    /**
     * True until the first campus-event reply has been handled; it limits the group-list fetch to
     * once per fragment instance.
     */
    private boolean isFirst = true;

    private Button mSelectedBtn;// 隐藏发布按钮
    /**
     * Created once in initMap; reverse-geocode answers arrive in onRegeocodeSearched.
     */
    private GeocodeSearch mGeocSearch;
    /**
     * Last text produced by a geocoder callback; onRegeocodeSearched also copies it into the
     * search field and ZCApplication.locPosition.
     */
    private String addressName;
    private List<PartyList> partyList;
    /**
     * Holds every marker this fragment adds, of both party and campus-event kind; each add path
     * scans it by id to skip duplicates, and a tab change other than the fifth removes and clears
     * them all.
     */
    private List<Marker> markerList;
    /**
     * Pixel width of the display, read in onCreateView; the cover moves and the panel slides are
     * measured in it.
     */
    private int screenW;
    private int screenH;
    /**
     * Cover offsets for tabs 0 to 4, in fifths of the screen width from centre: tab index 3 maps
     * to 1, so on a 1080-pixel screen the cover goes 216 pixels right of centre.
     */
    private final int[] tags = {-2, -1, 0, 1, 2};
    private int weektype = 0;
    /**
     * The party of the marker tapped last; the dialogs and the join replies on mHandler all act on
     * it, so a later tap before a reply arrives changes which group the reply handlers join.
     */
    private PartyList partyVo;
    /**
     * Contacts set through setEditextValue; cleared after the invitation dialog is confirmed or
     * cancelled.
     */
    private List<ContactVO> list;
    private InvitationDialog mInviDialog;
    private ActionDialog mActionDialog;
    private static final int REQUERST_FRIEND_SENDINFO = 555;// 好友发送信息
    private static final int REQUERST_JOIN_PARTY_GROUP = 666;// 加入群组

    /**
     * showTime is when the panel last came on screen or was last checked; currentTime is the start
     * of the running countdown, and 0 means no countdown is running.
     */
    private long showTime, currentTime;
    /**
     * Set when a day tab is tapped; the next startOutAnimation call consumes it and waits 5 more
     * seconds before checking again.
     */
    private boolean isStop = false;
    /**
     * Pixel sizes from dimension resources, read in initValue: iconwh is the square avatar size,
     * and poiWidth and poiHeight give the campus-event marker bitmap size and the size both marker
     * renders are measured at.
     */
    private int iconwh, poiWidth, poiHeight;// 头像的宽高

    public GaodeMapNewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Screen size must be known before initRadioButton moves the cover, so it is read on every
        // view creation.
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenW = metric.widthPixels;
        screenH = metric.heightPixels;
        // Marker sizes are reloaded each time too, before any marker can be built.
        initValue();
        // Inflates and wires the views only once; later calls reuse the same root and MapView.
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.fragment_map_new, null);
            initView(savedInstanceState);
        }
        // A reused root may still be attached to the previous container; detaching it avoids the
        // platform's error on adding a view that already has a parent.
        if (null != mRootView.getParent()) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        // Runs on every view creation, so the tab selection, cover position and day-0 fetch are
        // reset each time the view comes back.
        initRadioButton();
        return mRootView;
    }

    /**
     * 初始化view
     */
    private void initView(Bundle savedInstanceState) {
        mSearchEt = (SearchEditText) mRootView.findViewById(R.id.search);
        mSelectedBtn = (Button) mRootView.findViewById(R.id.btn_show);
        mSelectedBtn.setOnClickListener(this);
        mRootView.findViewById(R.id.pubpng).setOnClickListener(this);
        mRootView.findViewById(R.id.publoc).setOnClickListener(this);
        mLocIv = (ImageView) mRootView.findViewById(R.id.loc_show);
        mLocIv.setOnClickListener(this);
        mContainerRl = (RelativeLayout) mRootView.findViewById(R.id.rl_container);
        mMapView = (MapView) mRootView.findViewById(R.id.map);
        // MapView needs onCreate with the saved state before use; onResume, onPause and onDestroy
        // are forwarded further down.
        mMapView.onCreate(savedInstanceState);
        markerList = new ArrayList<>();
        // 初始位置时隐藏
        mSelectedBtn.setVisibility(View.GONE);
        // The location button is shifted through AnimUtil with -120 while the panel is shown and
        // back with 0 when it hides.
        AnimUtil.iconToTop(mLocIv, -120, 400);
        mContainerRl.setVisibility(View.VISIBLE);
        // Base time of the first countdown: the delayed message below calls startOutAnimation,
        // which measures from this value.
        showTime = System.currentTimeMillis();
        // First auto-hide check after 10 seconds; as traced in startOutAnimation, the panel then
        // leaves about 15 seconds after this point.
        AnimHandler.sendMessageDelayed(AnimHandler.obtainMessage(), 10000);
    }

    /**
     * 初始化RadioButton
     */
    private void initRadioButton() {
        final MyRadioGroup mSelectedGp = (MyRadioGroup) mRootView.findViewById(R.id.rg_eventtime);
        RadioButton mOneRbtn = (RadioButton) mRootView.findViewById(R.id.rb_one);
        mCoverTv = (TextView) mRootView.findViewById(R.id.tv_conver);
        mCoverRl = (RelativeLayout) mRootView.findViewById(R.id.rl_conver);
        // 初始状态为今天
        converFromCenterToFirst();
        int[] location = new int[2];
        // 获取周一屏幕位置
        mOneRbtn.getLocationOnScreen(location);
        // 获取周一控件的left,top,right,buttom
        int left = mOneRbtn.getLeft();
        int top = mOneRbtn.getTop();
        int right = mOneRbtn.getRight();
        int bottom = mOneRbtn.getBottom();
        // 为了把TextView定位到周一的RadioButton上方，所以需要TextView的宽高、位置和它一样。
        TextView tv_bg = new TextView(getActivity());
        tv_bg.setBackgroundResource(R.drawable.amap_movecircle_bg);
        tv_bg.setPadding(left, top, right, bottom);
        // Checking the first tab here happens before the listener is set, so it triggers no tab
        // change and clears no markers.
        mOneRbtn.setChecked(true);
        // Fetch for day 0; on the first creation geoLng and geoLat are still 0, since location
        // only starts once onStart runs initMap.
        initWeekPartyData(0);
        mSelectedGp.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                // Any tab tap, even one that goes no further, makes the countdown wait 5 more
                // seconds.
                isStop = true;
                // When LoginActivity.showByNoLogin returns true, the tap changes nothing else.
                if (!LoginActivity.showByNoLogin(getActivity())) {
                    // Maps the checked button to a day index from 0 to 4; an unknown id stays 0.
                    int checkedInt = 0;
                    switch (checkedId) {
                        case R.id.rb_one:
                            checkedInt = 0;
                            break;
                        case R.id.rb_two:
                            checkedInt = 1;
                            break;
                        case R.id.rb_three:
                            checkedInt = 2;
                            break;
                        case R.id.rb_four:
                            checkedInt = 3;
                            break;
                        case R.id.rb_five:
                            checkedInt = 4;
                            break;
                    }
                    // The fifth tab zooms out to level 6 and keeps existing markers; the others
                    // zoom to 16 and remove all markers first, so only the newly fetched results
                    // get plotted. A zoom can end in a camera-change callback, which reruns
                    // initData.
                    if (checkedId == R.id.rb_five) {
                        mAMap.moveCamera(CameraUpdateFactory.zoomTo(6));
                    } else {
                        mAMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                        if (markerList.size() > 0) {
                            for (Marker marker : markerList) {
                                marker.remove();
                            }
                        }
                        markerList.clear();
                    }
                    // Cover offset by tag: index 4 gives tag 2, so the cover moves 0.4 of the
                    // width right of centre.
                    coverMove(tags[checkedInt]);
                    // The reply arrives as REQUERST_WEEK_PARTY and starts the fetch chain.
                    initWeekPartyData(checkedInt);
                }
            }
        });
    }

    // 改变周几的布局背景
    private void coverMove(int tag) {

        // Offset is 0.2 × tag × screen width, one fifth per tab from centre: tag -1 on a 720-pixel
        // screen gives -144.
        float movewidth = (float) (0.2 * tag * screenW);
        AnimUtil.circleMove(mCoverTv, movewidth, tag);
    }

    // 改变周几的布局背景
    private void converFromCenterToFirst() {
        // -0.4 of the width equals coverMove's offset for tag -2, the first tab.
        float movewidth = (float) (-0.4 * screenW);
        AnimUtil.circleMove(mCoverTv, movewidth, -2);
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // Map, geocoder and listeners are set up once; onStart may call this many times.
        if (mAMap == null) {
            mAMap = mMapView.getMap();
            mGeocSearch = new GeocodeSearch(getActivity());
            mGeocSearch.setOnGeocodeSearchListener(this);
            mAMap.setOnMarkerClickListener(this);
            mAMap.setOnMyLocationChangeListener(this);
            UiSettings uiset = mAMap.getUiSettings();
            uiset.setCompassEnabled(false);
            uiset.setMyLocationButtonEnabled(false);
            uiset.setZoomControlsEnabled(false);
            uiset.setScaleControlsEnabled(false);
            uiset.setRotateGesturesEnabled(false);
            // Zoom 16 with bearing 0, plus rotation gestures turned off above, keeps the map
            // north-up.
            mAMap.moveCamera(CameraUpdateFactory.zoomTo(16));
            mAMap.moveCamera(CameraUpdateFactory.changeBearing(0));
            mAMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition position) {

                }

                @Override
                public void onCameraChangeFinish(CameraPosition position) {
                    // Reads the resting centre after each move: it drives reverse geocoding and
                    // becomes lng and lat for the party and campus-event requests.
                    LatLng mTarget = mAMap.getCameraPosition().target;
                    LatLonPoint mLatLonPoint = new LatLonPoint(mTarget.latitude, mTarget.longitude);
                    getAddress(mLatLonPoint);
                    lng = mTarget.longitude;
                    lat = mTarget.latitude;
                    // Parties are refetched only with a user id set; without it the centre is
                    // still geocoded.
                    if (ZCApplication.uid != null)
                        initData();
                }
            });
        }
        // Sits outside the once-only block, so each onStart reapplies the style and turns the
        // my-location layer back on after onPause called deactivate.
        initMyLocation(mAMap, R.drawable.ic_map_location);
    }

    /**
     * 初始化我的位置
     */
    private void initMyLocation(AMap aMap, int drawId) {
        // Style for the my-location dot: the given icon anchored at its top-left corner, a fully
        // transparent accuracy circle (alpha 0) and no border.
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(drawId));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 180));
        myLocationStyle.anchor(0, 0);
        myLocationStyle.strokeWidth(0);
        aMap.setMyLocationStyle(myLocationStyle);
        // This fragment is the location source, so the map calls activate and deactivate on it.
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
    }

    /**
     * 更新地图标注
     */
    public void initData() {
        // Fetches parties around the camera centre lng and lat; the reply comes back as
        // REQUERST_NEW_PARTY.
        ApiRequest.UserGetNewParty(getActivity(), lng, lat, mHandler, REQUERST_NEW_PARTY);
    }

    /**
     * 初始化群组信息
     */
    private void initGroupInfo() {
        // The reply comes back as REQUERST_GROUP_INFO and fills ZCApplication.groupMap.
        ApiRequest.UserGetGroupbyMemberId(getActivity(), mHandler, REQUERST_GROUP_INFO);
    }

    /**
     * 本周活动信息
     */
    private void initWeekPartyData(int weektype) {
        // The day index goes as a string, around the last device fix geoLng and geoLat rather than
        // the camera centre; the reply is REQUERST_WEEK_PARTY.
        ApiRequest.UserGetEveryDayAllParty(getActivity(), weektype + "", geoLng, geoLat, mHandler, REQUERST_WEEK_PARTY);
    }

    /**
     * 解析活动数据
     *
     * @param partyStr
     */
    private void GetPartyList(String partyStr) {
        // A reply with no parties, or none that parses, leaves nothing to store or plot.
        partyList = null;
        try {
            // Reads data.partylist; a missing partylist key raises JSONException, which is logged,
            // so partyList stays null.
            JSONObject obj = new JSONObject(partyStr);
            JSONArray partyArray = obj.optJSONObject("data").getJSONArray("partylist");
            if (partyArray.length() > 0) {
                Gson gson = new Gson();
                Type listType = new TypeToken<ArrayList<PartyList>>() {
                }.getType();
                // Gson maps each element to PartyList through the TypeToken, which keeps the
                // generic list type.
                partyList = gson.fromJson(partyArray.toString(), listType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The local store gets the result, null included; showDialog later reads rows back from it
        // by group id.
        SQLiteProcessor.getInstance().inserPrivateEventInfo(getActivity(), null, partyList);
        // Markers are added for party ids not yet plotted; existing ones stay, since nothing here
        // removes them.
        updateMapData(partyList);
    }

    /***
     * 标识校园活动
     *
     * @param fpSchoolEvent
     */
    public void updateSchoolEventData(List<FirstPageSchoolEvent> fpSchoolEvent) {
        // An empty icon URL gets the bundled icon at once; otherwise the icon is loaded first and
        // the marker appears later.
        for (FirstPageSchoolEvent vo : fpSchoolEvent) {
            if (StringUtil.isEmpty(vo.getEventicon())) {
                getDefalutEventPoi(vo);
            } else {
                getEventPoi(vo);
            }
        }
    }

    /***
     * 默认poi标识 （显示默认的图标）
     *
     * @param vo
     */
    private void getDefalutEventPoi(FirstPageSchoolEvent vo) {
        // Skips an event already on the map, matched by event id; only markers carrying a
        // FirstPageSchoolEvent are compared.
        if (markerList.size() > 0) {
            for (Marker marker : markerList) {
                if (marker.getObject() instanceof FirstPageSchoolEvent) {
                    FirstPageSchoolEvent plvo = (FirstPageSchoolEvent) marker.getObject();
                    if (plvo.getEventid().equals(vo.getEventid())) {
                        return;
                    }
                }
            }
        }
        MarkerOptions mkOption = new MarkerOptions();
        // 显示默认的图标
        mkOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.schoolevent_icon));
        Marker obj = mAMap.addMarker(mkOption);
        obj.setObject(vo);
        // Z-index 1 tags a campus event: onMarkerClick routes by this value, so changing it
        // changes what a tap opens.
        obj.setZIndex(1);
        // Coordinates arrive as strings; a value that is not a number makes Double.valueOf throw.
        LatLng markerPosition = new LatLng(Double.valueOf(vo.getLat()), Double.valueOf(vo.getLng()));
        obj.setPosition(markerPosition);
        markerList.add(obj);
    }

    /***
     * 校园活动poi标识
     *
     * @param vo
     */
    private void getEventPoi(final FirstPageSchoolEvent vo) {
        // The string returned by AliImageChangeUtil for the marker size is both the cache key and
        // the load address.
        String changeString = AliImageChangeUtil.changeString(vo.getEventicon(), poiWidth, poiHeight, 100);
        // Cached icons go straight to a marker; the duplicate check sits inside this branch, which
        // the call after loading also reaches.
        if (ImageCacheUtils.getInstance().isExitsCache(changeString)) {
            if (markerList.size() > 0) {
                for (Marker marker : markerList) {
                    if (marker.getObject() instanceof FirstPageSchoolEvent) {
                        FirstPageSchoolEvent plvo = (FirstPageSchoolEvent) marker.getObject();
                        if (plvo.getEventid().equals(vo.getEventid())) {
                            return;
                        }
                    }
                }
            }
            MarkerOptions mkOption = new MarkerOptions();
            // Builds the marker bitmap from the cached image at poiWidth by poiHeight.
            mkOption.icon(BitmapDescriptorFactory.fromBitmap(getIconSchool(ImageCacheUtils.getInstance().getBitmapFromMemCache((changeString)))));
            Marker objMarker = mAMap.addMarker(mkOption);
            objMarker.setObject(vo);
            objMarker.setZIndex(1);
            LatLng markerPosition = new LatLng(Double.valueOf(vo.getLat()), Double.valueOf(vo.getLng()));
            objMarker.setPosition(markerPosition);
            markerList.add(objMarker);
        } else {
            // An off-screen ImageView of its own for each load, since a load into a view given
            // a newer one is cancelled. It is only a load target and is never shown.
            mIconIv = new ImageView(getActivity());
            // The listener caches the loaded bitmap under the URI it loaded and calls this method
            // again, which then takes the cached branch when that URI matches changeString.
            ImageLoader.getInstance().displayImage(changeString, mIconIv, ZCApplication.headoptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ImageCacheUtils.getInstance().addBitmapToMemoryCache(imageUri, loadedImage);
                    getEventPoi(vo);
                }
            });
        }
    }

    /**
     * 获取圆形poiIcon的View
     *
     * @return Bitmap
     */
    private Bitmap getIconSchool(Bitmap bitmaps) {
        // Renders an unattached ImageView to a bitmap: the image is its background, the view is
        // measured and laid out at exactly poiWidth by poiHeight, and its drawing cache is
        // returned, so the image is stretched to that box.
        ImageView view;
        view = new ImageView(getActivity());
        view.setLayoutParams(new ViewGroup.LayoutParams(poiWidth, poiHeight));
        view.setBackground(new BitmapDrawable(bitmaps));
        view.setDrawingCacheEnabled(true);
        // A detached view has no size until it is measured and laid out, and an unsized view
        // yields no drawing cache.
        view.measure(View.MeasureSpec.makeMeasureSpec(poiWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(poiHeight, View
                .MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * 初始化图标尺寸
     */
    private void initValue() {
        // Read in onCreateView before any marker is built; values are pixels for the current
        // density.
        iconwh = getActivity().getResources().getDimensionPixelSize(R.dimen.dimen_party_icon_iv_hw);
        poiWidth = getActivity().getResources().getDimensionPixelSize(R.dimen.dimen_party_icon_width);
        poiHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.dimen_party_icon_heigh);
    }

    /**
     * 更新地图信息
     *
     * @param activeParty
     */
    private void updateMapData(List<PartyList> activeParty) {
        // A null list, as GetPartyList leaves on an empty or unreadable reply, adds nothing.
        if (activeParty != null) {
            for (PartyList vo : activeParty) {
                getPoi(vo);
            }
        }
    }

    /**
     * 获取圆形poiIcon的View
     *
     * @param image 头像
     * @return Bitmap
     */
    private Bitmap getIcon(Bitmap image) {
        // Same drawing-cache render as getIconSchool, but through the item_poi layout with the
        // avatar in its iv_icon view, so the marker takes that layout's look.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_poi, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_icon);
        iv.setImageBitmap(image);
        view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(poiWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(poiHeight, View
                .MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * 从头像url获取图片资源
     *
     * @param vo PartyList信息
     */
    private void getPoi(final PartyList vo) {
        // Avatar URL string at the iconwh square size; it keys both the memory cache and the image
        // load.
        String changeString = AliImageChangeUtil.changeString(vo.getPheadurl(), iconwh, iconwh, 100);
        if (ImageCacheUtils.getInstance().isExitsCache(changeString)) {
            // Skips a party already plotted, matched by party id.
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
            mkOption.icon(BitmapDescriptorFactory.fromBitmap(getIcon(ImageCacheUtils.getInstance().getBitmapFromMemCache((changeString)))));
            Marker objMarker = mAMap.addMarker(mkOption);
            objMarker.setObject(vo);
            // Z-index 0 marks a party marker, which onMarkerClick answers with the party dialog;
            // campus events at 1 draw above it.
            objMarker.setZIndex(0);
            LatLng markerPosition = new LatLng(Double.valueOf(vo.getLat()), Double.valueOf(vo.getLng()));
            objMarker.setPosition(markerPosition);
            markerList.add(objMarker);
        } else {
            // A view of its own for each load: a load into a view given a newer one is cancelled.
            mIconIv = new ImageView(getActivity());
            ImageLoader.getInstance().displayImage(changeString, mIconIv, ZCApplication.headoptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The loaded avatar is framed with the head_oval bitmap at iconwh square
                    // before caching, so the cache holds the framed image, not the raw download.
                    Bitmap bitmapRound = BitmapFactory.decodeResource(ZCApplication.getApplication().getResources(), R.drawable.head_oval);
                    Bitmap bitmap = ResourceReader.createFramedPhoto(iconwh, iconwh, loadedImage, bitmapRound);
                    ImageCacheUtils.getInstance().addBitmapToMemoryCache(imageUri, bitmap);
                    // The second pass finds the framed bitmap in the cache and adds the marker.
                    getPoi(vo);
                }
            });
        }
    }

    /**
     * 解析经纬度
     *
     * @param latLonPoint
     */
    public void getAddress(final LatLonPoint latLonPoint) {
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        mGeocSearch.getFromLocationAsyn(query);// 异步逆地理编码请求
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_show:
                // Hides the show button through its scale animation, whose end slides the panel
                // back in.
                showAnimatorBefore(getActivity(), mSelectedBtn);
                AnimUtil.iconToTop(mLocIv, -120, 400);
                break;
            case R.id.loc_show:
                // Returns to zoom 16 and reapplies the my-location setup.
                mAMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                initMyLocation(mAMap, R.drawable.ic_map_location);
                break;
            // Both publish views switch MainActivity's tab to publish; the cast needs this
            // fragment hosted by MainActivity.
            case R.id.pubpng:
                ((MainActivity) getActivity()).setRbChecked(R.id.rb_publish);
                break;
            case R.id.publoc:
                ((MainActivity) getActivity()).setRbChecked(R.id.rb_publish);
                break;
        }
    }

    // 推出后延迟显示动画
    public void startOutAnimation() {
        // Traced from initView: the first message comes 10 seconds in, currentTime takes the
        // initView showTime, and the immediate recheck finds 10000 ms > 5000, so a 5-second timer
        // runs and the panel leaves about 15 seconds after it opened.
        if (currentTime == 0) {
            currentTime = showTime;
            AnimHandler.sendEmptyMessage(0);
        } else {
            // A tab tap pushes the check back 5 seconds; the countdown then carries on from the
            // same currentTime.
            if (isStop) {
                isStop = false;
                AnimHandler.sendMessageDelayed(AnimHandler.obtainMessage(), 5000);
            } else {
                // showTime serves as the current time for this check.
                showTime = System.currentTimeMillis();
                // Until more than 5 seconds have passed since currentTime, the check repeats
                // through the handler with no delay; once past, the countdown resets to 0.
                if (showTime - currentTime > 5 * 1000) {
                    currentTime = 0;
                    // The value animator is only a 5-second timer; its values are never read, and
                    // its end hides the panel.
                    ValueAnimator animator = ValueAnimator.ofInt(0, 100);
                    animator.setDuration(5000);
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The panel stops taking clicks and slides out, and the location
                            // button moves back with offset 0.
                            mContainerRl.setClickable(false);
                            translationOut(mContainerRl);
                            AnimUtil.iconToTop(mLocIv, 0, 400);

                        }
                    });
                    animator.start();
                } else {
                    AnimHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    // 显示内容的page
    public void translationOut(final View view) {
        // Skips the slide when the panel is already hidden, so a repeated end of the timer does
        // nothing.
        if (mContainerRl.getVisibility() != View.INVISIBLE) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // Slides one screen width to the right over 1 second; at the end the panel becomes
            // INVISIBLE and the button is shown and popped in.
            TranslateAnimation animation = new TranslateAnimation(0, screenW, 0, 0);
            animation.setDuration(1000);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mContainerRl.setVisibility(View.INVISIBLE);
                    mSelectedBtn.setVisibility(view.VISIBLE);
                    showAnimatorAfter(getActivity(), mSelectedBtn);
                }
            });
            view.startAnimation(animation);
        }
    }

    // page消失，显示按钮
    public void showAnimatorAfter(final Activity activity, View... view) {
        int width = screenW;
        // The button pops in: scale 0 to 1, then 1 to 0.5, then 0.5 to 1, X and Y together;
        // setDuration on the set gives each step 500 ms, so the whole takes 1.5 seconds.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view[0], "scaleX", 0f, 1f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view[0], "scaleY", 0f, 1f);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(view[0], "scaleX", 1f, 0.5f);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(view[0], "scaleY", 1f, 0.5f);
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(view[0], "scaleX", 0.5f, 1f);
        ObjectAnimator animator6 = ObjectAnimator.ofFloat(view[0], "scaleY", 0.5f, 1f);
        ObjectAnimator animator7 = null;
        // A second view, when given, slides right by the screen width after the last scale step;
        // this class passes only the button.
        if (view.length > 1) {
            animator7 = ObjectAnimator.ofFloat(view[1], "translationX", 0f, width);
        }
        AnimatorSet set1 = new AnimatorSet();
        set1.play(animator1).with(animator2);
        set1.play(animator3).with(animator4).after(animator1);
        set1.play(animator5).with(animator6).after(animator3);
        if (animator7 != null) {
            set1.play(animator7).after(animator5);
        }
        set1.setDuration(500);
        set1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The button takes clicks again only once the pop-in ends.
                mSelectedBtn.setEnabled(true);

            }
        });
        set1.start();
    }

    // page显示，按钮消失
    public void showAnimatorBefore(final Activity activity, View... view) {
        // Reverse of showAnimatorAfter: a dip to 0.5 and back, then a shrink to 0, each step 300
        // ms, 900 ms in total.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view[0], "scaleX", 1f, 0.5f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view[0], "scaleY", 1f, 0.5f);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(view[0], "scaleX", 0.5f, 1f);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(view[0], "scaleY", 0.5f, 1f);
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(view[0], "scaleX", 1f, 0f);
        ObjectAnimator animator6 = ObjectAnimator.ofFloat(view[0], "scaleY", 1f, 0f);
        ObjectAnimator animator7 = null;
        if (view.length > 1) {
            animator7 = ObjectAnimator.ofFloat(view[1], "translationX", +screenW, 0f);
        }
        AnimatorSet set1 = new AnimatorSet();
        set1.play(animator1).with(animator2);
        set1.play(animator3).with(animator4).after(animator1);
        set1.play(animator5).with(animator6).after(animator3);
        if (animator7 != null) {
            set1.play(animator7).after(animator5);
        }
        set1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After the button vanishes the panel slides in and becomes visible; the button
                // stays disabled so it cannot restart this sequence meanwhile.
                translationIn(mContainerRl);
                mContainerRl.setVisibility(View.VISIBLE);
                mSelectedBtn.setEnabled(false);
            }
        });
        set1.setDuration(300);
        set1.start();
    }

    //  显示内容的page
    public void translationIn(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Slides in from one screen width to the right to its place over 1 second.
        TranslateAnimation animation = new TranslateAnimation(screenW, 0, 0, 0);
        animation.setDuration(1000);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // New countdown base at the moment the panel is fully in; clearing isStop keeps an
                // old tab tap from adding delay.
                showTime = System.currentTimeMillis();
                mSelectedBtn.setVisibility(View.GONE);
                isStop = false;
                // currentTime is 0 here after the last hide, so the check starts a fresh countdown
                // and the panel leaves about 10 seconds later.
                startOutAnimation();
            }
        });
        view.startAnimation(animation);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // rCode 0 is success; other values each set addressName to a message and toast it, with 27
        // and 32 given their own texts.
        if (rCode == 0) {
            if (result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0) {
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
        // rCode 0 with a formatted address builds the label; any other code only toasts.
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
                // The city goes to ZCApplication.cityName whatever the label becomes.
                ZCApplication.cityName = result.getRegeocodeAddress().getCity();
                String strStreet = result.getRegeocodeAddress().getStreetNumber().getStreet();
                String strNumber = result.getRegeocodeAddress().getStreetNumber().getNumber();
                // With no street number, the label is the street with the 附近 suffix, or the
                // district when the street is empty as well.
                if (strNumber.length() == 0) {
                    String strbuild = result.getRegeocodeAddress().getBuilding();
                    String district = result.getRegeocodeAddress().getDistrict();
                    if (strStreet.length() == 0) {
                        strbuild = strStreet;
                    }
                    if (strStreet.length() == 0) {
                        if (strbuild.length() != 0) {
                            district = strbuild;
                        }
                    } else {
                        district = strStreet + "附近";
                    }
                    addressName = district;
                } else {
                    // With a number, street and number are joined, appending 号 unless the number
                    // already holds it: number 12 becomes 12号 after the street.
                    addressName = strStreet + (strNumber.contains("号") ? strNumber : strNumber + "号");
                }
                // The label is shown in the search field and kept in ZCApplication.locPosition.
                mSearchEt.setSearchText(addressName);
                ZCApplication.locPosition = addressName;
            } else {
                Log.i(getTag(), "出错了，解析不到你的位置...");
            }

        } else {
            Toast.makeText(getActivity(), "无法获取到您的位置哦~~", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        //  点击marker响应
        if (!LoginActivity.showByNoLogin(getActivity())) {
            // Routes by z-index: 1 is a campus event, 0 a party, and 101 also opens the party
            // dialog. Returning true consumes the tap, so the map's default marker handling does
            // not run.
            if (marker.getZIndex() == 1.f) {
                jumpToSchoolEventDetail(marker);
            } else if (marker.getZIndex() == 0.f || marker.getZIndex() == 101) {
                showDialog(marker);
            }
        }
        return true;
    }

    /***
     * 点击进入校园活动展示页详情
     *
     * @param marker
     */
    private void jumpToSchoolEventDetail(Marker marker){
        // Only markers carrying a FirstPageSchoolEvent open the detail page.
        if (marker.getObject() instanceof FirstPageSchoolEvent) {
            FirstPageSchoolEvent fe = (FirstPageSchoolEvent) marker.getObject();
            String url = "";
            if (!StringUtil.isEmpty(fe.getUrl())) {
                // A non-empty event URL gets the logged-in member id as code plus into=ph
                // appended; an empty one is passed on as an empty string.
                url = fe.getUrl() + "&code=" + ZCApplication.loginer.getMemberid()+"&into=ph";
            }
            Intent intent = new Intent();
            intent.setClass(getActivity(), FpToSchoolEventActivity.class);
            // The event object travels in the intent as item, so FirstPageSchoolEvent must be
            // Serializable or Parcelable.
            intent.putExtra("item", fe);
            intent.putExtra("url", url);
            startActivity(intent);
        }

    }

    /**
     * 显示dialog
     *
     * @param marker
     */
    private void showDialog(Marker marker) {
        // When the condition holds, the tapped party becomes partyVo and its stored row is read by
        // group id; the answer arrives on mQueryHandler, which builds the dialog. The cast holds
        // for markers from getPoi, which carry a PartyList.
        if (!ZCApplication.isNetworkAvailable(getActivity()) || !LoginActivity.showByNoLogin(getActivity())) {
            partyVo = (PartyList) marker.getObject();
            SQLiteProcessor.getInstance().QueryPrivateEventInfo(getActivity(), mQueryHandler, partyVo.getGroupid());
        }
    }

    public void setEditextValue(List<ContactVO> list) {
        // Contacts are kept only once the invitation dialog exists; before the first invitation
        // they are dropped.
        if (mInviDialog != null) {
            mInviDialog.setList(list);
            this.list = list;
        }
    }

    /**
     * Left empty; location updates are used through the AMapLocation callback instead.
     */
    @Override
    public void onMyLocationChange(Location location) {
    }

    /**
     * The map's listener from activate; null after deactivate, which makes onLocationChanged
     * ignore late fixes.
     */
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * Created lazily in activate, then destroyed and cleared in deactivate, so each activate after
     * a pause builds a new one.
     */
    private LocationManagerProxy mLocationManagerProxy;

    @Override
    public void activate(OnLocationChangedListener listener) {
        // Keeps the map's listener so fixes can be forwarded to draw the dot.
        mListener = listener;
        if (mLocationManagerProxy == null) {
            mLocationManagerProxy = LocationManagerProxy.getInstance(getActivity());
        }
        // 网络定位，距离间隔10米
        mLocationManagerProxy.requestLocationData(LocationProviderProxy.AMapNetwork, -1, 10, this);
    }

    @Override
    public void deactivate() {
        // Called by the map and directly from onPause: updates stop, the proxy is destroyed, and
        // nulling it lets the next activate make a fresh one.
        mListener = null;
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destroy();
        }
        mLocationManagerProxy = null;
    }

    /**
     * Platform location callbacks in the listener contract; unused here, since updates go to the
     * AMapLocation overload.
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
     * Camera centre, set after each camera move and sent with the party and campus-event requests.
     */
    private double lng;// 经度
    private double lat;// 纬度
    /**
     * Last device fix, sent with the day-tab request.
     */
    private double geoLng;// 定位经度
    private double geoLat;// 定位纬度

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        // Fixes after deactivate are dropped, since mListener is then null.
        if (mListener != null && aLocation != null) {
            mListener.onLocationChanged(aLocation);// 显示系统小蓝点
            geoLat = aLocation.getLatitude();
            geoLng = aLocation.getLongitude();
            // A fix with latitude or longitude exactly 0.0 counts as no fix, and the request is
            // made again.
            if (geoLat == 0.0 || geoLng == 0.0) {
                mLocationManagerProxy.requestLocationData(LocationProviderProxy.AMapNetwork, -1, 10, this);
            }
        }
    }

    /**
     * Receives the stored row for the tapped party from SQLiteProcessor.QueryPrivateEventInfo; a
     * null obj opens nothing.
     */
    private Handler mQueryHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.obj != null) {
                PartyList vo = (PartyList) msg.obj;
                // The action dialog is built once and reused; each tap refills it with partyVo and
                // the stored join flag.
                if (mActionDialog == null) {
                    mActionDialog = new ActionDialog(getActivity());
                }
                mActionDialog.setList(partyVo, vo.getIsjoin());
                mActionDialog.setListener(new ActionDialog.onActionLinkListener() {
                    @Override
                    public void onActionAttended(boolean isAttended) {
                        // isAttended false joins the party's chat group right away when the chat
                        // connection is up, opening the group chat on success; true opens the
                        // invitation dialog.
                        if (!isAttended) {
                            // 加入群聊
                            if (ZCApplication.isConnectionRongMI()) {
                                RongIM.getInstance().getRongIMClient().joinGroup(partyVo.getGroupid(), partyVo.getPtitle(), new RongIMClient.OperationCallback() {
                                    @Override
                                    public void onSuccess() {
                                        // The join result is saved as a preference flag, true on
                                        // success and false on error.
                                        IWantPreference.setJoinGroupValue(getActivity(), true);
                                        RongIM.getInstance().startGroupChat(getActivity(), partyVo.getGroupid(), partyVo.getPtitle());
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {
                                        IWantPreference.setJoinGroupValue(getActivity(), false);
                                    }
                                });
                            }
                        } else {
                            // The invitation dialog is created once; partyVo is set on it before
                            // each show.
                            if (mInviDialog == null) {
                                mInviDialog = new InvitationDialog(getActivity()) {

                                    @Override
                                    public void clickSureCallBack() {
                                        // The progress stays up until a reply handler on mHandler
                                        // dismisses it.
                                        ProgressHelper.getInstance().setText("加入中...");
                                        ProgressHelper.getInstance().show(getActivity());
                                        // With contacts chosen, they are invited first and the
                                        // join follows a successful invite; with none, the join
                                        // request goes out at once.
                                        int size = (list == null) ? 0 : list.size();
                                        if (size > 0) {
                                            JSONArray jsonArr = new JSONArray();
                                            for (ContactVO vo : list) {
                                                // Numbers starting with 86 lose that prefix, and all
                                                // lose spaces: 86139 1234 5678 becomes 13912345678.
                                                if (vo.getPhonenumber().startsWith("86")) {
                                                    jsonArr.put(vo.getPhonenumber().substring(2).replace(" ", ""));
                                                } else {
                                                    jsonArr.put(vo.getPhonenumber().replace(" ", ""));
                                                }
                                            }
                                            // The share address carries the party id; the reply
                                            // comes back as REQUERST_FRIEND_SENDINFO.
                                            ApiRequest.InvitaFriends(getActivity(), jsonArr,
                                                    "http://www.app-share.example/app/wwwroot/apih5/share/party?id=" + partyVo
                                                            .getPartyid(), mHandler, REQUERST_FRIEND_SENDINFO);
                                        } else {
                                            ApiRequest.PartyGroupJoin(getActivity(), partyVo.getPartyid(), partyVo.getGroupid(), partyVo.getPtitle(), mHandler,
                                                    REQUERST_JOIN_PARTY_GROUP);
                                        }
                                        // The selection is emptied after each confirm and each
                                        // cancel, so contacts never carry over to the next party.
                                        if (list != null) list.clear();
                                        dismiss();
                                    }

                                    @Override
                                    public void clickinvitationCallBack() {

                                    }

                                    @Override
                                    public void clickCancelCallBack() {
                                        if (list != null) list.clear();
                                        cancel();
                                        dismiss();
                                    }
                                };
                            }
                            mInviDialog.setpartyVo(partyVo);
                            mInviDialog.show();
                        }
                    }
                });
            }
        }
    };

    /**
     * Every message, delayed or not, just runs startOutAnimation on the looper of the thread that
     * created the fragment; onDestroy drops pending ones.
     */
    private Handler AnimHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            startOutAnimation();
        }
    };

    /**
     * Replies from ApiRequest arrive here by request code; obj holds the reply text, and for the
     * two join steps arg1 holds 1 on success.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REQUERST_NEW_PARTY:
                    if (null != msg.obj) {
                        GetPartyList(msg.obj.toString());
                    }
                    // Campus events are fetched at the camera centre whether or not the party
                    // reply had content.
                    ApiRequest.GetSchoolEvent(getActivity(),lng,lat, mHandler, REQUERST_NEW_SCHOOLE_EVENT);
                    break;
                case REQUERST_NEW_SCHOOLE_EVENT:
                    if (null != msg.obj) {
                        try {
                            JSONObject objdata = new JSONObject(msg.obj.toString());
                            // Reads the top-level data array into FirstPageSchoolEvent items and
                            // plots them.
                            JSONArray data = objdata.optJSONArray("data");
                            if (data.length() > 0) {
                                Gson gson = new Gson();
                                Type listType = new TypeToken<ArrayList<FirstPageSchoolEvent>>() {
                                }.getType();
                                List<FirstPageSchoolEvent> fpSchoolEventList = gson.fromJson(data.toString(), listType);
                                updateSchoolEventData(fpSchoolEventList);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The group list is fetched only after the first campus-event reply; after
                    // that only a successful join refreshes it.
                    if (isFirst) {
                        initGroupInfo();
                        isFirst = false;
                    }
                    break;
                case REQUERST_GROUP_INFO:
                    if (null != msg.obj) {
                        try {
                            JSONObject objdata = new JSONObject(msg.obj.toString());
                            JSONObject data = objdata.getJSONObject("data");
                            JSONArray partyArray = data.getJSONArray("groups");
                            List<io.rong.imlib.model.Group> grouplist = new ArrayList<>();
                            // Groups go into the shared map keyed by group id; existing entries
                            // are overwritten and ones missing from the reply stay.
                            if (ZCApplication.groupMap == null) {
                                ZCApplication.groupMap = new HashMap<String, Group>();
                            }
                            for (int i = 0;partyArray!=null&&i < partyArray.length(); i++) {
                                JSONObject obj = (JSONObject) partyArray.get(i);
                                // An empty portraitUri gives a null portrait Uri.
                                ZCApplication.groupMap.put(obj.getString("groupid"), new Group(obj.getString("groupid"), obj.getString("name"), StringUtil.isEmpty(obj.getString
                                        ("portraitUri")) ? null : Uri.parse(obj.getString("portraitUri"))));
                                Group group = new Group(obj.getString("groupid"), obj.getString("name"), StringUtil.isEmpty(obj.getString("portraitUri")) ? null : Uri.parse(obj
                                        .getString("portraitUri")));
                                grouplist.add(group);
                            }
                            if (RongIMClient.getInstance() != null) {
                                // The whole list goes to the chat client in one syncGroup call,
                                // when a client instance exists.
                                RongIMClient.getInstance().syncGroup(grouplist, null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case REQUERST_WEEK_PARTY:
                    if (null != msg.obj) {
                        GetPartyList(msg.obj.toString());
                    }
                    // Runs even with no reply, continuing the chain to camera-centre parties and
                    // then campus events.
                    initData();
                    break;
                case REQUERST_FRIEND_SENDINFO:
                    // 获取电话信息成功
                    if (msg.arg1 == 1) {
                        // The invitations succeeded, so the party join is sent; its reply comes
                        // back as REQUERST_JOIN_PARTY_GROUP.
                        ApiRequest.PartyGroupJoin(getActivity(), partyVo.getPartyid(), partyVo.getGroupid(), partyVo.getPtitle(), mHandler, REQUERST_JOIN_PARTY_GROUP);
                    } else {
                        // The invitations failed (0: no network, -1: refused), and obj carries the
                        // message to show.
                        ToastUtils.showToast(getActivity(), msg.obj.toString());
                        ProgressHelper.getInstance().dismiss();
                    }
                    break;
                case REQUERST_JOIN_PARTY_GROUP:
                    // arg1 other than 1 means the join failed (0: no network, -1: refused), and obj
                    // carries the message to show. The progress shown in clickSureCallBack is
                    // dismissed here or when the chat join ends or cannot start.
                    if (msg.arg1 != 1) {
                        String err = msg.obj.toString();
                        ToastUtils.showToast(getActivity(), err);
                        ProgressHelper.getInstance().dismiss();
                    } else {
                        // After joining, the group list is refetched and the local row for the
                        // group is updated with 1.
                        initGroupInfo();
                        SQLiteProcessor.getInstance().UpDatePrivateEventInfo(getActivity(), null, partyVo.getGroupid(), 1);
                        // 加入群聊
                        if (ZCApplication.isConnectionRongMI()) {
                            RongIM.getInstance().getRongIMClient().joinGroup(partyVo.getGroupid(), partyVo.getPtitle(), new RongIMClient.OperationCallback() {
                                @Override
                                public void onSuccess() {
                                    IWantPreference.setJoinGroupValue(getActivity(), true);
                                    RongIM.getInstance().startGroupChat(getActivity(), partyVo.getGroupid(), partyVo.getPtitle());
                                    ProgressHelper.getInstance().dismiss();
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                    IWantPreference.setJoinGroupValue(getActivity(), false);
                                    ProgressHelper.getInstance().dismiss();
                                }
                            });
                        } else {
                            // With no chat connection the join ends here and only the progress is
                            // dismissed.
                            ProgressHelper.getInstance().dismiss();
                        }
                    }
                    break;
            }
        }

        ;
    };

    @Override
    public void onStart() {
        super.onStart();
        // Map setup does its once-only part on the first call, but the my-location part runs on
        // every start.
        initMap();
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView must receive the host's lifecycle calls to run and pause its rendering.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        // deactivate is called directly here, not only by the map, so location updates stop while
        // paused.
        deactivate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map lives as long as this fragment (its view is reused), and so does the panel's
        // auto-hide countdown.
        AnimHandler.removeCallbacksAndMessages(null);
        mMapView.onDestroy();
    }
}
