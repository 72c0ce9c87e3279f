/*
 * Central constants for the tracking library: server endpoints built from one base address,
 * shared-preference file and key names, form and JSON field names, and flush tuning values. Each
 * endpoint string is concatenated from BASE_URL when the class loads, so changing the base moves
 * every endpoint at once. The flush interval and the two flush sizes are static but not final, so
 * other code can change them at runtime.
 */
package com.galnetec.galnetec_android;

public class BGConfig {

	public static final String BASE_URL = "https://api.tracker.example";

    /**
     * Key that holds crashes recorded while no uid exists. It is kept apart from
     * CRASH_SHARED_PREFS, which is the only crash key the dispatcher uploads.
     */
    public static final String BG_CRASHES_UNIDENTIFIED_SP = "unidentified-crashes";
    public static final int AP_MEMORY_MEASURE_INTERVAL = 1000*5;
	public static final String AP_USERS_ENDPOINT = BASE_URL + "/users";
	public static final String AP_EVENTS_ENDPOINT = BASE_URL + "/events";
	public static final String AP_SS_ENDPOINT = BASE_URL + "/images";
    public static long EVENT_FLUSH_INTERVAL = 10;
    /**
     * The dispatcher passes the Wi-Fi size to the DAO fetch when the Wi-Fi check succeeds and the
     * mobile size otherwise, so a run fetches at most 40 or 20 events with these values.
     */
    public static int EVENT_FLUSH_SIZE_ON_WIFI = 40,EVENT_FLUSH_SIZE_ON_MOBILE = 20;
	public static final String SHARED_PREFS_NAME = "com.applunge.sprefs";
	public static final String SESSION_START_TIME = "sst";
	public static final String PIPELINE_THREAD_NAME = "com.redbg.applunge.pipelinethread";
	public static final String CRASH_SHARED_PREFS = "crashes";
	public static final String  AP_CRASHES_ENDPOINT = BASE_URL + "/crashes";
	public static final String BG_APP_VER_SP = "appversion";
	public static final String APIKEY = "apikey";
	public static final String SESSION_ID = "session_id";
    public static final int ID_GENERATOR = 1000;
    public static final String LIB_VERSION = "1.0";
    public static final String REFERRAL_EXISTING_USER = "utm_source%3Dretention%26utm_medium%3Dretention%26utm_term%3Danalytics%26utm_content%3Dcontent%26utm_campaign%3Dexisting_user";
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
    public static final String APPS_FLYER_ID = "appsFlyerId";
    public static final String GCM_REG_ID  =  "BG_GCM_REG_ID";
    public static final String APP_VERSION  =  "BG_APP_VERSION";
    public static final String GCM_REG_ID_KEY_TO_SEND = "gcm_registration_id";
    public static final String BG_PUSH_NOTIFICATION_ID = "bg_push_notification_id";
    public static final String REFERRER = "referrer";
    public static final String ADVERTISEMENT_ID = "advertisement_id";
    public static final String IS_LIMIT_AD_TRACKING_ENABLE = "is_limit_ad_tracking_enabled";
    public static final String BG_USER_EMAIL = "bg_user_email";
    public static final String BG_USER_PHONE = "bg_user_phone";
    public static final String BG_USER_UUID = "bg_user_uuid";
    public static final String BG_BACKGROUND_ENTER_TIME = "bg_background_enter_time";
    public static final int BG_BACKGROUND_ENTER_TIME_LIMIT = 30 * 60 ;

    public static final String ANDROID_ID = "android_id";
    public static final String MAC_ADDRESS = "mac_address";
    public static final String DEVICE_ID = "device_id";

}
