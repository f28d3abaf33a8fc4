/*
 * Shows the chapters of a case study passed in through the intent and opens the question selector
 * for the chapter that is tapped. onCreate reads the chapter list, the selected index, the origin
 * tag and the case-study model from the intent, and passes the list and index to
 * Adapter_CasestudyChapters. A tap forwards the same model, list and origin tag, plus the tapped
 * position, the chapter name and its question count. The back title and the back key both close
 * with the same slide animation.
 */
package com.ps.knights;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.util.Adapter_CasestudyChapters;
import com.util.Pojo_CaseStudyModel;

import java.util.ArrayList;

public class Activity_ListOfCasestudyChapters extends Activity {

	ListView listview_casestudyChapters;
	TextView title_previousPage;

	Pojo_CaseStudyModel pojo_casestudyModel;
	Intent in;
	ArrayList<Pojo_CaseStudyModel.CaseStudyPhaseModel.CaseStudyChapterModel> list_casestudychapters;
	ArrayList<Pojo_CaseStudyModel.CaseStudyPhaseModel> list_phases;
	int selectedChapter;
	String fromScreen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_casestudychapters);
		

		title_previousPage = (TextView) findViewById(R.id.title_caseStudy);
		title_previousPage.setText("Chapters");

		listview_casestudyChapters = (ListView) findViewById(R.id.listViewCaseStudyChapters);
		in = getIntent();
		listview_casestudyChapters.setVisibility(View.VISIBLE);

		// Defaults to 0 when the launching intent has no selectedChapter extra.
		selectedChapter = in.getIntExtra("selectedChapter", 0);
		fromScreen = in.getStringExtra("FromScreen");
		pojo_casestudyModel = (Pojo_CaseStudyModel) getIntent()
				.getSerializableExtra("Pojo_casestudyModel");
		list_casestudychapters = in
				.getParcelableArrayListExtra("ChaptersList");

		Adapter_CasestudyChapters adapter = new Adapter_CasestudyChapters(
				Activity_ListOfCasestudyChapters.this,
				list_casestudychapters, selectedChapter);
		listview_casestudyChapters.setAdapter(adapter);

		listview_casestudyChapters
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						Intent i = new Intent(
								Activity_ListOfCasestudyChapters.this,
								Activity_BubbleMan_QuestionSelector.class);
						i.putExtra("Pojo_casestudyModel", pojo_casestudyModel);
						i.putExtra("selectedChapter", position);
						i.putExtra("ChaptersList", list_casestudychapters);
						i.putExtra("ChapterName",
								list_casestudychapters.get(position)
										.getChapterName());
						// The question count is the size of the tapped chapter's question list.
						i.putExtra("QuestionSize",
								list_casestudychapters.get(position)
										.getQuestionsList().size());
						i.putExtra("FromScreen", fromScreen);
						// Reuses an existing question selector in the task, clearing the
						// activities above it, instead of stacking another one.
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						overridePendingTransition(R.anim.slider1, R.anim.slider2);

					}
				});

		title_previousPage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The title goes through onBackPressed, so both exits share the same finish
				// animation.
				onBackPressed();
			}
		});

	}

	@Override
	public void onBackPressed() {

		finish();
		overridePendingTransition(R.anim.slider1, R.anim.slider2);
		super.onBackPressed();
	}

}
