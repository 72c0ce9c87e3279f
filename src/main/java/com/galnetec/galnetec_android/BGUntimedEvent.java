/*
 * Records a one-off event with no duration, typed untimed, carrying its data and screen name. It
 * saves by posting a BGEventRegistrar to the worker handler, so the insert runs there.
 */
package com.galnetec.galnetec_android;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

public class BGUntimedEvent extends BGEvent {
	protected final String mEType = "untimed";
	protected String mActName;
	String screenName;
	public BGUntimedEvent(String eventName, JSONObject data, GalnetecAPI api, String screenName)
	{
		super(eventName, data, api);
		this.screenName = screenName;

	}
	
	
	@Override
	public JSONObject toJson() throws JSONException
	{
		JSONObject eJson = super.toJson();
		eJson.put("eType", mEType);
		eJson.put(BGSqlHelper.COLUMN_DATA, data);
		eJson.put("screen_name",screenName);
		return eJson;
	}
	
	@Override
	public void save()
	{
		Handler pipeline = GalnetecAPI.getWorker();

		try {
			// A JSONException from toJson skips the post, so the event is dropped.
			BGEventRegistrar er = new BGEventRegistrar(mApi.getTargetContext(), toJson());
			pipeline.post(er);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
