/*
 * Shows members in a grid and opens a member's detail page on tap. With type 1 the list comes
 * straight from the Intent. Otherwise the players of the given party are fetched, and the
 * decrypted reply is turned into Member objects. A network failure or a code of "0" shows a toast.
 * Parse errors are only logged and leave the grid showing its empty prompt.
 */
package com.peltelor.zhongchou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.adapter.GroupInfoShowAdapter;
import com.peltelor.zhongchou.encryption.Encryption;
import com.peltelor.zhongchou.entity.Member;
import com.peltelor.zhongchou.progress.ProgressHelper;
import com.peltelor.zhongchou.url.ApiRequest;
import com.peltelor.zhongchou.utils.AnimUtil;
import com.peltelor.zhongchou.utils.ToastUtils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 成员列表：type 0 为聚会 partyId 的参与者（party/getplayerlist），type 1 为传入的 memberlist（好友/粉丝）
 */
public class GroupPersonDetailActivity extends Activity implements AdapterView.OnItemClickListener {
	private GroupInfoShowAdapter mAdapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_person_detail);
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		GridView personGv = (GridView) findViewById(R.id.gv_person);
		personGv.setEmptyView(findViewById(R.id.tv_prompt));
		mAdapter = new GroupInfoShowAdapter(this);
		personGv.setAdapter(mAdapter);
		personGv.setOnItemClickListener(this);
		if (getIntent().getIntExtra("type", 0) == 1) {
			// Unchecked cast: the sender must put a serializable List of Member under memberlist.
			// A null extra is passed to setList as it is.
			mAdapter.setList((List<Member>) getIntent().getSerializableExtra("memberlist"));
		} else {
			loadPlayers(getIntent().getStringExtra("partyId"));
		}
	}

	private void loadPlayers(String partyId) {
		// The shared progress dialog is cleared of text and stays up until either callback
		// dismisses it.
		ProgressHelper.getInstance().setText("");
		ProgressHelper.getInstance().show(this);
		ApiRequest.GetPlayerList(partyId, "0", new TextHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				ProgressHelper.getInstance().dismiss();
				ToastUtils.showErrorRequest(GroupPersonDetailActivity.this);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				ProgressHelper.getInstance().dismiss();
				try {
					JSONObject rsp = new JSONObject(Encryption.desEncrypt(arg2));
					// A code of "0" marks a failed request, and the whole reply goes to the toast
					// helper.
					if ("0".equals(rsp.getString("code"))) {
						ToastUtils.showToast(GroupPersonDetailActivity.this, rsp);
						return;
					}
					// A missing playerlist gives an empty list. A missing data object throws, and
					// the exception is only logged.
					JSONArray arr = rsp.getJSONObject("data").optJSONArray("playerlist");
					List<Member> list = new ArrayList<Member>();
					for (int i = 0; arr != null && i < arr.length(); i++) {
						JSONObject obj = arr.getJSONObject(i);
						Member vo = new Member();
						vo.setMemberid(obj.optString("memberid"));
						vo.setNickname(obj.optString("nickname"));
						// The reply's headurl key fills the member's header URL.
						vo.setHeaderurl(obj.optString("headurl"));
						vo.setLabel(obj.optString("label"));
						list.add(vo);
					}
					mAdapter.setList(list);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent in = new Intent(this, PersonDetailActivity.class);
		// A GridView has no header rows, so position indexes the adapter directly.
		in.putExtra("memberid", ((Member) mAdapter.getItem(position)).getMemberid());
		AnimUtil.startActivityAnim(this, in);
	}
}
