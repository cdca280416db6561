package com.peltelor.zhongchou.view.touchgallery.GalleryWidget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.peltelor.zhongchou.view.touchgallery.TouchView.TouchImageView;

/**
 * Pager that only scrolls when the shown image allows it. mCurrentView must be set before the
 * first touch event, because every event reads it.
 */
public class GalleryViewPager extends ViewPager {
	public TouchImageView mCurrentView;
	PointF last;
	public GalleryViewPager(Context context) {
		super(context);
	}
	
	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returns (dx, dy) of the first pointer relative to the last ACTION_DOWN for UP and MOVE, and
	 * null for all other actions. Example: down at x=100, move to x=70 gives dx=-30.
	 */
	private float[] handleMotionEvent(MotionEvent event) {
 
		float[] difference = null;
 
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
 
		case MotionEvent.ACTION_DOWN:
			// save the start place
			last = new PointF(event.getX(0), event.getY(0));
 
			break;
 
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
 
			// get the current place
			PointF curr = new PointF(event.getX(0), event.getY(0));
 
			// calculate the differences between the start point and the current points
			difference = new float[] { curr.x - last.x,
					curr.y - last.y };
 
			break;
 
		}
 
		// return the relative movement
		return difference;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
 
		// always pass the release to the pager
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			// UP reaches the pager even when the branches below skip it, so a drag never stays
			// half-finished.
			super.onTouchEvent(event);
		}
 
		// get the relative movements
		float[] moved = handleMotionEvent(event);
 
		// When the image cannot pan further, the pager takes the event only for a swipe past the
		// image's edge: dx<0 at the right side, dx>0 at the left side.
		if (mCurrentView.pagerCanScroll()) {
			// handle the event with the super class
			handled = super.onTouchEvent(event);
		} 
 
		// if the canvas can't move anymore by the users movement
		// allow the parent view to handle this touch event
		else if ((moved != null && mCurrentView.onRightSide
						&& moved[0] < 0) || (moved != null
						&& mCurrentView.onLeftSide && moved[0] > 0)) {
			handled = super.onTouchEvent(event);
		}
		else if (moved == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
			handled = super.onTouchEvent(event);
		}
 
		// returning false lets a different View handle the event
		return handled;		
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		// Routing mirrors onTouchEvent so interception and handling agree.
		boolean intercepted = false;
 
		// always pass the release to the pager
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			super.onInterceptTouchEvent(event);
		}
 
		// get the relative movements
		float[] moved = handleMotionEvent(event);
 
		if (mCurrentView.pagerCanScroll()) {
			// handle the event with the super class
			intercepted = super.onInterceptTouchEvent(event);
		} 
 
		// if the canvas can't move anymore by the users movement
		// allow the parent view to handle this touch event
		else if ((moved != null && mCurrentView.onRightSide
						&& moved[0] < 0) || (moved != null
						&& mCurrentView.onLeftSide && moved[0] > 0)) {
			intercepted = super.onInterceptTouchEvent(event);
		}
		else if (moved == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
			intercepted = super.onInterceptTouchEvent(event);
		}
 
		// returning false lets a different View handle the event
		return intercepted;		
	}

}
