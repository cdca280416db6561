/*
 * Shows a one-image advert popup that cannot be cancelled by an outside touch. setImage loads the
 * advert URL into the image view through ZCApplication.downLoadImage with the caller's handler.
 * Tapping the image dismisses the popup and notifies the listener; the close button only dismisses
 * it.
 */
package com.peltelor.zhongchou.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.entity.myentity.AdvInfoVo;

public class AdvertDialog extends Dialog implements View.OnClickListener {
	private ImageView mAdvertIv = null;
	private onActionLinkListener listener;

	public interface onActionLinkListener {
		public void onActionLink();
	}

	public AdvertDialog(Context context) {
		super(context, R.style.style_common_custom_progress_dialog);
		initView();
	}

	private void initView() {
		setContentView(R.layout.dialog_advert_show);
		setCanceledOnTouchOutside(false);
		((ImageButton) findViewById(R.id.iv_close)).setOnClickListener(this);
		mAdvertIv = (ImageView) findViewById(R.id.iv_advert);
		mAdvertIv.setOnClickListener(this);
	}

	public void setImage(AdvInfoVo vo, Handler handler) {
		// This local lookup returns the same view as the mAdvertIv field, which it shadows.
		ImageView mAdvertIv = (ImageView) findViewById(R.id.iv_advert);
		ZCApplication.downLoadImage(mAdvertIv,vo.getImgUrl(), handler);
	}

	public void setListener(onActionLinkListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// The listener fires only for the image tap and must be set before it, since it is called
		// without a null check.
		if (v.getId() == R.id.iv_advert) {
			listener.onActionLink();
		}
	}
}
