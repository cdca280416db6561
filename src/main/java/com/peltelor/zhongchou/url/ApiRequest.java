/*
 * Builds and posts the app's server requests, one static method per action, all sharing one
 * HttpClient and the global state in ZCApplication (uid, DEVICE, mlat, mlng) plus the token stored
 * under "user_token" in IWantPreference. Most methods fill a JSONObject, pass its string through
 * Encryption.encrypt, wrap the result in a StringEntity and post it to a fixed Urls constant,
 * leaving the reply to the caller's AsyncHttpResponseHandler. Overloads that take a Handler build
 * a plain map instead and hand it to NetRequest. Two built-in response handlers decrypt replies
 * with Encryption.desEncrypt and act on them, and the main-thread mHandler turns a group list
 * reply into cached and IM-synced groups.
 */
package com.peltelor.zhongchou.url;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.encryption.Encryption;
import com.peltelor.zhongchou.progress.ProgressHelper;
import com.peltelor.zhongchou.utils.AliImageChangeUtil;
import com.peltelor.zhongchou.preferences.IWantPreference;
import com.peltelor.zhongchou.utils.StringUtil;
import com.peltelor.zhongchou.utils.ToastUtils;
import com.calderix.frame.net.HttpClient;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此接口均为异步请求 和同步请求
 */
public class ApiRequest {
	//框架的请求接口
	private static HttpClient client = HttpClient.instances();
	//提供融云IM群组的人员信息接口
	private static Handler mHandler =  new Handler(Looper.getMainLooper()) {
			
			// Runs on the main looper and reads msg.obj as JSON text holding the group array under
			// data.groups; a null obj is ignored. UserGetGroupbyMemberId(Context) passes this
			// handler to NetRequest, so its messages are handled here rather than by a caller.
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				Object obj = msg.obj;
				try {
					if(obj != null){
						// Any missing key or wrong type throws JSONException, which is caught
						// below, so a reply without data.groups leaves groupMap and the IM group
						// list unchanged.
						JSONArray partyArray = new JSONObject(msg.obj.toString())//
								.getJSONObject("data")//
								.getJSONArray("groups");
						List<Group> grouplist = new ArrayList<Group>();
						// groupMap is created lazily and shared through ZCApplication; nothing
						// here removes entries, so groups from earlier replies stay cached and a
						// repeated groupid replaces the older entry.
						if(ZCApplication.groupMap == null){
							ZCApplication.groupMap = new HashMap<String, Group>();
						}
						JSONObject obj1 = null;
						for(int i = 0 ; partyArray!=null && i < partyArray.length();i++){
							obj1 = (JSONObject) partyArray.get(i);
							// Two Group objects are built per entry: the cached one has its name
							// wrapped in '#', so a name of Hiking is stored as "#Hiking#", while
							// the one synced to the IM client keeps the bare name. A portraitUri
							// that StringUtil.isEmpty rejects becomes a null Uri instead of being
							// parsed.
							ZCApplication.groupMap.put(obj1.getString("groupid"),//
									new Group(obj1.getString("groupid"), "#"+obj1.getString("name")+"#",//
											StringUtil.isEmpty(obj1.getString("portraitUri")) == true?null: Uri.parse(obj1.getString("portraitUri"))));
							Group group = new Group(obj1.getString("groupid"), obj1.getString("name"),//
											StringUtil.isEmpty(obj1.getString("portraitUri")) == true?null:Uri.parse(obj1.getString("portraitUri")));
							grouplist.add(group);
						}
						// syncGroup runs only after the whole array has parsed; if an entry throws
						// midway, the entries already put into groupMap stay there but nothing is
						// synced to the IM client.
						if(RongIMClient.getInstance() != null)
							RongIMClient.getInstance().syncGroup(grouplist, null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			};
		}; 
	
	/**
	 * 用户登录
	 */
	public static void UserLogin(String mobile,String password,String channelid,String bduid,//
				String deviceid,int version,String lng, String lat, AsyncHttpResponseHandler rspcb){
		// Login fields go in as passed, except version, which becomes a string (12 is sent as
		// "12"), and platform, which is fixed to "android"; no stored token or uid is read.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("mobile", mobile);
			jsonObject.put("password", password);
			jsonObject.put("channelid", channelid);
			jsonObject.put("bduid", bduid);
			jsonObject.put("platform", "android");
			jsonObject.put("deviceid", deviceid);
			jsonObject.put("version", version + "");
			jsonObject.put("lng", lng);
			jsonObject.put("lat", lat);
			// The encrypted text, not the raw JSON, is the request body. This StringEntity is
			// built without a charset argument, so its default charset applies, unlike the calls
			// that pass "utf-8".
			String enJson = Encryption.encrypt(jsonObject.toString());
			StringEntity stringEntity = new StringEntity(enJson);
			// Posting goes through the shared client with rspcb as the reply handler. If building
			// the body throws, the catch blocks only print the trace, so nothing is posted and
			// rspcb is never called; every method below follows the same rule.
			client.postRequest(ZCApplication.getApplication(), Urls.LOGIN, stringEntity, rspcb);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取活动列表信息
	 * @param offset : 用于获取分页多少
	 * @param mlng   : 经度
	 * @param mlat   : 纬度
	 * @param filter : 筛选条件
	 * @param memberid : 用户的Id 
	 */
	public static void GetPartInfoList(int offset, double mlng, double mlat, String filter,String memberid, AsyncHttpResponseHandler rspcb) {
		 // offset is sent as a JSON number while the coordinates are turned into strings, so an
		 // mlng of 116.39 goes out as "116.39"; deviceid is the literal "android" here, not
		 // ZCApplication.DEVICE.
		 JSONObject jsonObj = new JSONObject();
         try {
             jsonObj.put("offset", offset);
             // The token is read from preferences on every call, so a newly stored "user_token" is
             // used by the next request without any other reset.
             jsonObj.put("token", IWantPreference.getValue(ZCApplication.getApplication(), "user_token"));
             jsonObj.put("deviceid", "android");
             jsonObj.put("lng", mlng + "");
             jsonObj.put("lat", mlat + "");
             jsonObj.put("filter", filter);
             jsonObj.put("memberid", memberid);
             StringEntity entity = new StringEntity(Encryption.encrypt(jsonObj
                     .toString()), "utf-8");
             client.postRequest(ZCApplication.getApplication(), Urls.FIRST_PAGE_PARTYLIST, entity, rspcb);
         } catch (Exception e) {
             e.printStackTrace();
         }
	}
	
	/**
	 * 菜鸟，生活圈获取列表
	 * @param keyword     :关键字
	 * @param offset      ：列表的开始位置
	 * @param ordertype   ：排序方式（1为按照时间排序，2为按发布量RQ&&距离最近。
	 * @param freshtime   ：热度强大阙值
	 */
	public static void GetSchoolActionList(String keyword ,int offset ,int ordertype, String freshtime, AsyncHttpResponseHandler rspcb) {
		// typeid is always 0, and the position comes from ZCApplication.mlng and mlat at call
		// time, stringified, rather than from parameters; memberid is the logged-in
		// ZCApplication.uid.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("typeid", 0);
			jsonObj.put("token", IWantPreference.getValue(ZCApplication.getApplication(), "user_token"));
	        jsonObj.put("keyword", keyword);
	        jsonObj.put("lng", ZCApplication.mlng+"");
	        jsonObj.put("lat", ZCApplication.mlat+"");
	        jsonObj.put("offset", offset);
	        // freshtime is forwarded exactly as the caller formatted it.
	        jsonObj.put("freshtime", freshtime);
	        jsonObj.put("memberid",ZCApplication.uid);
	        jsonObj.put("ordertype",ordertype);
	        StringEntity entity = new StringEntity(Encryption.encrypt(jsonObj.toString()), "utf-8");
	        client.postRequest(ZCApplication.getApplication(), Urls.SCHOOL_EVENT_LIST, entity, rspcb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取系统消息列表
	 * @param offset
	 * @param count
	 */
	public static void GetMessageList(int offset, int count, String memberid, AsyncHttpResponseHandler rspcb) {
		// offset is sent as a string and count as a number, so offset 20 and count 10 serialize as
		// "offset":"20" and "count":10 in the same body.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("offset", offset + "");
			jsonObj.put("token", IWantPreference.getValue(ZCApplication.getApplication(), "user_token"));
			jsonObj.put("count", count);
			jsonObj.put("memberid", memberid);
			StringEntity entity = new StringEntity(Encryption.encrypt(jsonObj.toString()), "utf-8");
			client.postRequest(ZCApplication.getApplication(), Urls.MESSAGE_SYSLIST, entity, rspcb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除消息
	 * @param msgid
	 */
	public static void DelOrReadedMessage(String msgid, String url, AsyncHttpResponseHandler rspcb) {
		// The body is the same for deleting and for marking read; only the caller's url decides
		// which endpoint receives it.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("msgid", msgid);
			jsonObj.put("token", IWantPreference.getValue(ZCApplication.getApplication(), "user_token"));
			jsonObj.put("memberid", ZCApplication.uid);
			StringEntity entity = new StringEntity(Encryption.encrypt(jsonObj.toString()), "utf-8");
			client.postRequest(ZCApplication.getApplication(), url, entity, rspcb);
		} catch (Exception e) { 
			e.printStackTrace();
		}
	}
	/**
	 * 获取用户相关的好友信息
	 * @param url
	 * @param memberid
	 */
	public static void GetFansOrFriendPerson(String memberid, String url, AsyncHttpResponseHandler rspcb){
		// Only token and memberid are sent; the caller's url picks the list, and memberid is the
		// parameter, not necessarily the logged-in user.
		JSONObject jsonObj = new JSONObject();
		try{
			jsonObj.put("token", IWantPreference.getValue(ZCApplication.getApplication(), "user_token"));
			jsonObj.put("memberid", memberid);
			StringEntity entity = new StringEntity(Encryption.encrypt(jsonObj.toString()), "utf-8");
			client.postRequest(ZCApplication.getApplication(), url, entity, rspcb);
		} catch (Exception e) { 
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加个人信息修改
	 * @param memberid:用户id
	 * @param password:新密码
	 * @param oldpwd:原密码(需要修改新密码时必传)
	 * @param nickname:昵称
	 * @param gender:性别
	 * @param heaerdurl:头像
	 */
	public static void SetMyInfo(String memberid,String password,String oldpwd,String nickname,//
				String gender,String heaerdurl,String school, AsyncHttpResponseHandler rspcb){
		// No token is added to this body. A null argument makes JSONObject.put remove that key, so
		// passing null for oldpwd, for example, leaves oldpwd out of the request entirely.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("memberid", memberid);
			jsonObj.put("password", password);				//你想要修改的新密码
			jsonObj.put("oldpwd", oldpwd);					//原始密码   旧的密码
			jsonObj.put("nickname", nickname);
			jsonObj.put("gender", gender);
			jsonObj.put("headerurl", heaerdurl);
			jsonObj.put("school", school);						//大学名称
			StringEntity entity = new StringEntity(Encryption.encrypt(jsonObj.toString()), "utf-8");
			client.postRequest(ZCApplication.getApplication(), Urls.MY_PROFILE_UPINFO, entity, rspcb);
		}catch (Exception e) { 
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加个人信息修改
	 * @param password:新密码
	 * @param oldpwd:原密码(需要修改新密码时必传)
	 * @param nickname:昵称
	 * @param gender:性别
	 * @param heaerdurl:头像
	 */
	public static void SetMyInfo(String password,String oldpwd,String nickname,//
			String gender,String heaerdurl,String school, AsyncHttpResponseHandler rspcb){
	// Same body and endpoint as the overload above, but memberid always comes from
	// ZCApplication.uid, so the body always names the logged-in user.
	JSONObject jsonObj = new JSONObject();
	try {
		jsonObj.put("memberid", ZCApplication.uid);
		jsonObj.put("password", password);					//你想要修改的新密码
		jsonObj.put("oldpwd", oldpwd);					//原始密码   旧的密码
		jsonObj.put("nickname", nickname);
		jsonObj.put("gender", gender);
		jsonObj.put("headerurl", heaerdurl);
		jsonObj.put("school", school);						//大学名称
		StringEntity entity = new StringEntity(Encryption.encrypt(jsonObj.toString()), "utf-8");
		client.postRequest(ZCApplication.getApplication(), Urls.MY_PROFILE_UPINFO, entity, rspcb);
	}catch (Exception e) { 
		e.printStackTrace();
	}
}
	
	/**
	 * 获取用户的个人基本信息(头像,名字,经纬度,等)
	 * @param memberid
	 */
	public static void getUserInfo(String memberid, AsyncHttpResponseHandler rspcb){
		// Posts to the same MY_PROFILE endpoint as GetPersonInfo and GetSimpleMyProfile; this one
		// sends the literal "android" as deviceid while those send ZCApplication.DEVICE.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("memberid", memberid);
			jsonObj.put("deviceid", "android");
			jsonObj.put("token", IWantPreference.getValue(ZCApplication.getApplication(), "user_token"));
			StringEntity entity = new StringEntity(Encryption.encrypt(jsonObj.toString()), "utf-8");
			client.postRequest(ZCApplication.getApplication(), Urls.MY_PROFILE, entity, rspcb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 发送邀请短信
	 * @param mobiles
	 * @param shareurl
	 */
	public static void InvitaFriends(Context context, JSONArray mobiles, String shareurl, Handler handler, int what){
		// Builds a plain map with no token and hands it to NetRequest with the caller's handler
		// and what code, calling postRequestSuccessful rather than postRequest; no Encryption call
		// is made in this method.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("memberid",ZCApplication.uid);
		map.put("mobiles",mobiles);
		map.put("shareurl",shareurl);
		NetRequest request = new NetRequest(context, handler, what);
		request.postRequestSuccessful(map, Urls.INVITATION_FRIENDS);
	}
	/**
	 * Same fields as the Handler overload, but encrypted here and posted through the shared
	 * client; mobiles is nested as a JSON array inside the encrypted text rather than flattened to
	 * a string.
	 */
	public static void InvitaFriends(JSONArray mobiles, String shareurl, AsyncHttpResponseHandler rspcb){
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("memberid", ZCApplication.uid);
			jsonObj.put("mobiles", mobiles);
			jsonObj.put("shareurl", shareurl);
			StringEntity entity = new StringEntity(Encryption.encrypt(jsonObj.toString()), "utf-8");
			client.postRequest(ZCApplication.getApplication(), Urls.INVITATION_FRIENDS, entity, rspcb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 搜索接口
	 * @param key: 搜索关键字
	 * @param deviceid:deviceid
	 * @param lat :纬度
	 * @param lng :经度
	 * @param memberid:memberid
	 * @param offset:列表偏移距离
	 */
	public static void SearchByKey(String key, String deviceid,String lat, String lng,//
			String memberid, String offset,AsyncHttpResponseHandler rspcb) {
		// Every value, including offset and the coordinates, arrives as a string and is sent
		// unchanged; only the token is taken from preferences.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("memberid", memberid);
            jsonObj.put("key", key);
            jsonObj.put("token", IWantPreference.getValue(ZCApplication.getApplication(), "user_token"));
            jsonObj.put("deviceid", deviceid);
            jsonObj.put("lat", lat);
            jsonObj.put("lng", lng);
            jsonObj.put("offset", offset);
            StringEntity entity = new StringEntity(Encryption.encrypt(jsonObj.toString()), "utf-8");
            client.postRequest(ZCApplication.getApplication(), Urls.FIRST_PAGE_SEARCH_BY_KEY, entity, rspcb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取参与人接口
	 * @param partyid:活动名称
	 * @param type   :类型
	 */
	public static void GetPlayerList(String partyid, String type, AsyncHttpResponseHandler rspcb) {
		// partyid and type are forwarded as given, while memberid is the logged-in uid and
		// deviceid the stored ZCApplication.DEVICE.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("partyid", partyid);
			jsonObj.put("type", type);
			jsonObj.put("token", IWantPreference.getValue(ZCApplication.getApplication(), "user_token"));
			jsonObj.put("deviceid", ZCApplication.DEVICE);
			jsonObj.put("memberid", ZCApplication.uid);
			StringEntity entity = new StringEntity(Encryption.encrypt(jsonObj.toString()), "utf-8");
			client.postRequest(ZCApplication.getApplication(), Urls.FIRST_PAGE_GET_PLAYERLIST, entity, rspcb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取个人详细信息
	 * @param memberid:用户id
	 */
	public static void GetPersonInfo(String memberid, AsyncHttpResponseHandler rspcb) {
		// Same endpoint and fields as getUserInfo except deviceid, which comes from
		// ZCApplication.DEVICE.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("token", IWantPreference.getValue(ZCApplication.getApplication(), "user_token"));
			jsonObj.put("deviceid", ZCApplication.DEVICE);
			jsonObj.put("memberid", memberid);
			StringEntity entity = new StringEntity(Encryption.encrypt(jsonObj.toString()), "utf-8");
			client.postRequest(ZCApplication.getApplication(), Urls.MY_PROFILE, entity, rspcb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
     * 获取关注和取消关注
     * @param memberid:用户id
     * @param othermemberid:对方用户id
     * @param iscare:boolean 是否关注
     */
    public static void TakeOrCancelCarePerson(final Context context,String memberid, String othermemberid, boolean isCare, AsyncHttpResponseHandler asr){
    	// The body is identical for follow and unfollow; coordinates go in as raw numbers here,
    	// not strings, so they serialize as JSON numbers.
    	JSONObject jsonObj = new JSONObject();
    	try {
			jsonObj.put("memberid", memberid);
			jsonObj.put("othermemberid", othermemberid);
			jsonObj.put("lng", ZCApplication.mlng);
			jsonObj.put("lat", ZCApplication.mlat);
			jsonObj.put("deviceid", ZCApplication.DEVICE);
			jsonObj.put("token", IWantPreference.getValue(ZCApplication.getApplication(), "user_token"));
			// true selects TAKE_CARE_PERSON and false CANCEL_CARE_PERSON; nothing else in the
			// request depends on isCare.
			String s = isCare ? Urls.TAKE_CARE_PERSON : Urls.CANCEL_CARE_PERSON;
			StringEntity entity = new StringEntity(Encryption.encrypt(jsonObj.toString()), "utf-8");
			client.postRequest(ZCApplication.getApplication(), s, entity, asr);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	/**
	 * Builds the response handler first, which already shows the progress dialog, and only then
	 * sends through the overload above, so the dialog is up before the request is posted.
	 */
	public static void TakeOrCancelCarePerson(final Context context,String memberid, String othermemberid, final boolean isCare, final Handler handler){
    	TakeOrCancelCarePerson(context, memberid, othermemberid, isCare, takeOrCancelCareHandler(context, isCare, handler));
	}
	/**
	 * The returned handler decrypts the reply, reads its integer code, forwards it to the caller's
	 * handler as msg.arg1, then shows a toast and closes the progress dialog; a transport failure
	 * reports arg1 as -1. context and isCare are captured, so the toast wording matches the action
	 * that was sent.
	 */
	private static AsyncHttpResponseHandler takeOrCancelCareHandler(final Context context,final boolean isCare, final Handler handler) {
		ProgressHelper.getInstance().show(context);
		return new TextHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				// code starts at 0; if decryption or parsing throws before it is assigned, the
				// exception is caught below and no message is sent to the handler.
				int code = 0;
				try {
					code = new JSONObject(Encryption.desEncrypt(responseBody)).getInt("code");
				// The caller's handler is notified before the toast, with arg1 carrying the server
				// code, e.g. 1 after a successful follow and 0 after a refused one; a null handler
				// just skips this step.
				if(handler != null){
					Message msg = new Message();
					msg.arg1 = code;
					handler.sendMessage(msg);
				}
				// Only 0 is treated as failure; any other code, not just 1, takes the success
				// branch.
				if(code == 0){//关注不成功
					Toast.makeText(context, isCare ? "关注失败":"取消关注失败", 200).show(); 
					ProgressHelper.getInstance().dismiss();
				}else {//关注成功
					ProgressHelper.getInstance().dismiss();
					Toast.makeText(context,isCare ? "关注成功" : "已取消关注", 200).show();
				}
			
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
				// A transport failure always dismisses the dialog and reports -1, a value distinct
				// from the server's 0, so callers can tell a network error from a refusal.
				ProgressHelper.getInstance().dismiss();
				Toast.makeText(context, isCare ? "关注失败":"取消关注失败", 200).show(); 
				if(handler != null){
					Message msg = new Message();
					msg.arg1 = -1;
					handler.sendMessage(msg);
				}
			}
		};
	}
	
	/**
	 * 删除评论
	 * @param cmtid
	 * @param isreply
	 * @param rspcb
	 */
	public static void DeleteComment(String cmtid ,String isreply, AsyncHttpResponseHandler rspcb) {
		// cmtid and isreply are passed through as given; unlike most calls no memberid is sent,
		// only the token, device, platform and position.
		JSONObject jsonObj = new JSONObject();
    	try {
    		jsonObj.put("lng", ZCApplication.mlng);
			jsonObj.put("lat", ZCApplication.mlat);
			jsonObj.put("deviceid", ZCApplication.DEVICE);
			jsonObj.put("cmtid", cmtid);
			jsonObj.put("isreply", isreply);
			jsonObj.put("platform", "android");
			jsonObj.put("token", IWantPreference.getValue(ZCApplication.getApplication(), "user_token"));
			StringEntity entity = new StringEntity(Encryption.encrypt(jsonObj.toString()), "utf-8");
			client.postRequest(ZCApplication.getApplication(), Urls.DELETE_COMMENT, entity, rspcb);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * 生活圈主界面数据接口
	 */
	public static void GetSchoolEvent(Context context,double lng ,double lat, Handler handler, int what){
		// Coordinates come from the parameters, not ZCApplication, and are stringified; no token
		// is put into this map, and NetRequest gets the caller's handler and what code and uses
		// postRequest.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("memberid",ZCApplication.uid);
		map.put("lng",lng+"");
		map.put("lat",lat+"");
		new NetRequest(context, handler, what).postRequest(map, Urls.FIRST_PAGE_SCHOOL);
	}
	/**
	 * The parameter order is memberid, lat, lng, the reverse of the Handler overload's lng, lat;
	 * all three are forwarded unchanged as strings.
	 */
	public static void GetSchoolEvent(String memberid ,String lat ,String lng, AsyncHttpResponseHandler rspcb) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("memberid", memberid);
			jsonObj.put("lat", lat);
			jsonObj.put("lng", lng);
			StringEntity entity = new StringEntity(Encryption.encrypt(jsonObj.toString()), "utf-8");
			client.postRequest(ZCApplication.getApplication(), Urls.FIRST_PAGE_SCHOOL, entity, rspcb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 生活圈搜索
	 * @param keyword
	 * @param token
	 */
	public static void SearchSchoolEvents(String keyword, String token, String ordertype, AsyncHttpResponseHandler rspcb){
		// Always asks from the start: offset is fixed at "0" and freshtime is the current clock in
		// milliseconds as a string, so a reading of 1234567 ms is sent as "1234567". The token
		// comes from the caller, not preferences.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("memberid",ZCApplication.uid);
			jsonObj.put("keyword", keyword);
			jsonObj.put("token", token);
			jsonObj.put("typeid", "");
			jsonObj.put("offset", "0");
			jsonObj.put("freshtime", System.currentTimeMillis()+"");
			jsonObj.put("ordertype",ordertype);
			jsonObj.put("lat", ZCApplication.mlat);
			jsonObj.put("lng", ZCApplication.mlng);
			StringEntity entity = new StringEntity(Encryption.encrypt(jsonObj.toString()), "utf-8");
			client.postRequest(ZCApplication.getApplication(), Urls.SEARCH_SCHOOL, entity, rspcb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 大家帮列表
	 * @param deviceid
	 * @param token
	 * @param offset
	 * @param lat
	 * @param lng
	 * @param memberid
	 * @param rspcb
	 */
	public static void companyHelp(String deviceid,String token,String offset,String lat,String lng, int memberid, AsyncHttpResponseHandler rspcb){
		// The caller supplies deviceid, token and coordinates as strings; memberid is an int, so
		// it appears as a JSON number, 42 rather than "42".
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("deviceid", deviceid);
			jsonObj.put("token", token);
			jsonObj.put("offset", offset);
			jsonObj.put("lat",lat);
			jsonObj.put("lng", lng);
			jsonObj.put("memberid",memberid);
			StringEntity entity = new StringEntity(Encryption.encrypt(jsonObj.toString()), "utf-8");
			client.postRequest(ZCApplication.getApplication(), Urls.FIND_ITEM_MONEYLIST, entity, rspcb);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 *  请求广告
	 */
	public static void requestAdInfo(String memberid,AsyncHttpResponseHandler rspcb){
		// Only memberid is sent, with no token, and StringEntity uses its default charset.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("memberid", memberid);
			StringEntity stringEntity = new StringEntity(Encryption.encrypt(jsonObject.toString()));
			client.postRequest(ZCApplication.getApplication(), Urls.USER_ADV_INFO, stringEntity, rspcb);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	/**
	 * 请求广告的信息
	 * @param handler
	 */
    public static void requestAdInfo(Handler handler) {
		// Uses the application context and the two-argument NetRequest constructor, so no what
		// code is passed; memberid is the logged-in uid.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("memberid", ZCApplication.uid);
		NetRequest netRequest = new NetRequest(ZCApplication.getApplication(), handler);
		netRequest.postRequest(map, Urls.USER_ADV_INFO);
	}
    
    /**
     * 获取群成员人数
     * @param groupid
     * @param rspcb
     */
    public static void getGroupsBygrpid(String groupid,AsyncHttpResponseHandler rspcb){
    	// Sends only the group id and the stored token; the member data comes back through rspcb.
    	JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("groupid", groupid);
			jsonObject.put("token", IWantPreference.getValue(ZCApplication.getApplication(), "user_token"));
			StringEntity stringEntity = new StringEntity(Encryption.encrypt(jsonObject.toString()));
			client.postRequest(ZCApplication.getApplication(), Urls.RONG_GROUP_USER_INFO, stringEntity, rspcb);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 免费邻列表
     * @param rspcb
     */
    public static void mianFeiLin(AsyncHttpResponseHandler rspcb) {
		// memberid is parsed to an int, so ZCApplication.uid must hold a decimal number; if it is
		// null or, say, "abc", the parse throws, the catch prints it and no request is sent.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("deviceid", ZCApplication.DEVICE);
			jsonObj.put("token", IWantPreference.getValue(ZCApplication.getApplication(), "user_token"));
			jsonObj.put("lat", ZCApplication.mlat);
			jsonObj.put("lng", ZCApplication.mlng);
			jsonObj.put("memberid", Integer.parseInt(ZCApplication.uid));
			StringEntity stringEntity = new StringEntity(Encryption.encrypt(jsonObj.toString()));
			client.postRequest(ZCApplication.getApplication(), Urls.FIND_GETFREE, stringEntity, rspcb);
		}catch (Exception e) {
			e.printStackTrace();
		} 
	}
    
    /**
     * 开心玩  列表接口
     * @param rspcb
     */
    public static void kaiXinWan(AsyncHttpResponseHandler rspcb) {
    	// Same body as mianFeiLin, including the integer parse of uid and its failure case, but
    	// posted to FIND_GETGAME.
    	JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("deviceid", ZCApplication.DEVICE);
			jsonObj.put("token", IWantPreference.getValue(ZCApplication.getApplication(), "user_token"));
			jsonObj.put("lat", ZCApplication.mlat);
			jsonObj.put("lng", ZCApplication.mlng);
			jsonObj.put("memberid", Integer.parseInt(ZCApplication.uid));
			StringEntity stringEntity = new StringEntity(Encryption.encrypt(jsonObj.toString()));
			client.postRequest(ZCApplication.getApplication(), Urls.FIND_GETGAME, stringEntity, rspcb);
		}catch (Exception e) {
			e.printStackTrace();
		} 
	}
    
    /**
     * 生活优惠
     */
    public static void GetlifeConcession(Handler handler){
    	// Map form of a concession list: coordinates are stringified, the stored token is
    	// included, and NetRequest is built on the application context with no what code.
    	Map<String, Object> map = new HashMap<String, Object>();
		map.put("deviceid",ZCApplication.DEVICE);
		map.put("lng",ZCApplication.mlng+"");
		map.put("lat",ZCApplication.mlat+"");
		map.put("memberid",ZCApplication.uid);
		map.put("token",IWantPreference.getValue(ZCApplication.getApplication(), "user_token"));
		
		new NetRequest(ZCApplication.getApplication(), handler).postRequest(map, Urls.FIND_LIFE_CONCESSION);
    	
    }
    
    /**
     * 提交评论内容
     */
    public static void CommitComentInfo(String content, String atuid,String replyid,String activeid,String type,
    		String incmtid, AsyncHttpResponseHandler rspcb){
    	// One call covers new comments and replies: atuid, replyid and incmtid are forwarded as
    	// given, and any that are null are dropped from the body by JSONObject.put.
    	JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("deviceid", ZCApplication.DEVICE);
			jsonObject.put("lng", ZCApplication.mlng+"");
			jsonObject.put("lat", ZCApplication.mlat+"");
			jsonObject.put("platform", "android");
			jsonObject.put("content", content);
			jsonObject.put("activeid", activeid);
			jsonObject.put("type", type);
			jsonObject.put("atuid", atuid);
			jsonObject.put("replyid", replyid);
			jsonObject.put("incmtid", incmtid);
			jsonObject.put("memberid", ZCApplication.uid);
			jsonObject.put("token", IWantPreference.getValue(ZCApplication.getApplication(), "user_token"));
			StringEntity stringEntity = new StringEntity(Encryption.encrypt(jsonObject.toString()));
			client.postRequest(ZCApplication.getApplication(), Urls.COMMIT_LIST_INFO, stringEntity, rspcb);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 获取评论数据
     */
    public static void GetPartyCommentInfo(String lng,String lat,String offset,String activeid,//
    				String type, String freshtime, AsyncHttpResponseHandler rspcb){
    	// Position comes from the parameters, not from ZCApplication; offset and freshtime are
    	// forwarded unchanged alongside activeid and type.
    	JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("deviceid", ZCApplication.DEVICE);
			jsonObject.put("lng",lng);
			jsonObject.put("lat",lat);
			jsonObject.put("platform", "android");
			jsonObject.put("offset", offset);
			jsonObject.put("activeid", activeid);
			jsonObject.put("type",type);
			jsonObject.put("memberid", ZCApplication.uid);
			jsonObject.put("freshtime",freshtime);
			jsonObject.put("token", IWantPreference.getValue(ZCApplication.getApplication(), "user_token"));
			StringEntity stringEntity = new StringEntity(Encryption.encrypt(jsonObject.toString()));
			client.postRequest(ZCApplication.getApplication(), Urls.COMMENT_LIST_INFO, stringEntity, rspcb);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    }
    
    /**
     * 退出融云群
     * @param token
     * @param memberid
     * @param groupid
     * @param rspcb
     */
    public static void groupQuit(String token,String memberid,String groupid,AsyncHttpResponseHandler rspcb){
    	// token and memberid are supplied by the caller rather than read from preferences or
    	// ZCApplication.
    	JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("memberid", memberid);
			jsonObject.put("token", token);
			jsonObject.put("groupid", groupid);
			jsonObject.put("platform", "android");
			StringEntity stringEntity = new StringEntity(Encryption.encrypt(jsonObject.toString()));
			client.postRequest(ZCApplication.getApplication(), Urls.RONG_QUIT_GROUP, stringEntity, rspcb);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
	 * 用户申请验证码
	 * @param mobile
	 * @param deviceid
	 * @param smstype 验证码用途类型：1 注册 2 忘记密码 3 紧急下载或绑定 3
	 * @param rspcb
	 */
	public static void UserSendCode(String mobile,String deviceid,String smstype,AsyncHttpResponseHandler rspcb){
		// Reads no stored token or uid, so this request depends on no login state held in
		// ZCApplication or preferences.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("mobile", mobile);
			jsonObject.put("smstype", smstype);
			jsonObject.put("deviceid", deviceid);
			StringEntity stringEntity = new StringEntity(Encryption.encrypt(jsonObject.toString()));
			client.postRequest(ZCApplication.getApplication(), Urls.REG_SEND_CODE, stringEntity, rspcb);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 用户验证验证码
	 * @param mobile
	 * @param smsid:密文验证码ID
	 * @param deviceid
	 * @param rspcb
	 */
	public static void UserCheckCode(String mobile,String smsid,String deviceid,String code,AsyncHttpResponseHandler rspcb){
		// smsid and the typed code go out unchanged together with mobile and deviceid; no stored
		// token is read.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("mobile", mobile);
			jsonObject.put("smsid", smsid);
			jsonObject.put("code",code);
			jsonObject.put("deviceid", deviceid);
			StringEntity stringEntity = new StringEntity(Encryption.encrypt(jsonObject.toString()));
			client.postRequest(ZCApplication.getApplication(), Urls.REG_CHECK_CODE, stringEntity, rspcb);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 用户注册接口
	 * @param mobile
	 * @param password
	 * @param nickname
	 * @param gender
	 * @param headurl
	 * @param city
	 * @param lat
	 * @param lng
	 * @param rspcb
	 */
	public static void UserReg(String mobile,String password,String nickname,String gender,//
			String headurl,String city,String school,String lat,String lng,AsyncHttpResponseHandler rspcb){
		// The avatar key here is "headurl", while SetMyInfo sends "headerurl"; this body is
		// encoded as utf-8.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("mobile", mobile);
			jsonObject.put("password", password);
			jsonObject.put("nickname", nickname);
			jsonObject.put("gender", gender);
			jsonObject.put("headurl", headurl);
			jsonObject.put("city", city);
			jsonObject.put("school", school);
			jsonObject.put("lat", lat);
			jsonObject.put("lng",lng);
			jsonObject.put("platform", "android");
			StringEntity stringEntity = new StringEntity(Encryption.encrypt(jsonObject.toString()),"utf-8");
			client.postRequest(ZCApplication.getApplication(), Urls.REG, stringEntity, rspcb);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 忘记密码，更新密码
	 * @param smsid:注册密钥
	 * @param telephone:手机号
	 * @param deviceid
	 * @param newpassword:新密码
	 * @param rspcb
	 */
	public static void UserUpdateNewPassword(String smsid,String telephone,String deviceid,//
										String newpassword,AsyncHttpResponseHandler rspcb){
		// The phone number is sent under "telephone", not "mobile" as in UserLogin, UserSendCode
		// and UserReg.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("smsid", smsid);
			jsonObject.put("deviceid", deviceid);
			jsonObject.put("telephone", telephone);
			jsonObject.put("newpassword", newpassword);
			StringEntity stringEntity = new StringEntity(Encryption.encrypt(jsonObject.toString()), "utf-8");
			client.postRequest(ZCApplication.getApplication(), Urls.LOGIN_FORGET_UPDATE_NEWPASS, stringEntity, rspcb);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询一周的日期
	 * @param context
	 * @param weektype
	 * @param lng
	 * @param lat
	 * @param handler
	 * @param what
	 * weektype 例如：周一到周日，是1-7  明天是 8
	 */
	public static void UserGetEveryDayAllParty(Context context,String weektype,double lng,double lat, Handler handler, int what){
		// Coordinates come from the parameters and are stringified, so 31.2 becomes "31.2";
		// weektype is forwarded as a string and the map goes to NetRequest with the caller's
		// handler and what code.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("token", IWantPreference.getValue(ZCApplication.getApplication(), "user_token"));
		map.put("memberid",ZCApplication.uid);
		map.put("deviceid",ZCApplication.DEVICE);
		map.put("lng",lng + "");
		map.put("lat",lat + "");
		map.put("weektype",weektype); //1:周一 2：周二  3：周三  4：周四  5：周五  6:周六 7：周日  8：明天
		new NetRequest(context, handler, what).postRequest(map, Urls.FIRST_PAGE_SEARCH_BY_WEEK);
	}
	
	/**
	 * 获取最新活动列表
	 * @param context
	 * @param lng
	 * @param lat
	 */
	public static void UserGetNewParty(Context context,double lng,double lat, Handler handler, int what){
		// platform is fixed to "android" here, whereas the string overload below takes it from the
		// caller.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("token", IWantPreference.getValue(ZCApplication.getApplication(), "user_token"));
		map.put("memberid", ZCApplication.uid);
		map.put("deviceid",ZCApplication.DEVICE);
		map.put("lng",lng + "");
		map.put("lat",lat + "");
		map.put("platform", "android");
		new NetRequest(context, handler, what).postRequest(map, Urls.GET_NEW_PARTY);
	}
	/**
	 * Every field comes from the caller, so nothing from ZCApplication or preferences is read in
	 * this form.
	 */
	public static void UserGetNewParty(String token,String deviceid,String lng,//
			String lat ,String platform,String memberid, AsyncHttpResponseHandler rspcb){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("token", token);
			jsonObject.put("deviceid", deviceid);
			jsonObject.put("lng",lng);
			jsonObject.put("lat",lat);
			jsonObject.put("platform", platform);
			jsonObject.put("memberid",memberid);
			StringEntity stringEntity = new StringEntity(Encryption.encrypt(jsonObject.toString()), "utf-8");
			client.postRequest(ZCApplication.getApplication(), Urls.GET_NEW_PARTY, stringEntity, rspcb);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * 获取相应用户的群聊信息，并同步到融云
	 * @param context
	 */
	public static void UserGetGroupbyMemberId(Context context){
		// Passes the class's own mHandler to NetRequest, so messages from this call are handled by
		// mHandler above, which fills groupMap and syncs the IM groups, and the caller gets no
		// callback.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("token", IWantPreference.getValue(ZCApplication.getApplication(), "user_token"));
		map.put("memberid", ZCApplication.uid);
		new NetRequest(context, mHandler).postRequest(map, Urls.GET_GROUP_BY_MEMBER);
	}
	/**
	 * Reads the stored token and defers to the three-argument overload below.
	 */
	public static void UserGetGroupbyMemberId(String memberid, AsyncHttpResponseHandler rspcb) {
		UserGetGroupbyMemberId(IWantPreference.getValue(ZCApplication.getApplication(), "user_token"), memberid, rspcb);
	}
	
	public static void UserGetGroupbyMemberId(String token,String memberid, AsyncHttpResponseHandler rspcb){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("token", token);
			jsonObject.put("memberid", memberid);
			StringEntity stringEntity = new StringEntity(Encryption.encrypt(jsonObject.toString()), "utf-8");
			client.postRequest(ZCApplication.getApplication(), Urls.GET_GROUP_BY_MEMBER, stringEntity, rspcb);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取相应用户的群聊信息
	 * @param context:
	 * @param handler
	 * @param what
	 */
    public static void UserGetGroupbyMemberId(Context context, Handler handler) {
            // The what code passed on is always 333.
            UserGetGroupbyMemberId(context, handler, 333);
    }
    
    /**
     * Same request as the Context-only form, but NetRequest gets the caller's handler and what
     * code instead of mHandler, so mHandler's group caching does not run for this call.
     */
    public static void UserGetGroupbyMemberId(Context context, Handler handler, int what) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("token", IWantPreference.getValue(ZCApplication.getApplication(), "user_token"));
		map.put("memberid", ZCApplication.uid);
		new NetRequest(context, handler, what).postRequest(map, Urls.GET_GROUP_BY_MEMBER);
	}
	
	/**
	 * 查询系统通知
	 * @param token
	 * @param deviceid
	 * @param memberid
	 * @param rspcb
	 */
	public static void MsgGetSysNotify(String token,String deviceid,String memberid,AsyncHttpResponseHandler rspcb){
		// Shares MESSAGE_SYSLIST with GetMessageList but sends no offset or count; the caller
		// supplies token and deviceid.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("token", token);
			jsonObject.put("deviceid", deviceid);
			jsonObject.put("memberid", memberid);
			StringEntity stringEntity = new StringEntity(Encryption.encrypt(jsonObject.toString()),
					"utf-8");
			client.postRequest(ZCApplication.getApplication(), Urls.MESSAGE_SYSLIST, stringEntity, rspcb);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取融云串
	 * @param memberid      :用户id
	 * @param nickname      :用户名
	 * @param headerurl     :加密过头像地址
	 * @param platform      :平台信息
	 * @param token         :转加密过token
	 */
	public static void GetIMToken(String platform,String memberid,String nickname,//
					String headerurl,String token,AsyncHttpResponseHandler rspcb){
		// The caller passes every field, including platform and token, and each is sent unchanged.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("platform", platform);
			jsonObject.put("memberid", memberid);
			jsonObject.put("nickname", nickname);
			jsonObject.put("headerurl",headerurl);
			jsonObject.put("token", token);
			StringEntity stringEntity = new StringEntity(Encryption.encrypt(jsonObject.toString()),
					"utf-8");
			client.postRequest(ZCApplication.getApplication(), Urls.IM_TOKEN, stringEntity, rspcb);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 加入群
	 * @param context
	 * @param partyid     :活动id
	 * @param groupid     :融云群id
	 * @param groupname   :群名称
	 */
	public static void PartyGroupJoin(Context context, String partyid, String groupid, String groupname, Handler handler, int what){
		// Coordinates go into the map as raw numbers, unlike the stringified ones in most other
		// maps; NetRequest is asked for postRequestSuccessful.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("partyid",partyid);
		map.put("memberid",ZCApplication.uid);
		map.put("groupname",groupname);
		map.put("groupid",groupid);
		map.put("platform","android");
		map.put("lat",ZCApplication.mlat);
		map.put("lng",ZCApplication.mlng);
		map.put("token",IWantPreference.getValue(ZCApplication.getApplication(), "user_token") );
		map.put("deviceid",ZCApplication.DEVICE);
		new NetRequest(context, handler, what).postRequestSuccessful(map, Urls.FIRST_PAGE_JOINPARTYGROUP);
	}
	/**
	 * Encrypted form of the map overload above with the same fields, posted through the shared
	 * client.
	 */
	public static void PartyGroupJoin(String partyid, String groupid, String groupname, AsyncHttpResponseHandler rspcb){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("partyid", partyid);
			jsonObject.put("memberid", ZCApplication.uid);
			jsonObject.put("groupname", groupname);
			jsonObject.put("groupid",groupid);
			jsonObject.put("platform", "android");
			jsonObject.put("lat", ZCApplication.mlat);
			jsonObject.put("lng",ZCApplication.mlng);
			jsonObject.put("token", IWantPreference.getValue(ZCApplication.getApplication(), "user_token"));
			jsonObject.put("deviceid", ZCApplication.DEVICE);
			StringEntity stringEntity = new StringEntity(Encryption.encrypt(jsonObject.toString()),
					"utf-8");
			client.postRequest(ZCApplication.getApplication(), Urls.FIRST_PAGE_JOINPARTYGROUP, stringEntity, rspcb);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询生活优惠详情
	 * @param comid     
	 * @param memberid   
	 */
	public static void findLifeItemDetail(String comid ,String memberid, AsyncHttpResponseHandler rspcb) {
		// Only memberid and comid are sent; no token, device or position.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("memberid", memberid);
            jsonObj.put("comid", comid);
            StringEntity entity = new StringEntity(Encryption.encrypt(jsonObj.toString()), "utf-8");
            client.postRequest(ZCApplication.getApplication(), Urls.FIND_LIFE_CONCESSION_ITEMDETAIL, entity, rspcb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 生活优惠列表
	 * @param offset      ：列表的开始位置
	 * @param type        ：分类
	 */
	public static void lifeConcession(String offset ,String type ,AsyncHttpResponseHandler rspcb) {
		// offset and type are strings from the caller, while the coordinates and uid come from
		// ZCApplication.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("deviceid", ZCApplication.DEVICE);
			jsonObj.put("token", IWantPreference.getValue(ZCApplication.getApplication(), "user_token"));
	        jsonObj.put("offset", offset);
	        jsonObj.put("lat", ZCApplication.mlat);
	        jsonObj.put("lng", ZCApplication.mlng);
	        jsonObj.put("memberid",ZCApplication.uid);
	        jsonObj.put("type", type);
	        StringEntity entity = new StringEntity(Encryption.encrypt(jsonObj.toString()), "utf-8");
	        client.postRequest(ZCApplication.getApplication(), Urls.NEW_FIND_LIFECONCESSION, entity, rspcb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 加入群
	 * @param platform ：平台标示
	 * @param memberid  ：用户的id
	 * @param groupid  : 群id
	 * @param groupname   ：群的名称
	 * @param token    :加密用的Token
	 * @param rspcb:异步执行回调
	 */
	public static void GroupJoin(String platform,String memberid,String groupid,String groupname,//
			String token,AsyncHttpResponseHandler rspcb){
		// Unlike PartyGroupJoin, this sends no partyid or position and posts to USER_GROUPJOIN;
		// every field, the token included, comes from the caller.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("platform", platform);
			jsonObject.put("memberid", memberid);
			jsonObject.put("groupid", groupid);
			jsonObject.put("groupname", groupname);
			jsonObject.put("token", token);
			StringEntity stringEntity = new StringEntity(Encryption.encrypt(jsonObject.toString()),
					"utf-8");
			client.postRequest(ZCApplication.getApplication(), Urls.USER_GROUPJOIN, stringEntity, rspcb);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 发布活动
	 * @param jsonObject
	 */
	public static void PartyPublish(JSONObject jsonObject, AsyncHttpResponseHandler rspcb){
		// The caller builds the whole JSON body and this method only encrypts and posts it; a null
		// jsonObject throws on toString, which is caught, and nothing is sent.
		try {
			String enJson = Encryption.encrypt(jsonObject.toString());
			StringEntity stringEntity = new StringEntity(enJson,"utf-8");
			client.postRequest(ZCApplication.getApplication(), Urls.PARTY_PUBLISH, stringEntity, rspcb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询当前系统的版本
	 * @param jsonObject
	 * @param rspcb
	 */
	public static void GetSystemVersion(JSONObject jsonObject, AsyncHttpResponseHandler rspcb) {
		// Also takes a caller-built body, but sends it through postSyncRequest rather than
		// postRequest.
		try {
			String enJson = Encryption.encrypt(jsonObject.toString());
			StringEntity stringEntity = new StringEntity(enJson,"utf-8");
			client.postSyncRequest(ZCApplication.getApplication(), Urls.GET_SYSTEM_INFO, stringEntity, rspcb);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 根据用id，同步融云简单用户信息
	 */
	 public static void GetSimpleMyProfile(String memberid){
		 // Takes no handler from the caller: the reply goes to getProfileResponseHandler(1), whose
		 // success path caches the profile and refreshes RongIM's user cache; this one also uses
		 // postSyncRequest.
		 JSONObject jsonObject = new JSONObject();
		 try {
				String userToken = IWantPreference.getValue(ZCApplication.getApplication(), "user_token");
				jsonObject.put("memberid", memberid);
				jsonObject.put("token", userToken);
				jsonObject.put("deviceid", ZCApplication.DEVICE);
				String enJson = Encryption.encrypt(jsonObject.toString());
				StringEntity stringEntity = new StringEntity(enJson,"utf-8");
				client.postSyncRequest(ZCApplication.getApplication(), Urls.MY_PROFILE, stringEntity, getProfileResponseHandler(1));
			} catch (Exception e) {
				e.printStackTrace();
			}
	 }
	
	 /**
	  * Handles MY_PROFILE replies: decrypts the text, then branches on code read as a string. "0"
	  * shows the server's msg as a toast, "1" caches the user under memberid, and any other code
	  * is ignored. Errors while decrypting or parsing are caught and printed.
	  */
	 public static AsyncHttpResponseHandler getProfileResponseHandler(final int req) {

	         return new TextHttpResponseHandler() {
	        	 @Override
			     public void onSuccess(int statusCode, Header[] headers,String responseBody) {
							try {
								String rsp = Encryption.desEncrypt(responseBody);
								JSONObject responseJson = new JSONObject(rsp);
								String code = responseJson.getString("code");
								// getString turns a numeric code into text, so a JSON 1 or "1"
								// both match "1" here.
								if (code.equalsIgnoreCase("0")) {
									// 错误
									String err = responseJson.getString("msg");
									ToastUtils.showToast(ZCApplication.getApplication(), err);
								} else if (code.equalsIgnoreCase("1")) {
									// 成功
									JSONObject objdata = responseJson.optJSONObject("datalist");
									if (ZCApplication.memberMap == null) {
										ZCApplication.memberMap = new HashMap<String, UserInfo>();
									}
									// Keyed by memberid, so a later reply for the same user
									// replaces the earlier UserInfo; the avatar URL is rewritten
									// by AliImageChangeUtil.changeString before being parsed into
									// a Uri.
									ZCApplication.memberMap.put(//
									objdata.getString("memberid"), //
											new UserInfo(objdata.getString("memberid"),//安卓收到用id 的userinfo
													objdata.getString("nickname"),//
													Uri.parse(AliImageChangeUtil.changeString(objdata.getString("headurl"), 45, 45,100))));
									// refreshUserInfoCache receives the same UserInfo object that
									// was just stored in memberMap.
									if(RongIM.getInstance() != null){
										RongIM.getInstance().refreshUserInfoCache(ZCApplication.memberMap.get(objdata.getString("memberid")));
									}
									
									int aa = ZCApplication.memberMap.size();
									aa++;
								}
			    	 } catch (Exception e) {
			    		 e.printStackTrace();
			    	 }
			    	 
		        	 
	             }

	             @Override
	             public void onFailure(int statusCode, Header[] headers,String responseBody, Throwable throwable) {
	                 // A transport failure only logs the response body; no toast is shown and no
	                 // cache is changed.
	                 Log.d("getProfileResponseHandler", ">>>>>>>>>>>>>>>>>>>ERROR INFO" + responseBody);
	             }
	         };
     }
}
