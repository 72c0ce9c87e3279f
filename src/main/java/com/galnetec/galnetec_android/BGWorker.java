/*
 * Runs a Looper on its own thread so runnables posted to its Handler execute one at a time there.
 */
package com.galnetec.galnetec_android;

import android.os.Handler;
import android.os.Looper;

public class BGWorker extends Thread {
	private final String TAG = "APPipeline";

	private volatile Handler mHandler;

	@Override
	public void run() {
		try {
			Looper.prepare();
			mHandler = new Handler();
			Looper.loop();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Polls every 500 ms until run sets the handler, so it never returns if the thread was not
	 * started.
	 */
	public Handler getHandler() {

		// wait until the looper thread has created its handler
		while (mHandler == null) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
		return mHandler;
	}

}
