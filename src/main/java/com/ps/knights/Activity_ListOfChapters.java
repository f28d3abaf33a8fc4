/*
 * Lets the user pick a chapter from a list passed in and returns the choice to the caller as
 * result code 1, with "List_Index" in the returned intent. On first creation the list and current
 * index come from the launching intent; after recreation they come from the saved bundle, which
 * onSaveInstanceState fills under the same keys. Tapping an active chapter returns its position.
 * The back title and the back key both return the index unchanged. An optional footer text from
 * the intent is shown under the list.
 */
package com.ps.knights;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.util.Adapter_ChapterStyleList;
import com.util.Pojo_ChaptersList;

import java.util.ArrayList;

public class Activity_ListOfChapters extends Activity {

	ListView listview_chapterUnderCourses;
	ArrayList<Pojo_ChaptersList> list_chapterlist;
	TextView title_previousPage;
	TextView text_courseName, text_numcourses;
	ImageView icon_chapters, icon_home;
	View layout_progress, footerView;
	Context con;
	Button btn_logout;
	Intent in;
	String courseName;
	String Footer;
	UILApplication application;
	/**
	 * The current chapter index, handed to the adapter and sent back unchanged when the user
	 * leaves without choosing.
	 */
	int List_Index;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		application = UILApplication.getInstance();
		UILApplication.changeLocalLanguage();

		setContentView(R.layout.list_chapters);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		in = getIntent();
		Footer = in.getStringExtra("Footer");
		icon_chapters = (ImageView) findViewById(R.id.icon_chapters);

		icon_home = (ImageView) findViewById(R.id.icon_home);
		icon_chapters.setVisibility(View.GONE);
		icon_home.setVisibility(View.GONE);

		layout_progress = (View) findViewById(R.id.layout_progressinfo);
		layout_progress.setVisibility(View.GONE);

		text_courseName = (TextView) findViewById(R.id.text_courseName);
		SharedPreferences pref = getSharedPreferences("Login",
				MODE_PRIVATE);
		// Read on every creation, so the saved course name is always the stored value and an empty
		// string if it was never set.
		courseName = pref.getString("CourseName", "");

		title_previousPage = (TextView) findViewById(R.id.title_previousPage);
		title_previousPage.setText(getResources().getString(
				R.string.title_changechapterpage));

		listview_chapterUnderCourses = (ListView) findViewById(R.id.list_chapterundercourses);
		listview_chapterUnderCourses.setVisibility(View.VISIBLE);

		// A recreated activity takes its list, index and course name from the saved bundle instead
		// of the intent.
		if (savedInstanceState != null) {
			List_Index = savedInstanceState.getInt("List_Index");
			text_courseName.setText(savedInstanceState.getString("CourseName",
					""));
			list_chapterlist = (ArrayList<Pojo_ChaptersList>) savedInstanceState
					.getSerializable("list_chapterlist");

		} else {
			List_Index = in.getIntExtra("List_Index", 0);
			list_chapterlist = (ArrayList<Pojo_ChaptersList>) in
					.getSerializableExtra("list_chapterlist");
			text_courseName.setText(courseName);

		}

		title_previousPage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The launching intent is reused as the result data, so it also carries the
				// original extras such as the chapter list.
				in.putExtra("List_Index", List_Index);
				setResult(1, in);
				finish();
				overridePendingTransition(R.anim.slider1, R.anim.slider2);
			}
		});

		listview_chapterUnderCourses
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// the footer row reports a position past the end of the chapter list
						if (position < list_chapterlist.size()
								&& list_chapterlist.get(position).getIsActive() == true) {

							// Only active chapters return a choice; taps on inactive rows are
							// ignored and the screen stays open.
							in.putExtra("List_Index", position);
							setResult(1, in);

							finish();
							overridePendingTransition(R.anim.slider1,
									R.anim.slider2);

						}

					}
				});

		Adapter_ChapterStyleList adapter = new Adapter_ChapterStyleList(this,
				R.layout.list_enrolledcoursepattern, list_chapterlist,
				List_Index);
		listview_chapterUnderCourses.setAdapter(adapter);

		// The footer is added only when the text is non-null, non-empty and not the literal string
		// "null".
		if (Footer != null && !Footer.equals("null") && !Footer.equals("")) {

			// Prevents a second footer row if one is already attached.
			if (listview_chapterUnderCourses.getFooterViewsCount() == 0) {

				footerView = LayoutInflater.from(Activity_ListOfChapters.this)
						.inflate(R.layout.footer_layout, null);

				TextView footer_text = (TextView) footerView
						.findViewById(R.id.footer_text);
				footer_text.setText(Footer);
				
				listview_chapterUnderCourses.addFooterView(footerView);
			}
		}

	}

	@Override
	public void onBackPressed() {

		in.putExtra("List_Index", List_Index);
		setResult(1, in);
		finish();
		overridePendingTransition(R.anim.slider1, R.anim.slider2);
		super.onBackPressed();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// Saved under the same keys that onCreate reads on recreation.
		outState.putInt("List_Index", List_Index);
		outState.putString("CourseName", courseName);
		outState.putSerializable("list_chapterlist", list_chapterlist);
		super.onSaveInstanceState(outState);
	}

}
