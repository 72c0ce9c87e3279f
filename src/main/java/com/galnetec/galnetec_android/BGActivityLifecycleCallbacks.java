/*
 * Forwards activity pause and resume callbacks to the API, passing each activity's simple class
 * name. Every other lifecycle callback does nothing.
 */
package com.galnetec.galnetec_android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

public class BGActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks
{
	View mView;
	GalnetecAPI mApi;
	
	public BGActivityLifecycleCallbacks(GalnetecAPI api)
	{
		mApi = api;
		
	}
	
	@Override
	public void onActivityCreated(Activity act, Bundle savedInstanceState)
	{
		
	}

	@Override
	public void onActivityDestroyed(Activity act)
	{
		
	}

	@Override
	public void onActivityPaused(Activity activity)
	{
		
		// The null check lets the callbacks stay registered even when they were built with a null
		// api. The simple class name, for example MainActivity for com.x.MainActivity, is what
		// onPause receives.
		if(mApi != null){
			mApi.onPause(activity.getClass().getSimpleName());
			}
	}

	@Override
	public void onActivityResumed(Activity activity)
	{
		
		if(mApi != null){
			mApi.onResume(activity.getClass().getSimpleName());
			}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState)
	{
		
	}

	@Override
	public void onActivityStarted(Activity act)
	{
		
	}

	@Override
	public void onActivityStopped(Activity act)
	{
		
	}
}
