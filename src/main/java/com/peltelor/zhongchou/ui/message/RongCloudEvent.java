package com.peltelor.zhongchou.ui.message;

import android.content.Context;

import com.peltelor.zhongchou.ZCApplication;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

/**
 * 融云用户信息、群组信息的提供者：从 ZCApplication.memberMap / groupMap 中取
 */
public class RongCloudEvent implements RongIM.UserInfoProvider, RongIM.GroupInfoProvider {

	public static void init(Context context) {
		RongCloudEvent provider = new RongCloudEvent();
		RongIM.setUserInfoProvider(provider, true);
		RongIM.setGroupInfoProvider(provider, true);
	}

	@Override
	public UserInfo getUserInfo(String userId) {
		return ZCApplication.memberMap == null ? null : ZCApplication.memberMap.get(userId);
	}

	@Override
	public Group getGroupInfo(String groupId) {
		return ZCApplication.groupMap == null ? null : ZCApplication.groupMap.get(groupId);
	}
}
