/*
 * Sends a password-reset request for an email address. The button first checks the field: empty
 * input, or input that fails Patterns.EMAIL_ADDRESS, gets a bounce error; otherwise Downloaddata
 * runs. It shows a cancellable progress dialog and sends an HTTP GET to App_Server +
 * Forgotpassword_Url + the URL-encoded address, carrying an AppAuth header taken from the "Login"
 * preferences. The status code comes back as text: 204 clears the field and shows the sent notice,
 * 404 reports an invalid address, and anything else, including 0 for a failed request, shows a
 * general error.
 */
package com.ps.knights;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class Activity_ForgotPassword extends Activity {
	EditText edit_useremail;
	AlertDialog.Builder ab;
	String UserName;
	ProgressDialog pdialog;
	UILApplication application;
	Dialog d;
	Button btn_forgotpassword;
	Downloaddata download;
	TextView title_previousPage;
	SharedPreferences pref;
	LinearLayout title_passwordsent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = UILApplication.getInstance();
		UILApplication.applyPreferredLanguage();
		setContentView(R.layout.activity_forgotpassword);
		pref = getSharedPreferences("Login", Context.MODE_PRIVATE);
		title_passwordsent = (LinearLayout) findViewById(R.id.title_passwordsent);
		title_previousPage = (TextView) findViewById(R.id.title_previousPage);
		title_previousPage.setText(getResources().getString(
				R.string.title_forgotpasswordpage));
		edit_useremail = (EditText) findViewById(R.id.edit_username);
		btn_forgotpassword = (Button) findViewById(R.id.btnforgotpassword);
		title_previousPage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Activity_ForgotPassword.this.finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);

			}
		});
		btn_forgotpassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the notice left by an earlier success before trying again.
				title_passwordsent.setVisibility(View.GONE);

				sendemailtoserver();

			}
		});

	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		super.onBackPressed();

	}

	protected void sendemailtoserver() {
		UserName = edit_useremail.getText().toString();
		// Only trimmed text is checked, so input made only of spaces counts as empty.
		if (UserName.trim().equals("")) {
			Utils.showBounceAnimation_withError(
					Activity_ForgotPassword.this,
					edit_useremail,
					getResources().getString(R.string.alert_required));
		} else if (isValidEmail(UserName.trim())) {
			download = new Downloaddata();
			download.execute();
		} else {
			Utils.showBounceAnimation_withError(
					Activity_ForgotPassword.this,
					edit_useremail,
					getResources().getString(R.string.alert_validemailfield));
		}

	}

	public void show_dialog(String Message, String Title) {
		ab = new AlertDialog.Builder(this);
		ab.setTitle(Title + " !!");
		ab.setMessage(Message);
		ab.setPositiveButton(
				getResources().getString(R.string.alert_button_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						d.dismiss();
					}
				});
		d = ab.create();
		d.show();
	}

	/**
	 * Null is rejected before the pattern is tried.
	 */
	static final public boolean isValidEmail(CharSequence target) {
		return (target == null) ? false : Patterns.EMAIL_ADDRESS
				.matcher(target).matches();

	}

	/**
	 * Returns the response's HTTP status code, or 0 when the request throws, such as on a
	 * 60-second connect or read timeout or on no network. Missing preference values give the
	 * header "AppAuth :".
	 */
	private int executeHttpGet(String URL) {

		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 60000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		int timeoutSocket = 60000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		int statuscode = 0;
		HttpGet request = new HttpGet(URL);
		try {

			request.addHeader(
					"Authorization",
					"AppAuth " + pref.getString("UserName", "") + ":"
							+ pref.getString("SessionId", ""));
			HttpResponse resp = httpClient.execute(request);
			System.out.println(resp.getStatusLine());
			statuscode = resp.getStatusLine().getStatusCode();
		} catch (Exception e) {
			e.printStackTrace();

		}

		return statuscode;
	}

	class Downloaddata extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			pdialog = new ProgressDialog(Activity_ForgotPassword.this);
			pdialog.setMessage(getResources().getString(R.string.text_pleasewait));
			pdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the progress dialog, for example with Back, cancels the task as
					// well.
					download.cancel(true);
				}
			});
			pdialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			int code = 0;

			try {

				code = executeHttpGet(getResources().getString(
						R.string.App_Server)
						+ getResources().getString(
								R.string.Forgotpassword_Url)
						+ URLEncoder.encode(UserName.trim(), "UTF-8"));

				Log.i("The Url is", getResources().getString(
						R.string.App_Server)
						+ getResources().getString(
								R.string.Forgotpassword_Url)
						+ UserName);

			} catch (Exception e) {
				Log.i("Exception while Fetching", "error dude");
				e.printStackTrace();
			}
			// The status code as text, "0" when the request failed.
			return "" + code;
		}

		@Override
		protected void onPostExecute(String result) {
			pdialog.dismiss();
			// result holds only the numeric status code, such as "204" for success.
			if (result.contains("204")) {

				edit_useremail.setText("");
				title_passwordsent.setVisibility(View.VISIBLE);
			} else if (result.equals("404")) {
				show_dialog(getResources().getString(
						R.string.alert_validemailfield), getResources()
						.getString(R.string.text_alert));
			} else {
				show_dialog(getResources().getString(R.string.alert_error),
						getResources().getString(R.string.text_alert));
			}

			super.onPostExecute(result);
		}
	}
}
