/*
 * A runnable that writes one event JSON into the events database through the DAO and logs the
 * returned row id. The event classes post it to the worker handler, so the database write runs on
 * that handler's thread instead of the caller's.
 */
package com.galnetec.galnetec_android;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class BGEventRegistrar implements Runnable{
    private Context mContext;
    private JSONObject mEventJson;
    private final String TAG = "BGEventsRegistrar";
    public BGEventRegistrar(Context context, JSONObject eventJson) {
        mContext = context;
        mEventJson = eventJson;
    }

    @Override
    public void run() {
        long insertId = GalnetecAPI.getDAO(mContext).registerEvent(mEventJson);
        try {
            BGUtils.BGLogError(TAG, "Registered  event " + mEventJson.getString("name") + " with id " + insertId);
            BGUtils.BGLogError(TAG, "Registered  event " + mEventJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
