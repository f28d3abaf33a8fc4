/*
 * Sends an HTTP POST, optionally carrying URL-encoded form fields, on a background thread and
 * passes the response text and status code to an ApiResultCallback. Constructors store the URL,
 * the optional name/value pairs, the callback and the "Login" preferences. During execute,
 * onPreExecute may show a dialog, doInBackground runs fetchDataFromNetwork, and onPostExecute
 * dismisses the dialog and calls back. The resultcode field is written on the worker thread and
 * read in onPostExecute.
 */
package com.ps.knights;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.util.ApiResultCallback;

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

public class LongRunningOperationPost2 extends AsyncTask<String, String, String> {
	String content;
	ApiResultCallback apicallback;
	Context con;
	ProgressDialog pdialog;
	/**
	 * Only the constructors that take a flag set it. The two-argument constructor leaves it false,
	 * so no dialog is shown.
	 */
	Boolean progressdialog = false;
	String URL;
	List<NameValuePair> nameValuePairs;
	int resultcode = 0;
	SharedPreferences pref;

	/**
	 * Leaves nameValuePairs null, so the POST goes out without a body.
	 */
	public LongRunningOperationPost2(Context con,
			ApiResultCallback apicallback, String URL, Boolean progressdialog) {
		this.con = con;
		this.URL = URL;
		this.apicallback = apicallback;
		this.progressdialog = progressdialog;
		pref = con.getSharedPreferences("Login", Context.MODE_PRIVATE);
	}

	public LongRunningOperationPost2(Context con,
			ApiResultCallback apicallback, String URL,
			List<NameValuePair> nameValuePairs, Boolean progressdialog) {
		this.con = con;
		this.URL = URL;
		this.apicallback = apicallback;
		this.nameValuePairs = nameValuePairs;
		this.progressdialog = progressdialog;
		pref = con.getSharedPreferences("Login", Context.MODE_PRIVATE);
	}

	/**
	 * Has no callback, so the result is only logged.
	 */
	public LongRunningOperationPost2(Context context, String url) {
		this.con = context;
		this.URL = url;
		pref = con.getSharedPreferences("Login", Context.MODE_PRIVATE);
	}

	@Override
	protected void onPreExecute() {
		pdialog = new ProgressDialog(con);
		if (progressdialog)
			pdialog.show();
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		Log.i("Do in Background Execute", "Called");
		content = fetchDataFromNetwork(URL, nameValuePairs);
		return content;
	}

	@Override
	protected void onPostExecute(String result) {
		Log.i("Post Execute", "Called");
		if (progressdialog)
			pdialog.dismiss();
		if (apicallback != null) {
			// A reply of 201 with body B yields (B, 201). A thrown exception yields ("error", 0)
			// because the status is assigned only after the body is read.
			apicallback.getResult_Callback(result, resultcode);
		}
		super.onPostExecute(result);
	}

	public String fetchDataFromNetwork(String URL,
			List<NameValuePair> nameValuePairs) {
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

			HttpPost post = new HttpPost(URL);
			try {
				// With no pairs, no entity is set and the request carries only the Authorization
				// header.
				if (nameValuePairs != null) {
					// Pairs are encoded as name=value joined by &. For example, (id, 5) and (q, a
					// b) become id=5&q=a+b, sent with the form content type.
					post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				}
				post.addHeader("Authorization", "VMEdu "
						+ pref.getString("UserName", "") + ":"
						+ pref.getString("SessionId", ""));
				HttpResponse res = httpClient.execute(post);

				// Without an entity, result stays "" and resultcode stays 0.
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
			// Reached when building the request fails before the inner try, for example when
			// HttpPost rejects a malformed URL.
			result = "error";
			Log.i("Exception", e.getMessage() + "aa");
		}

		return result;

	}
}
