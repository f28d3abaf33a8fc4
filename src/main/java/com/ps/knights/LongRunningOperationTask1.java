/*
 * Fetches a URL with an authenticated HTTP GET while a progress dialog is shown, then hands only
 * the response text to an ApiResultCallback1. No status code is kept. A constructor stores the
 * URL, the optional callback and the "Login" preferences. onPreExecute shows the dialog,
 * doInBackground calls fetchData on the worker thread, and onPostExecute dismisses the dialog and
 * delivers the result. fetchDataFromNetwork is a second GET variant with shorter timeouts and a
 * different failure value.
 */
package com.ps.knights;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.util.ApiResultCallback1;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class LongRunningOperationTask1 extends AsyncTask<String, String, String> {
	String content;
	ApiResultCallback1 apicallback;
	Context con;
	ProgressDialog pdialog;
	String URL;
	SharedPreferences pref;

	public LongRunningOperationTask1(Context con,
			ApiResultCallback1 apicallback, String URL) {
		this.con = con;
		this.URL = URL;
		this.apicallback = apicallback;
		pref = con.getSharedPreferences("Login", Context.MODE_PRIVATE);
	}

	/**
	 * Sets no callback, so the fetched text is only logged.
	 */
	public LongRunningOperationTask1(Context context, String url) {
		this.con = context;
		this.URL = url;
		pref = con.getSharedPreferences("Login", Context.MODE_PRIVATE);
	}

	@Override
	protected void onPreExecute() {
		pdialog = new ProgressDialog(con);
		// Unlike the dialog flag in the POST tasks, this dialog is shown on every run, and
		// onPostExecute dismisses it each time.
		pdialog.show();
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		Log.i("Do in Background Execute", "Called");
		// The execute arguments are ignored; the URL comes from the constructor.
		content = fetchData(URL);
		return content;
	}

	@Override
	protected void onPostExecute(String result) {
		Log.i("Post Execute", "Called");
		pdialog.dismiss();
		// The constructor without a callback leaves it null, so no result is delivered then.
		if (apicallback != null)
			apicallback.getResult_Callback1(result);
		super.onPostExecute(result);
	}

	/**
	 * Uses 10-second connect and read timeouts, and returns "" on any failure, where fetchData
	 * uses 60 seconds and "error".
	 */
	public String fetchDataFromNetwork(String URL) {
		String result;
		try {
			Log.i("Internet is working", "Yeah");
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 10000);
			HttpClient httpclient = new DefaultHttpClient(httpParams);

			// Sets the User-Agent for every request made by this client.
			httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
					"android");
			HttpGet httpget = new HttpGet();
			httpget.setHeader("Accept", "application/json; charset=utf-8");
			// A malformed URL makes new URI throw URISyntaxException. It is caught below, so the
			// method returns "" instead of propagating it.
			httpget.setURI(new URI(URL));
			httpget.addHeader("Authorization",
					"VMEdu " + pref.getString("UserName", "") + ":"
							+ pref.getString("SessionId", ""));
			HttpResponse response = httpclient.execute(httpget);
			result = EntityUtils.toString(response.getEntity());
			Log.i("Internet is working but result string=", result + "aa");
		} catch (Exception e) {
			Log.i("Exception", e.getMessage() + "aa");
			result = "";
		}
		return result;
	}

	/**
	 * Waits up to 60 seconds to connect and 60 seconds between data packets. A timeout, an
	 * unreachable host or an unreadable body all produce "error".
	 */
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
		try {
			httpget.addHeader("Authorization",
					"VMEdu " + pref.getString("UserName", "") + ":"
							+ pref.getString("SessionId", ""));

			HttpResponse res = httpClient.execute(httpget);
			result = EntityUtils.toString(res.getEntity());
			// The status code is only logged here; callers see just the body text.
			Log.i("Response=", res.getEntity().toString() + "Response aa");
			Log.i("Response=", res.getStatusLine().getStatusCode() + "Response aa");
		} catch (Exception e) {
			result = "error";
		}
		return result;
	}
}
