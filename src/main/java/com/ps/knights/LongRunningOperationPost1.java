/*
 * Sends one HTTP POST with a JSON body on a background thread and hands the response text and
 * status code to an ApiResultCallback. A constructor stores the URL, the body, the callback and
 * the "Login" preferences. execute then runs onPreExecute, doInBackground and onPostExecute in
 * AsyncTask order, and fetchDataFromNetwork does the request. The content and resultcode fields
 * carry the outcome from the worker thread to onPostExecute, which dismisses the optional dialog
 * and calls the callback.
 */
package com.ps.knights;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.util.ApiResultCallback;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class LongRunningOperationPost1 extends AsyncTask<String, String, String> {
	String content;
	ApiResultCallback apicallback;
	Context con;
	ProgressDialog pdialog;
	Boolean progressdialog = false;
	String URL, jsonBody;
	/**
	 * Stays 0 unless a response with an entity is read, so the callback sees 0 both for failures
	 * and for replies without a body.
	 */
	int resultcode = 0;
	SharedPreferences pref;

	public LongRunningOperationPost1(Context con,
			ApiResultCallback apicallback, String URL, String jsonBody) {
		this.con = con;
		this.URL = URL;
		this.apicallback = apicallback;
		this.jsonBody = jsonBody;
		pref = con.getSharedPreferences("Login", Context.MODE_PRIVATE);
	}

	public LongRunningOperationPost1(Context con,
			ApiResultCallback apicallback, String URL, String jsonBody,
			Boolean progressdialog) {
		this.con = con;
		this.URL = URL;
		this.apicallback = apicallback;
		this.jsonBody = jsonBody;
		pref = con.getSharedPreferences("Login", Context.MODE_PRIVATE);
		this.progressdialog = progressdialog;
	}

	/**
	 * Sends an empty body and sets no callback, so the response is only logged. The dialog flag
	 * keeps its default of false.
	 */
	public LongRunningOperationPost1(Context context, String url) {
		this.con = context;
		this.URL = url;
		this.jsonBody = "";
		pref = con.getSharedPreferences("Login", Context.MODE_PRIVATE);
	}

	@Override
	protected void onPreExecute() {
		pdialog = new ProgressDialog(con);
		// Only the constructor taking progressdialog sets this flag; the others leave it false. The
		// dialog object is always created, but it is shown only when the flag is true.
		if (progressdialog)
			pdialog.show();
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		Log.i("Do in Background Execute", "Called");
		// The arguments passed to execute are ignored; the URL and body come from the constructor.
		content = fetchDataFromNetwork(URL, jsonBody);
		return content;
	}

	@Override
	protected void onPostExecute(String result) {
		Log.i("Post Execute", "Called");
		if (progressdialog)
			pdialog.dismiss();
		if (apicallback != null) {
			// For example, a 200 reply with body B gives (B, 200), and an exception during the
			// request gives ("error", 0).
			apicallback.getResult_Callback(result, resultcode);
		}
		super.onPostExecute(result);
	}

	public String fetchDataFromNetwork(String URL, String jsonBody) {
		String result = "";
		try {

			HttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is
			// established.
			int timeoutConnection = 60000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT)
			// in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = 60000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			HttpClient httpClient = new DefaultHttpClient(httpParameters);

			// HttpPost parses the URL here, so a malformed URL throws and the outer catch turns it
			// into "error".
			HttpPost post = new HttpPost(URL);
			try {

				post.setEntity(new StringEntity(jsonBody));
				// The credentials are read from preferences at request time, so values stored
				// after construction are still used. Missing keys become empty strings.
				post.addHeader("Authorization", "VMEdu "
						+ pref.getString("UserName", "") + ":"
						+ pref.getString("SessionId", ""));
				// setHeader replaces any Content-Type already on the request, so the body is
				// declared as UTF-8 JSON.
				post.setHeader("Content-Type",
						"application/json; charset=utf-8");
				HttpResponse res = httpClient.execute(post);

				// A reply without an entity leaves result as "" and resultcode as 0.
				if (res.getEntity() != null) {
					result = EntityUtils.toString(res.getEntity());
					resultcode = res.getStatusLine().getStatusCode();

					Log.i("Response=", result + "Response aa");
				}
			} catch (Exception e) {
				result = "error";
				e.printStackTrace();
			}
		} catch (Exception e) {
			result = "error";
			Log.i("Exception", e.getMessage() + "aa");
		}

		return result;

	}
}
