/*
 * Static helpers that read and write four private SharedPreferences files, each named by one of
 * the constants below: talk settings, a join-group flag, saved conversation text and general
 * string values. Every write uses commit, so the value is stored before the call returns.
 */
package com.peltelor.zhongchou.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class IWantPreference {

	/**
	 * These constants are preference file names, not keys. They are not final, so reassigning one
	 * sends later reads and writes to a different file.
	 */
	public static String TALK_SETTING_SELECT = "talk_setting_selecte";
	public static String JOIN_GROUP_VALUE = "join_group_value";
	public static String SAVE_CONVERSATION = "save_conversation";
	public static String SAVE_VALUE = "save_value";
	
	
	
	//接受消息的开关的值
		public static void setTalkSettingValue(Context context, String key,
				String value) {
			SharedPreferences sp = context.getSharedPreferences(TALK_SETTING_SELECT,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = sp.edit();
			ed.putString(key, value);
			ed.commit();
		}

		public static String getTalkSettingValue(Context context, String key) {
			SharedPreferences sp = context.getSharedPreferences(TALK_SETTING_SELECT,
					Context.MODE_PRIVATE);
			// Keys never written read as the string "0,0", never null.
			return sp.getString(key, "0,0");
		}
		
		
		//当前是否加入我想部落的值
		public static void setJoinGroupValue(Context context, boolean value) {
			SharedPreferences sp = context.getSharedPreferences(JOIN_GROUP_VALUE,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = sp.edit();
			ed.putBoolean("joinGroup", value);
			ed.commit();
		}

		public static boolean getJoinGroupValue(Context context) {
			SharedPreferences sp = context.getSharedPreferences(JOIN_GROUP_VALUE,
					Context.MODE_PRIVATE);
			// Reads false until setJoinGroupValue has stored a value under joinGroup.
			return sp.getBoolean("joinGroup", false);
		}
	
		
		//保存聊天信息的值
		public static void setMessageValue(Context context,String key,String value) {
			SharedPreferences sp = context.getSharedPreferences(SAVE_CONVERSATION,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = sp.edit();
			ed.putString(key, value);
			ed.commit();
		}

		public static String getMessageValue(Context context,String key) {
			SharedPreferences sp = context.getSharedPreferences(SAVE_CONVERSATION,
					Context.MODE_PRIVATE);
			// Missing keys read as an empty string.
			return sp.getString(key, "");
		}
		
		public static void cleanMessageValue(Context context, String key) {
			SharedPreferences sp = context.getSharedPreferences(SAVE_CONVERSATION,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = sp.edit();
			// Clearing stores an empty string instead of removing the key, so getMessageValue
			// returns "" in both cases.
			ed.putString(key, "");
			ed.commit();
		}
		
		public static void cleanAllMessageValue(Context context) {
			SharedPreferences sp = context.getSharedPreferences(SAVE_CONVERSATION,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = sp.edit();
			// Removes every key in the conversation file and leaves the other three files
			// untouched.
			ed.clear();
			ed.commit();
		}
		
		//写值
		public static void setValue(Context context,String key,String value){
			SharedPreferences sp = context.getSharedPreferences(SAVE_VALUE,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = sp.edit();
			ed.putString(key, value);
			ed.commit();
		}
		
		//取值
		public static String getValue(Context context,String key) {
			SharedPreferences sp = context.getSharedPreferences(SAVE_VALUE,
					Context.MODE_PRIVATE);
			return sp.getString(key, "");
		}
		
}
