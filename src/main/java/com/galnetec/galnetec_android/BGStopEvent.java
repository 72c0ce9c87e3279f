/*
 * Ends a session as a stop event and saves it by posting its JSON to the worker handler for
 * insertion.
 */
package com.galnetec.galnetec_android;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

public class BGStopEvent extends BGEvent {
	private final String eType = "stop";
	String screenName;

	public BGStopEvent(String eventName, JSONObject data, GalnetecAPI api,
			String screenName) {
		super(eventName, data, api);
		this.screenName = screenName;
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject eJson = super.toJson();
		eJson.put("eType", eType);
		// data is put as its text, where the other events put the object; registerEvent stores
		// text either way.
		eJson.put(BGSqlHelper.COLUMN_DATA, data.toString());
		eJson.put("screen_name", screenName);
		return eJson;
	}

	@Override
	public void save() {
		Handler pipeline = GalnetecAPI.getWorker();

		try {
			// toJson is built twice, once for the log and once for the registrar.
			BGUtils.BGLogDebug("stopEvent", toJson().toString());
			BGEventRegistrar er = new BGEventRegistrar(
					mApi.getTargetContext(), toJson());
			pipeline.post(er);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
