/*
 * Shows the score of a finished chapter test from values passed in the starting intent: chapter
 * name, total, attempted and correct counts, percentage and an optional footer. The percentage
 * picks which feedback text appears. The home icon jumps back to HomePage, and the button returns
 * to Activity_ChapterTestHome, passing the footer back.
 */
package com.ps.knights;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class Activity_ChapterTestResult extends Activity implements View.OnClickListener{
	UILApplication application;
	TextView text_courseName,text_totalquestion,text_attemptquestion,text_answeredcorrectly,text_percentage,title_previouspage, text_hownamypercentage,footerView;
	ImageView icon_home,icon_chapter;
	View HeaderLayout;
	Button workonQuestions;
	Intent in;
	/**
	 * Each comes from getInt on the extras, which gives 0 when the sender omitted that key.
	 */
	int answered_correctly,total_questions,percentage,Questions_Attempted;
	String ChapterName,Footer;
	TextView text_scoremore;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = UILApplication.getInstance();
		application.changeLocalLanguage();

		setContentView(R.layout.resultscreen);  

		in=getIntent();

		Footer=in.getStringExtra("Footer");
		// Keys must match the sender exactly, including the space in "Total Questions".
		total_questions=in.getExtras().getInt("Total Questions");
		answered_correctly=in.getExtras().getInt("Answered_Correctly");
		percentage=in.getExtras().getInt("Percentage");
		Questions_Attempted=in.getExtras().getInt("Questions_Attempted");
		ChapterName=in.getStringExtra("ChapterName");


		title_previouspage=(TextView) findViewById(R.id.title_previousPage);
		title_previouspage.setText(getResources().getString(R.string.title_chaptertestresultpage));

		text_courseName= (TextView) findViewById(R.id.text_courseName);
		text_totalquestion= (TextView) findViewById(R.id.text_totalquestion);
		text_attemptquestion= (TextView) findViewById(R.id.text_attemptquestion);
		text_answeredcorrectly= (TextView) findViewById(R.id.text_answeredcorrectly);
		text_percentage= (TextView) findViewById(R.id.text_percentage);
		text_hownamypercentage=(TextView) findViewById(R.id.hownamypercentage);
		text_scoremore=(TextView) findViewById(R.id.scoremore);

		workonQuestions=(Button) findViewById(R.id.btn_workonquestions);

		HeaderLayout= findViewById(R.id.headerlayout);
		icon_home= (ImageView) HeaderLayout.findViewById(R.id.icon_home);
		icon_chapter=(ImageView) HeaderLayout.findViewById(R.id.icon_chapters);
		icon_chapter.setVisibility(View.GONE);

		text_courseName.setText(ChapterName);
		text_totalquestion.setText(total_questions+"");
		text_attemptquestion.setText(Questions_Attempted+"");
		text_answeredcorrectly.setText(answered_correctly+"");
		text_percentage.setText(percentage+"%");	

		footerView = (TextView) findViewById(R.id.footer_chaptertest);
		// The footer is blanked when absent, empty, or the literal text "null".
		if (Footer!=null && !Footer.equals("null") && !Footer.equals("")) {
			footerView.setText(Footer);	
		}
		else { footerView.setText("");}

		title_previouspage.setOnClickListener(new View.OnClickListener()
		{						

			@Override
			public void onClick(View v) {
				finish();//finish this activity
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});

		// Exactly 75 and above 75 get different texts and both hide the "score more" view; below
		// 75, for example 60, the layout's own text and the visible "score more" view stay.
		if (percentage==75)
		{
			text_hownamypercentage.setText(getResources().getString(R.string.text_75percentage));	
			text_scoremore.setVisibility(View.GONE);
		} 
		else if (percentage>75) {

			text_hownamypercentage.setText(getResources().getString(R.string.text_morethan75percentage));	
			text_scoremore.setVisibility(View.GONE);
		}

		icon_home.setOnClickListener(new View.OnClickListener()
		{						

			@Override
			public void onClick(View v) {
				// Starting HomePage with these flags removes this screen too when HomePage is
				// lower in the same task.
				Intent i = new Intent(Activity_ChapterTestResult.this,HomePage.class);
				// clear activities above the target and reuse it if already on top
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});

		workonQuestions.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.btn_workonquestions:
			Intent inn = new Intent(Activity_ChapterTestResult.this,Activity_ChapterTestHome.class);
			// The footer is handed back so the chapter test home can show it again.
			inn.putExtra("Footer", Footer);
			// clear activities above the target and reuse it if already on top
			inn.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			inn.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(inn);
			// This screen is finished explicitly, so it is gone even if the target was not below
			// it in the task.
			finish();
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			break;


		default:
			break;

		}

	}

	@Override
	public void onBackPressed() {

		// The slide animation is set here so going back looks like the title's back action.
		finish(); 
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		super.onBackPressed();
	}
}
