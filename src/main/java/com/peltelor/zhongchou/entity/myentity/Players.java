/*
 * Wraps the PlayerList type, which carries one participant's nickname, label, school and head url
 * across Parcel boundaries.
 */
package com.peltelor.zhongchou.entity.myentity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 聚会的参与者
 */
public class Players {

	/**
	 * A Parcelable, so PlayerList items can travel in an Intent or a Bundle.
	 */
	public static class PlayerList implements Parcelable {
		private String nickname;// 昵称
		private String label;// 认证标签
		private String school;// 学校
		private String headurl;// 头像

		public String getNickname() {
			return nickname;
		}

		public String getLabel() {
			return label;
		}

		public String getSchool() {
			return school;
		}

		public String getHeadurl() {
			return headurl;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The write order must match the read order in createFromParcel, or the fields come
			// back swapped; any new field must be added at the same place in both.
			dest.writeString(nickname);
			dest.writeString(label);
			dest.writeString(school);
			dest.writeString(headurl);
		}

		public static final Creator<PlayerList> CREATOR = new Creator<PlayerList>() {
			@Override
			public PlayerList createFromParcel(Parcel in) {
				// Fields are assigned directly on a new instance, since the class has no setters
				// and no Parcel constructor.
				PlayerList player = new PlayerList();
				player.nickname = in.readString();
				player.label = in.readString();
				player.school = in.readString();
				player.headurl = in.readString();
				return player;
			}

			@Override
			public PlayerList[] newArray(int size) {
				return new PlayerList[size];
			}
		};
	}
}
