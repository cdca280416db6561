/*
 * Shows one sponsorship offer and lets the signed-in member apply for part of its money. On
 * creation it posts two encrypted requests, one for the offer's details and one for the
 * applications already made. Their callbacks pass the raw replies to a main-thread Handler, keyed
 * by message code, which decrypts them, parses them and fills the views. The image pager and the
 * applied list are also rebuilt from broadcasts handled by the inner receiver. The apply button
 * opens a dialog that checks the entered amount against the remaining balance of the loaded offer
 * before posting the application, and that reply comes back through the same Handler.
 */
package com.peltelor.zhongchou.view;

import com.peltelor.zhongchou.url.Urls;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.adapter.ZhanZhuDetailAdapter;
import com.peltelor.zhongchou.adapter.ZhanZhuSQZZAdapter;
import com.peltelor.zhongchou.compement.NoScrollListView;
import com.peltelor.zhongchou.encryption.Encryption;
import com.peltelor.zhongchou.entity.FaXianDetailEntity;
import com.peltelor.zhongchou.entity.ZhanZhuSQZZEntity;
import com.peltelor.zhongchou.parser.FoundParser;
import com.peltelor.zhongchou.parser.SQZhanZhuParser;
import com.peltelor.zhongchou.utils.DensityUtil;
import com.peltelor.zhongchou.utils.MyUtils;
import com.peltelor.zhongchou.preferences.IWantPreference;
import com.peltelor.zhongchou.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhanZhuDetailActivity extends Activity {

	private TextView tvMoney, tvAppliedMoney, tvSummary, tvEndTime;
	private LayoutInflater inflater;
	/**
	 * views, images and bitmaps are shared by the receiver, initShow and the caching thread; views
	 * always holds the page list most recently given to the pager.
	 */
	private ArrayList<View> views = new ArrayList<View>();
	private ArrayList<String> images = new ArrayList<String>();
	private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	/**
	 * entity2 is filled only by the detail reply (message 3). The apply dialog validates against
	 * it, so until that reply arrives, confirming the dialog only logs and sends nothing.
	 */
	private FaXianDetailEntity entity, entity2;
	private Gson gson = new Gson();
	private FoundParser foundParser;
	private SQZhanZhuParser parser;
	private ZhanZhuDetailAdapter adapter;
	private Handler handler;
	private TextView tv_state_zhanzhu;

	private NoScrollListView listView;
	/**
	 * Stays 0 unless onCreate finds the expected intent flags; loadData, loadZhanZhu and
	 * loadZhauZhuDetail send it as the offer key.
	 */
	private int moneyid;
	/**
	 * Written by message 1 and read by the receiver when a readImage broadcast carries index 3.
	 */
	private String appliedMoney;
	private HttpUtils util;
	private Button btnSQZZ;
	private ViewPager viewPager;
	private MyReceiver myReceiver;
	private ImageView imageView;

	private Dialog applyDialog;

	private MyEditText metHDMC, metSQJE;

	private Button btnCancel;

	private Button btnPosi;

	private ZhanZhuSQZZAdapter sqzzAdapter;

	/**
	 * hdmc and sqje are captured when the dialog is confirmed, and sendReqeustSQZZ reads them
	 * again to build the request body.
	 */
	private String hdmc;

	private String sqje;

	private String itemId;

	/**
	 * Binds the main layout's widgets; it must run before any reply is handled, because the
	 * Handler writes into these fields.
	 */
	private void setupView() {
		listView = (NoScrollListView) findViewById(R.id.listView_zhanzhu_detail);
		listView.setSmoothScrollbarEnabled(true);
		btnSQZZ = (Button) findViewById(R.id.btn_shenqing_zhanzhu_detail);
		tvMoney = (TextView) findViewById(R.id.tv_money_zhanzhu_detail);
		tvAppliedMoney = (TextView) findViewById(R.id.tv_appliedmoney_zhanzhu_detail);
		tvSummary = (TextView) findViewById(R.id.tv_summary_zhanzhu_detail);
		tvEndTime = (TextView) findViewById(R.id.tv_endTime_zhanzu_detail);
		viewPager = (ViewPager) findViewById(R.id.viewPager_zhanzhu_detail);
		tv_state_zhanzhu = (TextView) findViewById(R.id.tv_state_zhanzhu);
		imageView = (ImageView) findViewById(R.id.imageView_zhanzhu_detail);
	}

	/**
	 * The inflated layout's root must be an ImageView, or the cast fails; createViews_bm calls
	 * this overload once per cached bitmap.
	 */
	private View createView(Bitmap bm) {
		ImageView imageView = (ImageView) inflater.inflate(
				R.layout.zhanzhu_detail_item, null);
		imageView.setImageBitmap(bm);
		return imageView;
	}

	private View createView(int rid) {
		ImageView imageView = (ImageView) inflater.inflate(
				R.layout.zhanzhu_detail_item, null);
		imageView.setImageResource(rid);
		return imageView;
	}

	/**
	 * Builds one full-width ImageView per index and hands each URL to ZCApplication.downLoadImage.
	 * size must not exceed the number of URLs passed, or imageurl[i] goes out of bounds; FIT_XY
	 * stretches the image to the view's bounds.
	 */
	private ArrayList<View> createViews(int size, String... imageurl) {
		ArrayList<View> views = new ArrayList<View>();
		for (int i = 0; i < size; i++) {
			ImageView imageView = new ImageView(ZhanZhuDetailActivity.this);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			ZCApplication.downLoadImage(imageView, imageurl[i]);
			views.add(imageView);
		}
		return views;
	}

	/**
	 * Returns an empty list when bitmaps is null; otherwise it returns one page per bitmap, in
	 * list order, so the pager shows them as stored.
	 */
	private ArrayList<View> createViews_bm() {
		ArrayList<View> views = new ArrayList<View>();
		if (bitmaps != null) {
			for (int i = 0; i < bitmaps.size(); i++) {
				views.add(createView(bitmaps.get(i)));
			}
			return views;
		}
		return views;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhanzhu_detail);

		// moneyid is read from the extras only when the flags equal this exact value; with any
		// other flags it keeps its default of 0.
		if (getIntent().getFlags() == 0x202) {
			moneyid = (Integer) getIntent().getExtras().get("moneyid");
		}
		foundParser = new FoundParser();
		inflater = LayoutInflater.from(ZhanZhuDetailActivity.this);
		try {
			parser = new SQZhanZhuParser();
			// Created on the main thread, so handleMessage runs there even though the HTTP
			// callbacks post to it. Codes: 1 from loadZhauZhuDetail, 2 from loadData, 3 from
			// loadZhanZhu, 4 from sendReqeustSQZZ. Every payload is encrypted text, and a failed
			// desEncrypt leaves the content null.
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						String originaContent = (String) msg.obj;
						String content = null;
						try {
							content = Encryption.desEncrypt(originaContent);
						} catch (Exception ex1) {
							ex1.printStackTrace();
						}
						if (content != null) {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(content);
								JSONObject jsonMoneydetail = jsonObject
										.getJSONObject("data");
								appliedMoney = jsonMoneydetail
										.getString("appliedmoney");
								String imageUrl = jsonMoneydetail
										.getString("companyimage");
								Log.i("eeeee", imageUrl + "<---imageUrl");
								if (imageUrl != null) {
									entity.setAppliedmoney(appliedMoney);
									// Status "0" shows ongoing and "1" shows ended; any other
									// value leaves the label as it was.
									if (entity.getStatus().equalsIgnoreCase("0")) {
										tv_state_zhanzhu.setText("状态:进行中");
									} else if (entity.getStatus()
											.equalsIgnoreCase("1")) {
										tv_state_zhanzhu.setText("状态:已结束");
									}
									entity.setCompanyicon(imageUrl);
									Log.i("ZhanZhuDetailActivity",
											"entity:" + entity);
								}

								// Shows ¥0 when no applied amount is known, so the label never
								// reads "null".
								if (entity.getAppliedmoney() != null) {
									tvAppliedMoney.setText("已赞助:¥"
											+ entity.getAppliedmoney());
								} else {
									tvAppliedMoney.setText("已赞助:¥0");
								}
								if (images != null) {

									// Saves each entry of images on a background thread so the
									// main thread isn't blocked; initShow later reads them back by
									// the same strings.
									new Thread() {

										@Override
										public void run() {
											for (int i = 0; i < images.size(); i++) {
												MyUtils.save(images.get(i)); // 缓存图片到本地
											}
											Log.i("ZhanZhuDetailActivity",
													"联网加载图片，缓存本地OK！");
										}

									}.start();

								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							ToastUtils.showToast(ZhanZhuDetailActivity.this,
									"加载赞助商详情数据出错！");
						}
						break;
					case 2: //获取已申请赞助列表
						String originalListContent = (String) msg.obj;
						String listContent = null;
						try {
							listContent = Encryption
									.desEncrypt(originalListContent);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (listContent != null) {
							Log.i("ZhanZhuDetailActivity", "listContent:"
									+ listContent);
							// The parser only receives the text here; listView is filled when a
							// sqzhanzhu.action broadcast arrives with the list.
							parser.parserSQZZ(listContent);
						} else {
							ToastUtils.showToast(ZhanZhuDetailActivity.this,
									"没有已申请赞助数据返回！");
						}

						break;

					case 3: // 获取赞助商详情
						String originalDetailContent = (String) msg.obj;
						String detailContent = null;
						try {
							detailContent = Encryption
									.desEncrypt(originalDetailContent);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (detailContent != null) {
							Log.i("BBBBB", detailContent.toString());
							try {
								JSONObject obj = new JSONObject(detailContent);
								JSONObject jsonObj = obj.getJSONObject("data");
								// Gson maps the "data" object onto FaXianDetailEntity, and the
								// fields below are read from it to fill the screen.
								entity2 = gson.fromJson(jsonObj.toString(),
										FaXianDetailEntity.class);
								if (entity2 != null) {
									String detail = entity2.getDetail();
									String endTime = entity2.getEndtime();
									int money = entity2.getMoney();
									entity2.getSenttime();
									String appliedMoney = entity2
											.getAppliedmoney();
									entity2.getCompanyimage();
									String companyicon = entity2
											.getCompanyicon();
									tvMoney.setText("赞助总额:¥" + money);

									if (appliedMoney != null) {
										tvAppliedMoney.setText("已赞助:¥"
												+ appliedMoney);
									} else {
										tvAppliedMoney.setText("已赞助:¥0");
									}
									if (detail != null) {
										LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvSummary
												.getLayoutParams();
										params.width = ViewGroup.LayoutParams.MATCH_PARENT;
										params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
										tvSummary.setLayoutParams(params);
										tvSummary.setText(detail);

									}
									if (endTime != null) {
										// Keeps only the first ten characters of the end time, so
										// the server value must be at least that long.
										endTime = endTime.substring(0, 10);
										tvEndTime.setText("截止日期: " + endTime);

									}
									if (entity2.getStatus().equalsIgnoreCase(
											"0")) {
										tv_state_zhanzhu.setText("状态:进行中");
									} else if (entity2.getStatus()
											.equalsIgnoreCase("1")) {
										tv_state_zhanzhu.setText("状态:已结束");
									}

									createViews(1, companyicon);

									// The pager gets an adapter from the detail reply only when
									// none exists yet; later readImage broadcasts replace it
									// regardless.
									if (adapter == null) {
										adapter = new ZhanZhuDetailAdapter(
												createViews(1, companyicon));
										viewPager.setAdapter(adapter);
									}

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						break;

					case 4:
						String originalContent2 = (String) msg.obj;
						String content2 = null;
						try {
							content2 = Encryption.desEncrypt(originalContent2);
						} catch (Exception ex1) {
							ex1.printStackTrace();
						}
						if (content2 != null) {
							Log.i("ZhanZhuDetailActivity", "content:"
									+ content2);
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(content2);
								int code = jsonObject.getInt("code");
								Log.i("BBBBB", "到底code等于多少呢，code=" + code);
								// code 1 means the application was accepted. Any other code shows
								// the server's msg, or the default text when msg is absent. The
								// dialog is dismissed in both cases, but it stays open if the
								// reply isn't valid JSON.
								if (code == 1) {
									Toast.makeText(ZhanZhuDetailActivity.this,
											"已成功提交申请", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(ZhanZhuDetailActivity.this,
											jsonObject.optString("msg", "提交失败，你已提交过申请"), Toast.LENGTH_SHORT).show();
								}
								applyDialog.dismiss();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} 
						break;

					}
				}
			};

			// Widgets are bound before either request is sent, so callbacks never touch null
			// views. The two requests run concurrently, and their replies may be handled in either
			// order.
			setupView();
			loadZhanZhu();
			loadData();
			addListener();

			// 注册广播接收器
			myReceiver = new MyReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("readImage");
			filter.addAction("sqzhanzhu.action");
			registerReceiver(myReceiver, filter);

		} catch (Exception ex1) {
			ex1.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver);
	}

	/**
	 * 广播接收器,接收加载图片完毕,adapter通知，广播消息
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			try {
				if ("readImage".equals(action)) { // 接收到新的图片加载完毕的广播

					// index defaults to 0. Every readImage broadcast rebuilds the pager from
					// ZCApplication.bitmaps when that list is non-null. Index 3 also refreshes the
					// applied label; when the global list is null, it falls back to initShow to
					// load the locally cached images.
					int index = intent.getIntExtra("index", 0);
					if (ZCApplication.bitmaps != null) {

						bitmaps = ZCApplication.bitmaps;
						views = createViews_bm();
						adapter = new ZhanZhuDetailAdapter(views);
						viewPager.setAdapter(adapter);
					}
					if (index == 3) {
						if (ZCApplication.bitmaps != null) {
							if (appliedMoney != null) {
								tvAppliedMoney.setText("已赞助:¥" + appliedMoney);
							} else {
								tvAppliedMoney.setText("已赞助:¥0");
							}
							bitmaps = ZCApplication.bitmaps;
							views = createViews_bm();
							adapter = new ZhanZhuDetailAdapter(views);
							viewPager.setAdapter(adapter);
						} else {
							initShow();
						}
					}

				}
				if ("sqzhanzhu.action".equals(action)) { // 已申请赞助数据更新
					// The list arrives as a serializable extra; a missing extra yields null and
					// shows the no-data toast instead of clearing the list.
					@SuppressWarnings("unchecked")
					ArrayList<ZhanZhuSQZZEntity> list = (ArrayList<ZhanZhuSQZZEntity>) intent
							.getSerializableExtra("sqzhanzhu_list");
					if (list != null) {
						sqzzAdapter = new ZhanZhuSQZZAdapter(context, list); // 给listView设置数据
						listView.setAdapter(sqzzAdapter);
					} else {
						ToastUtils
								.showToast(context, "服务器没有返回数据！");
					}

				}
			} catch (Exception ex1) {
				ex1.printStackTrace();
			}
		}

	}

	/**
	 * Requests the applications for this offer, with freshtime fixed at 0 and offset at "0". A
	 * success posts the encrypted reply as message 2; a failure shows the shared error toast.
	 */
	private void loadData() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("deviceid", ZCApplication.DEVICE);
			jsonObj.put("token",
					IWantPreference.getValue(this, "user_token"));
			jsonObj.put("lat", ZCApplication.mlat);
			jsonObj.put("lng", ZCApplication.mlng);
			jsonObj.put("memberid", ZCApplication.loginer.getMemberid());
			jsonObj.put("moneyid", moneyid);
			jsonObj.put("freshtime", 0);
			jsonObj.put("offset", "0");
			// The JSON is encrypted with Encryption.encrypt and sent as a UTF-8 body entity; all
			// four requests in this activity use the same pattern.
			StringEntity entity = new StringEntity(Encryption.encrypt(jsonObj
					.toString()), "utf-8");
			RequestParams params = new RequestParams();
			params.setBodyEntity(entity);
			// util is replaced on each request; the callbacks never read it, so overlapping
			// requests don't interfere through this field.
			util = new HttpUtils();
			util.send(HttpRequest.HttpMethod.POST,
					Urls.FIND_ITEM_APPLYLIST, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							ToastUtils.showErrorRequest(ZhanZhuDetailActivity.this);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							handler.obtainMessage(2, responseInfo.result)
									.sendToTarget();
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Clears bitmaps and reloads one bitmap per entry of images from the local cache, keeping the
	 * same order, then rebuilds the pager from the result.
	 */
	private void initShow() {
		try {
			if (bitmaps != null) {
				bitmaps.clear(); // 清空集合
				for (int i = 0; i < images.size(); i++) { // bitmaps集合初始化，引用本地缓存图片
					Bitmap bm = MyUtils.read(images.get(i));
					bitmaps.add(bm); // 添加到集合中
				}
				Log.i("ZhanZhuDetailActivity", "读取本地缓存图片OK！");
			}
			views = createViews_bm();

			adapter = new ZhanZhuDetailAdapter(views);
			viewPager.setAdapter(adapter);
		} catch (Exception ex1) {
			ex1.printStackTrace();
		}

	}

	/**
	 * Requests the offer details keyed by moneyid; the reply becomes message 3, which fills the
	 * amounts, summary, end date, status and first pager image.
	 */
	private void loadZhanZhu() {

		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("deviceid", ZCApplication.DEVICE);
			jsonObj.put("token",
					IWantPreference.getValue(this, "user_token"));
			jsonObj.put("lat", ZCApplication.mlat);
			jsonObj.put("lng", ZCApplication.mlng);
			jsonObj.put("memberid", ZCApplication.loginer.getMemberid());
			jsonObj.put("moneyid", moneyid);
			StringEntity entity = new StringEntity(Encryption.encrypt(jsonObj
					.toString()), "utf-8");
			RequestParams params = new RequestParams();
			params.setBodyEntity(entity);
			util = new HttpUtils();
			util.send(HttpRequest.HttpMethod.POST,
					Urls.FIND_ITEM_DETAIL, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							ToastUtils.showErrorRequest(ZhanZhuDetailActivity.this);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							handler.obtainMessage(3, responseInfo.result)
									.sendToTarget();
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the same body to the same endpoint as loadZhanZhu, but posts the reply as message 1,
	 * whose branch records the applied amount and company image on entity.
	 */
	private void loadZhauZhuDetail(String id) {

		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("deviceid", ZCApplication.DEVICE);
			jsonObj.put("token",
					IWantPreference.getValue(this, "user_token"));
			jsonObj.put("lat", ZCApplication.mlat);
			jsonObj.put("lng", ZCApplication.mlng);
			jsonObj.put("memberid", ZCApplication.loginer.getMemberid());
			jsonObj.put("moneyid", moneyid);
			StringEntity entity = new StringEntity(Encryption.encrypt(jsonObj
					.toString()), "utf-8");
			RequestParams params = new RequestParams();
			params.setBodyEntity(entity);
			util = new HttpUtils();
			util.send(HttpRequest.HttpMethod.POST,
					Urls.FIND_ITEM_DETAIL, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String arg1) {
							ToastUtils.showErrorRequest(ZhanZhuDetailActivity.this);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							handler.obtainMessage(1, responseInfo.result)
									.sendToTarget();

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addListener() {

		btnSQZZ.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// A new dialog and view are built on every click, and setupView(View) rebinds
					// the dialog fields and their listeners to them. The width is 300dp converted
					// to pixels, and the height wraps the content.
					applyDialog = new Dialog(ZhanZhuDetailActivity.this,
							R.style.CustomProgressDialog);
					View customView = View.inflate(ZhanZhuDetailActivity.this,
							R.layout.zhanzhu_shengqing_zhanzhu, null);
					setupView(customView);
					applyDialog.setContentView(
							customView,
							new ViewGroup.LayoutParams(DensityUtil
									.dip2px(ZhanZhuDetailActivity.this, 300),
									ViewGroup.LayoutParams.WRAP_CONTENT));
					applyDialog.show();
				} catch (Exception ex1) {
					ex1.printStackTrace();
				}
			}
		});
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The header image works as a back control and simply closes this activity.
				finish();
			}
		});

	}

	private void setupView(View view) {

		metHDMC = (MyEditText) view
				.findViewById(R.id.met_hdmc_zhanzhu_shengqing_zhanzhu);
		metSQJE = (MyEditText) view
				.findViewById(R.id.met_sqje_zhanzhu_shengqing_zhanzhu);
		btnCancel = (Button) view
				.findViewById(R.id.btn_cancle_zhanzhu_shengqing_zhanzhu);
		btnPosi = (Button) view
				.findViewById(R.id.btn_posi_zhanzhu_shengqing_zhanzhu);
		// After 500 ms, the soft keyboard is toggled once on the Timer's own background thread,
		// using the dialog's first field to reach the input method service.
		java.util.Timer timer = new java.util.Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) metHDMC
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 500);

		btnPosi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hdmc = metHDMC.getText().toString().trim();
				sqje = metSQJE.getText().toString().trim();
				// trim() never returns null, so only the empty check can reject here; an empty
				// name or amount shows a toast and keeps the dialog open.
				if (hdmc == null || "".equals(hdmc)) {
					ToastUtils
							.showToast(ZhanZhuDetailActivity.this,
									"亲，申请的活动名称不能为空^-^");
					return;
				}
				if (sqje == null || "".equals(sqje)) {
					ToastUtils.showToast(ZhanZhuDetailActivity.this,
							"申请的赞助金额不能为空``");
					return;
				} else {
					if (entity2 == null) {
						Log.i("BBBBB", "entity为空");
					} else {
						// Example: money 1000 and applied "300" give canUseMoney 700; entering 800
						// is rejected and 700 passes. A non-integer or overlong amount becomes
						// MAX_VALUE and is also rejected.
						int money = entity2.getMoney();	// 赞助总额
						int canUseMoney = 0;
						int sqjinger = 0;	// 申请金额
						// When the applied amount is null, the balance check is skipped entirely;
						// only the zero-total check below then applies.
						if (entity2.getAppliedmoney() != null) {
							canUseMoney = money - Integer.parseInt(entity2.getAppliedmoney());
							try {
								sqjinger = Integer.parseInt(sqje);
							} catch (NumberFormatException e) {	// 超出整数范围或非整数的金额按超过余额处理
								sqjinger = Integer.MAX_VALUE;
							}
							if (sqjinger > canUseMoney) {
								ToastUtils.showToast(ZhanZhuDetailActivity.this, "亲，申请金额不能超过赞助余额！");
								return;
							}
						} 
						// A zero total blocks the application even when nothing has been applied
						// yet.
						if (money == 0) {
							ToastUtils.showToast(ZhanZhuDetailActivity.this, "`^`该赞助公司赞助金额已用完");
						} else {
							try {
								sendReqeustSQZZ();
							} catch (Exception ex1) {
								ex1.printStackTrace();
							}
						}
					}

				}
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					applyDialog.dismiss();
				} catch (Exception ex1) {
					ex1.printStackTrace();
				}
			}
		});

	}

	// 发起赞助请求
	private void sendReqeustSQZZ() {
		new HttpUtils();

		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("deviceid", ZCApplication.DEVICE);
			jsonObj.put("token",
					IWantPreference.getValue(this, "user_token"));
			jsonObj.put("lat", ZCApplication.mlat);
			jsonObj.put("lng", ZCApplication.mlng);
			jsonObj.put("memberid", ZCApplication.loginer.getMemberid());
			// Uses the offer id from the loaded detail rather than the moneyid field. entity2 is
			// non-null here because the confirm handler calls this only after its null check.
			jsonObj.put("moneyid", entity2.getMoneyid());
			jsonObj.put("freshtime", 0);
			jsonObj.put("offset", "0");
			// sqje is parsed again. If the balance check was skipped and the text isn't an
			// integer, the exception is caught below and no request is sent.
			jsonObj.put("howmuch", Integer.parseInt(sqje));
			jsonObj.put("activityname", hdmc);
			jsonObj.put("activitydetail", "jfkldjfk");
			StringEntity entity = new StringEntity(Encryption.encrypt(jsonObj
					.toString()), "utf-8");
			RequestParams params = new RequestParams();
			params.setBodyEntity(entity);
			HttpUtils util = new HttpUtils();
			util.send(HttpRequest.HttpMethod.POST,
					Urls.FIND_ITEM_APPLYMONEY, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							// On failure the toast shows only the HTTP exception code, and the
							// dialog stays open so the member can retry.
							Toast.makeText(
									ZhanZhuDetailActivity.this,
									error.getExceptionCode() + "", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							handler.obtainMessage(4, responseInfo.result)
									.sendToTarget();
						}

					});

		} catch (Exception ex1) {
			ex1.printStackTrace();
		}
	}

}
