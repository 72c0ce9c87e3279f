/*
 * Event recording that a push notification was consumed. Its JSON adds a fixed eType and the
 * screen name, and save hands the serialized event to the worker handler for registration.
 */
package com.galnetec.galnetec_android;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationConsumedEvent extends BGEvent {



	protected final String mEType = "PushNotificationConsumed";
	GalnetecAPI api ;
	String screenName;

	public PushNotificationConsumedEvent(String eventName, JSONObject data, GalnetecAPI api ,String screenName){
		super(eventName, data, api);
		this.api = api;
		this.screenName = screenName;
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = super.toJson();
		json.put("eType", mEType);
		json.put("screen_name", screenName);
		return json;
	}

	@Override
	public void save() {
		Handler pipeline = GalnetecAPI.getWorker();
		 BGUtils.BGLogDebug("PushNotificationConsumedEvent", "saved");
		BGEventRegistrar er;
		try {
			// The JSON is built on the calling thread; if that fails nothing is posted.
			er = new BGEventRegistrar(mApi.getTargetContext(), this.toJson());
			pipeline.post(er);
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}



}
