/*
 * Loads one chapter's study guide from the app server, splits its HTML into slides and shows one
 * slide at a time in a WebView, reporting reading progress as the user moves. On a fresh start the
 * activity either fetches the guide list first and then the guide content, or fetches the content
 * directly when a guide came in the intent. The content callback hands the HTML to
 * splitintoslidesByDiv, which fills the shared slide array and title list and picks the starting
 * slide from stored progress. Buttons, swipes and the slide-list activity all move the shared
 * index count. postscormdata posts progress, and when that post reports an error, the values go to
 * the application object and a background service.
 */
package com.ps.knights;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.util.ApiResultCallback;
import com.util.Pojo_ChaptersList;
import com.util.Pojo_StudyGuides;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Implements OnTouchListener so that horizontal swipes on the WebView can move between slides,
 * alongside the previous and next buttons.
 */
public class Activity_StudyGuides extends FragmentActivity implements
		View.OnTouchListener {

	/**
	 * Minimum distance in pixels between the down and up positions for onTouch to treat a gesture
	 * as a swipe. Shorter moves fall through and are not consumed.
	 */
	private static final int SWIPE_MIN_DISTANCE = 80;

	float downX;
	float upX;
	float upY;
	float downY;

	/**
	 * HTML for each slide, kept in the same order as list_studyguides. Each time a slide is shown,
	 * a stylesheet link is prepended to its entry.
	 */
	String[] array;
	/**
	 * Title of each slide, taken from its first h1. It is passed to the slide-list activity and
	 * saved with the instance state.
	 */
	ArrayList<String> list_studyguides;
	Elements el;

	/**
	 * Zero-based index of the slide in view. The buttons, swipes, the list result and the progress
	 * calculation all share it.
	 */
	int count = 0;
	View layout_progress;
	LinearLayout layout_retry, layout_nextslide, layout_prevslide,
			list_slides;
	ProgressBar progressbar;
	Button btn_retry;
	TextView text_retry;
	/**
	 * CallFrom above 1 means a single guide arrived in the intent, so its content is fetched
	 * without first loading the list.
	 */
	int CallFrom, VendorId, CertificationId, List_Index, CourseId, customerCourseId, UserId,
			LanguageId, progresscompleted, ObjectId, completed;
	int NoError = 0, ServerError = 1, NetworkError = 2;
	int ErrorType = NoError;

	Animation anim_fadein;
	WebView text_studyguide;
	TextView text_slidecount, text_nextslide, text_prevslide, text_slides,
			text_courseName, title_previousPage;
	LongRunningOperationTask longtask_studyGuideList;
	LongRunningOperationTask longtask_studyGuideContent;
	LongRunningOperationPost longtask_postscorm;
	ApiResultCallback callback_postscorm, callback_studyGuideContent,
			callback_studyGuideList;
	ArrayList<Pojo_StudyGuides> list_studyguide;
	SharedPreferences pref;
	String Footer, UserName;
	Jsoup jsoup;
	ImageView icon_chapters, icon_home;
	Pojo_StudyGuides pojo;
	Intent in;
	ArrayList<Pojo_ChaptersList> list_chapterlist;
	Tracker tracker;
	UILApplication application;
	ProgressDialog p;
	StringBuffer sb;

	/**
	 * Views, preferences and the three callbacks are set up before any request starts, because the
	 * retry methods pass these callbacks to the tasks they create.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = UILApplication.getInstance();
		UILApplication.changeLocalLanguage();
		setContentView(R.layout.page_studyguides);

		text_studyguide = (WebView) findViewById(R.id.text_studyguide);
		text_slidecount = (TextView) findViewById(R.id.text_slidecount);
		title_previousPage = (TextView) findViewById(R.id.title_previousPage);
		title_previousPage.setText(getResources().getString(
				R.string.title_studyguides));
		icon_chapters = (ImageView) findViewById(R.id.icon_chapters);
		icon_home = (ImageView) findViewById(R.id.icon_home);

		in = getIntent();
		Footer = in.getStringExtra("Footer");

		pref = getSharedPreferences("Login", MODE_PRIVATE);
		CourseId = pref.getInt("CourseId", 0);
		UserId = pref.getInt("UserId", 0);
		customerCourseId = pref.getInt("customerCourseId", 0);
		UserName = pref.getString("UserName", "");
		LanguageId = pref.getInt("LanguageId", 1);

		layout_progress = findViewById(R.id.layout_progressinfo);
		layout_retry = (LinearLayout) layout_progress
				.findViewById(R.id.layout_retry);
		progressbar = (ProgressBar) layout_progress
				.findViewById(R.id.progressBar1);
		btn_retry = (Button) layout_progress.findViewById(R.id.btn_retry);
		text_retry = (TextView) layout_progress.findViewById(R.id.text_retry);

		text_studyguide.getSettings().setLoadsImagesAutomatically(true);
		text_studyguide.getSettings().setUseWideViewPort(false);
		text_studyguide.getSettings().setJavaScriptEnabled(true);

		layout_nextslide = (LinearLayout) findViewById(R.id.slide_next);
		layout_prevslide = (LinearLayout) findViewById(R.id.slide_prev);
		list_slides = (LinearLayout) findViewById(R.id.slides);
		text_nextslide = (TextView) findViewById(R.id.text_slidenext);
		text_prevslide = (TextView) findViewById(R.id.text_slideprev);
		text_slides = (TextView) findViewById(R.id.text_slides);
		text_nextslide.setTextColor(Color.parseColor("#b3b3b3"));
		text_prevslide.setTextColor(Color.parseColor("#b3b3b3"));
		text_slides.setTextColor(Color.parseColor("#b3b3b3"));
		layout_prevslide.setEnabled(false);
		list_slides.setEnabled(false);
		layout_nextslide.setEnabled(false);

		text_courseName = (TextView) findViewById(R.id.text_courseName);

		tracker = ((UILApplication) getApplication())
				.getTracker(UILApplication.TrackerName.APP_TRACKER);
		tracker.setScreenName("Study Guides Slides");
		tracker.send(new HitBuilders.ScreenViewBuilder().build());

		// Only the literal result "error" triggers the fallback. It copies the completed, ObjectId
		// and progress values from the most recent postscormdata call into the application object,
		// where the started service can read them.
		callback_postscorm = new ApiResultCallback() {

			@Override
			public void getResult_Callback(String result, int resultcode) {
				if(result.equals("error"))
				{
					// Save progress in the background when the post failed
					application.setCompleted(completed);
					application.setObjectId(ObjectId);
					application.setProgressCompleted(progresscompleted);
					Intent intent_saveInBackground = new Intent(
							getApplicationContext(), MySerive_StudyGuides.class);
					startService(intent_saveInBackground);
				}
				
			}
		};

		// "error" is shown as a network failure and any status other than 200 as a generic error.
		// Otherwise the Content field holds the guide HTML that becomes the slides.
		callback_studyGuideContent = new ApiResultCallback() {

			@Override
			public void getResult_Callback(String result, int resultcode) {
				if (result.equals("error")) {
					showRetry("No Network Connection");
				} else {
					if (resultcode != 200) {
						showRetry("Error occurred");
					} else {
						try {
							JSONObject j = new JSONObject(result);
							String jsondata = j.getString("Content");
							try {
								// The inner try lets the slides still be built when a progress
								// field is missing. A missing field stops the setters after it in
								// this block, so ObjectId can keep its earlier value.
								pojo.setProgressed(j.getInt("Progressed"));
								pojo.setCompleted(j.getInt("Completed"));
								pojo.setObjectId(j.getInt("ObjectId"));
								ObjectId = j.getInt("ObjectId");
							} catch (Exception e) {
								e.printStackTrace();
							}
							splitintoslidesByDiv(jsondata);
						} catch (Exception e) {
							e.printStackTrace();
							showRetry("Error occurred");
						}
					}
				}
			}
		};

		// Every entry of the array is written into the same pojo, so the last entry's Name,
		// ObjectId and Id win. With three entries, the content request uses the third entry's Id.
		callback_studyGuideList = new ApiResultCallback() {

			@Override
			public void getResult_Callback(String result, int resultcode) {
				if (result.equals("error")) {
					showRetry("No Network Connection");
				} else {
					if (resultcode != 200) {
						showRetry("Error occurred");
					} else {
						try {
							JSONArray json = new JSONArray(result);
							if (json.length() != 0) {
								// This local counter shadows the slide index field, so reading the
								// list leaves the current slide unchanged.
								int count = 0;
								for (int i = 0; i < json.length(); i++) {
									JSONObject jobj = json.getJSONObject(i);
									pojo.setTitle(jobj.getString("Name"));
									pojo.setObjectId(jobj.getInt("ObjectId"));
									ObjectId = jobj.getInt("ObjectId");
									pojo.setId(jobj.getInt("Id"));
									count++;
								}
								if (count > 0) {
									retry_forStudyGuideContent();
								}
							} else {
								showRetry(getResources().getString(
										R.string.alert_nodatafound));
							}
						} catch (Exception e) {
							e.printStackTrace();
							showRetry("Error occurred");
						}
					}
				}
			}
		};

		btn_retry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A guide chosen from the list is fetched again; otherwise the list request starts again.
				if (CallFrom > 1) {
					retry_forStudyGuideContent();
				} else {
					retry_forStudyGuideList();
				}
			}
		});

		// Saved state is used only when a slide array was stored. If the slides were never built,
		// the activity fetches again, as on a first launch.
		if (savedInstanceState != null && savedInstanceState.getStringArray("Array_Guides") != null) {
			CallFrom = savedInstanceState.getInt("CallFrom");
			VendorId = savedInstanceState.getInt("VendorId");
			CertificationId = savedInstanceState.getInt("CertificationId");
			ObjectId = savedInstanceState.getInt("ObjectId");
			List_Index = savedInstanceState.getInt("List_Index");
			list_chapterlist = (ArrayList<Pojo_ChaptersList>) savedInstanceState
					.getSerializable("list_chapterlist");
			text_courseName.setText((List_Index + 1) + ". "
					+ list_chapterlist.get(List_Index).getAreaTitle());

			array = savedInstanceState.getStringArray("Array_Guides");
			// The index is stored one lower because showNextSlide below increments it before
			// loading. For example, a saved Count of 4 becomes 3, and showNextSlide then shows
			// array[4].
			count = savedInstanceState.getInt("Count") - 1;
			text_slidecount.setText((count + 1) + " "
					+ getResources().getString(R.string.text_of) + " "
					+ array.length);

			if (array.length > 0) {
				list_studyguides = savedInstanceState
						.getStringArrayList("List_StudyGuides");

				if (count >= 0) {
					text_prevslide.setTextColor(Color.parseColor("#0055af"));
					layout_prevslide.setEnabled(true);
				}
				// The test uses length minus 2 because count is still one below the slide about to
				// be shown. With 5 slides and a saved Count of 3, count is 2, which is below 3, so
				// next is enabled. With a saved Count of 4, count is 3, so next stays disabled.
				if (count < array.length - 2) {
					text_nextslide.setTextColor(Color.parseColor("#0055af"));
					layout_nextslide.setEnabled(true);
				}

				text_slides.setTextColor(Color.parseColor("#0055af"));
				list_slides.setEnabled(true);
				showNextSlide();
				showListView();
			}
		} else {
			// On a fresh launch, CallFrom, the stored progress and the chapter position come from
			// the intent. The vendor and certification ids come from preferences.
			CallFrom = in.getIntExtra("CallFrom", 0);
			progresscompleted = in.getIntExtra("ProgressCompleted", 0);
			VendorId = pref.getInt("VendorId", 0);
			CertificationId = pref.getInt("CertificationId", 0);
			List_Index = in.getIntExtra("List_Index", 0);
			list_chapterlist = (ArrayList<Pojo_ChaptersList>) in
					.getSerializableExtra("list_chapterlist");
			text_courseName.setText((List_Index + 1) + ". "
					+ list_chapterlist.get(List_Index).getAreaTitle());

			System.out.println("Call From= " + CallFrom);
			// A guide passed in the intent already carries its id, so its content is loaded
			// directly. Otherwise an empty pojo is filled by the list callback before the content
			// request.
			if (CallFrom > 1) {
				pojo = (Pojo_StudyGuides) in
						.getSerializableExtra("List_StudyGuides");
				retry_forStudyGuideContent();
			} else {
				pojo = new Pojo_StudyGuides();
				retry_forStudyGuideList();
			}
		}

		icon_chapters.setVisibility(View.GONE);
		icon_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// CLEAR_TOP together with SINGLE_TOP returns to an existing HomePage instance in
				// the task and removes the activities above it, instead of stacking a new copy.
				Intent i = new Intent(Activity_StudyGuides.this, HomePage.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});

		sb = new StringBuffer();
		title_previousPage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		layout_nextslide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tracker.send(new HitBuilders.EventBuilder()
						.setCategory("Study Guide").setAction("Next Slide")
						.setLabel(UserName + pref.getString("ProviderName","")+ pref.getString("CourseName","")+ text_courseName.getText().toString()+text_slides.getText().toString())
						.build());
				// Progress is posted before moving, so it is computed from the slide being left.
				postscormdata();
				showNextSlide();
			}
		});

		layout_prevslide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tracker.send(new HitBuilders.EventBuilder()
						.setCategory("Study Guide").setAction("Previous Slide")
						.setLabel(UserName + pref.getString("ProviderName","") + pref.getString("CourseName","")+ text_courseName.getText().toString()+text_slides.getText().toString())
						.build());
				postscormdata();
				showPreviousSlide();

			}
		});

		// Opens the title list with the current index under request code 2. The chosen index comes
		// back through onActivityResult.
		list_slides.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Activity_StudyGuides.this,
						Activity_ListOfStudyGuides.class);
				i.putExtra("List_StudyGuides", list_studyguides);
				i.putExtra("Current_Index", count);
				startActivityForResult(i, 2);
				overridePendingTransition(R.anim.slider1, R.anim.slider2);
			}
		});
	}

	/**
	 * Progress is the share of slides reached, truncated to an integer: slide index 2 of 5 gives
	 * (3*100)/5 = 60. Any value of 98 or more counts as fully completed, so 49 of 50 gives 98 and
	 * completed becomes 100. Any earlier post still held is cancelled first. The post only runs
	 * when ObjectId is above zero.
	 */
	protected void postscormdata() {
		progresscompleted = (int) (((count + 1) * 100.00) / array.length);
		completed = 0;
		if (progresscompleted >= 98) {
			completed = 100;
		} else {
			completed = progresscompleted;
		}
		if (longtask_postscorm != null) {
			longtask_postscorm.cancel(true);
		}

		List<NameValuePair> nameValuePairs;
		// The constructor argument is only an initial capacity. The list grows to hold the nine
		// fields added below.
		nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("CustomerCourseId",
				pref.getInt("customerCourseId", 0) + ""));
		nameValuePairs.add(new BasicNameValuePair("CustId", pref.getInt(
				"UserId", 0) + ""));
		nameValuePairs.add(new BasicNameValuePair("CourseId", CourseId + ""));
		nameValuePairs.add(new BasicNameValuePair("LanguageId", LanguageId + ""));
		nameValuePairs.add(new BasicNameValuePair("ChapterId",
				list_chapterlist.get(List_Index).getChapterId() + ""));
		nameValuePairs.add(new BasicNameValuePair("ObjectTypeId", 3 + ""));
		nameValuePairs.add(new BasicNameValuePair("ObjectId", ObjectId + ""));
		nameValuePairs.add(new BasicNameValuePair("Progressed",
				progresscompleted + ""));
		nameValuePairs.add(new BasicNameValuePair("Completed", completed + ""));

		longtask_postscorm = new LongRunningOperationPost(this,
				callback_postscorm, getResources().getString(
						R.string.App_Server)
						+ getResources().getString(R.string.Scorm_postURL),
				nameValuePairs);
		if (ObjectId > 0) {
			longtask_postscorm.execute();
		}
	}

	/**
	 * When leaving the last slide, the next button is re-enabled first. Nothing moves when count
	 * is already 0.
	 */
	protected void showPreviousSlide() {
		if (count == array.length - 1) {
			text_nextslide.setTextColor(Color.parseColor("#0055af"));
			layout_nextslide.setEnabled(true);
		}

		if (count >= 1) {
			showProgressBar();
			count--;

			array[count] = "<link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\" />"
					+ array[count];
			text_slidecount.setText((count + 1) + " "
					+ getResources().getString(R.string.text_of) + " "
					+ array.length);
			// The asset base URL lets the prepended relative style.css link resolve to a file in
			// the app's assets.
			text_studyguide.loadDataWithBaseURL("file:///android_asset/",
					array[count], "text/html", "UTF-8", null);

			showListView();

			if (count == 0) {
				text_prevslide.setTextColor(Color.parseColor("#b3b3b3"));
				layout_prevslide.setEnabled(false);
			}
		}
	}

	/**
	 * A count of 0 or less enables previous before the move, because after incrementing, the shown
	 * slide is at index 1 or higher. The restore path reaches this method with count at -1.
	 */
	protected void showNextSlide() {
		if (count <= 0) {
			text_prevslide.setTextColor(Color.parseColor("#0055af"));
			layout_prevslide.setEnabled(true);
		}

		if (count < array.length - 1) {
			showProgressBar();
			count++;
			array[count] = "<link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\" />"
					+ array[count];
			text_slidecount.setText((count + 1) + " "
					+ getResources().getString(R.string.text_of) + " "
					+ array.length);
			text_studyguide.loadDataWithBaseURL("file:///android_asset/",
					array[count], "text/html", "UTF-8", null);

			showListView();

			if (count == array.length - 1) {
				text_nextslide.setTextColor(Color.parseColor("#b3b3b3"));
				layout_nextslide.setEnabled(false);
			}
		}
	}

	/**
	 * Parses the HTML with Jsoup and treats each element with class slide as one page. Each page
	 * is rewrapped in a slide div, and the Footer is appended only when it is present and is
	 * neither "null" nor empty. The method then chooses the first slide to show.
	 */
	@SuppressWarnings("unchecked")
	public void splitintoslidesByDiv(String completeslide) {
		Document doc = Jsoup.parse(completeslide);
		el = doc.select("style");
		list_studyguides = new ArrayList<String>();

		Elements s;

		int i = 0;

		Elements element = doc.getElementsByClass("slide");
		array = new String[element.size()];

		try {
			for (Element e : element) {

				// A slide without an h1 throws and is skipped without advancing i. The array is cut
				// to the i slides kept after the loop.
				try {
					s = e.select("h1");
					list_studyguides.add(s.get(0).text());
					if (Footer != null && !Footer.equals("null")
							&& !Footer.equals("")) {
						array[i] = "<div class=slide>" + e.html()
								+ "</div>"
								+ " <div align=\"center\">" + Footer
								+ "</div>";
					} else {
						array[i] = "<div class=slide>" + e.html() + "</div>";
					}
					i++;

				} catch (Exception ex) {
					element.iterator().next();
				}
			}
		} catch (Exception ex) {

		}
		array = Arrays.copyOf(array, i);

		// Bounded by the number of titles, the same as array.length.
		for (int j = 0; j < list_studyguides.size(); j++) {
			Log.i("slide =" + (j + 1) + "= ", array[j]);
		}

		// With exactly one slide, neither branch runs. The list button keeps the state it already
		// had, and setButtonStates below disables next.
		if (array.length == 0) {
			text_nextslide.setTextColor(Color.parseColor("#b3b3b3"));
			layout_nextslide.setEnabled(false);

			text_slides.setTextColor(Color.parseColor("#b3b3b3"));
			list_slides.setEnabled(false);
		}

		if (array.length > 1) {
			text_nextslide.setTextColor(Color.parseColor("#0055af"));
			layout_nextslide.setEnabled(true);

			text_slides.setTextColor(Color.parseColor("#0055af"));
			list_slides.setEnabled(true);
		}

		// The starting slide scales stored progress to the slide count using integer division. For
		// example, 45 percent of 10 slides gives index 4, the fifth slide, and 99 percent gives
		// index 9, the last. Full completion at 100 starts again from the first slide.
		if (progresscompleted == 100) {
			count = 0;
		} else {
			count = (progresscompleted * array.length) / 100;
		}

		setButtonStates(count);

		array[count] = "<link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\" />"
				+ array[count];

		text_slidecount.setText((count + 1) + " "
				+ getResources().getString(R.string.text_of) + " "
				+ array.length);
		text_studyguide.loadDataWithBaseURL("file:///android_asset/",
				array[count], "text/html", "UTF-8", null);
		showListView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The returned Count is applied only when it differs from the current slide. Progress is
		// posted after the move, so it reflects the newly chosen slide.
		if (count != data.getIntExtra("Count", 0)) {
			count = data.getIntExtra("Count", 0);

			setButtonStates(count);

			array[count] = "<link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\" />"
					+ array[count];
			text_slidecount.setText((count + 1) + " of " + array.length);
			text_studyguide.loadDataWithBaseURL("file:///android_asset/",
					array[count], "text/html", "UTF-8", null);
			postscormdata();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The parameter shadows the count field. The last slide disables next and the first disables
	 * previous, so with a single slide both are disabled.
	 */
	private void setButtonStates(int count) {
		if (count == array.length - 1) {
			text_nextslide.setTextColor(Color.parseColor("#b3b3b3"));
			layout_nextslide.setEnabled(false);
		} else {
			text_nextslide.setTextColor(Color.parseColor("#0055af"));
			layout_nextslide.setEnabled(true);
		}

		if (count == 0) {
			text_prevslide.setTextColor(Color.parseColor("#b3b3b3"));
			layout_prevslide.setEnabled(false);
		} else {
			text_prevslide.setTextColor(Color.parseColor("#0055af"));
			layout_prevslide.setEnabled(true);
		}
	}

	@Override
	public void onBackPressed() {
		// Progress is posted only when slides were built, since postscormdata divides by the slide
		// count.
		if (list_studyguides != null) {
			postscormdata();
		}
		// Result code 1 is returned with the activity's original intent to whichever activity
		// started this one.
		setResult(1, in);
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		super.onBackPressed();
	}

	/**
	 * deltaX is down minus up, so a negative value means the finger moved right, which shows the
	 * previous slide. A positive value shows the next slide. Horizontal movement is checked before
	 * vertical. Swipes change count without posting progress or updating the slide counter text.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (v.getId()) {
		case R.id.text_studyguide:

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				downX = event.getX();
				downY = event.getY();
				// Returning true on the down event keeps the later move and up events of the
				// gesture coming to this listener.
				return true;

			case MotionEvent.ACTION_MOVE:
				return true;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:

				upX = event.getX();
				upY = event.getY();

				float deltaX = downX - upX;
				float deltaY = downY - upY;

				if (Math.abs(deltaX) > SWIPE_MIN_DISTANCE) {
					if (deltaX < 0) {

						if (count == array.length - 1) {
							text_nextslide.setTextColor(Color
									.parseColor("#0055af"));
							layout_nextslide.setEnabled(true);
						}

						if (count >= 1) {
							anim_fadein = AnimationUtils.loadAnimation(this,
									R.anim.right_in);
							text_studyguide.setAnimation(anim_fadein);

							count--;
							text_studyguide.loadData(array[count], "text/html",
									"utf-8");

							if (count == 0) {
								text_prevslide.setTextColor(Color
										.parseColor("#b3b3b3"));
								layout_prevslide.setEnabled(false);
							}
						}
						return false;
					}
					if (deltaX > 0) {

						if (count == 0) {
							text_prevslide.setTextColor(Color
									.parseColor("#0055af"));
							layout_prevslide.setEnabled(true);
						}

						if (count < array.length - 1) {
							count++;
							anim_fadein = AnimationUtils.loadAnimation(this,
									R.anim.left_in);
							text_studyguide.setAnimation(anim_fadein);

							text_studyguide.loadData(array[count].replaceAll(
									"\n", "abcd"), "text/html", "utf-8");
							if (count == array.length - 1) {
								text_nextslide.setTextColor(Color
										.parseColor("#b3b3b3"));
								layout_nextslide.setEnabled(false);
							}
						}
						return false;
					}
					Log.i("Swipe", "Swipe Right to Left");

				} else if (Math.abs(deltaY) > SWIPE_MIN_DISTANCE) {
					if (deltaY < 0) {

						Log.i("Swipe", "Swipe Top to Bottom");
						return false;
					}
					if (deltaY > 0) {

						Log.i("Swipe", "Swipe Bottom to Top");
						return false;
					}

				} else {
					return false; // We don't consume the event
				}
				return false;
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Stores what the restore branch of onCreate reads. Count holds the current index, which
	 * onCreate lowers by one before calling showNextSlide.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("CallFrom", CallFrom);
		outState.putInt("VendorId", VendorId);
		outState.putInt("CertificationId", CertificationId);
		outState.putInt("List_Index", List_Index);
		outState.putStringArray("Array_Guides", array);
		outState.putSerializable("list_chapterlist", list_chapterlist);
		outState.putStringArrayList("List_StudyGuides", list_studyguides);
		outState.putInt("Count", count);
		outState.putInt("ObjectId", ObjectId);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Hides the WebView behind the spinner until showListView makes it visible again after a load.
	 */
	public void showProgressBar() {
		layout_progress.setVisibility(View.VISIBLE);
		text_studyguide.setVisibility(View.GONE);
		progressbar.setVisibility(View.VISIBLE);
		layout_retry.setVisibility(View.GONE);
	}

	/**
	 * What the retry button does depends on CallFrom, which was set before any request could fail.
	 */
	public void showRetry(String msg) {
		layout_progress.setVisibility(View.VISIBLE);
		text_studyguide.setVisibility(View.GONE);
		progressbar.setVisibility(View.GONE);
		layout_retry.setVisibility(View.VISIBLE);
		text_retry.setText(msg);
		btn_retry.setVisibility(View.VISIBLE);
	}

	/**
	 * Same panel as showRetry, but with the retry button hidden, so the message is final.
	 */
	public void showNoChapterAvailable() {
		layout_progress.setVisibility(View.VISIBLE);
		text_studyguide.setVisibility(View.GONE);
		progressbar.setVisibility(View.GONE);
		layout_retry.setVisibility(View.VISIBLE);
		text_retry.setText("No Data Available");
		btn_retry.setVisibility(View.GONE);
	}

	public void showListView() {
		layout_progress.setVisibility(View.GONE);
		text_studyguide.setVisibility(View.VISIBLE);
	}

	/**
	 * Cancels any earlier list request before starting a new one. The query carries the customer,
	 * course, vendor, certification, chapter and language ids, and the reply goes to
	 * callback_studyGuideList.
	 */
	public void retry_forStudyGuideList() {
		showProgressBar();
		if (longtask_studyGuideList != null) {
			longtask_studyGuideList.cancel(true);
		}

		longtask_studyGuideList = new LongRunningOperationTask(this,
				callback_studyGuideList, getResources().getString(
						R.string.App_Server)
						+ getResources().getString(
								R.string.StudyGuide_List_Url)
						+ "customerCourseId="
						+ customerCourseId
						+ "&custId="
						+ UserId
						+ "&brandId="
						+ VendorId
						+ "&certificationId="
						+ CertificationId
						+ "&chapterId="
						+ list_chapterlist.get(List_Index).getChapterId()
						+ "&languageId=" + LanguageId + "&courseId="
						+ CourseId);
		longtask_studyGuideList.execute();

	}

	/**
	 * pojo must hold the guide id by this point. It comes from the intent when CallFrom is above
	 * 1, or from the list callback otherwise.
	 */
	public void retry_forStudyGuideContent() {
		showProgressBar();
		if (longtask_studyGuideContent != null) {
			longtask_studyGuideContent.cancel(true);
		}

		longtask_studyGuideContent = new LongRunningOperationTask(this,
				callback_studyGuideContent, getResources().getString(
						R.string.App_Server)
						+ getResources().getString(
								R.string.StudyGuide_URL)
						+ "custId=" + UserId + "&courseId=" + CourseId
						+ "&chapterId="
						+ list_chapterlist.get(List_Index).getChapterId()
						+ "&studyGuideId=" + pojo.getId());
		longtask_studyGuideContent.execute();
	}

	/**
	 * Cancels the list and content fetches when the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {

		if (longtask_studyGuideList != null) {
			longtask_studyGuideList.cancel(true);
		}
		if (longtask_studyGuideContent != null) {
			longtask_studyGuideContent.cancel(true);
		}
		super.onDestroy();
	}

}
