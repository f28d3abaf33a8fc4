/*
 * Shows the chapters of one enrolled course, fetches them from the server and opens a chapter's
 * content when the user's course level allows it. Identity and course values come from the "Login"
 * shared preferences; retry() resets the counters, creates a fresh static chapter list and starts
 * a LongRunningOperationTask whose ApiResultCallback fills that list through fetchChaptersFromjson
 * and then switches the screen to the list, a retry panel or a "no data" panel. The list must be
 * recreated by retry() before each parse, since parsing only appends. Returning from a chapter
 * reloads everything, and going back hands the course average to the caller.
 */
package com.ps.knights;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.util.Adapter_ChapterUnderCourse;
import com.util.ApiResultCallback;
import com.util.EnrolledCourses_ClickListener;
import com.util.Pojo_ChaptersList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_ChapterUnderCourse extends Activity {

	int CertificationId, VendorId, customerCourseId;
	String CourseName;
	/**
	 * Average completion over active chapters, shown in the header and returned to the caller from
	 * onBackPressed.
	 */
	int average_percentagecomplete;
	ProgressBar progressbar;
	ImageView image_iconinfo, icon_chapters, icon_home;
	TextView text_retry, title_previousPage;
	Dialog d;
	Button btn_retry;
	AlertDialog.Builder ab;
	/**
	 * Running sum of "Completed" values of enabled chapters; only retry() sets it back to zero, so
	 * parsing twice without a retry would add to the old sum.
	 */
	int totalpercentage = 0;
	LinearLayout layout_retry;
	int totalactivechapters = 0;
	ArrayList<Pojo_ChaptersList> list_chapters;
	ListView listview_chapterUnderCourses;
	Context con;
	SharedPreferences pref;
	int UserId, CourseId;
	ProgressBar progressbar_course;
	TextView text_courseName, text_numchapters, text_percentagecomplete, text_numcourses;
	ActionBar actionbar;
	EnrolledCourses_ClickListener listview_click;
	/**
	 * CourseLevel is the user's level, compared against each chapter's level to decide whether it
	 * can be opened.
	 */
	int CourseLevel, Progressed_Course;
	ApiResultCallback callback;
	Intent in;
	/**
	 * Static so the selected position is reachable outside this instance.
	 */
	public static int List_Index = 0;
	/**
	 * Static list that fetchChaptersFromjson appends to; retry() replaces it with an empty list
	 * before every request.
	 */
	public static ArrayList<Pojo_ChaptersList> list_chapterlist;
	View layout_progress;
	UILApplication application;
	String ProviderInfo;
	Tracker tracker;
	View footerView;
	/**
	 * Footer text from the launching intent; it is shown only when it is non-null, not empty and
	 * not the string "null".
	 */
	String Footer;
	int LanguageId;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		application = UILApplication.getInstance();
		UILApplication.changeLocalLanguage();
		setContentView(R.layout.fragment_chapterundercourse);

		// Missing preferences fall back to 0 for ids, 1 for LanguageId and CourseLevel, and the
		// empty string for ProviderInfo and CourseName.
		pref = getSharedPreferences("Login", Context.MODE_PRIVATE);
		customerCourseId = pref.getInt("customerCourseId", 0);
		LanguageId = pref.getInt("LanguageId", 1);

		in = getIntent();
		UserId = pref.getInt("UserId", 0);
		CourseId = pref.getInt("CourseId", 0);
		CourseLevel = pref.getInt("CourseLevel", 1);
		ProviderInfo = pref.getString("ProviderInfo", "");
		VendorId = pref.getInt("VendorId", 0);
		CertificationId = pref.getInt("CertificationId", 0);
		CourseName = pref.getString("CourseName", "");
		Footer = in.getStringExtra("Footer");
		icon_chapters = (ImageView) findViewById(R.id.icon_chapters);
		icon_home = (ImageView) findViewById(R.id.icon_home);
		icon_chapters.setVisibility(View.GONE);
		layout_progress = (View) findViewById(R.id.layout_progressinfo);
		layout_retry = (LinearLayout) layout_progress
				.findViewById(R.id.layout_retry);
		progressbar = (ProgressBar) layout_progress
				.findViewById(R.id.progressBar1);
		btn_retry = (Button) layout_progress.findViewById(R.id.btn_retry);
		text_retry = (TextView) layout_progress.findViewById(R.id.text_retry);

		// Tracker
		tracker = ((UILApplication) getApplication())
				.getTracker(UILApplication.TrackerName.APP_TRACKER);
		tracker.setScreenName("Chapters");
		tracker.send(new HitBuilders.ScreenViewBuilder().build());

		progressbar_course = (ProgressBar) findViewById(R.id.progressbar);
		text_courseName = (TextView) findViewById(R.id.text_courseName);
		text_numchapters = (TextView) findViewById(R.id.text_numchapters);
		text_percentagecomplete = (TextView) findViewById(R.id.text_percentagecomplete);
		title_previousPage = (TextView) findViewById(R.id.title_previousPage);
		title_previousPage
				.setText(getResources().getString(R.string.title_chaptersListpage));

		listview_chapterUnderCourses = (ListView) findViewById(R.id.list_chapterundercourses);
		list_chapters = new ArrayList<Pojo_ChaptersList>();
		text_courseName.setText(CourseName);

		icon_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Activity_ChapterUnderCourse.this,
						HomePage.class);
				// CLEAR_TOP with SINGLE_TOP returns to an existing HomePage and drops the
				// activities above it instead of stacking a new one.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});

		btn_retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				retry();
			}
		});
		callback = new ApiResultCallback() {

			@Override
			public void getResult_Callback(String result, int resultcode) {
				// The string "error" is checked first, so a network failure shows the no-network
				// message whatever code came with it.
				if (result.equals("error")) {
					showRetry(getResources().getString(R.string.alert_nonetwork));
				} else if (resultcode != 200) {
					showRetry(getResources().getString(R.string.alert_error));
				} else {

					fetchChaptersFromjson(result);
					// An empty list, including one left empty by a parse failure, shows the "no
					// data" panel without a retry button.
					if (list_chapterlist.size() > 0) {
						showListView();
						updateProgress();
						Adapter_ChapterUnderCourse adapter = new Adapter_ChapterUnderCourse(
								Activity_ChapterUnderCourse.this,
								R.layout.list_enrolledcoursepattern,
								list_chapterlist, CourseLevel);

						listview_chapterUnderCourses.setAdapter(adapter);
					} else
						showNoChapterAvailable();
				}
			}

			// Completion of 98 or more is shown as a full green bar reading 100; for example 98
			// shows 100, while 97 shows a regular bar at 97.
			private void updateProgress() {
				if (average_percentagecomplete >= 98) {
					progressbar_course.setProgress(100);
					progressbar_course.setProgressDrawable(getResources()
							.getDrawable(R.drawable.progressbar_success));
					text_percentagecomplete.setText((100)
							+ getResources().getString(
									R.string.text_percentagecomplete));
				} else {
					progressbar_course.setProgressDrawable(getResources()
							.getDrawable(R.drawable.progressbar_progress));
					progressbar_course.setProgress(average_percentagecomplete);

					text_percentagecomplete
							.setText((average_percentagecomplete)
									+ getResources()
											.getString(
													R.string.text_percentagecomplete));
				}
			}
		};
		// Runs after the callback is assigned, because retry() passes the callback to the task.
		retry();

		title_previousPage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		listview_chapterUnderCourses
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// the footer row reports a position past the end of the chapter list
						if (position >= list_chapterlist.size())
							return;
						// A chapter opens only if its level is at or below the user's level;
						// otherwise the upgrade dialog is shown.
						if (list_chapterlist.get(position).getCourseLevel() <= CourseLevel) {
							Intent i = new Intent(
									Activity_ChapterUnderCourse.this,
									Activity_ContentUnderChapter.class);
							i.putExtra("List_Index", position);
							// The whole chapter list and the position go to the content screen so
							// it can move between chapters.
							i.putExtra("list_chapterlist", list_chapterlist);
							i.putExtra("Footer", Footer);
							List_Index = position;
							tracker.send(new HitBuilders.EventBuilder()
									.setCategory("Chapters")
									.setAction("Chapter selected")
									.setLabel(
											pref.getString("UserName", "")
													+ pref.getString(
															"ProviderName", "")
													+ CourseName
													+ list_chapterlist.get(
															position)
															.getAreaTitle())
									.build());
							// Request code 1; onActivityResult reloads the chapters on any return
							// so updated progress is shown.
							startActivityForResult(i, 1);
							overridePendingTransition(R.anim.left_in,
									R.anim.left_out);
						} else {

							// The preference can hold the literal string "null"; then an empty
							// message makes show_dialog use its built-in upgrade text.
							if (ProviderInfo.equals("null")) {
								show_dialog(
										"",
										getResources().getString(
												R.string.text_alert));
							} else {
								show_dialog(
										ProviderInfo,
										getResources().getString(
												R.string.text_alert));
							}

						}
					}
				});
	}

	/**
	 * Turns the JSON array into chapter objects appended to list_chapterlist and updates the
	 * chapter count text and the average. SeqNo, ChapterId, ChapterName, IsEnabled and CourseLevel
	 * are required; a missing one ends parsing, keeping chapters already added. Any exception is
	 * swallowed, so the callback then decides from the list size alone.
	 */
	protected void fetchChaptersFromjson(String result) {
		try {
			average_percentagecomplete = 0;
			totalactivechapters = 0;
			JSONArray jsonarray = new JSONArray(result);
			for (int i = 0; i < jsonarray.length(); i++) {

				JSONObject jobj = jsonarray.getJSONObject(i);

				Pojo_ChaptersList pojo = new Pojo_ChaptersList();

				pojo.setKNo(jobj.getInt("SeqNo"));
				pojo.setChapterId(jobj.getInt("ChapterId"));
				pojo.setAreaTitle(jobj.getString("ChapterName"));
				pojo.setIsActive(jobj.getBoolean("IsEnabled"));
				pojo.setCourseLevel(jobj.getInt("CourseLevel"));
				// If Completed or Progressed is missing, the chapter shows 0 progress and is not
				// counted among active chapters.
				try {
					pojo.setCompleted(jobj.getInt("Completed"));
					pojo.setProgressed(jobj.getInt("Progressed"));
					pojo.setProgresstodisplay(pojo.getCompleted());
					if (pojo.getIsActive()) {
						totalactivechapters++;
						totalpercentage += pojo.getCompleted();
					}
				} catch (Exception e) {
					pojo.setCompleted(0);
					pojo.setProgressed(0);
					pojo.setProgresstodisplay(0);
				}

				list_chapterlist.add(pojo);
			}

			// The rounded value is overwritten below for any non-empty list by integer division;
			// enabled chapters at 50 and 75 give 125 / 2 = 62, not 63.
			average_percentagecomplete = Math.round(totalpercentage
					/ (float) totalactivechapters);
			// Zero and many chapters use the plural title, one uses the singular.
			if (list_chapterlist.size() == 0) {
				text_numchapters.setText(list_chapterlist.size() + " "
						+ getResources().getString(R.string.title_chapters));
				average_percentagecomplete = 0;
			} else if (list_chapterlist.size() == 1) {
				text_numchapters.setText(list_chapterlist.size() + " "
						+ getResources().getString(R.string.title_chapter));
				average_percentagecomplete = totalpercentage
						/ totalactivechapters;
			} else {
				text_numchapters.setText(list_chapterlist.size() + " "
						+ getResources().getString(R.string.title_chapters));
				average_percentagecomplete = totalpercentage
						/ totalactivechapters;
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Reloads regardless of request or result code.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		retry();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Stores the chapter list, ids, course name and average in the saved state bundle.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("list_chapterlist", list_chapterlist);
		outState.putInt("VendorId", VendorId);
		outState.putInt("CertificationId", CertificationId);
		outState.putString("CourseName", CourseName);
		outState.putInt("average_percentagecomplete", average_percentagecomplete);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Builds an alert with the title followed by " !!" and an HTML message whose links can be
	 * tapped.
	 */
	public void show_dialog(String Message, String Title) {
		ab = new AlertDialog.Builder(Activity_ChapterUnderCourse.this);
		ab.setTitle(Title + " !!");
		// An empty message selects a fixed upgrade text with a subscription link.
		if (Message.equals(""))
			ab.setMessage(Html
					.fromHtml("To access this chapter, please upgrade to Northwind Academy paid subscription. <a href=\"http://www.learning.example/Subscription/Subscription-Plans\"> Click here</a> to subscribe."));
		else
			ab.setMessage(Html.fromHtml(Message));
		ab.setPositiveButton("OK", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				d.dismiss();
				
			}
			
		});
		// The message view is looked up after show() because the dialog creates its views then;
		// setting the movement method makes the HTML link clickable.
		d = ab.create();
		d.show();
		((TextView) d.findViewById(android.R.id.message))
				.setMovementMethod(LinkMovementMethod.getInstance());

	}

	@Override
	protected void onDestroy() {
		// Cancels any request task still in progress before the activity goes away.
		if (longtask != null) {
			longtask.cancel(true);
		}
		super.onDestroy();
	}

	public void onBackPressed() {
		// The average is returned with result code 1 only when chapters were loaded, placed on the
		// intent that started this activity.
		if (list_chapterlist != null && list_chapterlist.size() > 0) {
			in.putExtra("average_percentagecomplete", average_percentagecomplete);
			setResult(1, in);
		}
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		super.onBackPressed();
	}

	/**
	 * Loading state: spinner shown, list and retry panel hidden.
	 */
	public void showProgressBar() {
		layout_progress.setVisibility(View.VISIBLE);
		listview_chapterUnderCourses.setVisibility(View.GONE);
		progressbar.setVisibility(View.VISIBLE);
		layout_retry.setVisibility(View.GONE);
	}

	/**
	 * Error state: list hidden and the message shown with a retry button.
	 */
	public void showRetry(String message) {
		layout_progress.setVisibility(View.VISIBLE);
		listview_chapterUnderCourses.setVisibility(View.GONE);
		progressbar.setVisibility(View.GONE);
		layout_retry.setVisibility(View.VISIBLE);
		text_retry.setText(message);
		btn_retry.setVisibility(View.VISIBLE);
	}

	public void showNoChapterAvailable() {
		layout_progress.setVisibility(View.VISIBLE);
		listview_chapterUnderCourses.setVisibility(View.GONE);
		progressbar.setVisibility(View.GONE);
		layout_retry.setVisibility(View.VISIBLE);
		text_retry.setText(getResources().getString(R.string.alert_nodatafound));
		btn_retry.setVisibility(View.GONE);
	}

	public void showListView() {
		if (Footer != null && !Footer.equals("null") && !Footer.equals("")) {
			// Adds the footer at most once, so repeated reloads do not stack footers; the footer
			// row takes the position just past the last chapter.
			if (listview_chapterUnderCourses.getFooterViewsCount() == 0) {
				footerView = LayoutInflater.from(this).inflate(
						R.layout.footer_layout, null);
				TextView footer_text = (TextView) footerView
						.findViewById(R.id.footer_text);
				footer_text.setText(Footer);

				listview_chapterUnderCourses.addFooterView(footerView);
			}
		}
		layout_progress.setVisibility(View.GONE);
		listview_chapterUnderCourses.setVisibility(View.VISIBLE);
	}

	/**
	 * The one pending request task, replaced on every retry and cancelled in onDestroy.
	 */
	LongRunningOperationTask longtask;

	public void retry() {
		// Resets totals and replaces the shared list so the next parse starts from zero.
		totalpercentage = 0;
		totalactivechapters = 0;
		list_chapterlist = new ArrayList<Pojo_ChaptersList>();

		showProgressBar();
		// A previous request is cancelled before a new one starts.
		if (longtask != null)
			longtask.cancel(true);
		// Query built from the stored customer course id, language, course id and user id,
		// appended to the server and chapter-list paths from resources.
		longtask = new LongRunningOperationTask(this,
				callback,
				getResources().getString(R.string.App_Server)
						+ getResources().getString(R.string.ListOfChapters_Url)
						+ "customerCourseId=" + customerCourseId
						+ "&languageId=" + LanguageId + "&courseId=" + CourseId
						+ "&custId=" + UserId
				);
		longtask.execute();
	}

	protected void onRestart() {
		super.onRestart();
	}
}
