package com.ps.knights;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

/**
 * Started when chapter-test progress could not be posted for want of a network. It broadcasts
 * every 5 seconds until stopped, so that the chapter-test home can post the progress again once
 * the network is back.
 */
public class MyService extends Service {
	private final Handler handler = new Handler();
	Intent intent;

	public static final String BROADCAST_ACTION = "com.smstudy.Activity_ChapterTestExam";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		intent = new Intent(BROADCAST_ACTION);
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(sendUpdatesToUI);
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startid) {
		handler.removeCallbacks(sendUpdatesToUI);
		handler.postDelayed(sendUpdatesToUI, 5000); // 5 seconds
	}

	// Broadcasts every 5 seconds until the service is stopped
	private Runnable sendUpdatesToUI = new Runnable() {

		@Override
		public void run() {
			sendBroadcast(intent);
			handler.postDelayed(this, 5000);
		}
	};
}
