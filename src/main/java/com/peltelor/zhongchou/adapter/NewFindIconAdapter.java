/*
 * Shows icon entries, each a drawable resource and a title, in a RecyclerView. The list given to
 * the constructor is held by reference and read directly by getItemCount and onBindViewHolder, and
 * every row uses the same layout. When a listener has been set before binding, a click on a row
 * reports its view and position.
 */
package com.peltelor.zhongchou.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.entity.myentity.IconItem;

import java.util.List;

public class NewFindIconAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

	private OnItemClickListener listener;

	private LayoutInflater mInflater;

	private List<IconItem> list;

	private Context context;

	public NewFindIconAdapter(List<IconItem> list,Context context) {
		this.context=context;
		mInflater = LayoutInflater.from(context);
		this.list=list;
	}
	
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		// The constructor's list must not be null, because its size is read directly here.
		return list.size();
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		// The cast holds because onCreateViewHolder only returns MyFindIconViewHolder.
		final MyFindIconViewHolder viewholder=(MyFindIconViewHolder) holder;
		final IconItem item=list.get(position);
		// A null entry leaves the row showing whatever it held before it was recycled.
		if(item!=null){
			viewholder.iv_logo.setImageResource(item.logo);
			viewholder.tv_title.setText(item.title);
		}
		
		if(listener!=null){
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.OnItemClick(viewholder.itemView,position);
				}
			});
		}
		
		
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		
		View view=mInflater.inflate(R.layout.adapter_find_icon, parent,false);
		return new MyFindIconViewHolder(view);
	}
	
	public interface OnItemClickListener {//回调函数定义
		void OnItemClick(View view, int position);
	}
	

}
