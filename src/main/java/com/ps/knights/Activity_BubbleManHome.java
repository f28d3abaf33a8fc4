/*
 * Entry screen for the case-study section, offering Resume and Start buttons that both open
 * Activity_CaseStudiesList with the same slide animation. The home icon returns to HomePage with
 * clear-top and single-top flags, so the activities above an existing HomePage are removed instead
 * of a new copy being stacked. The title and the back button both leave through onBackPressed.
 */
package com.ps.knights;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.util.Pojo_CaseStudyModel;

public class Activity_BubbleManHome extends Activity {

	TextView title_previouspage;
	ImageView img_bubbleman,icon_home;
	Pojo_CaseStudyModel pojo;
	String fromScreen;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bubblemanhome);

		title_previouspage = (TextView) findViewById(R.id.title_previousPage);

		findViewById(R.id.icon_chapters).setVisibility(View.GONE);
		title_previouspage.setText("Case Studies");
		
		findViewById(R.id.icon_home).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// CLEAR_TOP together with SINGLE_TOP lets an existing HomePage on the stack
				// receive the intent rather than being recreated.
				Intent i=new Intent(Activity_BubbleManHome.this, HomePage.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				}
		});

		title_previouspage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Resume
		findViewById(R.id.btn_resume).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(Activity_BubbleManHome.this,
								Activity_CaseStudiesList.class));

						overridePendingTransition(R.anim.left_in, R.anim.left_out);
					}
				});

		// Start
		findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Activity_BubbleManHome.this,
						Activity_CaseStudiesList.class);
				startActivity(i);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// finish and the transition are set before super.onBackPressed so the slide-out animation
		// applies when this screen closes.
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		super.onBackPressed();

	}

}
