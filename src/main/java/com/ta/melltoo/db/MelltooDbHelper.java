package com.ta.melltoo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the chat SQLite database. Call open() before any other method, because every query uses
 * the mDb that open() sets.
 */
public class MelltooDbHelper {

	private static final String DATABASE_NAME = "Melltoo.db";
	/**
	 * Any increase runs onUpgrade, which drops table_chat and recreates it empty.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String TABLE_NAME = "table_chat";
	public static final String CHAT_ID = "id";
	public static final String USER_ID_FROM = "useridfrom";
	public static final String USER_ID_TO = "useridto";
	public static final String MESSAGE_TYPE = "messagetype";
	public static final String TIME_STAMP = "timestamp";
	public static final String DATA_VALUE = "datavalue";
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	public static final String SEND_STATUS = "sendstatus";
	public static final String TIME_CHAT = "timechat";
	public static final String POST_ID = "postid";
	/**
	 * This column is the primary key, so two rows with the same local timestamp cannot both be
	 * stored.
	 */
	private static final String TIME_STAMP_LOCAL = "timestamplocal";
	public static final String CHAT_STATUS = "chatstatus";

	/**
	 * Database creation sql statement
	 */
	private static final String CREATE_TABLE_REMINDER = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME
			+ " ("
			+ CHAT_ID
			+ " integer ,"
			+ USER_ID_FROM
			+ "  integer, "
			+ USER_ID_TO
			+ " integer,"
			+ MESSAGE_TYPE
			+ " text,"
			+ TIME_STAMP
			+ " text ,"
			+ DATA_VALUE
			+ " text,"
			+ TIME_STAMP_LOCAL
			+ " text primary key not null,"
			+ SEND_STATUS
			+ " text,"
			+ LATITUDE
			+ " text,"
			+ TIME_CHAT
			+ " text,"
			+ POST_ID
			+ " text,"
			+ CHAT_STATUS
			+ " text," + LONGITUDE + "  text)";

	public static final String V2_ADD_LAST_CARD = null;
	private final Context mCtx;

	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE_REMINDER);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			db.execSQL(CREATE_TABLE_REMINDER);
		}
	}

	public MelltooDbHelper(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Open the chat database. If it cannot be opened, try to create a new
	 * instance of the database. If it cannot be created, throw an exception to
	 * signal the failure
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialization call)
	 * @throws SQLException
	 *             if the database could be neither opened or created
	 */
	public MelltooDbHelper open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		// On first use this runs onCreate; after a version change it runs onUpgrade. It throws
		// SQLException if the file can be neither opened nor created.
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
		mDb.close();
	}

	public void insertInTable(MelltooDbBean bean) {
		try {
			ContentValues initialValues = new ContentValues();
			initialValues.put(USER_ID_FROM, bean.getmUserIdFrom());
			initialValues.put(USER_ID_TO, bean.getmUserIdTo());
			initialValues.put(MESSAGE_TYPE, bean.getmMessageType());
			initialValues.put(TIME_STAMP, bean.getmTimeStamp());
			initialValues.put(DATA_VALUE, bean.getmDataValue());
			initialValues.put(LATITUDE, bean.getmLatitude());
			initialValues.put(LONGITUDE, bean.getmLongitude());
			initialValues.put(SEND_STATUS, bean.getmSendStatus());
			initialValues.put(TIME_CHAT, bean.getmChatTime());
			// "0" means the caller has no local timestamp yet, so the current milliseconds are
			// used as the key.
			if (bean.getmTimeStampLocal().equalsIgnoreCase("0")) {
				initialValues.put(TIME_STAMP_LOCAL,
						String.valueOf(System.currentTimeMillis()));
			} else {
				initialValues.put(TIME_STAMP_LOCAL, bean.getmTimeStampLocal());
			}
			initialValues.put(POST_ID, bean.getmPostId());
			initialValues.put(CHAT_STATUS, bean.getmChatStatus());
			// insert returns -1 instead of throwing when it fails, for example on a duplicate
			// local timestamp, and the result is not used here.
			mDb.insert(TABLE_NAME, null, initialValues);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns messages between the two users in either direction for one post. The list is empty
	 * when none match. The bound values follow the placeholders: from, to, then to, from, then the
	 * post id.
	 */
	public List<MelltooDbBean> fetchDbTable(int Useridto, int Useridfrom,
			String Postid) {
		List<MelltooDbBean> beans = new ArrayList<MelltooDbBean>();
		Cursor cr = mDb.rawQuery("select * from " + TABLE_NAME
				+ " WHERE ((" + USER_ID_FROM + " = ? and "
				+ USER_ID_TO + " = ?) OR (" + USER_ID_FROM
				+ " = ? and " + USER_ID_TO + " = ?)) and "
				+ POST_ID + " = ?",
				new String[] { String.valueOf(Useridfrom),
						String.valueOf(Useridto), String.valueOf(Useridto),
						String.valueOf(Useridfrom), String.valueOf(Postid) });
		// On an empty cursor moveToFirst leaves it after the last row, so the loop runs zero
		// times.
		cr.moveToFirst();
		while (!cr.isAfterLast()) {
			MelltooDbBean beanObject = cursorToBean(cr);
			beans.add(beanObject);
			cr.moveToNext();
		}
		cr.close();
		return beans;
	}

	/**
	 * Looks up columns by name, so the cursor must come from a select * over table_chat.
	 */
	private MelltooDbBean cursorToBean(Cursor cursor) {
		MelltooDbBean beanDbBean = new MelltooDbBean();
		beanDbBean.setmUserIdTo(cursor.getInt(cursor
				.getColumnIndex(MelltooDbHelper.USER_ID_TO)));
		beanDbBean.setmUserIdFrom(cursor.getInt(cursor
				.getColumnIndex(MelltooDbHelper.USER_ID_FROM)));
		beanDbBean.setmChatId(cursor.getInt(cursor
				.getColumnIndex(MelltooDbHelper.CHAT_ID)));
		beanDbBean.setmMessageType(cursor.getString(cursor
				.getColumnIndex(MelltooDbHelper.MESSAGE_TYPE)));
		beanDbBean.setmTimeStamp(cursor.getString(cursor
				.getColumnIndex(MelltooDbHelper.TIME_STAMP)));
		beanDbBean.setmDataValue(cursor.getString(cursor
				.getColumnIndex(MelltooDbHelper.DATA_VALUE)));
		beanDbBean.setmLatitude(cursor.getString(cursor
				.getColumnIndex(MelltooDbHelper.LATITUDE)));
		beanDbBean.setmLongitude(cursor.getString(cursor
				.getColumnIndex(MelltooDbHelper.LONGITUDE)));
		beanDbBean.setmChatTime(cursor.getString(cursor
				.getColumnIndex(MelltooDbHelper.TIME_CHAT)));
		beanDbBean.setmPostId(cursor.getString(cursor
				.getColumnIndex(MelltooDbHelper.POST_ID)));
		beanDbBean.setmTimeStampLocal(cursor.getString(cursor
				.getColumnIndex(MelltooDbHelper.TIME_STAMP_LOCAL)));
		beanDbBean.setmChatStatus(cursor.getString(cursor
				.getColumnIndex(MelltooDbHelper.CHAT_STATUS)));
		return beanDbBean;
	}

	/**
	 * name is a column name, not a value. This returns the ids of rows where that column holds an
	 * empty string.
	 */
	public Cursor fetchDbTableID(String name) {
		String where = " WHERE " + name + " = ''";
		return mDb.rawQuery("select " + CHAT_ID + " from " + TABLE_NAME + where,
				null);
	}

	/**
	 * datavalue is a text column, so the number is compared as text; 42 matches only '42'.
	 */
	public Cursor fetchId(Long datavalue) {
		String where = " WHERE " + DATA_VALUE + " = '" + datavalue + "'";
		return mDb.rawQuery("select " + CHAT_ID + " from " + TABLE_NAME + where,
				null);
	}

	public Cursor fetchIdTime(Long datavalue) {
		String where = " WHERE " + DATA_VALUE + " = '" + datavalue + "'";
		return mDb.rawQuery("select " + CHAT_ID + " , " + TIME_STAMP + " from "
				+ TABLE_NAME + where, null);
	}

	/**
	 * Matches the same rows as fetchDbTable: both directions for one post.
	 */
	public void deleteRecords(int Useridfrom, int Useridto, String Postid) {
		String del = "((" + USER_ID_FROM + " = ? and "
				+ USER_ID_TO + " = ?) OR (" + USER_ID_FROM
				+ " = ? and " + USER_ID_TO + " = ?)) and "
				+ POST_ID + " = ?";
		mDb.delete(TABLE_NAME, del, new String[] { String.valueOf(Useridfrom),
				String.valueOf(Useridto), String.valueOf(Useridto),
				String.valueOf(Useridfrom), String.valueOf(Postid) });
	}

	/**
	 * Stores the status as its decimal string. The local timestamp is the primary key, so at most
	 * one row changes.
	 */
	public void updateChatStatus(int status, String time) {

		ContentValues cv = new ContentValues();
		cv.put(CHAT_STATUS, String.valueOf(status));
		mDb.update(TABLE_NAME, cv, TIME_STAMP_LOCAL + "=?",
				new String[] { time });
	}

	/**
	 * Sets status "2" only on messages from tempUserId2 to tempUserId for this post. If parsing
	 * fails, any id not yet parsed stays 0.
	 */
	public void markAllMessageRead(String tempUserId, String tempUserId2,
			String postId) {
		int Useridfrom = 0;
		int Useridto = 0;
		try {
			Useridto = Integer.parseInt(tempUserId);
			Useridfrom = Integer.parseInt(tempUserId2);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		ContentValues cv = new ContentValues();
		cv.put(CHAT_STATUS, "2");
		// Both ids are ints, so only postId needs binding.
		mDb.update(TABLE_NAME, cv, USER_ID_FROM + "=" + Useridfrom + " and "
				+ USER_ID_TO + "=" + Useridto + " and " + POST_ID + "=?",
				new String[] { postId });
	}

}
