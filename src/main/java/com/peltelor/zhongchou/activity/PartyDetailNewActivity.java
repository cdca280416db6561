/*
 * Shows a party passed in the Intent as a list header, with its photos and participant count, and
 * its comments below. Comments load in pages: a load from 0 replaces the list, and later loads
 * append from the server's offset when the list is scrolled to its end. isLoading keeps one
 * request in flight at a time. Tapping someone else's comment makes it the reply target. Sending a
 * comment or reply, or deleting one, clears the state and reloads from 0. Every request goes
 * through ReplyHandler.
 */
package com.peltelor.zhongchou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.adapter.PartDetailPhotoAdapter;
import com.peltelor.zhongchou.adapter.PartyDetailCommentLvAdapter;
import com.peltelor.zhongchou.encryption.Encryption;
import com.peltelor.zhongchou.entity.myentity.CommentVO;
import com.peltelor.zhongchou.entity.myentity.PartyList;
import com.peltelor.zhongchou.ui.login.LoginActivity;
import com.peltelor.zhongchou.url.ApiRequest;
import com.peltelor.zhongchou.utils.TimerUtils;
import com.peltelor.zhongchou.utils.ToastUtils;
import com.peltelor.zhongchou.view.GalleryUrlActivity;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聚会详情：聚会信息和评论（点评论回复，删除自己的评论）
 */
public class PartyDetailNewActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener, PartyDetailCommentLvAdapter.OnDeleteClickListener {
	private static final String COMMENT_TYPE = "1";// 评论对象：聚会
	/**
	 * Required extra: initHeader and every request read it, so partyVo must be supplied.
	 */
	private PartyList partyVo;
	private PartyDetailCommentLvAdapter mAdapter;
	private EditText mCommentEt;
	private CommentVO replyVo;// 正在回复的评论，null 时为发表评论
	/**
	 * The start position for the next page.
	 */
	private int offset = 0;
	/**
	 * True while the last page returned rows, so an empty page stops further loads.
	 */
	private boolean hasMore = false;
	/**
	 * Set before each request and cleared in onFinish, so scroll callbacks do not start a second
	 * request.
	 */
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_party_detail_new);
		partyVo = (PartyList) getIntent().getSerializableExtra("partyVo");
		findViewById(R.id.tv_back).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		mCommentEt = (EditText) findViewById(R.id.et_comment);
		ListView listView = (ListView) findViewById(R.id.prLv_party_datail);
		// The header shifts every row position by one, which onItemClick subtracts again.
		listView.addHeaderView(initHeader());
		mAdapter = new PartyDetailCommentLvAdapter(this);
		mAdapter.setListener(this);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		loadComments(0);
	}

	private View initHeader() {
		// With a null parent, the root's layout parameters from the XML are not applied.
		View header = LayoutInflater.from(this).inflate(R.layout.item_party_detail, null);
		ZCApplication.downLoadHead((ImageView) header.findViewById(R.id.head), partyVo.getPheadurl(), R.drawable.head_oval);
		((TextView) header.findViewById(R.id.tv_publisher)).setText(partyVo.getPublisher());
		// partytime holds seconds, so it is multiplied by 1000 for the milliseconds Date expects;
		// a non-numeric value throws here.
		if (!TextUtils.isEmpty(partyVo.getPartytime())) {
			((TextView) header.findViewById(R.id.tv_time)).setText(TimerUtils.toSuperDateString(new Date(Long
					.parseLong(partyVo.getPartytime()) * 1000)));
		}
		((TextView) header.findViewById(R.id.tv_title)).setText(partyVo.getPtitle());
		((TextView) header.findViewById(R.id.tv_content)).setText(partyVo.getPcontent());
		((TextView) header.findViewById(R.id.tv_address)).setText(partyVo.getPartystreet());
		TextView countTv = (TextView) header.findViewById(R.id.tv_count);
		countTv.setText("已有" + partyVo.getTotalcount() + "人参加，其中好友" + partyVo.getFriendcount() + "人");
		countTv.setOnClickListener(this);

		// The same list backs the photo strip, and the gallery receives a copy of it.
		final List<String> pics = partyVo.getPiclist();
		PartDetailPhotoAdapter photoAdapter = new PartDetailPhotoAdapter(this);
		photoAdapter.setWidth(getResources().getDimensionPixelOffset(R.dimen.dimen_party_detail_width));
		photoAdapter.setList(pics);
		photoAdapter.setListener(new PartDetailPhotoAdapter.OnHorItemClickListener() {
			@Override
			public void onHorItemClick(int pos) {
				GalleryUrlActivity.show(PartyDetailNewActivity.this, new ImageView(PartyDetailNewActivity.this),
						new ArrayList<String>(pics), pos);
			}
		});
		RecyclerView photoRv = (RecyclerView) header.findViewById(R.id.rv_party_photo);
		photoRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		photoRv.setAdapter(photoAdapter);
		return header;
	}

	/** 从 from 条起取评论，from 为 0 时重新加载 */
	private void loadComments(final int from) {
		isLoading = true;
		// Every argument is a string, so the coordinates and the start position are turned into
		// text with + "".
		ApiRequest.GetPartyCommentInfo(ZCApplication.mlng + "", ZCApplication.mlat + "", from + "", partyVo.getPartyid(),
				COMMENT_TYPE, "", new ReplyHandler() {
					@Override
					void onResult(JSONObject rsp) throws Exception {
						JSONObject data = rsp.getJSONObject("data");
						List<CommentVO> list = new Gson().fromJson(data.getJSONArray("cmtlist").toString(),
								new TypeToken<List<CommentVO>>() {
								}.getType());
						// Any non-empty page assumes more may follow; only an empty page ends
						// paging.
						hasMore = list.size() > 0;
						// Uses the server's offset when present, else counts on: from 20 with 10
						// rows gives 30.
						offset = data.optInt("offset", from + list.size());
						if (from == 0) {
							mAdapter.setList(list);
						} else {
							mAdapter.setListLoad(list);
						}
					}

					@Override
					public void onFinish() {
						// onFinish runs after both success and failure, so a failed page can be
						// retried by scrolling again.
						isLoading = false;
					}
				});
	}

	private void sendComment() {
		// When showByNoLogin returns true, nothing is sent and the typed text stays.
		if (LoginActivity.showByNoLogin(this)) {
			return;
		}
		String content = mCommentEt.getText().toString().trim();
		if (content.length() == 0) {
			ToastUtils.showToast(this, "评论内容不能为空");
			return;
		}
		// Empty strings mean a top-level comment; all three values are sent either way.
		String atuid = "", replyid = "", incmtid = "";
		// When replying to a reply, incmtid is that reply's parent comment, while atuid and
		// replyid still name the reply itself. Example: replying to reply B under comment A sends
		// replyid B and incmtid A.
		if (replyVo != null) {
			atuid = replyVo.getCmtmember().getMemberid();
			replyid = replyVo.getCommentid();
			// 回复都挂在一级评论下
			incmtid = "1".equals(replyVo.getIsreply()) ? replyVo.getCmtreply().getCommentid() : replyid;
		}
		ApiRequest.CommitComentInfo(content, atuid, replyid, partyVo.getPartyid(), COMMENT_TYPE, incmtid,
				new ReplyHandler() {
					@Override
					void onResult(JSONObject rsp) {
						mCommentEt.setText("");
						setReply(null);
						// Reloading from 0 shows the new comment in server order and restarts
						// paging.
						loadComments(0);
					}
				});
	}

	private void setReply(CommentVO vo) {
		replyVo = vo;
		// The hint names the person being replied to; null restores the default prompt.
		mCommentEt.setHint(vo == null ? "说点什么吧" : "回复 " + vo.getCmtmember().getNickname() + ":");
	}

	@Override
	public void OnDeleteClick(CommentVO vo) {
		// The request goes out at once, with no confirmation step, and the list reloads from 0 on
		// success.
		ApiRequest.DeleteComment(vo.getCommentid(), vo.getIsreply(), new ReplyHandler() {
			@Override
			void onResult(JSONObject rsp) {
				loadComments(0);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracting the header count turns list positions into adapter positions; a tap on the
		// header gives -1 and returns.
		int pos = position - ((ListView) parent).getHeaderViewsCount();
		List<CommentVO> list = mAdapter.getList();
		if (list == null || pos < 0 || pos >= list.size()) {
			return;
		}
		CommentVO vo = list.get(pos);
		// Tapping one's own comment does nothing, so no reply to oneself is set up.
		if (!vo.getCmtmember().getMemberid().equals(ZCApplication.uid)) {
			setReply(vo);
			mCommentEt.requestFocus();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The total includes the header row. Example: a header plus 20 comments gives 21, and rows
		// 12 to 20 visible give 12 + 9 = 21, which loads the next page.
		if (hasMore && !isLoading && firstVisibleItem + visibleItemCount >= totalItemCount) {
			loadComments(offset);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.btn_send:
			sendComment();
			break;
		case R.id.tv_count: {
			Intent in = new Intent(this, GroupPersonDetailActivity.class);
			// type 0 makes the member screen fetch this party's players by partyId.
			in.putExtra("type", 0);
			in.putExtra("partyId", partyVo.getPartyid());
			startActivity(in);
			break;
		}
		default:
			break;
		}
	}

	/** 解密回复：code 为 "0" 时提示 msg，否则交给 onResult */
	private abstract class ReplyHandler extends TextHttpResponseHandler {
		/**
		 * Exceptions thrown here, JSON errors included, are caught in onSuccess and only printed,
		 * so the screen stays as it was.
		 */
		abstract void onResult(JSONObject rsp) throws Exception;

		@Override
		public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
			// A failure shows the request error toast; comment loads still clear isLoading through
			// onFinish.
			ToastUtils.showErrorRequest(PartyDetailNewActivity.this);
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, String arg2) {
			try {
				// The raw reply goes through Encryption.desEncrypt before it is parsed as JSON.
				JSONObject rsp = new JSONObject(Encryption.desEncrypt(arg2));
				if ("0".equals(rsp.getString("code"))) {
					ToastUtils.showToast(PartyDetailNewActivity.this, rsp);
				} else {
					onResult(rsp);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
