/*
 * Marks the start of a session. Constructing it stores the event time as the session start in
 * shared preferences, and save queues the event JSON to the worker handler for insertion. Its
 * eType "start" is what makes the DAO put the row in the start-event list.
 */
package com.galnetec.galnetec_android;

import android.content.SharedPreferences;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

public class BGStartEvent extends BGEvent {
	private final String mEType = "start";
	String screenName;

	public BGStartEvent(JSONObject data, GalnetecAPI api, String screenName) {
		super("start", data, api);
		this.screenName = screenName;
		SharedPreferences mSharedPrefs = GalnetecAPI.getSharedPreferences(api
				.getTargetContext());
		SharedPreferences.Editor ed = mSharedPrefs.edit();
		ed.putString(BGConfig.SESSION_START_TIME, mTimeAt);
		// apply writes asynchronously, but the in-memory preferences already show the new value.
		ed.apply();

	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject eJson = super.toJson();
		eJson.put("eType", mEType);
		eJson.put(BGSqlHelper.COLUMN_DATA, data);
		eJson.put("screen_name", screenName);
		return eJson;
	}

	@Override
	public void save() {
		Handler pipeline = GalnetecAPI.getWorker();

		try {
			BGUtils.BGLogError("startEvent", toJson().toString());
			BGEventRegistrar er = new BGEventRegistrar(
					mApi.getTargetContext(), toJson());
			pipeline.post(er);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
