/*
 * Full-screen photo gallery on top of BaseGalleryActivity that lets the user delete the photo on
 * screen and returns the remaining paths to the caller. A title shows the 1-based position over
 * the count, such as 3/5, and is updated on page change and after each delete. Tapping the current
 * photo slides the title bar up out of view or back down.
 */
package com.peltelor.zhongchou.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.peltelor.zhongchou.R;

public class GalleryRemoveActivity extends BaseGalleryActivity {

	{
		activity_LayoutId = R.layout.gally_lay;
	}
	private boolean titleIsHide=false;
	/**
	 * -1 marks that the bar's shown and hidden positions have not been measured yet.
	 */
	private float beforY=-1,afterY=-1;
	private View viewTitle;
	private TextView txtTitle;
	
	@Override
	protected void initView() {
		viewTitle = findViewById(R.id.lay_top_title);
		txtTitle = (TextView) findViewById(R.id.txt_top_title);
		super.initView();
		// The pager index is 0-based, so 1 is added; index 2 of 5 items shows 3/5.
		txtTitle.setText(new StringBuilder().append(mViewPager.getCurrentItem()+1).append("/").append(items.size()));
	}
	@Override
	protected void rightButton(View btn) {
		int index = mViewPager.getCurrentItem();
		items.remove(index);
		if (items.isEmpty()) {
			finish();
		} else {
			// The adapter is rebuilt so the pager drops the removed page.
			setupPageAdapter();
			// Removing the last item leaves the index one past the end. For example, deleting
			// index 4 of 5 leaves 4 items, so the index moves to 3 and the title reads 4/4.
			if (index == items.size()) {
				index = items.size()-1;
			}
			mViewPager.setCurrentItem(index);
			txtTitle.setText(new StringBuilder().append(index+1).append("/").append(items.size()));
		}
	}
	
	@Override
	protected void onCurrentClick() {
		super.onCurrentClick();
		hideOrShowBar(!titleIsHide);
	}
	
	public synchronized void hideOrShowBar(boolean tohide) {
		if (titleIsHide!=tohide) {
			if (beforY==-1) {
				// Taken on the first toggle; the hidden y is the bar's height above its shown y.
				beforY = viewTitle.getY();
				afterY = viewTitle.getY()-viewTitle.getHeight();
			}
			ValueAnimator bounceAnim = ObjectAnimator.ofFloat(viewTitle, "y", tohide ? beforY : afterY, tohide ? afterY : beforY);
			bounceAnim.setDuration(400);
			bounceAnim.setInterpolator(new DecelerateInterpolator());
			bounceAnim.start();
			// Only a real change animates, and the flag changes as soon as the animation starts.
			titleIsHide = tohide;
		}
	}
	
	@Override
	protected void loadData() {
		super.loadData();
	}
	
	@Override
	protected void onPageChanged(int currentIndex) {
		txtTitle.setText(new StringBuilder().append(currentIndex+1).append("/").append(items.size()));
	}
	
	@Override
	public void finish() {
		Intent intent=getIntent();
		// Sends the remaining paths back as "photos", including an empty list when every photo was
		// removed.
		intent.putStringArrayListExtra("photos", items);
		setResult(RESULT_OK, intent);
		super.finish();
	}
}
