/*
 * Holds one person's post, with its author as a SmallPerson plus send time, title and detail, and
 * initView fills an inflated row with them. The avatar is tagged with the member id and loaded
 * with the head_oval drawable passed in. The detail is rendered by FaceService.setFaceText using
 * the given Activity, while the other texts are set directly.
 */
package com.peltelor.zhongchou.entity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.service.FaceService;

public class FaXianJinfeiPersonItem extends FaXianItem {
	protected String senttime;
	protected SmallPerson member;
	protected String title;
	protected String detail;

	public String getSenttime() {
		return senttime;
	}

	public SmallPerson getMember() {
		return member;
	}

	public String getTitle() {
		return title;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setSenttime(String senttime) {
		this.senttime = senttime;
	}

	public void setMember(SmallPerson member) {
		this.member = member;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void initView(Activity act, View parentView) {
		// 头像
		ImageView imageView = (ImageView) parentView.findViewById(R.id.head);
		// member must be non-null before initView, as the avatar, its tag and the nickname all
		// read from it.
		imageView.setTag(member.getMemberid());
		ZCApplication.downLoadHead(imageView, member.getHeaderurl(),R.drawable.head_oval);

		// 发布时间
		TextView textSenttime = (TextView) parentView
				.findViewById(R.id.list_item_sendtime);
		// The send-time view is the only one allowed to be missing from the layout.
		if (textSenttime != null) {
			textSenttime.setText(this.senttime);
		}

		// 标题
		TextView textTitle = (TextView) parentView
				.findViewById(R.id.list_item_title);
		textTitle.setText(title);

		// 描述
		TextView textContent = (TextView) parentView
				.findViewById(R.id.list_item_content);
		FaceService.setFaceText(act, textContent, detail);

		// 昵称
		TextView textNickName = (TextView) parentView
				.findViewById(R.id.list_item_member_name);
		textNickName.setText(member.getNickname());
	}
}
