/*
 * Shows flashcard options (read aloud, shuffle, and whether cards start on the term or the
 * description) as checkboxes loaded from the "Flashcard" preferences, and writes them back only
 * when the done text is tapped. The term and description boxes are kept opposite by mutual
 * listeners, so a single boolean "check_select" records which side is chosen. Every exit path sets
 * result code 1 before finishing.
 */
package com.ps.knights;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

public class Activity_Setting_Flashcard extends Activity {

	Intent i;
	SharedPreferences pref; // Sharedpreference

	TextView title_previousPage; // title button

	TextView text_done;
	CheckBox check_readsound, check_selectterm, check_selectdescription,
			check_shuffle;
	/**
	 * Defaults when unsaved: check_select true (term side), with read-aloud and shuffle off.
	 */
	Boolean bool_select, bool_readsound, bool_shuffle; // variables
														// to get data from
														// preference
	android.content.SharedPreferences.Editor edit; // For putting
													// value insharedpreference
	UILApplication application;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// remove title
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		application = UILApplication.getInstance();

		UILApplication.changeLocalLanguage();

		setContentView(R.layout.activity_setting_flashcard);
		// make the window fill the screen
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		// initialise preference
		pref = getSharedPreferences("Flashcard", MODE_PRIVATE);
		i = getIntent();

		bool_select = pref.getBoolean("check_select", true);
		bool_readsound = pref.getBoolean("check_readsound", false);
		bool_shuffle = pref.getBoolean("check_shuffle", false);

		edit = pref.edit();

		check_readsound = (CheckBox) findViewById(R.id.check_readsound);
		check_selectterm = (CheckBox) findViewById(R.id.check_selectterm);
		check_selectdescription = (CheckBox) findViewById(R.id.check_selectdescription);
		check_shuffle = (CheckBox) findViewById(R.id.check_shuffle);

		// Initial states are set before any listener is attached, so loading them triggers no
		// cross-updates.
		check_readsound.setChecked(bool_readsound);

		check_selectterm.setChecked(bool_select);

		// Description has no key of its own and is always the inverse of check_select.
		check_selectdescription.setChecked(!bool_select);

		check_shuffle.setChecked(bool_shuffle);

		// Each listener sets the other box to the opposite state; setChecked notifies only on a
		// real change, so checking description unchecks term, whose callback re-sets description
		// to true, which is already true, and the chain stops.
		check_selectdescription
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						check_selectterm.setChecked(!isChecked);
					}
				});
		check_selectterm
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						check_selectdescription.setChecked(!isChecked);
					}
				});

		// initilaise Text view

		title_previousPage = (TextView) findViewById(R.id.text_title);

		// The done action is the view with id logout.
		text_done = (TextView) findViewById(R.id.logout);

		text_done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// put data to preference and on submit back to previous page
				edit.putBoolean("check_select", check_selectterm.isChecked());
				edit.putBoolean("check_shuffle", check_shuffle.isChecked());
				edit.putBoolean("check_readsound", check_readsound.isChecked());
				// commit writes synchronously, before leaving, so the previous screen reads the
				// new values.
				edit.commit();
				onBackPressed();

			}
		});

		// Set Strings to textview

		title_previousPage.setText(" "
				+ getResources().getString(R.string.title_flashcardoption));

		text_done.setText(getResources().getString(R.string.text_done));

		// Set Logo on header

		Drawable img = getResources().getDrawable(R.drawable.up_icon);
		title_previousPage.setCompoundDrawablesWithIntrinsicBounds(img, null,
				null, null);

		// Finish on back click

		title_previousPage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	@Override
	public void onBackPressed() {

		// Done, the title and the back key all land here, so result 1 does not tell whether the
		// options were saved.
		setResult(1);
		finish();
		super.onBackPressed();
	}
}
