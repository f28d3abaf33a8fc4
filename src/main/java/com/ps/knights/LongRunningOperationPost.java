/*
 * Sends an authorized form POST on a background thread and passes the response body and HTTP
 * status to an ApiResultCallback on the UI thread. A progress dialog is shown before the request
 * and dismissed after it. fetchDataFromNetwork does the request and returns the body, "error" when
 * anything throws, or an empty string when the response has no body. The Authorization header is
 * built the same way as in the chapter test GET, from the Login preferences.
 */
package com.ps.knights;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.util.ApiResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class LongRunningOperationPost extends AsyncTask<String, String, String> {

    ProgressDialog pdialog;
    String content;
    ApiResultCallback apicallback;
    List<NameValuePair> nameValuePairs;
    String URL;
     /**
      * Stays 0 when the request throws or the response has no entity, so in those cases the
      * callback receives status 0.
      */
     int resultcode=0;
     Context con;
     SharedPreferences pref;
    
    
    public LongRunningOperationPost(Context con, ApiResultCallback callback, String URL,List<NameValuePair> nameValuePair )
    {
        this.con = con;
        this.URL=URL;
        this.apicallback = callback;
        this.nameValuePairs =nameValuePair;
        pref=con.getSharedPreferences("Login",Context.MODE_PRIVATE);
    }
    
    /**
     * Leaves apicallback null, so onPostExecute delivers no result; the form is sent empty.
     */
    public LongRunningOperationPost(Context con,String URL)
    {
        this.con = con;
        this.URL = URL;
        this.nameValuePairs = new ArrayList<NameValuePair>();
        pref=this.con.getSharedPreferences("Login",Context.MODE_PRIVATE);
	}

	@Override
    protected void onPreExecute() {
        pdialog = new ProgressDialog(con);
        
        try {
             // show() can throw when con is not a window-backed Activity; the catch lets the
             // request go ahead without a dialog.
             pdialog.show();
        } catch (Exception e) {
        	 System.out.println(e.getMessage());
		}
      super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
         Log.i("Do in Background Execute","Called");
         content = fetchDataFromNetwork(URL,nameValuePairs);
            return content;
    }
    @Override
    protected void onPostExecute(String result) {
     Log.i("Post Execute","Called");

     try {
    	 // Guarded in the same way, since the dialog may never have been shown or its window may
    	 // be gone.
    	 pdialog.dismiss();
	} catch (Exception e) {
   	 System.out.println(e.getMessage());
	}
     
     // Null only when the task was built with the two-argument constructor, in which case the
     // result is discarded.
     if(apicallback!=null){
        apicallback.getResult_Callback(result,resultcode);
     }
        super.onPostExecute(result);
    }
    
    
    /**
     * Blocks on whatever thread calls it, so it is meant to run inside doInBackground; calling it
     * on the UI thread would stall the UI.
     */
    public String fetchDataFromNetwork(String url,List<NameValuePair> nameValuePairs){
            String page = "";
            try
            {
            	HttpParams httpParameters = new BasicHttpParams();
                int timeoutConnection = 60000;
                int timeoutSocket = 60000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                HttpClient httpClient = new DefaultHttpClient(httpParameters);
                HttpPost post = new HttpPost(url);
                try{
                    // Pairs are form-encoded; for example, (a,1) and (b,x y) give a=1&b=x+y, and
                    // an empty list sends an empty body.
                    post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    
                	post.addHeader("Authorization", "VMEdu "+pref.getString("UserName","")+":"+pref.getString("SessionId", ""));
                    
                     
                     HttpResponse res = httpClient.execute(post);
                     
                     // With no entity, page stays "" and resultcode stays 0.
                     if( res.getEntity() != null){
                             page =EntityUtils.toString(res.getEntity());
                             resultcode = res.getStatusLine().getStatusCode();
                           Log.i("Response=", page+"Response aa");
                     }
                    
                  
                }
                catch (Exception e)
                {
                	
                       // Encoding, header and request failures all land here; the outer catch only
                       // covers building the parameters and the client.
                       page="error";
                       e.printStackTrace();
                }
            }
            catch (Exception e)
            {
                    page="error"; 
                 Log.i("Exception", e.getMessage()+"aa");
            }
            return page;
    }

}
