/*
 * Base analytics event. It captures name, data, session id, timestamp and user uuid at
 * construction, writes name, session, time and uid into JSON, and posts a registrar to the worker
 * handler for storage. One constructor takes the API and uses its target context. The other takes
 * a context directly and leaves mApi null.
 */
package com.galnetec.galnetec_android;

import android.content.Context;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

public class BGEvent {
	protected GalnetecAPI mApi;
	protected String mName;
	protected JSONObject data;
	protected String mUId , mSId, mTimeAt;
	private Context ctx;

	public BGEvent(String eventName, JSONObject data, GalnetecAPI api) {
		mApi = api;
		mName = eventName;
		this.data = data;
		ctx = mApi.getTargetContext();
		mSId =  GalnetecAPI.getSessionId(ctx);
		mTimeAt = GalnetecAPI.getcurrenttimestamp();
		mUId = GalnetecAPI.getUUID(ctx);
	}
	public BGEvent(String eventName, JSONObject data, Context ctx) {
		mName = eventName;
		this.data = data;
		this.ctx = ctx;

		mTimeAt = GalnetecAPI.getcurrenttimestamp();
		mUId = GalnetecAPI.getUUID(ctx);
		mSId = GalnetecAPI.getSessionId(ctx);
	}


	protected JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("name", mName);
		if (mSId != null && !mSId.isEmpty()) {
			json.put("sId", mSId);
		} else {
			// fall back to the session id stored in the preferences
			json.put("sId", GalnetecAPI.getSharedPreferences(ctx).getString(BGConfig.SESSION_ID, null));
		}
		json.put("start_time", mTimeAt);
		// When no session start time is stored, the event's own timestamp is sent as sst.
		String sst = GalnetecAPI.getSharedPreferences(ctx).getString(BGConfig.SESSION_START_TIME, mTimeAt);
		json.put("sst", sst);
		json.put("uId", mUId);
		return json;
	}
	/**
	 * Posts the event to the worker, which stores it.
	 */
	public void save()
	{
		// This method uses ctx rather than mApi, so events built with the context-only constructor
		// can be saved too.
		Handler pipeline = GalnetecAPI.getWorker();
		try
		{
			BGEventRegistrar er = new BGEventRegistrar(ctx, this.toJson());
			pipeline.post(er);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
