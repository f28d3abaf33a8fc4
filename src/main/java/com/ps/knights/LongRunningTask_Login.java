/*
 * Performs a login request off the UI thread and turns the HTTP status into a callback result or a
 * dialog. doInBackground posts the user name, password, force-login flag and device type as a
 * form. It returns only the status code as text and keeps the body in page. onPostExecute branches
 * on that text: 409 shows the duplicate-session dialog, whose terminate button starts a new task
 * with the force-login flag set. 401 reports bad credentials. 200 saves the profile from the body
 * to preferences and then checks the stored store version against the installed one.
 */
package com.ps.knights;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.util.Callback_Interface;
import com.util.Version;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Credentials, URL and callback are fixed at construction; an AsyncTask runs only once, so a retry
 * needs a new instance.
 */
public class LongRunningTask_Login extends AsyncTask<String, String, String> {
	
	/**
	 * Sent as the DeviceTypeID form field in every request.
	 */
	int DeviceTypeID=2;
	
	UILApplication application;
	
	String URL;
	String UserName="",Password="";
	/**
	 * HTTP status of the last response; stays 0 when the request throws or the response has no
	 * entity, which onPostExecute reports as no network.
	 */
	int resultcode=0;
	Context con;
	/**
	 * Response body read by onPostExecute for the JSON parse; set to "error" when the request
	 * throws.
	 */
	String page="";
	String content;
	
	String versionName ;
	
	ProgressDialog pdialog;
	Callback_Interface apicallback;
	
	LongRunningTask_Login logintask;
	
	List<NameValuePair> nameValuePairs;
	
	SharedPreferences pref;
	
	/**
	 * Static, so it is shared by every instance: set true just before a retry task is built, reset
	 * to false at the start of each onPostExecute, and read when the form is built.
	 */
	static boolean  forceloginflag=false;
	
	/**
	 * Reads the stored credentials from the Login preferences, empty when none are saved.
	 */
	public  LongRunningTask_Login(Context con,Callback_Interface callback,String URL)
	{
			this.con = con;
			this.URL = URL;
			apicallback  = callback;
			UserName=con.getSharedPreferences("Login", Context.MODE_PRIVATE).getString("UserName", "");
			Password=con.getSharedPreferences("Login", Context.MODE_PRIVATE).getString("Password", "");
			application=UILApplication.getInstance();
			pref=con.getSharedPreferences("Login", Context.MODE_PRIVATE);
	}
	
	public LongRunningTask_Login(Context con,Callback_Interface callback,String URL,String username,String password)
	{
		this.con = con;
		this.URL = URL;
		apicallback  = callback;
		UserName=username;
		Password=password;
		pref=con.getSharedPreferences("Login", Context.MODE_PRIVATE);
		
	}
	
	/**
	 * forcelogin is unboxed into the static flag, so it must not be null.
	 */
	public LongRunningTask_Login(Context con,Callback_Interface callback,String URL,String username,String password,Boolean forcelogin)
	{
		
		this.con = con;
		this.URL = URL;
		apicallback  = callback;
		UserName=username;
		Password=password;
		forceloginflag=forcelogin;
		pref=con.getSharedPreferences("Login", Context.MODE_PRIVATE);
		
	}
	
	/**
	 * The non-cancellable progress dialog stays up until the end of onPostExecute, after the
	 * callback or follow-up dialog has been triggered.
	 */
	protected void onPreExecute()
	{
		pdialog = new ProgressDialog(con);
		pdialog.setCancelable(false);
		pdialog.setIndeterminate(false);
		
		pdialog.show();
		super.onPreExecute();
	}
	
	protected String doInBackground(String... params)
	{
		Log.i("Do in Background Execute", "Called");
		// The returned text is the status code, not the body; the body stays in page.
		content = fetchDataFromNetwork(URL);
		return content;
	}
	
	// Retries the login with the force-login flag set once the user chooses to terminate the other session
	Callback_Interface apicallback_inner=new Callback_Interface() {
		
		@Override
		public void getResult(boolean flag, boolean canshowagain, String msg) {
			// The flag must be set here because the five-argument constructor leaves it alone; the
			// new task then posts ForceLogin=true, and its own onPostExecute clears the flag.
			forceloginflag=true ;
			logintask=new LongRunningTask_Login(con, apicallback,con.getResources().getString(R.string.App_Server)+con.getResources().getString(R.string.Login_Url),  UserName,  Password);
			logintask.execute();
		}
	};
	
	protected void onPostExecute(String result)
	{ 
		// Cleared before branching so a later task posts ForceLogin=false unless a retry sets it
		// again.
		forceloginflag=false;
		// Matched with contains on the status text; 0 from a failed request matches no branch and
		// ends in the no-network message, while "50" catches 500, 502 and 503.
		if (result.contains("409"))
			{
				UILApplication.display_Dialog_DuplicateSession(con, apicallback_inner);
			}
			
		else if(result.contains("401"))
		{
			apicallback.getResult(false, false, "Invalid username/password");
		} 
		else if(result.contains("200"))
		{
			
			// Must run before the AndroidAppVersion read below, since it stores that value; if any
			// JSON key is missing, the parse aborts before commit and the read gets the previous
			// or empty value.
			parseJsonData(page);
			
			// compare the store version with the installed version
			String androidPlaystoreVersion=con.getSharedPreferences("Login", Context.MODE_PRIVATE).getString("AndroidAppVersion","");
			
			PackageManager manager = con.getPackageManager();
			PackageInfo info;
			try {
				info = manager.getPackageInfo(con.getPackageName(), 0);
				versionName = info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			 
	
			Version storeVersion = new Version(androidPlaystoreVersion);
			Version currentVersion = new Version(versionName);
			// An installed version equal to or newer than the store version logs in at once;
			// otherwise the update prompt decides.
			if ( storeVersion.compareTo(currentVersion) <= 0) {
			    apicallback.getResult(true, true, "Successfully Logged in");
			
			} else {
			    
			    callAlert();
				
			}
			
		}
		else if(result.contains("50"))   // for 500 and all
		{
			apicallback.getResult(false, false, "Error occurred");
		}
		else
		{
			apicallback.getResult(false, false, con.getResources().getString(R.string.alert_nonetwork) );
		}
		
		Log.i("Post Execute", "Called");
		pdialog.dismiss();
		super.onPostExecute(result);
	}
	
	
	 public String fetchDataFromNetwork(String URL){
         
         try {
        	 
             HttpParams httpParameters = new BasicHttpParams();
             // Connect and read timeouts are both 60 seconds; a stall in either throws, and
             // resultcode stays 0.
             int timeoutConnection =60000;
             HttpConnectionParams.setConnectionTimeout(httpParameters,
                     timeoutConnection);
             int timeoutSocket =60000;
             HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
         HttpClient httpClient = new DefaultHttpClient(httpParameters);
         List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
         System.out.println("UserName="+UserName+"Force Login flag="+forceloginflag);
         nameValuePairs.add(new BasicNameValuePair("Username", UserName));
         nameValuePairs.add(new BasicNameValuePair("Password", Password));
         nameValuePairs.add(new BasicNameValuePair("ForceLogin", forceloginflag+""));
         
         nameValuePairs.add(new BasicNameValuePair("DeviceTypeID", DeviceTypeID+""));
         
         HttpPost post = new HttpPost(URL);
         
         try {
             post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                           
             // The header carries the user name and session id saved by a previous login; on a
             // first login both are the empty defaults.
             post.addHeader("Authorization",  "Acme " +pref.getString("UserName", "") +":"+pref.getString("SessionId", ""));
             HttpResponse res = httpClient.execute(post); 
             
          if (res.getEntity() != null) {
                                          
                 page = EntityUtils.toString(res.getEntity());  
                 // Set only when there is an entity, so a response without a body leaves
                 // resultcode at 0.
                 resultcode=res.getStatusLine().getStatusCode();
                 Log.i( "Response=", page+"Response aa"); 
                
          }
         
          }
         catch (Exception e)  
         {
        	 page="error";
             e.printStackTrace();

         }
         } catch (Exception e) 
         {
        	 page="error";
             
            Log.i("Exception", e.getMessage()+"aa"); 
            
                 }
         
         return resultcode+"";
	 
	 }
	 
	 /**
	  * Copies the login response fields into the Login preferences, together with the password
	  * that was posted; commit is synchronous, so the values are readable as soon as it returns.
	  */
	 public void    parseJsonData(String  retSrc)
	 {
		 try
		 {
				JSONObject result=new JSONObject(retSrc);
				Log.i("Name=", result.getString("FirstName"));
				
				SharedPreferences.Editor et=pref.edit();
				et.putString("FirstName", result.getString("FirstName"));     // First Name of the user
				et.putString("UserName", result.getString("Email")); 
				et.putString("Password", Password);
				et.putString("LastName", result.getString("LastName"));    // Last Name of the user
				et.putString("SessionId", result.getString("SessionId"));     // Session id of the user
				et.putBoolean("ChangePassword", result.getBoolean("ChangePassword")); //To Change the password of the user
				et.putInt("UserId", result.getInt("CustId"));
				et.putString("BrandingType", result.getString("BrandingType"));
				et.putString("ServerlUrl", result.getString("ServerlUrl"));
				et.putString("ClientUrl", result.getString("ClientUrl"));
				et.putString("AndroidAppVersion", result.getString("AndroidAppVersion"));
				
				et.commit();
			}
				catch (Exception e) 
			{
					e.printStackTrace();
			}
	 
	 }
	 
	 
	 /**
	  * OK opens the store listing without calling the callback; only Cancel reports a successful
	  * login and completes the flow.
	  */
	 public void callAlert() {
		      AlertDialog.Builder ad=new AlertDialog.Builder(con);
		      ad.setMessage("A newer version is available. Please update.");
		     
		      ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					con.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.app")));
					
				}
			});
		      
		      ad.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					  apicallback.getResult(true, true, "Successfully Logged in");
				}
			});
		      
		      ad.show();
		 }
	 
}
