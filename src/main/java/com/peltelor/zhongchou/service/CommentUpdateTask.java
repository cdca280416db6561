package com.peltelor.zhongchou.service;

import android.app.Application;

import com.peltelor.zhongchou.main.eventbus.CheckNewMsgEvent;
import com.peltelor.zhongchou.url.Urls;
import com.peltelor.zhongchou.utils.SystemContact;
import com.calderix.frame.service.SystemConfigService;

import de.greenrobot.event.EventBus;

/**
 * 新评论数量：存入 "new_comment_count" 和消息标签启动时读的 "new_msg_count", 并通知消息标签
 */
public class CommentUpdateTask extends NewMsgTask {

	@Override
	protected String getUrl() {
		return Urls.MESSAGE_NEW_COMMENT;
	}

	@Override
	protected void updateCount(Application application, int number) {
		SystemConfigService.getInstance().setValue("new_comment_count", String.valueOf(number));
		SystemConfigService.getInstance().setValue(SystemContact.NEW_MESSAGE_TAG, String.valueOf(number));
		EventBus.getDefault().post(new CheckNewMsgEvent(number));
	}
}
