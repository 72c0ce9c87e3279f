/*
 * Stores analytics events as rows of one SQLite table and reads them back as JSON for sending. A
 * caller opens the DAO, inserts with registerEvent, loads a batch with
 * fetchPendingEventsForSending, reads the two lists that call fills through the getters, and
 * removes sent rows with deleteEventById. Every query uses the db field set by open. Rows holding
 * the value "start" in any column are split into their own list.
 */
package com.galnetec.galnetec_android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BGEventsDAO {
	private final String TAG = "APEDAO";
	private BGSqlHelper dbhelper;
	private SQLiteDatabase db;
	private String db_path;
	/**
	 * Replaced on each fetchPendingEventsForSending call, and null until the first one.
	 */
	ArrayList<JSONObject> pEvents;
	ArrayList<JSONObject> pStartEvents;

	public BGEventsDAO(Context context) {
		if (dbhelper == null)
			dbhelper = new BGSqlHelper(context);
	}

	public BGEventsDAO(String db_path) {
		this.db_path = db_path;
	}

	public void open() throws SQLException {
		
		if (dbhelper != null) {
			db = dbhelper.getWritableDatabase();
			db_path = db.getPath();
			BGUtils.BGLogDebug(TAG, " DB PATH " + db_path);
		}

	}

	public void close() {
		if(dbhelper != null)
		dbhelper.close();
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	/**
	 * Copies only the columns named in EVENTS_COLUMNS. A key absent from the event makes getString
	 * throw, so that column is skipped and left NULL. getString also turns a nested JSONObject
	 * into its text, so data is stored as JSON text. Returns the new row id, or -1 when the insert
	 * fails.
	 */
	public long registerEvent(JSONObject event) {
		ContentValues values = new ContentValues();
		for (String colName : BGSqlHelper.EVENTS_COLUMNS) {
			String val = "";
			try {
				val = event.getString(colName);
			} catch (JSONException e) {
				continue;
			}

			values.put(colName, val);
		}
		BGUtils.BGLogError(TAG, "register event  " + event.toString());
		BGUtils.BGLogError(TAG, "content values " + values.toString());

		return db.insert(BGSqlHelper.TABLE_EVENTS, null, values);
	}

	public void deleteAllData(String tableName) {
		db.delete(tableName, null, null);
	}

	public void fetchPendingEventsForSending(int limit) {

		// limit is joined into the SQL text, and with no ORDER BY the rows picked are whichever
		// SQLite returns first.
		String rawQueryString = "select * from " + BGSqlHelper.TABLE_EVENTS
				+ " limit " + limit;
		Cursor cursor = db.rawQuery(rawQueryString, new String[] {});
		if (cursor != null) {
			this.pEvents = new ArrayList<JSONObject>();
			this.pStartEvents = new ArrayList<JSONObject>();
			cursor.moveToFirst();
			BGUtils.BGLogError(TAG,
					"Got " + cursor.getCount() + "results");
			while (!cursor.isAfterLast()) {
				JSONObject o = new JSONObject();
				boolean isStartEvent= false;
				for (String colname : cursor.getColumnNames()) {
					String val = cursor.getString(cursor
							.getColumnIndex(colname));
					try {
						// The data column holds JSON text, so it is parsed back into an object. A
						// NULL becomes an empty string, and text that fails to parse throws, which
						// leaves that column out of o.
						if (colname.equals(BGSqlHelper.COLUMN_DATA)) {
							JSONObject data;
							if (val != null) {
								data = new JSONObject(val);
								o.put(colname, data);
							} else {
								o.put(colname, "");
							}

						} else {
							o.put(colname, val);

						}
						// Any column equal to "start", not just eType, marks the row, so a row
						// with eType "start" goes to pStartEvents.
						if(val!= null && val.equals("start"))
						{
							isStartEvent = true;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				if( isStartEvent)
				{
				this.pStartEvents.add(o);
				BGUtils.BGLogDebug("pending start event", o.toString());
				}
				else {
				this.pEvents.add(o);
				BGUtils.BGLogDebug("pending  event", o.toString());
				}
				cursor.moveToNext();

			}
			if (cursor != null && !cursor.isClosed()) {
			    try {
			        cursor.close();
			    } catch (Exception e) {
			        e.printStackTrace();
			    }
			}
		}
	}

	public void deleteEventById(long insertId) {
		db.delete(BGSqlHelper.TABLE_EVENTS, BGSqlHelper.COLUMN_ID + " = ?",
				new String[] { insertId + "" });
	}

	/**
	 * Returns the row's columns except _id, all as strings; an unknown id yields an empty object
	 * rather than null.
	 */
	public JSONObject getEventFromId(long insertId) throws JSONException {

		String rawQueryString = "select * from " + BGSqlHelper.TABLE_EVENTS
				+ " where " + BGSqlHelper.COLUMN_ID + " = ?";
		String[] rawQueryParams = new String[] { String.valueOf(insertId) };
		Cursor cursor = db.rawQuery(rawQueryString, rawQueryParams);

		JSONObject o = new JSONObject();
		if (cursor == null) {
			return null;
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			for (String colname : cursor.getColumnNames()) {
				if (colname.compareTo(BGSqlHelper.COLUMN_ID) != 0) {
					String val = cursor.getString(cursor
							.getColumnIndex(colname));
					o.put(colname, val);
				}
			}
			cursor.moveToNext();
		}
		if (cursor != null && !cursor.isClosed()) {
		    try {
		        cursor.close();
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
		}
		return o;

	}

	public ArrayList<JSONObject> getAllPendingEvents() {
		return pEvents;
	}

	public ArrayList<JSONObject> getAllStartPendingEvents() {
		return pStartEvents;
	}

}
