/*
 * Shows the user's chat conversations from the RongIM client in a pull-to-refresh list whose rows
 * swipe left to reveal a red delete button. setValue fetches the conversation list, drops group
 * conversations with an empty title, puts the rest in the shared mConverList, hands it to the
 * adapter and ends the refresh spinner. It runs on pull-down, on each onResume and through
 * update(). Deleting a row removes the conversation through the RongIM client and then drops it
 * from the adapter and from preferences. Tapping a row opens a group or private chat through
 * joinTalk.
 */
package com.peltelor.zhongchou.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.swu.swipemenulistview.SwipeMenu;
import cn.swu.swipemenulistview.SwipeMenuCreator;
import cn.swu.swipemenulistview.SwipeMenuItem;
import cn.swu.swipemenulistview.SwipeMenuListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSlideLeftBtnListView;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.adapter.ConversitionsAdapter;
import com.peltelor.zhongchou.preferences.IWantPreference;
import com.peltelor.zhongchou.utils.DensityUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConversationsFragment extends Fragment implements AdapterView.OnItemClickListener {
	private View mRootView = null;
	private ConversitionsAdapter mAdapter = null;
	/**
	 * Filtered conversations from the last successful fetch. It is null until the first onSuccess,
	 * and the delete handler indexes it by swipe-menu position.
	 */
	private List<Conversation> mConverList = null;
	
	private PullToRefreshSlideLeftBtnListView mDeleteLv;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_conversations, null);
		mDeleteLv = (PullToRefreshSlideLeftBtnListView) mRootView.findViewById(R.id.pflv_conversition);
		// Only pull-down reloads; the pull-up callback is accepted but does nothing.
		mDeleteLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<SwipeMenuListView> refreshView) {
				setValue();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<SwipeMenuListView> refreshView) {
			}
		});
		SwipeMenuListView mLv = mDeleteLv.getRefreshableView();
		mAdapter = new ConversitionsAdapter(getActivity());
		mLv.setAdapter(mAdapter);
		mLv.setOnItemClickListener(this);
		
		// Every row gets the same single red delete item, 60 dp wide, converted to pixels for the
		// current screen density.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(DensityUtil.dip2px(getActivity(), 60));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

           mLv.setMenuCreator(creator);

            mLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(int position, SwipeMenu menu, int index) {

                    // The conversation is looked up by the swiped row's position in mConverList,
                    // the list last passed to the adapter.
                    final Conversation vo = mConverList.get(position);
                    RongIM.getInstance().getRongIMClient().removeConversation(vo.getConversationType(), vo.getTargetId(), new RongIMClient.ResultCallback<Boolean>() {
						@Override
						public void onSuccess(Boolean arg0) {
							// Local cleanup happens only after the client reports success; on
							// error the row stays and nothing is shown.
							mAdapter.remove(vo);
							// Also clears the per-target message value that joinTalk reads for
							// private chats.
							IWantPreference.cleanMessageValue(getActivity(), vo.getTargetId());
						}
						@Override
						public void onError(RongIMClient.ErrorCode arg0) {
						}
					});

                }
            });
		return mRootView;
	}
	/**
	 * The mAdapter check makes calls made before onCreateView do nothing.
	 */
	public void update(){
		if(mAdapter != null)
			setValue();
	}
	public void setValue(){
		if(RongIMClient.getInstance() != null){
			RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
				@Override
				public void onSuccess(List<Conversation> arg0) {
					if(mAdapter != null){
						if(mConverList == null)
							mConverList = new ArrayList<Conversation>();
						// The list object is cleared and refilled rather than replaced, so
						// mConverList stays the same object across refreshes.
						mConverList.clear();
						if(arg0 != null){
							for(Conversation vo : arg0){
								// A reply holding a GROUP titled "", a GROUP titled "Team" and a
								// PRIVATE conversation keeps two of them. A group with a null
								// title is kept too, since only an empty string fails the check.
								if(vo.getConversationType().toString().equals("GROUP")){//群聊只保留有标题的会话
									if(!"".equals(vo.getConversationTitle())){
										mConverList.add(vo);
									}
								}else{
									mConverList.add(vo);
								}
							}
							// setList is skipped for a null reply, even though mConverList has
							// already been cleared.
							mAdapter.setList(mConverList);
						}
					}
					// The spinner is ended 300 ms later, also when the adapter or the reply was
					// null.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							//结束刷新
							mDeleteLv.onRefreshComplete();
						}
					}, 300);
				}
				@Override
				public void onError(RongIMClient.ErrorCode arg0) {
					// The list stays as it was; the refresh ends and the user is told.
					mDeleteLv.onRefreshComplete();
					Toast.makeText(getActivity(), "无法连接到网络，请检查后重试", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		setValue();
	}
	private void joinTalk(Conversation vo){
		if(RongIM.getInstance() != null){
			// The group test compares the type's string form, as setValue does. The join-group
			// flag is stored even when the connection check then fails and no chat opens.
			if(vo.getConversationType().toString().equals("GROUP")){
				IWantPreference.setJoinGroupValue(getActivity(), true);
				if(ZCApplication.isConnectionRongMI()){
					RongIM.getInstance().startGroupChat(getActivity(), vo.getTargetId(), vo.getConversationTitle());
				}
			}else{
				// memberMap is shared through ZCApplication and created here on first use.
				if(ZCApplication.memberMap == null)
					ZCApplication.memberMap = new HashMap<String,UserInfo>();
				// The stored message value is "nickname,headurl", split at its last comma (a nickname may
				// hold commas), and its first field becomes the display name. It is cached in memberMap
				// under the target id, with no portrait.
				String []conVo = IWantPreference.getMessageValue(getActivity(), vo.getTargetId()).split(",(?=[^,]*$)", -1);
				// A stored value "Li, Wei,a.png" splits into "Li, Wei" and "a.png". A value with
				// no comma becomes the whole name.
				ZCApplication.memberMap.put(vo.getTargetId(), new UserInfo(vo.getTargetId(), conVo[0], null));
				if(ZCApplication.isConnectionRongMI()){
					RongIM.getInstance().startPrivateChat(getActivity(), vo.getTargetId(), vo.getConversationTitle());
				}
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The item is read from the clicked view's own adapter at the clicked position, not from
		// mConverList.
		Conversation vo = (Conversation) arg0.getAdapter().getItem(arg2);
		joinTalk(vo);
	}
}
