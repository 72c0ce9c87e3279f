/*
 * Defines the single events table and opens it through SQLiteOpenHelper, which calls onCreate for
 * a new database and onUpgrade when the stored version is below DATABASE_VERSION. The column names
 * here double as the JSON keys the event classes put in toJson, such as eType and screen_name.
 * Renaming one breaks the match between keys and columns that registerEvent relies on.
 */
package com.galnetec.galnetec_android;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BGSqlHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "BGDB";

	// Events table
	public static final String TABLE_EVENTS = "events";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_EVENT_TYPE = "eType";
	public static final String COLUMN_TIMESTAMP = "start_time";
	/**
	 * end_time alone has numeric affinity; the other columns are text.
	 */
	public static final String COLUMN_END = "end_time";
	public static final String COLUMN_SESSION_ID = "sId";
	public static final String COLUMN_UNIQUE_ID = "uId";
	public static final String COLUMN_DATA = "data";
	public static final String COLUMN_SESSION_START_TIME = "sst";
	public static final String COLUMN_MODEL_ID = "mId";
	public static final String COLUMN_MEM_DATA = "mData";
	public static final String COLUMN_TOUCH_DATA = "tData";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_SCREEN_NAME ="screen_name";
	/**
	 * The columns registerEvent copies from an event; _id is left out so SQLite assigns it.
	 */
	public static final String[] EVENTS_COLUMNS =
		   { COLUMN_NAME, COLUMN_EVENT_TYPE, COLUMN_TIMESTAMP, COLUMN_SESSION_START_TIME,
		    COLUMN_END, COLUMN_SESSION_ID, COLUMN_UNIQUE_ID, COLUMN_DATA,
		    COLUMN_MODEL_ID,COLUMN_MEM_DATA,COLUMN_TOUCH_DATA,
		    COLUMN_SCREEN_NAME,};
	/**
	 * Raising this runs onUpgrade on existing installs.
	 */
	public static final int DATABASE_VERSION = 5;

	//Database creation sql statement
	public static final String DROP_EVENTS_TABLE = "DROP table " + TABLE_EVENTS;
	public static final String CREATE_EVENTS_TABLE = "create table "
			+ TABLE_EVENTS 
			+ "(_id integer primary key autoincrement,"
			+ COLUMN_NAME + " text," 
			+ COLUMN_EVENT_TYPE + " text," +
					COLUMN_TIMESTAMP + " text," +
					COLUMN_SESSION_START_TIME+ " text," +
					COLUMN_END
					+ " numeric," + COLUMN_SESSION_ID+ " text," 
					+COLUMN_UNIQUE_ID
					+ " text," + COLUMN_DATA
					+ " text," + COLUMN_MODEL_ID
					+ " text," + COLUMN_MEM_DATA
					+ " text," + COLUMN_TOUCH_DATA
					+ " text," + COLUMN_SCREEN_NAME
					+ " text)";

	public BGSqlHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_EVENTS_TABLE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			db.execSQL(DROP_EVENTS_TABLE);
		} catch (SQLException e) {

		}

		db.execSQL(CREATE_EVENTS_TABLE);
	}

}
