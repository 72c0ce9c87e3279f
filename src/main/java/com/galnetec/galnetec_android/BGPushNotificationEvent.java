package com.galnetec.galnetec_android;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class BGPushNotificationEvent extends BGEvent {
	protected final String mEType = "PushNotification";
	Context ctx;
	String screenName;

	/**
	 * Built from a Context rather than GalnetecAPI, so save cannot reach mApi or go through the
	 * worker handler.
	 */
	public BGPushNotificationEvent(String eventName, JSONObject data,
			String screenName, Context ctx) {
		super(eventName, data, ctx);
		this.ctx = ctx;
		this.screenName = screenName;

	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject eJson = super.toJson();
		eJson.put("eType", mEType);
		eJson.put("screen_name", screenName);
		eJson.put(BGSqlHelper.COLUMN_DATA, data);
		return eJson;
	}

	/**
	 * Inserts on a new thread using the DAO from GalnetecAPI.getDAO, so these rows have no set
	 * order relative to worker-queued events.
	 */
	@Override
	public void save() {

		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					BGEventsDAO edao = GalnetecAPI.getDAO(ctx);
					long insertId = edao.registerEvent(toJson());

					BGUtils.BGLogDebug(
							mEType, "saved" + insertId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
	}

}
