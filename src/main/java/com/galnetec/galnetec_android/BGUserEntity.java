/*
 * Holds the user's ids and custom data, keeps them in shared preferences, and posts a handshake
 * runnable to the worker whenever they change. The constructor merges stored custom data with
 * phone, email and device identifiers, then either restores saved ids or creates a new user. Both
 * paths end in dispatchUserDataToServer, which adds the push registration id and the referrer
 * before queuing the handshake. Each addDataField overload saves the whole data object and
 * dispatches again, so every field change causes one more handshake.
 */
package com.galnetec.galnetec_android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

public class BGUserEntity {
	private final String TAG = "BGUserEntity";

	private String uId;
	private String mId;
	private JSONObject data;
	private SharedPreferences mSharedPrefs;
	private GalnetecAPI mApi;
	private String email,phone;
	/**
	 * Creates a user object based on existence of values of uid and mid in the
	 * shared prefs passed
	 * 
	 * @param sp
	 */
	public BGUserEntity(SharedPreferences sp, GalnetecAPI api) {
		mApi = api;
		mSharedPrefs = sp;
		// Custom data saved by addDataField; unreadable text falls back to an empty object rather
		// than failing the constructor.
		String custom_data = mSharedPrefs.getString("custom_data", "");
		if (custom_data.isEmpty()) {
			data = new JSONObject();
		} else {
			try {
				data = new JSONObject(custom_data);
			} catch (JSONException e) {
				e.printStackTrace();
				data = new JSONObject();
			}
		}
		phone = api.getUserPhoneNumber();
		email = api.getUserEmail();
		String android_id = GalnetecAPI.getAndroidID(mApi.getTargetContext());
		String device_id = GalnetecAPI.getDeviceId(mApi.getTargetContext());
		String mac_id = GalnetecAPI.getMacAddress(mApi.getTargetContext());
		// Each identifier is added only when non-null and non-empty, so an absent one leaves any
		// value already in the stored data untouched.
		if (phone != null && phone.isEmpty() == false) {
			try {
				data.put(BGConfig.BG_USER_PHONE, phone);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		if (email != null && email.isEmpty() == false) {
			try {
				data.put(BGConfig.BG_USER_EMAIL, email);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	
		if (android_id != null && android_id.isEmpty() == false) {
			try {
				data.put(BGConfig.ANDROID_ID, android_id);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		if (device_id != null && device_id.isEmpty() == false) {
			try {
				data.put(BGConfig.DEVICE_ID, device_id);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		if (mac_id != null && mac_id.isEmpty() == false) {
			try {
				data.put(BGConfig.MAC_ADDRESS, mac_id);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		
		// Only uid decides whether the user exists; mid is read alongside it and may be null.
		if (checkIdExists()) {
			this.mId = sp.getString("mid", null);
			this.uId = sp.getString("uid", null);
			this.dispatchUserDataToServer(GalnetecAPI.getWorker());
		} else {
			BGUtils.BGLogDebug(TAG, "User  Not exists ");
			createNewUser();
		}

	}

	public JSONObject toJson() throws JSONException {
		JSONObject user = new JSONObject();
		user.put("mId", mId);
		user.put("uId", uId);
		user.put("custom_data", data);

		return user;
	}

	/**
	 * mid comes from GalnetecAPI.getmodel(); the handshake is queued while uId is still null.
	 */
	public void createNewUser() {
		// mid is saved right away, but checkIdExists stays false without a uid, so each
		// construction before setUid comes here again and replaces mid.
		this.mId = GalnetecAPI.getmodel();
		SharedPreferences.Editor ed = mSharedPrefs.edit();
		ed.putString("mid", mId);
		ed.commit();
		this.dispatchUserDataToServer(GalnetecAPI.getWorker());
	}

	public void dispatchUserDataToServer(Handler pipeline) {
		// An empty string is sent when no registration id has been saved.
		String gcm = mSharedPrefs.getString(BGConfig.GCM_REG_ID, "");
		BGUtils.BGLogDebug(TAG,
				"User  exists and id is " + mId + "gcm " + gcm);

		try {
			// These keys go into data itself, so a later addDataField also saves them into
			// custom_data.
			data.put(BGConfig.GCM_REG_ID_KEY_TO_SEND, gcm);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		SharedPreferences spr = mApi.getTargetContext()
				.getApplicationContext()
				.getSharedPreferences("referrer", Context.MODE_PRIVATE);
		String referrer = spr.getString("referrer", "");
		BGUtils.BGLogDebug(TAG,  "referrer  "+ referrer);

		try {
			// When the referrer file holds no value, REFERRAL_EXISTING_USER is sent instead.
			if (referrer == null || referrer.isEmpty())
				referrer = BGConfig.REFERRAL_EXISTING_USER;
			data.put(BGConfig.REFERRER, referrer);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The handshake runs later on the worker, and this method returns once it is queued.
		pipeline.post(new BGUserHandshakeRunnable(this, this.mApi));

	}

	/**
	 * commit writes synchronously. Once uid is saved, checkIdExists returns true and later
	 * constructions take the existing-user path.
	 */
	public void setUid(String uid) {
		this.uId = uid;
		SharedPreferences.Editor ed = mSharedPrefs.edit();
		ed.putString("uid", uId);
		ed.commit();

	}

	public void setMid(String mid) {
		this.mId = mid;
		SharedPreferences.Editor ed = mSharedPrefs.edit();
		ed.putString("mid", mId);
		ed.commit();
	}

	/**
	 * Saves the whole data object, including identifiers merged in the constructor, then queues
	 * another handshake.
	 */
	public void addDataField(String field, String value) {
		try {
			data.put(field, value);
			SharedPreferences.Editor ed = mSharedPrefs.edit();
			ed.putString("custom_data", data.toString());
			ed.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.dispatchUserDataToServer(GalnetecAPI.getWorker());

	}

	public void addDataField(String field, int value) {
		try {
			data.put(field, value);
			SharedPreferences.Editor ed = mSharedPrefs.edit();
			ed.putString("custom_data", data.toString());
			ed.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.dispatchUserDataToServer(GalnetecAPI.getWorker());

	}

	public void addDataField(String field, double value) {
		try {
			data.put(field, value);
			SharedPreferences.Editor ed = mSharedPrefs.edit();
			ed.putString("custom_data", data.toString());
			ed.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.dispatchUserDataToServer(GalnetecAPI.getWorker());

	}

	public void addDataField(String field, float value) {
		try {
			data.put(field, value);
			SharedPreferences.Editor ed = mSharedPrefs.edit();
			ed.putString("custom_data", data.toString());
			ed.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.dispatchUserDataToServer(GalnetecAPI.getWorker());

	}

	/**
	 * The nested object is kept inside data and saved as part of its text.
	 */
	public void addDataField(String field, JSONObject value) {
		try {
			data.put(field, value);
			SharedPreferences.Editor ed = mSharedPrefs.edit();
			ed.putString("custom_data", data.toString());
			ed.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.dispatchUserDataToServer(GalnetecAPI.getWorker());

	}

	public void addDataField(String field, boolean value) {
		try {
			data.put(field, value);
			SharedPreferences.Editor ed = mSharedPrefs.edit();
			ed.putString("custom_data", data.toString());
			ed.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.dispatchUserDataToServer(GalnetecAPI.getWorker());
	}

	public String getUid() {
		return this.uId;
	}

	public String getMid() {
		return this.mId;
	}

	public JSONObject getData() {
		return this.data;
	}

	/**
	 * True whenever a uid string is present in preferences, even an empty one.
	 */
	public boolean checkIdExists() {
		String val = mSharedPrefs.getString("uid", null);
		if (val == null)
			return false;
		return true;
	}

	/**
	 * Stored as given under its own key, with a synchronous commit.
	 */
	public void saveScreenShotEvents(String eventScreenShots) {
		SharedPreferences.Editor ed = mSharedPrefs.edit();
		ed.putString("screenshot-activities", eventScreenShots);
		ed.commit();
	}

}
