/*
 * Holds one banner entry of a list and binds it to an image view. ViewHolderEvent.setupView looks
 * up the img_huodong view once for a recycled row. setupView(act, holder) then loads eventimage
 * into that view and installs a click handler that opens WebActivity with a title and the banner
 * URL. getId returns eventid, so the Node identity follows that field.
 */
package com.peltelor.zhongchou.entity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.view.WebActivity;

public class BannerItem extends ListItem {
	private String eventid;
	private String eventurl;
	private String eventtag;
	private String eventimage;
	private String eventCount;
	
	public String getEventimage() {
		return eventimage;
	}

	public void setEventimage(String eventimage) {
		this.eventimage = eventimage;
	}

	public String getEventCount() {
		return eventCount;
	}

	public void setEventCount(String eventCount) {
		this.eventCount = eventCount;
	}

	@Override
	public String getId() {
		return eventid;
	}

	public String getEventid() {
		return eventid;
	}

	public String getEventurl() {
		return eventurl;
	}

	public String getEventtag() {
		return eventtag;
	}

	public void setEventid(String eventid) {
		this.eventid = eventid;
	}

	public void setEventurl(String eventurl) {
		this.eventurl = eventurl;
	}

	public void setEventtag(String eventtag) {
		this.eventtag = eventtag;
	}

	public static class ViewHolderEvent {
		public ImageView banner;

		public static ViewHolderEvent setupView(View convertView) {
			ViewHolderEvent viewHolder = new ViewHolderEvent();
			viewHolder.banner = (ImageView) convertView
					.findViewById(R.id.img_huodong);
			return viewHolder;
		}
	}

	@Override
	public void setupView(final Activity act, Object holderObj) {
		// holderObj must be the ViewHolderEvent built for this row type; any other object fails
		// the cast with ClassCastException.
		ViewHolderEvent holder = (ViewHolderEvent) holderObj;
		ZCApplication.downLoadImage(holder.banner, eventimage);
		// The view carries this item as its tag, so code that holds only the view can get back the
		// bound BannerItem.
		holder.banner.setTag(this);
		holder.banner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(act, WebActivity.class);
				intent.putExtra("t", "活动");
				// eventurl is read at click time, and the device parameter is joined with '&' as
				// it stands. For example, eventurl "e?id=3" gives "e?id=3&deviceid=" followed by
				// ZCApplication.DEVICE, and a null eventurl yields the text "null".
				intent.putExtra("url", eventurl + "&deviceid=" + ZCApplication.DEVICE);
				act.startActivity(intent);
			}
		});
	}
}
