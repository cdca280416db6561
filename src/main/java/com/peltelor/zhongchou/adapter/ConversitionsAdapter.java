/*
 * Shows chat conversations as list rows, each with an icon, title, latest-message text, time and
 * unread badge. Group rows take their icon from ZCApplication.groupMap by target id, and their
 * content line from the latest message's sender. Other rows read a "nickname,headurl" value cached
 * in IWantPreference under the target id. If nothing is cached, they call ApiRequest.getUserInfo,
 * whose handler fills the row and writes that cache, so later binds of the same conversation skip
 * the request. The title view's tag holds the bound conversation, so a late response can tell
 * whether the row was recycled.
 */
package com.peltelor.zhongchou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.encryption.Encryption;
import com.peltelor.zhongchou.entity.myentity.GroupVO;
import com.peltelor.zhongchou.preferences.IWantPreference;
import com.peltelor.zhongchou.url.ApiRequest;
import com.peltelor.zhongchou.utils.AliImageChangeUtil;
import com.peltelor.zhongchou.utils.DensityUtil;
import com.peltelor.zhongchou.utils.ResponseCallback;
import com.peltelor.zhongchou.utils.StringUtil;
import com.peltelor.zhongchou.utils.TimerUtils;
import com.calderix.frame.net.HttpClient;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConversitionsAdapter extends BaseAdapter {
	private List<Conversation> list;
	private LayoutInflater mInflater;
	private Context mContext;
	
	public ConversitionsAdapter(Context mContext) {
		super();
		this.mContext=mContext;
		this.mInflater = LayoutInflater.from(mContext);
	}
	public void setList(List<Conversation> list) {
		// Both image loader caches are emptied each time the list is replaced, so row icons are
		// downloaded again after every setList.
		ZCApplication.getImageLoader().clearDiskCache();
		ZCApplication.getImageLoader().clearMemoryCache();
		this.list = list;
		notifyDataSetChanged();
	}
	public void remove(Conversation vo){
		// This needs setList to have been called first. Removal uses Conversation equality, and
		// the list is redrawn even when nothing matched.
		list.remove(vo);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never asked for a row before setList.
		return list!=null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return list!=null?list.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ConverHolder holder;
		if(convertView==null){
			holder = new ConverHolder();			
			convertView = mInflater.inflate(R.layout.item_conversitions, null);
			holder.mIconIv = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.mTitleTv = (TextView) convertView.findViewById(R.id.tv_title);
			holder.mTimeTv = (TextView) convertView.findViewById(R.id.tv_time);
			holder.mConentTv = (TextView) convertView.findViewById(R.id.tv_content);
			holder.mCountTv = (TextView) convertView.findViewById(R.id.tv_count);

			convertView.setTag(holder);
		}else{
			holder = (ConverHolder) convertView.getTag();
		}
		
		Conversation vo=list.get(position);
		// A late user-info response writes into the title only while it still shows this conversation.
		holder.mTitleTv.setTag(vo);
		// The type is compared through its string form, so every type other than GROUP, private
		// chats included, takes the else branch below.
		if(vo.getConversationType().toString().equals("GROUP")){
			// An empty title is not written. A null title is not equal to "", so it reaches
			// setText.
			if(!"".equals(vo.getConversationTitle())){
				holder.mTitleTv.setText(vo.getConversationTitle());
			}
			
			// The default group drawable is used when the map is absent, has no entry for this
			// target id, or has an empty portrait URI. Otherwise the portrait URL is rewritten by
			// AliImageChangeUtil for a 36dp square.
			if(ZCApplication.groupMap==null){
				holder.mIconIv.setImageResource(R.drawable.groupheader);
			}
			else if(ZCApplication.groupMap.get(vo.getTargetId())==null){
				holder.mIconIv.setImageResource(R.drawable.groupheader);
			}else if(StringUtil.isEmpty(ZCApplication.groupMap.get(vo.getTargetId()).getPortraitUri())){
				holder.mIconIv.setImageResource(R.drawable.groupheader);
			}else{
				String urlp = AliImageChangeUtil.changeString(ZCApplication.groupMap.get(vo.getTargetId()).getPortraitUri().toString(), DensityUtil.dip2px(mContext,36), DensityUtil.dip2px(mContext,36),100);
				ZCApplication.downLoadImageBg(holder.mIconIv, urlp);//头像
			}
			// The content line is hidden when there is no latest message or it carries no user
			// info. Text messages show "name:content", for example "Li:hello", and other message
			// kinds show the name alone.
			if(vo.getLatestMessage()!=null){
				UserInfo userVO=vo.getLatestMessage().getUserInfo();
				if(userVO==null){
					holder.mConentTv.setVisibility(View.GONE);
				}else{
					holder.mConentTv.setVisibility(View.VISIBLE);
					if(vo.getLatestMessage() instanceof TextMessage){
						holder.mConentTv.setText(userVO.getName()+":"+((TextMessage)vo.getLatestMessage()).getContent());
					}else{
						holder.mConentTv.setText(userVO.getName()+"");
					}
				}
			}else{
				holder.mConentTv.setVisibility(View.GONE);
			}
			
		}else{
			// An empty cached value counts as not cached. Each bind of such a row sends a new
			// request until a response has been stored.
			if("".equals(IWantPreference.getMessageValue(mContext, vo.getTargetId()))){
				ApiRequest.getUserInfo(vo.getTargetId(),
	    				new myTextHttpResponseHandler(holder.mTitleTv,holder.mIconIv,vo));
			}else{
				// The cached value is "nickname,headurl". Index 0 is the title and index 1 is the
				// icon URL, matching the value written in the response handler. It is split at its
				// last comma only, since a nickname may hold commas, and keeps an empty URL.
				String[] convers=IWantPreference.getMessageValue(mContext, vo.getTargetId()).split(",(?=[^,]*$)", -1);
				holder.mTitleTv.setText(convers[0]);
				// The handler always joins nickname and headurl with a comma, so a cached value
				// split at its last comma yields two elements.
				String urlp = AliImageChangeUtil.changeString(convers[1], DensityUtil.dip2px(mContext,36), DensityUtil.dip2px(mContext,36),100);
				ZCApplication.downLoadImageBg(holder.mIconIv, urlp);//头像
				// The nickname is copied into the conversation object, so it is also available to
				// later code that reads getConversationTitle.
				vo.setConversationTitle(convers[0]);
			}
			// A recycled row may come from a group row whose content was hidden, or hold its text.
			holder.mConentTv.setVisibility(View.VISIBLE);
			holder.mConentTv.setText("");
			if(vo.getLatestMessage()!=null){
				// For non-group rows, only text messages fill the content view.
				if(vo.getLatestMessage() instanceof TextMessage){
					holder.mConentTv.setText(((TextMessage)vo.getLatestMessage()).getContent());
				}
			}
		}
		
		// The row shows whichever of received and sent time is later.
		holder.mTimeTv.setText(getTime(vo.getReceivedTime(),vo.getSentTime()));	
		// The badge is hidden at zero and capped above 99. For example, 150 unread shows "99+" and
		// 99 shows "99".
		if(vo.getUnreadMessageCount()==0){
			holder.mCountTv.setVisibility(View.GONE);
		}else{
			holder.mCountTv.setVisibility(View.VISIBLE);
			if(vo.getUnreadMessageCount()>99){
				holder.mCountTv.setText("99+");
			}else{
				holder.mCountTv.setText(""+vo.getUnreadMessageCount());
			}
		}
		return convertView;
	}
	/**
	 * The later timestamp is chosen and formatted by TimerUtils.getTime. On a tie, sendTime is
	 * used, which holds the same value.
	 */
	private String getTime(long reviTime,long sendTime){
		String timeStr="";
		long time=0;
		if(reviTime>sendTime){
			time=reviTime;
		}else{
			time=sendTime;
		}
		timeStr=TimerUtils.getTime(time);
		
		return timeStr;
	}
	class ConverHolder{
		private ImageView mIconIv;
		private TextView mTitleTv;
		private TextView mTimeTv;
		private TextView mConentTv;
		private TextView mCountTv;
	}
	/**
	 * Carries one row's title and icon views plus the conversation they were bound to when the
	 * request was sent. onFailure does nothing and caches nothing, so the next bind of that row
	 * asks again.
	 */
	class myTextHttpResponseHandler extends TextHttpResponseHandler {
		private TextView mNameTv;
		private ImageView mIconIV;
		private Conversation vo;
		public myTextHttpResponseHandler(TextView tv,ImageView iv,Conversation vo) {
    		super();
    		
    		mNameTv=tv;
    		this.mIconIV=iv;
    		this.vo=vo;
    	}

    	@Override
    	public void onFailure(int arg0, Header[] arg1, String arg2,
    			Throwable arg3) {
    		
    	}

    	@Override
    	public void onSuccess(int arg0, Header[] arg1, String arg2) {
    		try {
    			// The body is passed through Encryption.desEncrypt and then parsed as JSON. Code
    			// "0" reads msg and drops it, code "1" goes to HttpClient.isSuccessResponse, and
    			// any other code is ignored.
    			String rsp = Encryption.desEncrypt(arg2);

    			JSONObject responseJson = new JSONObject(rsp);
    			String code = responseJson.getString("code");
    			if (code.equalsIgnoreCase("0")) {
    				responseJson.getString("msg");

    			} else if (code.equalsIgnoreCase("1")) {
    				HttpClient.isSuccessResponse(ZCApplication.getApplication(),
    						responseJson, new ResponseCallback(
    								ZCApplication.getApplication()) {
    							@Override
    						public void afterSuccessAction(Context context,
    								JSONObject responseJson) {
    							JSONObject data = responseJson
    									.optJSONObject("datalist");
    							
    							try {
    								// The title is stored on the conversation before the recycle
    								// check, so the conversation keeps the nickname even when its
    								// row now shows another conversation.
    								vo.setConversationTitle(data.getString("nickname"));
    								// The row may have been recycled for another conversation meanwhile.
    								if(mNameTv.getTag()==vo){
										mNameTv.setText(data.getString("nickname"));
										// The icon view belongs to the same row as the title, so
										// checking the title's tag covers both views.
										String urlp = AliImageChangeUtil.changeString(data.getString("headurl"), DensityUtil.dip2px(mContext,36), DensityUtil.dip2px(mContext,36),100);
		    						    ZCApplication.downLoadImageBg(mIconIV, urlp);//头像
    								}
	    						   
	    						    // Written whether or not the row still shows this conversation. The key is
	    						    // the target id, and the comma-joined format is what getView
	    						    // splits.
	    						    IWantPreference.setMessageValue(context, vo.getTargetId(), new StringBuilder(data.getString("nickname")).append(",").append(data.getString("headurl")).toString());
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
    							
    							
    						}
    						});
    			}
    		} catch (Exception e) {
    			// Parse and processing errors are only printed. The row keeps what it showed, and
    			// nothing is cached.
    			e.printStackTrace();
    		}

    	}
    }
	/**
	 * Sets the title from the "groups" array under "data", but only for groups whose id equals
	 * this conversation's target id, and only while the row still shows this conversation.
	 */
	class myTitileTextHttpResponseHandler extends TextHttpResponseHandler {
		private TextView mNameTv;
		private Conversation vo;
		public myTitileTextHttpResponseHandler(TextView tv,Conversation vo) {
    		super();
    		
    		mNameTv=tv;
    		this.vo=vo;
    	}

    	@Override
    	public void onFailure(int arg0, Header[] arg1, String arg2,
    			Throwable arg3) {
    		
    	}

    	@Override
    	public void onSuccess(int arg0, Header[] arg1, String arg2) {
    		try {
    			String rsp = Encryption.desEncrypt(arg2);

    			JSONObject responseJson = new JSONObject(rsp);
    			String code = responseJson.getString("code");
    			// Response codes are handled as in the user-info handler: "0" is read and dropped,
    			// "1" is passed to isSuccessResponse.
    			if (code.equalsIgnoreCase("0")) {
    				responseJson.getString("msg");

    			} else if (code.equalsIgnoreCase("1")) {
    				HttpClient.isSuccessResponse(ZCApplication.getApplication(),
    						responseJson, new ResponseCallback(
    								ZCApplication.getApplication()) {
    							@Override
    						public void afterSuccessAction(Context context,
    								JSONObject responseJson) {
    							JSONObject data = responseJson
    									.optJSONObject("data");
    							JSONArray dataArr = data.optJSONArray("groups");
    							Type type = new TypeToken<ArrayList<GroupVO>>() {
    							}.getType();
    							// Gson turns the groups array into GroupVO objects. If several
    							// groups share the target id, the last one's name remains on the
    							// conversation.
    							List<GroupVO> grouplist = new Gson().fromJson(
    									dataArr.toString(), type);
    							for (GroupVO gvo : grouplist) {
									if(gvo.getGroupid().equals(vo.getTargetId())){
										vo.setConversationTitle(gvo.getName());
										// The row may have been recycled for another conversation meanwhile.
										if(mNameTv.getTag()==vo)
											mNameTv.setText(gvo.getName());
									}
								}
    							
    						}
    						});
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}

    	}
    }
}
