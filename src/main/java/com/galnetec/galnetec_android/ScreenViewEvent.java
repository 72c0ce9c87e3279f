/*
 * Screen view event carrying start and end times set through its setters. Serialization adds the
 * screen name and a data object holding both times, and save posts the result to the worker
 * handler for registration.
 */
package com.galnetec.galnetec_android;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenViewEvent extends BGEvent {

	protected static final String mEType = "screen_view";
	String screenName;
	/**
	 * Stays 0 when the setter is never called, and is then sent as 0.
	 */
	long startTime ;
	long endTime;
	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public ScreenViewEvent(GalnetecAPI api , String name ){
		super(mEType, null, api);
		this.screenName = name;
	}
	
	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = super.toJson();
		json.put("eType", mEType);
		json.put("screen_name", screenName);
		 // Replaces the inherited data field on every call, since the constructor passes null
		 // data.
		 data = new JSONObject();
		data.put("start_time", startTime);
		data.put("end_time", endTime);
		json.put("data", data);
		return json;
	}
	
	@Override
	public void save(){
		Handler pipeline = GalnetecAPI.getWorker();
		BGEventRegistrar er;
		try {
			er = new BGEventRegistrar(mApi.getTargetContext(), this.toJson());
			BGUtils.BGLogDebug("Screen View Event before  post ", "saved"+screenName);
			pipeline.post(er);
			BGUtils.BGLogDebug("Screen View Event after post ", "saved"+screenName);
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		
	}
	
	
	
	

}
