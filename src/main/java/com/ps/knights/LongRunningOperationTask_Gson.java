/*
 * Runs an authenticated HTTP GET on a background thread and delivers the response body as an
 * InputStream, with the status code, to an ApiCallBack_InputStream. The body is buffered in memory
 * so it can be logged and still be read by the receiver. fetchData stores the stream in the input
 * field and the status in resultcode, and onPostExecute reads both. A 409 or 401 opens
 * Activity_Login instead of calling back. The dialog's cancel listener cancels the
 * LongRunningOperationTask stored by setLongTaskInstance and finishes the Activity.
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

import com.util.ApiCallBack_InputStream;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class LongRunningOperationTask_Gson extends AsyncTask<String, InputStream, InputStream> {
	String content;
	ApiCallBack_InputStream apicallback;
	Activity con;
	ProgressDialog pdialog;
	String URL;
	int resultcode = 0;
	SharedPreferences pref;
	/**
	 * The task cancelled by the dialog and by stopService. It has a different type from this
	 * class, so it is set only through setLongTaskInstance.
	 */
	LongRunningOperationTask longtask;
	LongRunningTask_Login logintask;
	/**
	 * Shared result slot: set by fetchData, returned from doInBackground and handed to the
	 * callback. It keeps its previous value, normally null, when the request fails.
	 */
	InputStream input;

	public LongRunningOperationTask_Gson(Activity con, ApiCallBack_InputStream apicallback, String URL) {
		this.con = con;
		this.URL = URL;
		this.apicallback = apicallback;
		pref = con.getSharedPreferences("Login", Context.MODE_PRIVATE);
	}

	/**
	 * con is set only when the context is an Activity. This constructor does not set the callback.
	 */
	public LongRunningOperationTask_Gson(Context context, String url) {
		if (context instanceof Activity) {
			this.con = (Activity) context;
		}
		this.URL = url;
		pref = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
	}

	public void stopService() {
		longtask.cancel(true);
	}

	public void setLongTaskInstance(LongRunningOperationTask task) {
		this.longtask = task;
	}

	@Override
	protected void onPreExecute() {
		// The dialog is set up so that a back press cancels it and a touch outside does not, but
		// this method does not show it.
		pdialog = new ProgressDialog(con);
		pdialog.setCanceledOnTouchOutside(false);
		pdialog.setCancelable(true);
		pdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				System.out.println("Cancel Dialog");
				if (longtask != null)
					longtask.cancel(true);
				// A cancelled AsyncTask receives onCancelled rather than onPostExecute, so the
				// callback is not called after this.
				con.finish();
			}
		});

		super.onPreExecute();
	}

	@Override
	protected InputStream doInBackground(String... params) {
		Log.i("Do in Background Execute", "Called");
		input = fetchData(URL);
		return input;
	}

	@Override
	protected void onPostExecute(InputStream result) {
		Log.i("Post Execute LongRunning OperationTask", "Called" + result);

		// 409 opens login with CLEAR_TOP and NEW_TASK but leaves this Activity running. 401 opens
		// login with no flags and finishes this Activity. Neither calls the callback.
		if (resultcode == 409) {
			Intent i1 = new Intent(con, Activity_Login.class);
			i1.putExtra("ShowDialog_inbegining", true);
			i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			con.startActivity(i1);

		} else if (resultcode == 401) {
			System.out.println("Trying Login Call");
			Intent i1 = new Intent(con, Activity_Login.class);
			i1.putExtra("ShowDialog_inbegining", true);
			con.startActivity(i1);
			con.finish();
		} else {
			if (apicallback != null) {
				// Passes the input field, which is the same object that doInBackground returned as
				// result. When the request failed, this is a null stream with code 0.
				apicallback.getResult_Callback(input, resultcode);
			}
		}
		super.onPostExecute(result);
	}

	public InputStream fetchData(String URL) {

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

		httpget.addHeader("Authorization",
				"VMEdu " + pref.getString("UserName", "") + ":"
						+ pref.getString("SessionId", ""));
		try {
			HttpResponse res = httpClient.execute(httpget);
			// buffered so the body can be logged and still be handed on as a stream
			HttpEntity entity = new BufferedHttpEntity(res.getEntity());
			// Reads the whole buffered body into a String for logging.
			String result = EntityUtils.toString(entity);
			Log.i("Response=", result + "Response aa");
			// A buffered entity is repeatable, so this stream starts at the first byte even though
			// toString has already read the body.
			input = entity.getContent();
			resultcode = res.getStatusLine().getStatusCode();
			Log.i("Response=", resultcode + "Response aa");
		} catch (Exception e) {
			// Only the message is printed. input and resultcode keep their earlier values, so a
			// failure normally yields a null stream and 0.
			System.out.println(e.getMessage() + "Error");
		}
		return input;
	}
}
