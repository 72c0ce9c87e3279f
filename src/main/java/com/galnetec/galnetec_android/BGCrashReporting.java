/*
 * Acts as an uncaught exception handler. It turns the throwable into a stack-trace string, stores
 * it as a JSON crash record in shared preferences, and then passes the exception on to the handler
 * that was installed before it. The inner APCrash class builds each record, capturing device
 * model, OS version, session, time, thread name and user uid when it is constructed, and appends
 * itself to a JSON array string. A dispatcher is posted with a delay so that stored crashes may be
 * uploaded before the process ends.
 */
package com.galnetec.galnetec_android;

import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BGCrashReporting implements Thread.UncaughtExceptionHandler
{
	private GalnetecAPI mApi;
	private APCrash mCrashObj;
	private final String TAG = "APCrash"; 
	public BGCrashReporting(GalnetecAPI api)
	{
		mApi = api;
		
	}
	@Override
	public void uncaughtException(Thread thread,
			final Throwable ex) {

		// Printing into an in-memory stream gives the full trace, including any causes, as one
		// string.
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final PrintStream ps = new PrintStream(baos);
		ex.printStackTrace(ps);
		String st = baos.toString();
		
		BGUtils.BGLogDebug(TAG, " crash captured"+ st);

		mCrashObj = new APCrash(st, thread.getName());
		mCrashObj.save();
		// Memory data is saved only when its flag is on. That flag has no setter, so here it is
		// always true.
		if(mApi.getAPIConfig().isMemoryTrackingEnable()){
			mApi.getMemoryTracker().save();
		}

		// Try to send the stored crash shortly before the process goes down
		BGDispatcherRunnable r = new BGDispatcherRunnable(mApi);
		GalnetecAPI.getWorker().postDelayed(r,2000);

		// The crash flag is set and the API is closed before delegating, because the default
		// handler normally ends the process and nothing after that call is sure to run.
		mApi.isCrashed = true;
		mApi.close();
		mApi.appDefaultExceptionHandler.uncaughtException(thread, ex);
	}

	private class APCrash {

		private String mModelId;
		private String mOsVer;
		private String mSessionId;
		private String mTimeAt;
		private String mThreadName;
		private String mStackTrace;
		private String mUniqueId;
		
		public APCrash(String st, String name) {
			mStackTrace = st;
			mModelId = GalnetecAPI.getmodel();
			mOsVer = GalnetecAPI.getOsVer();
			
			mSessionId = GalnetecAPI.getSessionId(mApi.getTargetContext());
			mThreadName = name;
			mTimeAt = GalnetecAPI.getcurrenttimestamp();
			mUniqueId = mApi.getUser().getUid();
		}

		

		/**
		 * Appends to a JSON array string in preferences; an empty or missing value starts a new
		 * array. A crash without a uid goes under BG_CRASHES_UNIDENTIFIED_SP until identifyCrashes
		 * moves it.
		 */
		public void save() {
			SharedPreferences sp = GalnetecAPI.
					getSharedPreferences(mApi.getTargetContext());
			BGUtils.BGLogDebug(TAG, "Saving crash");
			// The uid is read again at save time instead of reusing the constructor value, so the
			// choice of key reflects the user state at the moment of writing.
			mUniqueId = mApi.getUser().getUid();
			String sharedPrefName = null;
            if(mUniqueId == null)
            {
                sharedPrefName = BGConfig.BG_CRASHES_UNIDENTIFIED_SP;
            }
            else
            {
                sharedPrefName = BGConfig.CRASH_SHARED_PREFS;
            }
            String crashString = sp.
					getString(sharedPrefName, "");
			try
			{
				JSONArray crashes = null;
				// An empty or missing value starts a fresh array. For example, "" becomes a new
				// array that then holds one crash, while an existing array with two crashes grows
				// to three.
				if(!crashString.equals(""))
				{
					crashes = new JSONArray(crashString);
				}
				else
				{
					crashes = new JSONArray();
				}
				crashes.put(new JSONObject(stringify()));
				crashString = crashes.toString();
				SharedPreferences.Editor ed = sp.edit();
				ed.putString(sharedPrefName, crashString);
				ed.commit();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}			
		}



		public String stringify() throws JSONException {
			JSONObject json = new JSONObject();
			json.put(APCrashServerConfig.MODEL_ID, mModelId);
			json.put(APCrashServerConfig.OS_VERSION, mOsVer);
			json.put(APCrashServerConfig.SESSION_ID, mSessionId);
			json.put(APCrashServerConfig.STACK_TRACE, mStackTrace);			
			json.put(APCrashServerConfig.TIME_AT, mTimeAt);
			json.put(APCrashServerConfig.UNIQUE_ID, mUniqueId);
			json.put(APCrashServerConfig.THREAD_NAME, mThreadName);
			return json.toString();
		}
		
	}
	private static final class APCrashServerConfig
	{
		public static final String MODEL_ID = "mId";
		public static final String OS_VERSION = "osVer";
		public static final String SESSION_ID = "sId";	    
	    public static final String STACK_TRACE = "strace";
	    public static final String TIME_AT = "start_time";
	    public static final String UNIQUE_ID = "uId";
	    public static final String THREAD_NAME = "thread";

	}

}
