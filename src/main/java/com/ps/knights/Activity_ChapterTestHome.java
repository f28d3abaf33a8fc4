/*
 * Shows one chapter's test setup screen, where the user picks a starting question and a question
 * count, then opens Activity_ChapterTestExam with those choices. The chapter list and index come
 * from the launching intent or from saved state. Question count and progress come from the intent,
 * from saved state, or from the chapter summary JSON that retry() fetches and the callback parses.
 * Progress sets both the progress bar and the suggested start question. While MyService is
 * running, a receiver posts the latest progress once a network is connected, then stops that
 * service and unregisters itself.
 */
package com.ps.knights;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.util.ApiResultCallback;
import com.util.Pojo_ChaptersList;
import com.util.Pojo_ContentUnderChapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_ChapterTestHome extends Activity {
	/**
	 * List_Index is the position of the shown chapter in list_chapterlist. startwith is the
	 * 1-based question number offered as the default start.
	 */
	int List_Index, CertificationId, QuestionCount,startwith = 1,num_questionposition=0;
	EditText edit_startwith;
	/**
	 * The two FLAG constants are request codes for the chapter list (SAMEPAGE) and the exam
	 * (NEXTPAGE); onActivityResult branches on them. progressed is the raw percentage, and
	 * progressed_todisplay is the value the bar and label show.
	 */
	int FLAG_CONSTANT_SAMEPAGE = 1, FLAG_CONSTANT_NEXTPAGE = 2 ,progressed, progressed_todisplay;
	TextView title_previousPage, text_NumberRecord, text_courseName,
			footerView;
	Button btn_start;
	Spinner spinner_questioncount;
	ScrollView scrollview;
	TextView text_percentagecomplete;
	LinearLayout layout_numberquestions;
	View layout_progress;
	LinearLayout layout_retry;
	ProgressBar progressbar_course,progressbar;
	Button btn_retry;
	TextView text_retry;
	ImageView icon_chapters, icon_home, image_iconinfo;
	AlertDialog.Builder ab;
	Tracker tracker;
	SharedPreferences pref;
	Dialog d;
	Intent in;
	ApiResultCallback callback_postscorm;
	LongRunningOperationPost longtask_postscorm;
	ApiResultCallback callback;
	LongRunningOperationTask longtask;
	UILApplication application;
	ArrayAdapter adapter;

	ArrayList<Pojo_ChaptersList> list_chapterlist;
	Pojo_ChaptersList pojo_chaptertest;
	int chapterId,customerCourseId,List_Index_Old;

	/**
	 * ErrorType is compared with NoError in the fetch callback to decide between showing the
	 * content and showing a retry.
	 */
	int VendorId, ErrorType, CourseId, LanguageId,
			NoError = 0, ServerError = 1, Networkerror = 2, UserId;
	String Footer;
	/**
	 * Holds the question counts offered in the spinner. It is rebuilt from QuestionCount in three
	 * places with the same rule.
	 */
	ArrayList<Integer> pmpnumberquestionlist;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = UILApplication.getInstance();
		/* Language Changer */
		UILApplication.changeLocalLanguage();

		setContentView(R.layout.activity_chapterhome);
		// Keeps the soft keyboard closed on entry, even though edit_startwith can be edited.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		in = getIntent();
		Footer = in.getStringExtra("Footer");
		// The "Login" preferences supply the ids used in request URLs and in the progress post.
		pref = getSharedPreferences("Login", MODE_PRIVATE);
		CourseId = pref.getInt("CourseId", 0);

		findViewById(R.id.seperator_3).setVisibility(View.GONE);
		findViewById(R.id.seperator_2).setVisibility(View.GONE);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		layout_progress = findViewById(R.id.layout_progressinfo);
		layout_retry = (LinearLayout) layout_progress
				.findViewById(R.id.layout_retry);
		progressbar_course = (ProgressBar) findViewById(R.id.progressbar);
		text_percentagecomplete = (TextView) findViewById(R.id.text_percentagecomplete);
		
		progressbar = (ProgressBar) layout_progress
				.findViewById(R.id.progressBar1);
		btn_retry = (Button) layout_progress.findViewById(R.id.btn_retry);
		text_retry = (TextView) layout_progress.findViewById(R.id.text_retry);
		btn_start = (Button) findViewById(R.id.btn_start);
		edit_startwith = (EditText) findViewById(R.id.edit_startwith);
		spinner_questioncount = (Spinner) findViewById(R.id.text_questioncount);
		layout_numberquestions = (LinearLayout) findViewById(R.id.layoutnumberquestions);
		icon_chapters = (ImageView) findViewById(R.id.icon_chapters);
		icon_home = (ImageView) findViewById(R.id.icon_home);
		title_previousPage = (TextView) findViewById(R.id.title_previousPage);
		text_courseName = (TextView) findViewById(R.id.text_courseName);
		text_NumberRecord = (TextView) findViewById(R.id.text_numchapters);
		text_NumberRecord.setVisibility(View.VISIBLE);
		title_previousPage.setText(getResources().getString(
				R.string.title_chaptertestpage));
		pmpnumberquestionlist = new ArrayList<Integer>();
		LanguageId = pref.getInt("LanguageId", 0);
		customerCourseId = pref.getInt("customerCourseId", 0);
		footerView = (TextView) findViewById(R.id.footer_chaptertest);
		// The literal text "null" counts as no footer, the same as a null or empty extra.
		if (Footer == null || Footer.equals("null") || Footer.equals("")) {
			footerView.setText("");
		} else {
			footerView.setText(Footer);
		}

		UILApplication analytics = (UILApplication) getApplication();
		tracker = analytics.getTracker(UILApplication.TrackerName.APP_TRACKER);
		tracker.setScreenName("Chapter Test");
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
		UserId = pref.getInt("UserId", 0);
		// Restore path: reads the keys written by onSaveInstanceState. chapterId is not restored
		// here; retry() recomputes it from List_Index.
		if (savedInstanceState != null) {
			pmpnumberquestionlist = new ArrayList<Integer>();
			QuestionCount = savedInstanceState.getInt("QuestionCount");
			List_Index = savedInstanceState.getInt("List_Index");
			progressed = savedInstanceState.getInt("PercentageComplete");
			progressed_todisplay = savedInstanceState.getInt("PercentageToDisplay");
			VendorId = savedInstanceState.getInt("VendorId");
			QuestionCount = savedInstanceState.getInt("QuestionCount");
			CertificationId = savedInstanceState.getInt("CertificationId");
			list_chapterlist = (ArrayList<Pojo_ChaptersList>) savedInstanceState
					.getSerializable("list_chapterlist");
			showListView();
			// Adding elements
			if (QuestionCount > 9)
				pmpnumberquestionlist.add(5);
			for (int i = 10; i <= QuestionCount - 3; i += 5)
				pmpnumberquestionlist.add(i);
			pmpnumberquestionlist.add(QuestionCount);
			text_NumberRecord.setText(String.valueOf(QuestionCount) + " "
					+ getResources().getString(R.string.title_questions));
			showPercentageandstartwith();
			adapter = new ArrayAdapter<Integer>(this,
					android.R.layout.simple_spinner_item, pmpnumberquestionlist);
			spinner_questioncount.setAdapter(adapter);

		} else {

			QuestionCount = in.getIntExtra("QuestionCount", 0);
			List_Index = in.getIntExtra("List_Index", 0);
			List_Index_Old = List_Index;
			VendorId = pref.getInt("VendorId", 0);
			list_chapterlist = (ArrayList<Pojo_ChaptersList>) in
					.getSerializableExtra("list_chapterlist");
			chapterId = in.getIntExtra("chapterId",0);
			CertificationId = pref.getInt("CertificationId", 0);
			progressed = in.getIntExtra("Progressed", 1);
			// A first-launch value of 98 or more is shown as a full 100.
			if( progressed >= 98){progressed_todisplay = 100;} else{progressed_todisplay = progressed;}
			showPercentageandstartwith();
			if (QuestionCount > 9)
				pmpnumberquestionlist.add(5);
			for (int i = 10; i <= QuestionCount - 3; i += 5)
				pmpnumberquestionlist.add(i);
			pmpnumberquestionlist.add(QuestionCount);
			text_NumberRecord.setText(String.valueOf(QuestionCount) + " "
					+ getResources().getString(R.string.title_questions));
			adapter = new ArrayAdapter<Integer>(this,
					android.R.layout.simple_spinner_item, pmpnumberquestionlist);
			spinner_questioncount.setAdapter(adapter);
		}
		// Selects the first option: 5 when there are more than 9 questions, otherwise the total
		// count.
		spinner_questioncount.setSelection(0);
		btn_retry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				retry();
			}
		});

		// Handles the chapter summary fetched by retry(). The result text "error" is shown as a
		// network problem, any status other than 200 as a general error, and only a 200 response
		// is parsed.
		callback = new ApiResultCallback() {

			@Override
			public void getResult_Callback(String result, int resultcode) {
				if (result.equals("error")) {
					showRetry("No Network Connection");
				} else {
					if (resultcode != 200) {
						showRetry("Error occurred");
					} else {
						fetchChaptersFromjsontofetchObject(result);
						if (ErrorType == NoError) {
							showListView();
							// A new list and adapter replace the old ones so the spinner reflects
							// the newly fetched QuestionCount.
							pmpnumberquestionlist = new ArrayList<Integer>();
							if (QuestionCount > 9)
								pmpnumberquestionlist.add(5);
							for (int i = 10; i <= QuestionCount - 3; i += 5)
								pmpnumberquestionlist.add(i);
							
							showPercentageandstartwith();
							pmpnumberquestionlist.add(QuestionCount);
							text_NumberRecord
									.setText(String.valueOf(QuestionCount)
											+ " "
											+ getResources().getString(
													R.string.title_questions));
							adapter = new ArrayAdapter<Integer>(
									Activity_ChapterTestHome.this,
									android.R.layout.simple_spinner_item,
									pmpnumberquestionlist);
							spinner_questioncount.setAdapter(adapter);
							spinner_questioncount.setSelection(0);
						} else {
							text_NumberRecord.setText("");
							showRetry("Error");
						}
					}
				}

			}
		};

		// The chapter heading is numbered from 1, so index 0 shows as "1. <title>".
		text_courseName.setText(List_Index + 1 + ". "
				+ list_chapterlist.get(List_Index).getAreaTitle());

		// Rejects a start number larger than QuestionCount by putting back the text from before
		// the edit. With 20 questions, typing "25" over "2" shows an error and restores "2". The
		// restored text runs the watcher again but passes the check.
		edit_startwith.addTextChangedListener(new TextWatcher() {
			// Seeds the fallback value for the first edit. beforeTextChanged overwrites it with
			// each non-empty prior text.
			String previousText = "1";
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				
				if (!edit_startwith.getText().toString().equals("")) {
					int val =Integer.parseInt(s.toString());
					// Logs how many questions would remain after the start number plus the
					// selected count.
					System.out.println("Value Difference="+(QuestionCount-(val+(Integer) spinner_questioncount
							.getSelectedItem())));
					if (QuestionCount - val<0) {
						edit_startwith.setError("Invalid");
						edit_startwith.setText(String.valueOf(Integer.parseInt(previousText)));
					} 
				}

				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if (!s.toString().equals("")) {
					previousText = s.toString();
				}
			
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		btn_start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The && short-circuits, so an empty field is never parsed. A start of 0 is
				// refused with the same "Invalid" error.
				if (!edit_startwith.getText().toString().trim().equals("")
						&& Integer.parseInt(edit_startwith.getText().toString()) != 0) {
					int start_From = Integer.parseInt(edit_startwith
							.getText().toString());
					// Spinner items are the Integers from pmpnumberquestionlist, so the cast
					// matches the adapter.
					int question_Count = (Integer) spinner_questioncount
							.getSelectedItem();
					Intent i = new Intent(Activity_ChapterTestHome.this,
							Activity_ChapterTestExam.class);
					i.putExtra("List_Index", List_Index);
					i.putExtra("start_From", start_From);
					i.putExtra("question_Count", question_Count);
					i.putExtra("kno",
							list_chapterlist.get(List_Index).getKNo());
					i.putExtra("Total_Questions", QuestionCount);
					i.putExtra("ChapterName",
							list_chapterlist.get(List_Index).getAreaTitle());
					i.putExtra("ChapterId",
							list_chapterlist.get(List_Index).getChapterId());
					i.putExtra("Footer", Footer);
					// Analytics label joins user, provider, course and chapter heading with no
					// separators.
					tracker.send(new HitBuilders.EventBuilder()
							.setCategory("Chapter Test Home")
							.setAction("Start Test")
							.setLabel(
									pref.getString("UserName", "")
											+ pref.getString("ProviderName", "")
											+ pref.getString("CourseName", "")
											+ text_courseName.getText()
													.toString()).build());
					// Uses the NEXTPAGE code so that returning from the exam always triggers a
					// refetch in onActivityResult.
					startActivityForResult(i, FLAG_CONSTANT_NEXTPAGE);
					overridePendingTransition(R.anim.left_in, R.anim.left_out);
				} else {
					edit_startwith.setError("Invalid");
				}
			}
		});

		icon_chapters.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the chapter picker with the current index and list. A different index
				// coming back triggers a refetch.
				Intent in = new Intent(Activity_ChapterTestHome.this,
						Activity_ListOfChapters.class);
				in.putExtra("List_Index", List_Index);
				in.putExtra("list_chapterlist", list_chapterlist);
				startActivityForResult(in, FLAG_CONSTANT_SAMEPAGE);
				overridePendingTransition(R.anim.slider1, R.anim.slider2);
			}
		});

		icon_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Activity_ChapterTestHome.this,
						HomePage.class);
				// CLEAR_TOP reuses a HomePage already in the task and removes the activities above
				// it.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
				startActivity(i);
				overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});
		title_previousPage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Returns the starting intent with result code 1, carrying the current List_Index,
				// so the caller sees which chapter was last shown.
				in.putExtra("List_Index", List_Index);
				setResult(1, in);
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});

	}

	/**
	 * Suggests the next question from progress using integer math: 40% of 27 questions gives
	 * 1080/100 = 10, plus 1 is 11. At exactly 100% the start goes back to 1. Also refreshes the
	 * bar through updateProgress first.
	 */
	protected void showPercentageandstartwith() {
		updateProgress();
		startwith = (progressed*QuestionCount)/100 + 1;
		if(startwith==0 || progressed==100){
			startwith=1;
		}
		edit_startwith.setText(String.valueOf(startwith));
	}

	/**
	 * Expects a JSON array and uses only objects with ObjectTypeId 4. If several match, the last
	 * one wins. Any parse exception is printed and swallowed, which leaves fields holding whatever
	 * was set before the failure. The bar value is taken from the Completed field, and
	 * QuestionCount from ObjectCount.
	 */
	protected void fetchChaptersFromjsontofetchObject(String json) {
		Pojo_ContentUnderChapter pojo = new Pojo_ContentUnderChapter();
		try {

			JSONArray jarray = new JSONArray(json);

			for (int i = 0; i < jarray.length(); i++) {
				JSONObject jobj = jarray.getJSONObject(i);
				switch (jobj.getInt("ObjectTypeId")) {

				case 4:
					progressed = jobj.getInt("Progressed");
					pojo.setProgressed(progressed);
					pojo.setIscompleted(jobj.getInt("Completed"));
					progressed_todisplay = pojo.getIscompleted();
					pojo.setNumber_contentInside(jobj.getInt("ObjectCount"));
					QuestionCount = jobj.getInt("ObjectCount");
					break;
				
				
				default:
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onBackPressed() {
		// Same exit as tapping the title: result code 1 with the current List_Index, then finish.
		in.putExtra("List_Index", List_Index);
		setResult(1, in);
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	/**
	 * With no data, it always refetches. After the exam, it takes the returned index (default 0),
	 * updates the heading and refetches. After the chapter picker, it refetches only if the index
	 * changed.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (data != null) {
			if (requestCode == FLAG_CONSTANT_NEXTPAGE) {
				num_questionposition = 0;
				List_Index = data.getIntExtra("List_Index", 0);
				text_courseName.setText(List_Index + 1 + ". "
						+ list_chapterlist.get(List_Index).getAreaTitle());
				retry();
			} else {

				if (List_Index != data.getIntExtra("List_Index", 0)) {
					num_questionposition = 0;
					List_Index = data.getIntExtra("List_Index", 0);
					text_courseName.setText(List_Index + 1 + ". "
							+ list_chapterlist.get(List_Index).getAreaTitle());
					retry();
				}

			}
		}else{
			retry();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// Shows an alert that goes back to the previous page when confirmed
	public void show_dialog(String Message, String Title) {

		// The dialog is kept in d so that the OK listener can dismiss it before leaving.
		ab = new AlertDialog.Builder(this);
		ab.setTitle(Title + " !!");
		ab.setMessage(Message);
		ab.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				d.dismiss();
				onBackPressed();
			}
		});
		d = ab.create();
		d.show();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("QuestionCount", QuestionCount);
		outState.putInt("List_Index", List_Index);
		outState.putInt("VendorId", VendorId);
		outState.putInt("CertificationId", CertificationId);
		outState.putInt("CertificationId", CertificationId);
		outState.putInt("PercentageComplete", progressed);
		outState.putInt("PercentageToDisplay", progressed_todisplay);
		outState.putSerializable("list_chapterlist", list_chapterlist);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Loading state: hides the content and shows only the spinner inside the overlay.
	 */
	public void showProgressBar() {
		layout_progress.setVisibility(View.VISIBLE);
		scrollview.setVisibility(View.GONE);
		progressbar.setVisibility(View.VISIBLE);
		layout_retry.setVisibility(View.GONE);
	}

	/**
	 * Error state: hides the content and shows the message with a visible retry button wired to
	 * retry().
	 */
	public void showRetry(String msg) {
		layout_progress.setVisibility(View.VISIBLE);
		scrollview.setVisibility(View.GONE);
		progressbar.setVisibility(View.GONE);
		layout_retry.setVisibility(View.VISIBLE);
		text_retry.setText(msg);
		btn_retry.setVisibility(View.VISIBLE);
	}

	/**
	 * Same overlay as showRetry, but with the no-data string and no retry button.
	 */
	public void showNoChapterAvailable() {
		layout_progress.setVisibility(View.VISIBLE);
		scrollview.setVisibility(View.GONE);
		progressbar.setVisibility(View.GONE);
		layout_retry.setVisibility(View.VISIBLE);
		text_retry.setText(this.getResources().getString(
				R.string.alert_nodatafound));
		btn_retry.setVisibility(View.GONE);
	}

	/**
	 * Hides only the overlay. Its child views are reset the next time showProgressBar or showRetry
	 * runs.
	 */
	public void showListView() {
		layout_progress.setVisibility(View.GONE);
		scrollview.setVisibility(View.VISIBLE);
	}

	public void retry() {
		// Takes the chapter id from the current index, so List_Index must already point at the
		// chapter to load.
		chapterId = list_chapterlist.get(List_Index).getChapterId();
		showProgressBar();
		// Cancels the previous fetch task before building a new one.
		if (longtask != null) {
			longtask.cancel(true);
		}
		longtask = new LongRunningOperationTask(
				Activity_ChapterTestHome.this,
				callback,
				getResources().getString(R.string.App_Server)
						+ getResources()
								.getString(R.string.GetChapterContentSummary_Url)
						+ "customerCourseId="+customerCourseId+"&ChapterId=" + chapterId + "&languageId="
						+ LanguageId + "&courseId=" + CourseId+"&custId="+UserId);
		// Logs the same URL that was just passed to the task.
		System.out.println(getResources().getString(R.string.App_Server)
				+ getResources()
						.getString(R.string.GetChapterContentSummary_Url)
				+ "customerCourseId="+customerCourseId+"&ChapterId=" + chapterId + "&languageId="
				+ LanguageId + "&courseId=" + CourseId+"&custId="+UserId);
		longtask.execute();
	}

	// BroadcastReceiver for receiving signal from service

	@Override
	protected void onResume() {

		// The receiver is registered only while MyService appears among running services.
		// updateDate unregisters it after the first connected broadcast.
		if (isServiceRunning() == true) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.smstudy.Activity_ChapterTestExam");
			registerReceiver(broadcastReceiver, filter);
		}

		super.onResume();
	}

	// Function check whether the service is running or not!!!
	private boolean isServiceRunning() {
		// Scans every running service and matches on the fully qualified class name.
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if ("com.ps.knights.MyService".equals(
					service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Acts only when there is an active, connected network. Otherwise the broadcast is
			// ignored and the receiver stays registered for the next one.
			if (cm != null
					&& cm.getActiveNetworkInfo() != null
					&& cm.getActiveNetworkInfo().isConnected()) {
				updateDB();
				updateDate();
			}
		}
	};

	// Shows the new percentage, stops the service and unregisters the receiver
	private void updateDate() {
		// Shows the application's stored progress, then stops MyService. The unregister pairs with
		// the registration in onResume.
		text_percentagecomplete.setText(application
				.getProgressCompleted()+getResources().getString(R.string.text_percentagecomplete));
		stopService(new Intent(Activity_ChapterTestHome.this,
				MyService.class));

		unregisterReceiver(broadcastReceiver);   
	}

	protected void updateDB() {
		// Builds the form fields for the progress post. ObjectTypeId 4 is the same object type
		// that the summary parser reads.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("CustomerCourseId", String.valueOf(pref.getInt("customerCourseId",
				0))));
		nameValuePairs.add(new BasicNameValuePair("CustId", String.valueOf(pref.getInt(
				"UserId", 0))));
		nameValuePairs.add(new BasicNameValuePair("CourseId", String.valueOf(CourseId)));
		nameValuePairs.add(new BasicNameValuePair("LanguageId", String.valueOf(LanguageId)));
		nameValuePairs.add(new BasicNameValuePair("ChapterId", String.valueOf(list_chapterlist.get(
				List_Index).getChapterId())));
		nameValuePairs.add(new BasicNameValuePair("ObjectTypeId", "4"));
		nameValuePairs.add(new BasicNameValuePair("ObjectId", String.valueOf(application
				.getObjectId())));
		nameValuePairs.add(new BasicNameValuePair("Progressed", String.valueOf(application
				.getProgressCompleted())));

		nameValuePairs.add(new BasicNameValuePair("Completed", String.valueOf(application
				.getCompleted())));
		System.out.println(nameValuePairs.toString());
		// The post result is only logged; the screen is not refreshed from it.
		callback_postscorm = new ApiResultCallback() {

			@Override
			public void getResult_Callback(String result, int resultcode) {
				System.out.println("CallbackPostscorm=" + result);
				if (!result.equals("error")) {

				}

			}
		};
		longtask_postscorm = new LongRunningOperationPost(
				Activity_ChapterTestHome.this,
				callback_postscorm,
				getResources().getString(R.string.App_Server)
						+ getResources().getString(
								R.string.Scorm_postURL), nameValuePairs);
		// The post is sent only when the application holds an object id greater than 0.
		if (application.getObjectId() > 0) {
			longtask_postscorm.execute();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cancels any chapter fetch still in progress before the activity goes away.
		if (longtask != null) {
			longtask.cancel(true);
		}
		super.onDestroy();
	}
	private void updateProgress(){
		// The success drawable is used only at exactly 100; any lower value uses the normal
		// progress drawable.
		if(progressed_todisplay == 100){
			progressbar_course.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_success));
		}else{
			progressbar_course.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_progress));
		}
		progressbar_course.setProgress(progressed_todisplay);
		text_percentagecomplete.setText(progressed_todisplay+getResources().getString(R.string.text_percentagecomplete));
	}
}
