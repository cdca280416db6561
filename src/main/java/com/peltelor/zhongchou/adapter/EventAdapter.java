/*
 * Shows event rows through BaseListAdapter with the single event_item layout. Each row gets its
 * title and content text, then an image sized to the screen width at a fixed aspect ratio and
 * downloaded by ZCApplication. setupViewHold returns null, so views are looked up on every bind.
 */
package com.peltelor.zhongchou.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.entity.Event;
import com.calderix.frame.adapter.BaseListAdapter;

public class EventAdapter extends BaseListAdapter<Event>{
	/**
	 * Screen width in pixels, read once in the constructor.
	 */
	int width ;
	public EventAdapter(Activity activity) {
		super(activity, R.layout.event_item);
		DisplayMetrics dm = new DisplayMetrics();  
	    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);  
	    width = dm.widthPixels;   
	}

	@Override
	protected Object setupViewHold(View convertView, int typeIndex) {
		return null;
	}

	@Override
	protected void setViewContent(View view, Event event, int position,
			Object viewHold, int typeIndex) {
		setupListItemTextView(view, R.id.list_item_title, event.getItemTitle());
		setupListItemTextView(view, R.id.list_item_content, event.getItemContent());
		Event ici = getItem(position);
		ImageView eventImage = (ImageView)view.findViewById(R.id.event_image);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)eventImage.getLayoutParams();
			lp.width = width;
			// Multiplying before dividing keeps integer precision. For example, width 1080 gives
			// 1080*200/640 = 337.
			lp.height = width*200/640; // 640 200为图片的长宽
			eventImage.setLayoutParams(lp);
		ZCApplication.downLoadImage(eventImage, ici.getEventimage());
	}

	private void setupListItemTextView(View view, int resId, String content) {
		TextView tv = (TextView) view.findViewById(resId);
		// A layout without the given id is skipped, with no error.
		if (tv != null) {
			tv.setText(content);
		}
	}
}
