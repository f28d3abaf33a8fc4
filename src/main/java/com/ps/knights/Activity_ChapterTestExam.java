/*
 * Runs one batch of a chapter's multiple-choice test. retry() starts
 * LongRunningOperationChapterTest, whose callback stores the returned questions in
 * questionsdetailslist and calls displayNewQuestion to show the question at question_Index. The
 * user taps a row, selectChoice highlights it, and submit in onClick allows up to two tries: a
 * wrong first try goes through make_second_attempt, while a right answer or the second try goes
 * through setJustification, which scores it, reveals the justification and advances
 * question_Index. The next button calls displayNewQuestion again, which opens
 * Activity_ChapterTestResult once question_Index reaches the batch size. postscormdata posts
 * chapter progress at the end of the batch and whenever the user ends or leaves the test, and the
 * per-question fields seletedanswer, state_firstAttempt, attempt_made and real_answer are reset
 * for each new question.
 */
package com.ps.knights;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.util.ApiResultCallback;
import com.util.Pojo_ChapterTestChoiceModel;
import com.util.Pojo_ChapterTestQuestionsDetails;
import com.util.Pojo_ChapterTestSelection;
import com.util.Touch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as the click listener for the submit, clear and next buttons and the four answer rows, all
 * dispatched by view id in onClick.
 */
public class Activity_ChapterTestExam extends Activity implements View.OnClickListener{
	/**
	 * Result codes compared with the value from GetErrorType in the load callback; anything other
	 * than NOError or NetworkError is turned into IOError there.
	 */
	private final int NOError=1;
	private final int IOError=2;
	private final int NetworkError=4;
	int ErrorType=NOError;
	/**
	 * Number of submits on the current question; reset to 0 for each new question, and the second
	 * submit always finishes the question.
	 */
	int attempt_made=0;
	AlertDialog.Builder ab;
	 /**
	  * Shared by every dialog here: each dialog listener dismisses d, which is whichever dialog
	  * was created most recently.
	  */
	 Dialog d;
	 TextView text_question,text_firstAnswer,text_secondAnswer,text_thirdAnswer,text_fourthAnswer;
	 TableRow tblrow_firstAnswer,tblrow_secondAnswer,tblrow_thirdAnswer,tblrow_fourthAnswer;
	 LinearLayout btnlayout;
	 Button btn_retry,btnsubmit,btnclear,btnnextquestion;
	 TextView title_previousPage,title_right,text_knowledgename;
	 SharedPreferences pref;
	 String UserName;
	 String user_Id;
	 ApiResultCallback callback;
	 ApiResultCallback callback_postscorm;
	 String image_folderAddress;
	 /**
	  * Batch window: start_From is the chapter-wide number of the batch's first question,
	  * question_Count the number requested from the server and Total_Questions the count that caps
	  * the question label. All three feed the load URL or the label and are saved across
	  * recreation.
	  */
	 int Total_Questions,question_Count,start_From;
	 /**
	  * Chapter-wide question count from the launching intent, used as the divisor of the progress
	  * percentage in postscormdata.
	  */
	 int Total_Questions_In_Chapter;
	 /**
	  * Shown as List_Index+1 before the chapter name on the result screen.
	  */
	 int List_Index;
	 int CourseId,ChapterId,LanguageId,CertificationId,VendorId;
	 Intent in;
	 UILApplication application;
	 TextView text_justification;
	 View Justicationlayout;
	 Animation anim_slidedown;
	 Animation anim_slideup;
	 ImageView image_justificationicon,justificationimage;
	 LinearLayout layout_justification,image_justificationlayout,layout_answerresult;
	 ScrollView scrollView;
	 String ChapterName,Footer;
	 TextView text_wrongtitle,text_RightAnswer,text_attempleft;
	 // fonts 
	 String fontName="Roboto-Regular.ttf";
	 Tracker tracker;
	 Typeface typeface;
	 
	 /**
	  * Current batch, replaced on each successful load; question_Index indexes into it.
	  */
	 ArrayList<Pojo_ChapterTestQuestionsDetails> questionsdetailslist;
	 LinearLayout questionimagelayout;
	 WebView tableView;
	 ImageView questionimage;
	 LinearLayout selectanswerlayout;
	 
	 
	 //AsyncTask
	LongRunningOperationChapterTest longtask_chaptertest;
	LongRunningOperationPost longtask_postscorm;
	 //For Header Layout of ChapterTest
	 View HeaderLayout;
	 
	 /**
	  * Backgrounds indexed by state: 0 unselected, 1 selected, 2 correct and 3 wrong, as
	  * selectChoice, ResetChoices and checkAnswer_toValidate use them.
	  */
	 int[] images_background={R.drawable.userpassrect,R.drawable.drawable_selection,R.drawable.drawable_correctchoice,R.drawable.drawable_wrongchoice};
	 int[] images_backgroundTable={R.drawable.userpassrect,R.drawable.drawable_selection_table,R.drawable.drawable_correctchoice_table,R.drawable.drawable_wrongselection_table};
	 int[] a_images={R.drawable.a,R.drawable.a_blue,R.drawable.a_green,R.drawable.a_red};
	 int[] b_images={R.drawable.b,R.drawable.b_blue,R.drawable.b_green,R.drawable.b_red};
	 int[] c_images={R.drawable.c,R.drawable.c_blue,R.drawable.c_green,R.drawable.c_red};
	 int[] d_images={R.drawable.d,R.drawable.d_blue,R.drawable.d_green,R.drawable.d_red};
	 
	 LinearLayout a_image,b_image,c_image,d_image;
	 TextView a_textimage,b_textimage,c_textimage,d_textimage;
	 /**
	  * Keys 1 to 4 hold choices A to D so that seletedanswer and real_answer index it directly;
	  * key 0 is an empty entry with no views.
	  */
	 HashMap<Integer, Pojo_ChapterTestSelection>map_selection;
	 Pojo_ChapterTestSelection pojo;
	 /**
	  * Choice number currently highlighted, 1 to 4, or 0 when nothing is selected.
	  */
	 int seletedanswer=0;
	 /**
	  * Index of the shown question within the batch, from 0; setJustification moves it on, so
	  * after a question is finished it already points at the next one.
	  */
	 int question_Index=0;
	 /**
	  * Correct choice number of the current question, copied from getCorrectchoice in
	  * displayNewQuestion.
	  */
	 int real_answer=0;
	 /**
	  * Counted in checkAnswer_toValidate each time a submitted choice equals real_answer; feeds
	  * the result screen's totals and percentage.
	  */
	 int number_correctAnswered=0;
	 WebView tableView_justification;
	 LinearLayout weblayout,weblayout_justification;
	 ProgressBar progressbar;
	 View layout_progress;
	 LinearLayout layout_retry;
	 TextView text_retry;
	 ImageView[] answermarkers;
	 String Item_no="";
		String validDate="";
	 TextView footerView;
	 String jsonQuestions;
	 String jsonChoices;
	 //For SCORM
		 int completed;
		 /**
		  * Set from the load result; postscormdata sends nothing while it is 0 or less.
		  */
		 int ObjectId;
		 /**
		  * Last progress percentage computed by postscormdata; also handed to the application when
		  * the post fails.
		  */
		 int progresscompleted;
		 HashMap<Integer, ArrayList<Pojo_ChapterTestChoiceModel>> map_choices;
		/**
		 * Choice number rejected on the first try of the current question, or 0 before any wrong
		 * try; it keeps that row locked and stops it from being submitted again.
		 */
		int state_firstAttempt=0;
		 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application=UILApplication.getInstance();
		UILApplication.changeLocalLanguage();
		// Font loaded once from assets and reused for both normal and bold answer text.
		typeface=Typeface.createFromAsset(getAssets(), fontName);
		
		setContentView(R.layout.activity_chaptertestexam);
		
		image_justificationicon=(ImageView)findViewById(R.id.justification_image_icon);
		in=getIntent();
		Footer=in.getStringExtra("Footer");
		ChapterName=in.getStringExtra("ChapterName");
		// Overwritten by the saved value when the activity is recreated.
		ChapterId=in.getIntExtra("ChapterId", 0);
		 //For Progress
		 Total_Questions_In_Chapter=in.getIntExtra("Total_Questions", 0);
		 
		// Progress bar
		 layout_progress=findViewById(R.id.layout_progressinfo);
		 layout_retry=(LinearLayout)layout_progress.findViewById(R.id.layout_retry);
		 progressbar=(ProgressBar)layout_progress.findViewById(R.id.progressBar1);
		 btn_retry=(Button)layout_progress.findViewById(R.id.btn_retry);
		 text_retry=(TextView)layout_progress.findViewById(R.id.text_retry);
		
		title_previousPage=(TextView)findViewById(R.id.title_previousPage);
		title_right=(TextView)findViewById(R.id.title_right);
		title_right.setVisibility(View.GONE);
		selectanswerlayout=(LinearLayout)findViewById(R.id.selectanswerlayout);
		selectanswerlayout.setVisibility(View.GONE);
		title_previousPage.setText(getResources().getString(R.string.title_chaptertestpage));
		// Justification
		layout_justification=(LinearLayout)findViewById(R.id.layout_justification);
		// Login preferences supply the user and course; LanguageId defaults to 1 and the other
		// values to 0 when missing.
		pref = getSharedPreferences("Login", MODE_PRIVATE);
		UserName = pref.getString("UserName", "");
		user_Id = String.valueOf(pref.getInt("UserId", 0));
		CourseId=pref.getInt("CourseId", 0);
		LanguageId=pref.getInt("LanguageId", 1);
		Log.i(" And UserId=", user_Id);
		text_knowledgename=(TextView)findViewById(R.id.knowledgename);
		text_question=(TextView)findViewById(R.id.text_question);
		weblayout=(LinearLayout)findViewById(R.id.weblayout);
		tableView=(WebView)findViewById(R.id.tableimage);
		weblayout_justification=(LinearLayout)findViewById(R.id.weblayout_justification);
		tableView_justification=(WebView)findViewById(R.id.tableimage_justification);
		layout_answerresult=(LinearLayout)findViewById(R.id.layout_answerresult);
		scrollView=(ScrollView)findViewById(R.id.scrollview);
		image_justificationlayout=(LinearLayout)findViewById(R.id.image_justificationlayout);
		// For Header Layout
		HeaderLayout=findViewById(R.id.headerlayout);
		// For Question Image
		questionimagelayout=(LinearLayout)findViewById(R.id.questionimagelayout);
		questionimage=(ImageView)findViewById(R.id.questionimage);
		image_folderAddress=getResources().getString(R.string.Image_Folder_Url);
		// All Answers
		 tblrow_firstAnswer=(TableRow)findViewById(R.id.firstAnswer);
		 tblrow_secondAnswer=(TableRow)findViewById(R.id.secondAnswer);
		 tblrow_thirdAnswer=(TableRow)findViewById(R.id.thirdAnswer);
		 tblrow_fourthAnswer=(TableRow)findViewById(R.id.fourthAnswer);
		//Image select
		 a_image=(LinearLayout)findViewById(R.id.a_image);
		 b_image=(LinearLayout)findViewById(R.id.b_image);
		 c_image=(LinearLayout)findViewById(R.id.c_image);
		 d_image=(LinearLayout)findViewById(R.id.d_image);
		 a_textimage=(TextView)findViewById(R.id.a_textimage);
		 b_textimage=(TextView)findViewById(R.id.b_textimage);
		 c_textimage=(TextView)findViewById(R.id.c_textimage);
		 d_textimage=(TextView)findViewById(R.id.d_textimage);
		// wrong and correct title
		 text_wrongtitle=(TextView)findViewById(R.id.wrong_title);
		 text_RightAnswer=(TextView)findViewById(R.id.correct_title);
		 text_attempleft=(TextView)findViewById(R.id.attemptleft);
		// Buttons
		 btnsubmit=(Button)findViewById(R.id.btn_submit);
		 btnclear=(Button)findViewById(R.id.btn_clear);
		 btnnextquestion=(Button)findViewById(R.id.btn_nextquestion);
		// Text Of All Answers
		 text_firstAnswer=(TextView)findViewById(R.id.a_text);
		 text_secondAnswer=(TextView)findViewById(R.id.b_text);
		 text_thirdAnswer=(TextView)findViewById(R.id.c_text);
		 text_fourthAnswer=(TextView)findViewById(R.id.d_text);
		// Answer Layout
		 btnlayout=(LinearLayout)findViewById(R.id.buttonlayout);
		 footerView=(TextView)findViewById(R.id.footer_chaptertest);
		 // The footer may arrive missing, empty or as the literal text "null"; all three leave the
		 // footer blank.
		 if (Footer != null && !Footer.equals("null") && !Footer.equals("")) {
				footerView.setText(Footer);
			} else {
				footerView.setText("");
			}
		 tracker=((UILApplication)getApplication()).getTracker(UILApplication.TrackerName.APP_TRACKER);
		 tracker.setScreenName("All Mobile App Data");
		 // Justification layout views
		 	Justicationlayout = findViewById(R.id.justificationlayout);
			justificationimage=(ImageView)findViewById(R.id.image_justification);
			text_justification=(TextView)Justicationlayout.findViewById(R.id.text_justification);
			// Builds the choice table: each entry bundles a row, its answer text, its letter badge
			// and the letter itself, so the methods below can style any choice by its number
			// alone.
			map_selection=new HashMap<Integer, Pojo_ChapterTestSelection>();
			 pojo=new Pojo_ChapterTestSelection();
			 // Placeholder at key 0 keeps the numbers 1 to 4 aligned with the letters A to D.
			 map_selection.put(0, pojo);
			 pojo=new Pojo_ChapterTestSelection();
			 pojo.setImages(a_images);
			 pojo.setLayout_imageselection(a_image);
			 pojo.setText_selectedanswerimage(a_textimage);
			 pojo.setTablerow(tblrow_firstAnswer);
			 pojo.setText_selectedanswer(text_firstAnswer);
			 pojo.setString_imageselection("A");
			 map_selection.put(1, pojo);
			 pojo=new Pojo_ChapterTestSelection();
			 pojo.setImages(b_images);
			 pojo.setLayout_imageselection(b_image);
			 pojo.setText_selectedanswerimage(b_textimage);
			 pojo.setTablerow(tblrow_secondAnswer);
			 pojo.setText_selectedanswer(text_secondAnswer);
			 pojo.setString_imageselection("B");
			 map_selection.put(2, pojo);
			 pojo=new Pojo_ChapterTestSelection();
			 pojo.setImages(c_images);
			 pojo.setLayout_imageselection(c_image);
			 pojo.setText_selectedanswerimage(c_textimage);
			 pojo.setTablerow(tblrow_thirdAnswer);
			 pojo.setText_selectedanswer(text_thirdAnswer);
			 pojo.setString_imageselection("C");
			 map_selection.put(3, pojo);
			 pojo=new Pojo_ChapterTestSelection();
			 pojo.setImages(d_images);
			 pojo.setLayout_imageselection(d_image);
			 pojo.setText_selectedanswerimage(d_textimage);
			 pojo.setTablerow(tblrow_fourthAnswer);
			 pojo.setText_selectedanswer(text_fourthAnswer);
			 pojo.setString_imageselection("D");
			 map_selection.put(4, pojo);
		
		// Result of loading the chapter test questions
		 callback=new ApiResultCallback() {
			
			@Override
			public void getResult_Callback(String jsondata, int resultcode) {
				// The raw result "error" means no connection and a non-200 code means a server
				// failure. Only on success are the error type, object id and questions read from
				// longtask_chaptertest, which is the task retry() started most recently.
				if(jsondata!=null&& jsondata.equals("error")){
					showRetry("No Network Connection");
				}
				else{
					if(resultcode!=200){
						showRetry("Error occurred");
						return;
					}
					ErrorType=longtask_chaptertest.GetErrorType();
					ObjectId=longtask_chaptertest.GetObjectId();
					questionsdetailslist=longtask_chaptertest.GetQuestions();
					if(ErrorType==NOError){
						selectanswerlayout.setVisibility(View.VISIBLE);
						// The test can be ended only when the batch holds questions.
						title_right.setVisibility(questionsdetailslist.size()>0?View.VISIBLE:View.GONE);
						// An empty batch is handled there by the no-data view.
						displayNewQuestion();
					}
					else if(ErrorType==NetworkError)
						showRetry("No Network Connection");
					else{
						ErrorType=IOError;
						showRetry("Error occurred");
						}
					}
				
			}
		};
		//Retry click
		 btn_retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads the same batch with the same URL parameters.
				retry();
			}
		});
		 // End the test
  	title_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Confirmation before ending the test early; OK posts progress for the questions
				// finished so far and then opens the result screen.
				AlertDialog.Builder ab=new AlertDialog.Builder(Activity_ChapterTestExam.this);
				ab.setMessage(getResources().getString(R.string.text_end)+" ?");
				ab.setPositiveButton(getResources().getString(R.string.alert_button_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						d.dismiss();
						postscormdata();
						Intent i=new Intent(Activity_ChapterTestExam.this,Activity_ChapterTestResult.class);
						// title_right is made visible only after a successful load of at least
						// one question, so questionsdetailslist is set and non-empty here.
						// Questions_Attempted is the number of finished questions, while
						// Percentage is taken over the whole batch.
						i.putExtra("Total Questions", questionsdetailslist.size());
						i.putExtra("Answered_Correctly", number_correctAnswered);
						i.putExtra("Questions_Attempted", question_Index);
						i.putExtra("Percentage", number_correctAnswered*100/questionsdetailslist.size());
						i.putExtra("ChapterName", (List_Index+1)+". "+ChapterName);
						i.putExtra("Footer", Footer);
						startActivity(i);
						overridePendingTransition(R.anim.left_in, R.anim.left_out);
						finish();
					}
				});
				ab.setNegativeButton(getResources().getString(R.string.alert_button_cancel), new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                d.dismiss();
		            }
		        });
				d=ab.create();
			    d.show();
			}
		});	 
		title_previousPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// For Justification details
		layout_justification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Toggles the justification panel: when open it slides up and hides, when closed
				// it slides down and shows, and the arrow icon switches to match.
				if (Justicationlayout.getVisibility() == View.VISIBLE) {
					image_justificationicon.setImageResource(R.drawable.justification_bottom_icon);
					anim_slideup = AnimationUtils.loadAnimation(Activity_ChapterTestExam.this,R.anim.slideup_newanimation);
					Justicationlayout.setAnimation(anim_slideup);
					Justicationlayout.setVisibility(View.GONE);
					anim_slideup.setAnimationListener(new Animation.AnimationListener() { 
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							Justicationlayout.setVisibility(View.GONE);
						}
					});
				} else {
					image_justificationicon.setImageResource(R.drawable.justification_up_icon);
					anim_slidedown = AnimationUtils.loadAnimation(Activity_ChapterTestExam.this, R.anim.slidedown_newanimation);
					Justicationlayout.setAnimation(anim_slidedown);
					Justicationlayout.setVisibility(View.VISIBLE);
				}
			}
		});
		 
		 //Callback Scorm
		callback_postscorm=new ApiResultCallback() {
			@Override
			public void getResult_Callback(String jsondata, int resultcode) {
				// A result of "error" means the post did not reach the server, so the progress
				// values are copied to the application object before MyService is started; any
				// other result needs no action here.
				if(jsondata.equals("error")){
					//Store In Background
					application.setProgressCompleted(progresscompleted);
					application.setObjectId(ObjectId);
					application.setCompleted(completed);
					Intent intent_saveInBackground = new Intent(getApplicationContext(),MyService.class);
					startService(intent_saveInBackground);
				}
			}
		};
		 
		 // Restore state members from saved instance
		if (savedInstanceState != null) {
			// Restores only the batch window and ids. question_Index, number_correctAnswered and
			// the questions live in plain fields, so a recreated activity reloads the batch and
			// starts again at its first question with no answers counted.
			VendorId=savedInstanceState.getInt("VendorId");
			CertificationId=savedInstanceState.getInt("CertificationId");
			List_Index=savedInstanceState.getInt("List_Index");
			start_From=savedInstanceState.getInt("start_From");
			question_Count=savedInstanceState.getInt("question_Count");
			Total_Questions=savedInstanceState.getInt("Total_Questions");
			ChapterId=savedInstanceState.getInt("ChapterId");
			retry();
		}
		else{
			// First launch: vendor and certification come from preferences and the batch window
			// from the intent; a missing extra reads as 0.
			SharedPreferences pref=getSharedPreferences("Login", MODE_PRIVATE);
			VendorId=pref.getInt("VendorId", 0);
			CertificationId=pref.getInt("CertificationId", 0);
			List_Index=in.getIntExtra("List_Index", 0);
			start_From=in.getExtras().getInt("start_From");
			Total_Questions=in.getExtras().getInt("Total_Questions");
			question_Count=in.getExtras().getInt("question_Count");
			// Either branch ends with retry(), which starts the question load.
			retry();
		}
		questionimage.setFocusable(true);
    questionimage.setFocusableInTouchMode(true);

    justificationimage.setFocusable(true);
    justificationimage.setFocusableInTouchMode(true);

    questionimage.setOnTouchListener(new Touch());
    justificationimage.setOnTouchListener(new Touch());
    
    // All seven views are routed through onClick by view id.
    btnclear.setOnClickListener(this);
    btnsubmit.setOnClickListener(this);
    btnnextquestion.setOnClickListener(this);
    tblrow_firstAnswer.setOnClickListener(this);
    tblrow_secondAnswer.setOnClickListener(this);
    tblrow_thirdAnswer.setOnClickListener(this);
    tblrow_fourthAnswer.setOnClickListener(this);
	}
	/**
	 * Finishes the current question. question_Index is incremented after the lookups because every
	 * one of them needs the current question. After this it counts finished questions and points at
	 * the next one.
	 */
	public void setJustification(){
		// Scores the final try and colors the choices before anything advances.
		checkAnswer_toValidate();
		btnnextquestion.setVisibility(View.VISIBLE);
		// On the last question of the batch the next button becomes "show result", and progress
		// is posted once question_Index has moved on (below).
		if(question_Index==(questionsdetailslist.size()-1)){
			btnnextquestion.setText(getResources().getString(R.string.text_showresult));
		}
		// The justification block appears only when its text is not blank; it starts collapsed
		// until the user taps layout_justification.
		if(!questionsdetailslist.get(question_Index).getJustification().trim().equals("")){
			layout_justification.setVisibility(View.VISIBLE);
			Justicationlayout.setVisibility(View.GONE);
			Pojo_ChapterTestQuestionsDetails question=questionsdetailslist.get(question_Index);
			String data1=question.getJustification();
			// data collapses doubled line breaks and is used by the image branch, while data1
			// keeps the raw text and loses its table below.
			String data=(data1.replace("<br><br>", "<br>")).replace("<Br><Br>", "<br>");
			// The first table, matched in either case, is cut out and shown in its own WebView.
			// lastindex+8 takes in the eight characters of "</table>": a table starting at 10
			// whose closing tag starts at 50 gives substring(10, 58).
			if(data1.contains("<table")|| question.getJustification().contains("<Table")){
				int index=data1.toLowerCase().indexOf("<table");
				int lastindex=data1.toLowerCase().indexOf("</table>",index);
				//Construct Table Address
				String tableaddress="<HTML><BODY>"+data1.substring(index, lastindex+8)+"</BODY></HTML>";
				weblayout_justification.setVisibility(View.VISIBLE);
				tableView_justification.loadData(tableaddress, "text/html",
						"utf-8");
				data1=data1.replace(data1.substring(index, lastindex+8), "");
			}
			// The first image tag, up to the next '>', is dropped from the text, because the
			// picture is shown as a bitmap in justificationimage instead.
			if(data1.contains("<img src")){
				int index=data.indexOf("<img src");
				int lastindex=data.indexOf(">",index);
				Log.i("Image src=", data.substring(index, lastindex+1));
				StringBuffer sb=new StringBuffer();
				sb.append(data);
				sb.replace(index, lastindex+1, "");
				text_justification.setText(Html.fromHtml(sb.toString()));
			}
			else{
				text_justification.setText(Html.fromHtml(data1));
			}
		
			//For images
			if(question.getJustification().contains("src=")){
				justificationimage.setScaleType(ImageView.ScaleType.FIT_START);
				justificationimage.setImageBitmap(question.getJustificationImage());
				image_justificationlayout.setVisibility(View.VISIBLE);
			}
			else {
				image_justificationlayout.setVisibility(View.GONE);
			}
		}
		// Submit and clear disappear and the rows are locked so that a finished question cannot be
		// answered again.
		btnlayout.setVisibility(View.GONE);
		tblrow_firstAnswer.setClickable(false);
		tblrow_secondAnswer.setClickable(false);
		tblrow_thirdAnswer.setClickable(false);
		tblrow_fourthAnswer.setClickable(false);
		// When the increment reaches the batch size, the whole batch is finished and progress is
		// posted now; the result screen opens only on the next button.
		question_Index=question_Index+1;
		if(question_Index==questionsdetailslist.size())
			postscormdata();
	} 
	/**
	 * Repaints the four choices after a tap or clear. The selected number gets the highlighted
	 * background, bold text and a white letter, and every other choice returns to the plain look.
	 * The choice rejected on the first try is skipped, so it keeps its wrong marking and becomes
	 * unclickable. With seletedanswer 0, nothing is highlighted.
	 */
	@SuppressWarnings("deprecation")
	public void selectChoice()
	{
		for(int i=1;i<=4;i++)
			if(state_firstAttempt==i){
				map_selection.get(i).getTablerow().setClickable(false);
			}	
			else if(seletedanswer==i)
			{
				map_selection.get(i).getLayout_imageselection().setBackgroundResource(images_background[1]);
				map_selection.get(i).getText_selectedanswerimage().setText(map_selection.get(i).getString_imageselection());
				map_selection.get(i).getText_selectedanswerimage().setTextColor(Color.WHITE);
				map_selection.get(i).getText_selectedanswer().setBackgroundResource(R.drawable.userpassrect_select);
				map_selection.get(i).getText_selectedanswer().setTypeface(typeface,Typeface.BOLD);
			}
			else
			{
				map_selection.get(i).getLayout_imageselection().setBackgroundResource(images_background[0]);
				map_selection.get(i).getText_selectedanswerimage().setText(map_selection.get(i).getString_imageselection());
				map_selection.get(i).getText_selectedanswerimage().setTextColor(Color.parseColor("#0055AF"));
				map_selection.get(i).getText_selectedanswer().setBackgroundResource(R.drawable.userpassrect);
				map_selection.get(i).getText_selectedanswer().setTypeface(typeface,Typeface.NORMAL);
			}
	}
	/**
	 * Restores all four choices to the plain look, removes any correct or wrong icon left on the
	 * letter badges and makes every row clickable again; called for each new question.
	 */
	@SuppressWarnings("deprecation")
	public void ResetChoices(){
		for(int i=1;i<=4;i++)
		{
			map_selection.get(i).getLayout_imageselection().setBackgroundResource(images_background[0]);
			map_selection.get(i).getText_selectedanswerimage().setText(map_selection.get(i).getString_imageselection());
			map_selection.get(i).getText_selectedanswerimage().setTextColor(Color.parseColor("#0055AF"));
			map_selection.get(i).getText_selectedanswer().setBackgroundResource(R.drawable.userpassrect);
			map_selection.get(i).getText_selectedanswer().setTypeface(typeface,Typeface.NORMAL);
			// Clears the icon that checkAnswer_toValidate set as the badge background.
			map_selection.get(i).getText_selectedanswerimage().setBackgroundResource(0);
			tblrow_firstAnswer.setClickable(true);
			tblrow_secondAnswer.setClickable(true);
			tblrow_thirdAnswer.setClickable(true);
			tblrow_fourthAnswer.setClickable(true);
		}
	}
	/**
	 * Marks the submitted try and writes the verdict. A match counts one correct answer and gives
	 * that choice the correct icon. A miss gives the chosen one the wrong icon and, on the second
	 * try, also reveals the correct choice. With answer D, a first try of B shows B's incorrect
	 * text followed by the try-again text; a second try of A shows A's incorrect text, then ", D"
	 * and the correct text.
	 */
	public void checkAnswer_toValidate(){
		layout_answerresult.setVisibility(View.VISIBLE);
		String correct,wrong;correct="";wrong="";
		if(seletedanswer==real_answer){
			number_correctAnswered++;
			map_selection.get(real_answer).getLayout_imageselection().setBackgroundResource(images_background[2]);
			map_selection.get(real_answer).getText_selectedanswerimage().setText("");
			map_selection.get(real_answer).getText_selectedanswerimage().setBackgroundResource(R.drawable.chapter_test_correct_icon);
			map_selection.get(real_answer).getText_selectedanswerimage().setTextColor(Color.WHITE);
			map_selection.get(real_answer).getText_selectedanswer().setBackgroundResource(R.drawable.userpassrect_select);
			map_selection.get(real_answer).getText_selectedanswer().setTypeface(typeface,Typeface.NORMAL);
			correct=map_selection.get(real_answer).getString_imageselection()+" "+getResources().getString(R.string.alert_iscorrect);
			text_RightAnswer.setTextColor(getResources().getColor(R.color.color_Correctselection));
		}
		else {
			// state_firstAttempt is set only after a wrong first try, so this branch is the second
			// try.
			if(state_firstAttempt>=1){
				map_selection.get(real_answer).getLayout_imageselection().setBackgroundResource(images_background[2]);
				map_selection.get(real_answer).getText_selectedanswerimage().setText("");
				map_selection.get(real_answer).getText_selectedanswerimage().setBackgroundResource(R.drawable.chapter_test_correct_icon);
				map_selection.get(real_answer).getText_selectedanswerimage().setTextColor(Color.WHITE);
				map_selection.get(real_answer).getText_selectedanswer().setBackgroundResource(R.drawable.userpassrect);
				map_selection.get(real_answer).getText_selectedanswer().setTypeface(typeface,Typeface.NORMAL);
				correct=", "+map_selection.get(real_answer).getString_imageselection()+" "+getResources().getString(R.string.alert_iscorrect);
			}
			map_selection.get(seletedanswer).getLayout_imageselection().setBackgroundResource(images_background[3]);
			map_selection.get(seletedanswer).getText_selectedanswerimage().setText("");
			map_selection.get(seletedanswer).getText_selectedanswerimage().setBackgroundResource(R.drawable.chapter_test_wrong_icon);
			map_selection.get(seletedanswer).getText_selectedanswerimage().setTextColor(Color.WHITE);
			map_selection.get(seletedanswer).getText_selectedanswer().setBackgroundResource(R.drawable.userpassrect);
			map_selection.get(seletedanswer).getText_selectedanswer().setTypeface(typeface,Typeface.NORMAL);
			wrong=map_selection.get(seletedanswer).getString_imageselection()+" "+getResources().getString(R.string.alert_isincorrect);
			text_RightAnswer.setTextColor(Color.parseColor("#cc0000"));
		}
		// Rows are locked here only after the second try; after a wrong first try they stay open,
		// although selectChoice locks the rejected one.
		if (state_firstAttempt>=1){
		tblrow_firstAnswer.setClickable(false);
		tblrow_secondAnswer.setClickable(false);
		tblrow_thirdAnswer.setClickable(false);
		tblrow_fourthAnswer.setClickable(false);
		}
		// A first-try miss has no correct part, so the try-again text takes its place.
		if(correct.equals(""))
		correct=getResources().getString(R.string.alert_tryagain);
		text_RightAnswer.setText(wrong+correct);
	}
	
	/**
	 * Handles a wrong first try: shows the verdict, remembers the rejected choice and clears the
	 * selection so the user must pick another.
	 */
	public void make_second_attempt(){
		checkAnswer_toValidate();
		state_firstAttempt=seletedanswer;
		seletedanswer=0;
	}
	/**
	 * Shows the question at question_Index, or the result screen once it equals the batch size.
	 * The previous question's justification, tables and next button are cleared first, then the
	 * choices and per-question state are reset.
	 */
	public void displayNewQuestion(){
		// A batch with no questions shows the no-data view instead of the test.
		if(questionsdetailslist.size()<=0){
			showNoChapterAvailable();
		}else{
			showListView();
			Justicationlayout.setVisibility(View.GONE);
			image_justificationicon.setImageResource(R.drawable.justification_bottom_icon);
			weblayout.setVisibility(View.GONE);
			weblayout_justification.setVisibility(View.GONE);
			layout_justification.setVisibility(View.GONE);
			btnnextquestion.setVisibility(View.GONE);
			// Reached by pressing next after the last question. Progress was already posted when
			// setJustification moved question_Index past the end, so it is not posted again here.
			// Percentage uses integer division: 7 of 10 gives 70, and 2 of 3 gives 66.
			if(question_Index==questionsdetailslist.size()){
				
				Intent i=new Intent(Activity_ChapterTestExam.this,Activity_ChapterTestResult.class);
				i.putExtra("Total Questions", questionsdetailslist.size());
				i.putExtra("Answered_Correctly", number_correctAnswered);
				i.putExtra("Questions_Attempted", question_Index);
				i.putExtra("Percentage", number_correctAnswered*100/questionsdetailslist.size());
				i.putExtra("ChapterName", (List_Index+1)+". "+ChapterName);
				i.putExtra("Footer", Footer);
				startActivity(i);
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
			else{
			ResetChoices();
			// The label's total is the batch's last number, start_From+question_Count-1, unless
			// the batch runs past Total_Questions, which then caps it. With start_From 11 and
			// question_Count 10, the first question reads 11 of 20 when Total_Questions is 40, and
			// 11 of 15 when it is 15.
			if ((start_From+question_Count)>Total_Questions){
				text_knowledgename.setText(getResources().getString(R.string.title_question)+" "+(start_From+question_Index)+" "+getResources().getString(R.string.text_of)+" "+(Total_Questions));
			}
			else
				text_knowledgename.setText(getResources().getString(R.string.title_question)+" "+(start_From+question_Index)+" "+getResources().getString(R.string.text_of)+" "+((question_Count+start_From)-1));
				// Despite its indentation this runs after either label, so the selection is always
				// cleared.
				seletedanswer=0;
			state_firstAttempt=0;
									
			scrollView.scrollTo(0, 0);
			Pojo_ChapterTestQuestionsDetails question=questionsdetailslist.get(question_Index);
			attempt_made=0;
			layout_answerresult.setVisibility(View.GONE);
			// Two tries per question, matching the limit that onClick enforces through
			// attempt_made.
			text_attempleft.setText(getResources().getString(R.string.text_attemptleft)+" 2");
			String		QuestionDescription1=question.getQuestionDescription().replace("<br><br>", "<br>").replace("<Br><Br>", "<br>");
			// The bold prefix numbers the question within the batch from 1, while the header above
			// counts across the chapter.
			String	QuestionDescription="<B>"+getResources().getString(R.string.title_question)+" "+(question_Index+1)+" :</B> "+QuestionDescription1;
			// Only a lowercase "<table" is cut out here. It is shown in the question WebView and
			// removed from the text, using the same +8 end offset as setJustification.
			if(QuestionDescription.contains("<table")){
						int index=QuestionDescription.indexOf("<table");
						int lastindex=QuestionDescription.indexOf("</table>",index);
						Log.i("First Index=", index+" Last Index="+lastindex);
						Log.i("Table ==","<HTML><BODY>"+QuestionDescription.substring(index, lastindex+8)+"</BODY></HTML>");
						String tableaddress="<HTML><BODY>"+QuestionDescription.substring(index, lastindex+8)+"</BODY></HTML>";
						Log.i("Table Address ==", tableaddress);
						QuestionDescription=QuestionDescription.replace(QuestionDescription.substring(index, lastindex+8), "");
						weblayout.setVisibility(View.VISIBLE);
						tableView.loadData(tableaddress, "text/html",
								"utf-8");
			}
			
			// The first image tag is removed from the text; the picture itself is shown by
			// questionimage below.
			if(QuestionDescription.contains("<img src")){
				int index=QuestionDescription.indexOf("<img src");
				int lastindex=QuestionDescription.indexOf(">",index);
				Log.i("First Index=", index+" Last Index="+lastindex);
				Log.i("Image src=", QuestionDescription.substring(index, lastindex+1));
				StringBuffer sb=new StringBuffer();
				sb.append(QuestionDescription);
				sb.replace(index, lastindex+1, "");
				Log.i("New Question", sb.toString());
				text_question.setText(Html.fromHtml(sb.toString()));
			}
			else{
				text_question.setText(Html.fromHtml(QuestionDescription));
			}
			
			// Each choice is read in its own try, so a question with fewer than four choices
			// leaves the missing rows blank instead of stopping the display. real_answer is copied
			// from the question whenever a lookup succeeds.
			try {
				text_firstAnswer.setText(question.getList_choices().get(0).getChoiceValue());
				real_answer=question.getCorrectchoice();
			} catch (Exception e) {
				text_firstAnswer.setText("");
			}
			try {
				text_secondAnswer.setText(question.getList_choices().get(1).getChoiceValue());
				real_answer=question.getCorrectchoice();
			} catch (Exception e) {
				text_secondAnswer.setText("");
			}
			try {
				text_thirdAnswer.setText(question.getList_choices().get(2).getChoiceValue());
				real_answer=question.getCorrectchoice();
			} catch (Exception e) {
				text_thirdAnswer.setText("");
			}
			try {
				text_fourthAnswer.setText(question.getList_choices().get(3).getChoiceValue());
				real_answer=question.getCorrectchoice();
			} catch (Exception e) {
				text_fourthAnswer.setText("");
			}
			// Submit and clear come back, and every row is clickable for the new question.
			btnlayout.setVisibility(View.VISIBLE);
			tblrow_firstAnswer.setClickable(true);
			tblrow_secondAnswer.setClickable(true);
			tblrow_thirdAnswer.setClickable(true);
			tblrow_fourthAnswer.setClickable(true);
			// Any "src=" in the raw description shows the bitmap held by the question.
			if (question.getQuestionDescription().contains("src=")) {
				questionimage.setScaleType(ImageView.ScaleType.FIT_START);
				questionimage.setImageBitmap(question.getQuestionImage());
				questionimagelayout.setVisibility(View.VISIBLE);
				
			} else {
				questionimagelayout.setVisibility(View.GONE);
			}
			 	
			}
	}}
	/**
	 * Tapping a row only records its number and repaints; scoring happens on submit.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btn_submit:
			// A submit counts only with a choice that is not the one already rejected; with no
			// valid choice, a prompt asks for one. A right answer or the second try finishes the
			// question, and a wrong first try opens the second. For example, a wrong first submit
			// makes attempt_made 1 and shows 1 try left, and the next valid submit finishes the
			// question whatever is chosen.
			if(seletedanswer!=0 && seletedanswer!=state_firstAttempt){
				attempt_made++;
				text_attempleft.setText(getResources().getString(R.string.text_attemptleft)+" "+(2-attempt_made));
				Log.i("Real Answer=", real_answer+"aa");
				if(seletedanswer==real_answer || attempt_made==2)
					setJustification();
				else
					make_second_attempt();						
			}
			else if(attempt_made==0 || attempt_made==1)
				showDialog(getResources().getString(R.string.text_selectchoice));	
			break;
		case R.id.btn_clear:
			// Clearing leaves no choice, so selectChoice paints every row plain except the
			// rejected one.
			seletedanswer=0;
			selectChoice();
			break;
		case R.id.firstAnswer:
			seletedanswer=1;
			selectChoice();
			break;
		case R.id.secondAnswer:
			seletedanswer=2;
			selectChoice();
			break;
		case R.id.thirdAnswer:
			seletedanswer=3;
			selectChoice();
			break;
		case R.id.fourthAnswer:
			seletedanswer=4;
			selectChoice();
			break;
		case R.id.btn_nextquestion:
			// Sends an analytics event labelled with the user, provider, course and page title,
			// then moves to the next question or the result.
			tracker.send(new HitBuilders.EventBuilder()
			.setCategory("Chapter Test")
			.setAction("Next Question")
			.setLabel(UserName+pref.getString("ProviderName", "")+pref.getString("CourseName", "")+title_previousPage.getText().toString()).build());
			displayNewQuestion();
			break;
		
		default:
			break;
		}
	}
	/**
	 * Message dialog with a single OK button, stored in ab and d like the others.
	 */
	private void showDialog(String string) {
    ab=new AlertDialog.Builder(Activity_ChapterTestExam.this);
    ab.setMessage(string);
	    ab.setPositiveButton(getResources().getString(R.string.alert_button_ok), new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int which) {
	    		d.dismiss();
			}
		});
	   
	    d=ab.create();
    	d.show();
	}

  @Override
  protected void onSaveInstanceState(Bundle outState) {
      // Saves only the batch window and ids that onCreate reads back; answers and the position
      // within the batch are not kept.
      Log.i("Save State","Yeah");
      // Save UI state changes to the savedInstanceState.
      // This bundle will be passed to onCreate if the process is
      // killed and restarted.
      outState.putString("Value", "Checking");
      outState.putInt("VendorId", VendorId);
      outState.putInt("CertificationId", CertificationId);
      outState.putInt("List_Index", List_Index);
      outState.putInt("start_From", start_From);
      outState.putInt("question_Count", question_Count);
      outState.putInt("Total_Questions", Total_Questions);
      outState.putInt("ChapterId", ChapterId);
		
      super.onSaveInstanceState(outState);
		}
  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState){
      // Restoring is done in onCreate from the same bundle.
      super.onRestoreInstanceState(savedInstanceState);
  }
	@Override
	public void onBackPressed() {
		// Back always asks for confirmation instead of leaving at once.
		exitTest();
	}
	/**
	 * Confirms leaving. OK posts progress for the questions finished so far, returns the launching
	 * intent with result code 1 and closes the activity.
	 */
	public void exitTest(){
		AlertDialog.Builder ab=new AlertDialog.Builder(this);
	    ab.setMessage(getResources().getString(R.string.test_exit));
		    ab.setPositiveButton(getResources().getString(R.string.alert_button_ok), new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialog, int which) {
		    		d.dismiss();
		    		//To BE Saved The State of question on SCORM
		    		postscormdata();
					setResult(1,in);
					finish();
					overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);	
				}
			});
		    ab.setNegativeButton(getResources().getString(R.string.alert_button_cancel), new DialogInterface.OnClickListener() {
		    	   
		    	   public void onClick(DialogInterface dialog, int which) {
		    		   d.dismiss();
		    	       
		    	   }
		    });
		    
		    // Cancel, an outside tap or back only close the dialog and keep the test open.
		    ab.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface arg0) {
					d.dismiss();
				}
			});
		    // The back key dismisses only this dialog and does not leave the test. Returning
		    // true consumes every key while the dialog is open.
		    ab.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
					if(keyCode==KeyEvent.KEYCODE_BACK)
						d.dismiss();
					return true;
				}
			});
		    d=ab.create();
	    	d.show();
	}
	/**
	 * Titled dialog whose OK button or back key closes the activity.
	 */
	public void show_dialog(String Message,String Title){
		 ab=new AlertDialog.Builder(this);
		 ab.setTitle(Title+" !!");
		 ab.setMessage(Message);
		 ab.setPositiveButton(getResources().getString(R.string.alert_button_ok), new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which) {
		    	  Activity_ChapterTestExam.this.finish();
		    	  d.dismiss();
		    	  }
		 });
		 ab.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
				if(keyCode==KeyEvent.KEYCODE_BACK){
					Activity_ChapterTestExam.this.finish();
					d.dismiss();
				}
				return true;
			}
		});
		d=ab.create();
		d.show();
	}
	/**
	 * Titled dialog that returns to HomePage with FLAG_ACTIVITY_CLEAR_TOP on OK or back. Its key
	 * listener returns false, so keys also reach the dialog's default handling.
	 */
	public void show_dialog1(String Message,String Title){
		 ab=new AlertDialog.Builder(this);
		 ab.setTitle(Title+" !!");
		 ab.setMessage(Message);
		 ab.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which) {
		    	  Intent i=new Intent(Activity_ChapterTestExam.this,HomePage.class);
		    	  d.dismiss();
		    	  i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	  startActivity(i);
		    	  finish();
		    	  overridePendingTransition(R.anim.left_in, R.anim.left_out);
		    	  }
		 });
		 ab.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
				if(keyCode==KeyEvent.KEYCODE_BACK){
					Intent i=new Intent(Activity_ChapterTestExam.this,HomePage.class);
			    	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    	startActivity(i);
			    	d.dismiss();
				}
				return false;
			}
		});
		d=ab.create();
		d.show();
	}
	/**
	 * Untitled message dialog that OK or back simply closes.
	 */
	public void show_skipDiaLog(String Message){
		ab=new AlertDialog.Builder(this);
		ab.setMessage(Message);
		ab.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which) {
		    	  d.dismiss();
		    	  }
		 });
		 ab.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
				if(keyCode==KeyEvent.KEYCODE_BACK){
					d.dismiss();
				}
				return true;
			}
		});
		d=ab.create();
		d.show();
	}
	@Override
		protected void onDestroy() {
		if (longtask_chaptertest!= null) {
			longtask_chaptertest.cancel(true);
		}
			super.onDestroy();
		}
	
		/**
		 * These four methods switch between the status panel and the test's scroll view, and
		 * exactly one of the two is visible after each call.
		 */
		public void showProgressBar(){
			layout_progress.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
			progressbar.setVisibility(View.VISIBLE);
			layout_retry.setVisibility(View.GONE);
		}
	    /**
	     * Error panel showing the message and the retry button.
	     */
	    public void showRetry(String msg){
	    	layout_progress.setVisibility(View.VISIBLE);
	    	scrollView.setVisibility(View.GONE);
			progressbar.setVisibility(View.GONE);
			layout_retry.setVisibility(View.VISIBLE);
			text_retry.setText(msg);
			btn_retry.setVisibility(View.VISIBLE);
		}
		/**
		 * Same panel as showRetry, but with the no-data text and no retry button.
		 */
		public void showNoChapterAvailable(){
			layout_progress.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
			progressbar.setVisibility(View.GONE);
			layout_retry.setVisibility(View.VISIBLE);
			text_retry.setText(getResources().getString(R.string.alert_nodatafound));
			btn_retry.setVisibility(View.GONE);
			
		}
		public void showListView(){
			layout_progress.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
		}
		/**
		 * Starts a fresh load of this batch. ErrorType is reset, the spinner is shown and any
		 * earlier task is cancelled before a new one replaces it, because the load callback reads
		 * its results from longtask_chaptertest. The URL carries the user, vendor, certification,
		 * batch start and size, language, course and chapter.
		 */
		public void retry(){
			this.ErrorType=NOError;
			showProgressBar();
			if (longtask_chaptertest != null) {
				longtask_chaptertest.cancel(true);
			}
			longtask_chaptertest = new LongRunningOperationChapterTest(
					Activity_ChapterTestExam.this, callback,
					getResources().getString(R.string.App_Server)+getResources().getString(R.string.chapterTest_Url)+"custId="+user_Id+"&brandId="+VendorId+"&certificationId="+CertificationId+"&startQuestionNo="+start_From+"&noOfQuestions="+question_Count+"&languageId="+LanguageId+"&courseId="+CourseId+"&chapterId="+ChapterId);
			longtask_chaptertest.execute();
		}
		
		// Post SCORM DATA In Server
					public void postscormdata(){
						// Called at batch end and when ending or leaving the test; each call
						// recomputes from the current question_Index, so a later call sends the
						// newer values.
						completed=0;
						// Progress is the chapter-wide percentage of questions finished, using
						// integer division after the cast. For example, start_From=11,
						// question_Index=5 and Total_Questions_In_Chapter=40 give 1500/40 = 37.
						// Total_Questions_In_Chapter comes from the launching intent and must be
						// nonzero, because integer division by zero throws.
						progresscompleted=((int)((start_From-1+question_Index)*100.0))/Total_Questions_In_Chapter;
						// Completion rounds up to 100 from 98 percent. For example, 49 of 50
						// finished gives 98, which is sent as completed 100, while 40 of 50 sends
						// 80 for both values.
						if(progresscompleted>=98)
							completed=100;
						else
							completed=progresscompleted;
						 
						// A post still pending is cancelled before the new one is built.
						if (longtask_postscorm != null) {
							longtask_postscorm.cancel(true);
						}
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
								2);
						// Ids come from preferences and the load result; ObjectTypeId is a fixed
						// value.
						nameValuePairs.add(new BasicNameValuePair("CustomerCourseId", pref.getInt("customerCourseId",0)+""));
						nameValuePairs.add(new BasicNameValuePair("CustId", pref.getInt("UserId",0)+""));
						nameValuePairs.add(new BasicNameValuePair("CourseId", CourseId+""));
						nameValuePairs.add(new BasicNameValuePair("LanguageId",  LanguageId+""));
						nameValuePairs.add(new BasicNameValuePair("ChapterId",  ChapterId+""));
						nameValuePairs.add(new BasicNameValuePair("ObjectTypeId", "4"));
						nameValuePairs.add(new BasicNameValuePair("ObjectId",  ObjectId+""));
						nameValuePairs.add(new BasicNameValuePair("Progressed",  progresscompleted+""));
						nameValuePairs.add(new BasicNameValuePair("Completed", completed+""));
						longtask_postscorm = new LongRunningOperationPost(
								Activity_ChapterTestExam.this,callback_postscorm, getResources().getString(R.string.App_Server)+getResources().getString(R.string.Scorm_postURL),nameValuePairs);
						// Nothing is sent until a load has returned a positive ObjectId.
						if(ObjectId>0)
							longtask_postscorm.execute();
						
					}
}
