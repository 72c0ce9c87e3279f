/*
 * An event subclass for ANR reports that adds an event type and the screen name to the base event
 * JSON, and stores itself by posting a registrar to the worker handler.
 */
package com.galnetec.galnetec_android;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

public class BGANREvent extends BGEvent
{
	protected final String mEType = "anr"; 
	String screenName;
	public BGANREvent(String eventName, JSONObject data, GalnetecAPI api, String screenName)
	{
		super(eventName, data, api);
		this.screenName = screenName;
	}
	@Override
	public JSONObject toJson() throws JSONException
	{
		// The base method supplies the name, session, time and uid fields, and this object adds
		// the eType and screen_name keys to that same JSON.
		JSONObject json = super.toJson();
		json.put("eType", mEType);
		json.put("screen_name", screenName);
		return json;
	}
	@Override
	public void save()
	{
		Handler pipeline = GalnetecAPI.getWorker();
		BGUtils.BGLogDebug("anr event", "saved");
		try
		{
			BGEventRegistrar er = new BGEventRegistrar(mApi.getTargetContext(), this.toJson());
			BGUtils.BGLogDebug("anr event", "before post");
			pipeline.post(er);
			BGUtils.BGLogDebug("anr event", "after post");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
