/*
 * Collects a registrant's name, email, optional phone and employer, checks them, and posts one
 * JSON record for each course passed in through the launching intent to a registration URL.
 * Tapping register runs sendRegistrationToServer, which copies the form into the string fields and
 * validates them, and only then starts a Downloaddata task. The task's background step calls
 * executeHttpPost, which reads those same fields plus list_selectedCourses and the "Login"
 * preferences. The HTTP status code comes back as text, and onPostExecute shows either a success
 * dialog that closes the screen or a generic error dialog.
 */
package com.ps.knights;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.util.Pojo_EnrolledCourses;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Registration extends Activity {
	EditText edit_firstname, edit_lastname, edit_emailid, edit_phone,
			edit_employer;
	Button btn_register;
	TextView title_previousPage, text_termsandcondition;
	/**
	 * Filled by sendRegistrationToServer on the UI thread and read afterwards by executeHttpPost
	 * on the background thread, so they must be set before the task starts.
	 */
	String firstName, lastName, emailid, phone, employer;
	AlertDialog.Builder ab;
	/**
	 * Holds the most recently created alert, and each OK button dismisses whatever d refers to at
	 * the moment it is pressed.
	 */
	Dialog d;
	ProgressDialog pdialog;
	Downloaddata download;

	String UserName;
	int UserId;
	/**
	 * The "Login" preferences, which supply UserName and SessionId for the Authorization header.
	 */
	SharedPreferences pref;
	/**
	 * Courses handed over under the key "list_selectedCourses", each becoming one element of the
	 * posted JSON array, so an empty list posts "[]"; the extra must be present because onCreate
	 * calls size() on it.
	 */
	ArrayList<Pojo_EnrolledCourses> list_selectedCourses;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);
		pref = getSharedPreferences("Login", MODE_PRIVATE);

		edit_firstname = (EditText) findViewById(R.id.edit_firstname);
		edit_lastname = (EditText) findViewById(R.id.edit_lastname);
		edit_emailid = (EditText) findViewById(R.id.edit_emailid);
		edit_phone = (EditText) findViewById(R.id.edit_phone);
		edit_employer = (EditText) findViewById(R.id.edit_employer);
		btn_register = (Button) findViewById(R.id.btn_register);
		title_previousPage = (TextView) findViewById(R.id.title_previousPage);
		title_previousPage.setText("Registration Form");
		text_termsandcondition = (TextView) findViewById(R.id.text_termsandcondition);
		// LinkMovementMethod is what lets the ClickableSpan built by addClickablePart receive
		// taps.
		text_termsandcondition.setMovementMethod(LinkMovementMethod
				.getInstance());
		text_termsandcondition
				.setText(
						addClickablePart(getResources().getString(
								R.string.termsandcondition)),
						TextView.BufferType.SPANNABLE);

		list_selectedCourses = (ArrayList<Pojo_EnrolledCourses>) getIntent()
				.getSerializableExtra("list_selectedCourses");

		for (int i = 0; i < list_selectedCourses.size(); i++) {
		}
		btn_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sendRegistrationToServer();
			}
		});

		title_previousPage.setOnClickListener(new View.OnClickListener() { // Previous
																			// button

					@Override
					public void onClick(View v) {
						finish();
						overridePendingTransition(
								android.R.anim.slide_in_left,
								android.R.anim.slide_out_right);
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

	protected void sendRegistrationToServer() {
		firstName = edit_firstname.getText().toString();
		lastName = edit_lastname.getText().toString();
		phone = edit_phone.getText().toString();
		emailid = edit_emailid.getText().toString();
		employer = edit_employer.getText().toString();

		// Checks run in order (mandatory fields, then email, then phone) and only the first
		// failure is shown; whitespace-only input counts as empty, but the stored values are sent
		// as typed, untrimmed.
		if (firstName.trim().equals("") || emailid.trim().equals("")
				|| lastName.trim().equals("")) {

			show_dialog("Please enter mandatory field", "Alert");

		} else if (!isValidEmail(emailid.trim())) {

			show_dialog("Please enter valid email address", "Alert");
		} else {
			// Phone is optional: it is validated only when non-blank, and it is passed untrimmed,
			// so surrounding spaces can fail the pattern.
			if (!phone.trim().equals("") && !isValidPhone(phone)) {

				show_dialog("Please enter valid phone number", "Alert");
			} else {
				// A fresh task is created on every valid submit, since an AsyncTask instance can
				// be executed only once.
				download = new Downloaddata();
				download.execute();
			}
		}

	}

	class Downloaddata extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {

			pdialog = new ProgressDialog(Activity_Registration.this);
			pdialog.setMessage(" ...");
			// Cancelling the progress dialog cancels the task with interruption; a cancelled
			// AsyncTask skips onPostExecute, so no result dialog appears.
			pdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					download.cancel(true);
				}
			});
			pdialog.show();

			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays 0 if an exception escapes before a status is returned, and "0" then leads to
			// the error dialog.
			int code = 0;
			try {
				code = executeHttpPost(getResources().getString(
						R.string.Registration_Url));
				Log.i("The Url is",
						getResources().getString(R.string.Registration_Url));
			} catch (Exception e) {
				Log.i("Exception while Fetching", "error dude");
				e.printStackTrace();
			}

			return code + "";
		}

		@Override
		protected void onPostExecute(String result) {
			pdialog.dismiss();
			// Success is a substring test on the stringified code: 200 gives "200" and matches,
			// while 0 or 500 do not.
			if (result.contains("200")) {
				show_dialogandexit(
						"Please check your email to activate your account",
						"Registered successfully");
			} else {
				show_dialog("An error occurred", "Alert");
			}

			super.onPostExecute(result);
		}

	}

	/**
	 * The title gets " !!" appended, so "Alert" is shown as "Alert !!".
	 */
	public void show_dialog(String Message, String Title) {
		ab = new AlertDialog.Builder(this);
		ab.setTitle(Title + " !!");
		ab.setMessage(Message);
		ab.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				d.dismiss();

			}

		});

		d = ab.create();
		d.show();
	}

	/**
	 * Same as show_dialog, except that OK also finishes the activity with a slide-out animation.
	 */
	public void show_dialogandexit(String Message, String Title) {
		ab = new AlertDialog.Builder(this);
		ab.setTitle(Title + " !!");
		ab.setMessage(Message);
		ab.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				d.dismiss();
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}

		});

		d = ab.create();
		d.show();
	}

	/**
	 * Null yields false; otherwise the whole input must match Android's EMAIL_ADDRESS pattern, so
	 * the caller trims first.
	 */
	public final static boolean isValidEmail(CharSequence target) {
		if (target == null) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target)
					.matches();
		}
	}

	/**
	 * Null yields false; otherwise the whole input must match Android's PHONE pattern.
	 */
	public final static boolean isValidPhone(CharSequence target) {
		if (target == null) {
			return false;
		} else {
			return Patterns.PHONE.matcher(target).matches();
		}
	}

	/**
	 * Sets 60000 ms connect and read timeouts, posts the JSON array and returns the status code;
	 * any failure during the request is printed and leaves 0.
	 */
	private int executeHttpPost(String URL) {
		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 1 * 60000;
		HttpConnectionParams
				.setConnectionTimeout(httpParameters, timeoutConnection);
		int timeoutSocket = 1 * 60000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		int statuscode = 0;

		HttpPost post = new HttpPost(URL);

		Date now = new Date();
		JSONArray jsonarray = new JSONArray();
		Calendar c = Calendar.getInstance();

		// Registration date as M/D/YYYY
		StringBuffer sb = new StringBuffer();
		// Calendar.MONTH counts from zero, hence the +1: day 5 of the third month gives "3/5/"
		// followed by the year, with no zero padding.
		sb.append(c.get(Calendar.MONTH) + 1);
		sb.append("/");
		sb.append(c.get(Calendar.DAY_OF_MONTH));
		sb.append("/");
		sb.append(c.get(Calendar.YEAR));

		// Every record repeats the same personal fields; only BrandId and ItemNumber vary per
		// course, each turned into a string by appending "".
		for (int i = 0; i < list_selectedCourses.size(); i++) {
			JSONObject jsonobject = new JSONObject();
			try {

				jsonobject.put("FirstName", firstName);
				jsonobject.put("Lastname", lastName);
				jsonobject.put("EmailID", emailid);
				jsonobject.put("BrandId", list_selectedCourses.get(i)
						.getVendorId() + "");
				jsonobject.put("ItemNumber", list_selectedCourses.get(i)
						.getItemNumber() + "");
				jsonobject.put("Phone", phone);
				jsonobject.put("Reg_Date", sb.toString());
				jsonobject.put("Company", employer);
				jsonarray.put(jsonobject);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// If the StringEntity constructor throws, se stays null and the request is sent without
		// that body.
		StringEntity se = null;
		try {
			se = new StringEntity(jsonarray.toString());
			post.setHeader("Content-type", "application/json");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		try {
			post.setEntity(se);

			// The header value is "VMEdu " + UserName + ":" + SessionId, using empty strings when
			// either preference is absent.
			post.addHeader(
					"Authorization",
					"VMEdu " + pref.getString("UserName", "") + ":"
							+ pref.getString("SessionId", ""));
			HttpResponse res = httpClient.execute(post);
			statuscode = res.getStatusLine().getStatusCode();

			Log.i("Response=", res.getEntity().toString() + "Response aa");

			// The response body is read only to log it; the status code is the method's only
			// result.
			if (res.getEntity() != null) {
				String retSrc = EntityUtils.toString(res.getEntity());
				Log.i("RETSRC=", retSrc);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return statuscode;
	}

	/**
	 * Marks text from an occurrence of "terms" through the next "ns" as a link to
	 * Activity_TermsandConditions; in "Accept terms and conditions" the span covers "terms and
	 * conditions". Later starts are searched as "[" after the previous span, and the loop ends
	 * when none is found.
	 */
	private SpannableStringBuilder addClickablePart(String str) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(str);
		int idx1 = str.indexOf("terms");
		int idx2 = 0;
		while (idx1 != -1) {
			idx2 = str.indexOf("ns", idx1) + 2;

			final String clickString = str.substring(idx1, idx2);
			ssb.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					Intent i = new Intent(Activity_Registration.this,
							Activity_TermsandConditions.class);
					startActivity(i);
				}
			}, idx1, idx2, 0);

			idx1 = str.indexOf("[", idx2);
		}

		return ssb;
	}

}
