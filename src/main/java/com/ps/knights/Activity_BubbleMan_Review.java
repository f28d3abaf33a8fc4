/*
 * Shows a read-only review of one case-study chapter's questions in a swipeable pager. onCreate
 * reads the case study and the phase and chapter indices from the launching Intent. It picks the
 * chapter at PhasesList[phaseIndex].ChaptersList[chapterIndex_Phase] and hands that chapter's
 * QuestionsList to Adapter_Casestudy_review for the ViewPager. A CirclePageIndicator bound to the
 * pager reports page changes, which keep the "n of total Questions" counter in step. Header
 * controls show or hide the scenario text, open the chapter list for the same case study, or leave
 * the screen.
 */
package com.ps.knights;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.util.Adapter_Casestudy_review;
import com.util.Pojo_CaseStudyModel;

import java.util.List;

public class Activity_BubbleMan_Review extends Activity {


    /**
     * Read from the Intent but only stored; the chapter lookup uses phaseIndex and
     * chapterIndex_Phase instead.
     */
    int selectedChapter;

    Pojo_CaseStudyModel pojo_casestudyModel;
    Pojo_CaseStudyModel.CaseStudyPhaseModel.CaseStudyChapterModel chapter_object;

    ViewPager pager;
    LinearLayout layout_prevslide,layout_nextslide;
    TextView text_prevslide,text_nextslide,title_previousPage;
    List<Pojo_CaseStudyModel.CaseStudyPhaseModel.CaseStudyChapterModel.CaseStudyQuestionModel> list_questions;

    ImageView icon_resume;
    Button btn_check;
    TextView btn_scenario,text_scenario,text_chapterName,text_numQuestions,text_slides;
    int hint_index=0;


    int  question_index,phaseIndex,chapterIndex_Phase;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bubbelman_review);

        title_previousPage=(TextView)findViewById(R.id.title_previousPage);

        pager=(ViewPager)findViewById(R.id.pager);

        // A missing "Pojo_casestudyModel" extra yields null, and the chapter lookup below then
        // throws a NullPointerException.
        pojo_casestudyModel=(Pojo_CaseStudyModel) getIntent().getSerializableExtra("Pojo_casestudyModel");
        // Both indices default to 0, so an absent extra selects the first phase or the first
        // chapter.
        chapterIndex_Phase=getIntent().getIntExtra("chapterIndex_Phase", 0);
        phaseIndex=getIntent().getIntExtra("phaseIndex", 0);
        selectedChapter=getIntent().getIntExtra("selectedChapter", 0);


        // Each index must lie within its list, or get throws IndexOutOfBoundsException before any
        // view is filled.
        chapter_object=pojo_casestudyModel.PhasesList.get(phaseIndex).ChaptersList.get(chapterIndex_Phase);
        list_questions=chapter_object.QuestionsList;


        btn_scenario = (TextView) findViewById(R.id.btn_scenario);
        text_scenario = (TextView) findViewById(R.id.text_scenario);
        text_scenario.setText(pojo_casestudyModel.CaseStudyScenario);


        text_chapterName=(TextView)findViewById(R.id.text_courseName);
        text_numQuestions=(TextView)findViewById(R.id.text_numchapters);
        text_nextslide = (TextView) findViewById(R.id.text_slidenext);
        text_prevslide = (TextView) findViewById(R.id.text_slideprev);
        text_chapterName.setText(chapter_object.getChapterName());

        // Starts at "1" because the pager opens on its first page; an empty question list shows "1
        // of 0 Questions".
        text_numQuestions.setText("1"+" of "+list_questions.size()+" Questions");


        Adapter_Casestudy_review adapter=new Adapter_Casestudy_review(Activity_BubbleMan_Review.this, list_questions);
        pager.setAdapter(adapter);

        // The indicator is bound to the pager first, and page changes are then observed through
        // the indicator rather than the pager.
        PageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mIndicator.setViewPager(pager);

        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // position is the 0-based page index, so the third page of 5 shows "3 of 5 Questions".
                text_numQuestions.setText((position+1)+" of "+list_questions.size()+" Questions");

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Each tap flips the scenario text between VISIBLE and GONE; GONE frees its layout space
        // rather than leaving a blank gap.
        btn_scenario.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(text_scenario.getVisibility()==View.VISIBLE){
                    text_scenario.setVisibility(View.GONE);
                }else{

                    text_scenario.setVisibility(View.VISIBLE);
                }
            }
        });

        findViewById(R.id.icon_chapters).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Sends the whole case study under "SelectedCaseStudy", tagged with From_Screen
                // "Review"; this screen stays on the back stack.
                Intent i=new Intent(Activity_BubbleMan_Review.this,Activity_Casestudy_chapters.class);
                i.putExtra("SelectedCaseStudy",pojo_casestudyModel);
                i.putExtra("From_Screen","Review");
                startActivity(i);
            }
        });

        // The home shortcut is hidden on this screen.
        findViewById(R.id.icon_home).setVisibility(View.GONE);


        // The shared icon_add slot is reused with the resume drawable, and tapping it leaves the
        // screen the same way Back does.
        icon_resume=(ImageView)findViewById(R.id.icon_add);
        icon_resume.setImageResource(R.drawable.nav_resume_icon);
        icon_resume.setVisibility(View.VISIBLE);

        icon_resume.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        title_previousPage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });


    }



    /**
     * Calls finish() first so that the overridePendingTransition call right after it applies the
     * slide-left animation to this exit.
     */
    @Override
    public void onBackPressed() {
        finish();

        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

        super.onBackPressed();
    }


}
