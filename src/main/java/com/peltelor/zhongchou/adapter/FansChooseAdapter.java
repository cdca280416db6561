/*
 * Fills list rows for Care items: an avatar loaded from the item's header URL, the nickname, and a
 * FlowLayout holding one colored label per interest. setupViewHold looks up the three views once
 * and returns them in a ViewHolder. setViewContent gets that holder back, casts it, and rebuilds
 * the row for the given Care, so both methods must agree on the holder type.
 */
package com.peltelor.zhongchou.adapter;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.entity.Care;
import com.peltelor.zhongchou.entity.Interest;
import com.calderix.frame.adapter.BaseListAdapter;
import com.calderix.frame.view.autochangline.FlowLayout;

public class FansChooseAdapter extends BaseListAdapter<Care> {
	public FansChooseAdapter(Activity activity) {
		super(activity, R.layout.adapter_fans_choose_item);
	}

	@Override
	protected Object setupViewHold(View convertView, int typeIndex) {
		ViewHolder holder = new ViewHolder();
		holder.headView = (ImageView) convertView.findViewById(R.id.head);
		holder.nicknameView = (TextView) convertView
				.findViewById(R.id.care_name);
		holder.interestLay = (FlowLayout) convertView
				.findViewById(R.id.auto_lay);
		return holder;
	}

	@Override
	protected void setViewContent(View view, Care object, int position,
			Object viewHold, int typeIndex) {
		ViewHolder holder = (ViewHolder) viewHold;
		holder.headView.setTag(object.getMemberid());
		ZCApplication.downLoadHead(holder.headView, object.getHeaderurl(),
				R.drawable.head_oval);
		holder.nicknameView.setText(object.getNickname());

		// The holder and its FlowLayout are reused across items, so labels left from the previous
		// Care are cleared first; without this they would pile up on every rebind.
		holder.interestLay.removeAllViews();

		for (Interest intr : object.getInterestlist()) {
			// Inflated with a null parent, so the label's root layout attributes are not applied;
			// addView then gives it the FlowLayout's default params.
			View inView = inflater.inflate(R.layout.intrest_text, null);
			TextView intestType = (TextView) inView
					.findViewById(R.id.interest_type);
			intestType.setText(intr.getName());
			// The cast needs intrest_text to keep a GradientDrawable background, or it throws
			// ClassCastException. mutate() gives this tag its own copy, so its color is not
			// shared with the other tags.
			GradientDrawable myGrad = (GradientDrawable) intestType
					.getBackground().mutate();
			int color = intr.getColor();
			myGrad.setColor(color);
			holder.interestLay.addView(inView);
		}

	}

	private static class ViewHolder {
		public ImageView headView;
		public TextView nicknameView;
		public FlowLayout interestLay;

	}
}
