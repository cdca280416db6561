/*
 * Shows a strip of images in a RecyclerView, keeping only image URLs in its list. Member lists are
 * turned into their header URLs and appended, while setList replaces the list outright. type
 * selects both the image loader and the cell size: type 0 shows every entry, and any other type
 * shows at most five. Each cell is an ImageView wrapped in a LinearLayout built in code, and a
 * click reports the bound position to the listener if one is set.
 */
package com.peltelor.zhongchou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.entity.Member;

import java.util.ArrayList;
import java.util.List;

public class PartDetailPhotoAdapter extends RecyclerView.Adapter<PartDetailPhotoAdapter.NewHolder> {
	
	private int width;
	private Context context;
	private List<String> list;
	private int type = 0;
	private OnHorItemClickListener listener;

	public PartDetailPhotoAdapter(Context context) {
		this.context = context;
	}
	/**
	 * A null member list clears the list, an empty one keeps it unchanged, and a non-empty one
	 * appends each member's header URL.
	 */
	public void setMList(List<Member> mlist,int type) {
		this.type = type;
		if (mlist != null) {
			if (mlist.size() > 0) {
				if(list==null){
					list = new ArrayList<String>();
				}
				for (Member vo : mlist) {
					list.add(vo.getHeaderurl());
				}
			}
		} else {
			list = null;
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Must be called before cells are created, because onCreateViewHolder reads width. For type 1,
	 * a width of 0 falls back to a fixed dimension.
	 */
	public void setWidth(int screeW){
		width = screeW;
	}
	public void setList(List<String> list){
		this.list = list;
		notifyDataSetChanged();
	}
	public void setList(List<String> list,int type){
		this.type = type;
		this.setList(list);
	}
	public void setListener(OnHorItemClickListener listener){
		this.listener =listener;
	}
	
	
	public void setMemberList(List<Member> memberList,int type){
		this.type = type;
		this.setMemberList(memberList);
	}
	
	
	/**
	 * Unlike setMList, a null or empty list leaves the current URLs untouched.
	 */
	public void setMemberList(List<Member> memberList){
		if(memberList!=null&&memberList.size()>0){
			if(list==null){
				list = new ArrayList<String>();
			}
			for (Member vo: memberList) {
				list.add(vo.getHeaderurl());
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		int size = 0;
		if(type == 0){
			size=list == null ? 0 : list.size();
		}else{//other types show at most 5 items
			if(list != null){
				// Example: 8 URLs with type 1 give 5 rows.
				size = list.size()>5?5:list.size();
			}
		}
		return  size;
	}
	@Override
	public void onBindViewHolder(final NewHolder holder, final int pos) {
		
		if(type==0){
			// For type 0, the loaded bitmap is set as the view's background rather than as its
			// image.
			ImageLoader.getInstance().displayImage(list.get(pos), holder.mIconIv, ZCApplication.headoptions,new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
					ImageView imageView = (ImageView) view;
					@SuppressWarnings("deprecation")
					Drawable drawable = new BitmapDrawable(loadedImage);
					imageView.setBackgroundDrawable(drawable);
				}
			});
		}else{
			ZCApplication.downLoadHead(holder.mIconIv, list.get(pos),R.drawable.head_oval);
		}
		
		
		holder.mIconIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onHorItemClick(pos);
				}
			}
		});
		
	}
	
	@Override
	public NewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		
		ImageView iv = new ImageView(context);
		if(type == 1){
			int margin = context.getResources().getDimensionPixelOffset(R.dimen.dimen_party_detail_margin);
			int wh = 0;
			if(width == 0){
				wh=context.getResources().getDimensionPixelOffset(R.dimen.dimen_party_detail_width);
			}else{
				// Six margins are taken off before dividing by five. A width of 1080 with a margin
				// of 10 gives (1080 - 60) / 5 = 204 pixels square.
				wh=(width - margin*6) / 5;
			}
			//宽高保持一致
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(wh,wh);
			lp.leftMargin = margin;
			lp.rightMargin = margin;
			iv.setLayoutParams(lp);
		}else{
			// Other types use a square cell of the full width, with a right margin of one fifth of
			// it; for example, a width of 100 gives a margin of 20.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,width);
			//宽高保持一致
			lp.rightMargin = width/5;
			iv.setLayoutParams(lp);
		}
		LinearLayout ll = new LinearLayout(context);
		ll.addView(iv);
		return new NewHolder(ll);
	}
	class NewHolder extends RecyclerView.ViewHolder {
		private ImageView mIconIv;
		
		
		public NewHolder(View itemView) {
			super(itemView);
			// The image is the wrapper's only child, added in onCreateViewHolder.
			mIconIv = (ImageView)((LinearLayout) itemView).getChildAt(0);
		}
	}
	//回调函数定义
	public interface OnHorItemClickListener {
		 void onHorItemClick(int pos);
	}
}
