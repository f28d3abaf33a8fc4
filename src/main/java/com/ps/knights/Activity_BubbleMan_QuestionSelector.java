/*
 * Shows one case-study chapter's questions as a grid of numbered bubbles, four per table row,
 * coloured green when the question already has an answer. Everything comes from the launching
 * intent: the case-study model, the chapter list, the selected chapter index, the phase indices,
 * the chapter name, the question count and the screen it came from. Tapping a bubble opens
 * Activity_BubbleMan_QuestionAttempt with those values and the bubble's index. The chapter icon
 * opens the chapter list, and back returns to Activity_BubbleMan_Scenario with clear-top. A
 * looping background video is set up in onCreate and set up again in onResume.
 */
package com.ps.knights;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.VideoView;

import com.util.Pojo_CaseStudyModel;

import java.util.ArrayList;

public class Activity_BubbleMan_QuestionSelector extends Activity{
	
	TableLayout tablelayout;
	TableRow tablerow;
	TextView text_courseName,text_question,text_numchapters,text_percentagecomplete,title_previousPage;
	ProgressBar progressbar_course;
	ImageView icon_home, icon_chapter;
	int questionSize;
	VideoView videoview;
	Pojo_CaseStudyModel pojo_casestudyModel;
	int chapterIndex_Phase;
	Pojo_CaseStudyModel.CaseStudyPhaseModel.CaseStudyChapterModel pojo_chapterModel;
	String chapterName;
	ArrayList<Pojo_CaseStudyModel.CaseStudyPhaseModel.CaseStudyChapterModel> list_chapters;
	LinearLayout posterlayout;
	int selectedChapter,phaseIndex;
	String fromScreen;
	ArrayList<Pojo_CaseStudyModel.CaseStudyPhaseModel> list_phases;
	
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bubbleman_questionselect);
		overridePendingTransition(0, 0);
		
		text_numchapters=(TextView)findViewById(R.id.text_numchapters);
		text_percentagecomplete=(TextView)findViewById(R.id.text_percentagecomplete);
		title_previousPage=(TextView)findViewById(R.id.title_previousPage);
		progressbar_course=(ProgressBar)findViewById(R.id.progressbar);
		progressbar_course.setVisibility(View.GONE);
		// The "FromScreen" extra must be present, since equals is called on it directly; the title
		// shown here is later forwarded as FromScreen to the attempt screen, so it carries the
		// review mode onward.
		fromScreen=getIntent().getStringExtra("FromScreen");
		if(fromScreen.equals("Review-Questions")){
			title_previousPage.setText(fromScreen);
		}else {
			title_previousPage.setText("Questions");
		}
		text_courseName = (TextView) findViewById(R.id.text_courseName);

		pojo_casestudyModel=(Pojo_CaseStudyModel)getIntent().getSerializableExtra("Pojo_casestudyModel");
		pojo_chapterModel=new Pojo_CaseStudyModel.CaseStudyPhaseModel.CaseStudyChapterModel();
		// The instance created on the previous line is replaced at once by the intent extra.
		pojo_chapterModel=(Pojo_CaseStudyModel.CaseStudyPhaseModel.CaseStudyChapterModel)getIntent().getSerializableExtra("Pojo_chapterModel");

		// selectedChapter indexes into this list when the bubbles read each question's answer.
		list_chapters = getIntent().getParcelableArrayListExtra("ChaptersList");

		chapterIndex_Phase=getIntent().getIntExtra("chapterIndex_Phase",0);
		phaseIndex=getIntent().getIntExtra("phaseIndex",0);
		selectedChapter=getIntent().getIntExtra("selectedChapter",0);
		chapterName=getIntent().getStringExtra("ChapterName");
		// QuestionSize decides how many bubbles are drawn and must not exceed the selected
		// chapter's question count, or the get(i) in the loop throws.
		questionSize=getIntent().getIntExtra("QuestionSize",0);
		text_numchapters.setText(questionSize+" Questions");
		text_courseName.setText(chapterName);
		text_courseName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		text_courseName.setSelected(true);
		text_courseName.setSingleLine(true);
		
		// The field names are crossed with the view ids: the view with id icon_home gets the
		// chapter image and is shown, and the view with id icon_chapters is hidden.
		icon_home=(ImageView)findViewById(R.id.icon_chapters);
		icon_chapter=(ImageView)findViewById(R.id.icon_home);
		icon_chapter.setImageResource(R.drawable.nav_chapter_icon);
		icon_chapter.setVisibility(View.VISIBLE);
		icon_home.setVisibility(View.GONE);
		
		text_percentagecomplete.setVisibility(View.GONE);
		
		videoview=(VideoView)findViewById(R.id.surfaceview);
		videoview.setMediaController(null);
		Configuration config =getResources().getConfiguration();
		// One of two bundled video resources is picked by smallest screen width, with 600dp or
		// more taking the first; looping is turned on once the player is prepared.
		if(config.smallestScreenWidthDp>=600)
			videoview.setVideoURI(Uri.parse("android.resource://com.example.learning/2130837806"));
		else
			videoview.setVideoURI(Uri.parse("android.resource://com.example.learning/2130837626"));
		videoview.requestFocus();
		videoview.start();
		videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.setLooping(true);
			}
		});
		
		icon_chapter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(Activity_BubbleMan_QuestionSelector.this,Activity_ListOfCasestudyChapters.class);
				i.putExtra("Pojo_casestudyModel", pojo_casestudyModel);
				i.putExtra("FromScreen",fromScreen);
				i.putExtra("ChaptersList", list_chapters);
				i.putExtra("selectedChapter", selectedChapter);
				i.putExtra("ChapterName", chapterName);
				i.putExtra("QuestionSize", questionSize);
				startActivity(i);
				overridePendingTransition(R.anim.slider1, R.anim.slider2);
			}
		});
		
		title_previousPage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});
		
		tablelayout = (TableLayout) this.findViewById(R.id.tablelayout);
	
		// Each bubble gets a quarter of the screen width, less 10% for margin, e.g. width 1080
		// gives width_image 270, margin 27, image_circle 243 and a padding of 243/5 = 48 on each
		// side.
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		
		int width_image=width/4;
		int margin=(width_image*10/100);
		int image_circle=width_image-margin;
	
		int indv_bubble=image_circle/5;
		
		for (int i = 0; i < questionSize; i++) {
			
			// A new row starts at every fourth question and is added to the table right away (see
			// the matching check below), so the next three bubbles go into a row that is already
			// attached.
			if(i%4==0){
				tablerow = new TableRow(this);
			}
				LinearLayout layout_question=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.layout_bubbleman_questioncircle, null);
				
				TextView text_question= (TextView) layout_question.findViewById(R.id.text_questioncircle);
				
				// Labels are two-digit and one-based, so i 8 shows "09" and i 9 shows "10".
				if(i<9){
				text_question.setText("0" + (i + 1));
				}else{
					text_question.setText("" +(i + 1));
				}
				
				// A question counts as answered only when its customer answer is neither the
				// literal text "null" nor blank after trimming; otherwise the grey not-answered
				// circle is used.
				if(!list_chapters.get(selectedChapter).getQuestionsList().get(i).getCustomerAnswer().equals("null")&&!list_chapters.get(selectedChapter).getQuestionsList().get(i).getCustomerAnswer().trim().equalsIgnoreCase("")){
					text_question.setBackground(getResources().getDrawable(R.drawable.round_circle_green));
					text_question.setTextColor(getResources().getColor(R.color.color_colorwhite));
				}else{
					text_question.setBackground(getResources().getDrawable(R.drawable.roundcircle_notanswered));
					text_question.setTextColor(getResources().getColor(R.color.color_xsmall));
				}
				text_question.setPadding(indv_bubble, indv_bubble, indv_bubble, indv_bubble);
				//adding views dynamically
				TableRow.LayoutParams params =new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
				params.setMargins(margin,margin,margin,margin);
				layout_question.setLayoutParams(params);
				tablerow.addView(layout_question);
				tablerow.setPadding(margin, 10, margin, 10);
				// The view id is set to the loop index so the click handler can recover which
				// question was tapped through v.getId().
				layout_question.setId(i);
			
				if(i%4 == 0)
					tablelayout.addView(tablerow);
			if(i>=questionSize)
				{
				layout_question.setVisibility(View.INVISIBLE);
				}
			
			   layout_question.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent i = new Intent(Activity_BubbleMan_QuestionSelector.this,Activity_BubbleMan_QuestionAttempt.class);
					i.putExtra("Pojo_casestudyModel", pojo_casestudyModel);
					i.putExtra("phaseIndex", phaseIndex);
					i.putExtra("chapterIndex_Phase", chapterIndex_Phase);
					i.putExtra("selectedChapter", selectedChapter);
					i.putExtra("ChapterName", chapterName);
					i.putExtra("QuestionSize", questionSize);
					// The attempt screen gets the zero-based question index and the current title
					// text as its FromScreen value.
					i.putExtra("Index",v.getId());
					i.putExtra("FromScreen", title_previousPage.getText().toString());
					i.putExtra("ChaptersList", list_chapters);
				
					startActivity(i);
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		// Back is routed explicitly to the scenario screen with the same chapter and phase extras,
		// and CLEAR_TOP removes any activities above an existing instance of it.
		Intent i=new Intent(this,Activity_BubbleMan_Scenario.class);
		i.putExtra("Pojo_casestudyModel", pojo_casestudyModel);
		i.putExtra("phaseIndex", phaseIndex);
		i.putExtra("chapterIndex_Phase", chapterIndex_Phase);
		i.putExtra("selectedChapter", selectedChapter);
		i.putExtra("ChapterName", chapterName);
		i.putExtra("QuestionSize", questionSize);
		i.putExtra("ChaptersList", list_chapters);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
		startActivity(i);
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
		super.onBackPressed();
	}
	
	/**
	 * On first launch this runs right after onCreate, so the video URI is set and started a second
	 * time; the prepared listener set in onCreate stays on the same VideoView and keeps the video
	 * looping.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		
		videoview=(VideoView)findViewById(R.id.surfaceview);
		videoview.setMediaController(null);
		Configuration config =getResources().getConfiguration();
		if(config.smallestScreenWidthDp>=600)
			videoview.setVideoURI(Uri.parse("android.resource://com.example.learning/2130837806"));
		else
			videoview.setVideoURI(Uri.parse("android.resource://com.example.learning/2130837626"));
		videoview.requestFocus();
		videoview.start();
		
		super.onResume();
	}
}
