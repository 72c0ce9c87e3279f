/*
 * Reports the app's user to a telemetry server from a worker thread. If the user entity already
 * holds a uid, its JSON fields are sent as a form update. Otherwise a create call registers the
 * device, the returned uid is stored on the entity, and crash identification runs. Both calls
 * attach the session id captured at construction, or the one in shared preferences when that is
 * empty, plus the stored session start time. A failure during the HTTP exchange re-posts this same
 * runnable on the worker handler five seconds later, so the whole decision is made again on retry.
 */
package com.galnetec.galnetec_android;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BGUserHandshakeRunnable implements Runnable {
	/**
	 * Set in run from either the entity or the create response, and null after a create that
	 * returned nothing.
	 */
	private String mUId;
	private String mMId;
	private GalnetecAPI mApi;
	/**
	 * Captured once at construction, so delayed retries reuse it rather than reading the session
	 * again.
	 */
	private String mSId;

	private BGUserEntity mUser;
	private final String TAG = "APUserHandshake";
	private String mAppId;

	public BGUserHandshakeRunnable(BGUserEntity user, GalnetecAPI api) {
		mUser = user;
		mMId = GalnetecAPI.getmodel();
		mApi = api;
		mAppId = mApi.getApikey();

		mSId = GalnetecAPI.getSessionId(api.getTargetContext());
	}

	@Override
	public void run() {
		BGUtils.BGLogDebug(TAG, "Run Enter");
		// Without a connection the run ends and is not rescheduled.
		if (GalnetecAPI.isNetworkConnected(mApi)) {
			BGUtils.BGLogDebug(TAG, "Run Enter net");
			if (mUser.checkIdExists()) {
				mUId = mUser.getUid();
				try {
					putUserDataToServer();
					BGUtils.BGLogDebug(TAG, "Run Enter put");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				try {
					mUId = createUserOnServer();
					BGUtils.BGLogDebug(TAG, "Run Enter post");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Only a successful create yields a uid; on null the entity keeps no uid, so it
				// still reads as new, and crash identification is skipped.
				if(mUId != null){
					mUser.setUid(mUId);
					mApi.identifyCrashes();
				}
				
			}

		}
	}

	/**
	 * Returns the server-assigned uid only when both the HTTP status and the code inside the
	 * response's status object are 200; any other outcome returns null.
	 */
	private String createUserOnServer() throws JSONException {
		BGUtils.BGLogDebug(TAG, "Getting uid from server");
		String url = "https://android.telemetry.example/users";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String uid = null;

		params.add(new BasicNameValuePair("screen_density", mApi.getScreenDensity()));
		params.add(new BasicNameValuePair("screen_resolution", mApi.getscreensize()));
		params.add(new BasicNameValuePair("mId", mMId));
		params.add(new BasicNameValuePair("app_id", mAppId));
		params.add(new BasicNameValuePair("ram_size", GalnetecAPI.getDeviceRAM() + ""));
		params.add(new BasicNameValuePair("screen_size", mApi.getScreenSizeStr()));
		params.add(new BasicNameValuePair("custom_data", mUser.getData().toString()));
        params.add(new BasicNameValuePair("lib_version", BGConfig.LIB_VERSION));

		params.add(new BasicNameValuePair("uId", GalnetecAPI.getUUID(mApi.getTargetContext())));
		// An empty or missing constructor session id falls back to the value stored under
		// SESSION_ID, which may itself be null.
		if (mSId != null && !mSId.isEmpty()) {

			params.add(new BasicNameValuePair("sId", mSId));
		} else {

			params.add(new BasicNameValuePair("sId", GalnetecAPI
					.getSharedPreferences(mApi.getTargetContext()).getString(
							BGConfig.SESSION_ID, null)));
		}
		// The current timestamp is only the default used when no session start time has been
		// stored.
		String mTimeAt = GalnetecAPI.getcurrenttimestamp();
		String sst = GalnetecAPI.getSharedPreferences(mApi.getTargetContext())
				.getString(BGConfig.SESSION_START_TIME, mTimeAt);
		params.add(new BasicNameValuePair("sst", sst));

		BGUtils.BGLogDebug("Server user post call params", params.toString());
		HttpClient httpClient = null;
		JSONObject response = null;
		try {
			httpClient = new HttpClient(url);
			httpClient.initPost();

			httpClient.connectForFormData();
			httpClient.finishFormData(params);
			response = httpClient.getResponse();
			BGUtils.BGLogDebug("Server user post call response",
					response.toString());
			if (httpClient.getHttpURLConnection().getResponseCode() == 200) {

				JSONObject status = response.getJSONObject("status");
				BGUtils.BGLogDebug("Server user post call status network",
						"200");
				if (status.getInt("code") == 200) {
					BGUtils.BGLogDebug("Server user post call status api ",
							"200" + status.getString("message"));
					JSONObject data = response.getJSONObject("data");
					uid = data.getString("uId");
					BGUtils.BGLogDebug("Server user post call status api ",
							"uid " + data.getString("uId") + " list of screen "
									+ data.getJSONArray("screens"));
				} else {
					BGUtils.BGLogDebug("Server user post call status api ",
							status.getInt("code") + "message "
									+ status.getString("message"));
				}

			} else {
				BGUtils.BGLogDebug("Network Error , code =", ""
						+ httpClient.getHttpURLConnection()
								.getResponseCode());
			}

		} catch (Exception e) {
			// A thrown exception lands here and schedules a full retry of run in 5000 ms,
			// including a JSONException from a response missing status or data; a non-200 reply
			// does not schedule one.
			e.printStackTrace();
			// retry later on the worker thread
			GalnetecAPI.getWorker().postDelayed(this, 5000);
		}
		return uid;

	}

	/**
	 * Sends every top-level field of the user JSON as a string form parameter, then library
	 * version, app id, session start time and session id; if the user JSON already has one of
	 * those keys, both entries are sent.
	 */
	private void putUserDataToServer() throws JSONException {
		String url = "https://android.telemetry.example/users_put";
		
		BGUtils.BGLogDebug(TAG, "Server user put call  - Started");
		HttpClient httpClient = null;
		JSONObject response = null;

		JSONObject userJson = mUser.toJson();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		Iterator<String> itr = userJson.keys();
		while (itr.hasNext()) {
			String key = itr.next();
			try {
				params.add(new BasicNameValuePair(key, userJson
						.getString(key)));
			} catch (JSONException e) {
				// A field whose value cannot be read as a string is logged and left out rather
				// than aborting the update.
				e.printStackTrace();
			}
		}
		params.add(new BasicNameValuePair("lib_version", BGConfig.LIB_VERSION));
		params.add(new BasicNameValuePair("app_id", mAppId));
		String mTimeAt = GalnetecAPI.getcurrenttimestamp();
		String sst = GalnetecAPI.getSharedPreferences(mApi.getTargetContext())
				.getString(BGConfig.SESSION_START_TIME, mTimeAt);
		params.add(new BasicNameValuePair("sst", sst));

		if (mSId != null && !mSId.isEmpty()) {

			params.add(new BasicNameValuePair("sId", mSId));
		} else {

			params.add(new BasicNameValuePair("sId", GalnetecAPI
					.getSharedPreferences(mApi.getTargetContext()).getString(
							BGConfig.SESSION_ID, null)));
		}
		BGUtils.BGLogDebug(TAG, "Server user put call  - " + params.toString());
		
		try {
			httpClient = new HttpClient(url);
			httpClient.initPost();
			httpClient.connectForFormData();
			httpClient.finishFormData(params);
			response = httpClient.getResponse();
			BGUtils.BGLogDebug(TAG, "Server user put call returned - "
					+ response.toString());

			// The status object is read before the HTTP code is checked, so a body without it
			// throws and triggers the delayed retry whatever the code.
			JSONObject status = response.getJSONObject("status");
			if (httpClient.getHttpURLConnection().getResponseCode() == 200) {
				BGUtils.BGLogDebug("Server user put call status network", "200");

				if (status.getInt("code") == 200) {

					BGUtils.BGLogDebug("Server user put call status api ",
							"200" + status.getString("message"));

				} else {
					BGUtils.BGLogDebug("Server user put call status api ",
							status.getInt("code") + "message "
									+ status.getString("message"));
				}

			} else {
				BGUtils.BGLogDebug("Network Error , code =", ""
						+ httpClient.getHttpURLConnection()
								.getResponseCode());
			}

		} catch (Exception e) {

			// retry later on the worker thread
			GalnetecAPI.getWorker().postDelayed(this, 5000);
			e.printStackTrace();
		}

	}

	/**
	 * Clears the uid only on the entity; afterwards checkIdExists returns false and the next run
	 * takes the create path.
	 */
	public void removeUidFromSharedPrefs() {
		mUser.setUid(null);

	}

	/**
	 * Any non-null uid counts, including an empty string.
	 */
	public boolean checkIdExists() {
		String uid = mUser.getUid();
		if (uid == null) {
			return false;
		} else {
			return true;
		}

	}

}
