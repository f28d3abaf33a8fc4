/*
 * Lets a logged-in user change their password: the button handler reads the three fields, checks
 * that none is blank and that the new and confirmed values match, then starts a background task
 * that posts them to the server. The task copies nothing itself; it reads the password fields that
 * sendPasswordChangeToServer stored just before starting it, and the login preferences for the
 * customer id, user name and session id. The outcome is shown in a dialog, and only a 200 status
 * closes the screen after the user taps OK.
 */
package com.ps.knights;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.util.ApiResultCallback;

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

public class Activity_ChangePassword extends Activity{

	/**
	 * Created in onPreExecute and dismissed in onPostExecute, so it is visible only while a
	 * request runs.
	 */
	ProgressDialog pdialog;
	String UserName;
	EditText edit_oldpassword,edit_newpassword,edit_confirmpassword;
	AlertDialog.Builder ab;
	Dialog d;
	ApiResultCallback callback;
	SharedPreferences pref;
	TextView title_previousPage;
	/**
	 * Filled on each button press before the task starts; executeHttpPost reads them later on the
	 * background thread.
	 */
	String Old_password,new_password,confirm_password;
	/**
	 * Kept in a field so the progress dialog's cancel listener can reach the running task.
	 */
	Downloaddata download;
	 Button btn_changepassword;
	 UILApplication application;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		application = UILApplication.getInstance();
		// Applied before setContentView so that the strings in the inflated layout use the
		// preferred language.
		application.applyPreferredLanguage();

		setContentView(R.layout.activity_changepassword);  

		pref=getSharedPreferences("Login", MODE_PRIVATE);
		edit_oldpassword=(EditText) findViewById(R.id.edit_oldpassword);
		edit_newpassword=(EditText) findViewById(R.id.edit_newpassword);	
		edit_confirmpassword=(EditText) findViewById(R.id.edit_confirmpassword);

		btn_changepassword=(Button) findViewById(R.id.btnforgotpassword);
		// Read once at creation, and empty if no user name is stored; doInBackground uses it only
		// in a log line.
		UserName=getSharedPreferences("Login", MODE_PRIVATE).getString("UserName", "");

		title_previousPage = (TextView) findViewById(R.id.title_previousPage);
		title_previousPage.setText(getResources().getString(R.string.title_changepasswordpage));

		title_previousPage.setOnClickListener(new View.OnClickListener()
		{						

			@Override
			public void onClick(View v) {
				finish();//finish this activity
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});

		// The callback ignores its result and code.
		callback = new ApiResultCallback() {

			@Override
			public void getResult_Callback(String result, int resultcode) {


			}
		};

		btn_changepassword.setOnClickListener(new View.OnClickListener()
		{						

			@Override
			public void onClick(View v) {
				sendPasswordChangeToServer();
			}
		});

	}

	protected void sendPasswordChangeToServer() {
		Old_password = edit_oldpassword.getText().toString();
		new_password = edit_newpassword.getText().toString();
		confirm_password = edit_confirmpassword.getText().toString();

		// Blank fields are detected after trimming, so "   " counts as empty, but the untrimmed
		// text is what gets compared and sent.
		if(!Old_password.trim().equals("") && !new_password.trim().equals("") && !confirm_password.trim().equals(""))
		{
			// The comparison is exact: new "x1" with confirm "x1 " fails and shows the mismatch
			// alert.
			if(new_password.equals(confirm_password)) 
			{
				// A fresh task is built on each press because an AsyncTask instance can be
				// executed only once.
				download=new Downloaddata();
				download.execute();

			} else {
				show_dialog(getResources().getString(R.string.alert_passwordunmatch), getResources().getString(R.string.text_alert));
			}
		}
		else 
		{
			show_dialog(getResources().getString(R.string.alert_enterdetails), getResources().getString(R.string.text_alert));
		}

	}

	/**
	 * The OK button dismisses through the field d, which at that moment holds the dialog created
	 * just below.
	 */
	public void show_dialog(String Message, String Title) {


		ab = new AlertDialog.Builder(Activity_ChangePassword.this);
		ab.setTitle(Title + " !!");
		ab.setMessage(Message);
		ab.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				d.dismiss();// dismiss the alert box
			}
		});
		d = ab.create();

		d.show();//show the alert box
	}

	/**
	 * Same as show_dialog, but OK also closes the activity; used after a successful update.
	 */
	public void show_dialogandexit(String Message, String Title) {


		ab = new AlertDialog.Builder(Activity_ChangePassword.this);
		ab.setTitle(Title + " !!");
		ab.setMessage(Message);
		ab.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				d.dismiss();// dismiss the alert box
				finish();
			}
		});
		d = ab.create();

		d.show();//show the alert box
	}

	/**
	 * Returns false for null, otherwise true only if the whole input matches the platform email
	 * pattern.
	 */
	public static final boolean isValidEmail(CharSequence target) {
		if (target == null) {
			return false;
		} else {
			return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

	// Send data to server
	private int executeHttpPost(String URL) {



		// Stays 0 if the request throws before a status line is read, which the caller treats as
		// an error.
		int statuscode = 0;
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = 60000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		//Set the default socket timeout (SO_TIMEOUT) 
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 60000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);



		HttpPost post = new HttpPost(URL);

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

		// The customer id is the stored "UserId" int, sent as "0" when none is stored.
		nameValuePairs.add(new BasicNameValuePair("CustId",String.valueOf(getSharedPreferences("Login", MODE_PRIVATE).getInt("UserId", 0))));
		nameValuePairs.add(new BasicNameValuePair("OldPassword", Old_password));
		nameValuePairs.add(new BasicNameValuePair("Password", new_password));
		nameValuePairs.add(new BasicNameValuePair("ConfirmPassword", confirm_password));

		try {

			// If building the form body throws, the trace is printed and the request is still
			// attempted.
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));


		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {
			// Header value is "VMEdu " + user name + ":" + session id from the login preferences,
			// with empty parts when missing.
			post.addHeader("Authorization","VMEdu " + pref.getString("UserName","") + ":" + pref.getString("SessionId",""));
			HttpResponse res = httpClient.execute(post);
			System.out.println(res.getStatusLine());
			// The code is taken before the body is read, so a failure while reading the body still
			// returns the real status.
			statuscode=res.getStatusLine().getStatusCode();
			Log.i("Response=", res.getEntity().toString()+"Response aa");


			if(res.getEntity() != null) {

				// The body is read only to log it; the result depends on the status code alone.
				String RETSRC = EntityUtils.toString(res.getEntity());
				Log.i("RETSRC=", RETSRC);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return statuscode;

	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread around doInBackground, which does the
	 * network post.
	 */
	class  Downloaddata extends AsyncTask<String, String, String>{
		@Override
		protected void onPreExecute()
		{
			pdialog=new ProgressDialog(Activity_ChangePassword.this);
			pdialog.setMessage("...");
			pdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Backing out of the progress dialog asks the task to cancel, interrupting the
					// post if it is running.
					download.cancel(true);

				}
			});
			pdialog.show();

			super.onPreExecute();        
		}


		@Override
		protected String doInBackground(String... params) {
			int code=0;
			try {
				// The endpoint is the App_Server string followed by the Changepassword_Url string.
				code=executeHttpPost(getResources().getString(R.string.App_Server)+getResources().getString(R.string.Changepassword_Url));
				Log.i("The Url is", getResources().getString(R.string.Forgotpassword_Url) + UserName);
			}
			catch (Exception e) {
				Log.i("Exception while Fetching", "error dude");
				e.printStackTrace();
			}

			// Returns the status as text, so a failed request gives "0".
			return ""+code;

		}
		@Override
		protected void onPostExecute(String result) {
			pdialog.dismiss();//hide the progress dialog
			// A status of 200 gives "200" and the success dialog; 404 or 0 falls through to the
			// error dialog.
			if(result.contains("200"))
			{
				show_dialogandexit( getResources().getString(R.string.alert_passwordupdated),  getResources().getString(R.string.text_success));
			}
			else
			{
				show_dialog( getResources().getString(R.string.alert_error),  getResources().getString(R.string.text_error));

			}
			super.onPostExecute(result);
		}
	}
}
