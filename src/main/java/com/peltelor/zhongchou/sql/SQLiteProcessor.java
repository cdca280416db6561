/*
 * Routes the app's local database work for talk settings, party/group entries, private events and
 * person event details through one shared instance. Each public method builds a new query, insert,
 * update or delete helper, which runs on an AsyncTask and reports back by sending a Message to the
 * caller's Handler. Upsert-style methods first run a query with an inner Handler and choose insert
 * or update only in that callback, so the write starts after the read has finished. Multi-step
 * jobs, such as delete-then-insert and the two-table wipe, are chained the same way: one helper's
 * callback starts the next.
 */
package com.peltelor.zhongchou.sql;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.peltelor.zhongchou.entity.myentity.PartyList;
import com.peltelor.zhongchou.sql.impl.PartyListCurDealImpl;
import com.peltelor.zhongchou.sql.impl.PersonEventDetailCurDealImpl;
import com.peltelor.zhongchou.sql.impl.PrivateEventCurDealImpl;
import com.peltelor.zhongchou.sql.impl.TalkSettingCurDealImpl;

import java.util.List;

/**
 * 和sql相关的业务管理，最外层
 */
public class SQLiteProcessor {

	/**
	 * Returns the single instance, which is created when CacheHolder is first loaded, that is, on
	 * the first call here.
	 */
	public static SQLiteProcessor getInstance() {
		return CacheHolder.INSTANCE;
	}

	private static class CacheHolder {
		private final static SQLiteProcessor INSTANCE = new SQLiteProcessor();
	}

	public void getTalkSetttingInfo(Context ctx, boolean isshowprogress, Handler handler, String targetId) {

		// The impl holds the SQL and turns the cursor into the result object; setSql gives it
		// targetId before the query runs.
		ICurDeal talkSettingImpl = new TalkSettingCurDealImpl();
		((TalkSettingCurDealImpl) talkSettingImpl).setSql(targetId);

		// A new helper is needed per call because an AsyncTask instance can only be executed once;
		// the result reaches handler as what 8 with the parsed object in obj.
		SQLiteQueryHelper sqh = new SQLiteQueryHelper(handler);
		sqh.doQuery(ctx, isshowprogress, talkSettingImpl);

	}

	public void inserTalkSetttingInfo(Context ctx, Handler handler, String targetId, ContentValues... params) {

		// Upsert: the row for targetId is looked up first and the choice is made in the callback.
		// The anonymous Handler binds to the calling thread's Looper, so this must be called from
		// a thread that has one, such as the main thread.
		getTalkSetttingInfo(ctx, false, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A null result means no stored setting (a failed query also gives null), so the
				// values are inserted. Otherwise they update the row whose id equals the "id"
				// entry of each ContentValues, which is the update helper's default key.
				if (msg.obj == null) {
					SQLiteInsertHelper sih = new SQLiteInsertHelper(handler);
					sih.doInsert(ctx, false, ConnectionProvider.SQL_TABLE_TALK_SETTING, params);


				} else {
					SQLiteUpdateHelper suh = new SQLiteUpdateHelper(handler);
					suh.doUpdate(ctx, false, ConnectionProvider.SQL_TABLE_TALK_SETTING, params);

				}
			}

		}, targetId);
	}

	public void updateTalkSetttingInfo(Context ctx, Handler handler, String targetId, ContentValues... params) {

		getTalkSetttingInfo(ctx, false, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Unlike the insert variant, nothing is written and handler gets no message when
				// no setting exists.
				if (msg.obj != null) {
					SQLiteUpdateHelper suh = new SQLiteUpdateHelper(handler);
					suh.doUpdate(ctx, false, ConnectionProvider.SQL_TABLE_TALK_SETTING, params);
				}
			}

		}, targetId);
	}

	/**
	 * 给群组列表保存
	 * 
	 * @param ctx
	 * @param handler
	 * @param params
	 */
	public void inserParyListInfo(Context ctx, Handler handler, ContentValues... params) {
		SQLiteInsertHelper sihp = new SQLiteInsertHelper(handler);
		sihp.doInsert(ctx, false, ConnectionProvider.SQL_TABLE_PRIVAE_EVENT, params);

	}

	/**
	 * 获取是否有该群组的ID
	 * 
	 * @param ctx
	 * @param handler
	 * @param id
	 */
	public void getParyListInfo(Context ctx, Handler handler, String id) {
		// The result arrives on handler as what 8; obj null means no matching entry or a failed
		// query.
		ICurDeal mpartyImpl = new PartyListCurDealImpl();
		((PartyListCurDealImpl) mpartyImpl).setSql(id);
		SQLiteQueryHelper sqh = new SQLiteQueryHelper(handler);
		sqh.doQuery(ctx, false, mpartyImpl);

	}

	/**
	 * 群组ID更新
	 * 
	 * @param ctx
	 * @param handler
	 * @param id
	 * @param params
	 */
	public void updateParyListInfo(Context ctx, Handler handler, String id, ContentValues... params) {
		getParyListInfo(ctx, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// For an existing entry, each ContentValues must carry a "groupid" value, which
				// the update binds as the argument of groupid = ?.
				if (msg.obj != null) {
					SQLiteUpdateHelper suh = new SQLiteUpdateHelper(handler);
					suh.setWhereClause("groupid = ?", "groupid");
					suh.doUpdate(ctx, false, ConnectionProvider.SQL_TABLE_PRIVAE_EVENT, params);
				} else {
					// When there is no entry, the caller still gets a callback, as what 0, so it
					// can tell that nothing was updated.
					if (handler != null) {
						Message message = new Message();
						message.what = 0;
						handler.sendMessage(message);
					}
				}

			}

		}, id);
	}

	/**
	 * 保存好友动态的某人的所有的人群
	 * 
	 * @param ctx
	 * @param handler
	 * @param list
	 */
	public void inserPrivateEventInfo(Context ctx, Handler handler, List<PartyList> list) {
		// A null list does nothing and sends no message.
		if (list != null) {
			ContentValues params[] = new ContentValues[list.size()];
			int i = 0;
			for (PartyList vo : list) {
				ContentValues cv = new ContentValues();
				// partyid is parsed as an int, so a non-numeric id throws NumberFormatException
				// here before any insert starts.
				cv.put("id", Integer.parseInt(vo.getPartyid()));
				cv.put("iscare", Integer.valueOf(vo.getIsfollow()));
				cv.put("isjoin", Integer.valueOf(vo.getIsjoin()));
				cv.put("groupid", vo.getGroupid());
				cv.put("publisherid", vo.getPublisherid());
				params[i++] = cv;
			}
			SQLiteInsertHelper sihp = new SQLiteInsertHelper(handler);
			sihp.doInsert(ctx, false, ConnectionProvider.SQL_TABLE_PRIVAE_EVENT, params);

		}

	}

	/**
	 * 查找密友动态是否被关注的人群
	 * 
	 * @param ctx
	 * @param handler
	 * @param id
	 */
	public void QueryPrivateEventInfo(Context ctx, Handler handler, String id) {
		ICurDeal mpartyImpl = new PrivateEventCurDealImpl();
		((PrivateEventCurDealImpl) mpartyImpl).setSql(id);
		SQLiteQueryHelper sqh = new SQLiteQueryHelper(handler);
		sqh.doQuery(ctx, false, mpartyImpl);
	}

	/**
	 * 密友动态界面，更新人群的加入状态
	 * @param ctx
	 * @param handler
	 * @param grouId
	 * @param isjoin
	 */
	public void UpDatePrivateEventInfo(Context ctx, Handler handler, String grouId, int isjoin) {
		ContentValues params[] = new ContentValues[1];
		ContentValues cv = new ContentValues();
		// Changing the join state also resets iscare to 0 on every row with this groupid. groupid
		// is written back unchanged because the update reads its where argument from the same
		// ContentValues.
		cv.put("iscare", 0);
		cv.put("isjoin", isjoin);
		cv.put("groupid", grouId);
		params[0] = cv;
		
		SQLiteUpdateHelper suh = new SQLiteUpdateHelper(handler);
		suh.setWhereClause("groupid = ?", "groupid");
		suh.doUpdate(ctx, false, ConnectionProvider.SQL_TABLE_PRIVAE_EVENT, params);
	}
	
	/**
	 * 密友动态界面保存是否加作者密友后跟新所有信息
	 * @param ctx
	 * @param handler
	 * @param publisherid
	 * @param iscare
	 */
	public void UpDateAllPrivateEventInfo(Context ctx, Handler handler, String publisherid, int iscare) {
		ContentValues params[] = new ContentValues[1];
		ContentValues cv = new ContentValues();
		// Example: publisherid "42" with iscare 1 sets iscare = 1 on every row whose publisherid
		// is "42", whatever its group.
		cv.put("iscare", iscare);
		cv.put("publisherid", publisherid);
		params[0] = cv;
		SQLiteUpdateHelper suh = new SQLiteUpdateHelper(handler);
		suh.setWhereClause("publisherid = ?", "publisherid");
		suh.doUpdate(ctx, false, ConnectionProvider.SQL_TABLE_PRIVAE_EVENT, params);
	}
	
	
	public void inserPersonEventDetailInfo(Context ctx,int what, Handler handler, ContentValues... params) {
	
		// what is passed through so the caller can tell this insert's message apart from others.
		SQLiteInsertHelper sihp = new SQLiteInsertHelper(handler, what);
		sihp.doInsert(ctx, false, ConnectionProvider.SQL_TABLE_PERSON_EVENT_DETAIL, params);
	}
	/**
	 * 好友动态详情界面
	 * @param ctx
	 * @param what
	 * @param handler
	 * @param id
	 */
	public void QueryPersonEventDetailInfo(Context ctx,int what, Handler handler, String id) {
		ICurDeal detailImpl = new PersonEventDetailCurDealImpl();
		((PersonEventDetailCurDealImpl)detailImpl).setSql(id);
		SQLiteQueryHelper sqh = new SQLiteQueryHelper(handler , what);
		sqh.doQuery(ctx, false, detailImpl);
	}
	/**
	 * 好友动态详情更新：先删除该id的记录，再重新插入
	 * 
	 * @param ctx
	 * @param what
	 * @param handler
	 * @param id
	 * @param params
	 */
	public void updatePersonEventDetailInfo(final Context ctx, final int what, final Handler handler, final String id, final ContentValues... params) {
		// The insert runs only from this callback, after the delete helper reports back, so old
		// rows for id are removed before the new ones are written; the callback ignores the
		// delete's message, so the insert goes ahead either way.
		SQLiteDeleteHelper sdh = new SQLiteDeleteHelper(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				inserPersonEventDetailInfo(ctx, what, handler, params);
			}

		});

		sdh.dodelete(ctx, false, ConnectionProvider.SQL_TABLE_PERSON_EVENT_DETAIL, "id = ?", id);
	}

	/**
	 * 删除所有数据库信息
	 * @param context
	 */
	public void deleteAllDate(final Context context) {
		// The tables are cleared one after another: the person event detail delete runs first, and
		// its callback starts the private event delete.
		SQLiteDeleteHelper sdh = new SQLiteDeleteHelper(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// This inner Handler ignores its message, so no caller learns when the wipe has
				// finished.
				SQLiteDeleteHelper privateEventSdh = new SQLiteDeleteHelper(new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
					}

				});
				privateEventSdh.dodelete(context, false, ConnectionProvider.SQL_TABLE_PRIVAE_EVENT, null, null);
			}

		});

		// A null where clause and null args mean no row filter on this table.
		sdh.dodelete(context, false, ConnectionProvider.SQL_TABLE_PERSON_EVENT_DETAIL, null, null);
	}

}
