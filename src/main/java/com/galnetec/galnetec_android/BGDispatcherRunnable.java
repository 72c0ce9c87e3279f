/*
 * Uploads stored analytics data in one pass on whichever thread runs it: first a batch of start
 * events, then the remaining pending events, then the crash array saved in shared preferences. The
 * batch size depends on Wi-Fi versus mobile and is handed to the DAO before the two event lists
 * are read, so fetchPendingEventsForSending runs before the getters. Each upload is a form POST
 * carrying the JSON data and the app key. Rows or crashes are deleted only when both the HTTP
 * status and the body's status code are 200, so a failed upload stays stored for a later run.
 */
package com.galnetec.galnetec_android;

import android.content.SharedPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BGDispatcherRunnable implements Runnable {

	private final String TAG = "BGDispatcherRunnable";
	/**
	 * This field is reused for both event batches, and dispatchEvents and checkAndAppendUid read
	 * whichever list run assigned last.
	 */
	private ArrayList<JSONObject> mPendingEventsForSending;
	private GalnetecAPI mApi;
	private BGEventsDAO mEdao;
    private String mPendingCrashes;
	private String mApikey;



	public BGDispatcherRunnable(GalnetecAPI api) {
		mApi = api;
		// The api key and DAO are read once here, so this run uses the values current at
		// construction.
		mApikey = mApi.getApikey();
		mEdao = GalnetecAPI.getDAO(mApi.getTargetContext());
	}

    private String getPendingCrashesForSending() {
        SharedPreferences sp = GalnetecAPI.getSharedPreferences(mApi.getTargetContext());
        return sp.getString(BGConfig.CRASH_SHARED_PREFS, null);
    }

	@Override
	public void run() {
		int data_size ;

		BGUtils.BGLogDebug(TAG, "Running dispatcher");

		// With the current BGConfig values the batch limit is 40 on Wi-Fi and 20 otherwise.
		if(GalnetecAPI.isNetworkWifiConnected(mApi))   // true then wifi on
		{
			data_size =  BGConfig.EVENT_FLUSH_SIZE_ON_WIFI;
		}else {
			data_size = BGConfig.EVENT_FLUSH_SIZE_ON_MOBILE;

		}
		mEdao.fetchPendingEventsForSending(data_size);

		mPendingEventsForSending = mEdao.getAllStartPendingEvents();
		if ( mPendingEventsForSending != null && !mPendingEventsForSending.isEmpty() ) 
		{

			BGUtils.BGLogError(TAG, " sending Start events ");
			try {
				// Without a connection nothing is deleted, so the list stays stored for a later
				// run.
				if(GalnetecAPI.isNetworkConnected(mApi))
				{
					dispatchEvents();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else{
			BGUtils.BGLogDebug(TAG, "No Start events to send");
		}   // start event not found	

		mPendingEventsForSending = mEdao.getAllPendingEvents();   // others
		if ( mPendingEventsForSending != null && !mPendingEventsForSending.isEmpty() ) 
		{

			BGUtils.BGLogError(TAG, " sending All events ");
			try {
				if(GalnetecAPI.isNetworkConnected(mApi))
				{
					dispatchEvents();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else
		{
			BGUtils.BGLogDebug(TAG, "No events to send");
		}
		// Besides null, an empty string also skips dispatch, because removePendingCrashes stores
		// "" after a successful upload.
		mPendingCrashes = getPendingCrashesForSending();            // this can be null also hence checked

		if ( mApi.getAPIConfig().isCrashTrackingEnable() && mPendingCrashes != null && (mPendingCrashes.compareTo("") != 0))
		{

			try {

				if(GalnetecAPI.isNetworkConnected(mApi))
				{
					dispatchCrashes();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else
		{
			BGUtils.BGLogDebug(TAG, "No crashes to send");
		}

	}

    private void removePendingCrashes() {
        SharedPreferences.Editor ed = GalnetecAPI.getSharedPreferences(mApi.getTargetContext()).edit();
        // Writes an empty string instead of removing the key, and the emptiness check in run
        // treats that as nothing to send.
        ed.putString(BGConfig.CRASH_SHARED_PREFS, "");
        ed.commit();
    }

    private void dispatchCrashes()
			throws IOException, JSONException {
		BGUtils.BGLogError(TAG, "sending crash");
		String url = BGConfig.AP_CRASHES_ENDPOINT;
		String data = mPendingCrashes;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The whole stored array goes in one data field, so all pending crashes are cleared
		// together or all stay stored.
		NameValuePair pair = new BasicNameValuePair("data",data);
		NameValuePair pair2 = new BasicNameValuePair("app_id",mApikey);

		params.add(pair);
		params.add(pair2);
		BGUtils.BGLogError(TAG, params.toString());
		HttpClient httpclient = null;
		JSONObject json = null ;

		try
		{
			httpclient = new HttpClient(url);
			httpclient.initPost();
			httpclient.connectForFormData();
			httpclient.finishFormData(params);
			json = httpclient.getResponse();
		}
		catch (Exception e)
		{

			e.printStackTrace();
		}

		try
		{

			int response_code = httpclient.getHttpURLConnection().getResponseCode();
			if(response_code == 200)
			{
				// The body must carry a status object. If it is missing, the exception is caught
				// below and the crashes stay stored.
				JSONObject responseJson = json.getJSONObject("status");

				BGUtils.BGLogDebug("dispatch crash status network", response_code+"");

				if(responseJson.getInt("code") == 200)
				{
					removePendingCrashes();
					BGUtils.BGLogDebug("dispatch crash status api ", responseJson.getInt("code")+""+responseJson.getString("message"));

				}
				else{
					BGUtils.BGLogDebug("dispatch crashes status api ", responseJson.getInt("code") +"message "+ responseJson.getString("message"));
				}
			}
			else{
				BGUtils.BGLogDebug("Network Error , code =", response_code+"");

			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	private void dispatchEvents() throws JSONException {

		// Fills in the current uid on events that lack one before they are serialized into the
		// data field.
		checkAndAppendUid();
		String data = mPendingEventsForSending.toString();
		String url = BGConfig.AP_EVENTS_ENDPOINT;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair pair = new BasicNameValuePair("data",data);
		NameValuePair pair2 = new BasicNameValuePair("app_id",mApikey);

		params.add(pair);
		params.add(pair2);
		BGUtils.BGLogError(TAG, params.toString());
		JSONObject json = null ;
		HttpClient httpclient = null;

		try
		{
			httpclient = new HttpClient(url);
			httpclient.initPost();
			httpclient.connectForFormData();
			httpclient.finishFormData(params);
			json =	  httpclient.getResponse();
		}
		catch (Exception e)
		{

			e.printStackTrace();
		}

		try
		{

			int response_code = httpclient.getHttpURLConnection().getResponseCode();
			if(response_code == 200)
			{
				JSONObject responseJson = json.getJSONObject("status");

				BGUtils.BGLogDebug("dispatch event status network", response_code+"");

				if(responseJson.getInt("code") == 200)
				{
					// Each pending event carries its row id in _id, and that id is used to delete
					// exactly the rows that were just sent.
					for ( JSONObject pe : mPendingEventsForSending ) {
						long insertId = pe.getLong("_id");
						mEdao.deleteEventById(insertId);
					}
					BGUtils.BGLogDebug("dispatch event status api ", responseJson.getInt("code")+""+responseJson.getString("message"));

				}
				else{
					BGUtils.BGLogDebug("dispatch event status api ", responseJson.getInt("code") +"message "+ responseJson.getString("message"));

				}
			}
			else{

				BGUtils.BGLogDebug("Network Error , code =", response_code+"");

			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


    private void checkAndAppendUid() {
        Iterator<JSONObject> itr = mPendingEventsForSending.iterator();
        while(itr.hasNext())
        {
            JSONObject event = itr.next();
            // An event built while its uid was null has no uId key, because org.json put with a
            // null value removes the key. Such an event gets the uid here only if one exists now.
            if(!event.has("uId")) {
                try {
                    if(mApi.getUser().checkIdExists())
                    {
                        event.put("uId", mApi.getUser().getUid());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
