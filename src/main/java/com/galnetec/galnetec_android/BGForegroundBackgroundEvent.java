/*
 * Describes an app foreground/background change as an event of type foreground_background tied to
 * a screen name. It saves by queuing a BGEventRegistrar on the shared worker handler, so the
 * database insert happens off the calling thread.
 */
package com.galnetec.galnetec_android;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

public class BGForegroundBackgroundEvent extends BGEvent {
	protected final String mEType = "foreground_background";
	String screenName;
	GalnetecAPI api;
	public BGForegroundBackgroundEvent(String eventName, JSONObject data,
			GalnetecAPI api, String screenName) {
		super(eventName, data, api);
		this.api = api;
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
		// toJson is built here, before posting, so a JSONException drops the event without queuing
		// anything.
		Handler pipeline = GalnetecAPI.getWorker();
		try {
			BGEventRegistrar er = new BGEventRegistrar(
					mApi.getTargetContext(), toJson());
			pipeline.post(er);
			BGUtils.BGLogDebug(
					"forground_background", "saved");

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
