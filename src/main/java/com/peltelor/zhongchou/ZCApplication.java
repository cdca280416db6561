/*
 * Application object that starts shared services, restores the saved member and keeps login and
 * instant-messaging state in static fields for the rest of the app. onCreate binds
 * ISynchronizeService, sets up the DAO, send service, image loader and faces, computes DEVICE,
 * loads the member stored under "m" and starts a city lookup that fills cityName, mlat and mlng.
 * Login sends the stored channel ids, DEVICE, version and coordinates, saves the returned member
 * and user_token, then gets an IM token from the im_token cache or a GetIMToken request. The token
 * reaches onEventMainThread through an IMTokenEvent on EventBus, which connects RongIM. The static
 * image helpers need initImageLoader to have run first, which onCreate does.
 */
package com.peltelor.zhongchou;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.peltelor.zhongchou.db.IwantDao;
import com.peltelor.zhongchou.encryption.Encryption;
import com.peltelor.zhongchou.entity.Member;
import com.peltelor.zhongchou.entity.myentity.AdvInfoVo;
import com.peltelor.zhongchou.map.MapUtils;
import com.peltelor.zhongchou.service.FaceService;
import com.peltelor.zhongchou.service.ISynchronizeService;
import com.peltelor.zhongchou.service.SendService;
import com.peltelor.zhongchou.service.SystemInfoTask;
import com.peltelor.zhongchou.sql.ConnectionProvider;
import com.peltelor.zhongchou.ui.login.eventbus.IMTokenEvent;
import com.peltelor.zhongchou.ui.login.eventbus.LogOffEvent;
import com.peltelor.zhongchou.ui.login.eventbus.LoginEvent;
import com.peltelor.zhongchou.ui.message.RongCloudEvent;
import com.peltelor.zhongchou.url.ApiRequest;
import com.peltelor.zhongchou.utils.ResponseCallback;
import com.peltelor.zhongchou.preferences.IWantPreference;
import com.calderix.frame.context.application.WxjApplication;
import com.calderix.frame.net.HttpClient;
import com.calderix.frame.service.SystemConfigService;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import resource.ResourceReader;

/**
 * Also serves as the ServiceConnection for the ISynchronizeService bind made in onCreate, so the
 * connection callbacks below run on this Application object.
 */
public class ZCApplication extends WxjApplication implements ServiceConnection {
	/**
	 * getDeviceUUID resets this to false on every call, so it holds the result of the last device
	 * check only.
	 */
	public static boolean bemulator = false;

	public void setImageViewBg() {
		imageoptions.getImageOnLoading(getResources());

	}

	/**
	 * Builds a stable device id from three identifiers: the secure ANDROID_ID, the telephony
	 * device id and the build serial. It marks the result with an "E-" prefix when those values
	 * look like an emulator.
	 */
	public String getDeviceUUID() {
		final TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

		bemulator = false;
		final String tmDevice, tmSerial, androidId;
		// String concatenation turns a null device id into the text "null", so tmDevice and the
		// other two strings are never null below.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + android.os.Build.SERIAL;
		androidId = ""
				+ android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		WifiManager wifimanage = (WifiManager) getSystemService(Context.WIFI_SERVICE);// 获取WifiManager
		WifiInfo wifiinfo = wifimanage.getConnectionInfo();

		// All three signs must hold for an emulator: a device id of all zeros or "0", no Wi-Fi MAC
		// address and a serial reported as "unknown". A real device with a missing MAC alone still
		// gets a plain id.
		if (tmDevice != null
				&& (tmDevice.equalsIgnoreCase("000000000000000") || tmDevice
						.equalsIgnoreCase("0")) && wifiinfo.getMacAddress() == null
				&& tmSerial.equalsIgnoreCase("unknown")) {
			bemulator = true;
		}

		// The high 64 bits come from the ANDROID_ID hash. The low 64 bits hold the device id hash
		// shifted into the upper 32 bits, OR'd with the serial hash. Equal inputs always give the
		// same UUID across launches.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String uniqueId = deviceUuid.toString();
		if (bemulator) {
			// Example: a UUID of the form xxxxxxxx-... becomes E-xxxxxxxx-..., so server data can
			// tell emulator ids apart from device ids.
			uniqueId = "E-" + uniqueId;
		}
		Log.d("debug", "uuid=" + uniqueId);
		return uniqueId;
	}

	/**
	 * Set once in onCreate from getDeviceUUID and sent with every UserLogin request.
	 */
	public static String DEVICE;
	/**
	 * Current logged-in member. It is null before login and after logoff. login replaces it and
	 * logoff clears it, and the IM callbacks read its nickname and header URL.
	 */
	public static Member loginer;
	public static HashMap<String, UserInfo> memberMap;
	public static HashMap<String, Group> groupMap;
	public static int version;
	/**
	 * Stays 0.0 until the MapUtils city callback fires. A login sent before that reports "0.0" for
	 * both coordinates.
	 */
	public static double mlat;// 纬度
	public static double mlng;// 经度
	/**
	 * Null until onServiceConnected runs, which happens asynchronously after bindService in
	 * onCreate.
	 */
	public static ISynchronizeService synchronizeService;
	public static String uid;
	public static AdvInfoVo mAdvInfoVo;
	public static ZCApplication instance;
	public static String locPosition;
	public static final String channelid_key = "channelid_key";
	public static final String bduid_key = "bduid_key";
	/**
	 * Reloaded from IWantPreference in onCreate. login reads the preference directly rather than
	 * this field.
	 */
	public static String channelid = "";
	public static String bduid = "";
	public static String tmpMemberid = "35";
	public static String citySchool = "";
	public static String cityName = "";
	private BroadcastReceiver loginBroad;
	public static String mTargetID = "123";

	/**
	 * The order matters. Services and the image loader must exist before any UI uses them, DEVICE
	 * must be set before any login, and EventBus registration must happen before any IMTokenEvent
	 * is posted.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		try {
			// BIND_AUTO_CREATE starts the service if needed. The binder arrives later in
			// onServiceConnected, not during this call.
			bindService(new Intent(ISynchronizeService.class.getName()), this, BIND_AUTO_CREATE);
			initDbAndService();
			DEVICE = getDeviceUUID();
			// Restores the member persisted by login under "m". uid is only set when one exists,
			// so a fresh install stays logged out.
			loginer = (Member) SystemConfigService.loadDataFromLocate(getApplication(), "m");
			if (loginer != null) {
				uid = loginer.getMemberid();
				Log.i("ZCApplication", "memberid:" + uid);
			}
			MapUtils.initialize(this);
			// The callback overwrites the city and coordinates each time it fires. A null city
			// name is stored as "" so later string use does not fail.
			MapUtils.getInstance().getCity(new MapUtils.LocationListener() {
				@Override
				public boolean cityName(String ccityName, double lat, double lng) {
					ZCApplication.cityName = ccityName == null ? "" : ccityName;

					mlat = lat;
					mlng = lng;
					return true;
				}
			});
			// Only NameNotFoundException is caught here. Any other exception from the steps above
			// propagates out of onCreate.
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		channelid = IWantPreference.getValue(this, channelid_key);
		Log.i("eeeee", channelid + "<---channelid");
		bduid = IWantPreference.getValue(this, bduid_key);

		// Needed for onEventMainThread(IMTokenEvent). Without it, tokens posted by the response
		// handlers would never start an IM connection.
		EventBus.getDefault().register(this);
		// RongIM is initialised only in the app's main process and in the io.rong.push process.
		// Other processes of the app skip it, and a null process name also skips it because equals
		// is called on the literal.
		if ("com.peltelor.zhongchou".equals(getCurProcessName(getApplicationContext())) || "io.rong.push".equals(getCurProcessName(getApplicationContext()))) {

			/**
			 * init RongIM
			 */
			RongIM.init(this);
			RongCloudEvent.init(this);
			if ("com.peltelor.zhongchou".equals(getCurProcessName(getApplicationContext()))) {
				/**
				 * 已登录时请求 IM token
				 */
				String userToken = IWantPreference.getValue(getApplication(), "user_token");
				// Auto-connects a returning user. The IM token is requested only when both a saved
				// member and a non-empty user_token exist. The reply goes to
				// getResponseHandler(loginer), which posts the IMTokenEvent.
				if (loginer != null && userToken.length() > 0)
					ApiRequest.GetIMToken("android", loginer.getMemberid(), loginer.getNickname(), loginer.getHeaderurl(), userToken,
							getResponseHandler(loginer));

			}
		}
		// Runs after the RongIM setup, so the database provider is initialised regardless of which
		// process is starting.
		initDb();
	}

	public void initDb() {
		ConnectionProvider.getInstance().init(getApplicationContext());
	}

	/**
	 * 获取当前运行的进程名
	 * 
	 * @param context
	 * @return 进程名，找不到时为 null
	 */
	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}

	/**
	 * 判断ＩＭ是否成功连接（判断ＩＭ实例是否不为空）
	 * 
	 * @return 是否已连接
	 */
	public static boolean isConnectionRongMI() {
		return isConnectionRongMI(1);
	}

	/**
	 * 判断ＩＭ是否成功连接（判断ＩＭ实例是否不为空）
	 * 
	 * @param type
	 *            1、未连接时显示提示，其他值不显示
	 * @return 是否已连接
	 */
	public static boolean isConnectionRongMI(int type) {
		// Checks only that the RongIM instance and its client exist, not the live connection
		// status that httpGetTokenSuccess tests.
		if (RongIM.getInstance() == null || RongIM.getInstance().getRongIMClient() == null) {

			if (type == 1) {
				Toast.makeText(getApplication(), "连接已断开，请稍候重试", 100).show();
			}
			return false;
		}
		return true;
	}

	/**
	 * EventBus delivers this on the main thread whenever a response handler posts a new or cached
	 * IM token.
	 */
	public void onEventMainThread(IMTokenEvent event) {
		httpGetTokenSuccess(event.getImToken());
	}

	/**
	 * Connects RongIM with the token only in the main process, and only if it is not already
	 * CONNECTED. Repeated token events while connected are therefore ignored.
	 */
	private static void httpGetTokenSuccess(String token) {

		if ("com.peltelor.zhongchou".equals(getCurProcessName(getApplication()))) {

			if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null
					&& RongIM.getInstance().getRongIMClient().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
				Log.d("ZCApplication", ">>>>>>>>>>>>>>>>>>>im>>>>>be connected>>>>>>>>>>>>>>>");
				return;
			} else {

				// On success, the current user info is built from loginer. This assumes loginer is
				// still set when the connect callback arrives.
				RongIM.connect(token, new RongIMClient.ConnectCallback() {
					@Override
					public void onSuccess(final String userId) {
						Log.d("CCCCCCCCCCCCCCCCCCC", ">>>>>>>>>>>>>>>im sdk connected>>>getUserInfo>>userId>>>" + userId + "==nickname"
								+ loginer.getNickname() + "==headerurl=" + loginer.getHeaderurl());
						// Re-runs RongCloudEvent.init after each successful connect.
						// Message-attached user info is switched on so outgoing messages carry the
						// sender's nickname and portrait URI.
						RongCloudEvent.init(getApplication());
						RongIM.getInstance().setCurrentUserInfo(
								new UserInfo(userId, loginer.getNickname(),
										loginer.getHeaderurl() == null ? null : Uri.parse(loginer.getHeaderurl())));
						RongIM.getInstance().setMessageAttachedUserInfo(true);
					}

					@Override
					public void onError(RongIMClient.ErrorCode e) {
						Log.d("ZCApplication", ">>>>>>>>>>>>>>>>>>>connect>>>>>error" + e);
					}

					@Override
					public void onTokenIncorrect() {
						// A rejected token triggers a fresh GetIMToken request using the stored
						// user_token. A successful reply posts a new IMTokenEvent, which lands
						// back in httpGetTokenSuccess.
						Log.d("ZCApplication", ">>>>>>>>>>>>>>>>>>>>>>>>>token invalid>>>>>>");
						String userToken = IWantPreference.getValue(getApplication(), "user_token");
						if (loginer != null)
							ApiRequest.GetIMToken("android", loginer.getMemberid(), loginer.getNickname(), loginer.getHeaderurl(), userToken,
									getResponseHandler(loginer));
					}

				});
			}
		}
	}

	/**
	 * Called from onCreate before any member or image work. downLoadImage and the other image
	 * helpers rely on the imageLoader set by initImageLoader here.
	 */
	private void initDbAndService() {
		IwantDao.initialize(getApplicationContext());
		SendService.initialize(getApplicationContext());
		initImageLoader(getApplicationContext());
		FaceService.setupFace(this);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		if (loginBroad != null)
			unregisterReceiver(loginBroad);

		EventBus.getDefault().unregister(this);

	}

	/**
	 * Default list-image options: memory and disk caching, a download placeholder while loading,
	 * and error_page for failures and empty URIs. RGB_565 halves memory per pixel compared with
	 * ARGB_8888.
	 */
	public static DisplayImageOptions imageoptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).showImageOnLoading(R.drawable.download_img)
			.showImageOnFail(R.drawable.error_page)// 失败
			.showImageForEmptyUri(R.drawable.error_page).bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * Same caching as imageoptions but with transparent placeholders, used by downLoadImageBg so
	 * nothing visible shows before the background is set.
	 */
	public static DisplayImageOptions transimageoptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
			.resetViewBeforeLoading(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.showImageOnLoading(android.R.color.transparent).showImageOnFail(android.R.color.transparent)// 失败
			.showImageForEmptyUri(android.R.color.transparent).bitmapConfig(Bitmap.Config.RGB_565).build();
	/**
	 * Portrait options: head_default covers the loading, failed and empty-URI cases, and EXACTLY
	 * scaling is used instead of EXACTLY_STRETCHED.
	 */
	public static DisplayImageOptions headoptions = new DisplayImageOptions.Builder().cacheInMemory(true).resetViewBeforeLoading(true)
			.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisk(true).showImageOnLoading(R.drawable.head_default)
			.showImageOnFail(R.drawable.head_default).showImageForEmptyUri(R.drawable.head_default).bitmapConfig(Bitmap.Config.RGB_565).build();
	/**
	 * Like imageoptions but shows plain white while loading.
	 */
	public static DisplayImageOptions findimageoptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
			.resetViewBeforeLoading(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).showImageOnLoading(R.color.white)
			.showImageOnFail(R.drawable.error_page)// 失败
			.showImageForEmptyUri(R.drawable.error_page).bitmapConfig(Bitmap.Config.RGB_565).build();

	public static ArrayList<String> companyIcons = new ArrayList<String>();
	public static ArrayList<String> moneys = new ArrayList<String>();
	public static ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	public static Map<String, String> urls = new HashMap<String, String>();
	/**
	 * URIs already faded in during this process's lifetime. The list is synchronized because
	 * loader callbacks can run off the main thread.
	 */
	static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
	protected static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public static void initImageLoader(Context context) {
		// Configures the global ImageLoader singleton. Decoded images are capped at 480x800 in
		// memory and on disk, three worker threads run below normal priority, and only one size
		// per image is cached in memory. LIFO order loads the most recent request first, which
		// suits fast scrolling lists. Disk files are named by MD5 of the URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).memoryCacheExtraOptions(480, 800)
				.diskCacheExtraOptions(480, 800, null).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory().diskCacheSize(Integer.MAX_VALUE)
				.tasksProcessingOrder(QueueProcessingType.LIFO).imageDownloader(new BaseImageDownloader(context)).diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.build();

		ImageLoader.getInstance().init(config);
		// Caches the singleton in a static field. The download helpers below use this field and
		// would fail with a null pointer if it ran later.
		imageLoader = ImageLoader.getInstance();
	}

	private static ImageLoader imageLoader;

	/**
	 * Loader listener that fades an image in on its first display. After a failed load, it makes
	 * the view tappable to retry. An optional Handler is signalled after every completion.
	 */
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		private Handler handler;

		public AnimateFirstDisplayListener() {
		}

		public AnimateFirstDisplayListener(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			super.onLoadingFailed(imageUri, view, failReason);
			// Attaches a retry touch listener. showImage removes it again once a later load
			// succeeds.
			if (view != null)
				view.setOnTouchListener(new ReDownTouch(imageUri));
		}

		/**
		 * The cast assumes the view is an ImageView. Display is routed to the main looper because
		 * view updates must happen on the UI thread.
		 */
		@Override
		public void onLoadingComplete(final String imageUri, View view, final Bitmap loadedImage) {

			if (loadedImage != null) {
				final ImageView imageView = (ImageView) view;
				if (imageView == null) {
					return;
				}
				if (Looper.myLooper() == Looper.getMainLooper()) {
					showImage(imageUri, loadedImage, imageView);
				} else {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							showImage(imageUri, loadedImage, imageView);
						}
					});
				}
			}
			// Sends message 0 after every completion, including when loadedImage is null.
			if (handler != null) {
				handler.sendEmptyMessage(0);
			}
		}

		/**
		 * Only the first display of a given URI gets the 500 ms fade. The same URI shown again in
		 * another view appears without animation.
		 */
		public void showImage(String imageUri, Bitmap loadedImage, ImageView imageView) {
			boolean firstDisplay = !displayedImages.contains(imageUri);
			if (firstDisplay) {
				FadeInBitmapDisplayer.animate(imageView, 500);
				displayedImages.add(imageUri);
			}

			if (imageView != null) {
				imageView.setImageBitmap(loadedImage);
				imageView.setOnTouchListener(null);
			}
		}

		/**
		 * Retries with downLoadImage on ACTION_DOWN. It consumes that event, so the view's other
		 * touch handling does not see the press.
		 */
		static class ReDownTouch implements View.OnTouchListener {
			String url;

			public ReDownTouch(String urlstr) {
				url = urlstr;
			}

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downLoadImage((ImageView) v, url);
					return true;
				}
				return false;
			}

		}
	}

	/**
	 * Loads the image as the view's background rather than its content. The loading and failure
	 * placeholders are transparent, so the view shows nothing until the bitmap arrives.
	 */
	public static void downLoadImageBg(ImageView imageView, String url) {
		ImageLoader.getInstance().displayImage(url, imageView, transimageoptions, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				((ImageView) view).setBackground(new BitmapDrawable(loadedImage));
			}
		});
	}

	public static void downLoadImage(ImageView imageView, String imageName) {
		downLoadImage(imageView, imageName, null);
	}

	/**
	 * Empty or null names are ignored, so the view keeps whatever it showed before. The optional
	 * handler gets message 0 when loading completes.
	 */
	public static void downLoadImage(ImageView imageView, String imageName, Handler handler) {
		if (!TextUtils.isEmpty(imageName))
			imageLoader.displayImage(imageName, imageView, imageoptions, new AnimateFirstDisplayListener(handler));
	}

	/**
	 * Rewrites the name through AliyunImageDeal.ListViewImage before loading. No completion
	 * handler is passed.
	 */
	public static void downLoadImage(Activity activity, ImageView imageView, String imageName) {
		downLoadImage(imageView, AliyunImageDeal.ListViewImage(activity, imageName), null);
	}

	/**
	 * Blocks the calling thread until the bitmap is decoded, so it must not be called on the main
	 * thread. An empty name returns null without touching the loader.
	 */
	public static Bitmap loadImageSync(String imageName) {
		return TextUtils.isEmpty(imageName) ? null : imageLoader.loadImageSync(imageName, imageoptions);
	}

	public static Bitmap loadImageSync(String imageName, DisplayImageOptions noptions) {
		return TextUtils.isEmpty(imageName) ? null : imageLoader.loadImageSync(imageName, noptions);
	}

	/**
	 * Unlike downLoadImage, this does not check for empty names. An empty name reaches the loader,
	 * and headoptions then shows head_default.
	 */
	public static void downLoadHead(ImageView imageView, String imageName, int round_res) {
		imageLoader.displayImage(imageName, imageView, headoptions, new AnimateHeadDisplayListener(round_res));
	}

	public static void downLoadHead2(ImageView imageView, String imageName, int round_res) {
		imageLoader.displayImage(AliyunImageDeal.headImage(imageName), imageView, headoptions, new AnimateHeadDisplayListener(round_res));
	}

	public static void downLoadFindImage(ImageView imageView, String imageName) {
		if (!TextUtils.isEmpty(imageName))
			imageLoader.displayImage(imageName, imageView, findimageoptions, null);
	}

	/**
	 * Listener that draws a loaded portrait inside a frame bitmap decoded from the given resource
	 * id. It can optionally send a chosen message code to a Handler when done.
	 */
	public static class AnimateHeadDisplayListener extends SimpleImageLoadingListener {
		private int roundRes;
		private Handler handler = null;
		private int what;

		public AnimateHeadDisplayListener(int res) {
			roundRes = res;
		}

		public AnimateHeadDisplayListener(int res, Handler handler) {
			roundRes = res;
			this.handler = handler;
			// With this constructor, the handler is sent a message whose what field is -12.
			what = -12;
		}

		public AnimateHeadDisplayListener(int res, Handler handler, int what) {
			roundRes = res;
			this.handler = handler;
			this.what = what;
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
			if (loadedImage != null) {
				final ImageView imageView = (ImageView) view;
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// The frame resource is decoded again on every completion. Its width and height
				// set the size of the framed result in showHead.
				final Bitmap bitmapRound = BitmapFactory.decodeResource(ZCApplication.getApplication().getResources(), roundRes);
				if (Looper.myLooper() == Looper.getMainLooper()) {
					showHead(loadedImage, imageView, bitmapRound);
				} else {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							showHead(loadedImage, imageView, bitmapRound);
						}
					});
				}
			}
			// Sent after every completion, even when no bitmap was loaded.
			if (handler != null) {
				Message msg = Message.obtain();
				msg.what = what;
				handler.sendMessage(msg);
			}

		}

		/**
		 * createFramedPhoto combines the portrait with the frame at the frame's own pixel size.
		 */
		public void showHead(final Bitmap loadedImage, ImageView imageView, final Bitmap bitmapRound) {
			if (imageView != null)
				imageView.setImageBitmap(ResourceReader.createFramedPhoto(bitmapRound.getWidth(), bitmapRound.getHeight(), loadedImage, bitmapRound));
		}
	}

	private static Gson gson = new Gson();

	/**
	 * Handles a GetIMToken reply. The body goes through Encryption.desEncrypt before JSON parsing.
	 * On code "1", the data.token is saved as im_token and posted as an IMTokenEvent. Any parse or
	 * decode exception is only logged.
	 */
	public static AsyncHttpResponseHandler getResponseHandler(final Member loginer) {
		return new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				String rsp;
				try {
					rsp = Encryption.desEncrypt(responseString);
					JSONObject responseJson = new JSONObject(rsp);
					final String code = responseJson.getString("code");

					if (code.equalsIgnoreCase("0")) {
						final String msg = responseJson.getString("msg");

					} else if (code.equalsIgnoreCase("1")) {
						// HttpClient.isSuccessResponse decides which ResponseCallback method runs.
						// A missing data object makes getString throw a null pointer, which the
						// outer catch logs.
						HttpClient.isSuccessResponse(ZCApplication.getApplication(), responseJson, new ResponseCallback(ZCApplication.getApplication()) {

							@Override
							public void afterSuccessAction(Context context, JSONObject responseJson) {
								JSONObject object = responseJson.optJSONObject("data");
								try {
									String imtoken = object.getString("token");
									Log.d("ZCApplication", "<<<<<<<<<<<<<<<<<<<<<return token");
									IWantPreference.setValue(ZCApplication.getApplication(), "im_token", imtoken);
									// Saving im_token lets a later login reuse it without another
									// request.
									EventBus.getDefault().post(new IMTokenEvent(imtoken));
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

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

			}
		};
	}

	/**
	 * Handles a UserLogin reply. On code "1", it rebuilds the member, stores user_token and calls
	 * login. It then connects IM either with the cached im_token or by requesting a new one.
	 */
	public static AsyncHttpResponseHandler getResponseHandler(final Member loginer, final LoginSuccess successListener) {
		return new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				String rsp;
				// isFaild is called on every HTTP success before parsing. A listener can therefore
				// receive isFaild and then isLogined(true) for the same successful login.
				if (successListener != null)
					successListener.isFaild();
				try {
					rsp = Encryption.desEncrypt(responseString);
					JSONObject responseJson = new JSONObject(rsp);
					final String code = responseJson.getString("code");

					if (code.equalsIgnoreCase("0")) {
						final String msg = responseJson.getString("msg");

					} else if (code.equalsIgnoreCase("1")) {
						JSONObject objdata = responseJson.optJSONObject("data");

						// Gson maps the whole data object onto Member. The token and partylist are
						// then read from the same object separately.
						Member newLoginer = gson.fromJson(objdata.toString(), Member.class);
						String usertoken = "";
						try {
							usertoken = objdata.getString("token");
							IWantPreference.setValue(ZCApplication.getApplication(), "user_token", objdata.getString("token"));
							JSONArray partyArray = objdata.getJSONArray("partylist");
							// Each entry must have a partyid. A missing one throws a JSONException
							// that skips the rest of this try block, though user_token is already
							// saved.
							for (int i = 0; partyArray != null && i < partyArray.length(); i++) {
								JSONObject object2 = (JSONObject) partyArray.get(i);
								object2.getString("partyid");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The password of the member that was submitted is copied onto the parsed
						// member, so savePass in login stores it for autoLogin.
						newLoginer.setPassword(loginer.getPassword());

						// optString gives "" for missing keys. For example, city "A" and no school
						// yields "A-".
						citySchool = objdata.optString("city") + "-" + objdata.optString("school");

						ZCApplication.login(newLoginer);
						if (successListener != null)
							successListener.isLogined(true);
						// A cached IM token skips the network call and goes straight to the
						// IMTokenEvent path. An empty cache requests one with the new user token.
						String imtoken = IWantPreference.getValue(ZCApplication.getApplication(), "im_token");
						if (imtoken.length() == 0)
							ApiRequest.GetIMToken("android", newLoginer.getMemberid(), newLoginer.getNickname(), newLoginer.getHeaderurl(), usertoken, getResponseHandler(newLoginer));
						else
							EventBus.getDefault().post(new IMTokenEvent(imtoken));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if (successListener != null)
					successListener.isFaild();
			}
		};
	}

	public interface LoginSuccess {
		public void isLogined(boolean logined);

		public void isFaild();
	}

	/**
	 * Sends the stored push channel id and Baidu uid, DEVICE, version and the last known
	 * coordinates. The reply is handled by getResponseHandler(loginer2, successListener).
	 */
	public static void login(Member loginer2, LoginSuccess successListener) {
		String tmpChannelid = IWantPreference.getValue(getApplication(), channelid_key);
		String tmpUid = IWantPreference.getValue(getApplication(), bduid_key);
		ApiRequest.UserLogin(loginer2.getMobile(), loginer2.getPassword(), tmpChannelid, tmpUid, DEVICE, version, mlng + "", mlat + "",
				getResponseHandler(loginer2, successListener));
	}

	/**
	 * Re-logs in with the member JSON saved by login. After logoff the stored value is "", which
	 * JSONObject rejects with a JSONException, so no request is sent.
	 */
	public static void autoLogin(LoginSuccess loginSuccess) {
		String loginerStr = SystemConfigService.getInstance().getValue("member");
		if (loginerStr != null)
			try {
				JSONObject objStr = new JSONObject(loginerStr);
				Member loginer = Member.parseFromJson(objStr);
				login(loginer, loginSuccess);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}

	/**
	 * Returns true as soon as any reported network is CONNECTED. A null context or no networks
	 * gives false.
	 */
	public static boolean isNetworkAvailable(Context mContext) {
		if (mContext != null) {
			ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (null != connectivity) {
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				if (null != info) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * The order matters. State and stored credentials are cleared before LogOffEvent is posted, so
	 * subscribers already see a logged-out application.
	 */
	public static void logoff() {
		loginer = null;
		uid = null;
		SystemConfigService.getInstance().setValue("member", "");
		SystemConfigService.saveDataToLocate(getApplication(), "m", null);
		// The next member logs in with their own tokens and IM connection.
		IWantPreference.setValue(getApplication(), "user_token", "");
		IWantPreference.setValue(getApplication(), "im_token", "");
		RongIM.getInstance().logout();
		PushManager.stopWork(getApplication());
		EventBus.getDefault().post(new LogOffEvent());

	}

	/**
	 * Persists the member twice: as JSON with password under "member" for autoLogin, and as an
	 * object under "m" for onCreate.
	 */
	public static void login(Member nloginer) {
		SystemConfigService.getInstance().setValue("member", nloginer.savePass());
		SystemConfigService.saveDataToLocate(getApplication(), "m", nloginer);
		loginer = nloginer;
		// LoginEvent is posted only when the member id changes. Logging in again as the same
		// member does not post it, while the first login after logoff (uid null) always does.
		if (!TextUtils.equals(uid, loginer.getMemberid())) {
			uid = loginer.getMemberid();
			EventBus.getDefault().post(new LoginEvent());
		}
	}

	/**
	 * Runs after the bind in onCreate completes. It turns the binder into an ISynchronizeService
	 * and submits the SystemInfoTask by class name.
	 */
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		synchronizeService = com.peltelor.zhongchou.service.ISynchronizeService.Stub.asInterface(service);
		try {
			synchronizeService.submit(SystemInfoTask.class.getName());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {

	}

	/**
	 * The cast assumes the view holds a BitmapDrawable. Once recycled, that bitmap must not be
	 * drawn or reused by this or any other view.
	 */
	public static void recycleImageView(ImageView imageView) {
		BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
		if (drawable != null) {
			Bitmap bmp = drawable.getBitmap();
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
		}
	}

	/**
	 * Returns null until initImageLoader has run.
	 */
	public static ImageLoader getImageLoader() {
		return imageLoader;
	}

}
