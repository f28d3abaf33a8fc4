/*
 * Plays one chapter's course videos in sequence, with WebVTT subtitles where a video has them, and
 * reports how far each video was watched. The video list comes from the launching intent, from
 * saved instance state, or from a server request through retry and callback. Playback always runs
 * callMediaPlayer, then playmedia, then callback_getVideoUrl: a captioning check comes first, then
 * a request for a temporary stream URL, then setting the URI, loading subtitles on a worker thread
 * and seeking on prepare. List_Index_Video and list_availablevideos are the shared state that the
 * next, previous, playlist and restore paths all update before playback starts again.
 * postscormdata posts progress on navigation and on back, and callback_postscorm hands failed
 * posts to MyService_Video.
 */
package com.ps.knights;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.CaptioningManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.util.ApiResultCallback;
import com.util.Pojo_AvailableVideos;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Activity_VideoPlayer_Subtitles extends FragmentActivity{
	
	VideoView videoview;
	RelativeLayout videoview_parent;
	TextView text_nextslide;
	TextView text_prevslide;
	TextView text_numvideo;
	TextView text_slides;
	LinearLayout layout_nextslide;
	LinearLayout layout_prevslide;
	View headerlayout;
	/**
	 * Id of the video at List_Index_Video; every path that changes the index copies it here before
	 * playmedia builds its request.
	 */
	int VideoId;
	String VideoResolution;
	String videourl;
	String Url;
	String UserName;
	int CourseId;
	int ChapterId;
	int VendorId;
	LongRunningOperationTask longtask;
	LongRunningOperationTask longtask_getVideoUrl;
	ApiResultCallback callback;	ApiResultCallback callback_getVideoUrl;
	ProgressDialog p;
	ImageView icon_chapters;
	ImageView icon_home;
	MyAsyncTask m;
	TextView title_previousPage;
	Intent in;
	SharedPreferences pref;
	/**
	 * Videos of the current chapter; the position in it is List_Index_Video, and it is saved and
	 * restored across recreation.
	 */
	ArrayList<Pojo_AvailableVideos> list_availablevideos;
	LongRunningOperationPost2 longtask_postscorm;
	ApiResultCallback callback_postscorm;
	/**
	 * current_position is a playback position in milliseconds, set on pause, on posting progress
	 * and when seeking on prepare, and reused by onResume and saved state.
	 */
	int current_position,userId;
	/**
	 * Index into list_availablevideos of the video on screen; the navigation buttons are enabled
	 * or disabled by comparing it with 0 and size()-1.
	 */
	int List_Index_Video;
	/**
	 * Position of the chapter in its own list, shown one-based in the chapter title, so 0 displays
	 * as "1. " followed by ChapterName.
	 */
	int List_Index;
	InputStream input;
	Dialog d;
	LinearLayout layout_coursedetail;
	LinearLayout list_slides;
	LinearLayout layout_footer;
	TextView text_videotitle;
	int duration;
	int CourseVideoId;
	String ChapterName;
	TextView text_chaptertitle;
	/**
	 * Watched share of the current video as a whole percentage, 0 to 100, read from the list on
	 * prepare and recomputed by postscormdata.
	 */
	int progresscompleted;
	/**
	 * ObjectId of the video whose progress was last posted, kept so a failed post can be handed to
	 * the application object.
	 */
	int postedObjectId;
	/**
	 * Completion value sent with progress: 100 once progress reaches 98, otherwise the same as
	 * progresscompleted.
	 */
	int completed;
	/**
	 * Read from preferences with 1 as default; it selects the video list language and the subtitle
	 * language code.
	 */
	int LanguageId;
	String emailid;
	UILApplication application;
	
	
	/**
	 * Wires up views and callbacks, sizes the player for the current orientation, then starts
	 * playback from saved state, from the intent's list, or by fetching the list.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		progresscompleted=0;
		totalduration=0;
		completed=0;
		
		application=UILApplication.getInstance();
		// Applies the app's chosen locale before the layout is inflated, so strings loaded from
		// resources follow it.
		application.changeLocalLanguage();
		
		setContentView(R.layout.fragment_playvideos);		
		
		videoview_parent=(RelativeLayout)findViewById(R.id.videoview_parent);
		
		videoview=new VideoView(this);
		videoview=(VideoView)findViewById(R.id.videoview);
		title_previousPage=(TextView)findViewById(R.id.title_previousPage);
		
		// Stretches the window to the full screen before the video view is sized against the
		// display.
		WindowManager.LayoutParams params =getWindow().getAttributes();
	    params.height = WindowManager.LayoutParams.MATCH_PARENT;
	    params.width = WindowManager.LayoutParams.MATCH_PARENT;
	    this.getWindow().setAttributes(params);
	    
	    // Uses a 16:9 box across the full display width; a 1080-pixel width gives (1080*9)/16 =
	    // 607 pixels of height, after integer division.
	    int width = getWidth();
	    int height =(width * 9)/16;
	    int orientation=this.getResources().getConfiguration().orientation;	
	    
		RelativeLayout.LayoutParams videoviewlp = new RelativeLayout.LayoutParams(width,height);
		videoviewlp.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		videoviewlp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		videoview.setLayoutParams(videoviewlp);
		videoview.invalidate();
		
		title_previousPage.setText(getResources().getString(R.string.title_videoplayerpage));
	
		// Session values written at login; missing ids fall back to 0 and the language to 1.
		pref = this.getSharedPreferences("Login", MODE_PRIVATE);
		CourseVideoId = pref.getInt("CourseVideoId", 0);
		CourseId=pref.getInt("CourseId", 0);
		UserName = pref.getString("UserName", "");
		userId=pref.getInt("UserId", 0);
		VendorId=pref.getInt("VendorId", 0);
		LanguageId=pref.getInt("LanguageId", 1);
		
		videoview=(VideoView)findViewById(R.id.videoview);
		
		icon_chapters=(ImageView)findViewById(R.id.icon_chapters);
		icon_home=(ImageView)findViewById(R.id.icon_home);
		
		layout_nextslide=(LinearLayout)findViewById(R.id.slide_next);
		text_numvideo=(TextView)findViewById(R.id.text_numvideo);
		layout_prevslide=(LinearLayout)findViewById(R.id.slide_prev);
		list_slides=(LinearLayout)findViewById(R.id.slides);
		
		layout_footer=(LinearLayout)findViewById(R.id.footerlayout);
		headerlayout=(View)findViewById(R.id.headerlayout);
		
		layout_coursedetail=(LinearLayout)findViewById(R.id.title_course);

		text_slides=(TextView)findViewById(R.id.text_slides);
		text_nextslide=(TextView)findViewById(R.id.text_slidenext);
		text_prevslide=(TextView)findViewById(R.id.text_slideprev);
		text_videotitle=(TextView)findViewById(R.id.text_videostitle);
		text_chaptertitle=(TextView)findViewById(R.id.text_videotitle);
		
		// Receives the stream-URL response for the current video and starts it, since playmedia
		// sends its request through this callback.
		callback_getVideoUrl=new ApiResultCallback() {

			@Override
			public void getResult_Callback(String response,int resultcode) {
				// An empty string comes back when the response has no parsable "TempUrl".
				videourl=parseVideoData(response);  
				
				// Spaces become %20 so Uri.parse gets a usable URL; for example "a b c.mp4" splits
				// into three parts and rejoins as "a%20b%20c.mp4".
				if (videourl.contains(" ")){
					String spacelit="%20";
					String final_word="";
					String components[]=videourl.split(" ");
					for(int i=0;i<components.length;i++){
						if (i==components.length-1)final_word=final_word+components[i];
					else final_word=final_word+components[i]+spacelit;					
					}
					videourl=final_word;
				}
				try{
				MediaController mc = new MediaController(Activity_VideoPlayer_Subtitles.this);
				videoview.setMediaController(mc);
				videoview.requestFocus();
				// Shows a one-based counter, so index 2 in a list of 5 reads "3", the localized
				// "of" word, then "5".
				text_numvideo.setText((1+List_Index_Video)+" "+getResources().getString(R.string.text_of)+" "+list_availablevideos.size());		    
				text_videotitle.setText(list_availablevideos.get(List_Index_Video).getVideo_title());
				mc.setAnchorView(videoview);				
				videoview.setVideoURI(Uri.parse(videourl));
							
				// VideoView.addSubtitleSource exists only from API 19, and a VTT value stored as
				// the text "null" means the video has no subtitle file.
				if(Build.VERSION.SDK_INT>=19){
					if(!list_availablevideos.get(List_Index_Video).getVttFile_Url().equals("null")){
						// The subtitle stream is opened off the UI thread because it does network
						// I/O; only the addSubtitleSource call goes back to the UI thread.
						new Thread(new Runnable() {
							@SuppressLint("NewApi")
							@Override
							public void run() {
								String vttURL = null;
								// CDN links are complete; anything else is relative to the subtitle server
								if(list_availablevideos.get(List_Index_Video).getVttFile_Url().contains("rackcdn"))
									vttURL = list_availablevideos.get(List_Index_Video).getVttFile_Url();
								else vttURL=getResources().getString(R.string.Subtitlefile_Url)+list_availablevideos.get(List_Index_Video).getVttFile_Url();
								// The opened stream is kept in the static UILApplication.input so
								// the UI-thread runnable can pass it to the player; it is null
								// when opening failed.
								UILApplication.input=getStreamFromURL(vttURL);
								runOnUiThread(new Runnable() {
									@SuppressLint("NewApi")
									@Override
									public void run() {
										// Maps LanguageId to an ISO 639 code: 1 en, 2 es, 3 pt, 4
										// fr, 5 de; any other id keeps "en", so LanguageId 3 tags
										// the track "pt".
										String langCode="en";
										switch (LanguageId) {
										case 1:
											langCode="en";
											break;
										case 2:
											langCode="es";
											break;
										case 3:
											langCode="pt";
											break;
										case 4:
											langCode="fr";
											break;
										case 5:
											langCode="de";
											break;
										default:
											break;
										}
										Locale loc=new Locale(langCode);
										String language = loc.getLanguage();
										// Registers the stream as a WebVTT text track in the
										// chosen language; the system captioning settings decide
										// whether it is shown.
										videoview.addSubtitleSource(UILApplication.input, MediaFormat.createSubtitleFormat(MediaPlayer.MEDIA_MIMETYPE_TEXT_VTT, language));
								}
								});
							}
						}).start();
					}
				}
				mc.show();
					
				// Resumes where the user left off, once duration is known, by turning the stored
				// percentage into a seek position.
				videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					
					@Override
					public void onPrepared(MediaPlayer mp) {
						p.dismiss();
						// A video stored at 100 percent is reset to 0 so a finished video plays
						// from the start, not at its end.
						progresscompleted = list_availablevideos.get(List_Index_Video).getProgressed();		
						if(progresscompleted==100)progresscompleted=0;
						duration = videoview.getDuration();
						// Converts percent to milliseconds: 40 percent of a 600000 ms video gives
						// (40*600000)/100 = 240000 ms.
						current_position = (progresscompleted * duration) / 100;
						videoview.seekTo(current_position);	
						videoview.start();
						videoview.seekTo(current_position);			
						videoview.start();
					}
				});
				
				// Only the progress dialog is closed; returning false leaves the error unhandled,
				// so VideoView goes on with its default error handling.
				videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {					
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						p.dismiss();
						return false;
					}
				});
				
				videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						p.dismiss();
					
					}
				});
			}
				
			catch(Exception e){}
			}
			// Extracts the "TempUrl" field from a JSON object response; any JSON error yields "".
			private String parseVideoData(String response) {
				String url="";
				try {
					JSONObject json=new JSONObject(response);				
					url=json.getString("TempUrl");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return url;
			}
		};
			
			// Handles the result of a progress post; only a response equal to "error" triggers the
			// fallback below.
			callback_postscorm=new ApiResultCallback() {
				
				@Override
				public void getResult_Callback(String response,int resultcode) {
					
					if (response.equals("error")){
						System.out.println("No Network Connection >>>>>>>>>>>>>>>>>>>>> ");
						// Values from the failed post are stored on the application object and
						// MyService_Video is started with no extras, so the service has to read
						// them from there.
						application.setProgressCompleted(progresscompleted);
						application.setObjectId(postedObjectId);
						application.setCompleted(completed);
						System.out.println("progressCompleted exam >>>>>>>>>>>>>>>>>. "+progresscompleted);
						System.out.println("ObjectID >>>>>>>>>>>>>>>>>>>"+postedObjectId);						
						Intent intent_saveInBackground = new Intent(getApplicationContext(), MyService_Video.class);
						startService(intent_saveInBackground);
					}
				}
		};
			// Handles the fetched video list: on a 200 response that is not "error", it parses the
			// list and plays the video at List_Index_Video.
			callback=new ApiResultCallback() {
				
				@Override
				public void getResult_Callback(String response, int resultcode) {					
					if(!response.equals("error")&&resultcode==200){						
							fetchVideosFromjson(response);
							// An empty or unparsable list leaves playback unstarted.
							if(list_availablevideos.size()>0){
							if(List_Index_Video==list_availablevideos.size()-1){
								text_nextslide.setTextColor(Color.parseColor("#b3b3b3"));
								layout_nextslide.setEnabled(false);							
							}				
							VideoId=list_availablevideos.get(List_Index_Video).getVideoId();
							VideoResolution= list_availablevideos.get(List_Index_Video).getVideoResolution();
							text_videotitle.setText(list_availablevideos.get(List_Index_Video).getVideo_title());
							text_numvideo.setText((1+List_Index_Video)+" "+getResources().getString(R.string.text_of)+" "+list_availablevideos.size());
							callMediaPlayer();
							}
					}
				}
			};
		
			// Layout XML is portrait-sized; a start in landscape needs the full-screen layout
			// applied right away, as onConfigurationChanged does on later rotations.
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
		          showDisplayinLandscape();
					}
			
			
			// After recreation the saved URL and position are reused instead of fetching the URL
			// again; no URL is saved when none had arrived.
			if(savedInstanceState != null){
				
				// Restores navigation state and the video list written by onSaveInstanceState.
				List_Index_Video= savedInstanceState.getInt("List_Index_Video");
				List_Index=savedInstanceState.getInt("List_Index");
				VideoId=savedInstanceState.getInt("VideoId");
				ChapterName=savedInstanceState.getString("ChapterName");
				ChapterId=savedInstanceState.getInt("ChapterId");
				VideoResolution=savedInstanceState.getString("VideoResolution");
				list_availablevideos=(ArrayList<Pojo_AvailableVideos>) savedInstanceState.getSerializable("list_availablevideos");
				if(savedInstanceState.getString("videourl")!=null)videoview.setVideoURI(Uri.parse(savedInstanceState.getString("videourl")));
				videoview.seekTo(savedInstanceState.getInt("current_position"));
				videoview.start();
				
			} 
			else {				
				// First start: the caller passes the chapter's position, name and id plus which
				// video to play.
				in=getIntent();
				List_Index =in.getIntExtra("List_Index", 0);
				List_Index_Video=in.getIntExtra("List_Index_Video", 0);
				ChapterName=in.getStringExtra("ChapterName");
				ChapterId=in.getIntExtra("ChapterId", 0);
				
				list_availablevideos=(ArrayList<Pojo_AvailableVideos>) in.getSerializableExtra("List_Videos");				
				// A caller-supplied list is played at once; without one, retry fetches the
				// chapter's list and the callback starts playback.
				if (list_availablevideos!=null){
					text_videotitle.setText(list_availablevideos.get(List_Index_Video).getVideo_title());					
					text_numvideo.setText((1+List_Index_Video)+" "+getResources().getString(R.string.text_of)+" "+list_availablevideos.size());
					VideoId=list_availablevideos.get(List_Index_Video).getVideoId();	
					VideoResolution= list_availablevideos.get(List_Index_Video).getVideoResolution();
					callMediaPlayer();
					
				}
				else {
					retry();
				}
			}
			
			// Sets the initial enabled state of the previous and next controls from the current
			// index.
			if(List_Index_Video==0){
				text_prevslide.setTextColor(Color.parseColor("#b3b3b3"));
				layout_prevslide.setEnabled(false);	
			}
			
			if(List_Index_Video==list_availablevideos.size()-1){
				text_nextslide.setTextColor(Color.parseColor("#b3b3b3"));
				layout_nextslide.setEnabled(false);							
			}	
			
			// With one video the playlist shortcut has nothing to choose from, so it is disabled
			// and dimmed.
			if (list_availablevideos.size()==1){
		    	list_slides.setEnabled(false);
		    	text_slides.setTextColor(Color.parseColor("#b3b3b3"));
		    }
			text_nextslide.setText(getResources().getString(R.string.text_nextvideo));
			text_prevslide.setText(getResources().getString(R.string.text_prevvideo));
			text_slides.setText(getResources().getString(R.string.title_playlistpage));
			text_chaptertitle.setText((List_Index+1)+". "+ChapterName);
			
		// The chapters icon is always hidden on this screen.
		icon_chapters.setVisibility(View.GONE);
	
		
		// Opens the playlist screen with request code 1; a different choice returned from it is
		// played in onActivityResult.
		list_slides.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(Activity_VideoPlayer_Subtitles.this,Activity_AvailableVideos.class);
				i.putExtra("List_AvailableVideos", list_availablevideos);
				i.putExtra("Video_Index", List_Index_Video);
				i.putExtra("List_Index", List_Index);
				i.putExtra("ChapterName", ChapterName);
				startActivityForResult(i, 1);
				overridePendingTransition(R.anim.slider1, R.anim.slider2);
			}
		});
	
		title_previousPage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	// CLEAR_TOP with SINGLE_TOP returns to an existing HomePage instance and closes the activities
	// above it.
	icon_home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i= new Intent(Activity_VideoPlayer_Subtitles.this,HomePage.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});


		// Moves to the next video: progress of the current one is posted first, while the player
		// still holds its position and duration.
		layout_nextslide.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				
				postscormdata();
				
				// Leaving the first video makes the previous control usable again.
				if(List_Index_Video==0){
					text_prevslide.setTextColor(Color.parseColor("#0055af"));
					layout_prevslide.setEnabled(true);	
				}
				
				if (List_Index_Video<list_availablevideos.size()-1){						
					List_Index_Video++;
					VideoId=list_availablevideos.get(List_Index_Video).getVideoId();
					VideoResolution= list_availablevideos.get(List_Index_Video).getVideoResolution();
					if(List_Index_Video==list_availablevideos.size()-1){
						text_nextslide.setTextColor(Color.parseColor("#b3b3b3"));
						layout_nextslide.setEnabled(false);							
					}	
					// Stops the old stream before playmedia shows its progress dialog and requests
					// the new URL.
					if(videoview.isPlaying())videoview.stopPlayback();
					playmedia();	
					
		    	}		    								
			}
		});
		
		// Moves to the previous video, after posting progress for the current one.
		layout_prevslide.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				postscormdata();
				// The percentage just computed is written into the list item, so coming back to
				// this video resumes from the new position.
				list_availablevideos.get(List_Index_Video).setProgressed(progresscompleted);
				
				// Leaving the last video makes the next control usable again.
				if(List_Index_Video==list_availablevideos.size()-1){
					text_nextslide.setTextColor(Color.parseColor("#0055af"));
					layout_nextslide.setEnabled(true);	
				}				
				if(List_Index_Video>=1){
					List_Index_Video--;
					VideoId=list_availablevideos.get(List_Index_Video).getVideoId();
					VideoResolution= list_availablevideos.get(List_Index_Video).getVideoResolution();
					if(List_Index_Video==0){
						text_prevslide.setTextColor(Color.parseColor("#b3b3b3"));
						layout_prevslide.setEnabled(false);
					}
					if(videoview.isPlaying())videoview.stopPlayback();
					playmedia();						
				}
			}
		});
		
	}


/**
 * Runs before every video start: on API 19 and above, if system captioning is off, it asks the
 * user first, and the dialog's buttons and cancel lead to playmedia.
 */
@SuppressLint("NewApi")
private void callMediaPlayer() {
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		CaptioningManager caption = (CaptioningManager) getSystemService(CAPTIONING_SERVICE);
		boolean captionEnabled = caption.isEnabled();	
		if(!captionEnabled) {
			showDialog_forCaption("");
			
		}
		
		else {
			playmedia();
		}
	}
	else{
		playmedia();
	}
	
}

/**
 * Shows a progress dialog and requests a temporary stream URL for the current video;
 * callback_getVideoUrl receives the reply and dismisses the dialog on prepare, error or
 * completion.
 */
public void playmedia() {	
		// This local shadows the field and is derived again from the list item, so the field's
		// value is not used here.
		String VideoResolution="";
		
		p=new ProgressDialog(this);
		p.show();
		// A resolution of "null" or "" asks for the server default; any other value requests
		// "360".
		if(list_availablevideos.get(List_Index_Video).getVideoResolution().equals("null")||list_availablevideos.get(List_Index_Video).getVideoResolution().equals(""))
		VideoResolution="";
		else VideoResolution="360";
		// Query order: custId, courseId, chapterId, videoId, videoResolution, added to the server
		// base and video URL path taken from resources.
		longtask_getVideoUrl=new LongRunningOperationTask(Activity_VideoPlayer_Subtitles.this, callback_getVideoUrl,getResources().getString(R.string.App_Server)+getResources().getString(R.string.Video_Url)+"custId="+userId+"&courseId="+CourseId+"&chapterId="+ChapterId+"&videoId="+VideoId+"&videoResolution="+VideoResolution);
		longtask_getVideoUrl.execute();
}

	@SuppressLint("NewApi")
	public class MyAsyncTask extends AsyncTask<Void, String, String>{
		 ProgressDialog p;
		
		@SuppressLint("NewApi")
		@Override
		protected void onPreExecute() {			
			p = new ProgressDialog(Activity_VideoPlayer_Subtitles.this);
			p.setCanceledOnTouchOutside(false);
			p.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
			try{
			p.show();
			}
			catch(Exception e){
				
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			String VideoResolution="";
			if(list_availablevideos.get(List_Index_Video).getVideoResolution().equals("null")||list_availablevideos.get(List_Index_Video).getVideoResolution().equals(""))
				VideoResolution="";
				else VideoResolution="360";
				
			return executeHttpGet( getResources().getString(R.string.App_Server)+getResources().getString(R.string.Video_Url)+"custId="+userId+"&courseId="+CourseId+"&chapterId="+ChapterId+"&videoId="+VideoId+"&videoResolution="+VideoResolution);
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {			
			try{
			MediaController mc = new MediaController(Activity_VideoPlayer_Subtitles.this);
			videoview.setMediaController(mc);
			videoview.requestFocus();
			text_numvideo.setText((1+List_Index_Video)+" "+getResources().getString(R.string.text_of)+" "+list_availablevideos.size());		    
			text_videotitle.setText(list_availablevideos.get(List_Index_Video).getVideo_title());
			videourl=result.substring(1, result.lastIndexOf("")-1);
			mc.setAnchorView(videoview);		
			videoview.setVideoURI(Uri.parse(videourl));		
			
									
			if(Build.VERSION.SDK_INT>=19){
				if(!list_availablevideos.get(List_Index_Video).getVttFile_Url().equals("null")){
					new Thread(new Runnable() {
						@SuppressLint("NewApi")
						@Override
						public void run() {
							UILApplication.input=getStreamFromURL(getResources().getString(R.string.Subtitlefile_Url)+list_availablevideos.get(List_Index_Video).getVttFile_Url());
							runOnUiThread(new Runnable() {
								@SuppressLint("NewApi")
								@Override
								public void run() {
								Locale loc=new Locale("es");
								String language = loc.getLanguage();
								videoview.addSubtitleSource(UILApplication.input, MediaFormat.createSubtitleFormat(MediaPlayer.MEDIA_MIMETYPE_TEXT_VTT, language));
							}
							});
						}
					}).start();
				}
			}
			
			mc.show();
				
			videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					p.dismiss();
					progresscompleted= list_availablevideos.get(List_Index_Video).getProgressed();
					if(progresscompleted==100)progresscompleted=0;
					duration = videoview.getDuration();
					current_position = (progresscompleted * duration) / 100;
					videoview.seekTo(current_position);					
					videoview.start();
					videoview.seekTo(current_position);					
					videoview.start();
				}
			});
			
			videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {					
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Toast.makeText(Activity_VideoPlayer_Subtitles.this, "Error", Toast.LENGTH_SHORT).show();
					p.dismiss();
					return false;
				}
			});
			
			videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					p.dismiss();
					
				}
			});
		
		}
			
		catch(Exception e){}

			super.onPostExecute(result);
		}		
	}


/**
 * Sends a GET with 60-second connect and read timeouts. It returns the body,
 * or "" on any exception or when there is no entity.
 */
private String executeHttpGet(String URL) {			
	
	
	// Both timeouts are in milliseconds, so 60000 is one minute.
	HttpParams httpParameters = new BasicHttpParams();
	int timeoutConnection = 60000;
	int timeoutSocket = 60000;
	HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	HttpClient httpClient = new DefaultHttpClient(httpParameters);	
	HttpGet get= new HttpGet(URL);
	String retSrc = "";
	try {
		// Authenticates with a custom scheme: "VMEdu ", then the stored user name, a colon and the
		// session id.
		get.addHeader("Authorization","VMEdu " + pref.getString("UserName", "")+":"+ pref.getString("SessionId", ""));
		HttpResponse res = httpClient.execute(get);
		Log.i("Response=",res.getEntity().toString()+"Response aa");
		if (res.getEntity() != null) {
			retSrc = EntityUtils.toString(res.getEntity());
			Log.i("Response=", retSrc + "Response aa");
		}
	} catch (Exception e) {
	}		

	return retSrc;
}

/**
 * Handles rotation in place, keeping the player; the activity receives this call only for changes
 * it declares it handles itself.
 */
@Override
public void onConfigurationChanged(Configuration newConfig) {
	super.onConfigurationChanged(newConfig);
	if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		showDisplayinLandscape();
	} 
	else if( newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
	{
		showDisplayinPortrait();
	}
}
/**
 * Restores the 16:9 box across the width and shows the header, footer, title and course detail
 * again.
 */
private void showDisplayinPortrait() {
	 	
		int width = getWidth();
		int height=(width*9)/16;
		RelativeLayout.LayoutParams videoviewlp = new RelativeLayout.LayoutParams(width,height);
		videoviewlp.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		videoviewlp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		videoview.setLayoutParams(videoviewlp);
		videoview.invalidate();
		layout_footer.setVisibility(View.VISIBLE);
		text_videotitle.setVisibility(View.VISIBLE);
		headerlayout.setVisibility(View.VISIBLE);
		layout_coursedetail.setVisibility(View.VISIBLE);
}

/**
 * Fills the whole display with the video and hides the surrounding views, so no stretch is made to
 * keep 16:9.
 */
private void showDisplayinLandscape() {
	
		int width = getWidth();
		int height = getHeight();		
		RelativeLayout.LayoutParams videoviewlp = new RelativeLayout.LayoutParams(width,height);
		videoviewlp.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		videoviewlp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		videoview.setLayoutParams(videoviewlp);
		videoview.invalidate();
	
		layout_footer.setVisibility(View.GONE);
		text_videotitle.setVisibility(View.GONE);
		headerlayout.setVisibility(View.GONE);
		layout_coursedetail.setVisibility(View.GONE);
}

/**
 * Request 4 is the return from captioning settings; other results carry the index picked on the
 * playlist screen.
 */
@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
	
	try{
		// Playback starts after settings are closed, whether or not captioning was turned on.
		if (requestCode==4){playmedia();}			
	
	else if (data!=null){
		// Choosing the video already playing does nothing, so it keeps playing undisturbed.
		if (data.getIntExtra("List_Index_Video", 0)!= List_Index_Video){
			List_Index_Video=data.getIntExtra("List_Index_Video", 0);
			// Recomputes both navigation controls, because the new index can be anywhere in the
			// list.
			if(List_Index_Video==list_availablevideos.size()-1){
				text_nextslide.setTextColor(Color.parseColor("#b3b3b3"));
				layout_nextslide.setEnabled(false);							
			}
			else {
				text_nextslide.setTextColor(Color.parseColor("#0055af"));
				layout_nextslide.setEnabled(true);	
			}
			if(List_Index_Video==0){
				text_prevslide.setTextColor(Color.parseColor("#b3b3b3"));
				layout_prevslide.setEnabled(false);	
			}
			else {
				text_prevslide.setTextColor(Color.parseColor("#0055af"));
				layout_prevslide.setEnabled(true);	
			}
			text_videotitle.setText(list_availablevideos.get(List_Index_Video).getVideo_title());
			VideoId=list_availablevideos.get(List_Index_Video).getVideoId();
			if(videoview.isPlaying())videoview.stopPlayback();
			playmedia();						
		}
		
	}
	}
	
	catch(Exception e){
		
	}
	super.onActivityResult(requestCode, resultCode, data);
	
}


/**
 * Display width in pixels for the current rotation; both sizing methods build the video layout
 * from it.
 */
@SuppressLint("NewApi")
public int getWidth(){
	Display display = getWindowManager().getDefaultDisplay();
	Point size = new Point();
	display.getSize(size);
	return size.x;
}

@SuppressLint("NewApi")
public int getHeight(){
	Display display = getWindowManager().getDefaultDisplay();
	Point size = new Point();
	display.getSize(size);
	return size.y;
}

/**
 * Position is captured only while playing; when paused or stopped the last stored value stays in
 * place for onResume.
 */
@Override
protected void onPause() {
	if(videoview.isPlaying()){
		current_position=videoview.getCurrentPosition();
		videoview.pause();			
	}
	super.onPause();
}

/**
 * Stores what onCreate needs to rebuild the screen and reuse the stream URL without a new request;
 * the list must stay Serializable for this.
 */
@Override
protected void onSaveInstanceState(Bundle outState) {
	outState.putInt("current_position", current_position);
	outState.putSerializable("list_availablevideos", list_availablevideos);	
	outState.putInt("List_Index", List_Index);
	outState.putInt("List_Index_Video",List_Index_Video);
	outState.putInt("current_position", current_position);
	outState.putInt("VideoId", VideoId);
	outState.putString("VideoResolution", VideoResolution);
	outState.putString("videourl", videourl);
	outState.putString("ChapterName", ChapterName);
	outState.putInt("ChapterId", ChapterId);
	
	super.onSaveInstanceState(outState);
}

@Override
protected void onRestoreInstanceState(Bundle savedInstanceState) {
	System.out.println("Data Restored");
	super.onRestoreInstanceState(savedInstanceState);
}

@Override
protected void onStop() {
	videoview.pause();
	
	super.onStop();
}

/**
 * Resumes at current_position every time the activity becomes active, including its first start
 * when the position is still 0.
 */
@Override
protected void onResume() {
	videoview.seekTo(current_position);
	videoview.start();

	super.onResume();
}

@Override
protected void onStart() {
	super.onStart();
}

@Override
protected void onRestart() {
	super.onRestart();
}

/**
 * Cancels the list fetch and any progress post still running.
 */
@Override
protected void onDestroy() {
	if(longtask!=null)longtask.cancel(true);
	if(longtask_postscorm!=null)longtask_postscorm.cancel(true);
	
	super.onDestroy();
}

/**
 * Asks the user to turn on system captioning: Settings opens it with request code 4, while Cancel
 * and dismissing the dialog go straight to playback.
 */
public void showDialog_forCaption(String msg) {
	AlertDialog.Builder ab= new AlertDialog.Builder(Activity_VideoPlayer_Subtitles.this);
	ab.setTitle(getResources().getString(R.string.alert_titlecaptionon));
	ab.setMessage(getResources().getString(R.string.alert_viewsubtitle));
	ab.setOnCancelListener(new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			playmedia();
	}	
	});
	ab.setPositiveButton(getResources().getString(R.string.text_settings), new android.content.DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// d is the dialog created below; it is assigned before any button can be pressed.
			d.dismiss();
			startActivityForResult(new Intent(Settings.ACTION_CAPTIONING_SETTINGS), 4);
		}
	});
	
	ab.setNegativeButton(getResources().getString(R.string.alert_button_cancel), new android.content.DialogInterface.OnClickListener() {
			
		@Override
		public void onClick(DialogInterface dialog, int which) {
			d.dismiss();
			playmedia();
		}
	});
	
	d=ab.create();
	d.show();
}

/**
 * Posts progress for the current video, returns to the caller, then finishes with a slide
 * animation.
 */
@Override
public void onBackPressed() {
	
	if (list_availablevideos.size()>0){
		postscormdata();
	}
	
	// Returns result code 1 with the launching intent as data.
	setResult(1, in);
	finish();				
	overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	super.onBackPressed();
}
/**
 * Turns a JSON array of video objects into Pojo_AvailableVideos entries appended to
 * list_availablevideos; the caller creates an empty list first.
 */
protected void fetchVideosFromjson(String retSrc) {
	
	try{
		JSONArray json=new JSONArray(retSrc);
		for (int i = 0; i < json.length(); i++) {
			JSONObject jsonobj = json.getJSONObject(i);
			Pojo_AvailableVideos pojo=new Pojo_AvailableVideos();
			pojo.setPlay_duration(jsonobj.getString("VideoDuration"));
			pojo.setVideo_title(jsonobj.getString("VideoName"));
		    pojo.setVideoResolution(jsonobj.getString("VideoResolution"));
		    pojo.setVideoId(jsonobj.getInt("VideoID"));
		    pojo.setObjectId(jsonobj.getInt("ObjectID"));
		    pojo.setImg_thumbnail(jsonobj.getString("VideoThumbnails"));
		    pojo.setSrtFile_Url(jsonobj.getString("SRTFileName"));
		    pojo.setVttFile_Url(jsonobj.getString("VTTFileName"));
		    pojo.setProgressed(jsonobj.getInt("Progressed"));
		    pojo.setCompleted(jsonobj.getInt("Completed"));
			// Entries parsed before a failing element stay in the list.
			list_availablevideos.add(pojo);
		}	
		
	
		return;
	}
	catch(Exception e){
		// Any parse failure, such as a missing key or a non-array body, is recorded as a
		// server-side error.
		ErrorType=Server_InternalError;
	}	
}

/**
 * Error categories for ErrorType: 0 none, 1 server error, 2 network error.
 */
int NoError=0,Server_InternalError=1,NetworkError=2;
int ErrorType=NoError;
int totalduration=0;

/**
 * Fetches the chapter's video list for the current user, course, language and chapter, replacing
 * any list fetch still running.
 */
public void retry() {
	
	// The list is replaced before fetching because fetchVideosFromjson appends to it.
	list_availablevideos=new ArrayList<Pojo_AvailableVideos>();
	if (longtask!=null)longtask.cancel(true);
	// The reply goes to callback, which fills the list and starts playback.
	longtask=new LongRunningOperationTask(Activity_VideoPlayer_Subtitles.this, callback,getResources().getString(R.string.App_Server)+getResources().getString(R.string.video_list_url)+"custId="+userId+"&courseId="+CourseId+"&languageId="+LanguageId+"&chapterId="+ChapterId);
	longtask.execute();
}

/**
 * Computes the watch percentage from the player and posts it with course, chapter and object ids;
 * failures reach callback_postscorm.
 */
protected void postscormdata() {
	current_position = videoview.getCurrentPosition();
	duration=videoview.getDuration();
	// A 0 duration, for example before a video is prepared, is set to 1 to avoid division by zero.
	if(duration==0)duration=1;
	// The cast applies to the product, then integer division follows: 59000 ms of 60000 gives
	// 5900000/60000 = 98 percent.
	progresscompleted=(int)(current_position*100.0)/duration;	
	// 98 percent or more counts as fully completed, so 98 sends Completed 100 while 50 sends
	// Completed 50.
	if(progresscompleted>=98) completed=100;
	else
		completed=progresscompleted;
	
	// Only the latest post is kept; a post still running is cancelled before the new one.
	if (longtask_postscorm!=null)longtask_postscorm.cancel(true);
	try {				
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("CustomerCourseId",pref.getInt("customerCourseId",0)+""));
		nameValuePairs.add(new BasicNameValuePair("CustId", pref.getInt("UserId", 0) + ""));
		nameValuePairs.add(new BasicNameValuePair("CourseId", CourseId + ""));
		nameValuePairs.add(new BasicNameValuePair("LanguageId", LanguageId + ""));
		nameValuePairs.add(new BasicNameValuePair("ChapterId", ChapterId + ""));
		// Object type 1 marks the posted item as a video.
		nameValuePairs.add(new BasicNameValuePair("ObjectTypeId", "1"));
		postedObjectId=list_availablevideos.get(List_Index_Video).getObjectId();
		nameValuePairs.add(new BasicNameValuePair("ObjectId", postedObjectId+""));
		nameValuePairs.add(new BasicNameValuePair("Progressed", progresscompleted+""));
		nameValuePairs.add(new BasicNameValuePair("Completed", completed+""));
		
	    System.out.println("Name Value Pair >>>>>>>>>>>>>>>>> "+ nameValuePairs.toString() );
	    System.out.println("ObjectId"+list_availablevideos.get(List_Index_Video).getObjectId());
	   
		longtask_postscorm = new LongRunningOperationPost2(Activity_VideoPlayer_Subtitles.this,callback_postscorm, getResources().getString(R.string.App_Server)+getResources().getString(R.string.Scorm_postURL), nameValuePairs, false);
		longtask_postscorm.execute();
	} catch (Exception e) {
	}
}

private InputStream getSubtitleSource(String filepath) {
    InputStream ins = null;

    // replace the media file's extension with .srt
    String ccFileName = filepath.substring(0, filepath.lastIndexOf('.')) + ".srt";

    File file = new File(ccFileName);
    if (!file.exists()) {
        Log.e("TAG", "no close caption file " + ccFileName);
    } else {
        FileInputStream fins = null;  
        try {
            fins = new FileInputStream(file);
            ins=fins;
        }
        catch (java.lang.Exception e) {
            Log.e("TAG", "exception " + e);
        }
    }
    return ins;
}

/**
 * Opens a GET connection to src and returns its response stream for subtitle loading; returns null
 * if the URL is malformed or the connection fails.
 */
@SuppressLint("NewApi")
static InputStream getStreamFromURL(String src) {

	InputStream inputStream;
	    try {
	    	Log.e("src",src);
	        URL url = new URL(src);     
	      
	        HttpURLConnection connection = (HttpURLConnection) url.openConnection();     
	        connection.setDoInput(true);        
	       
	        inputStream = connection.getInputStream();
	        
	        return inputStream;    
	              
	    } catch (IOException e) {
	        e.printStackTrace();
	        Log.e("Exception", e.getMessage());        
	    }
		return null;
	}
@SuppressLint("NewApi")
private void readStream(InputStream in,HttpURLConnection con)
{
    BufferedReader reader = null;
    try
    {
        reader = new BufferedReader(new InputStreamReader(in));
        for (String line; (line = reader.readLine()) != null;)
        {
            Log.i("Output", line);
        }
    }
    catch (IOException ex)
    {
        ex.printStackTrace();
    }
    finally
    {
        if (reader != null)
            try
            {
                reader.close();
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
    }
}
}
