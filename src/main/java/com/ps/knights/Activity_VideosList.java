/*
 * Shows the videos of one chapter of a course, fetched from the server, with each video's
 * completion and the chapter's average completion. onCreate reads course and user ids from the
 * "Login" preferences and takes the chapter list and index from the intent or from saved state.
 * retry then builds the request URL and starts the task whose callback parses the JSON array in
 * fetchVideosFromjson into list_availableVideos and binds the adapter. The adapter reads
 * list_availableVideos directly, so retry must replace that list before each fetch; the screen
 * switches between progress, retry, no-data and list views through the four show methods. Picking
 * another chapter or coming back from the player changes List_Index and calls retry again, and
 * while the video service runs a registered receiver posts progress to the server and stops the
 * service.
 */
package com.ps.knights;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.util.ApiResultCallback;
import com.util.Pojo_AvailableVideos;
import com.util.Pojo_ChaptersList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * getView uses an imageLoader field that is not declared here, so it comes from
 * AbsListViewBaseActivity.
 */
public class Activity_VideosList extends AbsListViewBaseActivity {

	Tracker tracker;
	/**
	 * Chapters of the course. List_Index selects the current one, and every request, title and
	 * extra uses that entry, so the list must hold an element at that index.
	 */
	ArrayList<Pojo_ChaptersList> list_chapterlist;
	/**
	 * Footer text from the intent. showListView adds it below the list unless it is null, empty or
	 * the literal string "null".
	 */
	String Footer;
	/**
	 * Videos of the current chapter. retry replaces it, fetchVideosFromjson fills it, and the
	 * adapter and the click handler read it directly.
	 */
	ArrayList<Pojo_AvailableVideos> list_availableVideos;
	Pojo_AvailableVideos pojo;

	TextView text_projectName, text_numvideos, title_previousPage,
			text_percentagecomplete;
	ImageView icon_chapters, image_iconinfo, icon_home;

	ListView list_videos;

	View footerView, seperatorbelowlist;
	Intent in;

	LongRunningOperationTask longtask;
	LongRunningOperationPost longtask_postscorm;

	ApiResultCallback callback, callback_postscorm;

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	View layout_progress;
	LinearLayout layout_retry;
	TextView text_retry, text_noResult;
	Button btn_retry;
	ProgressBar progressbar, progressbar_course;

	Dialog d;
	AlertDialog.Builder ab;

	/**
	 * List_Index is the chapter now shown and List_Index_Old the one last loaded; onActivityResult
	 * compares them to skip a reload when the chapter picker returns the same index.
	 */
	int LanguageId, CourseId, UserId, customerCourseId, List_Index,
			List_Index_Old, CourseVideoId, averagepercentage;

	SharedPreferences pref;
	/**
	 * Error codes; ErrorType is set to Server_InternalError only when parsing the response fails.
	 */
	int NetworkError = 1, NoError = 0, Server_InternalError = 2;

	int ErrorType = NoError, totalpercentage = 0, totalvideos = 0;

	UILApplication application;
	DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = UILApplication.getInstance();
		UILApplication.changeLocalLanguage();

		setContentView(R.layout.fragment_videoslist);
		pref = getSharedPreferences("Login", Context.MODE_PRIVATE);

		// Missing keys fall back to 0, or 1 for LanguageId, and these values go straight into the
		// request URL.
		customerCourseId = pref.getInt("customerCourseId", 0);
		CourseVideoId = pref.getInt("CourseVideoId", 0);
		CourseId = pref.getInt("CourseId", 0);
		UserId = pref.getInt("UserId", 0);
		LanguageId = pref.getInt("LanguageId", 1);

		in = getIntent();

		Footer = in.getStringExtra("Footer");

		layout_progress = findViewById(R.id.layout_progressinfo);
		layout_retry = (LinearLayout) layout_progress
				.findViewById(R.id.layout_retry);
		progressbar = (ProgressBar) layout_progress
				.findViewById(R.id.progressBar1);
		btn_retry = (Button) layout_progress.findViewById(R.id.btn_retry);
		text_retry = (TextView) layout_progress.findViewById(R.id.text_retry);

		progressbar_course = (ProgressBar) findViewById(R.id.progressbar);
		text_percentagecomplete = (TextView) findViewById(R.id.text_percentagecomplete);
		seperatorbelowlist = (View) findViewById(R.id.seperatorbelowlist);
		text_noResult = (TextView) findViewById(R.id.text_nofound);

		text_numvideos = (TextView) findViewById(R.id.text_numchapters);
		text_projectName = (TextView) findViewById(R.id.text_courseName);
		title_previousPage = (TextView) findViewById(R.id.title_previousPage);
		icon_chapters = (ImageView) findViewById(R.id.icon_chapters);
		icon_home = (ImageView) findViewById(R.id.icon_home);

		title_previousPage.setText(getResources().getString(
				R.string.title_videolistpage));

		list_videos = (ListView) findViewById(R.id.list_videos);

		tracker = ((UILApplication) getApplication())
				.getTracker(UILApplication.TrackerName.APP_TRACKER);
		tracker.setScreenName("Videos");
		tracker.send(new HitBuilders.ScreenViewBuilder().build());

		callback = new ApiResultCallback() {

			public void getResult_Callback(String result, int resultcode) {
				// The task reports no connection with the literal result "error"; any other
				// non-200 code shows the generic error with a retry button.
				if (result.equals("error")) {
					showRetry(getResources().getString(R.string.alert_nonetwork));

				} else if (resultcode != 200) {
					showRetry(getResources().getString(R.string.alert_error));
				} else {

					// fetchVideosFromjson appends to the list that retry just replaced, and it
					// also sets totalpercentage and totalvideos used below.
					fetchVideosFromjson(result);
					if (list_availableVideos.size() > 0) {
						if (list_availableVideos.size() == 0)
							text_numvideos.setText(list_availableVideos + " "
									+ getResources().getString(R.string.title_videos));
						else if (list_availableVideos.size() == 1)
							text_numvideos.setText(list_availableVideos.size()
									+ " "
									+ getResources().getString(R.string.title_video));
						else
							text_numvideos.setText(list_availableVideos.size()
									+ " "
									+ getResources().getString(R.string.title_videos));

						// Recomputes the average from the parsed totals. For example, Completed
						// values 100, 50 and 0 give 150 / 3 = 50, while 100 and 99 give 99.5,
						// which rounds to 100.
						averagepercentage = Math.round((float) totalpercentage
								/ totalvideos);
						// updateProgress must follow the average so that the bar and the percent
						// text match this chapter.
						updateProgress();
						showListView();
						// The adapter holds no items of its own and counts list_availableVideos,
						// so a new adapter is set after each load.
						Adapter_EnrolledCouses adapter = new Adapter_EnrolledCouses(
								Activity_VideosList.this,
								R.layout.list_enrolledcoursepattern);
						list_videos.setAdapter(adapter);
					} else
						showNoChapterAvailable();
				}
			}
		};

		btn_retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				retry();
			}
		});

		// After recreation the chapter list and index come from the saved bundle, otherwise from
		// the launching intent. Both paths title the screen with the 1-based index, so index 2
		// gives a title starting "3. ", and both start the fetch.
		if (savedInstanceState != null) {

			List_Index = savedInstanceState.getInt("List_Index");
			List_Index_Old = savedInstanceState.getInt("List_Index_Old");
			list_chapterlist = (ArrayList<Pojo_ChaptersList>) savedInstanceState
					.getSerializable("list_chapterlist");
			text_projectName.setText((List_Index + 1) + ". "
					+ list_chapterlist.get(List_Index).getAreaTitle());
			retry();

		} else {
			List_Index = in.getIntExtra("List_Index", 0);
			List_Index_Old = List_Index;
			list_chapterlist = (ArrayList<Pojo_ChaptersList>) in
					.getSerializableExtra("list_chapterlist");
			text_projectName.setText((List_Index + 1) + ". "
					+ list_chapterlist.get(List_Index).getAreaTitle());
			retry();
		}

		// Thumbnails fall back to place_holder for empty or failed URIs, are cached in memory and
		// on disk, decoded as RGB_565 and faded in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.place_holder)
				.showImageOnFail(R.drawable.place_holder).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		list_videos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// The player receives the whole video list and the tapped position, plus the
				// chapter's name, id and object id. Request code 1 brings its result back to the
				// else branch of onActivityResult.
				Intent i = new Intent(Activity_VideosList.this,
						Activity_VideoPlayer_Subtitles.class);
				i.putExtra("List_Videos", list_availableVideos);
				i.putExtra("List_Index", List_Index);
				i.putExtra("List_Index_Video", position);
				i.putExtra("ChapterName", list_chapterlist.get(List_Index)
						.getAreaTitle());
				i.putExtra("ChapterId", list_chapterlist.get(List_Index)
						.getChapterId());
				i.putExtra("ObjectId", list_chapterlist.get(List_Index)
						.getObjectId());
				// Track the selected video
				tracker.send(new HitBuilders.EventBuilder()
						.setCategory("Videos List")
						.setAction("Video Selected")
						.setLabel(
								pref.getString("UserName", "")
										+ pref.getString("ProviderName", "")
										+ pref.getString("CourseName", "")
										+ text_projectName.getText()
												.toString()
										+ list_availableVideos.get(position)
												.getVideo_title()).build());

				startActivityForResult(i, 1);

			}
		});
		icon_chapters.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the chapter picker with request code 2; the chosen index comes back
				// through onActivityResult.
				Intent in = new Intent(Activity_VideosList.this,
						Activity_ListOfChapters.class);
				in.putExtra("List_Index", List_Index);
				in.putExtra("list_chapterlist", list_chapterlist);
				startActivityForResult(in, 2);
				overridePendingTransition(R.anim.slider1, R.anim.slider2);
			}
		});
		icon_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// CLEAR_TOP together with SINGLE_TOP returns to an existing HomePage instance and
				// removes the activities above it, instead of stacking a new one.
				Intent i = new Intent(Activity_VideosList.this, HomePage.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);

			}
		});

		title_previousPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The launching intent is reused as the result and carries the current List_Index
				// back with result code 1, so the caller can follow chapter changes made on this
				// screen.
				if (in != null) {
					in.putExtra("List_Index", List_Index);
					setResult(1, in);
				}
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);

			}
		});

	}

	/**
	 * Parses the response as a JSON array of video objects, appending one Pojo_AvailableVideos per
	 * element and summing each Completed value to get the rounded average. A missing key or
	 * malformed JSON lands in the catch, which shows a retry message and records
	 * Server_InternalError; videos parsed before the failure stay in the list.
	 */
	protected void fetchVideosFromjson(String retSrc) {

		JSONArray json;

		try {
			// The totals are reset so that a reload for another chapter does not add to the
			// previous chapter's sums.
			averagepercentage = 0;
			totalvideos = 0;
			totalpercentage = 0;
			json = new JSONArray(retSrc);

			for (int i = 0; i < json.length(); i++) {
				JSONObject jsonobj = json.getJSONObject(i);
				pojo = new Pojo_AvailableVideos();

				pojo.setPlay_duration(jsonobj.getString("VideoDuration"));
				pojo.setVideo_title(jsonobj.getString("VideoName"));
				pojo.setVideoResolution(jsonobj.getString("VideoResolution"));
				pojo.setVideoId(jsonobj.getInt("VideoID"));
				pojo.setImg_thumbnail(jsonobj.getString("VideoThumbnails"));
				pojo.setSrtFile_Url(jsonobj.getString("SRTFileName"));
				pojo.setVttFile_Url(jsonobj.getString("VTTFileName"));
				pojo.setCompleted(jsonobj.getInt("Completed"));
				pojo.setProgressed(jsonobj.getInt("Progressed"));
				// The percent shown in each row starts from the Completed value, not from
				// Progressed.
				pojo.setProgresstodisplay(pojo.getCompleted());
				pojo.setObjectId(jsonobj.getInt("ObjectID"));

				totalpercentage = totalpercentage
						+ jsonobj.getInt("Completed");
				totalvideos = totalvideos + 1;

				list_availableVideos.add(pojo);
			}
			// For an empty array this is 0f / 0, which is NaN, and Math.round(NaN) gives 0.
			averagepercentage = Math.round((float) totalpercentage
					/ totalvideos);
			System.out.println("averagepercentage: " + averagepercentage);
		} catch (Exception e) {
			showRetry("Error");
			ErrorType = Server_InternalError;
		}

	}

	/**
	 * With videos present, this shows the list with the separator and an adapter built on
	 * list_contentunderchapter; otherwise it shows the no-data message and removes the separator.
	 */
	private void showseperator() {

		showListView();
		if (list_availableVideos.size() > 0) {
			showListView();
			seperatorbelowlist.setVisibility(View.VISIBLE);
			Adapter_EnrolledCouses adapter = new Adapter_EnrolledCouses(this,
					R.layout.list_contentunderchapter);
			list_videos.setAdapter(adapter);
		} else {
			showNoChapterAvailable();
			seperatorbelowlist.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		if (in != null) {
			in.putExtra("List_Index", List_Index);
			setResult(1, in);
		}
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		super.onBackPressed();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2 is the chapter picker, which reloads only if the chosen index differs
		// from the loaded one. Any other request, such as the player's code 1, reloads whenever
		// data comes back, so progress changed during playback is fetched again.
		if (requestCode == 2) {
			if (data != null) {
				List_Index = data.getIntExtra("List_Index", 0);
				if (List_Index != List_Index_Old) {
					// retry reads List_Index for the chapter id, so the new index must be stored
					// before this call.
					retry();
					List_Index_Old = List_Index;
					text_projectName.setText((List_Index + 1) + ". "
							+ list_chapterlist.get(List_Index).getAreaTitle());
				}
			}
		} else {
			if (data != null) {
				List_Index = data.getIntExtra("List_Index", 0);
				retry();
				List_Index_Old = List_Index;
				text_projectName.setText((List_Index + 1) + ". "
						+ list_chapterlist.get(List_Index).getAreaTitle());
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onItemClick(int mPosition) {
		Toast.makeText(this, "Image URL : " + mPosition, Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * Typed over lists of videos but stores no items; getCount and getView read the enclosing
	 * activity's list_availableVideos. The resource passed to the constructor is not the layout
	 * that getView inflates.
	 */
	public class Adapter_EnrolledCouses extends
			ArrayAdapter<ArrayList<Pojo_AvailableVideos>> {
		Context context;

		public Adapter_EnrolledCouses(Context context, int resource) {
			super(context, resource);
			this.context = context;
		}

		@Override
		public int getPosition(ArrayList<Pojo_AvailableVideos> item) {
			return super.getPosition(item);
		}

		@Override
		public int getCount() {
			return list_availableVideos.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// Rows are always inflated anew rather than recycled
			if (0 == 0) {
				holder = new ViewHolder();

				LayoutInflater mInflater = LayoutInflater.from(context);
				convertView = mInflater.inflate(R.layout.list_videoslist, null);

				holder.img_thumbnail = (ImageView) convertView
						.findViewById(R.id.img_video);
				holder.text_videotitle = (TextView) convertView
						.findViewById(R.id.text_videoTitle);
				holder.text_playduration = (TextView) convertView
						.findViewById(R.id.text_playduration);
				holder.text_percentagecomplete = (TextView) convertView
						.findViewById(R.id.text_percentagecomplete);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			holder.text_playduration.setText(list_availableVideos.get(position)
					.getPlay_duration());
			holder.text_videotitle.setText(list_availableVideos.get(position)
					.getVideo_title());
			// A video counts as done only at exactly 100, which shows in green; every other value
			// uses the normal small color.
			if (list_availableVideos.get(position).getProgresstodisplay() == 100)
				holder.text_percentagecomplete
						.setTextColor(getResources().getColor(
								R.color.color_xsmall_green));
			else
				holder.text_percentagecomplete
						.setTextColor(getResources().getColor(
								R.color.color_xsmall));
			holder.text_percentagecomplete.setText(list_availableVideos.get(
					position).getProgresstodisplay() + "%");

			// animateFirstListener fades a thumbnail in only the first time its URI is displayed.
			imageLoader.displayImage(list_availableVideos.get(position)
							.getImg_thumbnail(), holder.img_thumbnail, options,
					animateFirstListener);

			return convertView;
		}

		private class ViewHolder {
			ImageView img_thumbnail;
			TextView text_certificationprovider, text_percentagecomplete,
					text_playduration, text_videotitle;

		}

	}

	@Override
	public void onResume() {
		// The receiver is registered only while MyService_Video runs, and updateDate unregisters
		// it after progress has been posted.
		if (isServiceRunning()) {
			System.out
					.println("Service Video Running >>>>>>>>>>>>>>>>>>>>>> ");
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.smstudy.Activity_VideoPlayer_Subtitles");
			registerReceiver(broadcastReceiver, filter);
			// The percent text reads 0 while the service is still running, until a broadcast
			// brings the real progress.
			text_percentagecomplete.setText(0 + getResources().getString(R.string.text_percentagecomplete));
		} else {
			System.out.println("Service Video Stopped >>>>>>>>>>>>>>>>>>>>. ");
		}

		super.onResume();
	}

	/**
	 * Scans the running services for the exact class name com.ps.knights.MyService_Video and
	 * returns false when no entry matches.
	 */
	private boolean isServiceRunning() {
		System.out.println("Checking Service >>>>>>>>>>>>>>>>> ");
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			System.out.println("Service Name >>>>>>>>>>>>>>>>>> "
					+ service.service.getClassName());
			if ("com.ps.knights.MyService_Video".equals(service.service
					.getClassName())) {
				System.out.println("Started >>>>>>>>>>>>>>>>>>> ");
				return true;
			}
		}
		System.out.println("Stopped >>>>>>>>>>>>>>>>>>>>>. ");
		return false;

	}

	/**
	 * Posts the progress held in UILApplication for the current chapter as form pairs, and sends
	 * the request only when the application's object id is above 0. The callback only logs the
	 * outcome, so the screen shows nothing whether the post succeeds or fails.
	 */
	private void updateDB() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("CustomerCourseId",
				pref.getInt("customerCourseId", 0) + ""));
		nameValuePairs.add(new BasicNameValuePair("CustId", pref.getInt(
				"UserId", 0) + ""));
		nameValuePairs.add(new BasicNameValuePair("CourseId", CourseId + ""));
		nameValuePairs.add(new BasicNameValuePair("LanguageId", LanguageId + ""));
		// ChapterId comes from the chapter selected now, so List_Index must still point at the
		// chapter that was played.
		nameValuePairs
				.add(new BasicNameValuePair("ChapterId", list_chapterlist.get(
						List_Index).getChapterId()
						+ ""));
		nameValuePairs.add(new BasicNameValuePair("ObjectTypeId", 1 + ""));
		nameValuePairs.add(new BasicNameValuePair("ObjectId", application
				.getObjectId()
				+ ""));
		nameValuePairs.add(new BasicNameValuePair("Progressed", application
				.getProgressCompleted()
				+ ""));

		nameValuePairs.add(new BasicNameValuePair("Completed", application
				.getCompleted()
				+ ""));
		callback_postscorm = new ApiResultCallback() {
			@Override
			public void getResult_Callback(String result, int resultcode) {
				System.out.println("CallbackPostscorm=" + result);
				if (result.equals("error")) {
					System.out
							.println(">>>>>>>>>>>>>>>>>>>>>. No Network Connection >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
				} else {

					if (resultcode != 200)
						System.out.println("Error occurred");
					else {
						System.out.println("Result=" + result + " Resultcode="
								+ resultcode);
					}
				}

			}
		};
		longtask_postscorm = new LongRunningOperationPost(this,
				callback_postscorm,
				getResources().getString(R.string.App_Server)
						+ getResources()
								.getString(R.string.Scorm_postURL),
				nameValuePairs);
		if (application.getObjectId() > 0)
			longtask_postscorm.execute();
		else
			System.out.println("Object id is negative");

	}

	/**
	 * Shows the posted progress, stops the video service and unregisters the receiver. It must run
	 * only after onResume registered the receiver, because unregisterReceiver throws
	 * IllegalArgumentException for a receiver that is not registered.
	 */
	private void updateDate() {
		text_percentagecomplete.setText(application.getProgressCompleted()
				+ getResources().getString(R.string.text_percentagecomplete));
		stopService(new Intent(this, MyService_Video.class));
		unregisterReceiver(broadcastReceiver);
	}

	/**
	 * The OK button dismisses the dialog and leaves the screen through onBackPressed, which
	 * returns List_Index to the caller.
	 */
	public void show_dialog(String Message, String Title) {
		ab = new AlertDialog.Builder(this);
		ab.setTitle(Title + " !!");
		ab.setMessage(Message);
		ab.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				d.dismiss();
				onBackPressed();
			}

		});
		d = ab.create();
		d.show();

	}

	// Once connected, posts the video progress and stops the video service
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts that arrive while offline are dropped and the receiver stays registered,
			// so progress is posted on the first broadcast that arrives with a connection.
			ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null && cm.getActiveNetworkInfo() != null
					&& cm.getActiveNetworkInfo().isConnected()) {
				updateDB();
				updateDate();
			}

		}
	};

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The video list is not saved; onCreate calls retry after a restore to fetch it again.
		outState.putInt("List_Index", List_Index);
		outState.putInt("List_Index_Old", List_Index_Old);
		outState.putSerializable("list_chapterlist", list_chapterlist);
		super.onSaveInstanceState(outState);
	}

	public void showProgressBar() {
		layout_progress.setVisibility(View.VISIBLE);
		list_videos.setVisibility(View.GONE);
		progressbar.setVisibility(View.VISIBLE);
		layout_retry.setVisibility(View.GONE);
	}

	/**
	 * Keeps the spinner visible alongside the retry message and button.
	 */
	public void showRetry(String msg) {
		layout_progress.setVisibility(View.VISIBLE);
		list_videos.setVisibility(View.GONE);
		progressbar.setVisibility(View.VISIBLE);
		layout_retry.setVisibility(View.VISIBLE);
		text_retry.setText(msg);
		btn_retry.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the spinner and the retry button, leaving only the no-data text.
	 */
	public void showNoChapterAvailable() {
		layout_progress.setVisibility(View.VISIBLE);
		list_videos.setVisibility(View.GONE);
		progressbar.setVisibility(View.GONE);
		layout_retry.setVisibility(View.VISIBLE);
		text_retry.setText(getResources().getString(R.string.alert_nodatafound));
		btn_retry.setVisibility(View.GONE);
	}

	public void showListView() {
		if (Footer != null && !Footer.equals("null") && !Footer.equals("")) {
			// The footer is added only once: the footer count stops a second add when showListView
			// runs again after a reload.
			if (list_videos.getFooterViewsCount() == 0) {
				footerView = ((LayoutInflater) this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.footer_layout, null, false);
				TextView footer_text = (TextView) footerView
						.findViewById(R.id.footer_text);
				footer_text.setText(Footer);
				list_videos.addFooterView(footerView);
			}
		}

		layout_progress.setVisibility(View.GONE);
		list_videos.setVisibility(View.VISIBLE);
	}

	public void retry() {
		// A fresh list is made before each request because fetchVideosFromjson only appends to
		// it.
		list_availableVideos = new ArrayList<Pojo_AvailableVideos>();
		showProgressBar();
		// Any earlier request task is cancelled before the task for the current chapter is built.
		if (longtask != null)
			longtask.cancel(true);
		// The query string is appended directly after video_list_url and ends with the chapter id
		// of the current List_Index.
		longtask = new LongRunningOperationTask(this, callback,
				getResources().getString(R.string.App_Server)
						+ getResources().getString(R.string.video_list_url)
						+ "customerCourseId=" + customerCourseId + "&custId="
						+ UserId + "&courseId=" + CourseId + "&languageId="
						+ LanguageId + "&chapterId="
						+ list_chapterlist.get(List_Index).getChapterId());
		System.out.println(getResources().getString(R.string.App_Server)
				+ getResources().getString(R.string.video_list_url)
				+ "customerCourseId=" + customerCourseId + "&custId=" + UserId
				+ "&courseId=" + CourseId + "&languageId=" + LanguageId
				+ "&chapterId=" + list_chapterlist.get(List_Index).getChapterId());
		longtask.execute();
	}

	@Override
	protected void onDestroy() {
		// Cancels the pending fetch task when the screen is destroyed.
		if (longtask != null)
			longtask.cancel(true);
		super.onDestroy();
	}

	/**
	 * Averages of 98 or more count as finished. For example, 98 shows a full bar with the success
	 * drawable and the text 100, while 97 shows 97 on the normal drawable.
	 */
	private void updateProgress() {
		if (averagepercentage >= 98) {
			progressbar_course.setProgressDrawable(getResources().getDrawable(
					R.drawable.progressbar_success));
			progressbar_course.setProgress(100);

			text_percentagecomplete.setText(100
					+ getResources().getString(
							R.string.text_percentagecomplete));
		} else {
			progressbar_course.setProgressDrawable(getResources().getDrawable(
					R.drawable.progressbar_progress));
			progressbar_course.setProgress(averagepercentage);
			text_percentagecomplete.setText(averagepercentage
					+ getResources().getString(
							R.string.text_percentagecomplete));
		}
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * The list is static and synchronized, so one set of shown URIs spans every adapter and
		 * screen in the process. Entries are only ever added, so each URI fades in once per
		 * process.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
