/*
 * Shows one of four people lists (players, members, fans or friends), chosen by the exact flag
 * value of the starting intent and read from its extras. One generic adapter draws every kind with
 * the same row layout, using the stored flag to cast and fill each row. Tapping the head of a
 * member, fan or friend opens that person's profile. The follow and chat buttons act only on fan
 * rows and show a toast on any other.
 */
package com.peltelor.zhongchou.main;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.entity.myentity.Fans;
import com.peltelor.zhongchou.entity.myentity.Friends;
import com.peltelor.zhongchou.entity.Member;
import com.peltelor.zhongchou.entity.myentity.Players;
import com.peltelor.zhongchou.ui.mine.MineProfileActivity;
import com.peltelor.zhongchou.url.ApiRequest;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class PartyListActivity extends ListActivity {
	
	private ImageView iv_back;
	private ListView listView;
	/**
	 * Copy of the matched intent flags; getView switches on it, so it is set before the adapter is
	 * attached.
	 */
	private int flag;
	
	private Intent intent;
	
	private List<Friends> friends;
	private List<Fans> fans;
	private List<Member> members;
	
	private ArrayList<Players.PlayerList> playerList;
	private List<Object> objects;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_firstpage_partylist);
		initViews();
		initActions();
	}
	
	private void initViews() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		listView = (ListView) findViewById(android.R.id.list);
		
	}
	private void initActions() {
		
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		intent = getIntent();
		MyPartyListAdapter<?> adapter = null ;
		
		// The flags are compared for equality, so any extra flag bit matches no branch, the
		// adapter stays null and the list is hidden.
		if(intent.getFlags()==0x00001100){
			flag = 0x00001100;
			// Players arrive as a parcelable list under playerList; the other kinds come as
			// serializable lists.
			playerList = intent.getParcelableArrayListExtra("playerList");
			adapter = new MyPartyListAdapter<Players.PlayerList>(playerList);
			listView.setAdapter(adapter);
			
		}else if(intent.getFlags()==0x00001111){
			flag = 0x00001111;
			
			// The cast is unchecked, so a wrong element type only surfaces when getView casts a
			// row.
			members = (List<Member>) intent.getSerializableExtra("bundle_memberlist");
			adapter = new MyPartyListAdapter<Member>(members);
			listView.setAdapter(adapter);
			
		}else if(intent.getFlags()==0x00001101){
			flag = 0x00001101;
			fans = (List<Fans>) intent.getSerializableExtra("bundle_fanslist");
			adapter = new MyPartyListAdapter<Fans>(fans);
			listView.setAdapter(adapter);
			
		}else if(intent.getFlags()==0x00001102){
			flag = 0x00001102;
			friends = (List<Friends>) intent.getSerializableExtra("bundle_friendslist");
			adapter = new MyPartyListAdapter<Friends>(friends);
			listView.setAdapter(adapter);
		}
		// No list, or an empty one, hides the list view.
		if(adapter == null || adapter.getCount()==0){
			listView.setVisibility(View.GONE);
		}else{
			listView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Holds the given list by reference; T is only checked at construction, and getView casts each
	 * element by flag, not by T.
	 */
	private class MyPartyListAdapter<T> extends BaseAdapter{
	
		private List<T> list;
		public MyPartyListAdapter(List<T> list) {
			this.list = list;
		}
		@Override
		public int getCount() {
			// Also read in initActions to hide an empty list.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable ids, so the position doubles as the id.
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder = null;
			
			// Only a new row is inflated and has its views looked up; a recycled row reuses the
			// holder in its tag, so each bind must set every field it shows again.
			if(null == convertView){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(PartyListActivity.this).inflate(R.layout.adapter_firstpage_partylist, null);
				holder.iv_headImage = (ImageView) convertView.findViewById(R.id.iv_headImage);
				holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
				holder.tv_position = (TextView) convertView.findViewById(R.id.tv_position);
				holder.tv_school = (TextView) convertView.findViewById(R.id.tv_school);
				holder.btn_focus = (ImageButton) convertView.findViewById(R.id.btn_focus);
				holder.btn_chat = (ImageButton) convertView.findViewById(R.id.btn_chat);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			switch (flag) {
			case 0x00001100:
				// Player rows set no click on the head image.
				Players.PlayerList player = (Players.PlayerList) list.get(position);
				
				holder.tv_username.setText(player.getNickname());
				holder.tv_position.setText(player.getLabel());
				holder.tv_school.setText(player.getSchool());
				ZCApplication.downLoadHead(holder.iv_headImage, player.getHeadurl(), R.drawable.head_oval);
				break;
				
			case 0x00001111:
				// Final so the click listener below captures this row's member; the profile opens
				// with its member id.
				final Member member = (Member) list.get(position);
				holder.tv_username.setText(member.getNickname());
				holder.tv_position.setText(member.getLabel());
				holder.tv_school.setText(member.getSchool());
				holder.iv_headImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent =  new Intent();
						intent.setClass(PartyListActivity.this, MineProfileActivity.class);
						intent.putExtra("memberid", member.getMemberid());
						startActivity(intent);
					}
				});
				ZCApplication.downLoadHead(holder.iv_headImage, member.getHeaderurl(), R.drawable.head_oval);
				break;
				
			case 0x00001101:
				final Fans fans = (Fans) list.get(position);
				holder.tv_username.setText(fans.getNickname());
				holder.tv_position.setText(fans.getLable());
				holder.tv_school.setText(fans.getSchool());
				holder.iv_headImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent =  new Intent();
						intent.setClass(PartyListActivity.this, MineProfileActivity.class);
						intent.putExtra("memberid", fans.getMemberid());
						startActivity(intent);
					}
				});
				ZCApplication.downLoadHead(holder.iv_headImage, fans.getHeaderurl(), R.drawable.head_oval);
				break;
				
			case 0x00001102:
				final Friends friends = (Friends) list.get(position);
				holder.tv_username.setText(friends.getNickname());
				holder.tv_position.setText(friends.getLable());
				holder.tv_school.setText(friends.getSchool());
				holder.iv_headImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent =  new Intent();
						intent.setClass(PartyListActivity.this, MineProfileActivity.class);
						intent.putExtra("memberid", friends.getMemberid());
						startActivity(intent);
					}
				});
				ZCApplication.downLoadHead(holder.iv_headImage, friends.getHeaderurl(), R.drawable.head_oval);
				break;
			}
			
			// The listener is reset on every bind. A friend's or fan's row follows that member or opens the
			// private chat with them; the other lists only show a toast.
			final Object item = list.get(position);
			holder.btn_focus.setOnClickListener(new OnClickListener() {//点击关注
				@Override
				public void onClick(View v) {
					// The check is instanceof on the row's item, not the flag, so only fan rows
					// send the follow request, for the current uid and the fan's member id, with
					// no result handler.
					if (!(item instanceof Fans)) {
						Toast.makeText(PartyListActivity.this, "点击关注", Toast.LENGTH_SHORT).show();
					} else {
						ApiRequest.TakeOrCancelCarePerson(PartyListActivity.this, ZCApplication.uid, ((Fans) item).getMemberid(), true, (Handler) null);
					}
				}
			});
			
			
			holder.btn_chat.setOnClickListener(new OnClickListener() {//点击聊天
				@Override
				public void onClick(View v) {
					if (!(item instanceof Fans)) {
						Toast.makeText(PartyListActivity.this, "点击私聊", Toast.LENGTH_SHORT).show();
					} else if (ZCApplication.isConnectionRongMI()) {
						RongIM.getInstance().startPrivateChat(PartyListActivity.this, ((Fans) item).getMemberid(), ((Fans) item).getNickname());
					}
				}
			});
			
			return convertView;
		}
		
		/**
		 * Caches the row's child views so recycled rows skip the findViewById lookups.
		 */
		public class ViewHolder{
			
			private ImageView iv_headImage;
			private TextView tv_username;
			private TextView tv_position;
			private TextView tv_school;
			private ImageButton btn_focus;
			private ImageButton btn_chat;
			
		}
	}
}
