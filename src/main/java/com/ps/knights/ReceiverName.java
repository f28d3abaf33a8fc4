/*
 * Logs each received intent's extras and, only when there is no connected network, also logs its
 * progressCompleted string extra.
 */
package com.ps.knights;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class ReceiverName extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		
    System.out.println("OnReceive >>>>>>>>>>>>>>>>.. "+intent.getExtras()+" >>>>>>>>>>>>>>>>>>>> "+intent.getStringExtra("progressCompleted"));
    
    ConnectivityManager connec =(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
     
      if (connec != null) { 
    	  
    	  // True when there is no active network or it is not connected; a missing extra prints as
    	  // null.
    	  if(connec.getActiveNetworkInfo() == null || !connec.getActiveNetworkInfo().isConnected()) { 
    	  
    	  System.out.println("Progress Completed >>>>>>>>>>>>>>>>. "+intent.getStringExtra("progressCompleted"));
    	  }
    	  
      }
	}
	}
