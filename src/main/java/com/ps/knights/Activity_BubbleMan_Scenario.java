/*
 * Shows a chapter's scenario text, title and question count before its questions start, then
 * forwards to Activity_BubbleMan_QuestionSelector. onCreate unpacks the case study, the chapter
 * list, the indices, the chapter name and the question count from the Intent. The scenario comes
 * from the case study when that holds real text, and otherwise from the selected chapter in
 * ChaptersList. The video frame is hidden when no video URL is found. The Go button passes the
 * same case study, indices, name, count and chapter list on, tagged FromScreen "Scenario".
 */
package com.ps.knights;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.util.Pojo_CaseStudyModel;

import java.util.ArrayList;

public class Activity_BubbleMan_Scenario extends Activity {

	Button btn_go;
	TextView text_percentagecomplete,text_numchapters,text_courseName,text_scenario,title_previousPage;

	ArrayList<item> item_list;

	int questionSize,chapterIndex_Phase,selectedChapter,phaseIndex;

	/**
	 * Starts empty and stays empty when neither video source below supplies a URL, which hides the
	 * video frame.
	 */
	String VideoUrl="";

	Pojo_CaseStudyModel.CaseStudyPhaseModel pojo_phaseModel;
	ArrayList<Pojo_CaseStudyModel.CaseStudyPhaseModel> list_phases;
	Pojo_CaseStudyModel.CaseStudyPhaseModel.CaseStudyChapterModel pojo_chapterModel;
	ArrayList<Pojo_CaseStudyModel.CaseStudyPhaseModel.CaseStudyChapterModel> list_chapters;
	Pojo_CaseStudyModel pojo_casestudyModel;

	SurfaceView videoview ;
	FrameLayout	framelayout_video;

	String chapterName;

	ProgressBar progressbar_course;


	@Override
	@SuppressWarnings("unchecked")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_bubbleman_scenario);
		videoview = (SurfaceView) findViewById(R.id.surfaceview);
		framelayout_video=(FrameLayout)findViewById(R.id.framelayout_video);
		btn_go=(Button)findViewById(R.id.btn_go);


		pojo_phaseModel=new Pojo_CaseStudyModel.CaseStudyPhaseModel();
		// This unchecked cast is why onCreate suppresses unchecked warnings, and it holds only if
		// the sender stored a list of phases under "PhasesList"; getExtras() is null when the
		// Intent carries no extras.
		list_phases=(ArrayList<Pojo_CaseStudyModel.CaseStudyPhaseModel>)getIntent().getExtras().getSerializable("PhasesList");
		pojo_casestudyModel=(Pojo_CaseStudyModel) getIntent().getSerializableExtra("Pojo_casestudyModel");
		pojo_chapterModel=new Pojo_CaseStudyModel.CaseStudyPhaseModel.CaseStudyChapterModel();
		item_list = (ArrayList<item>) getIntent().getSerializableExtra("ItemList" );
		list_chapters=getIntent().getParcelableArrayListExtra("ChaptersList");

		// Indices default to 0 when absent; selectedChapter later indexes list_chapters.
		chapterIndex_Phase=getIntent().getIntExtra("chapterIndex_Phase", 0);
		phaseIndex=getIntent().getIntExtra("phaseIndex", 0);
		selectedChapter=getIntent().getIntExtra("selectedChapter", 0);
		chapterName=getIntent().getStringExtra("ChapterName");
		// Defaults to 0 and is shown as "0 Questions" when the extra is missing.
		questionSize=getIntent().getIntExtra("QuestionSize", 0);
		text_scenario=(TextView)findViewById(R.id.text_scenario);

		findViewById(R.id.icon_chapters).setVisibility(View.GONE);

		text_courseName=(TextView)findViewById(R.id.text_courseName);
		text_numchapters=(TextView)findViewById(R.id.text_numchapters);
		text_percentagecomplete=(TextView)findViewById(R.id.text_percentagecomplete);
		title_previousPage=(TextView)findViewById(R.id.title_previousPage);

		progressbar_course=(ProgressBar)findViewById(R.id.progressbar);

		title_previousPage.setText("Scenario");

		progressbar_course.setVisibility(View.GONE);

		// The case-study video takes priority, and the phase video is used only when the case
		// study has none.
		if(pojo_casestudyModel.CaseStudyVideo!=null){
			VideoUrl=pojo_casestudyModel.CaseStudyVideo;

		}else if(pojo_phaseModel.PhaseVideo!=null){
			VideoUrl=pojo_phaseModel.PhaseVideo;
		}


		// Only a still-empty URL hides the frame; a non-empty one leaves the video area visible.
		if(VideoUrl.equals("")){

			framelayout_video.setVisibility(View.GONE);
			
		}
		text_percentagecomplete.setVisibility(View.GONE);
		System.out.println("VideoUrl="+VideoUrl);

		title_previousPage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		findViewById(R.id.icon_home).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i=new Intent(Activity_BubbleMan_Scenario.this,HomePage.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);

				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

			}
		});

		text_courseName.setText(chapterName);
		// The marquee scrolls only when the view is single-line, scrolls horizontally and holds
		// focus, so all of these settings plus requestFocus are needed; it repeats 10 times.
		text_courseName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		text_courseName.setSingleLine();
		text_courseName.setMarqueeRepeatLimit(10);
		text_courseName.setFocusable(true);
		text_courseName.setHorizontallyScrolling(true);
		text_courseName.setFocusableInTouchMode(true);
		text_courseName.requestFocus();

		text_numchapters.setText(questionSize+" Questions");

		// The case-study scenario counts as missing when it is null, empty, the literal text
		// "null" or a single space. In that case the text falls back to the chapter at
		// selectedChapter, which must be in range of list_chapters. Html.fromHtml renders any
		// markup in either source.
		if(pojo_casestudyModel.getCaseStudyScenario()!=null&&!pojo_casestudyModel.getCaseStudyScenario().equals("")&&!pojo_casestudyModel.getCaseStudyScenario().equals("null")&&!pojo_casestudyModel.getCaseStudyScenario().equals(" ")){


			text_scenario.setText(Html.fromHtml(pojo_casestudyModel.getCaseStudyScenario()));

		}else{

			text_scenario.setText(Html.fromHtml(list_chapters.get(selectedChapter).getChapterScenario()));

		}



		btn_go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The next screen gets the same indices and models this one received, so it can
				// resolve the same phase and chapter.
				Intent i=new Intent(Activity_BubbleMan_Scenario.this,Activity_BubbleMan_QuestionSelector.class);

				i.putExtra("Pojo_casestudyModel", pojo_casestudyModel);

				i.putExtra("phaseIndex",phaseIndex);
				i.putExtra("chapterIndex_Phase",chapterIndex_Phase);
				i.putExtra("selectedChapter",selectedChapter);

				i.putExtra("ChapterName",chapterName );
				i.putExtra("QuestionSize",questionSize);
				i.putExtra("ChaptersList", list_chapters);
				i.putExtra("FromScreen", "Scenario");

				startActivity(i);

			}
		});

	}



	/**
	 * finish() comes first so that the slide transition set right after it applies to this exit.
	 */
	@Override
	public void onBackPressed() {

		finish();

		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

		super.onBackPressed();
	}


}
