package com.peltelor.zhongchou.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.entity.myentity.ContactVO;
import com.peltelor.zhongchou.entity.myentity.PartyList;

import java.util.List;

/**
 * 参加聚会前的确认框：显示聚会标题和要一起邀请的好友，
 * "邀请好友"、"确定参加"、"取消" 三个按钮的事件交给子类处理。
 */
public abstract class InvitationDialog extends Dialog implements View.OnClickListener {
	private TextView mTitleTv;
	private TextView mContactsTv;
	private List<ContactVO> list;

	public InvitationDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		setContentView(R.layout.firstpage_invitation_dialog);
		mTitleTv = (TextView) findViewById(R.id.tv_invitation_title);
		mContactsTv = (TextView) findViewById(R.id.tv_invitation_contacts);
		findViewById(R.id.btn_invitation).setOnClickListener(this);
		findViewById(R.id.btn_invitation_sure).setOnClickListener(this);
		findViewById(R.id.btn_invitation_cancel).setOnClickListener(this);
	}

	/** 邀请好友 */
	public abstract void clickinvitationCallBack();

	/** 确定参加 */
	public abstract void clickSureCallBack();

	/** 取消 */
	public abstract void clickCancelCallBack();

	public void setpartyVo(PartyList vo) {
		mTitleTv.setText("参加#" + vo.getPtitle() + "#");
	}

	public void setList(List<ContactVO> list) {
		this.list = list;
		showContacts();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 调用方确定或取消后会清空同一个列表，再次显示时重新读取
		showContacts();
	}

	private void showContacts() {
		if (list == null || list.isEmpty()) {
			mContactsTv.setText("还没有邀请好友");
			return;
		}
		StringBuilder names = new StringBuilder();
		for (ContactVO vo : list) {
			names.append(names.length() == 0 ? "" : "、").append(vo.getName());
		}
		mContactsTv.setText("一起邀请" + list.size() + "位好友：" + names);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_invitation:
			clickinvitationCallBack();
			break;
		case R.id.btn_invitation_sure:
			clickSureCallBack();
			break;
		case R.id.btn_invitation_cancel:
			clickCancelCallBack();
			break;
		}
	}
}
