/*
 * Stores chat messages in a local SQLite table and answers the queries used by the chat screens
 * and the unread badge. All instances share one static SQLiteOpenHelper. It is built under a class
 * lock on the first open() and rebuilt only when a different context arrives. open() must run
 * before any other method, because they all use the db field it fills. A user's messages are the
 * rows whose senderId or receiveId equals the name. The same filter therefore serves listing,
 * counting unread messages and marking them read.
 */
package com.dorvalor.quyeba.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvalor.quyeba.beans.MessageBean;

import java.util.ArrayList;

/**
 * 聊天记录表。所有实例共用一个数据库连接，open() 可重复调用
 */
public class TableMessage {
	private static final String TABLE = "message";
	/**
	 * Both placeholders take the same name. The parentheses keep the OR together when queryUnread
	 * joins it after another condition with AND.
	 */
	private static final String WHERE_USER = "(senderId=? OR receiveId=?)";
	private static SQLiteOpenHelper helper;
	private static Context helperContext;

	private Context context;
	public SQLiteDatabase db;

	public TableMessage(Context context) {
		// The application context is stored so the shared helper never holds an activity, and so
		// each instance compares equal against helperContext.
		this.context = context.getApplicationContext();
	}

	public void open() {
		// A second call on an instance that is already open returns at once. This makes it cheap
		// for MainBottomView to call open on every refresh.
		if (db != null && db.isOpen()) {
			return;
		}
		synchronized (TableMessage.class) {
			// The helper is rebuilt only when none exists or the stored context differs; because
			// instances keep the application context, later calls normally reuse the existing
			// helper.
			if (helper == null || helperContext != context) {
				helperContext = context;
				// Database version 1 with an empty onUpgrade: onCreate runs only when the file is
				// new, so editing the schema here does not change a table that already exists on a
				// device.
				helper = new SQLiteOpenHelper(context, "quyeba.db", null, 1) {
					@Override
					public void onCreate(SQLiteDatabase db) {
						db.execSQL("CREATE TABLE " + TABLE
								+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
								+ " senderId TEXT, senderName TEXT, receiveId TEXT, receiveName TEXT,"
								+ " content TEXT, date INTEGER, way INTEGER, unRead INTEGER,"
								+ " ctype TEXT, voice_length TEXT, friendsHeadUrl TEXT)");
					}

					@Override
					public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
					}
				};
			}
			// The database is taken from the shared helper, so every instance ends up working on
			// the same underlying database.
			db = helper.getWritableDatabase();
		}
	}

	/**
	 * 返回行号，失败为 -1
	 */
	public long insertMessage(MessageBean bean) {
		// Each bean field goes into the column of the same name, and SQLite assigns the
		// autoincrement _id. A return of -1 means the insert failed.
		ContentValues values = new ContentValues();
		values.put("senderId", bean.getSenderId());
		values.put("senderName", bean.getSenderName());
		values.put("receiveId", bean.getReceiveId());
		values.put("receiveName", bean.getReceiveName());
		values.put("content", bean.getContent());
		values.put("date", bean.getDate());
		values.put("way", bean.getWay());
		values.put("unRead", bean.getUnRead());
		values.put("ctype", bean.getCtype());
		values.put("voice_length", bean.getVoice_length());
		values.put("friendsHeadUrl", bean.getFriendsHeadUrl());
		return db.insert(TABLE, null, values);
	}

	/**
	 * name 发出或收到的所有消息，按时间先后
	 */
	public ArrayList<MessageBean> queryAll(String name) {
		ArrayList<MessageBean> list = new ArrayList<MessageBean>();
		// Sorting by _id after date keeps two messages that share a millisecond timestamp in
		// insertion order.
		Cursor c = db.query(TABLE, null, WHERE_USER, new String[] { name, name },
				null, null, "date ASC, _id ASC");
		while (c.moveToNext()) {
			MessageBean bean = new MessageBean();
			bean.setSenderId(c.getString(c.getColumnIndexOrThrow("senderId")));
			bean.setSenderName(c.getString(c.getColumnIndexOrThrow("senderName")));
			bean.setReceiveId(c.getString(c.getColumnIndexOrThrow("receiveId")));
			bean.setReceiveName(c.getString(c.getColumnIndexOrThrow("receiveName")));
			bean.setContent(c.getString(c.getColumnIndexOrThrow("content")));
			bean.setDate(c.getLong(c.getColumnIndexOrThrow("date")));
			bean.setWay(c.getInt(c.getColumnIndexOrThrow("way")));
			bean.setUnRead(c.getInt(c.getColumnIndexOrThrow("unRead")));
			bean.setCtype(c.getString(c.getColumnIndexOrThrow("ctype")));
			bean.setVoice_length(c.getString(c.getColumnIndexOrThrow("voice_length")));
			bean.setFriendsHeadUrl(c.getString(c.getColumnIndexOrThrow("friendsHeadUrl")));
			list.add(bean);
		}
		c.close();
		return list;
	}

	/**
	 * name 的未读消息数
	 */
	public int queryUnread(String name) {
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE unRead=1 AND "
				+ WHERE_USER, new String[] { name, name });
		// A COUNT(*) query yields a single row; the 0 fallback covers only a cursor that cannot
		// move to it.
		int count = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return count;
	}

	/**
	 * name 发出或收到的消息都标为已读
	 */
	public int updateUnRead(String name) {
		ContentValues values = new ContentValues();
		values.put("unRead", 0);
		// Returns the number of rows matched. Rows that are already 0 are counted too, because the
		// filter does not test unRead.
		return db.update(TABLE, values, WHERE_USER, new String[] { name, name });
	}
}
