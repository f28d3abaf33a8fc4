/*
 * Shows the chapter list of one case study over a looping background video, and sends a tapped
 * chapter to a review, question-selector or scenario screen depending on the "From_Screen" extra.
 * onCreate reads the selected case study and its indices from the launching Intent, starts the
 * video, builds the response callback and then calls loadData, which runs a
 * LongRunningOperationTask against a URL built from the "Login" preferences and the case study's
 * ids. The callback parses a JSON array of phases, chapters, questions and hints into model
 * objects. It fills CustomAdapter rows and list_chaptersobjects in the same order, so a list
 * position selects the matching chapter. showProgressBar, showRetry, showNoChapterAvailable and
 * showListView switch between the progress panel and the list.
 */
package com.ps.knights;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.util.ApiResultCallback;
import com.util.CustomAdapter;
import com.util.Pojo_CaseStudyModel;
import com.util.Pojo_CasestudyList;
import com.util.Pojo_ObjectData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_Casestudy_chapters extends Activity {

	ListView listview_casestudies;
	List<Pojo_ObjectData> list_casestudies;
	SharedPreferences pref;
	Pojo_CaseStudyModel pojo_casestudyModel;
	Pojo_CasestudyList pojo_CaseStudyList;
	AlertDialog.Builder ab;
	Dialog d;
	String ObjectData,caseStudyName,From_Screen;
	/**
	 * Read from the launching Intent, defaulting to 0. The scenario branch and the review icon
	 * pass these on unchanged, while the other click branches send the tapped chapter's own
	 * indices.
	 */
	int phaseIndex,selectedChapter,chapterIndex_Phase;
	UILApplication application;
	ImageView image_iconinfo,icon_chapters,icon_review;
	LinearLayout posterlayout;
	View layout_progress;
	TextView text_courseName,text_numchapters,text_numcourses, text_percentagecomplete,text_retry,title_previousPage;
	ProgressBar progressbar_course,progressbar;
	LinearLayout layout_retry;
	Button btn_retry,btn_logout;
	/**
	 * Keeps the request in flight so that loadData can cancel it before starting another.
	 */
	LongRunningOperationTask longtask;
	int averagepercentage;
	/**
	 * Holds the chapters of all phases in adapter-row order. It starts out empty, so the review
	 * icon's isEmpty check works before any response arrives.
	 */
	ArrayList<Pojo_CaseStudyModel.CaseStudyPhaseModel.CaseStudyChapterModel>list_chaptersobjects=new ArrayList<Pojo_CaseStudyModel.CaseStudyPhaseModel.CaseStudyChapterModel>();
	Pojo_CaseStudyModel.CaseStudyPhaseModel pojo;
	Pojo_CaseStudyModel.CaseStudyPhaseModel.CaseStudyChapterModel pojoChapter;
	Pojo_CaseStudyModel.CaseStudyPhaseModel.CaseStudyChapterModel.CaseStudyQuestionModel pojoQuestion;
	Pojo_CaseStudyModel.CaseStudyPhaseModel.CaseStudyChapterModel.CaseStudyQuestionModel.CaseStudyHintModel pojoHint;
	List<Pojo_CaseStudyModel> list_casestudyModel;
	ArrayList<Pojo_CaseStudyModel.CaseStudyPhaseModel.CaseStudyChapterModel.CaseStudyQuestionModel> list_questionobjects;
	List<Pojo_CaseStudyModel.CaseStudyPhaseModel.CaseStudyChapterModel.CaseStudyQuestionModel.CaseStudyHintModel> list_hintobjects;
	ArrayList<Pojo_CaseStudyModel.CaseStudyPhaseModel> list_phaseobjects;
	VideoView videoview;
	ApiResultCallback callback;
	int count_Contents = 0;
	CustomAdapter  mAdapter ;
	ArrayList<item> items=new ArrayList<item>();


	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_casestudies1);
		
		// The "Login" preferences supply customerCourseId, UserId, CourseId and LanguageId to the
		// request URL in loadData.
		this.pref = getSharedPreferences("Login", Context.MODE_PRIVATE);
		progressbar_course=(ProgressBar) findViewById(R.id.progressbar);
		text_courseName=(TextView) findViewById(R.id.text_courseName);
		text_numchapters=(TextView) findViewById(R.id.text_numchapters);
		text_percentagecomplete=(TextView) findViewById(R.id.text_percentagecomplete);
		title_previousPage=(TextView) findViewById(R.id.title_previousPage);
		title_previousPage.setText("Chapters");
		listview_casestudies = (ListView) findViewById(R.id.list_casestudies);	
		icon_chapters=(ImageView) findViewById(R.id.icon_chapters);
		icon_review=(ImageView) findViewById(R.id.icon_home);
		icon_chapters.setVisibility(View.GONE);
		

		phaseIndex=getIntent().getIntExtra("phaseIndex", 0);
		selectedChapter=getIntent().getIntExtra("selectedChapter", 0);
		chapterIndex_Phase=getIntent().getIntExtra("chapterIndex_Phase", 0);

		layout_progress = findViewById(R.id.layout_progressinfo);
		layout_retry=(LinearLayout) layout_progress.findViewById(R.id.layout_retry);
		progressbar=(ProgressBar) layout_progress.findViewById(R.id.progressBar1);
		btn_retry=(Button) layout_progress.findViewById(R.id.btn_retry);
		text_retry=(TextView) layout_progress.findViewById(R.id.text_retry);
		list_casestudies = new ArrayList<Pojo_ObjectData>();
		// This extra is dereferenced right away for the name, and loadData reads its ids, so the
		// launching screen must supply it.
		pojo_casestudyModel=(Pojo_CaseStudyModel) getIntent().getSerializableExtra("SelectedCaseStudy");
		From_Screen=getIntent().getStringExtra("From_Screen");
		caseStudyName=pojo_casestudyModel.getCaseStudyName();
		text_courseName.setText(caseStudyName);
		text_percentagecomplete.setVisibility(View.GONE);
		progressbar_course.setVisibility(View.GONE);
		
		videoview=(VideoView) findViewById(R.id.surfaceview);
		// Passing null leaves the background video with no playback controls.
		videoview.setMediaController(null);
        
		Configuration config = getResources().getConfiguration();
		
		// tablets get the large background video
		if (config.smallestScreenWidthDp >= 600) {
			
			videoview.setVideoURI(Uri.parse("android.resource://com.vmedu/2130837806"));

		} 
		else
		{
			
			videoview.setVideoURI(Uri.parse("android.resource://com.vmedu/2130837626"));
			
		}
		videoview.requestFocus();
		videoview.start();
		
		// The callback receives the response body and a result code. Both failure branches show an
		// alert and switch to the retry panel, whose button calls loadData again.
		callback = new ApiResultCallback() {

			@Override
			public void getResult_Callback(String input, int resultcode) {

				// The task answers exactly "error" when the request failed; a body that only
				// mentions the word is data.
				if (input.equals("error")) {
					
					show_dialog(getResources().getString(R.string.alert_nonetwork), getResources().getString(R.string.text_alert));
					showRetry(getResources().getString(R.string.alert_nonetwork));
					
				} else if (resultcode != 200) {
					
					show_dialog(getResources().getString(R.string.alert_error), getResources().getString(R.string.text_alert));
					showRetry(getResources().getString(R.string.alert_error));
					
				} else {
					
					try {
						
						// A new adapter is built for each successful response, and rows are added
						// to it in parse order.
						mAdapter = new CustomAdapter(Activity_Casestudy_chapters.this);
						
						// The body must be a JSON array of phases. If it is not, the outer catch
						// skips all parsing, and the list is still shown below, bound to the new
						// empty adapter.
						JSONArray jsonarray = new JSONArray(input);
						
						list_phaseobjects = new ArrayList<Pojo_CaseStudyModel.CaseStudyPhaseModel>();
						
						for (int i = 0; i < jsonarray.length(); i++) {
							
							// A missing or mistyped phase field is caught at the end of this
							// block. The partly filled phase is still added after the catch.
							try {
								pojo = new Pojo_CaseStudyModel.CaseStudyPhaseModel();
								JSONObject json = jsonarray.getJSONObject(i);
								pojo.setPhaseId(json.getInt("PhaseId"));
								pojo.setPhaseSeqNo(json.getInt("PhaseSeqNo"));
								pojo.setPhaseName(json.getString("PhaseName"));
								pojo.setPhaseScenario(json.getString("PhaseScenario"));
								pojo.setPhaseVideo(json.getString("PhaseVideo"));
								pojo.setPhaseIOSVideo(json.getString("PhaseIOSVideo"));	
								
								try{					
									// If ChaptersList is absent, the inner catch runs and the
									// phase is added with no new chapters.
									JSONArray jArray = json.getJSONArray("ChaptersList");
									
									for (int j = 0; j < jArray.length(); j++) 
									{	
										pojoChapter= new Pojo_CaseStudyModel.CaseStudyPhaseModel.CaseStudyChapterModel();
										JSONObject jsonObj = jArray.getJSONObject(j);
										pojoChapter.setChapterId(jsonObj.getInt("ChapterId"));
										pojoChapter.setChapterSeqNo(jsonObj.getInt("ChapterSeqNo"));
										pojoChapter.setChapterName(jsonObj.getString("ChapterName"));
										pojoChapter.setChapterScenario(jsonObj.getString("ChapterScenario"));
										pojoChapter.setChapterVideo(jsonObj.getString("ChapterVideo"));
										pojoChapter.setChapterIOSVideo(jsonObj.getString("ChapterIOSVideo"));
										// These record where the chapter sits in the response, so
										// the click handlers can pass the position on. For
										// example, the third chapter of the second phase gets
										// phaseIndex 1 and chapterIndex_Phase 2.
										pojoChapter.setPhaseIndex(i);
										pojoChapter.setChapterIndex_Phase(j);
									
										
										// If QuestionsList is missing or not an array, the chapter
										// gets neither an adapter row nor a place in
										// list_chaptersobjects.
										try {
											
											JSONArray jarray = jsonObj.getJSONArray("QuestionsList");
											// the first chapter of each phase carries the phase header
											if(j==0){
												// The header row joins the phase name, chapter name
												// and question count with underscores, for example
												// "Plan_Scope_4" for phase "Plan" and chapter
												// "Scope" with 4 questions. Other rows end with "
												// Questions".
												mAdapter.addSectionHeaderItem(json.getString("PhaseName")+"_"+jsonObj.getString("ChapterName")+"_"+jarray.length());
											}
											else{
												mAdapter.addItem(jsonObj.getString("ChapterName")+"_"+jarray.length()+" Questions");
											}
											// Click handlers look up list_chaptersobjects by adapter
											// position, so each chapter is appended with its row.
											list_chaptersobjects.add(pojoChapter);
											
											list_questionobjects = new ArrayList<Pojo_CaseStudyModel.CaseStudyPhaseModel.CaseStudyChapterModel.CaseStudyQuestionModel>();
											// Set before the loop, so a chapter with no questions has an empty list.
											pojoChapter.setQuestionsList(list_questionobjects);
											
											for(int k=0;k<jarray.length();k++)
											{
												pojoQuestion = new Pojo_CaseStudyModel.CaseStudyPhaseModel.CaseStudyChapterModel.CaseStudyQuestionModel();
												JSONObject jObj = jarray.getJSONObject(k);
												pojoQuestion.setQuestionId(jObj.getInt("QuestionId"));
												pojoQuestion.setQuestionSeqNo(jObj.getInt("QuestionSeqNo"));
												pojoQuestion.setQuestionText(jObj.getString("QuestionText"));
												pojoQuestion.setRecommendedAnswer(jObj.getString("RecommendedAnswer"));
												// If a required question field is missing, the
												// exception skips to the chapter's catch. The
												// chapter was already added above, so it keeps only
												// the questions parsed before the failure.
												pojoQuestion.setCustomerAnswer(jObj.getString("CustomerAnswer"));
												
												// A bad HintsList only drops that question's hints;
												// the question is still added after the catch. An empty
												// HintsList never calls setHintsList.
												try
												{
													JSONArray jsonArray = jObj.getJSONArray("HintsList");
													list_hintobjects = new ArrayList<Pojo_CaseStudyModel.CaseStudyPhaseModel.CaseStudyChapterModel.CaseStudyQuestionModel.CaseStudyHintModel>();
													
													for(int l=0;l<jsonArray.length();l++)
													{
														pojoHint = new Pojo_CaseStudyModel.CaseStudyPhaseModel.CaseStudyChapterModel.CaseStudyQuestionModel.CaseStudyHintModel();
														JSONObject jObject = jsonArray.getJSONObject(l);
														pojoHint.setHintSeqNo(jObject.getInt("HintSeqNo"));
														pojoHint.setHintText(jObject.getString("HintText"));
														list_hintobjects.add(pojoHint);
														// The same list object is set on every pass, so
														// after the loop the question holds all its hints.
														pojoQuestion.setHintsList(list_hintobjects);
													}
												}
												catch(Exception e)
												{
													e.printStackTrace();
												}
												list_questionobjects.add(pojoQuestion);
											}
										} catch (Exception e) {
										
											e.printStackTrace();
										}
									}
									
								} catch (Exception e) {
									
									e.printStackTrace();
								}
							} catch (Exception e) {
								
								e.printStackTrace();
							}
							pojo.setChaptersList(list_chaptersobjects);
							list_phaseobjects.add(pojo);

						}

					} catch (Exception e) {
						
						e.printStackTrace();

					}
					// This runs after both a successful parse and a parse failure, so the list
					// replaces the progress panel either way.
					showListView();
					listview_casestudies.setAdapter(mAdapter);
					// The count is the number of chapters that had a QuestionsList, which matches
					// the number of adapter rows.
					text_numchapters.setText(list_chaptersobjects.size()+" chapters");
				}

			}
		
		};
		
		loadData();
		
         videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				
				// Looping is set once the media is prepared, so the background video repeats
				// without stopping.
				mp.setLooping(true);
				
			}
		});
         
		// The position indexes list_chaptersobjects directly, which relies on exactly one adapter
		// row per chapter, header rows included. From_Screen is compared without regard to case.
		listview_casestudies.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
				  if(From_Screen.equalsIgnoreCase("Review")){
					  
					  Intent i = new Intent(Activity_Casestudy_chapters.this, Activity_BubbleMan_Review.class);
						
						// These locals shadow the fields, so this branch sends the tapped
						// chapter's own phase and chapter indices.
						int chapterIndex_Phase=list_chaptersobjects.get(position).getChapterIndex_Phase();
						int phaseIndex=list_chaptersobjects.get(position).getPhaseIndex();
						
						i.putExtra("Pojo_casestudyModel",pojo_casestudyModel);
						
						i.putExtra("phaseIndex",phaseIndex);
						i.putExtra("chapterIndex_Phase",chapterIndex_Phase);
						i.putExtra("selectedChapter",position);
						
						startActivity(i);
						// This screen is finished here and in both question-selector branches. The
						// scenario branch leaves it on the back stack.
						finish();
				  }
				  else if(From_Screen.equalsIgnoreCase("QuestionAttempt")){
					  
					  
					  Intent i = new Intent(Activity_Casestudy_chapters.this, Activity_BubbleMan_QuestionSelector.class);
						
						int chapterIndex_Phase=list_chaptersobjects.get(position).getChapterIndex_Phase();
						int phaseIndex=list_chaptersobjects.get(position).getPhaseIndex();
						
						i.putExtra("Pojo_casestudyModel",pojo_casestudyModel);
						i.putExtra("phaseIndex",phaseIndex);
						i.putExtra("chapterIndex_Phase",chapterIndex_Phase);
						i.putExtra("ChapterName",list_chaptersobjects.get(position).getChapterName());
						// The question list is never null at this point, because a chapter only
						// enters list_chaptersobjects on the path that sets the list before
						// parsing its questions.
						i.putExtra("QuestionSize",list_chaptersobjects.get(position).getQuestionsList().size());
						i.putExtra("FromScreen",From_Screen);
						i.putExtra("selectedChapter", position);
						
						startActivity(i);
						finish();
					  
				  }
				  else if(From_Screen.equalsIgnoreCase("QuestionSelector"))
				  {
					  Intent i = new Intent(Activity_Casestudy_chapters.this, Activity_BubbleMan_QuestionSelector.class);
						
						int chapterIndex_Phase=list_chaptersobjects.get(position).getChapterIndex_Phase();
						int phaseIndex=list_chaptersobjects.get(position).getPhaseIndex();
						
						i.putExtra("Pojo_casestudyModel",pojo_casestudyModel);
						i.putExtra("phaseIndex",phaseIndex);
						i.putExtra("chapterIndex_Phase",chapterIndex_Phase);
						i.putExtra("ChapterName",list_chaptersobjects.get(position).getChapterName());
						i.putExtra("QuestionSize",list_chaptersobjects.get(position).getQuestionsList().size());
						i.putExtra("FromScreen",From_Screen);
						i.putExtra("selectedChapter", position);
						
						startActivity(i);
						finish();
				  }
				  else{	  
				 
				  // The default branch sends the field indices taken from the launching Intent
				  // rather than those of the tapped chapter. It also sends the whole chapter list
				  // as a Parcelable list.
				  Intent i = new Intent(Activity_Casestudy_chapters.this, Activity_BubbleMan_Scenario.class);
				  
				   i.putExtra("Pojo_casestudyModel",pojo_casestudyModel);
					
				   i.putExtra("phaseIndex",phaseIndex);
				   i.putExtra("chapterIndex_Phase",chapterIndex_Phase);
				   i.putExtra("selectedChapter",position);
				   i.putExtra("ChapterName", list_chaptersobjects.get(position).getChapterName());
				   i.putExtra("QuestionSize",list_chaptersobjects.get(position).getQuestionsList().size());
				   i.putParcelableArrayListExtra("ChaptersList", list_chaptersobjects);
					
					startActivity(i);
				  }
					
					// The slide transition applies after whichever branch ran.
					overridePendingTransition(R.anim.left_in, R.anim.left_out);
				
			}
		});
		
		title_previousPage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Routing through onBackPressed gives the title the same finish and transition
				// logic as the system back key.
				Activity_Casestudy_chapters.this.onBackPressed();
				
			}
		});
		
		icon_review.setImageResource(R.drawable.nav_review_icon);
		icon_review.setVisibility(View.VISIBLE);
		
		icon_review.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Before the load completes, or with no chapters, there is nothing to review.
				if (list_chaptersobjects.isEmpty())
					return;
				// Opens the question selector at the first chapter with FromScreen
				// "Review-Questions". Chapter 0 supplies the name and question count.
				Intent i = new Intent(Activity_Casestudy_chapters.this, Activity_BubbleMan_QuestionSelector.class);
		
				i.putExtra("Pojo_casestudyModel",pojo_casestudyModel);
				
				i.putExtra("phaseIndex",phaseIndex);
				i.putExtra("chapterIndex_Phase",chapterIndex_Phase);
				i.putExtra("selectedChapter",0);
				i.putExtra("FromScreen","Review-Questions");
				i.putExtra("ChapterName", list_chaptersobjects.get(0).getChapterName());
				i.putExtra("QuestionSize",list_chaptersobjects.get(0).getQuestionsList().size());
				// An ArrayList resolves to the Serializable overload of putExtra here, unlike the
				// Parcelable list used in the scenario branch.
				i.putExtra("ChaptersList", list_chaptersobjects);
				
				// If a question selector already exists in the task, the activities above it are
				// cleared and that instance is reused rather than a new one stacked on top.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
					startActivity(i);
				
				
			}
		});
		
		btn_retry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry re-runs the whole request, including showing the spinner again.
				loadData();
			}
		});
		
	}
	
	/**
	 * Shows the spinner, cancels any earlier task, and then starts a new one. Missing preferences
	 * default to 0, except languageId, which defaults to 1. For example, the URL ends in
	 * "customerCourseId=12&custId=34&courseId=5&languageId=1&caseStudyId=7&caseStudyTypeId=2".
	 */
	private void loadData() {
		
		showProgressBar();

		if (longtask != null) {
			longtask.cancel(true);
			}
		
		longtask = new LongRunningOperationTask(Activity_Casestudy_chapters.this, callback, getResources().getString(R.string.App_Server)+
																   getResources().getString(R.string.CaseStudyPhase_Url)+"customerCourseId="+
																   pref.getInt("customerCourseId",0)+"&custId="+
																   pref.getInt("UserId",0)+"&courseId="+
																   pref.getInt("CourseId",0)+"&languageId="+
																   pref.getInt("LanguageId",1)+"&caseStudyId="+
																   pojo_casestudyModel.getCaseStudyId()+"&caseStudyTypeId="+
																   pojo_casestudyModel.getCaseStudyTypeId());
		
		longtask.execute();

	}

	/**
	 * Shows the spinner inside the progress panel, and hides both the list and the retry area.
	 */
	public void showProgressBar() {

		layout_progress.setVisibility(View.VISIBLE);
		listview_casestudies.setVisibility(View.GONE);
		progressbar.setVisibility(View.VISIBLE);
		layout_retry.setVisibility(View.GONE);

	}

	/**
	 * Uses the same panel as showProgressBar, but swaps the spinner for the message and a visible
	 * retry button.
	 */
	public void showRetry(String message) {

		layout_progress.setVisibility(View.VISIBLE);
		listview_casestudies.setVisibility(View.GONE);
		progressbar.setVisibility(View.GONE);
		layout_retry.setVisibility(View.VISIBLE);
		text_retry.setText(message);
		btn_retry.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Like showRetry, but shows the no-data text and hides the retry button, so no new load can be
	 * started from it.
	 */
	public void showNoChapterAvailable() {

		layout_progress.setVisibility(View.VISIBLE);
		listview_casestudies.setVisibility(View.GONE);
		progressbar.setVisibility(View.GONE);
		layout_retry.setVisibility(View.VISIBLE);
		text_retry.setText(getResources().getString(R.string.alert_nodatafound));
		btn_retry.setVisibility(View.GONE);
	}

	/**
	 * Hides the whole progress panel without resetting its inner views. showProgressBar and
	 * showRetry set those views again each time they run.
	 */
	public void showListView() {

		layout_progress.setVisibility(View.GONE);
		listview_casestudies.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The title gets " !!" appended. The builder and dialog are kept in the fields ab and d, and
	 * the OK button dismisses the dialog held in d.
	 */
	public void show_dialog(String Message, String Title) {
		
		ab = new AlertDialog.Builder(Activity_Casestudy_chapters.this);
		
		ab.setTitle(Title + " !!");
		ab.setMessage(Message);
		ab.setPositiveButton(getResources().getString(R.string.alert_button_ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				d.dismiss();
			}
		});

		d = ab.create();
		d.show();

	}	

	/**
	 * Finishes first, then applies the slide-right transition only when the screen was opened from
	 * "CaseStudyHome" (in any case), and then runs the default back handling.
	 */
	@Override
	public void onBackPressed() {
		
		    finish();
		    if(From_Screen.equalsIgnoreCase("CaseStudyHome")){
		    	overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		    }
		    
		    super.onBackPressed();
		
	}
	
	/**
	 * Repeats the video setup from onCreate so the background video starts again whenever the
	 * screen returns to the foreground. Because onResume follows onCreate, on first launch the
	 * video is set up twice.
	 */
	@Override
	@SuppressLint("NewApi")
	protected void onResume() {
		
		videoview=(VideoView) findViewById(R.id.surfaceview);
		videoview.setMediaController(null);
        
		Configuration config = getResources().getConfiguration();
		
		if (config.smallestScreenWidthDp >= 600) {
			
			videoview.setVideoURI(Uri.parse("android.resource://com.vmedu/2130837806"));

		} 
		else
		{
			
			videoview.setVideoURI(Uri.parse("android.resource://com.vmedu/2130837626"));
			
		}
		videoview.requestFocus();
		videoview.start();
		
		super.onResume();
	}

}
