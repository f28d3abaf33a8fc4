/*
 * Shows one chapter's terms and definitions one page at a time in a ViewPager, with previous/next
 * buttons and an "n of total" counter. The terms come from the launching intent, from saved state
 * after recreation, or from a server request started by retry(). That request's callback parses
 * the JSON with fetchTermsFromjson into list_terms and then attaches an ImageAdapter. list_terms
 * and the pager's current item together decide the button states, and the click handlers, the page
 * listener and every load path each recompute them. The screen switches between a progress/retry
 * panel and scrolllayout, which holds the pager.
 */
package com.ps.knights;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.util.ApiResultCallback;
import com.util.BounceScrollView;
import com.util.ImageAdapter;
import com.util.Pojo_TermsData;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_terms1 extends Activity{

	/**
	 * Null until loaded. The next/prev buttons start disabled and are enabled only after this list
	 * is set, so their handlers can read its size.
	 */
	ArrayList<Pojo_TermsData> list_terms;
	TextView title_previousPage,text_courseName;
	/**
	 * List_Index is the chapter's zero-based position and is shown one-based before the chapter
	 * name. The ID fields are read from preferences and become the query parameters in retry().
	 */
	int List_Index,List_Index_Old,LanguageId,VendorId,courseId,CertificationId;
	TextView text_nextslide,text_prevslide,text_retry;
	LinearLayout layout_nextslide,layout_prevslide;
	TextView text_numterms;
	ImageView icon_chapters,icon_home;
	ActionBar actionbar;
	ViewPager pager;
	Intent in;
	 BounceScrollView scrolllayout;
	 ProgressBar progressbar;
	 View layout_progress;
	 LinearLayout layout_retry;
	ApiResultCallback callback;
	LongRunningOperationTask longtask;
	LinearLayout list_slides;
	/**
	 * Appended after a blank line to every parsed definition, unless it is null, empty or the
	 * literal string "null".
	 */
	String Footer;
	SharedPreferences pref;
	UILApplication application;
	Button btn_retry;
	String ChapterName;
	int chapterId;
	Tracker tracker;
	Dialog d;
	AlertDialog.Builder ab;
	TextView text_slides;
	
	@Override	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		application = UILApplication.getInstance();
		UILApplication.changeLocalLanguage();
		setContentView(R.layout.activity_terms1);				 
		in = getIntent();
		Footer=in.getStringExtra("Footer");
		// Missing keys fall back to 0, except LanguageId, which defaults to 1.
		pref = getSharedPreferences("Login",Activity.MODE_PRIVATE);
		VendorId = pref.getInt("VendorId", 0);
		CertificationId = pref.getInt("CertificationId", 0);
		LanguageId = pref.getInt("LanguageId", 1);
		courseId = pref.getInt("CourseId",0);
		scrolllayout = (BounceScrollView)findViewById(R.id.scrolllayout);
		layout_progress = findViewById(R.id.layout_progressinfo);
		layout_retry = (LinearLayout)layout_progress.findViewById(R.id.layout_retry);
		progressbar = (ProgressBar)layout_progress.findViewById(R.id.progressBar1);
		btn_retry = (Button)layout_progress.findViewById(R.id.btn_retry);
		text_retry = (TextView)layout_progress.findViewById(R.id.text_retry);
		pager =(ViewPager)findViewById(R.id.pager);

		layout_nextslide =(LinearLayout)findViewById(R.id.slide_next);
		text_courseName =(TextView)findViewById(R.id.text_chaptertitle);		
		layout_prevslide =(LinearLayout)findViewById(R.id.slide_prev);
		list_slides = (LinearLayout)findViewById(R.id.slides);
		text_nextslide =(TextView)findViewById(R.id.text_slidenext);
		text_prevslide =(TextView)findViewById(R.id.text_slideprev);
		// Grey #b3b3b3 marks a disabled button and blue #0055af an enabled one. Both buttons start
		// grey and disabled until terms are attached.
		text_prevslide.setTextColor(Color.parseColor("#b3b3b3"));
		
		layout_prevslide.setEnabled(false);
		text_nextslide.setTextColor(Color.parseColor("#b3b3b3"));
		layout_nextslide.setEnabled(false);
		text_nextslide.setText(getResources().getString(R.string.text_nextterm));
		text_prevslide.setText(getResources().getString(R.string.text_prevterm));

		list_slides.setVisibility(View.GONE);
		title_previousPage = (TextView)findViewById(R.id.title_previousPage);
		title_previousPage.setText(getResources().getString(R.string.title_TermConceptPage));
		icon_chapters = (ImageView)findViewById(R.id.icon_chapters);
		icon_home = (ImageView)findViewById(R.id.icon_home);
		icon_chapters.setVisibility(View.GONE);
		text_numterms = (TextView)findViewById(R.id.text_numterms);
		
		/***To Create the Google Analytics Tracker**/
	     tracker = ((UILApplication) this.getApplication()).getTracker(UILApplication.TrackerName.APP_TRACKER);
	     // The screen name is set once here; startTracker() sends a separate event on each next
	     // tap.
	     tracker.setScreenName("Terms Concepts");   

		btn_retry.setOnClickListener(new View.OnClickListener() {					
			@Override			public void onClick(View v) {				
				retry();			}		});
		
		icon_home.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				// CLEAR_TOP with SINGLE_TOP returns to an existing HomePage, removing the
				// activities above it instead of stacking a new copy.
				Intent i = new Intent(Activity_terms1.this,HomePage.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
				overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			}		});
		
		
		title_previousPage.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {					
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			}		});
		

		layout_nextslide.setOnClickListener(new View.OnClickListener() {			
			@Override			
			public void onClick(View v) {
				/**To Set the Tracker - To-Tap on next icon**/
				startTracker();
				
				// Checked before moving, because after the move the current item is no longer 0;
				// leaving the first page enables prev.
				if(pager.getCurrentItem()==0){
					text_prevslide.setTextColor(Color.parseColor("#0055af"));
					layout_prevslide.setEnabled(true);
				}
				// Example with 5 terms at index 2: moves to index 3 and shows "4 of 5". Reaching
				// index 4 greys out next.
				if(pager.getCurrentItem() < list_terms.size()-1){
					pager.setCurrentItem(pager.getCurrentItem()+1);
					text_numterms.setText((pager.getCurrentItem()+1)+" "+getResources().getString(R.string.text_of)+" "+list_terms.size());
					if(pager.getCurrentItem() == list_terms.size()-1){
						text_nextslide.setTextColor(Color.parseColor("#b3b3b3"));
						layout_nextslide.setEnabled(false);					}
				}							
			}		});

		layout_prevslide.setOnClickListener(new View.OnClickListener() {			
			@Override			
			public void onClick(View v) {
				
				
				// Mirror of the next handler: leaving the last page re-enables next before the
				// move.
				if(pager.getCurrentItem()==list_terms.size()-1){
					text_nextslide.setTextColor(Color.parseColor("#0055af"));
					layout_nextslide.setEnabled(true);
				}
				if(pager.getCurrentItem() > 0){
					pager.setCurrentItem(pager.getCurrentItem()-1);
					text_numterms.setText((pager.getCurrentItem()+1)+" "+getResources().getString(R.string.text_of)+" "+list_terms.size());
					if(pager.getCurrentItem() == 0 ){
						text_prevslide.setTextColor(Color.parseColor("#b3b3b3"));
						layout_prevslide.setEnabled(false);
					}
				}							
			}		});

		
		// Swipes change pages without the click handlers, so this listener re-derives both buttons
		// from the current item. With a single term at index 0, prev is disabled and next keeps
		// its disabled state.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {			
			@Override			
			public void onPageSelected(int position) {				
				text_numterms.setText((pager.getCurrentItem()+1)+" "+getResources().getString(R.string.text_of)+" "+list_terms.size());
				if(pager.getCurrentItem()==0){
					text_prevslide.setTextColor(Color.parseColor("#b3b3b3"));
					layout_prevslide.setEnabled(false);

					if(pager.getCurrentItem() < list_terms.size()-1){
						text_nextslide.setTextColor(Color.parseColor("#0055af"));
						layout_nextslide.setEnabled(true);
					}
				}
				
				if(pager.getCurrentItem()>0){
					text_prevslide.setTextColor(Color.parseColor("#0055af"));
					layout_prevslide.setEnabled(true);
					if(pager.getCurrentItem() < list_terms.size()-1){
						text_nextslide.setTextColor(Color.parseColor("#0055af"));
						layout_nextslide.setEnabled(true);
					}
					else {
						text_nextslide.setTextColor(Color.parseColor("#b3b3b3"));
						layout_nextslide.setEnabled(false);
					}
				}
				
				
			}			
			@Override			
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}			
			@Override			
			public void onPageScrollStateChanged(int state) {}		});
		
		
		// result is either the literal "error" or the response body. Only code 200 is parsed; an
		// empty result leaves the pager without an adapter.
		callback = new ApiResultCallback() {				
			@Override
			public void getResult_Callback(String result, int Code) {
				if(result.equals("error")){
					showRetry("No Network Connection");				}
				else {					
					if(Code!=HttpURLConnection.HTTP_OK){
						showRetry("Error occurred");					}
					else{
						// A fresh list each time, so a repeated request does not append to earlier
						// results.
						list_terms = new ArrayList<Pojo_TermsData>();
						fetchTermsFromjson(result);
						// fetchTermsFromjson has already shown the no-data or retry panel when it
						// found nothing, so only a non-empty list swaps in the pager.
						if(list_terms.size()>0){
							showListView();
							ImageAdapter imageAdapter = new ImageAdapter(Activity_terms1.this,list_terms);
							pager.setAdapter(imageAdapter);
							text_numterms.setText((pager.getCurrentItem()+1)+" "+getResources().getString(R.string.text_of)+" "+list_terms.size());
							// A new adapter starts at page 0, so prev stays disabled, and next is
							// enabled only if there is more than one term.
							if(pager.getCurrentItem() < list_terms.size()-1){
								text_nextslide.setTextColor(Color.parseColor("#0055af"));
								layout_nextslide.setEnabled(true);
							}
						}						
					}				
				}			
			}		};
			
					
		// On recreation the terms come from the bundle, so no request is made, unless none were
		// saved (still loading, or the load failed); then they are fetched again.
		if(savedInstanceState!=null){
			List_Index = savedInstanceState.getInt("List_Index");
			List_Index_Old = savedInstanceState.getInt("List_Index_Old");
			// Read from the intent rather than the bundle, because onSaveInstanceState does not
			// store it and the intent survives recreation.
			chapterId = in.getIntExtra("ChapterId",0);
			list_terms = (ArrayList<Pojo_TermsData>) savedInstanceState.getSerializable("List_Terms");
			ChapterName = savedInstanceState.getString("ChapterName");
			if(list_terms!=null && list_terms.size()>0){
				ImageAdapter imageAdapter = new ImageAdapter(Activity_terms1.this,list_terms);
				pager.setAdapter(imageAdapter);
				// Returns to the term that was showing before recreation.
				pager.setCurrentItem(savedInstanceState.getInt("Term_Index",0));	
				text_numterms.setText((pager.getCurrentItem()+1)+" "+getResources().getString(R.string.text_of)+" "+list_terms.size());
				// Page 0 fires no page-selected event, so "next" is set here as on first launch.
				if(pager.getCurrentItem() < list_terms.size()-1){
					text_nextslide.setTextColor(Color.parseColor("#0055af"));
					layout_nextslide.setEnabled(true);
				}
			}
			else	retry();
			// With List_Index 2 and name "Basics" the title reads "3. Basics".
			text_courseName.setText((List_Index+1)+". "+savedInstanceState.getString("ChapterName"));
		}		
		else{
			List_Index =in.getIntExtra("List_Index",0);
			List_Index_Old=List_Index;
			chapterId = in.getIntExtra("ChapterId",0);
			
			// Only a null list triggers a request; a non-null list, even an empty one, is used as
			// given.
			list_terms = (ArrayList<Pojo_TermsData>) in.getSerializableExtra("List_Terms");
			
			if(list_terms!=null){
				ImageAdapter imageAdapter = new ImageAdapter(Activity_terms1.this,list_terms);
				pager.setAdapter(imageAdapter);
				// Term_Index picks the starting term and defaults to the first.
				pager.setCurrentItem(in.getIntExtra("Term_Index",0));	
				text_numterms.setText((pager.getCurrentItem()+1)+" "+getResources().getString(R.string.text_of)+" "+list_terms.size());
				if(pager.getCurrentItem() < list_terms.size()-1){
					text_nextslide.setTextColor(Color.parseColor("#0055af"));
					layout_nextslide.setEnabled(true);
				}	
			}
			else	retry();
			ChapterName = in.getStringExtra("ChapterName");
			text_courseName.setText((List_Index+1)+". "+ChapterName);
		}		}
	
	/**
	 * Expects a JSON array of objects with string fields Term and Definition, and appends to
	 * list_terms, which the caller must create first. Any parse error, including a missing key,
	 * shows the retry panel, leaving already parsed entries in the list. For Definition "X" and
	 * Footer "F" the stored text is "X\n\nF". An empty array shows the no-data panel, which has no
	 * retry button.
	 */
	protected void fetchTermsFromjson(String Json) {
		try{
			JSONArray jsonarray = new JSONArray(Json);
			for(int i=0;i<jsonarray.length();i++){
				JSONObject jobj = jsonarray.getJSONObject(i);
				Pojo_TermsData pojo = new Pojo_TermsData();
				pojo.setTerm(jobj.getString("Term"));
				String def=null;
				if(Footer!=null && !Footer.equals("null") && !Footer.equals("")){def = jobj.getString("Definition")+"\n\n"+Footer;}
				else{def = jobj.getString("Definition");}
				pojo.setDefinition(def);
				list_terms.add(pojo);
				
				
			}
			if(list_terms.size()==0) {showNoChapterAvailable();}			
		}catch(Exception e){showRetry("Error occurred");}	}
	
	/**
	 * Shows a dialog whose title gets " !!" appended. Its OK button dismisses it and goes back,
	 * which closes this activity.
	 */
	public void show_dialog(String Message,String Title){
		ab = new AlertDialog.Builder(this);
		ab.setTitle(Title+" !!");
		ab.setMessage(Message);
		ab.setPositiveButton("Ok", new DialogInterface.OnClickListener() {		
			@Override			
			public void onClick(DialogInterface dialog, int which) {
				d.dismiss();
				onBackPressed();
			}		});
		d = ab.create();
		d.show();
	}
	
	/**
	 * Saves the terms, the current term and the chapter name, so recreation can rebuild the pager
	 * without a request.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("List_Index", List_Index);
		outState.putInt("VendorId", VendorId);
		outState.putInt("CertificationId", CertificationId);
		outState.putInt("Term_Index", pager.getCurrentItem());
		outState.putSerializable("List_Terms", list_terms);
		outState.putString("ChapterName", ChapterName);		
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Loading state: the progress panel covers the content, with the spinner shown and the retry
	 * row hidden.
	 */
	public void showProgressBar(){
		layout_progress.setVisibility(View.VISIBLE);
		scrolllayout.setVisibility(View.GONE);
		progressbar.setVisibility(View.VISIBLE);
		layout_retry.setVisibility(View.GONE);
	}
	
	/**
	 * Failure state: shows the message with a retry button, which calls retry().
	 */
	public void showRetry(String msg){
		layout_progress.setVisibility(View.VISIBLE);
		scrolllayout.setVisibility(View.GONE);
		progressbar.setVisibility(View.GONE);
		layout_retry.setVisibility(View.VISIBLE);
		text_retry.setText(msg);
		btn_retry.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Same panel as showRetry but without the button, so an empty result cannot be re-requested
	 * from here.
	 */
	public void showNoChapterAvailable(){
		layout_progress.setVisibility(View.VISIBLE);
		scrolllayout.setVisibility(View.GONE);
		progressbar.setVisibility(View.GONE);
		layout_retry.setVisibility(View.VISIBLE);
		text_retry.setText(getResources().getString(R.string.alert_nodatafound));
		btn_retry.setVisibility(View.GONE);
	}
	
	/**
	 * Hides the progress panel and shows the pager area.
	 */
	public void showListView(){
		layout_progress.setVisibility(View.GONE);
		scrolllayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Shows the spinner and cancels any earlier task before starting a new one. Example query
	 * appended to the server and path strings:
	 * brandId=3&certificationId=5&chapterId=12&languageId=1&courseId=7.
	 */
	public void retry(){
		showProgressBar();
		if(longtask!=null) longtask.cancel(true);
		longtask = new LongRunningOperationTask(Activity_terms1.this, callback,getResources().getString(R.string.App_Server)+getResources().getString(R.string.getTerms_Url)+ "brandId="+VendorId+"&certificationId="+CertificationId+"&chapterId="+chapterId + "&languageId="+LanguageId+ "&courseId="+ courseId);
		System.out.println(getResources().getString(R.string.App_Server)+getResources().getString(R.string.getTerms_Url)+ "brandId="+VendorId+"&certificationId="+CertificationId+"&chapterId="+chapterId + "&languageId="+LanguageId+ "&courseId="+ courseId);
		longtask.execute();
	}
	
	@Override
	public void onBackPressed() {
		// Finishes with a slide-out animation before the default back handling.
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
		super.onBackPressed();
	}
	
	/**
	 * The label joins user, provider, course, chapter title and current term with no separators.
	 * It reads list_terms at the current page, so it needs a loaded list.
	 */
	private void startTracker(){
		tracker.send(new HitBuilders.EventBuilder().setCategory("Terms and Concepts").setAction("Swipe").
				setLabel(pref.getString("UserName", "")+pref.getString("ProviderName", "")+pref.getString("CourseName", "")+text_courseName.getText().toString() + list_terms.get(pager.getCurrentItem()).getTerm() ).build());				
 }
}
