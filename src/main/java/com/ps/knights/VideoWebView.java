/*
 * Plays course videos in a WebView. It gets a playlist from the launching intent or from saved
 * state, or downloads it by chapter, then asks the server for the page URL of the selected entry
 * and loads it. onCreate either starts DownloadXmls (a list POST) or MyAsyncTask (a URL GET), and
 * DownloadXmls starts MyAsyncTask once the list arrives. Failures show a dialog whose Retry runs
 * the download again. The next, previous and playlist controls change List_Index_Video, refresh
 * VideoId and start a new MyAsyncTask, keeping the buttons' enabled states in step with the index.
 * Portrait shows a 16:9 player with header and footer, and landscape fills the screen and hides
 * them.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.util.Pojo_AvailableVideos;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class VideoWebView extends FragmentActivity{

 /**
  * Progress dialog of DownloadXmls; MyAsyncTask declares its own field of the same name, which
  * hides this one inside that class.
  */
 ProgressDialog p;

  WebView videoview;
  int current_position;
  String videourl;
  String Url;
  String UserName;
  /**
   * Holds the video-URL task started most recently; each navigation replaces it with a new
   * instance.
   */
  MyAsyncTask m;
  TextView title_previousPage;
  /**
   * Latest dialog built by showDialog; its Retry button dismisses it through this field.
   */
  Dialog d;
  /**
   * The "Login" preferences; UserName and SessionId from here form the Authorization header of
   * both requests.
   */
  SharedPreferences pref;
  LinearLayout layout_footer;
  LinearLayout layout_nextslide;
  LinearLayout layout_prevslide;
  RelativeLayout videoview_parent;
  
  ImageView icon_home,icon_chapters;
  TextView text_videotitle,text_chaptertitle;
  /**
   * Playlist shared by every handler; it comes from the intent, from saved state, or from
   * DownloadXmls, which first replaces it with an empty list and then appends to it.
   */
  ArrayList<Pojo_AvailableVideos> list_availablevideos;
  /**
   * VideoId and VideoResolution are copied from the list entry at List_Index_Video whenever the
   * index changes; VideoId goes into the URL request.
   */
  int VideoId;
  String VideoResolution;
  
  String ChapterName;
  int CourseVideoId,VendorId;
  
  /**
   * Error kinds recorded by DownloadXmls' POST and read in its onPostExecute to pick the dialog
   * text.
   */
  int NoError = 0;
  int Server_InternalError = 1;
  int NetworkError = 2;
  int ErrorType = NoError;
  
/**
 * List_Index is the chapter position, shown 1-based in the chapter title; List_Index_Video is the
 * current position in list_availablevideos.
 */
int List_Index,List_Index_Video;
TextView text_slides,text_numvideo;
TextView text_nextslide;
TextView text_prevslide;
LinearLayout list_slides;
RelativeLayout layout_coursedetail;
View headerlayout;
@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	
	setContentView(R.layout.videowebview);
	videoview_parent= (RelativeLayout)findViewById(R.id.videoview_parent);
	videoview = (WebView)findViewById(R.id.videoview);
	// JavaScript, plugins, pop-up windows, zoom and file access are enabled for whatever page the
	// server's URL points to.
	videoview.getSettings().setJavaScriptEnabled(true);
	videoview.getSettings().setPluginState(WebSettings.PluginState.ON);
	videoview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	videoview.getSettings().setSupportMultipleWindows(true);
	videoview.getSettings().setSupportZoom(true);
	videoview.getSettings().setBuiltInZoomControls(true);
	videoview.getSettings().setAllowFileAccess(true);
	
	title_previousPage = (TextView)findViewById(R.id.title_previousPage);
	
	  // Stretches the activity window to match its parent in both directions.
	  android.view.ViewGroup.LayoutParams params = getWindow().getAttributes();
      params.height = ViewGroup.LayoutParams.MATCH_PARENT;
      params.width = ViewGroup.LayoutParams.MATCH_PARENT;
      getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
	
	
	System.out.println("Video View width="+videoview.getWidth()+" Video Width Height="+videoview.getHeight());
	
	
	// 16:9 player sized to the screen width
	int width = getWidth();
	// Integer division truncates, so a 1080-pixel-wide screen gives a height of 9720 / 16 = 607.
	int height = (width*9)/16;
	
	 int orientation = getResources().getConfiguration().orientation;

		 // The player is centred in its parent in both directions; showDisplayinPortrait builds
		 // the same parameters again after rotation.
		 RelativeLayout.LayoutParams videoviewlp = new RelativeLayout.LayoutParams(width,height );
		 videoviewlp.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		 videoviewlp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		 videoview.setLayoutParams(videoviewlp);
		 videoview.invalidate();
		
	
	 System.out.println("Dimens are="+videoview.getLeft()+"  "+videoview.getTop()+"  "+getWidth()+"   "+(videoview.getTop()+((getWidth()*9)/16)));
	
	
	 
	title_previousPage.setText("Player");
	// Missing preferences read as 0 for the ids and "" for the user name, and they are sent that
	// way.
	pref = getSharedPreferences("Login", MODE_PRIVATE);
	CourseVideoId = pref.getInt("CourseVideoId", 0);
	UserName = pref.getString("UserName", "");
	VendorId = pref.getInt("VendorId", 0);
	
	
	
	icon_chapters = (ImageView)findViewById(R.id.icon_chapters);
	icon_home = (ImageView)findViewById(R.id.icon_home);
	layout_nextslide = (LinearLayout)findViewById(R.id.slide_next);
	text_numvideo = (TextView)findViewById(R.id.text_numvideo);
	layout_prevslide = (LinearLayout)findViewById(R.id.slide_prev);
	list_slides = (LinearLayout)findViewById(R.id.slides);
	layout_footer = (LinearLayout)findViewById(R.id.footerlayout);
	headerlayout = (View)findViewById(R.id.headerlayout);
	layout_coursedetail = (RelativeLayout)findViewById(R.id.title_courses);
	
	
	text_slides = (TextView)findViewById(R.id.text_slides);
	text_nextslide = (TextView)findViewById(R.id.text_slidenext);
	text_prevslide = (TextView)findViewById(R.id.text_slideprev);
	text_videotitle = (TextView)findViewById(R.id.text_videostitle);
	text_chaptertitle = (TextView)findViewById(R.id.text_videotitle);

	// Starting in landscape hides the header, footer and titles and sizes the player to the full
	// screen, replacing the 16:9 size set above.
	if(orientation == Configuration.ORIENTATION_LANDSCAPE)
	{
		System.out.println("Orientation="+orientation);
			showDisplayinLandscape();
	}
	
	// Restored state reuses the saved list and indexes, and loads the video as a start does; a list
	// saved before it was filled is downloaded again.
	if(savedInstanceState!=null)
	{
		List_Index_Video = savedInstanceState.getInt("List_Index_Video");
		List_Index = savedInstanceState.getInt("List_Index");
		VideoId = savedInstanceState.getInt("VideoId");
		ChapterName = savedInstanceState.getString("ChapterName");
		VideoResolution = savedInstanceState.getString("VideoResolution");
		list_availablevideos = (ArrayList<Pojo_AvailableVideos>) savedInstanceState.getSerializable("list_availablevideos");
	}
	else
	{
		Intent in = getIntent();
		 List_Index = in.getIntExtra("List_Index",0);
		 List_Index_Video = in.getIntExtra("List_Index_Video",0);
		
		 ChapterName = in.getStringExtra("ChapterName");
		
	
		list_availablevideos = (ArrayList<Pojo_AvailableVideos>) in.getSerializableExtra("List_Videos");
	}
		
		if(list_availablevideos!=null && list_availablevideos.size()>0)
		{
		// Shows the title and a 1-based counter; index 2 of a 5-item list reads "3 of 5".
		text_videotitle.setText(list_availablevideos.get(List_Index_Video).getVideo_title());
		text_numvideo.setText((List_Index_Video+1)+" of "+list_availablevideos.size());
		
			System.out.println("Video Id="+VideoId+" Videoresolution="+VideoResolution);
			
			   // The print above runs before these assignments, so it shows the restored or
			   // default values rather than the selected video's.
			   VideoId = list_availablevideos.get(List_Index_Video).getVideoId();
		       VideoResolution = list_availablevideos.get(List_Index_Video).getVideoResolution();
		 		
			// With a ready list, only the URL request is needed.
			m = new MyAsyncTask();
			m.execute();
		}
		else
		{

			// execute() runs onPreExecute before it returns, so by the next statement the list is
			// already a new empty ArrayList and the dialog is showing.
			DownloadXmls download = new DownloadXmls();
			download.execute();
		}
	
	// At the first video, Prev is greyed and disabled; the next-button handler turns it back on
	// when leaving index 0.
	if(List_Index_Video == 0)
	{
		text_prevslide.setTextColor(Color.parseColor("#b3b3b3"));
		layout_prevslide.setEnabled(false);
	}
	
	
	// After a download starts the list is empty here, so this matches only a -1 index.
	// DownloadXmls.onPostExecute disables Next again once the real size is known.
	if(List_Index_Video == list_availablevideos.size() - 1)
	{
		text_nextslide.setTextColor(Color.parseColor("#b3b3b3"));
		layout_nextslide.setEnabled(false);
	}
	
	// A single-entry list greys the playlist button; an empty list being downloaded leaves it
	// enabled.
	if(list_availablevideos.size()==1)
	{
		list_slides.setEnabled(false);
		text_slides.setTextColor(Color.parseColor("#b3b3b3"));
	}
	
	text_nextslide.setText("Next Video");
	text_prevslide.setText("Prev Video");
	text_slides.setText("Playlist");

	// For List_Index 2 and chapter "Intro" this shows "3. Intro".
	text_chaptertitle.setText((List_Index+1)+". "+ChapterName);
	// Opens the playlist with request code 1; the chosen index comes back through
	// onActivityResult.
	list_slides.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent i = new Intent(VideoWebView.this,Activity_AvailableVideos.class);
			i.putExtra("List_AvailableVideos",list_availablevideos);
			i.putExtra("Video_Index",List_Index_Video);
			i.putExtra("List_Index",List_Index);
			i.putExtra("ChapterName",ChapterName);
			startActivityForResult(i, 1);
			overridePendingTransition(R.anim.slider1,R.anim.slider2);
		}
	});
	
	
	title_previousPage.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
	});
	
	
	icon_chapters.setVisibility(ImageView.GONE);
	// CLEAR_TOP with SINGLE_TOP reuses an existing HomePage instance below this one and closes the
	// activities above it, including this player.
	icon_home.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent i = new Intent(VideoWebView.this,HomePage.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(i);
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
	});
	
	
	
	
	
	// Moving forward re-enables Prev when leaving index 0. With 3 videos at index 1, the index
	// becomes 2, Next is disabled and a new URL request starts; at the last index the tap does
	// nothing.
	layout_nextslide.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			if(List_Index_Video == 0)
			{
				text_prevslide.setTextColor(Color.parseColor("#0055af"));
				layout_prevslide.setEnabled(true);
			}
			if(List_Index_Video<(list_availablevideos.size() - 1))
			{
				List_Index_Video++;
				
				   VideoId = list_availablevideos.get(List_Index_Video).getVideoId();
			       VideoResolution = list_availablevideos.get(List_Index_Video).getVideoResolution();
			       
			       if(List_Index_Video == list_availablevideos.size()-1)
			       {
			    	   text_nextslide.setTextColor(Color.parseColor("#b3b3b3"));
			    	   layout_nextslide.setEnabled(false);
			       }
			    m = new MyAsyncTask();
				m.execute();
			}
			
		}
	});
	
	
	// Mirror of the Next handler: leaving the last index re-enables Next, and reaching index 0
	// disables Prev before the URL request starts.
	layout_prevslide.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(List_Index_Video == list_availablevideos.size() - 1)
			{
				text_nextslide.setTextColor(Color.parseColor("#0055af"));
				layout_nextslide.setEnabled(true);
			}
			
			if(List_Index_Video>=1)
			{
				List_Index_Video--;
				
				
				   VideoId = list_availablevideos.get(List_Index_Video).getVideoId();
			       
			       VideoResolution = list_availablevideos.get(List_Index_Video).getVideoResolution();
			       
			       if(List_Index_Video == 0)
			       {
			    	   text_prevslide.setTextColor(Color.parseColor("#b3b3b3"));
			    	   layout_prevslide.setEnabled(false);
			       }
			    m = new MyAsyncTask();
				m.execute();
			}
			
		}
	});

	
}



/**
 * Sends a GET with 60-second connect and read timeouts. Returns the response body, or
 * "" if anything throws.
 */
private String executeHttpGet(String URL) {
	
	// A new client with its own parameters is built on every call; the Authorization header is
	// "VMEdu " followed by user name, a colon and session id.
	HttpParams httpParameters = new BasicHttpParams();
	int timeoutConnection = 60000;
	HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	int timeoutSocket = 60000;
	HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	HttpClient httpClient = new DefaultHttpClient(httpParameters);
	
	HttpGet httpget = new HttpGet(URL);
	String userAgent = System.getProperty("http.agent");
	System.out.println("String userAgent ="+userAgent);

	String retSrc = "";

	try {
		httpget.addHeader("Authorization","VMEdu "+pref.getString("UserName", "")+":"+pref.getString("SessionId", ""));
		HttpResponse res = httpClient.execute(httpget);
		Log.i("Response=", res.getEntity().toString() + "Response aa");
		if (res.getEntity() != null) {
			retSrc = EntityUtils.toString(res.getEntity());
			Log.i("Response=", retSrc + "Response aa");
		}
	} catch (Exception e) {
		System.out.println();
	}

	return retSrc;
}

@Override
public void onConfigurationChanged(Configuration newConfig) {
	super.onConfigurationChanged(newConfig);
	if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) 
	{
	   showDisplayinLandscape();
	}
	else
	if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
	 {
		showDisplayinPortrait();
	 }
}

// Screen width in pixels
@SuppressLint("NewApi")
public int getWidth()
{
	 // Display.getSize reports the size for the current rotation, so in landscape the width is the
	 // longer side.
	 Display display = getWindowManager().getDefaultDisplay();
	    Point size = new Point();
	    display.getSize(size);
	    return size.x;
}

// Screen height in pixels
@SuppressLint("NewApi")
public int getHeight()
{
	 Display display = getWindowManager().getDefaultDisplay();
		 Point size = new Point();
		    display.getSize(size);
	    return size.y;
}

/**
 * Recomputes the 16:9 height from the current width, so after rotation the player is sized again
 * rather than kept from creation, and every bar hidden by landscape mode is shown.
 */
private void showDisplayinPortrait()
{

	int width;
	int height ;
	
	 width = getWidth();
	 height = (width*9)/16;
	
	RelativeLayout.LayoutParams videoviewlp = new RelativeLayout.LayoutParams(width,height );
	 videoviewlp.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
	 videoviewlp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
	 videoview.setLayoutParams(videoviewlp);
	 videoview.invalidate();
	
	 layout_footer.setVisibility(View.VISIBLE);
	 text_videotitle.setVisibility(TextView.VISIBLE);
	 headerlayout.setVisibility(View.VISIBLE);
	 layout_coursedetail.setVisibility(RelativeLayout.VISIBLE);
}

/**
 * Uses both screen dimensions, so the player covers the whole display and its aspect ratio follows
 * the screen rather than 16:9.
 */
private void showDisplayinLandscape()
{	 
	int width = getWidth();
	int height = getHeight();
	RelativeLayout.LayoutParams videoviewlp = new RelativeLayout.LayoutParams(width,height );
	 videoviewlp.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
	 videoviewlp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
	 videoview.setLayoutParams(videoviewlp);
	 videoview.invalidate();
	
	 layout_footer.setVisibility(View.GONE);
	 text_videotitle.setVisibility(TextView.GONE);
	 headerlayout.setVisibility(View.GONE);
	 layout_coursedetail.setVisibility(RelativeLayout.GONE);
}


@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
	if(data!=null)
	  if(data.getIntExtra("List_Index_Video",0)!=List_Index_Video)
	  {
	  System.out.println("Data Changed of Video in Activity Result Back"+List_Index_Video);
	  List_Index_Video = data.getIntExtra("List_Index_Video",0);
	  // Both buttons are set explicitly here because the index can jump any distance, unlike the
	  // one-step moves of the button handlers.
	  if(List_Index_Video == list_availablevideos.size() - 1)
	  {
		  text_nextslide.setTextColor(Color.parseColor("#b3b3b3"));
		  layout_nextslide.setEnabled(false);
	  }
	  else
	  {
		  text_nextslide.setTextColor(Color.parseColor("#0055af"));
		  layout_nextslide.setEnabled(true);
	  }
	  if(List_Index_Video == 0)
	  {
		  text_prevslide.setTextColor(Color.parseColor("#b3b3b3"));
		  layout_prevslide.setEnabled(false);
	  }
	  else
	  {
		  text_prevslide.setTextColor(Color.parseColor("#0055af"));
		  layout_prevslide.setEnabled(true);
	  }
	  text_videotitle.setText(list_availablevideos.get(List_Index_Video).getVideo_title());
	  
	  VideoId = list_availablevideos.get(List_Index_Video).getVideoId();
	  
	   m = new MyAsyncTask();
	  m.execute();
	  }
	  super.onActivityResult(requestCode, resultCode, data);  
}


@Override
protected void onPause() {
	
	super.onPause();
	
}

@Override
protected void onSaveInstanceState(Bundle outState) {
	outState.putInt("current_position", current_position);
	outState.putSerializable("list_availablevideos", list_availablevideos);
	outState.putInt("List_Index", List_Index);
	outState.putInt("List_Index_Video", List_Index_Video);
	outState.putInt("current_position", current_position);
	outState.putInt("VideoId", VideoId);
	outState.putString("VideoResolution",VideoResolution);
	outState.putString("videourl", videourl);
	outState.putString("ChapterName", ChapterName);
	System.out.println("Data Saved");
	super.onSaveInstanceState(outState);
}

@Override
protected void onRestoreInstanceState(Bundle savedInstanceState) {
	super.onRestoreInstanceState(savedInstanceState);
}

@Override
protected void onStop() {
	super.onStop();
	
	
}


@Override
protected void onResume() {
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
 * Downloads the chapter's playlist with a POST and, on success, selects the current entry and
 * starts the URL request.
 */
class DownloadXmls extends AsyncTask<String, Void, String>
{
	 
	@Override
	protected void onPreExecute() {
		// This uses the activity's field p; cancelling the dialog cancels the download and finishes
		// the activity.
		p= new ProgressDialog(VideoWebView.this);
		p.setCanceledOnTouchOutside(false);
		p.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				DownloadXmls.this.cancel(true);
				VideoWebView.this.finish();
			}
		});
		p.show();
		// Resets the error kind and the list before each attempt, so a Retry never appends to the
		// entries from a failed run.
		ErrorType = NoError;
		list_availablevideos = new ArrayList<Pojo_AvailableVideos>();
		super.onPreExecute();
	}
	@Override
	protected String doInBackground(String... urls) {
		// Returns the HTTP status code as text, or "0" if the request could not be built or sent.
		int code=0;
		try
		{
			code =  executeHttpPost(getResources().getString(R.string.App_Server)+getResources().getString(R.string.video_list_url));
		}
        catch(Exception e)
        {
        e.printStackTrace();	
        }
		return String.valueOf(code);
	}
	
	
	
	/**
	 * Sends ChapterName and VideoCourseID as form fields and fills list_availablevideos from a
	 * JSON array of video objects.
	 */
	private int executeHttpPost(String URL) {
		int statuscode=0;

		
		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 60000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		int timeoutSocket = 60000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		
		HttpPost post = new HttpPost(URL);

		String retSrc = "";
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ChapterName", ChapterName));
		nameValuePairs.add(new BasicNameValuePair("VideoCourseID", CourseVideoId+""));
		try {
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		try {
			post.addHeader("Authorization","VMEdu "+pref.getString("UserName", "")+":"+pref.getString("SessionId", ""));
			HttpResponse res = httpClient.execute(post);
			// The status code is taken before parsing, so a 200 reply with malformed JSON still
			// returns 200 along with whatever entries were parsed before the failure.
			statuscode = res.getStatusLine().getStatusCode();
			Log.i("Response code=", res.getStatusLine().getStatusCode()+ "aa");
			Log.i("Response=", res.getEntity().toString() + "Response aa");
			if (res.getEntity() != null) {
				retSrc = EntityUtils.toString(res.getEntity());
				Log.i("Response=", retSrc + "Response aa");
				try
				{
					JSONArray json = new JSONArray(retSrc);
				    
				   for(int i=0;i<json.length();i++)
				   {
				    JSONObject jsonobj = json.getJSONObject(i);
			    	Pojo_AvailableVideos pojo = new Pojo_AvailableVideos();
			    	pojo.setPlay_duration(jsonobj.getString("VideoDuration"));
			    	pojo.setVideo_title(jsonobj.getString("VideoName"));
			    	pojo.setVideoResolution(jsonobj.getString("VideoResolution"));
			    	pojo.setVideoId(jsonobj.getInt("VideoID"));
			    	pojo.setImg_thumbnail(jsonobj.getString("VideoThumbnails"));
			    
			    	list_availablevideos.add(pojo);
			    
				    }
				}
				catch(Exception e)
				{
					// A reply that arrived but is not the expected JSON counts as a server error.
					ErrorType = Server_InternalError;
				}
			}
			
		} catch (Exception e) {
				// A failure while sending or reading the reply counts as a network error, and the
				// status code stays 0.
				ErrorType = NetworkError;
		}

		return statuscode;
	}
	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}
	@Override
	protected void onPostExecute(String result) {
		Log.i("Response code=", result);
		p.dismiss();
		// result is the HTTP status code as text, or "0" when the request threw. Any other code, or
		// a list without the current index, shows an error dialog.
		if(result.contains("200") && List_Index_Video < list_availablevideos.size())
		{

			// Only Next needs updating here, because onCreate already handled Prev and the
			// playlist button from the index alone.
			if(List_Index_Video == list_availablevideos.size() - 1)
			{
				text_nextslide.setTextColor(Color.parseColor("#b3b3b3"));
				layout_nextslide.setEnabled(false);
			}
			
		 VideoId = list_availablevideos.get(List_Index_Video).getVideoId();
	     VideoResolution = list_availablevideos.get(List_Index_Video).getVideoResolution();
	     
	     text_videotitle.setText(list_availablevideos.get(List_Index_Video).getVideo_title());
	     
	     text_numvideo.setText((List_Index_Video+1)+" of "+list_availablevideos.size());
			
			System.out.println("Video Id="+VideoId+" Videoresolution="+VideoResolution);
			
			 m = new MyAsyncTask();
			m.execute();
		}
		else
			if(ErrorType == NetworkError)
			{
				showDialog("No Network Connection");
			}
			else
				{
					showDialog("Error");
				}
		super.onPostExecute(result);
	}
	
	
}
   /**
    * Retry always runs the list download again, even after a failed URL request; that reloads the
    * list and then plays the current index.
    */
   public void showDialog(final String msg)
   {
	   AlertDialog.Builder ab = new AlertDialog.Builder(VideoWebView.this);
	   ab.setMessage(msg);
	   ab.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			d.dismiss();
			
			DownloadXmls download = new DownloadXmls();
			download.execute();
		}
	});
	   
	   d = ab.create();
	   
	   d.show();
	   
   }





/**
 * Fetches the page URL for VideoId and loads it into the WebView, with a cancellable progress
 * dialog.
 */
public class MyAsyncTask extends AsyncTask<Void, String, String>
{
	ProgressDialog p;
	
	@Override
	protected void onPreExecute() {
		p = new ProgressDialog(VideoWebView.this);
		p.setCanceledOnTouchOutside(false);
		// Cancelling stops the task and closes the activity; a cancelled AsyncTask gets
		// onCancelled instead of onPostExecute, so this dialog is not dismissed there.
		p.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				MyAsyncTask.this.cancel(true);
				VideoWebView.this.finish();
			}
		});
		p.show();
		super.onPreExecute();
	}
	
	@Override
	protected String doInBackground(Void... params) {
		// This local variable hides the videourl field; the field is set only in onPostExecute.
		// The query carries the video id, the user name as UserEmail, and the vendor id.
		String videourl = executeHttpGet(getResources().getString(R.string.App_Server)+getResources().getString(R.string.Video_Url)+"VideoID="+VideoId+"&UserEmail="+UserName+"&VendorID="+VendorId+"");
		System.out.println(getResources().getString(R.string.Video_Url)+"VideoID="+VideoId+"&UserEmail="+UserName+"&VendorID="+VendorId+"");
		System.out.println(videourl);
	return videourl;
	}
	
	@Override
	protected void onPostExecute(String result) {
		p.dismiss();	
		// An empty or one-character result makes substring throw; the catch then shows an error
		// dialog and leaves the previous page in the view. lastIndexOf("") equals result.length(),
		// so a 40-character reply keeps characters 1 to 38.
		try	
		{
			// The counter and title are refreshed before the URL is parsed, so they show the new
			// selection even when loading fails.
			videoview.requestFocus();
			text_numvideo.setText((List_Index_Video+1)+" of "+list_availablevideos.size());
			text_videotitle.setText(list_availablevideos.get(List_Index_Video).getVideo_title());
			// drop the first and last character (the quotes around the returned URL)
			videourl = result.substring(1, result.lastIndexOf("")-1);
			System.out.println("videourl="+videourl);
			videoview.loadUrl(videourl);
		}
		catch(Exception e)
		{
			// An empty result, which executeHttpGet returns when its request throws, is reported
			// as a network problem; any other unusable reply is reported as "Error".
			showDialog(result.length() == 0 ? "No Network Connection" : "Error");
		}
		super.onPostExecute(result);
	}
	
}


}
