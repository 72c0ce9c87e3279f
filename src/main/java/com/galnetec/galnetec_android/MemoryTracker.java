/*
 * Samples the app's heap use on each timer tick. While the app is marked as in the foreground, it
 * records a memory event when less than a quarter of the maximum heap remains. pauseAppState and
 * resumeAppState flip the foreground flag, which the timer thread reads. save is synchronized so
 * overlapping calls do not interleave their writes to the shared fields.
 */
package com.galnetec.galnetec_android;

import android.app.ActivityManager;
import android.content.Context;

import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MemoryTracker extends TimerTask{
	
	private Context ctx;
	private long used = 0;
	private long available  = 0;
	private long allocated  = 0;
	private boolean onLow  = false;
	private GalnetecAPI mApi;
	
	/**
	 * volatile so the timer thread sees changes made from other threads.
	 */
	private volatile  boolean isAppInForeground;
	float available_memory_in_percentage =  0.0f;
	
	public MemoryTracker(Context context, GalnetecAPI api){
		this.ctx = context;
		this.mApi = api;
		isAppInForeground = true;
	}
	public void resumeAppState(){
		isAppInForeground = true;
	}
	public void pauseAppState(){
		isAppInForeground = false;
	}

	@Override
	public void run() {

		save();
	}

	public synchronized void save() {
		allocated = 0;
		available  = 0;
		used = 0;
		available_memory_in_percentage=  0.0f;
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		onLow = mi.lowMemory;
		allocated = Runtime.getRuntime().totalMemory();
		used = Runtime.getRuntime().totalMemory()
				- Runtime.getRuntime().freeMemory();

		long maxCanBeAllocated = Runtime.getRuntime().maxMemory();
		
		// Headroom is measured against maxMemory rather than the currently allocated heap, so heap
		// that can still grow counts as free.
		available = maxCanBeAllocated - used;
		// The long divisions truncate to whole megabytes before the float conversion; for example
		// 56 MB free of a 256 MB max gives 56/256*100 = 21.875, below 25, so an event is saved.
		float available_in_MB = available/(1024*1024);
		float used_in_MB =  used/(1024*1024);
		float max_in_MB =  maxCanBeAllocated/(1024*1024);
		available_memory_in_percentage = (available_in_MB/max_in_MB)*100.0f;
		
		BGUtils.BGLogDebug("memory", "available_memory_in_percentage" + available_memory_in_percentage+"lowMemory"+onLow+"available mb"+available_in_MB+"usedMemory mb"+used_in_MB+"available"+available+"used"+used+"allocated"+allocated +"isAppInForeground"+ isAppInForeground);
		
		
		if(isAppInForeground){
			if(available_memory_in_percentage<25){
				JSONObject data = new JSONObject();
				String screenName  = mApi.getScreenName();
				try {
					
					data.put("used", used);
					data.put("available", available);
					data.put("allocated", allocated);
					data.put("onLow", onLow);
					data.put("onLowType", "make this key optional");
					data.put("onLowMemoryPercentage", available_memory_in_percentage);
					
					BGUtils.BGLogDebug("Memory Data",""+data.toString());
					
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
			
			BGMemoryEvent memoryEvent = new BGMemoryEvent("Memory", data, mApi ,screenName);
			memoryEvent.save();
			BGUtils.BGLogDebug("MemoryTracker","event saved");
			
		}
		}
	}
	
	



}
