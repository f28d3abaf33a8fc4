/*
 * Runs an authenticated HTTP GET on a background thread and passes the body and status code to an
 * ApiResultCallback for every outcome, with no login redirect. A constructor stores the URL, the
 * callback and the "Login" preferences. doInBackground calls fetchData, which fills content and
 * resultcode for onPostExecute. A cancellable dialog is prepared; cancelling it cancels the task
 * stored by setLongTaskInstance and finishes the Activity.
 */
package com.ps.knights;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.util.ApiResultCallback;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class LongRunningOperations extends AsyncTask<String, String, String> {
	String content;
	ApiResultCallback apicallback;
	Activity con;
	ProgressDialog pdialog;
	String URL;
	int resultcode = 0;
	SharedPreferences pref;
	/**
	 * The task that the dialog listener and stopService cancel. It is not set by any constructor.
	 */
	LongRunningOperations longtask;

	public LongRunningOperations(Activity con, ApiResultCallback apicallback,
			String URL) {
		this.con = con;
		this.URL = URL;
		this.apicallback = apicallback;
		pref = con.getSharedPreferences("Login", Context.MODE_PRIVATE);
	}

	/**
	 * con is set only for an Activity. This constructor does not set the callback.
	 */
	public LongRunningOperations(Context context, String url) {
		if (context instanceof Activity) {
			this.con = (Activity) context;
		}
		this.URL = url;
		pref = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
	}

	public void stopService() {
		longtask.cancel(true);
	}

	public void setLongTaskInstance(LongRunningOperations task) {
		this.longtask = task;
	}

	@Override
	protected void onPreExecute() {
		// The dialog is configured, but this method does not show it.
		pdialog = new ProgressDialog(con);
		pdialog.setCanceledOnTouchOutside(false);
		pdialog.setCancelable(true);
		pdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				System.out.println("Cancel Dialog");
				if (longtask != null)
					longtask.cancel(true);
				// Finishing the Activity follows cancellation, so a cancelled request closes its
				// screen and never reaches onPostExecute.
				con.finish();
			}
		});

		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		Log.i("Do in Background Execute", "Called");
		content = fetchData(URL);
		return content;
	}

	@Override
	protected void onPostExecute(String result) {
		Log.i("Post Execute", "Called");

		// Every status goes to the callback, including 401, 409 and 0. For example, a 404 with
		// body B gives (B, 404).
		if (apicallback != null) {
			apicallback.getResult_Callback(result, resultcode);
		}
		super.onPostExecute(result);
	}

	public String fetchData(String URL) {

		String result;
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = 60000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 60000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpUriRequest httpget = new HttpGet(URL);

		// The header joins the stored UserName and SessionId with a colon; missing values become
		// empty strings.
		httpget.addHeader("Authorization",
				"VMEdu " + pref.getString("UserName", "") + ":"
						+ pref.getString("SessionId", ""));
		try {
			HttpResponse res = httpClient.execute(httpget);
			// The body is read before the status is stored, so a failure while reading gives
			// "error" with resultcode still 0.
			result = EntityUtils.toString(res.getEntity());
			resultcode = res.getStatusLine().getStatusCode();
			Log.i("Response=", result + "Response aa");
			Log.i("Response=", resultcode + "Response aa");
		} catch (Exception e) {
			result = "error";
		}
		return result;
	}
}
