/*
 * Sponsorship application screen: the user enters an activity name and an amount, which are
 * checked against the sponsor balance in the FaXianDetailEntity extra. The form is then posted to
 * Urls.FIND_ITEM_APPLYMONEY. The body is a JSON object passed through Encryption.encrypt. The
 * reply string goes to a Handler as message 1, is passed through Encryption.desEncrypt and read
 * for its code field. Code 1 shows a toast and closes the screen; any other code shows the shared
 * alert, whose dismissal also closes the activity.
 */
package com.peltelor.zhongchou.view;

import com.peltelor.zhongchou.url.Urls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.encryption.Encryption;
import com.peltelor.zhongchou.entity.FaXianDetailEntity;
import com.peltelor.zhongchou.preferences.IWantPreference;
import com.peltelor.zhongchou.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhanZhuSQZZActivity extends Activity {
	
	private MyEditText metHDMC;
    private MyEditText metSQJE;
    private Button btnCancel;
    private Button btnPosi ;
    private Handler handler;
    
    private String hdmc;
    private String sqje;
    
    private FaXianDetailEntity entity;
    /**
     * One alert reused for every message. Its only button has no listener, so pressing it just
     * dismisses the alert.
     */
    private AlertDialog dialog;
    private String itemId;
    
    private void setupView(){
    	metHDMC = (MyEditText) findViewById(R.id.met_hdmc_zhanzhu_shengqing_zhanzhu);
    	metSQJE = (MyEditText) findViewById(R.id.met_sqje_zhanzhu_shengqing_zhanzhu);
    	btnCancel = (Button) findViewById(R.id.btn_cancle_zhanzhu_shengqing_zhanzhu);
    	btnPosi = (Button) findViewById(R.id.btn_posi_zhanzhu_shengqing_zhanzhu);
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("消息提示");
		builder.setPositiveButton("确定", null);
		dialog = builder.create();
    }

    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhanzhu_shengqing_zhanzhu);
		try {
			// Null if the extra is missing; the submit button then only logs and sends nothing.
			entity=(FaXianDetailEntity) getIntent().getSerializableExtra("FaXianDetailEntity");
			// Created on the main thread in onCreate, so handleMessage runs there and may touch
			// views and the alert.
			handler=new Handler(){

				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						String originalContent=(String)msg.obj;
						String content=null;
						// If decoding throws, content stays null and the else branch below is
						// taken.
						try {
							content=Encryption.desEncrypt(originalContent);
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (content != null) {
							Log.i("ZhanZhuSQZZActivity","content:" + content);
							
							try {
								JSONObject json = new JSONObject(content);
								// A missing or non-numeric code throws JSONException, which is
								// caught below, so nothing is shown.
								int code=json.getInt("code");
								Log.i("BBBBB", "到底code等于多少呢，code="+code);
								if(code==1){//申请成功
									Toast.makeText(ZhanZhuSQZZActivity.this, "已成功提交申请", Toast.LENGTH_SHORT).show();
									finish();
								}else{//申请失败
									dialog.setMessage("亲，你已经申请过该赞助公司的赞助，不能重复申请");
									// Closing this alert by any means also finishes the activity.
									dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
										
										@Override
										public void onDismiss(DialogInterface dialog) {
											finish();
										}
									});
									dialog.show();
									metHDMC.setText("");
									metSQJE.setText("");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}else {
							dialog.setMessage("加载数据失败！");
						}
						break;
		
					default:
						break;
					}
									
				}
				
			};
				
			setupView();
			metHDMC.setFocusable(true);
			metHDMC.setFocusableInTouchMode(true);
			metHDMC.requestFocus();
			
			//打开软键盘
			Timer timer = new Timer();
			// Runs on a Timer thread 500 ms after scheduling; toggleSoftInput flips the keyboard
			// state rather than forcing it open.
			timer.schedule(new TimerTask() {
	            public void run() {
	                InputMethodManager inputManager = 
	                		(InputMethodManager)metHDMC.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);   
	                inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
	            }
	        },500);
			addListener();
		
		} catch (Exception e) {
			// A setup failure is only printed; the activity stays open, possibly without
			// listeners.
			e.printStackTrace();
		}
		
		
	}
	private void addListener() {
		
		btnPosi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hdmc = metHDMC.getText().toString().trim();
				sqje = metSQJE.getText().toString().trim();
				// Entries are trimmed first, so input made only of spaces counts as empty.
				if(!"".equals(hdmc)&&hdmc!=null){//活动名称不为空的情况下，判断赞助金额不能为空的问题
					if(!"".equals(sqje)&&sqje!=null){
						if(entity==null){
							Log.i("BBBBB", "entity为空");
						}else{
							int money = entity.getMoney();
							// Balance is money minus the applied amount: money 500 with
							// appliedmoney "200" gives 300, so 301 is refused and 300 passes. When
							// appliedmoney is null this limit is skipped.
							if(entity.getAppliedmoney()!=null){
								int canUseMoney=money-Integer.parseInt(entity.getAppliedmoney());
								int sqjinger;
								try {
									sqjinger = Integer.parseInt(sqje);
								} catch (NumberFormatException e) {//超出整数范围或非整数的金额按超过余额处理
									sqjinger = Integer.MAX_VALUE;
								}
								if(sqjinger>canUseMoney){
									ToastUtils.showToast(ZhanZhuSQZZActivity.this, "亲，申请金额不能超过赞助余额！");
									return;
								}
							}
							// A total money of 0 blocks sending; otherwise the request goes out.
							if(money==0){					
								ToastUtils.showToast(ZhanZhuSQZZActivity.this, "`^`该赞助公司赞助金额已用完");
							}else{
								try {
									sendReqeustSQZZ();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}else{
						ToastUtils.showToast(ZhanZhuSQZZActivity.this, "申请的赞助金额不能为空``");
					}
				}else {
					ToastUtils.showToast(ZhanZhuSQZZActivity.this, "亲，申请的活动名称不能为空^-^");
				}
			
			}


		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					finish();			
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	/**
	 * 发送请求申请赞助	
	 */
	private void sendReqeustSQZZ() {
		HttpUtils util=new HttpUtils();
		JSONObject jsonObj=new JSONObject();
		try {
			// memberid reads ZCApplication.loginer, which must be set before this runs.
			jsonObj.put("deviceid", ZCApplication.DEVICE);
			jsonObj.put("token", IWantPreference.getValue(this, "user_token"));
			jsonObj.put("lat", ZCApplication.mlat);
			jsonObj.put("lng", ZCApplication.mlng);
			jsonObj.put("memberid",ZCApplication.loginer.getMemberid());
			jsonObj.put("moneyid",entity.getMoneyid());
			jsonObj.put("freshtime", 0);
			jsonObj.put("offset", "0");
			// If sqje is not a valid integer, parseInt throws here and the catch below prints it,
			// so no request is sent.
			jsonObj.put("howmuch", Integer.parseInt(sqje));
			jsonObj.put("activityname", hdmc);
			jsonObj.put("activitydetail", "jfkldjfk");

			// This local entity shadows the field of the same name. Only the encrypted JSON string
			// goes in the body, as UTF-8.
			StringEntity entity = 
					new StringEntity(Encryption.encrypt(jsonObj.toString()),"utf-8");
			RequestParams params=new RequestParams();
			params.setBodyEntity(entity);
			HttpUtils util1=new HttpUtils();
			util1.send(HttpRequest.HttpMethod.POST, Urls.FIND_ITEM_APPLYMONEY, params,new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error,
						String msg) {

					// On failure only the exception code is shown as a toast; the Handler is not
					// involved.
					Toast.makeText(ZhanZhuSQZZActivity.this, error.getExceptionCode()+"", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// The raw reply string goes to the Handler as message 1 for decoding.
					handler.obtainMessage(1, responseInfo.result).sendToTarget();
				}
			});

			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
