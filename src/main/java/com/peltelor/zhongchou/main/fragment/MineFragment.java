/*
 * Shows the signed-in user's profile screen, with its layout set in the constructor for the base
 * fragment to inflate. blurBg loads the user's header image and draws a blurred copy of it into
 * the top background view.
 */
package com.peltelor.zhongchou.main.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.utils.BlurUtils;
import com.peltelor.zhongchou.view.ZCBaseFragment;
import com.calderix.frame.view.autochangline.FlowLayout;

public class MineFragment extends ZCBaseFragment {
	private ImageView head;
	private ImageView imageTopBg;
	private FlowLayout interestLay;
	private TextView txtName;
	private TextView fengsiText;
	private TextView guanzhuText;
	private TextView dongTaiCreateText;

	private TextView chouIcon;
	private TextView boxIcon;
	private TextView commentIcon;
	private TextView saveIcon;
	private TextView zanIcon;
	private TextView resumeIcon;
	private TextView settingIcon;
	private TextView joinIcon;

	private View resumeLay;
	private View boxLay;
	private View commentLay;
	private View settingLay;
	private View saveLay;
	private View zanLay;
	private View chouCreateLay;
	private View chouJoinLay;

	/**
	 * The layout id must be set before the base class inflates the view.
	 */
	public MineFragment() {
		this.activity_LayoutId = R.layout.mine;
	}

	private boolean hasDraw;

	/**
	 * Needs a logged-in user in ZCApplication.loginer; if the header image loads as null, the
	 * background is left unchanged.
	 */
	public void blurBg() {
		Bitmap bmp = ZCApplication.loadImageSync(ZCApplication.loginer.getHeaderurl());
		if (bmp != null) {
			BlurUtils.blur(mActivity, bmp, this.imageTopBg);
		}

	}

}
