/*
 * Shows the study materials for one chapter of the enrolled course and how much of them is
 * complete, loading a per-chapter content summary from the server. onCreate reads account ids from
 * the "Login" preferences, takes the chapter list and current index from the launching intent or
 * saved state, and calls retry(). retry() starts the fetch, whose callback shows a retry panel on
 * failure or hands the JSON to fetchChaptersFromjson, which builds the list rows and the course
 * progress bar. Tapping a row opens the matching material screen, and onActivityResult reads back
 * the chapter index and reloads. While the study guide service is running, a broadcast receiver
 * posts the stored study guide progress once the network is connected.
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
import com.util.Adapter_ContentUnderChapter;
import com.util.ApiResultCallback;
import com.util.EnrolledCourses_ClickListener;
import com.util.Pojo_AvailableVideos;
import com.util.Pojo_ChaptersList;
import com.util.Pojo_ContentUnderChapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_ContentUnderChapter extends Activity {
	
	/**
	 * callback handles the chapter summary fetch started by retry(); callback_postscorm is created
	 * fresh in each updateDB call.
	 */
	ApiResultCallback callback,callback_postscorm,callback_postscorm_video;
	
	TextView text_courseName,text_percentagecomplete,title_previousPage,text_numberRecord;
	ListView listview_contentunderchapter;
	Adapter_ContentUnderChapter adapter;
	EnrolledCourses_ClickListener listview_click;

	View layout_progress,footerView;
	ProgressBar progressbar,progressbar_course;
	LinearLayout layout_retry;
	Button btn_retry;
	TextView text_retry;
	SharedPreferences pref;
	ArrayList<Pojo_ContentUnderChapter> list_contentUnderChapter;
	Pojo_AvailableVideos pojo_availableVideos;
	Pojo_ContentUnderChapter pojo;
	Context con;
	Intent in;
	/**
	 * Fetch task for the chapter summary; retry() cancels the previous one before starting
	 * another, and onDestroy cancels it.
	 */
	LongRunningOperationTask longtask;
	LongRunningOperationPost longtask_postscorm;
	/**
	 * Account and course ids come from the "Login" preferences and default to 0 when missing;
	 * chapterId is taken from list_chapterlist at List_Index.
	 */
	int customerCourseId,LanguageId,averagepercentage,VendorId,CertificationId,CourseVideoId,UserId,chapterId,CourseId;
	int backgroundProcess = 0, errorcount = 0;
	int activityDestroyed = 0;
	/**
	 * totalpercentage sums the Completed values of the types that count toward the average;
	 * TotalObjectCount is the number of rows shown and is reset to 0 by retry().
	 */
	int totalpercentage=0,TotalObjectCount=0;
	AlertDialog.Builder ab;
	Dialog d;
	View seperatorbelowlist;
	Tracker tracker;
	ArrayList<Pojo_ChaptersList> list_chapterlist;
	/**
	 * One row object per material type, rebuilt on every parse so a reload starts from empty rows.
	 */
	Pojo_ContentUnderChapter pojo_terms,pojo_flashcard,pojo_chaptertest,pojo_studyguides,pojo_videos;
	ArrayList<Pojo_AvailableVideos> list_availableVideos;
	/**
	 * Request codes for startActivityForResult; onActivityResult reloads on code 2 only when the
	 * chapter index changed, but on any other code it reloads every time.
	 */
	int Flag_ActivityChapterChange=2,Flag_ActivityBack=1;
	/**
	 * List_Index is the chapter being shown; List_Index_Old is the chapter whose content was last
	 * requested, used to skip a reload when the chapter picker returns the same index.
	 */
	int List_Index,List_Index_Old;
	ImageView image_iconinfo,icon_chapters,icon_home;
	/**
	 * Text for the list footer; it can be null when the launching intent has no "Footer" extra.
	 */
	String Footer;
	UILApplication application;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = UILApplication.getInstance();
		UILApplication.changeLocalLanguage();
		setContentView(R.layout.fragment_contentunderchapter);
		// All ids are read once here, so a change to these preferences after creation is not seen
		// by this screen.
		pref = getSharedPreferences("Login", MODE_PRIVATE);
		customerCourseId=pref.getInt("customerCourseId",0);
		LanguageId =pref.getInt("LanguageId",0);
		in =getIntent();
		VendorId=pref.getInt("VendorId",0);
		CertificationId=pref.getInt("CertificationId",0);
		CourseVideoId=pref.getInt("CourseVideoId",0);
		UserId=pref.getInt("UserId",0);
		CourseId=pref.getInt("CourseId",0);
		Footer =in.getStringExtra("Footer");
	
		text_courseName = (TextView) findViewById(R.id.text_courseName);
		text_numberRecord = (TextView) findViewById(R.id.text_numchapters);
		layout_progress= (View)findViewById(R.id.layout_progressinfo);
		layout_retry= (LinearLayout)layout_progress.findViewById(R.id.layout_retry);
		progressbar= (ProgressBar)layout_progress.findViewById(R.id.progressBar1);
		btn_retry= (Button)layout_progress.findViewById(R.id.btn_retry);
		text_retry= (TextView)layout_progress.findViewById(R.id.text_retry);
		progressbar_course= (ProgressBar)findViewById(R.id.progressbar);
		text_percentagecomplete= (TextView)findViewById(R.id.text_percentagecomplete);
		seperatorbelowlist =(View)findViewById(R.id.seperatorbelowlist);
		
		title_previousPage= (TextView)findViewById(R.id.title_previousPage);
		icon_chapters= (ImageView)findViewById(R.id.icon_chapters);
		icon_home= (ImageView)findViewById(R.id.icon_home);
		listview_contentunderchapter =(ListView)findViewById(R.id.list_contentunderchapter);
	
		pojo  = new Pojo_ContentUnderChapter();
		 tracker = ((UILApplication) getApplication()).getTracker(UILApplication.TrackerName.APP_TRACKER);
		tracker.setScreenName("Study Material");
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
		list_contentUnderChapter = new ArrayList<>();
		btn_retry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				retry();
				
			}
		});
		// The literal result "error" marks a network failure; any other status than 200 gets the
		// generic error message, and only a 200 response is parsed.
		callback =new ApiResultCallback() {
			
			@Override
			public void getResult_Callback(String result, int resultcode) {
				if(result.equals("error")){
					showRetry(getResources().getString(R.string.alert_nonetwork));
				}else{
					if(resultcode!=200){
						showRetry(getResources().getString(R.string.alert_error));
					}else{
						fetchChaptersFromjson(result);
						
					}
					
				}
			}
		};
		// After a restart the chapter list and index come from the bundle written in
		// onSaveInstanceState; the content rows are not restored but fetched again.
		if(savedInstanceState != null)
        {
			List_Index =savedInstanceState.getInt("List_Index");
			List_Index_Old=List_Index;
			list_chapterlist = (ArrayList<Pojo_ChaptersList>) savedInstanceState.getSerializable("list_chapterlist");
			chapterId = list_chapterlist.get(List_Index).getChapterId();
			System.out.println(" Restoring in Content Under chapter Application List Size="+list_chapterlist.size());
			// The title is numbered from 1, so List_Index 2 shows as "3. " followed by the
			// chapter's area title.
			text_courseName.setText((List_Index+1)+". "+list_chapterlist.get(List_Index).getAreaTitle());
			retry();
			
        }else{
        	// A first launch takes the index (default 0) and the chapter list from the intent; the
        	// list must hold at least List_Index + 1 entries or the get below throws.
        	List_Index =in.getIntExtra("List_Index", 0);
			list_chapterlist = (ArrayList<Pojo_ChaptersList>) in.getSerializableExtra("list_chapterlist");
			List_Index_Old=List_Index;
			chapterId = list_chapterlist.get(List_Index).getChapterId();
			text_courseName.setText((List_Index+1)+". "+list_chapterlist.get(List_Index).getAreaTitle());
			retry();
        }
		// Rows are dispatched on their object type id: 1 videos, 3 study guides, 4 chapter test,
		// and 6 shared by terms and flashcards.
		listview_contentunderchapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
					// the footer row reports a position past the end of the content list
					if(position >= list_contentUnderChapter.size())
						return;
					// Logs the chosen material with the user, provider, course and chapter title
					// joined as the label.
					tracker.send(new HitBuilders.EventBuilder().setCategory("Study Material").setAction("Selected"+list_contentUnderChapter.get(position).getItem_Name()).setLabel(pref.getString("UserName", "")+pref.getString("ProviderName", "")+pref.getString("CourseName", "")+text_courseName.getText().toString()).build());
				// The video list opens at its first video and is passed the chapter list so it can
				// report back a chapter index.
				if(list_contentUnderChapter.get(position).getObjectId()==1){
					Intent i =new Intent(Activity_ContentUnderChapter.this,Activity_VideosList.class);
					i.putExtra("List_Index", List_Index);
					i.putExtra("List_Videos", list_availableVideos);
					i.putExtra("list_chapterlist", list_chapterlist);
					i.putExtra("List_Index_Video", 0);
					i.putExtra("Footer", Footer);
					startActivityForResult(i,Flag_ActivityBack);
					overridePendingTransition(R.anim.left_in,R.anim.left_out);
				}
				else
					if(list_contentUnderChapter.get(position).getObjectId()==3){
					// More than one study guide opens the guide list with CallFrom 2; a single
					// guide opens the guide itself with CallFrom 1, and both receive the study
					// guide row's progress.
					if(list_contentUnderChapter.get(position).getNumber_contentInside()>1){
						Intent in1 =new Intent(Activity_ContentUnderChapter.this,Activity_AvailableStudyGuides.class);
						in1.putExtra("CallFrom", 2);
						in1.putExtra("List_Index", List_Index);
						in1.putExtra("list_chapterlist", list_chapterlist);
						in1.putExtra("ProgressCompleted", pojo_studyguides.getProgressed());
						in1.putExtra("Footer", Footer);
						startActivityForResult(in1,Flag_ActivityBack);
						overridePendingTransition(R.anim.left_in,R.anim.left_out);
					}else{
						Intent i1 =new Intent(Activity_ContentUnderChapter.this,Activity_StudyGuides.class);
						i1.putExtra("CallFrom", 1);
						i1.putExtra("List_Index", List_Index);
						i1.putExtra("list_chapterlist", list_chapterlist);
						i1.putExtra("ProgressCompleted", pojo_studyguides.getProgressed());
						i1.putExtra("Footer", Footer);
						startActivityForResult(i1,Flag_ActivityBack);
						overridePendingTransition(R.anim.left_in,R.anim.left_out);
						
					}
					}
					else
					if(list_contentUnderChapter.get(position).getObjectId()==4){
						// The chapter test gets the question count and progress of the tapped row
						// along with the chapter id.
						Intent i1 =new Intent(Activity_ContentUnderChapter.this,Activity_ChapterTestHome.class);
						i1.putExtra("List_Index", List_Index);
						i1.putExtra("QuestionCount", list_contentUnderChapter.get(position).getNumber_contentInside());
						i1.putExtra("list_chapterlist", list_chapterlist);
						i1.putExtra("Progressed", list_contentUnderChapter.get(position).getProgressed());
						i1.putExtra("chapterId", chapterId);
						i1.putExtra("Footer", Footer);
						startActivityForResult(i1,Flag_ActivityBack);
						overridePendingTransition(R.anim.left_in,R.anim.left_out);
					}else
						if(list_contentUnderChapter.get(position).getItem_Name_onlyenglish().toLowerCase().contains("terms") && list_contentUnderChapter.get(position).getObjectId()==6){
							// These two screens are opened with startActivity, so returning from
							// them does not reach onActivityResult and the content is not
							// reloaded.
							if(list_contentUnderChapter.get(position).getNumber_contentInside()>1){
								Intent in1 =new Intent(Activity_ContentUnderChapter.this,Activity_Terms.class);
								in1.putExtra("List_Index", List_Index);
								in1.putExtra("CallFrom", 2);
								in1.putExtra("list_chapterlist", list_chapterlist);
								in1.putExtra("Footer", Footer);
								startActivity(in1);
								overridePendingTransition(R.anim.left_in,R.anim.left_out);
							}else{
								Intent i1 =new Intent(Activity_ContentUnderChapter.this,Activity_terms1.class);
								i1.putExtra("List_Index", List_Index);
								i1.putExtra("CallFrom", 1);
								i1.putExtra("ChapterName", list_chapterlist.get(List_Index).getAreaTitle());
								i1.putExtra("ChapterId", list_chapterlist.get(List_Index).getChapterId());
								i1.putExtra("Footer", Footer);
								startActivity(i1);
								overridePendingTransition(R.anim.left_in,R.anim.left_out);
								
							}
					
				}else
					if(list_contentUnderChapter.get(position).getItem_Name_onlyenglish().toLowerCase().contains("flash")  && list_contentUnderChapter.get(position).getObjectId()==6 && list_contentUnderChapter.get(position).getNumber_contentInside()>0){
						Intent in1 =new Intent(Activity_ContentUnderChapter.this,Activity_FlashCard.class);
						in1.putExtra("List_Index", List_Index);
						in1.putExtra("CallFrom", 2);
						in1.putExtra("list_chapterlist", list_chapterlist);
						in1.putExtra("Footer", Footer);
						startActivity(in1);
						overridePendingTransition(R.anim.left_in,R.anim.left_out);
					
				}
			}
		});
		// The chapter picker is opened with request code 2 so a return with the same index does
		// not refetch.
		icon_chapters.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(Activity_ContentUnderChapter.this,Activity_ListOfChapters.class);
				in.putExtra("List_Index", List_Index);
				in.putExtra("list_chapterlist", list_chapterlist);
				in.putExtra("Footer", Footer);
				startActivityForResult(in,Flag_ActivityChapterChange);
				overridePendingTransition(R.anim.slider1,R.anim.slider2);
			}
		});
		icon_home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// CLEAR_TOP with SINGLE_TOP brings back an existing HomePage and finishes the
				// activities stacked above it.
				Intent i =new Intent(Activity_ContentUnderChapter.this,HomePage.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				
			}
		});
		title_previousPage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The launching intent is reused as the result so the caller receives the current
				// chapter index with result code 1.
				if(in != null){
					in.putExtra("List_Index", List_Index);
					setResult(1, in);
					activityDestroyed = 1;
				}
				finish();
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
	}
	@Override
	protected void onResume() {
		// Only while the study guide service runs does the screen listen for its broadcast,
		// showing 0 percent until the receiver fills in the posted progress.
		if(isServiceRunning()){
			
			
				IntentFilter filter_study =new IntentFilter();
				filter_study.addAction("com.smstudy.Activity_StudyGuides");
				registerReceiver(broadcastReceiver, filter_study);
			
			
			text_percentagecomplete.setText( 0+getResources().getString(R.string.text_percentagecomplete));
		}
		
		
		super.onResume();
	}

	/**
	 * Scans every running service for the study guide service's class name and returns false when
	 * none matches.
	 */
	private boolean isServiceRunning(){
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for(ActivityManager.RunningServiceInfo info:manager.getRunningServices(Integer.MAX_VALUE)){
			if("com.ps.knights.MySerive_StudyGuides".equals(info.service.getClassName())){
				return true;
			}
		}
		return false;
	}
	// Once the network is back, posts the study guide progress and stops the service
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager cm =(ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			// Without a connected network the broadcast is ignored and the receiver stays
			// registered for the next one; after a post it unregisters itself so it acts once.
			if(cm != null && cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected())
			{
				updateDB();
			updateDate();
			stopService(new Intent(Activity_ContentUnderChapter.this,MySerive_StudyGuides.class));
			unregisterReceiver(broadcastReceiver);
			}
			
		}
	};
	/**
	 * Sends the study guide progress held by the application object, using type id 3 as in the
	 * parse switch and the chapter id at the current index.
	 */
	private void updateDB(){
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("CustomerCourseId", pref.getInt("customerCourseId", 0)+""));
		nameValuePairs.add(new BasicNameValuePair("CustId", pref.getInt("UserId", 0)+""));
		nameValuePairs.add(new BasicNameValuePair("CourseId", CourseId+""));
		nameValuePairs.add(new BasicNameValuePair("LanguageId", LanguageId+""));
		nameValuePairs.add(new BasicNameValuePair("ChapterId", list_chapterlist.get(List_Index).getChapterId()+""));
		nameValuePairs.add(new BasicNameValuePair("ObjectTypeId", 3+""));
		nameValuePairs.add(new BasicNameValuePair("ObjectId", application.getObjectId()+""));
		nameValuePairs.add(new BasicNameValuePair("Progressed", application.getProgressCompleted()+""));
		nameValuePairs.add(new BasicNameValuePair("Completed", application.getCompleted()+""));
		callback_postscorm =new ApiResultCallback() {
			
			@Override
			public void getResult_Callback(String result, int resultcode) {
				if(!result.equals("error")){
				}
			}
		};
		longtask_postscorm  =new LongRunningOperationPost(Activity_ContentUnderChapter.this,callback_postscorm,getResources().getString(R.string.App_Server)+getResources().getString(R.string.Scorm_postURL),nameValuePairs);
		// The task is always built but only executed when the application holds an object id above
		// 0.
		if(application.getObjectId()>0)
		longtask_postscorm.execute();
	}
	/**
	 * Shows the progress held by the application object rather than the server's average.
	 */
	private void updateDate(){
		
		text_percentagecomplete.setText( application.getProgressCompleted()+getResources().getString(R.string.text_percentagecomplete));
		
	}
	private void updateProgress(){
		// An average of 98 or more counts as finished: 98 shows a full bar in the success style
		// and "100", while 97 shows 97.
		if(averagepercentage>=98){
			progressbar_course.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_success));
			progressbar_course.setProgress(100);
			text_percentagecomplete.setText( 100+getResources().getString(R.string.text_percentagecomplete));
		}else{
			progressbar_course.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_progress));
			progressbar_course.setProgress(averagepercentage);
			text_percentagecomplete.setText( averagepercentage+getResources().getString(R.string.text_percentagecomplete));
		}
	}
	/**
	 * Expects a JSON array of objects with ObjectTypeId, Progressed, Completed and ObjectCount;
	 * type ids other than 1, 3, 4 and 6 are skipped, and a repeated type overwrites the earlier
	 * entry because it sets the same row object.
	 */
	protected void fetchChaptersFromjson(String result) {

		pojo_terms = new Pojo_ContentUnderChapter();
		pojo_chaptertest = new Pojo_ContentUnderChapter();
		pojo_studyguides = new Pojo_ContentUnderChapter();
		pojo_videos = new Pojo_ContentUnderChapter();
		pojo_flashcard = new Pojo_ContentUnderChapter();
		totalpercentage=0;
		averagepercentage=0;
		try {
			
			JSONArray jarray =new JSONArray(result);
			for(int i=0;i<jarray.length();i++){
				JSONObject jobj= jarray.getJSONObject(i);
				switch (jobj.getInt("ObjectTypeId")){
				

				case 1:
					
						pojo_videos.setObjectId(jobj.getInt("ObjectTypeId"));
						pojo_videos.setItem_Name(getResources().getString(R.string.title_videolistpage));
						pojo_videos.setItem_Name_onlyenglish("videos");
						pojo_videos.setProgressed(jobj.getInt("Progressed"));
						
						pojo_videos.setIscompleted(jobj.getInt("Completed"));
						// The value shown as progress is the Completed field, not Progressed.
						pojo_videos.setProgresstodisplay(pojo_videos.getIscompleted());
						pojo_videos.setNumber_contentInside(jobj.getInt("ObjectCount"));
						// A count of exactly 1 takes the singular label, e.g. "1 " plus
						// title_video; 0 and anything above 1 take the plural.
						if(jobj.getInt("ObjectCount")==1){
							pojo_videos.setNumber_contentInside_toDisplay(jobj.getInt("ObjectCount")+" "+getResources().getString(R.string.title_video));
						}else{
							pojo_videos.setNumber_contentInside_toDisplay(jobj.getInt("ObjectCount")+" "+getResources().getString(R.string.title_videos));
						}
					
					break;
					
				case 3:
					
					pojo_studyguides.setObjectId(jobj.getInt("ObjectTypeId"));
					pojo_studyguides.setItem_Name(getResources().getString(R.string.title_studyguidepage));
					pojo_studyguides.setItem_Name_onlyenglish("studyguides");
					pojo_studyguides.setProgressed(jobj.getInt("Progressed"));
					pojo_studyguides.setIscompleted(jobj.getInt("Completed"));
					pojo_studyguides.setProgresstodisplay(pojo_studyguides.getIscompleted());
					pojo_studyguides.setNumber_contentInside(jobj.getInt("ObjectCount"));
					if(jobj.getInt("ObjectCount")==1){
						pojo_studyguides.setNumber_contentInside_toDisplay(jobj.getInt("ObjectCount")+" "+getResources().getString(R.string.title_studyguide));
					}else{
						pojo_studyguides.setNumber_contentInside_toDisplay(jobj.getInt("ObjectCount")+" "+getResources().getString(R.string.title_studyguides));}
					break;

					
				case 4:
					
					pojo_chaptertest.setObjectId(jobj.getInt("ObjectTypeId"));
					pojo_chaptertest.setItem_Name_onlyenglish("Chapter Test");
					pojo_chaptertest.setItem_Name(getResources().getString(R.string.title_chaptertestpage));
					pojo_chaptertest.setProgressed(jobj.getInt("Progressed"));
					pojo_chaptertest.setIscompleted(jobj.getInt("Completed"));
					pojo_chaptertest.setProgresstodisplay(pojo_chaptertest.getIscompleted());
					pojo_chaptertest.setNumber_contentInside(jobj.getInt("ObjectCount"));
					if(jobj.getInt("ObjectCount")==1){
						pojo_chaptertest.setNumber_contentInside_toDisplay(jobj.getInt("ObjectCount")+" "+getResources().getString(R.string.title_question));
					}else{
						pojo_chaptertest.setNumber_contentInside_toDisplay(jobj.getInt("ObjectCount")+" "+getResources().getString(R.string.title_questions));
					}
					break;
					

					
				case 6:
					
					// Type 6 feeds both the terms and the flashcard entries
					pojo_terms.setObjectId(jobj.getInt("ObjectTypeId"));
					pojo_terms.setItem_Name_onlyenglish("Terms");
					pojo_terms.setItem_Name(getResources().getString(R.string.title_termsconcepts));
					pojo_terms.setProgressed(jobj.getInt("Progressed"));
					pojo_terms.setIscompleted(jobj.getInt("Completed"));
					pojo_terms.setProgresstodisplay(pojo_terms.getIscompleted());
					pojo_terms.setNumber_contentInside(jobj.getInt("ObjectCount"));
					if(jobj.getInt("ObjectCount")==1){
						pojo_terms.setNumber_contentInside_toDisplay(jobj.getInt("ObjectCount")+" "+getResources().getString(R.string.title_term));
					}else{
						pojo_terms.setNumber_contentInside_toDisplay(jobj.getInt("ObjectCount")+" "+getResources().getString(R.string.title_terms));
					}
					
					pojo_flashcard.setObjectId(jobj.getInt("ObjectTypeId"));
					pojo_flashcard.setItem_Name(getResources().getString(R.string.title_Flashcards));
					pojo_flashcard.setItem_Name_onlyenglish("flashcard");
					pojo_flashcard.setProgressed(jobj.getInt("Progressed"));
					pojo_flashcard.setIscompleted(jobj.getInt("Completed"));
					pojo_flashcard.setProgresstodisplay(pojo_flashcard.getIscompleted());
					pojo_flashcard.setNumber_contentInside(jobj.getInt("ObjectCount"));
					if(jobj.getInt("ObjectCount")==1){
						pojo_flashcard.setNumber_contentInside_toDisplay(jobj.getInt("ObjectCount")+" "+getResources().getString(R.string.title_card));
					}else{
						pojo_flashcard.setNumber_contentInside_toDisplay(jobj.getInt("ObjectCount")+" "+getResources().getString(R.string.title_cards));
					}
				
					break;
				
				}
			}
		// Rows are added in a fixed order: videos, study guides, chapter test, terms, flashcards,
		// each only when its count is above 0.
		int	totalmaterialtypetocalculatepercentage = 0;	
		if(pojo_videos.getNumber_contentInside()>0){
			list_contentUnderChapter.add(pojo_videos);
			totalmaterialtypetocalculatepercentage+=1;
			// TotalObjectCount is not reset here; the count is for this response only because
			// every fetch goes through retry(), which zeroes it.
			TotalObjectCount+=1;
			totalpercentage+=pojo_videos.getIscompleted();
		}
		if(pojo_studyguides.getNumber_contentInside()>0){
			
			totalmaterialtypetocalculatepercentage+=1;
			TotalObjectCount+=1;
			list_contentUnderChapter.add(pojo_studyguides);
			totalpercentage+=pojo_studyguides.getIscompleted();
		}
		if(pojo_chaptertest.getNumber_contentInside()>0){
		
			totalmaterialtypetocalculatepercentage+=1;
			TotalObjectCount+=1;
			list_contentUnderChapter.add(pojo_chaptertest);

			totalpercentage+=pojo_chaptertest.getIscompleted();
		}
		// Terms and flashcards add rows and raise the material count but are left out of the
		// completion average.
		if(pojo_terms.getNumber_contentInside()>0){
			
		
			TotalObjectCount+=1;
		
			list_contentUnderChapter.add(pojo_terms);
		}
		
		if(pojo_flashcard.getNumber_contentInside()>0){
			
		
			TotalObjectCount+=1;
		
			list_contentUnderChapter.add(pojo_flashcard);
		}
		
		 if(TotalObjectCount==1){
		text_numberRecord.setText(TotalObjectCount+" "+getResources().getString(R.string.title_material));
		}else{
			text_numberRecord.setText(TotalObjectCount+" "+getResources().getString(R.string.title_materials));	
		}
		
		if(totalmaterialtypetocalculatepercentage>0){

			// Integer division truncates: videos 100, study guides 50 and chapter test 0 give 150
			// / 3 = 50, and 80 plus 85 over two types gives 82.
			averagepercentage=totalpercentage/totalmaterialtypetocalculatepercentage;				
		}
			
		// Rows go into the list that retry() or onActivityResult replaced with an empty one, so a
		// reload does not duplicate them.
		if(list_contentUnderChapter.size()>0){
			showListView();
			updateProgress();
			seperatorbelowlist.setVisibility(View.VISIBLE);
			// This local adapter shadows the adapter field, which stays unassigned.
			Adapter_ContentUnderChapter adapter = new Adapter_ContentUnderChapter(Activity_ContentUnderChapter.this, R.layout.list_contentunderchapter,list_contentUnderChapter );
			listview_contentunderchapter.setAdapter(adapter);
		}else{
			showNoChapterAvailable();
			seperatorbelowlist.setVisibility(View.GONE);
		}
		
			
		} catch (Exception e) {
			// A parse failure only prints the stack trace, so the view that was showing, such as
			// the progress spinner, stays on screen.
			e.printStackTrace();
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Every material screen opened for a result returns the chapter index; when no data comes
		// back nothing is reloaded.
		if(data != null)
		{
			List_Index =data.getIntExtra("List_Index", 0);	
			
			// The title follows the returned index before any reload, using the same 1-based
			// numbering as onCreate.
			text_courseName.setText((List_Index+1)+". "+list_chapterlist.get(List_Index).getAreaTitle());
			if(requestCode==Flag_ActivityChapterChange){
			
					// From the chapter picker, content is refetched only when the chosen chapter
					// differs from the one loaded.
					if(List_Index != List_Index_Old){
						chapterId = list_chapterlist.get(List_Index).getChapterId();
						list_contentUnderChapter = new ArrayList<>();
						  backgroundProcess = 0;
						retry();
						List_Index_Old=List_Index;
					}
				
			}else{
				// Returning from any other screen always refetches so progress made there appears
				// in the rows and the bar.
				chapterId = list_chapterlist.get(List_Index).getChapterId();
				list_contentUnderChapter = new ArrayList<>();
				backgroundProcess = 0;
				retry();
				List_Index_Old=List_Index;
				
			}
			
			System.out.println("List_Index >>>>>>>>>>>>>. " +List_Index);
		}
	
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onBackPressed() {
		// Back returns the current chapter index to the caller in the same way as the title link.
		if(in != null){
			in.putExtra("List_Index", List_Index);
			setResult(1, in);
			activityDestroyed = 1;
		}
		finish();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		super.onBackPressed();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Both lists are saved, but onCreate reads back only the chapter list and index and
		// fetches the content again.
		outState.putSerializable("list_availableVideos", list_availableVideos);
		outState.putSerializable("list_contentUnderChapter", list_contentUnderChapter);
		outState.putSerializable("list_chapterlist", list_chapterlist);
		outState.putInt("List_Index", List_Index);
		super.onSaveInstanceState(outState);
	}
	public void show_dialog(String Message, String Title){
	    // The OK button dismisses the dialog and then leaves the screen through onBackPressed.
	    ab = new AlertDialog.Builder(Activity_ContentUnderChapter.this);
	    ab.setMessage(Message);
	    ab.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
	    	@Override
			public void onClick(DialogInterface dialog, int which) {
				d.dismiss();
				onBackPressed();
			}
	    
	    });
	   
	   d = ab.create();

	   d.show();
	    
	  }
	@Override
	protected void onDestroy() {
		if(longtask != null)
		longtask.cancel(true);
		super.onDestroy();
	}
	/**
	 * The progress, retry, no-data and list methods switch between these four states by toggling
	 * the same views.
	 */
	public void showProgressBar(){
		layout_progress.setVisibility(View.VISIBLE);
		listview_contentunderchapter.setVisibility(View.GONE);
		progressbar.setVisibility(View.VISIBLE);
		layout_retry.setVisibility(View.GONE);
	}
	public void showRetry(String msg){
		
		layout_progress.setVisibility(View.VISIBLE);
		listview_contentunderchapter.setVisibility(View.GONE);
		progressbar.setVisibility(View.GONE);
		layout_retry.setVisibility(View.VISIBLE);
		text_retry.setText(msg);
		btn_retry.setVisibility(View.VISIBLE);
	}
public void showNoChapterAvailable(){
		
		// Same panel as the retry state, but with the retry button hidden since refetching would
		// find nothing more.
		layout_progress.setVisibility(View.VISIBLE);
		listview_contentunderchapter.setVisibility(View.GONE);
		progressbar.setVisibility(View.GONE);
		layout_retry.setVisibility(View.VISIBLE);
		text_retry.setText(getResources().getString(R.string.alert_nodatafound));
		btn_retry.setVisibility(View.GONE);
	}
	public void showListView(){
	// The footer is added only once, since later reloads see a footer count above 0; a missing
	// extra, the text "null" and an empty string all mean no footer.
	if (Footer!=null && !Footer.equals("null") && !Footer.equals("") && listview_contentunderchapter.getFooterViewsCount() == 0) {
		
		footerView = LayoutInflater.from(this)
				.inflate(R.layout.footer_layout, null);
		
		TextView footer_text = (TextView) footerView.findViewById(R.id.footer_text);
		footer_text.setText(Footer);
		listview_contentunderchapter.addFooterView(footerView);
	}
		layout_progress.setVisibility(View.GONE);
		listview_contentunderchapter.setVisibility(View.VISIBLE);
	}
	/**
	 * Resets the row count and list and shows the spinner before fetching, so a late parse never
	 * adds to rows from an earlier chapter.
	 */
	public void retry(){
		TotalObjectCount=0;
		list_contentUnderChapter = new ArrayList<>();
		showProgressBar();
		if(longtask != null)
			longtask.cancel(true);
		
		// The GET URL is the server base plus the summary path, followed by the query string with
		// customer course id, chapter id, language id, course id and customer id.
		longtask  =new LongRunningOperationTask(Activity_ContentUnderChapter.this,callback,getResources().getString(R.string.App_Server)+getResources().getString(R.string.GetChapterContentSummary_Url)+"customerCourseId="+customerCourseId+"&ChapterId="+chapterId+"&languageId="+LanguageId+"&courseId="+CourseId+"&custId="+UserId);
		longtask.execute();
	}
}
