/*
 * Feeds a RecyclerView with event entries followed by one trailing footer row that shows a
 * progress layout. Data arrives through the constructor, setList, setListLoad or setAdapterData,
 * and each setter then calls notifyDataSetChanged. getItemCount adds one to the list size so that
 * getItemViewType can mark the last position as the footer. Item rows size their banner from the
 * screen width, load the image through ZCApplication and fill the text fields. If a listener was
 * set before binding, a click on an item row hands it the event's type, url, id and the item
 * itself.
 */
package com.peltelor.zhongchou.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.entity.myentity.SchoolEventListItem;
import com.peltelor.zhongchou.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class MyEventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * View type codes that getItemViewType returns and onCreateViewHolder switches on.
	 */
	private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
	private OnItemClickListener listener;

	private LayoutInflater mInflater;

	private List<SchoolEventListItem> list;

	/**
	 * Background drawables from which getRandomColor picks one.
	 */
	private int[] drawId ={R.drawable.red,R.drawable.blue,R.drawable.yellow,R.drawable.green,R.drawable.light_blue};

	private List<Integer> heights;
	
	private Context context;

	public MyEventAdapter(Context context) {

		this.context=context;
		mInflater = LayoutInflater.from(context);
	}

	public MyEventAdapter(Context context, List<SchoolEventListItem> list) {
		this(context);
		this.list = list;
	}

	/**
	 * Makes one value from 100 to 199 per entry, because Math.random() is below 1, so 100 +
	 * [0,100) truncates to at most 199.
	 */
	private void getRandomHeight(List<SchoolEventListItem> lists) {
		heights = new ArrayList<Integer>();
		for (int i = 0; i < lists.size(); i++) {
			heights.add((int) (100 + Math.random() * 100));
		}
	}

	
	
	
	public void getRandomColor(View view){
		// Math.random() never reaches 1, so the index runs from 0 to drawId.length - 1 and never
		// goes out of bounds.
		int colorIndex=(int) (Math.random()*drawId.length);
		view.setBackgroundResource(drawId[colorIndex]);
	}
	
	/*设置列表数据*/
	public void setAdapterData(int flag,List<SchoolEventListItem> list) {
		// A null list is replaced by an empty one first, so the append branch has something to add
		// to.
		if (this.list == null) {
			this.list = new ArrayList<SchoolEventListItem>();
		}
		// 272: append to the current data instead of replacing it
		if(flag==272){
			this.list.addAll(list);
		}else{
			// Any flag other than 272 takes the caller's list by reference in place of the current
			// one.
			this.list.clear();
			this.list=list;			
		}
		// Heights are rebuilt after every change so there is one per entry.
		getRandomHeight(this.list);
		notifyDataSetChanged();
	}	
	
	/*分页加载*/
	public void setListLoad(List<SchoolEventListItem> mlist) {
		// Appends a page and refreshes without rebuilding heights.
		if (list == null) {
			list = new ArrayList<SchoolEventListItem>();
		}
		list.addAll(mlist);
		notifyDataSetChanged();
	}	
	
	
	public void setList(List<SchoolEventListItem> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	
	public List<SchoolEventListItem> getList(){
		return this.list;
	}
	
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}


	@Override
	public int getItemCount() {
		// A null list gives 0 rows, so there is no footer either. An empty list gives 1 row, which
		// is the footer alone.
		return list == null ? 0 : list.size()+1;
	}

	@Override
	public int getItemViewType(int position) {
		// With 3 entries the count is 4, so position 3 (3 + 1 == 4) is the footer and positions 0
		// to 2 are items.
		return position+1 == getItemCount()?TYPE_FOOTER : TYPE_ITEM;
	}
	
	
	
	
	
	
	
	
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewholder,
			final int position) {
		
		if(viewholder instanceof MyViewHolder){
			final MyViewHolder holder = (MyViewHolder)viewholder;
			
			// Only item rows reach this point, so position always indexes a real entry.
			final SchoolEventListItem item = list.get(position);

			ViewGroup.LayoutParams params2 = holder.iv_eventlogo.getLayoutParams();
			
			float rateWH=0.53f;
			
			int[] widthheight = DensityUtil.getScreenWidthHeight(context);
			
			
			Log.i("eeeee", widthheight[0]+"<---width,"+widthheight[1]+"<---height");
			
			params2.width=widthheight[0];
			
			// The banner is kept at 0.53 of the screen width. A 1080-pixel screen gives 1080 *
			// 0.53 = 572.4, which is truncated to 572.
			params2.height=(int) (params2.width*rateWH);
			
			Log.i("eeeee", params2.width+"<---params2.width,"+params2.height+"<---params2.height");
			
			
			
			holder.iv_eventlogo.setScaleType(ImageView.ScaleType.FIT_XY);
			
			holder.iv_eventlogo.setLayoutParams(params2);

			// The eventimgh image is used when it is non-empty; otherwise the row falls back to
			// eventimage.
			if(item.getEventimgh().length()>0){
				ZCApplication.downLoadImage(holder.iv_eventlogo, item.getEventimgh());
			}else{
				ZCApplication.downLoadImage(holder.iv_eventlogo, item.getEventimage());
			}
			
			
			
			holder.tv_title.setText(item.getEventitle());
			holder.friendcount.setText(item.getTotalcnt()+"");
			holder.skimcount.setText(item.getBrowsecnt()+"");
			
			holder.tv_location.setText(item.getEventaddr());
			// Start and end times are shown joined by a slash.
			holder.eventtime.setText(item.getEventbegintime()+"/"+item.getEventendtime());
			if (listener != null) {
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						listener.OnItemClick(holder.itemView, position,item.getEventtype(),item.getEventurl(),item.getEventid(),item);	
					}
				});
			}
		}
		
		// The footer has no data to bind.
		if(viewholder instanceof FooterViewHolder){
			final FooterViewHolder holder = (FooterViewHolder)viewholder;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		if(viewType == TYPE_ITEM){
			// Passing the parent with attach false keeps the layout params from the XML while
			// leaving attachment to RecyclerView.
			View view = mInflater.inflate(R.layout.adapter_event_waterfall_single, parent, false);
			holder=new MyViewHolder(view);
		} else if(viewType == TYPE_FOOTER){
			View view = mInflater.inflate(R.layout.local_progress_lay, null);
			holder=new FooterViewHolder(view);
		}
		
		return holder;
	}

	public interface OnItemClickListener {
		void OnItemClick(View view, int position,int type,String url,String eventid,SchoolEventListItem item);
	}

}
