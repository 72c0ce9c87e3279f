/*
 * Builds a memory event for a screen, with eType memory. It saves by posting a BGEventRegistrar
 * with its JSON to the worker handler, where the row is inserted later.
 */
package com.galnetec.galnetec_android;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

public class BGMemoryEvent extends BGEvent {
	protected final String mEType = "memory";
	/**
	 * Declared again here, so toJson reads the object given to this constructor.
	 */
	protected JSONObject data;
	String screenName;

	public BGMemoryEvent(String eventName, JSONObject data, GalnetecAPI api,
			String screenName) {
		super(eventName, data, api);
		this.data = data;
		this.screenName = screenName;

	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject eJson = super.toJson();
		eJson.put("eType", mEType);
		eJson.put("screen_name",screenName);
		eJson.put(BGSqlHelper.COLUMN_DATA, data);
		return eJson;
	}

	@Override
	public void save() {
		Handler pipeline = GalnetecAPI.getWorker();
		BGUtils.BGLogDebug("memory event", "saved");
		try {
			BGEventRegistrar er = new BGEventRegistrar(
					mApi.getTargetContext(), toJson());
			BGUtils.BGLogDebug("memory event", "before post");
			// Only queues the insert; the row may not exist yet when save returns.
			pipeline.post(er);
			BGUtils.BGLogDebug("memory event", "after post");

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
