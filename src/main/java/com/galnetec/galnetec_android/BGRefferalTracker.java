/*
 * Receives an install referrer broadcast and writes it to the referrer preference file, which
 * BGUserEntity reads when it sends user data.
 */
package com.galnetec.galnetec_android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class BGRefferalTracker extends BroadcastReceiver {
	/**
	 * Stored as the referrer when the broadcast carries none or an empty one.
	 */
	String referral_organic = "utm_source%3Dretention%26utm_medium%3Dretention%26utm_term%3Danalytics%26utm_content%3Dcontent%26utm_campaign%3Dorganic";

	@Override
	public void onReceive(Context context, Intent intent) {

		final String referrer = intent.getStringExtra("referrer");
		BGUtils.BGLogError("CTBG", "Stored referrer:" + referrer);
		if (referrer != null && !referrer.isEmpty()) {
			SharedPreferences spr = context.getApplicationContext()
					.getSharedPreferences("referrer", Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = spr.edit();
			ed.putString("referrer", referrer);
			// commit writes synchronously, so the value is on disk before onReceive returns.
			ed.commit();
		} else {
			SharedPreferences spr = context.getApplicationContext()
					.getSharedPreferences("referrer", Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = spr.edit();
			ed.putString("referrer", referral_organic);
			ed.commit();
		}
	}
}
