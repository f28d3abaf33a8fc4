/*
 * Lists the study guides of one chapter, fetched from the server, and shows the chapter's average
 * progress. onCreate reads ids from the "Login" preferences and takes the chapter list and its
 * index from the intent or the saved state; retry() then starts a fetch whose result reaches
 * callback_studyGuideList. That callback parses the JSON into list_Guides and switches the screen
 * between progress, retry, empty and list states. Opening a guide uses request code 2, and every
 * return from it refetches; the chapter picker uses request code 1 and refetches only when the
 * index changed. While MySerive_StudyGuides runs, a broadcast receiver posts the stored progress
 * once a network is connected.
 */
package com.ps.knights;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.util.Adapter_AvailableStudyGuides;
import com.util.ApiResultCallback;
import com.util.Pojo_ChaptersList;
import com.util.Pojo_StudyGuides;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_AvailableStudyGuides extends Activity {
	/**
	 * Rebuilt on every fetch result, so its positions match the adapter rows; a footer row, when
	 * one is added, sits past its end.
	 */
	ArrayList<Pojo_StudyGuides> list_Guides;
	/**
	 * The chapters received from the caller; List_Index picks the current one, which supplies the
	 * title, the fetch URL's chapterId and the posted ChapterId.
	 */
	ArrayList<Pojo_ChaptersList> list_chapterlist;
	ProgressBar progressbar, progressbar_course;
	LinearLayout layout_retry;
	View layout_progress, footerView;
	Button btn_retry;
	TextView text_retry, text_percentagecomplete;
	TextView text_numslides, text_projectName, title_previousPage;
	ImageView image_iconinfo, icon_chapters, icon_home;
	SharedPreferences pref;
	ApiResultCallback callback_studyGuideList;
	ListView list_studyGuides;
	/**
	 * The fetch in flight, cancelled before a new one starts and when the activity is destroyed.
	 */
	LongRunningOperationTask longtask;
	LongRunningOperationPost longtask_postscorm;
	ApiResultCallback callback_postscorm;
	/**
	 * Read from preferences once in onCreate; each defaults to 0 except LanguageId, which defaults
	 * to 1.
	 */
	int UserId, customerCourseId, CourseId, Authority, LanguageId, VendorId, CertificationId;
	/**
	 * List_Index_Old is the index of the chapter last fetched, so onActivityResult can skip a
	 * refetch when the chapter is unchanged. The three totals are recomputed on each successful
	 * fetch.
	 */
	int List_Index, List_Index_Old,averagepercentage=0, totalguides=0,totalpercentage=0;
	Intent in;
	Tracker tracker;
	UILApplication application;
	/**
	 * Text for an optional list footer; null, the string "null" and the empty string all mean no
	 * footer.
	 */
	String Footer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = UILApplication.getInstance();
		UILApplication.changeLocalLanguage();
		setContentView(R.layout.fragment_contentunderchapter);
		in = getIntent();
		Footer = in.getStringExtra("Footer");
		pref = getSharedPreferences("Login", Context.MODE_PRIVATE);
		UserId = pref.getInt("UserId", 0);
		customerCourseId = pref.getInt("customerCourseId", 0);
		CourseId = pref.getInt("CourseId", 0);
		Authority = pref.getInt("Authority", 0);
		LanguageId = pref.getInt("LanguageId", 1);
		VendorId = pref.getInt("VendorId", 0);
		text_percentagecomplete = (TextView) findViewById(R.id.text_percentagecomplete);
		progressbar_course = (ProgressBar)findViewById(R.id.progressbar);
		CertificationId = pref.getInt("CertificationId", 0);
		layout_progress = findViewById(R.id.layout_progressinfo);
		// The retry row, spinner, retry button and retry text all live inside the shared progress
		// panel, so one visibility switch on layout_progress covers them.
		layout_retry = (LinearLayout) layout_progress.findViewById(R.id.layout_retry);
		progressbar = (ProgressBar) layout_progress.findViewById(R.id.progressBar1);
		btn_retry = (Button) layout_progress.findViewById(R.id.btn_retry);
		text_retry = (TextView) layout_progress.findViewById(R.id.text_retry);
		text_numslides = (TextView) findViewById(R.id.text_numchapters);
		text_projectName = (TextView) findViewById(R.id.text_courseName);
		title_previousPage = (TextView) findViewById(R.id.title_previousPage);
		icon_chapters = (ImageView) findViewById(R.id.icon_chapters);
		icon_home = (ImageView) findViewById(R.id.icon_home);
		text_numslides.setVisibility(View.VISIBLE);
		list_studyGuides = (ListView) findViewById(R.id.list_contentunderchapter);

		// Get tracker.
		tracker = ((UILApplication) getApplication()).getTracker(UILApplication.TrackerName.APP_TRACKER);
		tracker.setScreenName("Study Guides");
		tracker.send(new HitBuilders.ScreenViewBuilder().build());

		callback_studyGuideList = new ApiResultCallback() {

			@Override
			public void getResult_Callback(String result, int resultcode) {
				// The list is replaced before any branch, so after an error or empty result the
				// item click handler sees no guides.
				list_Guides = new ArrayList<Pojo_StudyGuides>();
				// The literal "error" marks a failed connection and is tested before the HTTP
				// status code.
				if (result.equals("error")) {
					showRetry("No Network Connection");
				} else{
					if (resultcode != 200) {
						showRetry("Error occurrred");
					} else {
						try {
							// The totals are reset here because this callback runs for every
							// fetch, including retries and refetches; without the reset, sums from
							// earlier fetches would carry over.
							averagepercentage=0;
							totalguides=0;
							totalpercentage = 0;
							JSONArray json = new JSONArray(result);
							for (int i = 0; i < json.length(); i++) {
								Pojo_StudyGuides pojo = new Pojo_StudyGuides();
								JSONObject j = json.getJSONObject(i);
								pojo.setTitle(j.getString("Name"));
								pojo.setContent(j.getString("Content"));
								pojo.setCompleted(j.getInt("Completed"));
								pojo.setProgressed(j.getInt("Progressed"));
								// The value shown per row is the guide's Completed field, while
								// the average below is built from Progressed.
								pojo.setProgresstodisplay(pojo.getCompleted());
								pojo.setObjectId(j.getInt("ObjectId"));
								pojo.setId(j.getInt("Id"));
								// Progressed is summed over every guide, for the average computed
								// once the loop ends.
								totalpercentage = totalpercentage+j.getInt("Progressed");
								totalguides++;
								list_Guides.add(pojo);
							}
							// Exactly one guide uses the singular title string; any other count,
							// zero included, uses the plural.
							if (list_Guides.size() == 1)
								text_numslides.setText(new StringBuilder(String
										.valueOf(list_Guides.size()))
										.append(getResources().getString(
												R.string.title_guide))
										.toString());
							else
								text_numslides.setText(new StringBuilder(String
										.valueOf(list_Guides.size()))
										.append(getResources().getString(
												R.string.title_guides))
										.toString());

							if (list_Guides.size() > 0) {
								// Integer division truncates: Progressed values 100, 50 and 0 give
								// 150 / 3 = 50, and 99 with 98 gives 197 / 2 = 98. The size check
								// above keeps totalguides from being zero.
								averagepercentage = totalpercentage/totalguides;
								updateProgress();
								showListView();
							} else if (list_Guides.size() == 0)
								showNoChapterAvailable();
						} catch (Exception e) {
							// A missing key or a value of the wrong type in any entry lands here;
							// guides already parsed stay in list_Guides, but the list is not
							// shown.
							showRetry("Error occurrred");
						}
					}
				}

			}
		};

		/* Handles screen rotation and gets intent values */
		if (savedInstanceState != null) {
			// Both branches fill list_chapterlist before calling retry(), which needs it to build
			// the URL.
			List_Index = savedInstanceState.getInt("List_Index");
			List_Index_Old = savedInstanceState.getInt("List_Index_Old");
			list_chapterlist = (ArrayList<Pojo_ChaptersList>) savedInstanceState
					.getSerializable("list_chapterlist");
			retry();
		} else {
			List_Index = in.getIntExtra("List_Index", 0);
			// Starting with both indexes equal means a return from the chapter picker with the
			// same chapter does not trigger a refetch.
			List_Index_Old = List_Index;
			list_chapterlist = (ArrayList<Pojo_ChaptersList>) in.getSerializableExtra("list_chapterlist");
			retry();
		}

		text_projectName.setText(list_chapterlist.get(List_Index).getAreaTitle());
		
		title_previousPage.setText(getResources().getString(R.string.title_studyguidepage));
		title_previousPage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (in != null) {
					// Hands the current chapter index back to the caller with result code 1, the
					// same result that onBackPressed sets.
					in.putExtra("List_Index", List_Index);
					setResult(1, in);
				}
				finish();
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

		/* On clicking a list item the selected study guide is opened */
		list_studyGuides.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// the footer row reports a position past the end of the guide list
				if (position >= list_Guides.size())
					return;
				Intent i = new Intent(Activity_AvailableStudyGuides.this,
						Activity_StudyGuides.class);
				// The selected guide object and the whole chapter list travel as extras;
				// ProgressCompleted carries the guide's Progressed value.
				i.putExtra("List_StudyGuides", list_Guides.get(position));
				i.putExtra("CallFrom", 2);
				i.putExtra("VendorId", VendorId);
				i.putExtra("CertificationId", CertificationId);
				i.putExtra("List_Index", List_Index);
				i.putExtra("list_chapterlist", list_chapterlist);
				i.putExtra("ProgressCompleted", list_Guides.get(position).getProgressed());
				i.putExtra("Footer", Footer);

				// The event label joins user name, provider, course, chapter title and guide title
				// with no separator between them.
				tracker.send(new HitBuilders.EventBuilder().setCategory("Study Guide")
						.setAction("Slides List Clicked")
						.setLabel(
								new StringBuilder(pref.getString("UserName",
										"")).append(
										pref.getString("ProviderName", ""))
										.append(pref.getString("CourseName", ""))
										.append(text_projectName.getText().toString())
										.append(list_Guides.get(position).getTitle())
										.toString()).build());
				// Request code 2 makes onActivityResult refetch the guides, so progress changed in
				// the guide screen shows up on return.
				startActivityForResult(i, 2);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		});

		icon_chapters.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(Activity_AvailableStudyGuides.this, Activity_ListOfChapters.class);
				in.putExtra("List_Index", List_Index);
				in.putExtra("list_chapterlist", list_chapterlist);
				// Request code 1: the chapter picker returns a List_Index in its result intent.
				startActivityForResult(in, 1);
				overridePendingTransition(R.anim.slider1, R.anim.slider2);
			}
		});

		icon_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Activity_AvailableStudyGuides.this,
						HomePage.class);
				// Together these flags bring an existing HomePage instance to the front and finish
				// the activities above it, instead of stacking a new copy.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});
	}
	
	/** Sets the receiver for network connection status */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Nothing happens unless an active network is connected; in that case the receiver
			// stays registered and waits for the next broadcast.
			ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				if (cm.getActiveNetworkInfo() != null) {
					if (cm.getActiveNetworkInfo().isConnected()) {

						// Posts the progress held in the application object, then shows that same
						// progress value in the percentage text.
						updateDB();
						updateDate();

						// Stopping the service and unregistering right after the post means a
						// single connected broadcast causes one post.
						stopService(new Intent(Activity_AvailableStudyGuides.this,MySerive_StudyGuides.class));
						unregisterReceiver(broadcastReceiver);

					}
				}
			}
		}
	};

	/** Registers the Receiver when the activity gets resumed while the service is running */
	@Override
	protected void onResume() {
		// The receiver is registered only while the service runs, and the percentage text reads 0
		// until that receiver updates it.
		if (isServiceRunning()){
			
			IntentFilter filter_study = new IntentFilter();
			filter_study.addAction("com.smstudy.Activity_StudyGuides");
			// The receiver listens only for this app-defined action string, not for system
			// connectivity broadcasts.
			registerReceiver(broadcastReceiver, filter_study);
		
			text_percentagecomplete.setText(new StringBuilder(String
					.valueOf(0))
					.append(getResources().getString(
							R.string.text_percentagecomplete))
					.toString());
			
		}
		super.onResume();
	}
	
	
	/** Checks whether the Service is running or not */
	private boolean isServiceRunning() {
		// Matches running services by fully qualified class name, scanning every entry the system
		// returns.
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if ("com.ps.knights.MySerive_StudyGuides".equals(service.service
					.getClassName()))
				return true;
		}
		return false;
	}
	
	/** The posting service call */
	private void updateDB() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		// Customer course and user ids are read again from preferences here rather than taken from
		// the fields loaded in onCreate.
		nameValuePairs.add(new BasicNameValuePair("CustomerCourseId", String.valueOf(pref.getInt("customerCourseId", 0))));
		nameValuePairs.add(new BasicNameValuePair("CustId", String.valueOf(pref.getInt("UserId", 0))));
		nameValuePairs.add(new BasicNameValuePair("CourseId", String.valueOf(CourseId)));
		nameValuePairs.add(new BasicNameValuePair("LanguageId", String.valueOf(LanguageId)));
		nameValuePairs.add(new BasicNameValuePair("ChapterId", String.valueOf(list_chapterlist.get(List_Index).getChapterId())));
		nameValuePairs.add(new BasicNameValuePair("ObjectTypeId", "3"));
		// ObjectId, Progressed and Completed all come from values stored on the application
		// object, not from this screen's list.
		nameValuePairs.add(new BasicNameValuePair("ObjectId", String.valueOf(application.getObjectId())));
		nameValuePairs.add(new BasicNameValuePair("Progressed", String.valueOf(application.getProgressCompleted())));
		nameValuePairs.add(new BasicNameValuePair("Completed", String.valueOf(application.getCompleted())));


		// The response is not acted on in either case.
		callback_postscorm = new ApiResultCallback() {

			@Override
			public void getResult_Callback(String result, int resultcode) {
				if (!result.equals("error")) {
				}
			}
		};
		// The task is always built, but it only runs when the condition just below holds.
		longtask_postscorm = new LongRunningOperationPost(
				Activity_AvailableStudyGuides.this, callback_postscorm,
				new StringBuilder(getResources().getString(R.string.App_Server))
						.append(getResources().getString(R.string.Scorm_postURL))
						.toString(), nameValuePairs);

		// The post is sent only for an ObjectId above zero; otherwise no request is made.
		if (application.getObjectId()>0)
			longtask_postscorm.execute();

	}
	private void updateDate() {
		// Shows the application-level progress value followed by the localized percentage suffix.
		text_percentagecomplete
		.setText(new StringBuilder(String
				.valueOf(application.getProgressCompleted()))
				.append(getResources()
						.getString(R.string.text_percentagecomplete))
						.toString());	
	}
	
	/** Called on back navigation */
	@Override
	public void onBackPressed() {
		// Returns the current chapter index to the caller with result code 1 before the activity
		// closes.
		in.putExtra("List_Index", List_Index);
		setResult(1, in);
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		super.onBackPressed();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from a guide refetches; any other request code is read as a chapter-picker
		// result carrying a new index.
		if (requestCode == 2){
			retry();
		} else {
			List_Index = data.getIntExtra("List_Index", 0);
			if (List_Index != List_Index_Old) {
				retry();
				// Recording the fetched index means a later return with the same chapter does not
				// refetch.
				List_Index_Old = List_Index;
			}
		}
		// The title follows List_Index, which may have just changed.
		text_projectName.setText(list_chapterlist.get(List_Index).getAreaTitle());
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The guides themselves are not saved; they are fetched again through retry() when the
		// activity is recreated.
		outState.putInt("List_Index", List_Index);
		outState.putInt("List_Index_Old", List_Index_Old);
		outState.putSerializable("list_chapterlist", list_chapterlist);
		super.onSaveInstanceState(outState);
	}

	/** Shows the Progress Bar */
	public void showProgressBar() {
		// Each show method sets list and panel visibility together, so only one state is visible
		// at a time.
		layout_progress.setVisibility(View.VISIBLE);
		list_studyGuides.setVisibility(View.GONE);
		progressbar.setVisibility(View.VISIBLE);
		layout_retry.setVisibility(View.GONE);
	}

	/** Shows the Retry button */
	public void showRetry(String msg) {
		layout_progress.setVisibility(View.VISIBLE);
		list_studyGuides.setVisibility(View.GONE);
		progressbar.setVisibility(View.GONE);
		layout_retry.setVisibility(View.VISIBLE);
		text_retry.setText(msg);
		btn_retry.setVisibility(View.VISIBLE);
	}

	/** Shows a message when no study guides are available */
	public void showNoChapterAvailable() {
		// The empty state reuses the retry row for its message but hides the button, since
		// fetching again would return the same result.
		layout_progress.setVisibility(View.VISIBLE);
		list_studyGuides.setVisibility(View.GONE);
		progressbar.setVisibility(View.GONE);
		layout_retry.setVisibility(View.VISIBLE);
		text_retry.setText(getResources()
				.getString(R.string.alert_nodatafound));
		btn_retry.setVisibility(View.GONE);
	}

	/** Shows the list */
	public void showListView() {
		// The footer-count check keeps refetches from adding a second footer, and the footer goes
		// in before setAdapter, which older list views require.
		if (Footer!=null && !Footer.equals("null") 
				&& !Footer.equals("") && list_studyGuides.getFooterViewsCount() == 0) {
			footerView = LayoutInflater.from(this).inflate(R.layout.footer_layout, null);
			TextView footer_text= (TextView) footerView.findViewById(R.id.footer_text);
			footer_text.setText(Footer);
			list_studyGuides.addFooterView(footerView);
		}
		layout_progress.setVisibility(View.GONE);
		list_studyGuides.setVisibility(View.VISIBLE);
		// A new adapter wraps the freshly built list_Guides on each successful fetch.
		Adapter_AvailableStudyGuides adapter = new Adapter_AvailableStudyGuides(
				Activity_AvailableStudyGuides.this,
				R.layout.list_contentunderchapter, list_Guides);
		list_studyGuides.setAdapter(adapter);
	}

	/** Retry Method */
	public void retry() {
		// The spinner shows first; any earlier fetch gets a cancel request so its late result does
		// not overwrite the new one.
		showProgressBar();
		if (longtask != null)
			longtask.cancel(true);
		// The URL is the server base, the list path, then query parameters; chapterId comes from
		// the chapter at List_Index.
		longtask = new LongRunningOperationTask(
				Activity_AvailableStudyGuides.this,callback_studyGuideList, new StringBuilder(getResources().getString(R.string.App_Server))
				.append(getResources().getString(R.string.StudyGuide_List_Url))
				.append("customerCourseId=").append(customerCourseId)
				.append("&custId=").append(UserId).append("&brandId=")
				.append(VendorId).append("&certificationId=")
				.append(CertificationId).append("&chapterId=")
				.append(list_chapterlist.get(List_Index).getChapterId())
				.append("&languageId=").append(LanguageId).append("&courseId=")
				.append(CourseId).toString());
		longtask.execute();
	}
	
	@Override
	protected void onDestroy() {
		// Requests cancellation of a fetch still running when the activity is destroyed.
		if (longtask != null)
			longtask.cancel(true);
		super.onDestroy();
	}
	
	private void updateProgress(){
		// Averages of 98 or more display as a full 100 with the success drawable; for example, 98
		// shows 100 and 97 shows 97 with the regular drawable.
		if(averagepercentage>=98){
			progressbar_course.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_success));
			progressbar_course.setProgress(100);
			text_percentagecomplete.setText(new StringBuilder(String
					.valueOf(100)).append(getResources().getString(R.string.text_percentagecomplete)).toString());
		}else{
			progressbar_course.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_progress));
			progressbar_course.setProgress(averagepercentage);
			text_percentagecomplete.setText(new StringBuilder(String
					.valueOf(averagepercentage)).append(getResources().getString(R.string.text_percentagecomplete)).toString());
		}
	}
}
