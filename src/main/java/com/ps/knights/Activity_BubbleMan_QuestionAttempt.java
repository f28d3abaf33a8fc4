/*
 * Shows one case-study question at a time, saves the typed answer and posts it to the server, and
 * moves between questions and chapters. onCreate reads the chapter list, the indices and the
 * case-study model from the launching intent, then picks one of two layouts from the FromScreen
 * extra. With "Questions" the user answers first and reveals the recommended answer and hints
 * through the check button; with any other value those are shown at once and the answer stays
 * editable. Each save (check, Previous/Next, chapter change and back) writes the text into the
 * current question model through the shared answer field, then calls updateAnswer, which builds
 * its request from answer and question_index. Crossing a chapter boundary goes back to the
 * question selector for the adjacent chapter instead of changing the question in place.
 */
package com.ps.knights;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.util.Adapter_Casestudy_Hints;
import com.util.ApiResultCallback;
import com.util.CaseStudyAnswerInputModel;
import com.util.Pojo_CaseStudyModel;
import com.util.Pojo_CaseStudyModel.CaseStudyPhaseModel;
import com.util.Pojo_CaseStudyModel.CaseStudyPhaseModel.CaseStudyChapterModel;
import com.util.Pojo_CaseStudyModel.CaseStudyPhaseModel.CaseStudyChapterModel.CaseStudyQuestionModel;

import java.util.ArrayList;
import java.util.List;

public class Activity_BubbleMan_QuestionAttempt extends Activity{
 
	//Declarations
	
	String questionText;
	TextView text_question;
	/**
	 * Index into list_chapters of the chapter shown; it is changed only just before the
	 * chapter-change intents are sent.
	 */
	int selectedChapter;
	/**
	 * Position inside list_questions of the question on screen; Previous and Next shift it by one
	 * after saving.
	 */
	int question_index;
	int chapterIndex_Phase;
	int phaseIndex;
	String chapterName;
	int questionSize;
	LongRunningOperationPost1 longtask_postanswer;
	ApiResultCallback callback_post;
	TextView text_numQuestions;
	int hint_index = 0;
	/**
	 * Passed unchanged as the last argument of every LongRunningOperationPost1 started here;
	 * nothing in this class sets it to true.
	 */
	Boolean progressdialog = false;
	/**
	 * Holds the text being saved; buildAnswerInput reads it, so it must be assigned before each
	 * updateAnswer call.
	 */
	String answer = "";
	/**
	 * When this container is visible the screen is in answer-first mode and edit_useranswered is
	 * the field to read; otherwise edit_useranswer is.
	 */
	LinearLayout layout_useranswered;
	LinearLayout question_descriptionview;
	EditText edit_useranswered;
	EditText edit_useranswer;
	LinearLayout layout_prevQuestion;
	LinearLayout layout_checkAnswer;
	LinearLayout layout_nextQuestion;
	LinearLayout layout_recommendedanswer;
	TextView text_prevquestion ; 
	TextView text_check; 
	TextView text_nextquestion; 
	TextView edit_scenario;
	TextView text_edit;
	TextView text_recommendedanswer;
	
	/**
	 * Questions of the selected chapter, taken from list_chapters in onCreate; answers are stored
	 * on these objects with setCustomerAnswer.
	 */
	List<CaseStudyQuestionModel> list_questions;
	CaseStudyPhaseModel.CaseStudyChapterModel pojo_chapterModel;
	CaseStudyChapterModel.CaseStudyQuestionModel question_object;
	Pojo_CaseStudyModel pojo_casestudyModel;
	CaseStudyPhaseModel pojo_phaseModel;
	
	ArrayList<CaseStudyChapterModel> list_chapters;
	ArrayList<CaseStudyPhaseModel> list_phases;
	
	TextView text_chapterName; 
	TextView text_percentagecomplete; 
	ImageView icon_review;
	ImageView icon_chapter;
	ImageView icon_home;
	TextView text_hint;
	TextView num_question;
	TextView btn_hint;
	TextView btn_scenario;
	TextView text_scenario;
	TextView title_previousPage;
	ProgressBar progressbar_course;
	/**
	 * Value of the FromScreen extra; "Questions" selects answer-first mode and is passed on
	 * unchanged when navigating.
	 */
	String screenTitle;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		
			super.onCreate(savedInstanceState);
			
	    	setContentView(R.layout.activity_bubbleman_attempquestion);
	    
			edit_scenario=(TextView)findViewById(R.id.edit_scenario);
			
	    	
	    	text_prevquestion = (TextView) findViewById(R.id.text_previousquestion);
	    	
	    	text_check = (TextView) findViewById(R.id.text_checkans);
	    	
	    	text_nextquestion = (TextView) findViewById(R.id.text_nextques);
		    
	    	text_edit=(TextView)findViewById(R.id.text_edit);
	    	
	    	layout_useranswered=(LinearLayout)findViewById(R.id.layout_useranswered);
	    	
	    	edit_useranswer=(EditText)findViewById(R.id.edit_useranswer);
	    	
	    	question_descriptionview=(LinearLayout)findViewById(R.id.question_descriptionview);
			
	    	
	    	text_recommendedanswer=(TextView)findViewById(R.id.text_recommendedanswer);
	    	
	    	edit_useranswered=(EditText)findViewById(R.id.edit_useranswered);
	    	text_question=(TextView)findViewById(R.id.text_question);
	    	text_chapterName=(TextView)findViewById(R.id.text_courseName);
	    	text_numQuestions=(TextView)findViewById(R.id.text_numchapters);
	    	text_percentagecomplete=(TextView)findViewById(R.id.text_percentagecomplete);
	    	title_previousPage=(TextView)findViewById(R.id.title_previousPage);
	    	text_hint=(TextView)findViewById(R.id.text_HintsNotAvailable);
	    	num_question=(TextView)findViewById(R.id.num_question);
	    	btn_hint=(TextView)findViewById(R.id.btn_hint);
	    	btn_scenario=(TextView)findViewById(R.id.btn_scenario);
			text_scenario=(TextView)findViewById(R.id.text_scenario);
	    	progressbar_course=(ProgressBar) findViewById(R.id.progressbar);
	    	layout_prevQuestion=(LinearLayout)findViewById(R.id.prevquestionlayout);
	    	layout_checkAnswer=(LinearLayout)findViewById(R.id.checkanswerlayout);
	    	layout_nextQuestion=(LinearLayout)findViewById(R.id.nextquestionlayout);
	    	layout_recommendedanswer=(LinearLayout)findViewById(R.id.recommendedanslayout);
	    	icon_home=(ImageView)findViewById(R.id.icon_home);
	    	icon_review=(ImageView)findViewById(R.id.icon_chapters);
	    	icon_review.setImageResource(R.drawable.nav_review_icon);
	    	icon_review.setVisibility(View.VISIBLE);	
	    	icon_home.setVisibility(View.GONE);	
	    	progressbar_course.setVisibility(View.GONE);
	    	
	    	// ChaptersList is required: selectedChapter and the Index extra both index into it,
	    	// and a missing list fails on the get call below.
	    	list_chapters=this.getIntent().getParcelableArrayListExtra("ChaptersList");
	    	question_object=new CaseStudyChapterModel.CaseStudyQuestionModel();
	    	
	    	pojo_casestudyModel=(Pojo_CaseStudyModel) getIntent().getSerializableExtra("Pojo_casestudyModel");
	    	pojo_phaseModel=new CaseStudyPhaseModel();
	    	
	    	pojo_chapterModel=new CaseStudyPhaseModel.CaseStudyChapterModel();
	    	pojo_chapterModel=(CaseStudyChapterModel)getIntent().getSerializableExtra("Pojo_chapterModel");
	    	// Missing integer extras default to 0, which means the first phase, chapter and
	    	// question.
	    	chapterIndex_Phase=this.getIntent().getIntExtra("chapterIndex_Phase", 0);
	    	phaseIndex=this.getIntent().getIntExtra("phaseIndex", 0);
	    	question_index=this.getIntent().getIntExtra("Index",0);
	    	selectedChapter=this.getIntent().getIntExtra("selectedChapter",0);
			chapterName=this.getIntent().getStringExtra("ChapterName");
			questionSize=this.getIntent().getIntExtra("QuestionSize",0);
			// Kept so the Previous/Next handlers can reach the chapter's questions without
			// repeating the chained lookup.
			list_questions=list_chapters.get(selectedChapter).getQuestionsList();
			
			text_chapterName.setText(chapterName);

			questionText=list_chapters.get(selectedChapter).getQuestionsList().get(question_index).getQuestionText();
			text_question.setText(questionText);
	    	
			// The shown number is one-based, so question_index 2 with QuestionSize 5 reads "3 of 5
			// Questions".
			text_numQuestions.setText((question_index + 1) + " of " + questionSize + " Questions");
			// The scenario is stored as HTML and rendered with its markup; it stays hidden until
			// btn_scenario toggles it.
			text_scenario.setText(Html.fromHtml(pojo_casestudyModel.CaseStudyScenario));
			
			// A null hints list means the question has no hints, so the button that opens the hint
			// dialog is removed.
			if(list_chapters.get(selectedChapter).getQuestionsList().get(question_index).getHintsList()==null){
				btn_hint.setVisibility(View.GONE);
			}
			
		// FromScreen must be present, since equals is called on it directly.
		screenTitle=this.getIntent().getStringExtra("FromScreen");
			if(screenTitle.equals("Questions")){
		    	title_previousPage.setText("Questions");
				
		    	// The literal text "null" marks an unanswered question; such a question shows an
		    	// input hint instead of text.
		    	if (!list_chapters.get(selectedChapter).getQuestionsList().get(question_index).getCustomerAnswer().equals("null"))
		    		edit_useranswered.setText(list_questions.get(question_index).getCustomerAnswer());
		    	else 
		    		edit_useranswered.setHint("Tap here to answer");
			}
			else {
				// Review mode: the check step is skipped and the recommended answer and hint pager
				// are shown right away, with the answer field left editable.
				icon_review.setVisibility(View.GONE);
				text_edit.setVisibility(View.VISIBLE);
				layout_useranswered.setVisibility(View.GONE);
				title_previousPage.setText(screenTitle);
				text_check.setVisibility(View.GONE);
				question_descriptionview.setVisibility(View.VISIBLE);
				layout_recommendedanswer.setVisibility(View.VISIBLE);
				// Strips anything between angle brackets, e.g. "<p>Yes</p>" becomes "Yes";
				// entities such as &amp; are left as they are.
				text_recommendedanswer.setText(list_questions.get(question_index).getRecommendedAnswer().replaceAll("\\<[^>]*>", ""));
				
				ViewPager pager=(ViewPager)findViewById(R.id.pager);
				btn_hint.setVisibility(View.GONE);
				// The hint list goes into the inline pager; the third argument is 1 here, while
				// the hint dialog passes 2.
				Adapter_Casestudy_Hints adapter=new Adapter_Casestudy_Hints(Activity_BubbleMan_QuestionAttempt.this, list_chapters.get(selectedChapter).getQuestionsList().get(question_index).getHintsList(),1);
				pager.setAdapter(adapter);
				
				edit_useranswer.setEnabled(true);
				layout_checkAnswer.setVisibility(View.GONE);
				
				if (!list_chapters.get(selectedChapter).getQuestionsList().get(question_index).getCustomerAnswer().equals("null"))
		    		edit_useranswer.setText(list_questions.get(question_index).getCustomerAnswer());
		    	else
		    		edit_useranswer.setText("");
			}
			
			// For CaseStudyTypeId 2 an extra control is shown that opens Activity_CaseStudy_AddNew
			// with this case study.
			if(pojo_casestudyModel.CaseStudyTypeId==2){
				edit_scenario.setVisibility(View.VISIBLE);
			}
	    	
	    	// At the first question the previous button switches to chapter navigation; at chapter
	    	// 0 there is no earlier chapter, so it is greyed and disabled.
	    	if(question_index==0){
	    		if(selectedChapter==0){
	    			text_prevquestion.setText("Prev Chapter");
	    			text_prevquestion.setTextColor(Color.LTGRAY);
	    			text_prevquestion.setEnabled(false);
	    		}else{
	    			text_prevquestion.setText("Prev Chapter");
	    		}
	    	}
	    	
	    	// Mirror of the check above: at the last question (index size-1, e.g. 4 of 5) the next
	    	// button switches to chapter navigation and is disabled in the last chapter.
	    	if(question_index==list_chapters.get(selectedChapter).getQuestionsList().size()-1){
	    		if(selectedChapter==list_chapters.size()-1){
	    			text_nextquestion.setText("Next Chapter");
	    			text_nextquestion.setTextColor(Color.LTGRAY);
	    			text_nextquestion.setEnabled(false);
	    		}else{
	    			text_nextquestion.setText("Next Chapter");
	    		}
	    	}
	    	
	    	text_percentagecomplete.setVisibility(View.GONE);
	    	
	    	// Puts the cursor at the end of the existing answer and asks the input method to show
	    	// the keyboard for it.
	    	text_edit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					edit_useranswer.requestFocus();
					edit_useranswer.setSelection(edit_useranswer.getText().length());
					InputMethodManager imm = (InputMethodManager)Activity_BubbleMan_QuestionAttempt.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(edit_useranswer, InputMethodManager.SHOW_IMPLICIT);
				}});
	    	
	    	//Saves the answer and shows the recommended answer with its hints
	    	text_check.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// In answer-first mode the text is copied into edit_useranswer, because that
					// field stays visible once the recommended answer is revealed.
					if(layout_useranswered.getVisibility()==View.VISIBLE){
						edit_useranswer.setText(""+edit_useranswered.getText().toString());
					}
					answer=edit_useranswer.getText().toString();
					// The "" prefix turns the text into a new string before it is stored on the
					// question model.
					list_questions.get(question_index).setCustomerAnswer(""+answer);
					question_descriptionview.setVisibility(View.VISIBLE);
					layout_recommendedanswer.setVisibility(View.VISIBLE);
					text_recommendedanswer.setText(list_questions.get(question_index).getRecommendedAnswer().replaceAll("\\<[^>]*>", ""));
					layout_useranswered.setVisibility(View.GONE);
					
					ViewPager pager=(ViewPager)findViewById(R.id.pager);
					btn_hint.setVisibility(View.GONE);
					// Hint display: more than one hint fills the swipeable pager; otherwise the
					// single text view shows the hint at hint_index, which starts at 0 and is not
					// changed by this class.
					if(list_chapters.get(selectedChapter).getQuestionsList().get(question_index).getHintsList()!=null){
						if(list_chapters.get(selectedChapter).getQuestionsList().get(question_index).getHintsList().size()>1){
							Adapter_Casestudy_Hints adapter=new Adapter_Casestudy_Hints(Activity_BubbleMan_QuestionAttempt.this, list_chapters.get(selectedChapter).getQuestionsList().get(question_index).getHintsList(),1);
							pager.setAdapter(adapter);
							pager.setVisibility(View.VISIBLE);
							text_hint.setVisibility(View.GONE);
						}else{
							pager.setVisibility(View.GONE);
							text_hint.setVisibility(View.VISIBLE);
							text_hint.setText(Html.fromHtml(list_chapters.get(selectedChapter).getQuestionsList().get(question_index).getHintsList().get(hint_index).getHintText().trim()));
						}
					}else{
						// With no hints list a fixed message takes the place of the pager.
						pager.setVisibility(View.GONE);
						btn_hint.setVisibility(View.GONE);
						text_hint.setVisibility(View.VISIBLE);
						text_hint.setText("Hints not available.");
					}
					
					// The check layout is hidden so the answer is saved and revealed once per
					// question view; updateAnswer then posts the same text.
					edit_useranswer.setEnabled(true);
					layout_checkAnswer.setVisibility(View.GONE);
					updateAnswer();
				}
			});
	    	
	    	//Post Callback for Case-Study
	    	callback_post=new ApiResultCallback() {
				// The server's reply is passed here and ignored, so a failed post does not change
				// the screen.
				public void getResult_Callback(String result, int ResultCode) {

				}
			};
			
			edit_scenario.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					Intent i=new Intent(Activity_BubbleMan_QuestionAttempt.this,Activity_CaseStudy_AddNew.class);
					i.putExtra("Pojo_casestudyModel", pojo_casestudyModel);
					i.putExtra("From_Screen", "QuestionAttempt");
					startActivity(i);
				}
			});
	    	
	    	
	    	btn_scenario.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// Toggles the scenario text between visible and gone on each tap.
					if(text_scenario.getVisibility() == View.VISIBLE)
						text_scenario.setVisibility(View.GONE);
					else
						text_scenario.setVisibility(View.VISIBLE);
				}
			});
	    	
			icon_review.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// Opens the question selector in review mode for the current chapter; unlike
					// the navigation buttons, this does not save the current answer first.
					Intent i = new Intent(Activity_BubbleMan_QuestionAttempt.this, Activity_BubbleMan_QuestionSelector.class);
					i.putExtra("Pojo_casestudyModel", pojo_casestudyModel);
					i.putExtra("phaseIndex",phaseIndex);
					i.putExtra("chapterIndex_Phase", chapterIndex_Phase);
					i.putExtra("selectedChapter", selectedChapter);
					i.putExtra("FromScreen", "Review-Questions");
					i.putExtra("ChapterName",chapterName);
					i.putExtra("QuestionSize", questionSize);
					i.putExtra("ChaptersList",list_chapters);
					// CLEAR_TOP reuses a selector already in the task and closes the activities
					// above it instead of stacking another one.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			});
		    
			icon_chapter=(ImageView)findViewById(R.id.icon_add);
			icon_chapter.setImageResource(R.drawable.nav_chapter_icon);
			icon_chapter.setVisibility(View.VISIBLE);
			icon_chapter.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) { 
					// Opens the chapter list with the case study, the chapters and the current
					// position, using the custom slide transition.
					Intent i=new Intent(Activity_BubbleMan_QuestionAttempt.this,Activity_ListOfCasestudyChapters.class);
					i.putExtra("Pojo_casestudyModel", pojo_casestudyModel);
					i.putExtra("FromScreen",screenTitle);
					i.putExtra("ChaptersList",list_chapters);
					i.putExtra("selectedChapter",selectedChapter);
					i.putExtra("ChapterName",chapterName);
					i.putExtra("QuestionSize", questionSize);
					i.putExtra("PhasesList", list_phases);
					startActivity(i);
					overridePendingTransition(R.anim.slider1,R.anim.slider2);
				}
			});
			
			
			
			btn_hint.setOnClickListener(new View.OnClickListener() {
				
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					// The hint layout fills a translucent, title-less dialog that covers the whole
					// screen.
					View hintview = getLayoutInflater().inflate(R.layout.layout_hintdialog, null);
			    	final Dialog dialog=new Dialog(Activity_BubbleMan_QuestionAttempt.this, android.R.style.Theme_Translucent_NoTitleBar);
			    	dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			    	
			    	hintview.setOnTouchListener(new View.OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// Any touch on the hint view closes the dialog; returning false leaves
							// the event to other handlers.
							dialog.cancel();
							dialog.dismiss();
							return false;
						}
					});
			    	
			    	ImageView myAnimation=(ImageView)hintview.findViewById(R.id.myanimation);
			    	
			    	android.content.res.Configuration config = getResources().getConfiguration();
			    	
			    	// Screens whose smallest width is at least 600dp get the larger animation;
			    	// narrower screens get the mobile one.
			    	if (config.smallestScreenWidthDp >= 600 ){
			    		 myAnimation.setImageResource(R.anim.anim_android);
			    	} else{
			    		 myAnimation.setImageResource(R.anim.anim_android_mobile);
			    	}
			    	
			    	final AnimationDrawable myAnimationDrawable = (AnimationDrawable) myAnimation.getDrawable();
					// The animation is started from a posted runnable so that it begins after the
					// view is attached and laid out.
					myAnimation.post(new Runnable() {
					    @Override
					    public void run()
					    {
					    	myAnimationDrawable.start();
					    }
					});
					
					ViewPager pager = (ViewPager) hintview.findViewById(R.id.pager);
					Adapter_Casestudy_Hints adapter = new  Adapter_Casestudy_Hints(
							Activity_BubbleMan_QuestionAttempt.this, list_questions.get(question_index).getHintsList(),2);
					pager.setAdapter(adapter);
					
					// The page indicator is attached only when there is more than one hint page to
					// switch between.
					if(adapter.getCount()>1){
						PageIndicator mIndicator =(CirclePageIndicator)hintview.findViewById(R.id.indicator);
						mIndicator.setViewPager(pager);
					}
						
					dialog.setContentView(hintview);
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
				}
			});
		
			 	
			text_prevquestion.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						
				    	// The button text holds the state: "Previous" moves back within the
				    	// chapter, and any other text (such as the "Prev Chapter" set at the first
				    	// question) saves and opens the selector for the preceding chapter.
				    	if(text_prevquestion.getText().toString().equals("Previous")){
						if(layout_useranswered.getVisibility()==View.VISIBLE){
							answer=edit_useranswered.getText().toString();
						}
						else{
							answer=edit_useranswer.getText().toString();
						}
					    	// Saving happens before the decrement, since buildAnswerInput reads
					    	// list_questions.get(question_index).
					    	list_questions.get(question_index).setCustomerAnswer(""+answer);
							updateAnswer();
							
							// Both fields are cleared so text from the question just left does not
							// carry over when the new question has no answer.
							edit_useranswered.setText("");
							edit_useranswer.setText("");
							question_index--;
							text_question.setText(list_questions.get(question_index).getQuestionText());
							text_numQuestions.setText((question_index + 1) + " of " + questionSize + " Questions");
							
							//Set the Answer 
							if (!list_chapters.get(selectedChapter).getQuestionsList().get(question_index).getCustomerAnswer().equals("null")){
								edit_useranswered.setText(""+list_questions.get(question_index).getCustomerAnswer());
								edit_useranswer.setText(""+list_questions.get(question_index).getCustomerAnswer());
							}
					    	else{
					    		edit_useranswered.setHint("Tap here to answer");
					    	}
					    	
					    	//Set the visibility based on From Screen 
							if(!screenTitle.equals("Questions")){
								text_edit.setVisibility(View.VISIBLE);
								layout_useranswered.setVisibility(View.GONE);
								title_previousPage.setText(screenTitle);
								text_check.setVisibility(View.GONE);
								question_descriptionview.setVisibility(View.VISIBLE);
								layout_recommendedanswer.setVisibility(View.VISIBLE);
								text_recommendedanswer.setText(list_questions.get(question_index).getRecommendedAnswer().replaceAll("\\<[^>]*>", ""));
								
								ViewPager pager=(ViewPager)findViewById(R.id.pager);
								btn_hint.setVisibility(View.GONE);
								Adapter_Casestudy_Hints adapter=new Adapter_Casestudy_Hints(Activity_BubbleMan_QuestionAttempt.this, list_chapters.get(selectedChapter).getQuestionsList().get(question_index).getHintsList(),1);
								pager.setAdapter(adapter);
								
								
								edit_useranswer.setEnabled(true);
								layout_checkAnswer.setVisibility(View.GONE);
							}else{
								
								layout_checkAnswer.setVisibility(View.VISIBLE);
								layout_recommendedanswer.setVisibility(View.GONE);
								layout_useranswered.setVisibility(View.VISIBLE);
								question_descriptionview.setVisibility(View.GONE);
								// In answer-first mode the hint button returns only if the newly
								// shown question has a hints list.
								btn_hint.setVisibility(list_questions.get(question_index).getHintsList()==null?View.GONE:View.VISIBLE);
							}
					    	
					    
					    	
							// Landing on the first question (index 0) puts the button back into
							// chapter-navigation state, and disables it at chapter 0.
							if(question_index==0){
								if(selectedChapter==0){
					    			text_prevquestion.setText("Prev Chapter");
					    			text_prevquestion.setTextColor(Color.LTGRAY);
					    			text_prevquestion.setEnabled(false);
					    		}else{
					    			text_prevquestion.setText("Prev Chapter");
					    		}
							}
						
							// After moving back there is always a later question, so Next is
							// re-enabled with its normal label and blue colour.
							text_nextquestion.setVisibility(View.VISIBLE);
							text_nextquestion.setEnabled(true);
							text_nextquestion.setText("Next");
							
					    	text_nextquestion.setTextColor(Color.parseColor("#0055AF"));
				    	}
				    	else{
				    	
				    		// Reads from whichever answer field is visible, as in the in-chapter
				    		// branch.
				    		answer=(layout_useranswered.getVisibility()==View.VISIBLE?edit_useranswered:edit_useranswer).getText().toString();
					    	list_questions.get(question_index).setCustomerAnswer(""+answer);
							updateAnswer();
				    		// The name and question count are read for the new chapter index and
				    		// sent to the selector, which then lists that chapter's questions.
				    		selectedChapter--;
							
					    	chapterName=list_chapters.get(selectedChapter).getChapterName();
							questionSize=list_chapters.get(selectedChapter).getQuestionsList().size();
							Intent i=new Intent(Activity_BubbleMan_QuestionAttempt.this,Activity_BubbleMan_QuestionSelector.class);
							i.putExtra("Pojo_casestudyModel", pojo_casestudyModel);
							i.putExtra("phaseIndex",phaseIndex);
							i.putExtra("chapterIndex_Phase", chapterIndex_Phase);
							i.putExtra("selectedChapter", selectedChapter);
							i.putExtra("ChapterName",chapterName);
							i.putExtra("QuestionSize", questionSize);
							i.putExtra("FromScreen", screenTitle);
							i.putExtra("ChaptersList",list_chapters);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
						}
					}
				});	  
				  
				text_nextquestion.setOnClickListener(new View.OnClickListener() {
			
						public void onClick(View v) {
							
							// "Next" advances within the chapter; any other text (the "Next
							// Chapter" set at the last question) saves and opens the selector for
							// the following chapter.
							if(text_nextquestion.getText().toString().equals("Next")){
								if(layout_useranswered.getVisibility()==View.VISIBLE){
									answer=edit_useranswered.getText().toString();
								}
								else{
									answer=edit_useranswer.getText().toString();
								}
							    	// The answer is saved and posted before question_index
							    	// changes, because buildAnswerInput reads both answer
							    	// and list_questions.get(question_index); moving the increment
							    	// above this would store and send the answer against the next
							    	// question.
							    	list_questions.get(question_index).setCustomerAnswer(""+answer);
							    	updateAnswer();
								    
									// The fields are cleared before the increment so the next
									// question starts blank unless it has a stored answer.
									edit_useranswered.setText("");
									edit_useranswer.setText("");
									question_index++;
									text_question.setText(list_questions.get(question_index).getQuestionText());
									text_numQuestions.setText((question_index + 1) + " of " + questionSize + " Questions");
									
									//Set the Answer 
									if (!list_chapters.get(selectedChapter).getQuestionsList().get(question_index).getCustomerAnswer().equals("null")){
										edit_useranswered.setText(""+list_questions.get(question_index).getCustomerAnswer());
										edit_useranswer.setText(""+list_questions.get(question_index).getCustomerAnswer());
									}
							    	else{
							    		edit_useranswered.setHint("Tap here to answer");
							    	}
									
									//Set the visibility based on From Screen 
									if(!screenTitle.equals("Questions")){
										text_edit.setVisibility(View.VISIBLE);
										layout_useranswered.setVisibility(View.GONE);
										title_previousPage.setText(screenTitle);
										text_check.setVisibility(View.GONE);
										question_descriptionview.setVisibility(View.VISIBLE);
										layout_recommendedanswer.setVisibility(View.VISIBLE);
										text_recommendedanswer.setText(list_questions.get(question_index).getRecommendedAnswer().replaceAll("\\<[^>]*>", ""));
										
										ViewPager pager=(ViewPager)findViewById(R.id.pager);
										btn_hint.setVisibility(View.GONE);
										Adapter_Casestudy_Hints adapter=new Adapter_Casestudy_Hints(Activity_BubbleMan_QuestionAttempt.this, list_chapters.get(selectedChapter).getQuestionsList().get(question_index).getHintsList(),1);
										pager.setAdapter(adapter);
										
										
										edit_useranswer.setEnabled(true);
										layout_checkAnswer.setVisibility(View.GONE);
									}else{
										
										layout_checkAnswer.setVisibility(View.VISIBLE);
										layout_recommendedanswer.setVisibility(View.GONE);
										layout_useranswered.setVisibility(View.VISIBLE);
										question_descriptionview.setVisibility(View.GONE);
										btn_hint.setVisibility(list_questions.get(question_index).getHintsList()==null?View.GONE:View.VISIBLE);
									}
									
							    	// On reaching the last question (index size-1) the button
							    	// switches to chapter navigation, disabled if this is the last
							    	// chapter.
							    	if(question_index==list_chapters.get(selectedChapter).getQuestionsList().size()-1){
										if(selectedChapter==list_chapters.size()-1){
							    			text_nextquestion.setText("Next Chapter");
							    			text_nextquestion.setTextColor(Color.LTGRAY);
							    			text_nextquestion.setEnabled(false);
							    		}else{
							    			text_nextquestion.setText("Next Chapter");
							    		}
									}
									
									// After moving forward there is always an earlier question, so
									// the previous button returns to "Previous", enabled and blue.
									text_prevquestion.setVisibility(View.VISIBLE);
									text_prevquestion.setEnabled(true);
									text_prevquestion.setText("Previous");
							    	text_prevquestion.setTextColor(Color.parseColor("#0055AF"));
							}
							else{
								
								answer=(layout_useranswered.getVisibility()==View.VISIBLE?edit_useranswered:edit_useranswer).getText().toString();
						    	list_questions.get(question_index).setCustomerAnswer(""+answer);
						    	
						    	updateAnswer();
						    
								// The save above uses the old chapter's question; only then does
								// the index move to the next chapter.
								selectedChapter++;
								chapterName=list_chapters.get(selectedChapter).getChapterName();
								questionSize=list_chapters.get(selectedChapter).getQuestionsList().size();
								
								Intent i=new Intent(Activity_BubbleMan_QuestionAttempt.this,Activity_BubbleMan_QuestionSelector.class);
								i.putExtra("Pojo_casestudyModel", pojo_casestudyModel);
								i.putExtra("phaseIndex",phaseIndex);
								i.putExtra("chapterIndex_Phase", chapterIndex_Phase);
								i.putExtra("selectedChapter", selectedChapter);
								i.putExtra("ChapterName",chapterName);
								i.putExtra("QuestionSize", questionSize);
								i.putExtra("FromScreen", screenTitle);
								i.putExtra("ChaptersList",list_chapters);
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);
	
							}	
						}
					});
				  
				  	
				  
				  // Tapping the back title takes the same path as the system back key, so the
				  // current answer is saved.
				  title_previousPage.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						onBackPressed();
					}
				});
		    }
	    
	protected void updateAnswer() {
	
		// The endpoint is two string resources joined together: the server base and the
		// update-answer path.
		String URL = getString(R.string.App_Server)+getResources().getString(R.string.UpdateCaseStudyAnswer);
		Gson gson=new Gson();
		CaseStudyAnswerInputModel input= buildAnswerInput();
		// A new task is created for each call; the JSON body is the Gson form of buildAnswerInput,
		// so fields answer and question_index must already refer to the question being saved.
		longtask_postanswer=new LongRunningOperationPost1(Activity_BubbleMan_QuestionAttempt.this, callback_post, URL,gson.toJson(input), progressdialog);
		longtask_postanswer.execute();
	}



	/**
     * Goes back to previous screen.
     */
    public void onBackPressed() {

    	// Both branches save, post and return to the selector with the current position; they
    	// differ only in which answer field is read.
    	if(layout_useranswered.getVisibility()==View.VISIBLE){
			answer=edit_useranswered.getText().toString();
	    	list_questions.get(question_index).setCustomerAnswer(""+answer);
			updateAnswer();
			
	    	Intent prev = new Intent(this,Activity_BubbleMan_QuestionSelector.class);
    		prev.putExtra("Pojo_casestudyModel", pojo_casestudyModel);
    		prev.putExtra("phaseIndex",phaseIndex);
    		prev.putExtra("chapterIndex_Phase", chapterIndex_Phase);
    		prev.putExtra("selectedChapter", selectedChapter);
    		prev.putExtra("ChapterName", chapterName);
    		prev.putExtra("QuestionSize", questionSize);
    		prev.putExtra("FromScreen", screenTitle);
    		prev.putExtra("ChaptersList",list_chapters);
    		
    		startActivity(prev);
    		finish();
    		overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			
			}else{
				// Review mode or after a check: the answer comes from edit_useranswer.
				answer=edit_useranswer.getText().toString();
		    	list_questions.get(question_index).setCustomerAnswer(""+answer);
				updateAnswer();
				
		    	Intent prev = new Intent(this,Activity_BubbleMan_QuestionSelector.class);
	    		prev.putExtra("Pojo_casestudyModel", pojo_casestudyModel);
	    		prev.putExtra("phaseIndex",phaseIndex);
	    		prev.putExtra("chapterIndex_Phase", chapterIndex_Phase);
	    		prev.putExtra("selectedChapter", selectedChapter);
	    		prev.putExtra("ChapterName", chapterName);
	    		prev.putExtra("QuestionSize", questionSize);
	    		prev.putExtra("FromScreen", screenTitle);
	    		prev.putExtra("ChaptersList",list_chapters);
	    		
	    		startActivity(prev);
	    		finish();
	    		overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
		}
    	 super.onBackPressed();
    }
    
	/**
	 * Show the next question
	 */
	private void showQuestion() {

		// Advances by one before reading, so question_index must be below the last index when this
		// is called.
		question_index++;
		text_check.setText("Check Answer");
		text_question.setText(Html.fromHtml(list_questions.get(question_index).getQuestionText()));
		text_scenario.setText(Html.fromHtml(pojo_casestudyModel.CaseStudyScenario));
		
		if (!list_questions.get(question_index).CustomerAnswer.equals("null") && list_questions.get(question_index).CustomerAnswer!=null)
			edit_useranswered.setText("");
		else 
			edit_useranswered.setText(""+list_questions.get(question_index).CustomerAnswer);

		// Here the total comes from list_questions.size() instead of the questionSize extra.
		text_numQuestions.setText((question_index + 1) + " of " + list_questions.size() + " Questions");
		
	}

	/**
	 * Prepares the model for posting the customer's answer to the current question.
	 */
	protected CaseStudyAnswerInputModel buildAnswerInput() {

		CaseStudyAnswerInputModel input=new CaseStudyAnswerInputModel();
		input.CaseStudyId = pojo_casestudyModel.CaseStudyId;
		input.CaseStudyTypeId = pojo_casestudyModel.CaseStudyTypeId;
		input.CustomerAnswer = answer;
		// The course id comes from the "Login" preferences; if the key is absent, 0 is sent.
		SharedPreferences pref = this.getSharedPreferences("Login",MODE_PRIVATE);
		input.CustomerCourseId = pref.getInt("customerCourseId", 0);
		// The question id is taken at the current question_index, which ties the answer text to
		// that question.
		input.QuestionId = list_questions.get(question_index).QuestionId;
		return input;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		// Stores the chapter position and question count under the same keys the intent extras
		// use.
		outState.putInt("selectedChapter", selectedChapter);
		outState.putString("ChapterName", chapterName);
		outState.putInt("QuestionSize",questionSize);
		super.onSaveInstanceState(outState);

		
	}
		
}
