/*
 * Keeps a per-user outbox in the sendbox table. Items are stored as JSON with a list type and a
 * state, and a sender can take the next ready item, update it, remove it or reset failed ones.
 * There is one static instance. initialize creates it once, a second call throws, and getInstance
 * throws before initialize. New items are always saved with STATE_READY_TOSEND.
 * getNextReadySendBox takes the user's newest row with state 0. setAllReadyToSend returns every
 * one of the user's rows whose state isn't 1 to the ready state.
 */
package com.peltelor.zhongchou.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltelor.zhongchou.entity.SendBoxItem;
import com.calderix.frame.db.DataBase;
import com.calderix.frame.db.DatabaseFactory;

import java.util.ArrayList;

/**
 * 用户发送箱数据库操作类
 *
 */
public class SendBoxDao {

    //****************** 数据库的一些数据 ************************//

    public static SendBoxDao sendboxDao;

    //******************** 数据库的一些操作 ************************//

    /**
     * 单例获取
     *
     * @return
     */
    public static SendBoxDao getInstance() {
        // Throws IllegalStateException before initialize has been called.
        if (sendboxDao == null)
            throw new IllegalStateException("Did you call sendboxDao.initialize()?");
        return sendboxDao;
    }

    /**
     * 初始化
     *
     * @param context
     */
    public static void initialize(Context context) {
        // A second call throws IllegalStateException instead of replacing the instance.
        if (sendboxDao != null)
            throw new IllegalStateException("You already called IwantDao.initialize(Context context)!");
        sendboxDao = new SendBoxDao(context);
    }

    private DataBase db;

    //**************************** 数据库表操作 *******************************//

    private SendBoxDao(Context context) {
        this.db = DatabaseFactory.recreate(new SendBoxDB(context));
    }

    /**
     * 得到发送箱消息列表
     *
     * @return
     */
    @SuppressWarnings("unchecked")
    public ArrayList<SendBoxItem> getSendBoxList(String userId) {
        // Returns only this user's rows, ordered by listType. The userid itself is not copied into
        // the items.
        return (ArrayList<SendBoxItem>) db.query("sendbox", null, "userid = ?", new String[]{userId}, null, null, "listType",
                new DataBase.QueryCall() {
                    @Override
                    public Object queryCall(SQLiteDatabase db, Cursor cursor) {
                        ArrayList<SendBoxItem> list = new ArrayList<SendBoxItem>();
                        while (cursor.moveToNext()) {
                            SendBoxItem sendBoxItem = new SendBoxItem();
                            sendBoxItem.setId(cursor.getString(cursor.getColumnIndex("_id")));
                            sendBoxItem.setJsonObj(cursor.getString(cursor.getColumnIndex("json")));
                            sendBoxItem.setListType(cursor.getInt(cursor.getColumnIndex("listType")));
                            sendBoxItem.setState(cursor.getInt(cursor.getColumnIndex("state")));
                            list.add(sendBoxItem);
                        }
                        return list;
                    }
                });
    }

    /**
     * 移除数据
     *
     * @param id
     * @return
     */
    public boolean removeSendBoxItem(String id) {
        // Returns true only when a row was deleted, so an unknown id gives false.
        return db.delete("_id = ?", new String[]{id}, "sendbox") > 0;
    }

    /**
     * 更新
     *
     * @param newSendBoxItem
     */
    public void updateSendBoxState(SendBoxItem newSendBoxItem) {
        ContentValues cv = new ContentValues();
        cv.put("json", newSendBoxItem.getJsonObj().toString());
        cv.put("listType", newSendBoxItem.getListType());
        cv.put("state", newSendBoxItem.getState());
        // Rewrites json, listType and state for the row with the item's _id. The userid is left
        // unchanged.
        db.update("sendbox", "_id = ?", new String[]{newSendBoxItem.getId()}, cv);
    }

    /**
     * 插入数据
     *
     * @param newSendBoxItem
     * @param userId 用户ID
     * @return 返回消息ID
     */
    public long saveSendBoxItem(SendBoxItem newSendBoxItem, String userId) {
        ContentValues cv = new ContentValues();
        cv.put("json", newSendBoxItem.getJsonObj().toString());
        cv.put("listType", newSendBoxItem.getListType());
        // Any state already set on the item is ignored, and the row starts as STATE_READY_TOSEND.
        cv.put("state", SendBoxItem.STATE_READY_TOSEND);
        cv.put("userid", userId);
        // Returns the id of the new row, which callers later pass back through SendBoxItem ids.
        return db.insert("sendbox", null, cv);
    }

    /**
     * 得到一项准备要发送的项
     *
     * @param userId 用户ID
     * @return
     */
    public SendBoxItem getNextReadySendBox(String userId) {
        // Sorting by "_id desc" with limit "1" picks the newest row. Example: ready rows with _id
        // 3 and 7 return 7. Returns null when the user has no row with state 0.
        return (SendBoxItem) db.query("sendbox", null, "state = 0 and userid = ? ", new String[]{userId}, null, null, "_id desc", "1",
                new DataBase.QueryCall() {
                    @Override
                    public SendBoxItem queryCall(SQLiteDatabase db, Cursor cursor) {
                        SendBoxItem item = null;
                        if (cursor.moveToFirst()) {
                            item = new SendBoxItem();
                            item.setId(cursor.getString(cursor.getColumnIndex("_id")));
                            item.setJsonObj(cursor.getString(cursor.getColumnIndex("json")));
                            item.setListType(cursor.getInt(cursor.getColumnIndex("listType")));
                            item.setState(cursor.getInt(cursor.getColumnIndex("state")));
                        }
                        return item;
                    }
                });
    }

    /**
     * 清空数据库
     */
    public void clearDB() {
        // A null where clause deletes every row, for all users.
        db.delete(null, null, "sendbox");
    }

    /**
     * 处理错误的数据项
     *
     * @param userId 用户ID
     */
    public void setAllReadyToSend(String userId) {
        ContentValues cv = new ContentValues();
        cv.put("state", SendBoxItem.STATE_READY_TOSEND);
        // 同一用户下,状态不为1的项设置为等待发送
        db.update("sendbox", "userid = ? and state <> 1", new String[]{userId}, cv);
    }

}
