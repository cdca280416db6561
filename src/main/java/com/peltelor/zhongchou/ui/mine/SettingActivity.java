package com.peltelor.zhongchou.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.entity.Version;
import com.peltelor.zhongchou.ui.faxian.OtherUrlActivity;
import com.peltelor.zhongchou.utils.PushSetting;

/**
 * 设置：推送开关、关于、退出登录（RESULT_OK 表示退出，由调用者 logoff）
 */
public class SettingActivity extends Activity implements View.OnClickListener {
	private CheckBox mMarstCb;
	private CheckBox mZanCb;
	private CheckBox mCommentCb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		mMarstCb = (CheckBox) findViewById(R.id.cb_push_marst);
		mZanCb = (CheckBox) findViewById(R.id.cb_push_zan);
		mCommentCb = (CheckBox) findViewById(R.id.cb_push_comment);
		mMarstCb.setOnClickListener(this);
		mZanCb.setOnClickListener(this);
		mCommentCb.setOnClickListener(this);
		findViewById(R.id.tv_back).setOnClickListener(this);
		findViewById(R.id.tv_about).setOnClickListener(this);
		findViewById(R.id.btn_logout).setOnClickListener(this);
		showPushSetting();
	}

	private void showPushSetting() {
		boolean marst = PushSetting.isMarstOpen();
		mMarstCb.setChecked(marst);
		mZanCb.setChecked(PushSetting.isZanOpen());
		mCommentCb.setChecked(PushSetting.isCommentOpen());
		// 赞、评论推送随系统推送一起关闭
		mZanCb.setEnabled(marst);
		mCommentCb.setEnabled(marst);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cb_push_marst:
			if (mMarstCb.isChecked()) {
				PushSetting.marstOpen();
			} else {
				PushSetting.marstClose();
			}
			showPushSetting();
			break;
		case R.id.cb_push_zan:
			if (mZanCb.isChecked()) {
				PushSetting.zanOpen();
			} else {
				PushSetting.zanClose();
			}
			break;
		case R.id.cb_push_comment:
			if (mCommentCb.isChecked()) {
				PushSetting.commentOpen();
			} else {
				PushSetting.commentClose();
			}
			break;
		case R.id.tv_about: {
			String url = Version.getInstance().getAboutUrl();
			if (!TextUtils.isEmpty(url)) {
				Intent in = new Intent(this, OtherUrlActivity.class);
				in.putExtra("url", url);
				in.putExtra("name", "关于");
				startActivity(in);
			}
			break;
		}
		case R.id.btn_logout:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}
	}
}
