/*
 * Shows a party summary in a popup and routes taps to the next screen. Call setListener and then
 * setList: setList stores the party and join state and starts the avatar load, whose display
 * listener reports to mHandler. mHandler then fills the text views and calls show(), so setList
 * never shows the dialog itself. Every click dismisses the dialog first. The attend button reports
 * to the listener, and the avatar, the info block and the count button each open an activity with
 * a slide transition taken from the MainActivity context.
 */
package com.peltelor.zhongchou.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.peltelor.zhongchou.main.MainActivity;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.activity.GroupPersonDetailActivity;
import com.peltelor.zhongchou.activity.PartyDetailNewActivity;
import com.peltelor.zhongchou.activity.PersonDetailActivity;
import com.peltelor.zhongchou.entity.myentity.PartyList;
import com.peltelor.zhongchou.utils.TimerUtils;

import java.util.Date;

public class ActionDialog extends Dialog implements View.OnClickListener {
	private PartyList vo = null;
	private onActionLinkListener listener;
	private Context context;
	/**
	 * Only the value 1 counts as joined in setValue; every other value shows the join prompt.
	 */
	private int isJoin = 0;
	private Button mAttendBtn = null;// 参加人数按钮
	private Button mIAttendBtn = null;// 我要参加按钮
	private ImageView imageIcon = null;// 头像图标

	public interface onActionLinkListener {
		public void onActionAttended(boolean isAttend);
	}

	public void setList(PartyList partyList, int isJoin) {
		this.vo = partyList;
		this.isJoin = isJoin;
		// The dialog is not shown here; mHandler is handed to the display listener, and its
		// handleMessage fills the fields and calls show().
		ImageLoader.getInstance().displayImage(vo.getPheadurl(), imageIcon,
				ZCApplication.headoptions,
				new ZCApplication.AnimateHeadDisplayListener(R.drawable.head_oval, mHandler));

	}

	public ActionDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		this.context = context;
		initView();
	}

	private void initView() {
		setContentView(R.layout.amp_marker_dialog);
		setCanceledOnTouchOutside(false);
		imageIcon = (ImageView) findViewById(R.id.iv_headImage);
		mIAttendBtn = (Button)findViewById(R.id.btn_iwantattend);
		mAttendBtn = (Button)findViewById(R.id.btn_attendCount);
		mIAttendBtn.setOnClickListener(this);
		mAttendBtn.setOnClickListener(this);
		((ImageButton) findViewById(R.id.btn_close))
				.setOnClickListener(this);
		((ImageView) findViewById(R.id.iv_headImage))
				.setOnClickListener(this);
		((Button) findViewById(R.id.btn_attendCount))
				.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.rl_info))
				.setOnClickListener(this);
	}

	// 头像加载完成后填充内容并显示
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// setValue reads vo, so it only works after setList has stored a party.
			setValue();
			show();
		}
	};

	private void setValue() {
		// There are three outcomes: joined and the publisher equals the logged-in nickname gives
		// the organiser text, joined otherwise gives the chat text, and not joined gives "我要参加".
		// onClick compares against that exact string.
		if(isJoin==1){
			if(vo.getPublisher().equals(ZCApplication.loginer.getNickname())){
				mIAttendBtn.setText("由我发起,去看看");
			}else{
				mIAttendBtn.setText("已加入，直接进入聊天群");
			}
		}else{
			mIAttendBtn.setText("我要参加");
		}
		setTextViewValue(vo.getPublisher(), R.id.tv_wholaunch);
		// partytime is a string of seconds; the int is promoted to long by 1000L before
		// multiplying, so "1500000000" becomes 1500000000000 ms without int overflow, while a
		// string outside int range throws NumberFormatException.
		if (vo.getPartytime() != null)
			setTextViewValue(TimerUtils.toSuperDateString(new Date(Integer
					.parseInt(vo.getPartytime()) * 1000L)), R.id.tv_time);
		Spanned startActivitySpanned = Html.fromHtml("发起了 #<font color="
				+ "#FEB016" + "><b>" + vo.getPtitle() + "</b></font>" + "#");
		setTextViewValue(startActivitySpanned, R.id.tv_title);
		setTextViewValue("你有"+vo.getFriendcount()+"个好友已参加该活动", R.id.tv_friendAttendCount);
		((Button) findViewById(R.id.btn_attendCount)).setText(vo
				.getTotalcount() + "人");
		setTextViewValue(vo.getPcontent().trim(), R.id.tv_eventcontent);
	}

	private void setTextViewValue(CharSequence text, int id) {
		((TextView) findViewById(id)).setText(text);
	}

	public void setListener(onActionLinkListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Dismissing comes first for every view, so the close button, which matches no branch
		// below, only closes the dialog.
		dismiss();
		if (v == mIAttendBtn) {
			// Passes true only while the button still reads "我要参加", meaning isJoin was not 1;
			// setListener must have been called before this tap.
			listener.onActionAttended(mIAttendBtn.getText().equals("我要参加"));
		}
		if (v.getId() == R.id.iv_headImage) {
			Intent in = new Intent(context, PersonDetailActivity.class);
			in.putExtra("memberid", vo.getPublisherid());
			// The cast requires the dialog to be built with a MainActivity context; any other
			// context throws ClassCastException here after the activity has already started.
			context.startActivity(in);
			((MainActivity) context).overridePendingTransition(
					R.anim.base_slide_right_in,
					R.anim.base_slide_right_out);
		}
		if (v.getId() == R.id.rl_info) {
			Intent in = new Intent(context, PartyDetailNewActivity.class);
			in.putExtra("partyVo", vo);
			context.startActivity(in);
			((MainActivity) context).overridePendingTransition(
					R.anim.base_slide_right_in,
					R.anim.base_slide_right_out);
		}
		if (v == mAttendBtn) {
			Intent in = new Intent(context, GroupPersonDetailActivity.class);
			// Type 0 together with the party id tells the member list which set of people to load.
			in.putExtra("type", 0);
			in.putExtra("partyId", vo.getPartyid());
			context.startActivity(in);
			((MainActivity) context).overridePendingTransition(
					R.anim.base_slide_right_in,
					R.anim.base_slide_right_out);
		}
	}

}
