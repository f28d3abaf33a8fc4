/*
 * Runs an authenticated HTTP GET on a background thread and routes the outcome by status code. A
 * 409 or 401 sends the user to Activity_Login and finishes the Activity; any other code goes to
 * the ApiResultCallback with the body. The Activity supplies the "Login" preferences and is
 * finished on cancel or re-login. The longtask field, set through setLongTaskInstance, is the task
 * that the dialog's cancel listener and stopService cancel.
 */
package com.ps.knights;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

public class LongRunningOperationTask extends AsyncTask<String, String, String> {
	String content;
	ApiResultCallback apicallback;
	Activity con;
	ProgressDialog pdialog;
	String URL;
	int resultcode = 0;
	SharedPreferences pref;
	/**
	 * The task to cancel. It is not necessarily this instance; it is whatever setLongTaskInstance
	 * last stored.
	 */
	LongRunningOperationTask longtask;
	LongRunningTask_Login logintask;

	public LongRunningOperationTask(Activity con, ApiResultCallback apicallback,
			String URL) {
		this.con = con;
		this.URL = URL;
		this.apicallback = apicallback;
		pref = con.getSharedPreferences("Login", Context.MODE_PRIVATE);
	}

	public void stopService() {
		longtask.cancel(true);
	}

	public void setLongTaskInstance(LongRunningOperationTask task) {
		this.longtask = task;
	}

	@Override
	protected void onPreExecute() {
		// The dialog is configured so that a back press cancels it and a touch outside does not,
		// but this method does not show it.
		pdialog = new ProgressDialog(con);
		pdialog.setCanceledOnTouchOutside(false);
		pdialog.setCancelable(true);
		pdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				System.out.println("Cancel Dialog");
				if (longtask != null)
					longtask.cancel(true);
				// Cancelling also closes the screen that started the request. A cancelled
				// AsyncTask gets onCancelled instead of onPostExecute, so the callback is then
				// skipped.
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
		Log.i("Post Execute LongRunning OperationTask", "Called >>>>>>>>>>>>>>>>>>> " + content);

		// 409 starts login with CLEAR_TOP and NEW_TASK, removing the Activities above an existing
		// login screen. 401 starts it with no flags. Both finish this Activity and skip the
		// callback.
		if (resultcode == 409) {
			Intent i1 = new Intent(con, Activity_Login.class);
			i1.putExtra("ShowDialog_inbegining", true);
			i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			con.startActivity(i1);
			con.finish();

		} else if (resultcode == 401) {
			System.out.println("Trying Login Call");
			Intent i1 = new Intent(con, Activity_Login.class);
			i1.putExtra("ShowDialog_inbegining", true);
			con.startActivity(i1);
			con.finish();
		} else {
			// Any other code reaches the callback, including 0 when the request threw (result
			// "error") and error codes such as 500.
			if (apicallback != null) {
				apicallback.getResult_Callback(result, resultcode);
			}
		}
		super.onPostExecute(result);
	}

	public String fetchData(String URL) {
		String result;
		System.out.println("URL >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> " + URL);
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
		// The header is built on the worker thread from the current preferences; missing keys
		// become empty strings.
		httpget.addHeader("Authorization",
				"VMEdu " + pref.getString("UserName", "") + ":"
						+ pref.getString("SessionId", ""));
		try {
			HttpResponse res = httpClient.execute(httpget);
			// The body is read before the status is stored, so a failure while reading leaves
			// resultcode at 0.
			result = EntityUtils.toString(res.getEntity());
			resultcode = res.getStatusLine().getStatusCode();
			Log.i("Response= >>>>>>>>>>>>>>>>>>>>>>>>>>>>>. ", result);
			Log.i("Response=>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>", resultcode + "");
		} catch (Exception e) {
			result = "error";
		}
		return result;
	}
}
