/*
 * Started service that checks connectivity on each start: if connected it stops itself, otherwise
 * it begins broadcasting an intent with BROADCAST_ACTION every 5 seconds. The runnable re-posts
 * itself on the handler and reuses the intent built once in onCreate. Broadcasting therefore
 * continues until onDestroy removes the callbacks, which a start while connected triggers through
 * stopSelf.
 */
package com.ps.knights;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;

public class MyService_Video extends Service {
	private final Handler handler = new Handler();
    Intent intent;
    
    int counter = 0;
	 public static final String BROADCAST_ACTION = "com.smstudy.Activity_VideoPlayer_Subtitles";

	@Override
	public IBinder onBind(Intent intent) {
		// With no binder returned, clients can only start this service.
		return null;
	}

	

	public static boolean isRunning() {
		
		return true;
		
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
		ConnectivityManager connec =   (ConnectivityManager)getApplicationContext(). getSystemService(Context.CONNECTIVITY_SERVICE);
		
		if (connec != null) { 
			if(connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnected())		    	{ 
		    	
		    	System.out.println("Service Connected >>>>>>>>>>>>>>>>. ");
		    	stopSelf();
		    	}
		    else { 
		    	System.out.println("No Network in service >>>>>>>>>>>>>>>>. ");
		    	
		    	   // Clearing pending runs first means a second offline start restarts the
		    	   // 5-second loop instead of adding a parallel one.
		    	   handler.removeCallbacks(sendUpdatesToUI);
	               handler.postDelayed(sendUpdatesToUI, 5000); // 5 seconds
	              
		    	}
		    
		    }
	
	}
	
	 // Broadcasts every 5 seconds, once started while offline, until the service is stopped
	 private Runnable sendUpdatesToUI = new Runnable() {

	        @Override
	        public void run() {
	        	
	            DisplayLoggingInfo();
	             handler.postDelayed(this, 5000); 
	        
	    }
	        
	    };
	    
	    
	    private void DisplayLoggingInfo() {
	        
	        sendBroadcast(intent);
	    }
}
